/*
 * Declares an empty package-private marker interface with no members.
 */
package com.luciad.gui.swing.navigation;

interface ZoomSliderMarker {
}
