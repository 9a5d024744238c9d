package app.ads.model;

/** The state kept for one ad response, shared by its view and its later events. */
public class AdSessionState {
}
