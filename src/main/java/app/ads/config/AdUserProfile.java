/*
 * Carries the gender as a free string, null until it is assigned.
 */
package app.ads.config;

/** The user that ads are requested for. */
public class AdUserProfile {
    public String gender;
}
