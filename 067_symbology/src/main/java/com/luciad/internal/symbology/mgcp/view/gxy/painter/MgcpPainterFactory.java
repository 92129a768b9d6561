/*
 * Factory the painter adapters call to create each symbol painter, always returning a new
 * MgcpPainter bound to the given style and painter source.
 */
package com.luciad.internal.symbology.mgcp.view.gxy.painter;

import com.luciad.internal.symbology.common.context.ViewDependentInfo;
import com.luciad.internal.symbology.common.view.canvas.SymbolCanvas;
import com.luciad.internal.symbology.generic.painter.AbstractSymbolPainter;
import com.luciad.internal.symbology.generic.painter.SymbolPainterFactory;
import com.luciad.internal.symbology.generic.painter.SymbolPainterSource;
import com.luciad.shape.L;

public class MgcpPainterFactory implements SymbolPainterFactory<String, L, SymbolCanvas, ViewDependentInfo> {

  @Override
  public AbstractSymbolPainter<String, L, SymbolCanvas, ViewDependentInfo> createPainter(ViewDependentInfo style, SymbolPainterSource<String, L, SymbolCanvas, ViewDependentInfo> factory) {
    return new MgcpPainter(style, factory);
  }
}
