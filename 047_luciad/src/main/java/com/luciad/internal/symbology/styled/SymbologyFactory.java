/*
 * Builds the four strategy kinds that a StyledSymbol holds from parsed PropertyTree data, each
 * paired with the geometry operations the caller passes in. AbstractStyledSymbology passes its own
 * operations on every call. Only createBatchPainter takes a list, so a single element painter is
 * built from several trees.
 */
package com.luciad.internal.symbology.styled;

import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;

import java.util.List;

public interface SymbologyFactory<CodedType,
                                  GeometryType,
                                  SymbologyStyleType extends AntialiasingOption,
                                  GeometryUtilType extends ShapeOperations> {

  TextStyler<CodedType, GeometryType, SymbologyStyleType> createStyler(PropertyTree tree, GeometryUtilType aGeometryOperations);

  StyleContributor<CodedType, GeometryType, SymbologyStyleType> createPainter(PropertyTree tree, GeometryUtilType aGeometryOperations);

  ElementPainter<CodedType, GeometryType, SymbologyStyleType> createBatchPainter(List<PropertyTree> trees, GeometryUtilType aGeometryOperations);

  ShapeProvider<CodedType, GeometryType, SymbologyStyleType> createShapeProvider(PropertyTree tree, GeometryUtilType aGeometryOperations);
}
