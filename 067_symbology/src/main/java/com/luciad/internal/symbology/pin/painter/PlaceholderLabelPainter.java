/*
 * Label painter whose drawing method is empty, leaving any canvas it gets unchanged.
 */
package com.luciad.internal.symbology.pin.painter;

import com.luciad.internal.symbology.common.view.canvas.h;

public class PlaceholderLabelPainter extends com.luciad.internal.symbology.a.a.c.b<h> {
    /**
     * Paints nothing.
     */
    @Override
    public void b(h canvas) {
    }
}
