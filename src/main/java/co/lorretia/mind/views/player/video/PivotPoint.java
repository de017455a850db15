/*
 * Nine anchor positions forming a three-by-three grid of horizontal and vertical alignments.
 */
package co.lorretia.mind.views.player.video;

public enum PivotPoint {
    LEFT_TOP,LEFT_CENTER,LEFT_BOTTOM,
    CENTER_TOP,CENTER,CENTER_BOTTOM,
    RIGHT_TOP,RIGHT_CENTER,RIGHT_BOTTOM
}
