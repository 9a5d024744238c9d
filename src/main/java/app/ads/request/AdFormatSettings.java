package app.ads.request;

/** How the app wants one format of ad shown. */
public class AdFormatSettings {
}
