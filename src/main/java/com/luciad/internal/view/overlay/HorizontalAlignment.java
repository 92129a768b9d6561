/*
 * Horizontal side of the anchor on which LabelPainter places text.
 */
package com.luciad.internal.view.overlay;

public enum HorizontalAlignment {
    TO_THE_RIGHT,
    CENTER,
    TO_THE_LEFT
}
