package app.ads.types;

/** Details of how an ad was closed, handed along with a dismissal. */
public class AdCloseInfo {
}
