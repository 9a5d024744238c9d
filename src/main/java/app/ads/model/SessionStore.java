package app.ads.model;

/** Keeps the responses and session states of ads. */
public interface SessionStore {
}
