package app.ads.bid;

/** Fetches JSON documents of type T. */
public class JsonFetcher<T> {
}
