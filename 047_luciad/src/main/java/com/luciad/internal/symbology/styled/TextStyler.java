/*
 * Declares the text strategy of a StyledSymbol. It can be switched on or off, applies line styling
 * at a z-order, reports a font and an int offset, and draws the label through a rotated-label
 * delegate. Every query takes the symbol as an argument, so one styler instance can serve several
 * symbols.
 */
package com.luciad.internal.symbology.styled;

import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.internal.symbology.labeling.painter.LineStylePainter;
import com.luciad.internal.symbology.labeling.painter.RotatedLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Font;
import java.awt.Graphics;

public interface TextStyler<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption> {

  void setEnabled(boolean aEnabled);

  void applyStyle(StyledSymbol<CodedType, GeometryType, SymbologyStyleType> aSymbol, LineStylePainter aStyles, int aZOrder, ILcdGXYContext aContext);

  Font getFont(StyledSymbol<CodedType, GeometryType, SymbologyStyleType> aSymbol);

  int getOffset(StyledSymbol<CodedType, GeometryType, SymbologyStyleType> aSymbol);

  boolean drawLabel(StyledSymbol<CodedType, GeometryType, SymbologyStyleType> aSymbol, int aZOrder, Graphics aGraphics, ILcdGXYContext aContext, RotatedLabelPainter<SymbologyStyleType> aDelegate);
}
