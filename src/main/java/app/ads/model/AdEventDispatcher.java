package app.ads.model;

/** Receives the events of ads. */
public interface AdEventDispatcher {
}
