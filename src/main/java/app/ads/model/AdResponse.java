/*
 * Both URLs are mutable and null until set; there is no equals, so identity counts.
 */
package app.ads.model;

/** An ad served for a bid request, with the URLs that its click and its impression call. */
public class AdResponse {
    public String clickUrl;
    public String impressionUrl;
}
