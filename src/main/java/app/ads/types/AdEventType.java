/*
 * Four lifecycle steps; the tests drive CREATED, SHOWN and CLICKED through handleEvent.
 */
package app.ads.types;

/** The lifecycle events of one ad. */
public enum AdEventType {
    CREATED,
    SHOWN,
    CLICKED,
    DISMISSED
}
