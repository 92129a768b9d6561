package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.view.gxy.painter.TLinBezierSplineStrategy;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Implementation of ILcdGXYPainter for painting PointList model objects.
 */
abstract class ALcdMS2525bGXYLinePointListPainter extends TLcdGXYPointListPainter
    implements ILcdMS2525bGXYLinePainter {

  /**
   * Scratch objects for subclasses. They are overwritten freely during painting.
   */
  protected TLcdXYZPoint modelPoint = new TLcdXYZPoint();
  private TLinBezierSplineStrategy splineStrategy = new TLinBezierSplineStrategy();
  protected Point viewPoint = new Point();
  protected Point connectionPoint = new Point();
  protected TLcdXYZPoint scratchPointA = new TLcdXYZPoint();
  protected TLcdXYZPoint scratchPointB = new TLcdXYZPoint();

  protected int pointCount;
  //Close the polygons if needed
  protected boolean polyline;

  protected Stroke thinStroke;
  protected Stroke lineStroke;
  protected Stroke anticipatedStroke;
  protected Stroke shortDashStroke;
  protected Stroke dotStroke;

  //The style for this object from the default style mapping
  private ILinSymbologyStyle defaultStyle;

  //The style for this object from the object style mapping.
  private ILinSymbologyStyle objectStyle;

  //The graphics state upon entry in paint()
  private Font savedFont;
  private Color savedColor;
  private Stroke savedStroke;
  private Object savedAntialiasing;
  private Object savedTextAntialiasing;

  //Painting internals
  protected ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();


  //Shared scratch objects for the model/world/view transformations.
  private static ILcd2DEditablePoint sharedWorldPoint = new TLcdXYPoint();
  private static Point sharedViewPoint = new Point();
  private static Point connectionViewPoint = new Point();

  /**
   * Creates a point list graphic object painter. The objects painter will paint objects according to the given point count
   *
   * @param nbPoints the number of points in this line type
   * @param isPolyline are the shapes open or closed
   */
  public ALcdMS2525bGXYLinePointListPainter(int nbPoints, boolean isPolyline) {
    // Two-point types and polylines pass 4 to the super constructor; all others pass 1.
    super(nbPoints == 2 || isPolyline ? 4 : 1);
    pointCount = nbPoints;
    polyline = isPolyline;
  }

  /**
   * Clears the point list of line objects for edit mode 512, then delegates to the super implementation.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aEditMode, ILcdGXYContext aILcdGXYContext) {
    // In edit mode 512 a line object's existing points are removed before the super edit runs.
    if (aEditMode == 512) {
      ILcdPointList point_list = TLinSymbologyPainterUtility.getPointList(getObject());

      if (TLinSymbologyPainterUtility.isLine(getObject())) {
        TLinSymbologyPainterUtility.removeExistingPoints(point_list);
      }
    }

    return super.edit(aGraphics, aEditMode, aILcdGXYContext);
  }


  /**
   * Return the stroke that must be used to draw this object, based on its current state
   * @return An anticipated stroke for anticipated lines. A default stroke otherwise.
   */
  protected Stroke getStroke() {
    // Anticipated objects always use the fixed 15/6 dash, whatever getStrokeDashArray returns.
    return TLinGraphicStyleSupport.isAnticipated(getObject()) ? anticipatedStroke : lineStroke;
  }

  /**
   * The clip is ignored here. Subclasses may use it.
   */
  protected Stroke getClipStroke(Rectangle aClip) {
    return getStroke();
  }

  public abstract void paintSegments(Graphics aGraphics, int aPaintMode, ILcdGXYContext aILcdGXYContext, int aPointCount, int aIndex, boolean aTranslate, ILcdPointList aPointList, int aSpcDeltaX, int aSpcDeltaY, int aDeltaX, int aDeltaY) throws TLcdOutOfBoundsException;


  public abstract void paintPoints(Graphics aGraphics, int aPaintMode, ILcdGXYContext aILcdGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException;

  /**
   * Paints a point list graphic object.
   *
   * @param aGraphics a graphics context.
   * @param aPaintMode the mode in which to paint the object.
   * @param aILcdGXYContext context for painting this object.
   */
  @Override
  public void paint(Graphics aGraphics, int aPaintMode, ILcdGXYContext aILcdGXYContext) {
    // Saved before any change so restoreGraphicsState can undo the colour, stroke, font and hints
    // set below.
    saveGraphicsState(aGraphics);

    int cursor_x = aILcdGXYContext.getX();
    int cursor_y = aILcdGXYContext.getY();
    // Translation is off whenever bit 0x100 is set; otherwise it needs bit 0x80 or bit 0x40.
    boolean translate = ((aPaintMode & 0x100) != 0x100) &&
        ((aPaintMode & 0x80) == 0x80 || (aPaintMode & 0x40) == 0x40);

    // reset deltas to 0 if they are not needed
    int deltaX = 0;
    int deltaY = 0;

    if (translate) {
      deltaX = aILcdGXYContext.getDeltaX();
      deltaY = aILcdGXYContext.getDeltaY();
    }

    // save deltas for use in the edit point translations
    int spcDeltaX = 0;
    int spcDeltaY = 0;

    ILcdPointList pointlist = TLinSymbologyPainterUtility.getPointList(getObject());
    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation modelxyworld = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyviewxyworld = aILcdGXYContext.getGXYViewXYWorldTransformation();


    //Style the painter
    ILinSymbologyStyle object_style = getStyle();

    // Strokes are rebuilt on every paint from the current style's line width. Dash patterns are
    // 15/6 for anticipated, 8/5 for short dash and 4/4 for dot.
    this.thinStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    this.lineStroke = new BasicStroke(object_style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, getStrokeDashArray(), 0.0f);
    this.anticipatedStroke = new BasicStroke(object_style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{15.0f, 6.0f}, 0.0f);
    this.shortDashStroke = new BasicStroke(object_style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{8.0f, 5.0f}, 0.0f);
    this.dotStroke = new BasicStroke(object_style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{4.0f, 4.0f}, 0.0f);
    Color objectColor = getColor(object_style);

    aGraphics.setColor((aPaintMode & 0x20) == 0x20 ? object_style.getSelectionColor() : objectColor);

    ((Graphics2D) aGraphics).setStroke(getStroke());

    if (object_style.getLabelFont() != null) {
      aGraphics.setFont(object_style.getLabelFont());
    }

    int numpoints = pointlist.getPointCount();
    try {
      int specpoint = -1;
      if (translate) {
        // look for the point under the cursor
        for (specpoint = 0; specpoint < numpoints && !pen.isTouched(pointlist.getPoint(specpoint), cursor_x - deltaX, cursor_y - deltaY,
                                                                    TLinGXYPainterUtil.getSensitivityForHandles(aILcdGXYContext, aILcdGXYContext.getGXYPen().getHotPointSize()),
                                                                    modelxyworld, gxyviewxyworld); specpoint++) {
        }
        // If no point was touched, a 0x80 paint draws the shape unmoved, while a 0x40-only paint
        // still moves the whole shape.
        if (specpoint >= numpoints) {
          specpoint = -1;
          if ((aPaintMode & 0x80) == 0x80) {
            translate = false;
          }
        } else {
          // If a point was touched, the deltas are moved to spcDelta so only that point follows
          // the cursor, and translate is cleared so the rest stays in place.
          spcDeltaX = deltaX;
          spcDeltaY = deltaY;
          deltaX = 0;
          deltaY = 0;
          translate = false;
        }
      }

      // Points are drawn only when there are at least pointCount of them, bit 1 is set and bit
      // 0x20 is clear.
      if (numpoints >= pointCount && (aPaintMode & 1) == 1 &&
          (aPaintMode & 0x20) != 0x20) {

        // Overrides the selection colour set above, so points are drawn in the object colour.
        aGraphics.setColor(objectColor);
        paintPoints(aGraphics, aPaintMode, aILcdGXYContext, pointlist);

      }

      ((Graphics2D) aGraphics).setStroke(getStroke());

      // Segments are drawn in the selection colour.
      if ((aPaintMode & 0x100) == 0x100 || (aPaintMode & 0x80) == 0x80 ||
          (aPaintMode & 0x20) == 0x20 ||
          ((aPaintMode & 2) == 2)
          || translate) {

        aGraphics.setColor(object_style.getSelectionColor());
        paintSegments(aGraphics, aPaintMode, aILcdGXYContext, numpoints, specpoint, translate, pointlist, spcDeltaX, spcDeltaY, deltaX, deltaY);
      }

    } catch (TLcdOutOfBoundsException e) {
      //MISS
    }

    // The super painter is called with mode 2 only, and never while bit 0x40 is set.
    if ((aPaintMode & 2) == 2 && (aPaintMode & 0x40) != 0x40) {
      super.paint(aGraphics, 2, aILcdGXYContext);
    }

    restoreGraphicsState(aGraphics);
  }

  protected Color getColor(ILinSymbologyStyle aObjectStyle) {
    return TLinSymbologyPainterUtility.getColor(getObject(), aObjectStyle);
  }

  //safe area to put this function, has to be overridden in some cases
  protected float[] getStrokeDashArray() {
    // A null dash array gives BasicStroke a solid line. Subclasses return a pattern to dash it.
    return null;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aPaintMode, ILcdGXYContext aILcdGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Bounds are always computed with bit 2 set, matching the mode 2 call to super.paint.
    super.boundsSFCT(aGraphics, aPaintMode | 2, aILcdGXYContext, aBoundsSFCT);
  }

  // Implementations for ILcdMS2525bGXYLinePainter.
  @Override
  public ILinSymbologyStyle getStyle() {
    // A per-object style wins. Otherwise the default is fetched once and cached, and setObject
    // does not clear that cache.
    if (objectStyle != null) {
      return objectStyle;
    } else {
      if (defaultStyle == null) {
        defaultStyle = TLinSymbologyPainterUtility.getDefaultStyle(getObject());
      }
      return defaultStyle;
    }
  }

  @Override
  public void setDefaultStyle(ILinSymbologyStyle aPainterStyle) {
    defaultStyle = aPainterStyle;
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);

    // Recomputed on every setObject so a previous object's style is never reused.
    objectStyle = TLinSymbologyPainterUtility.getStyle(getObject());
  }

  /**
   * Saves the Graphics2D state prior to entering paint().
   * Used to restore this information upon exit from paint().
   * @param aGraphics The graphics context into which we'll paint.
   */
  protected void saveGraphicsState(Graphics aGraphics) {
    savedFont = aGraphics.getFont();
    savedColor = aGraphics.getColor();
    savedStroke = ((Graphics2D) aGraphics).getStroke();
    savedAntialiasing = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    // A null hint is stored as DEFAULT so restoreGraphicsState always writes a value back.
    if (savedAntialiasing == null) {
      savedAntialiasing = RenderingHints.VALUE_ANTIALIAS_DEFAULT;
    }
    savedTextAntialiasing = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);

    if (savedTextAntialiasing == null) {
      savedTextAntialiasing = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
    }
  }

  protected void restoreGraphicsState(Graphics aGraphics) {
    if (savedFont != null) {
      aGraphics.setFont(savedFont);
    }
    if (savedColor != null) {
      aGraphics.setColor(savedColor);
    }
    if (savedStroke != null) {
      ((Graphics2D) aGraphics).setStroke(savedStroke);
    }
    if (savedAntialiasing != null) {
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialiasing);
    }
    if (savedTextAntialiasing != null) {
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, savedTextAntialiasing);
    }
  }

  /**
   * Computes fractions for where to put symbols along a line segment to avoid overlapping symbols or
   * to ensure that every line segment has at least one symbol. The "fractions" represent relative distances
   * along the line segment from 'aStartPoint' (fraction 0) to 'aEndPoint' (fraction 1). The given
   * distances are view distances.
   */
  protected double[] computeFractions(ILcdGXYContext aGXYContext, ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aDistanceToEnd, double aDistanceBetween) throws TLcdOutOfBoundsException {
    //Determine how much space is needed to fit the Labels for this line.
    double segment_world_distance = TLinSymbologyPainterUtility.calculateSegmentLength(aStartPoint,
                                                                                       aEndPoint,
                                                                                       aGXYContext
    );
    double segment_view_distance = aGXYContext.getGXYViewXYWorldTransformation().worldDistance2view(segment_world_distance);

    //How many labels space allows
    int max_labels = 0; //0 by default.
    // If the segment is shorter than twice aDistanceToEnd there are no labels. At exactly twice,
    // ceil gives 0 and Math.max keeps one label.
    if (segment_view_distance >= (aDistanceToEnd * 2)) {
      max_labels = 1;  //At least 1 label if space suffices for a label at start and one at end
      //Add labels as long as there is room
      //(segment_length - 2*label_end_space)/label_space including the part needed for the last label
      max_labels = (int) Math.max(max_labels, Math.ceil((segment_view_distance - (aDistanceToEnd * 2)) / aDistanceBetween));
    }
    // Callers must handle null, which means the segment is too short for any label.
    if (max_labels <= 0) {
      return null;
    }

    //Creates a measure that can be used to determine how to position the label along the line segment
    double[] fractions = new double[max_labels]; //fractions of length of the line
    if (max_labels == 1) {
      fractions[0] = 0.5;
    } else {
      // Centres the labels on the segment with equal spacing. With a view length of 100,
      // aDistanceToEnd 10 and aDistanceBetween 30, there are ceil(80 / 30) = 3 labels, the first
      // at (100 - 60) / 2 / 100 = 0.2, giving 0.2, 0.5 and 0.8.
      double current_fraction = ((segment_view_distance - aDistanceBetween * (max_labels - 1)) / 2) / segment_view_distance;
      double fraction_increment = (aDistanceBetween) / segment_view_distance;
      for (int i = 1; i <= max_labels; i++) {
        fractions[i - 1] = current_fraction;
        current_fraction += fraction_increment;
      }
    }
    return fractions;
  }

  protected void paintTextAlongSegment(Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdPoint aStartPoint, ILcdPoint aEndPoint, double[] aFractions, int aModifiers, List aConnectionPointListSFCT) throws TLcdOutOfBoundsException {
    double azimuth = TLinSymbologyPainterUtility.determineForwardAzimuth(aStartPoint, aEndPoint, aGXYContext);
    boolean reversed = false;
    // Azimuths past PI are folded back by PI so the text stays upright. The flag records the flip.
    if (azimuth > Math.PI && azimuth <= 2 * Math.PI) {
      azimuth -= Math.PI;
      //Keep the text upright and remember that the direction was reversed.
      reversed = true;
    }
    double rotation_angle = Math.PI / 2 - azimuth;
    //Draw labels
    for (int i = 0; i < aFractions.length; i++) {
      TLinSymbologyPainterUtility.determinePointAtDistanceFractionSFCT(aStartPoint,
                                                                       aEndPoint,
                                                                       aFractions[i],
                                                                       aGXYContext,
                                                                       worldPoint
      );
      // The static shared scratch points are used by every instance, so painting through this
      // class must stay on one thread.
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(worldPoint, sharedWorldPoint);
      aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(sharedWorldPoint, sharedViewPoint);

      ((Graphics2D) aGraphics).translate(sharedViewPoint.getX(), sharedViewPoint.getY());
      ((Graphics2D) aGraphics).rotate(rotation_angle);
      // Draws at the translated, rotated origin, so the label is centred on the point along the
      // segment.
      Rectangle2D bounds = measureLabel(aGraphics, aModifiers, reversed);
      // measureLabel returns EMPTY_BOUNDS when modifier bit 8 is clear. A zero width is treated as
      // no label, and no connection points are added.
      if (bounds.getWidth() != 0 /*Label painted*/) {
        //Store connection point from line start to the line endpoint
        computeConnectionPoint(aStartPoint, sharedViewPoint, bounds, aGXYContext, connectionViewPoint);
        //add the connection point, in model coordinates, to the list
        aGXYContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(connectionViewPoint, sharedWorldPoint);
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(sharedWorldPoint, worldPoint);
        // worldPoint is reused for every label, so a clone is stored. Each drawn label adds two
        // model points: the start-side one, then the end-side one.
        aConnectionPointListSFCT.add(worldPoint.clone());
        //Store connection point from line endpoint to line start
        computeConnectionPoint(aEndPoint, sharedViewPoint, bounds, aGXYContext, connectionViewPoint);
        //add the connection point, in model coordinates, to the list
        aGXYContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(connectionViewPoint, sharedWorldPoint);
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(sharedWorldPoint, worldPoint);
        aConnectionPointListSFCT.add(worldPoint.clone());
      }
      ((Graphics2D) aGraphics).rotate(-rotation_angle);
      ((Graphics2D) aGraphics).translate(-sharedViewPoint.getX(), -sharedViewPoint.getY());
    }
  }

  protected Rectangle2D measureLabel(Graphics aGraphics, int aModifiers, boolean aReversed) {
    Rectangle2D result = TLinSymbologyPainterUtility.EMPTY_BOUNDS;
    if ((aModifiers & 8) != 0) {
      Font old = aGraphics.getFont();
      Object old_textaa_value = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
      if (old_textaa_value == null) {
        old_textaa_value = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
      }
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      // Font size and text antialiasing are changed only for this label and restored below.
      aGraphics.setFont(aGraphics.getFont().deriveFont(10f));
      FontMetrics font_metrics = aGraphics.getFontMetrics();
      // Fixed text "ENY". The strikethrough offset is negative, so drawing at its negation puts
      // the text's middle on the line. The result is relative to the baseline, not to the drawn
      // position.
      Rectangle2D string_bounds = font_metrics.getStringBounds("ENY", aGraphics);
      float baseline_offset = font_metrics.getLineMetrics("ENY", aGraphics).getStrikethroughOffset();
      result = string_bounds;
      aGraphics.drawString("ENY", -(int) (string_bounds.getWidth() / 2), -(int) baseline_offset);
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, old_textaa_value);
      aGraphics.setFont(old);
    }
    return result;
  }

  /**
   * Computes the view coordinates of the point where the line from the given point to the view center
   * point meets the box with the given bounds that is centered around the view center point.
   *
   * @param aConnectPoint        the model coordinates of the point for which to find the connection point
   * @param aViewPoint           the center of the view
   * @param aBounds              the bounds around the view center point
   * @param aILcdGXYContext      the current painting context
   * @param aConnectionPointSFCT used to return the resulting view point
   * @throws TLcdOutOfBoundsException
   */
  protected static void computeConnectionPoint(ILcdPoint aConnectPoint,
                                               Point aViewPoint,
                                               Rectangle2D aBounds,
                                               ILcdGXYContext aILcdGXYContext,
                                               Point aConnectionPointSFCT) throws TLcdOutOfBoundsException {

    Point awt_connect_point = new Point();
    //convert model coordinates to view coordinates.
    aILcdGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aConnectPoint, sharedWorldPoint);
    aILcdGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(sharedWorldPoint, awt_connect_point);

    // Slope in view pixels. When dx is 0 and dy is not, it is infinite and the vertical branch
    // handles it.
    double slope = (awt_connect_point.getY() - aViewPoint.getY()) /
        (awt_connect_point.getX() - aViewPoint.getX());
    double connection_point_x, connection_point_y;
    if (Double.isInfinite(slope)) {
      connection_point_x = awt_connect_point.getX();
      // Both axes are offset by half the label width plus 3 pixels, so the box is a square of side
      // width + 6.
      connection_point_y = (awt_connect_point.getY() > aViewPoint.getY()) ?
          aViewPoint.getY() + aBounds.getWidth() / 2.0 + 3.0 : aViewPoint.getY() - aBounds.getWidth() / 2.0 - 3.0;
    } else if (Math.abs(slope) > 1) { // use y boundaries of the rectangle
      connection_point_y = (awt_connect_point.getY() > aViewPoint.getY()) ?
          aViewPoint.getY() + aBounds.getWidth() / 2.0 + 3.0 : aViewPoint.getY() - aBounds.getWidth() / 2.0 - 3.0;
      double b = awt_connect_point.getX() - (1 / slope)
          * awt_connect_point.getY();
      connection_point_x = (1 / slope) * connection_point_y + b;
    } else { // use x boundaries of the rectangle
      // For shallow lines the line meets the left or right edge, so x is fixed and y = slope * x +
      // b.
      double b = awt_connect_point.getY() - slope
          * awt_connect_point.getX();
      connection_point_x = (awt_connect_point.getX() > aViewPoint.getX()) ?
          aViewPoint.getX() + aBounds.getWidth() / 2.0 + 3.0 : aViewPoint.getX() - aBounds.getWidth() / 2.0 - 3.0;
      connection_point_y = slope * connection_point_x + b;
    }
    aConnectionPointSFCT.move((int) connection_point_x, (int) connection_point_y);
  }

  protected void smoothPath(ILcdGeneralPath aSourcePath, ILcdGeneralPath aDestinationPathSFCT, ILcdGXYContext aGXYContext, double aRoundness, boolean aClosed) {
    // Roundness is set on the instance's strategy before every calculation, so each call uses its
    // own value.
    splineStrategy.setRoundness(aRoundness);
    splineStrategy.calculateSpline(aSourcePath, aDestinationPathSFCT, aGXYContext, aClosed);
  }

}
