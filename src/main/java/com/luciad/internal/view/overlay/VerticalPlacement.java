/*
 * Vertical position of a label relative to its anchor, read by LabelPainter.
 */
package com.luciad.internal.view.overlay;

public enum VerticalPlacement {
    ABOVE,
    ALPHANUMERICAL_ABOVE,
    CENTER,
    TEXT_BELOW,
    BELOW
}
