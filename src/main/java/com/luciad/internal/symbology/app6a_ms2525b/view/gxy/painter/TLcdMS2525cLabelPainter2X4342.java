/*
 * Declares no members, so all of its behavior comes from TLcdMS2525bLabelPainter2X4342.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525cLabelPainter2X4342 extends TLcdMS2525bLabelPainter2X4342 {
}
