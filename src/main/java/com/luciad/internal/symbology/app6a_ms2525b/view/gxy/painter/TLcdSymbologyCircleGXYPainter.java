package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Painter implementation for a circle symbol.
 */
class TLcdSymbologyCircleGXYPainter extends ALcdSymbologyCirclePainter {
}
