/*
 * Painter factory whose factory methods all ignore their arguments and return one of six values
 * fixed at construction, so every call shares the same style objects. PaintStyleBuilder.build
 * calls the package-private constructor, and a builder starts either from the static defaults
 * through defaultBuilder or from an existing style through toBuilder.
 */
package com.luciad.fusion.painter.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.fusion.client.styling2.TileStyles;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.s;
import com.luciad.fusion.tilestore.model.shapes.ShapeCollectionSource;
import com.luciad.view.gxy.K;
import com.luciad.view.gxy.bu;

/**
 * An immutable painter style.
 */
@Deprecated
public class DefaultPaintStyle extends LayerPainterFactory {

  /**
   * Static defaults for every builder made by defaultBuilder; the K values are created once when
   * the class loads, so all styles built from the defaults reference the same objects.
   */
  private final static String defaultName = "Default";
  private final static K defaultSelectedTileStyle = new bu(TileStyles.NEUTRAL_COLOR, TileStyles.SELECTION_COLOR);
  private final static K defaultTileStyle = new bu(TileStyles.PALE_COLOR, TileStyles.HIGHLIGHT_COLOR);
  private final static K defaultPointStyle = new bu(TileStyles.OLIVE_COLOR, TileStyles.ERROR_COLOR);
  private final static com.luciad.gui.j defaultLinePaint = TileStyles.FILL_STYLE;
  private final static com.luciad.gui.j defaultFillPaint = TileStyles.OUTLINE_STYLE;

  /**
   * The fields are final and have no setters, so a style's values cannot be replaced after
   * construction; to change one, call toBuilder and build a new style.
   */
  private final String name;
  private final com.luciad.gui.j linePaint;
  private final com.luciad.gui.j fillPaint;
  private final K pointStyle;
  private final K selectedTileStyle;
  private final K tileStyle;

  @Override
  public K createTilePainter(
      ILcdDataObject aShapeCollection,
      ShapeCollectionSource aSource) {
    // Returns the stored unselected tile style for any collection and source, since both arguments
    // are ignored.
    return tileStyle;
  }

  @Override
  public K createTileLabelPainter(
      ILcdDataObject aShapeCollection,
      ShapeCollectionSource aSource) {
    // The tile label painter is the value stored as selectedTileStyle.
    return selectedTileStyle;
  }

  @Override
  public K createShapePainter(ILcdDataObject aDataObject, s aShape) {
    return pointStyle;
  }

  @Override
  public com.luciad.gui.j createPainter(ILcdDataObject aDataObject, ILcdPoint aBase) {
    return linePaint;
  }

  @Override
  public com.luciad.gui.j createLabelPainter(ILcdDataObject aDataObject, ILcdPoint aBase) {
    return fillPaint;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Create a new {@link PaintStyleBuilder}
   * basing it upon the current painter style.
   *
   * @return a new builder.
   */
  public PaintStyleBuilder toBuilder() {
    // The argument order must match the builder's constructor, because swapping two values of the
    // same type would still compile but would mix up the styles.
    return new PaintStyleBuilder(this.name, this.linePaint, this.fillPaint,
                                 this.pointStyle, this.selectedTileStyle,
                                 this.tileStyle
    );
  }

  /**
   * Creates a builder that is initialized
   * with the default style values.
   *
   * @return a new builder.
   */
  public static PaintStyleBuilder defaultBuilder() {
    return new PaintStyleBuilder(defaultName,
                                 defaultLinePaint,
                                 defaultFillPaint,
                                 defaultPointStyle,
                                 defaultSelectedTileStyle,
                                 defaultTileStyle
    );
  }

  DefaultPaintStyle(
      String aName,
      com.luciad.gui.j aLinePaint,
      com.luciad.gui.j aFillPaint,
      K aPointStyle,
      K aSelectedTileStyle,
      K aTileStyle
  ) {
    name = aName;
    linePaint = aLinePaint;
    fillPaint = aFillPaint;
    pointStyle = aPointStyle;
    selectedTileStyle = aSelectedTileStyle;
    tileStyle = aTileStyle;
  }
}
