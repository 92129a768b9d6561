/*
 * Declares a strategy that computes the ILcdShape for a StyledSymbol relative to a reference
 * object, and applies itself to a symbol at a z-order through a HaloIconPainter.
 */
package com.luciad.internal.symbology.styled;

import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.internal.symbology.labeling.painter.HaloIconPainter;
import com.luciad.shape.ILcdShape;

public interface ShapeProvider<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption> {

  ILcdShape computeShape(StyledSymbol<CodedType, GeometryType, SymbologyStyleType> aShape, Object aReferenceObject);

  void apply(StyledSymbol<CodedType, GeometryType, SymbologyStyleType> aSymbol, int aZOrder, HaloIconPainter aPainter);
}
