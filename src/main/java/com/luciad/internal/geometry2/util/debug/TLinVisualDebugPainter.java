/*
 * Point-list painter subclass that adds no behaviour of its own.
 */
package com.luciad.internal.geometry2.util.debug;

import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

public class TLinVisualDebugPainter extends TLcdGXYPointListPainter {
}
