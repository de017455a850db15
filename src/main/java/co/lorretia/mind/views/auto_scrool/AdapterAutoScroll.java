/*
 * Marker interface with no members that tags pager adapters for auto-scroll.
 */
package co.lorretia.mind.views.auto_scrool;

public interface AdapterAutoScroll {
}
