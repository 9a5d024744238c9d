/*
 * Each new context starts with its own empty AdUserProfile.
 */
package app.ads.config;

/** What the app tells the library about its user. */
public class AdContext {
    public AdUserProfile userProfile = new AdUserProfile();
}
