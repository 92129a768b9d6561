/*
 * Declares one method that builds an AbstractStyledSymbology from geometry operations and a
 * SymbologyFactory; the implementation must supply the RotatedLabelPainter that the renderer's
 * constructor also needs.
 */
package com.luciad.internal.symbology.styled;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;

public interface RendererFactory<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption, GeometryUtilType extends ShapeOperations> {

  AbstractStyledSymbology<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> createRenderer(
      GeometryUtilType aGeometryOperations,
      SymbologyFactory<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> aFactory);
}
