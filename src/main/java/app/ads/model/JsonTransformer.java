package app.ads.model;

/** Sends an input to a server and turns what comes back into an output. */
public interface JsonTransformer<I, O> {
}
