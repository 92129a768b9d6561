/*
 * Adds nothing of its own; all behavior comes from ALcdSymbologyRectanglePainter.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdSymbologyRectangleGXYPainter
    extends ALcdSymbologyRectanglePainter {
}
