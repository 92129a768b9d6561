/*
 * Declares one callback that paints a StyledSymbol at a z-order through a StyledShapePainter;
 * StyledSymbol keeps it in its painter slot.
 */
package com.luciad.internal.symbology.styled;

import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.view.graphics.StyledShapePainter;

public interface StyleContributor<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption> {

  void paint(StyledSymbol<CodedType, GeometryType, SymbologyStyleType> aSymbol, int aZOrder, StyledShapePainter aStyles);
}
