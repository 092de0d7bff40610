/*
 * Gives the TrackerBase contract a new type name, with no added members.
 */
package unnamed;

public interface Tracker extends TrackerBase {
}
