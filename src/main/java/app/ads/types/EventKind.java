/*
 * Has a single constant, which prefixes each log line that DefaultJsonTransformer writes.
 */
package app.ads.types;

/** What a call to a tracking URL reports. */
public enum EventKind {
    EVENT
}
