/*
 * Records each shape passed to drawShape as a StyledSymbol in a StyledSymbolCollection instead of
 * painting it at once. initialize must run before drawShape, because the collection stays null
 * until then and each initialize call replaces it. The create methods pass PropertyTree data,
 * together with the superclass's geometry operations, to the SymbologyFactory. The generic
 * superclass hooks createGraphic, createStyledGraphic, createOutline and createGroup are routed to
 * those create methods.
 */
package com.luciad.internal.symbology.styled;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.AbstractShapeCanvasPainter;
import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.internal.symbology.common.view.canvas.CanvasElement;
import com.luciad.internal.symbology.common.view.canvas.CanvasGraphic;
import com.luciad.internal.symbology.labeling.painter.RotatedLabelPainter;
import com.luciad.internal.symbology.labeling.painter.SymbologyLabelPainter;
import com.luciad.internal.symbology.labeling.painter.SymbologyShapePainter;
import com.luciad.internal.symbology.styled.collect.CollectedStyledSymbol;
import com.luciad.internal.symbology.styled.collect.StyledSymbolCollection;
import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.MultiLabelPainter;

import java.util.List;

public abstract class AbstractStyledSymbology<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption, GeometryUtilType extends ShapeOperations>
    extends AbstractShapeCanvasPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> {

  /**
   * One instance is shared by every entry that drawShape builds, as that entry's label target, and
   * each get rebinds it to that entry's symbol.
   */
  private final ILcdGXYPainter pointCollector = new SymbologyShapePainter();
  private final ILcdGXYEditor labelCollector = new SymbologyShapePainter();
  /**
   * Wraps the constructor's RotatedLabelPainter and serves as the shape target of every entry.
   */
  private final MultiLabelPainter collector;
  private final SymbologyFactory<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> styleFactory;

  /**
   * Null until initialize runs, then replaced by a fresh, empty collection on each call.
   */
  private StyledSymbolCollection<CodedType, GeometryType, SymbologyStyleType> collection;

  public AbstractStyledSymbology(
      GeometryUtilType aGeometryOperations,
      SymbologyFactory<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> aStyleFactory,
      RotatedLabelPainter aDelegate
  ) {
    super(aGeometryOperations);

    styleFactory = aStyleFactory;
    collector = new SymbologyLabelPainter<>(aDelegate);
  }

  @Override
  public void initialize(CanvasGraphic<CodedType, GeometryType> aSymbol, SymbologyStyleType aStyle) {
    super.initialize(aSymbol, aStyle);
    // Entries gathered for the previous graphic are dropped here, though a caller still holding
    // the old collection keeps it.
    collection = new StyledSymbolCollection<>(aSymbol, aStyle);
  }

  public StyledSymbolCollection<CodedType, GeometryType, SymbologyStyleType> getCollection() {
    return collection;
  }

  protected ILcdGXYEditor getLabelCollector() {
    return labelCollector;
  }

  @Override
  protected void drawShape(Object aShape, ILcdShape aCachedShape, Object aShapeStyle, Object aLineStyle, Object aTextStyle,
                           Object aFillStyle) {
    // Each call wraps the cached shape with the current graphic and geometry operations, and an
    // absent style becomes null. The four style objects are cast into the styler, painter, batch
    // painter and shape provider slots; a non-null object of the wrong kind fails here with
    // ClassCastException.
    StyledSymbol<CodedType, GeometryType, SymbologyStyleType> styled = new StyledSymbol<>(
        new CanvasElement(getGraphic(), aCachedShape, getGeometryUtil()),
        (SymbologyStyleType) getStyle().orElse(null),
        (TextStyler<CodedType, GeometryType, SymbologyStyleType>) aShapeStyle,
        (StyleContributor<CodedType, GeometryType, SymbologyStyleType>) aLineStyle,
        (ElementPainter<CodedType, GeometryType, SymbologyStyleType>) aFillStyle,
        (ShapeProvider<CodedType, GeometryType, SymbologyStyleType>) aTextStyle);
    CollectedStyledSymbol<CodedType, GeometryType, SymbologyStyleType> collected = new CollectedStyledSymbol<>(styled, pointCollector, collector);
    // The entry is appended, so drawing the same shape twice gives two entries.
    collection.getCollected().add(collected);
  }

  @Override
  protected Object createPrimaryStyle() {
    return null;
  }

  @Override
  public abstract void drawTextOnLine(String aText, ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aOffset);

  @Override
  public void incrementZOrder() {
  }

  public TextStyler<CodedType, GeometryType, SymbologyStyleType> createStyler(PropertyTree tree) {
    return styleFactory.createStyler(tree, getGeometryUtil());
  }

  public StyleContributor<CodedType, GeometryType, SymbologyStyleType> createPainter(PropertyTree tree) {
    return styleFactory.createPainter(tree, getGeometryUtil());
  }

  public ElementPainter<CodedType, GeometryType, SymbologyStyleType> createBatchPainter(List<PropertyTree> trees) {
    return styleFactory.createBatchPainter(trees, getGeometryUtil());
  }

  public ShapeProvider<CodedType, GeometryType, SymbologyStyleType> createShapeProvider(PropertyTree tree) {
    return styleFactory.createShapeProvider(tree, getGeometryUtil());
  }

  /**
   * Outline maps to shape provider, group to batch painter, styled graphic to painter and graphic
   * to styler, which yields the objects drawShape later expects back as its style arguments.
   */
  @Override
  public Object createOutline(PropertyTree tree) {
    return createShapeProvider(tree);
  }

  @Override
  public Object createGroup(List list) {
    return createBatchPainter((List<PropertyTree>) list);
  }

  @Override
  public Object createStyledGraphic(PropertyTree tree) {
    return createPainter(tree);
  }

  @Override
  public Object createGraphic(PropertyTree tree) {
    return createStyler(tree);
  }
}
