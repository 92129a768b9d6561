/*
 * Builds the editable and styled geometry that military symbols are drawn and edited with on a GXY
 * view. Each editableAs* request wraps its points in a constrained shape built from the geometry
 * support and the current geometry, then routes it through editableAsShape. editableAsShape turns
 * that shape into a styled symbology shape and stores it, with the shape editor, as the style
 * collector's editing shape. Both editableAsShape and text require a symbology style to be
 * present. text converts a two-point baseline into a rotated text box sized in degrees and styles
 * it with a provider that sets only font and color.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lightspeed.view.geometry.discretization.TLinTextDiscretizationSupport;
import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.CircleConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.LinMilitarySymbolLabelPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolygon;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolyline;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolypoint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.TLinSymbologyShapeWithOverriddenGeometry;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.gxy.canvas.ALinGXYSymbologyCanvas;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYStyleProviderFactory;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyStrokeStyleProvider;
import com.luciad.internal.symbology.gxy.canvas.TLinGXYStyledSymbologyShape;
import com.luciad.internal.symbology.gxy.canvas.collector.TLinCollectedEditingShape;
import com.luciad.internal.symbology.gxy.canvas.painter.ALinGXYCustomizableLabelPainter;
import com.luciad.internal.symbology.gxy.canvas.painter.TLinGXYHaloPassShapePainter;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Collections;

public class MilsymSymbologyCanvas extends ALinGXYSymbologyCanvas<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> {

  //Used to compute the degree width and degree height in meters.
  private final double metersPerDegree = 111319.49077920639;  //length of one degree at the equator in meters

  public MilsymSymbologyCanvas(TLinMilsymGeometryUtil aGeometrySupport, ILinGXYStyleProviderFactory<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> aStyleProviderFactory) {
    // The military label painter is handed to the base canvas here, so every instance labels
    // through it.
    super(aGeometrySupport, aStyleProviderFactory, new LinMilitarySymbolLabelPainter());
  }

  @Override
  public void editableAsPoints(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, boolean aSkeleton) {
    // The skeleton flag is passed through unchanged, unlike the polyline, polygon and buffer
    // variants below, which always pass true in that position.
    editableAsShape(new ConstrainedPolypoint(
        aPointList,
        aConstraint,
        getGeometrySupport(),
        aSkeleton,
        getGeometry()
    ));
  }

  @Override
  public void editableAsPolyline(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, boolean aRounded) {
    editableAsShape(new ConstrainedPolyline(
        aPointList,
        aConstraint,
        getGeometrySupport(),
        true,
        getGeometry()
    ));
  }

  @Override
  public void editableAsPolygon(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, boolean aRounded) {
    editableAsShape(new ConstrainedPolygon(
        aPointList,
        aConstraint,
        getGeometrySupport(),
        true,
        getGeometry()
    ));
  }

  @Override
  public void editableAsBuffer(ILin2DEditableBuffer aBuffer, ALinSymbologyConstraint aConstraint, boolean aRounded) {
    editableAsShape(new ConstrainedBuffer(
        aBuffer,
        aConstraint,
        getGeometrySupport(),
        true,
        getGeometry()
    ));
  }

  @Override
  public void editableAsCircle(ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex) {
    // The geometry support collects the center and the radius point into a single list, and
    // CircleConstraint then governs how that pair may be edited.
    ILcd2DEditablePointList list = getGeometrySupport().pointList(aPoints, aCenterIndex, aPointIndex);
    editableAsShape(new ConstrainedPolypoint(
        list,
        CircleConstraint.getInstance(),
        getGeometrySupport(),
        false,
        getGeometry()
    ));
  }

  @Override
  public void editableAsEllipse(ILcd2DEditablePointList aPoints, int aCenterIndex, int aAxisAIndex, int aAxisBIndex) {
    // Three points are gathered in center, axis A, axis B order, matching the THREE constraint.
    ILcd2DEditablePointList list = getGeometrySupport().pointList(aPoints, aCenterIndex, aAxisAIndex, aAxisBIndex);
    editableAsShape(new ConstrainedPolypoint(
        list,
        TLinSimpleSymbologyConstraint.THREE,
        getGeometrySupport(),
        false,
        getGeometry()
    ));
  }

  @Override
  public void editableAsArc(ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex, double aAngle) {
    // An arc is edited through the same center-plus-point list and circle constraint as a circle;
    // the angle argument is not consulted here.
    ILcd2DEditablePointList list = getGeometrySupport().pointList(aPoints, aCenterIndex, aPointIndex);
    editableAsShape(new ConstrainedPolypoint(
        list,
        CircleConstraint.getInstance(),
        getGeometrySupport(),
        false,
        getGeometry()
    ));
  }

  @Override
  public void editableAsShape(ILcdShape aShape) {

    // By default only the outer boundary of the given shape becomes editable.
    ILcdShape editingShape = getGeometrySupport().extractExteriorRing(aShape);

    // Once an editing shape is already collected, the given geometry is replaced by a polypoint
    // over the symbology shape's own points, limited by the point counts the coded symbol allows;
    // if no constraint is produced, the exterior ring is kept.
    if (getStyleCollector().getEditingShape() != null) {
      ALinSymbologyConstraint constraint = createConstraint(getStyleCollector().getSymbologyShape(), aShape);

      if (constraint != null) {
        ILcd2DEditablePointList pointList = getStyleCollector().getSymbologyShape().getPointList();
        editingShape = new ConstrainedPolypoint(
            pointList,
            constraint,
            getGeometrySupport(), false,
            getGeometry());
      }
    }

    // Throws IllegalArgumentException when no style is set, so a style must be assigned before any
    // editable call.
    ILinMilitarySymbolStyle symbologyStyle = getSymbologyStyle().orElseThrow(() -> new IllegalArgumentException("The symbology shape needs to have a style"));

    // The current symbology shape keeps its identity but reports the editing geometry in place of
    // its own.
    TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> symbologyShape =
        new TLinGXYStyledSymbologyShape<>(
            new TLinSymbologyShapeWithOverriddenGeometry<>(getSymbologyShape(), editingShape, getGeometrySupport()),
            symbologyStyle,
            null,
            null,
            null,
            null);
    // This replaces any previously collected editing shape, so only the latest editable call is
    // kept.
    getStyleCollector().setEditingShape(new TLinCollectedEditingShape(
        symbologyShape,
        getShapeEditor()
    ));
  }

  @Override
  protected double getRoundness(boolean aRounded) {
    // Rounding yields the style's corner smoothness only when it is requested and a style exists;
    // in every other case it is 0, meaning sharp corners.
    return aRounded && getSymbologyStyle().isPresent() ? getSymbologyStyle().get().getCornerSmoothness() : 0;
  }

  @Override
  public void text(String aText, ILcdPoint aP1, ILcdPoint aP2, double aHeightInMeters) {
    // The text is centered on the midpoint of the baseline from aP1 to aP2.
    ILcd2DEditablePoint center = getGeometrySupport().point(aP1, aP2, 0.5);
    // The top and bottom points lie half the text height away on either side, perpendicular to the
    // baseline, so the distance between them spans the full height.
    ILcd2DEditablePoint centerTopTextPoint = getGeometrySupport().point(center, aHeightInMeters / 2, getGeometrySupport().azimuth(aP1, aP2) + 90);
    ILcd2DEditablePoint centerBottomTextPoint = getGeometrySupport().point(center, aHeightInMeters / 2, getGeometrySupport().azimuth(aP1, aP2) - 90);

    // Width and height are both expressed in degrees, via getDiagonalLength, because the text
    // shape is placed by center coordinates in the same units.
    double calculatedWidth = getDiagonalLength(aP1, aP2);
    double calculatedHeight = getDiagonalLength(centerTopTextPoint, centerBottomTextPoint);

    // The azimuth is in radians and is converted to degrees, then measured from the x axis; for a
    // baseline heading due east, an azimuth of π/2 gives 90 - 90 = 0, so the text is not rotated.
    double textAngle = 90 - TLcdCartesian.forwardAzimuth2D(aP1, aP2) * (180 / Math.PI);

    ILinMilitarySymbolStyle symbologyStyle = getSymbologyStyle().orElseThrow(() -> new IllegalArgumentException("The symbology shape needs to have a style"));

    ILcdText textShape = TLinTextDiscretizationSupport.createTextShape(
        aText,
        symbologyStyle.getLabelFont(),
        calculatedWidth,
        calculatedHeight,
        textAngle,
        center.getX(),
        center.getY()
    );

    // The text is styled with font and color only; the two nulls and the empty label list leave it
    // with no extra styling and no labels.
    style(
        getSymbologyShape(),
        textShape,
        new FontStrokeStyleProvider(),
        null,
        null,
        createLabels(
            Collections.emptyList()
        )
    );
  }

  private ALinSymbologyConstraint createConstraint(ILinSymbologyShape<Object, Object> aSymbologyShape, ILcdShape aShape) {
    // The absolute value is taken because the minimum count can come back negative; for example,
    // -3 becomes a minimum of 3.
    int minPointCount = Math.abs(TLinSymbologyPainterUtility.getMinimumPointCount(aSymbologyShape.getCoded()));
    int maxPointCount = TLinSymbologyPainterUtility.getMaximumPointCount(aSymbologyShape.getCoded());
    return TLinSimpleSymbologyConstraint.get(minPointCount, maxPointCount);
  }

  private double getDiagonalLength(ILcdPoint aP1, ILcdPoint aP2) {
    // The copy keeps aP2 untouched while tmp1 is moved around to measure the horizontal and
    // vertical legs separately.
    ILcd2DEditablePoint tmp1 = aP2.cloneAs2DEditablePoint();
    tmp1.move2D(tmp1.getX(), aP1.getY());
    //distance d1 from tmp1 to aP1 in meters.
    double widthInMeters = getGeometrySupport().distance(tmp1, aP1);
    // The two latitudes can differ, so the length of a degree of longitude is averaged between
    // them.
    double oneDegreeWidth = (getDegreeWidth(aP1.getY()) + getDegreeWidth(aP2.getY())) / 2;
    //Divide by meters in 1 degree width to get width in degrees
    double calculatedWidth = widthInMeters / oneDegreeWidth;
    // tmp1 now sits at aP1's longitude and aP2's latitude, isolating the north-south leg.
    tmp1.move2D(aP1.getX(), aP2.getY());
    //distance d2 from tmp1 to aP1 in meters.
    double heightInMeters = getGeometrySupport().distance(tmp1, aP1);
    double oneDegreeHeight = (getDegreeHeight(aP1.getX()) + getDegreeHeight(aP2.getX())) / 2;
    //Divide by meters in 1 degree height and then width to get height in degrees.
    double calculatedHeight = heightInMeters / oneDegreeHeight * metersPerDegree / oneDegreeWidth;
    //Square root of (d1^2 + d2^2) for diagonal length in degrees
    return Math.sqrt(calculatedHeight * calculatedHeight + calculatedWidth * calculatedWidth);
  }

  private double getDegreeWidth(double aLatitude) {
    // length in meters of one degree of longitude at this latitude
    return getGeometrySupport().distance(
        new TLcdXYPoint(0, aLatitude),
        new TLcdXYPoint(1, aLatitude)
    );
  }

  private double getDegreeHeight(double aLongitude) {
    // length in meters of one degree of latitude at this longitude
    return getGeometrySupport().distance(
        new TLcdXYPoint(aLongitude, 0),
        new TLcdXYPoint(aLongitude, 1)
    );
  }

  /**
   * Supplies only the font and color used to paint the text shape and reports no labels of its
   * own.
   */
  private static class FontStrokeStyleProvider implements ILinGXYSymbologyStrokeStyleProvider<Object, Object, ILinMilitarySymbolStyle> {

    @Override
    public void setRounded(boolean aRounded) {
    }

    @Override
    public void configurePainterSFCT(TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape, TLinGXYHaloPassShapePainter aPainterSFCT, int aMode, ILcdGXYContext aContext) {
      // The intersection cast makes the lambda serializable as well as a painter style; the color
      // is chosen with the mode captured from configurePainterSFCT, not with the lambda's own
      // render mode.
      aPainterSFCT.setFontStyle((Serializable & ILcdGXYPainterStyle) (aGraphics, aObject, aRenderMode, aGXYContext) -> {
        // Like the canvas methods, this throws when the styled shape has no symbology style, but
        // only at paint time.
        ILinMilitarySymbolStyle symbologyStyle = aSymbologyShape.getSymbologyStyle().orElseThrow(() -> new IllegalArgumentException("The symbology shape needs to have a style"));

        Font font = symbologyStyle.getLabelFont();
        Color color = TLinSymbologyPainterUtility.getColor(
            aSymbologyShape.getSymbologyShape().getCoded(),
            symbologyStyle,
            null,
            aMode);
        aGraphics.setFont(font);
        aGraphics.setColor(color);
      });
    }

    @Override
    public Font getLabelFont(TLinGXYStyledSymbologyShape aSymbologyShape) {
      // No label font is supplied, which is consistent with the zero label count below.
      return null;
    }

    @Override
    public int getLabelCount(TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape) {
      return 0;
    }

    @Override
    public boolean configureLabelPainterSFCT(TLinGXYStyledSymbologyShape aSymbologyShape, int aLabelIndex, Graphics aGraphics, ILcdGXYContext aContext, ALinGXYCustomizableLabelPainter aLabelPainterSFCT) {
      // Returns false for every label index, since this provider defines no labels to configure.
      return false;
    }
  }

}
