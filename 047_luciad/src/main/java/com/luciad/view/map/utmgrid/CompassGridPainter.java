package com.luciad.view.map.utmgrid;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.MutablePoint3D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Association;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewXYWorldTransformation;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.text.DecimalFormat;

/**
 * Paints a compass grid (distance rings and bearing lines) centered on the anchor point
 * of the painted object. The object is either a point or an {@link Association} of a domain
 * object with its layer.
 */
public class CompassGridPainter extends AbstractGXYPainter implements ILcdGXYPainter {

  public static final int UNIT_NONE = 0;
  public static final int UNIT_KILOMETER = 1;
  public static final int UNIT_YARD = 2;
  public static final int UNIT_NAUTICAL_MILE = 3;

  private boolean antiAliasing = false;

  private Color primaryColor;
  private Color secondaryColor;
  private Color valueRingColor;
  private int valueLabelSize;
  private double angleStep;
  /**
   * Stored in internal units, where one kilometre is 1000 units. The getters convert back to the
   * current unit.
   */
  private double ringSpacing;
  private double maxRadius;
  private int maxRingCount;
  private int unit;
  private boolean labeled;
  private boolean valueRingShown;
  private int featureIndex;
  private String valueExpression;
  private ALcdDataObjectExpressionLanguage expressionLanguage;

  private DecimalFormat valueFormat;
  private DeltaGXYContext anchorContext = new DeltaGXYContext();

  /**
   * Scratch objects are reused on every paint and bounds call instead of being allocated. One
   * instance must therefore not paint from two threads at once, and clone() gives each copy its
   * own set.
   */
  private Point screenPoint = new Point();
  private MutablePoint2D screenPoint2D = new MutablePoint2D();
  private MutablePoint2D viewPoint2D = new MutablePoint2D();
  private Point segmentEndPoint = new Point();
  private MutablePoint3D worldPoint = new MutablePoint3D();
  private GeodesicPoint tempPoint2D = new GeodesicPoint();

  private Object target;

  /**
   * Creates a new CompassGridPainter.
   */
  public CompassGridPainter() {
    // The unit is set before setRingSpacing and setMaxRadius because both convert their argument
    // using the current unit. So 1.0 is stored as 1852 and 100 as 185200 internal units.
    this.unit = UNIT_NAUTICAL_MILE;
    this.labeled = true;
    setRingSpacing(1.0);
    setMaxRadius(100);
    this.angleStep = 10;
    this.maxRingCount = 16;
    this.primaryColor = new Color(0xff0000);
    this.secondaryColor = new Color(0x990000);
    this.valueRingColor = SystemColor.controlShadow;
    this.valueLabelSize = 3;
    this.valueFormat = new DecimalFormat("0.#");
    this.valueRingShown = false;
    this.expressionLanguage = new TLcdDataObjectExpressionLanguage();
  }

  /**
   * Set the source for this painter.
   *
   * @param aObject the source for this painter.
   */
  @Override
  public void setObject(Object aObject) {
    target = aObject;
  }

  /**
   * Returns the source of this painter.
   *
   * @return the source of this painter.
   */
  @Override
  public Object getObject() {
    return target;
  }

  /**
   * Returns whether this painter will try to draw all compass lines as anti-
   * aliased images.
   *
   * @return <code>true</code> if this painter tries to draw anti-aliased
   * images; <code>false</code> otherwise.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * <p>Specifies whether this painter must draw all compass lines as
   * anti-aliased images.</p>
   * <p>By default this painter does not try to draw anti-aliased images.</p>
   *
   * @param aAntiAliasing <code>true</code> indicates that this painter will try
   *                      to draw all compass lines as anti-aliased images.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Returns the color used to draw the rings and the distance labels.
   *
   * @return the color used to draw the rings and the distance labels.
   */
  public Color getPrimaryColor() {
    return primaryColor;
  }

  /**
   * Sets the color used to draw the rings and the distance labels.
   *
   * @param aColor the color used to draw the rings and the distance labels.
   */
  public void setPrimaryColor(Color aColor) {
    primaryColor = aColor;
  }

  /**
   * Returns the color used to draw the anchor point and the bearing lines.
   *
   * @return the color used to draw the anchor point and the bearing lines.
   */
  public Color getSecondaryColor() {
    return secondaryColor;
  }

  /**
   * Sets the color used to draw the anchor point and the bearing lines.
   *
   * @param aColor the color used to draw the anchor point and the bearing lines.
   */
  public void setSecondaryColor(Color aColor) {
    secondaryColor = aColor;
  }

  public boolean isValueRingShown() {
    return valueRingShown;
  }

  public void setValueRingShown(boolean aValueRingShown) {
    valueRingShown = aValueRingShown;
  }

  public void setValueRingColor(Color valueRingColor) {
    this.valueRingColor = valueRingColor;
  }

  public Color getValueRingColor() {
    return valueRingColor;
  }

  public void setValueLabelSize(int valueLabelSize) {
    this.valueLabelSize = valueLabelSize;
  }

  public int getValueLabelSize() {
    return valueLabelSize;
  }

  /**
   * Sets an expression, that will be used to calculate the value of the value ring, when enabled.
   *
   * @param aValueExpression the expression to be used.
   */
  public void setValueExpression(String aValueExpression) {
    valueExpression = aValueExpression;
  }

  /**
   * Returns the expression used to calculate the value of the value ring, when enabled.
   *
   * @return the expression used to calculate the value of the value ring, when enabled.
   */
  public String getValueExpression() {
    return valueExpression;
  }

  /**
   * In case the value is taken from a feature, specifies the index of the feature to use.
   *
   * @param aFeatureIndex the index of the feature to use.
   */
  public void setFeatureIndex(int aFeatureIndex) {
    featureIndex = aFeatureIndex;
  }

  /**
   * Returns the index of the feature used to calculate the value of the value ring, when enabled.
   *
   * @return the feature index.
   */
  public int getFeatureIndex() {
    return featureIndex;
  }

  /**
   * Checks whether the painter displays text labels next to the ring
   * segments.
   */
  public boolean isLabeled() {
    return labeled;
  }

  /**
   * Sets whether this painter must show text labels next to the ring
   * segments.
   */
  public void setLabeled(final boolean aLabeled) {
    labeled = aLabeled;
  }

  /**
   * Returns the distance between the rings.
   */
  public double getRingSpacing() {
    return fromInternalUnits(ringSpacing);
  }

  /**
   * Sets the distance between the rings.
   *
   * @param aRingSpacing The spacing between the rings in the units specified by {@link #getUnit() getUnit()}
   *
   * @throws IllegalArgumentException if {@code aRingSpacing <= 0}
   */
  public void setRingSpacing(final double aRingSpacing) {
    if (aRingSpacing <= 0) {
      throw new IllegalArgumentException("Please provide a strict positive number (>0): " + aRingSpacing);
    }
    ringSpacing = toInternalUnits(aRingSpacing);
  }

  /**
   * Returns the angle between two bearings displayed by this painter.
   */
  public double getAngleStep() {
    return angleStep;
  }

  /**
   * Sets the angle between two bearings displayed by this painter.
   *
   * @param aAngleStep The angle between two bearings displayed by this painter.
   *
   * @throws IllegalArgumentException if {@code aAngleStep <= 0}
   */
  public void setAngleStep(final double aAngleStep) {
    if (aAngleStep <= 0) {
      throw new IllegalArgumentException("Please provide a strict positive number (>0): " + aAngleStep);
    }
    angleStep = aAngleStep;
  }

  /**
   * Sets the maximum radius (expressed in the units specified by {@link #getUnit() getUnit()}) of the compass
   * grid. Together with the ring spacing, this determines the number of rings displayed by this painter.
   *
   * @param aRadius maximum radius, expressed in the units specified by {@link #getUnit() getUnit()}
   *
   * @see #getUnit()
   * @see #getRingSpacing()
   */
  public void setMaxRadius(double aRadius) {
    maxRadius = toInternalUnits(aRadius);
  }

  /**
   * Returns the maximum radius of the compass grid. Together with the ring spacing, this determines
   * the number of rings displayed by this painter.
   *
   * @return maximum radius expressed in the units specified by {@link #getUnit() getUnit()}
   *
   * @see #getRingSpacing()
   */
  public double getMaxRadius() {
    return fromInternalUnits(maxRadius);
  }

  /**
   * Returns the maximum number of rings that can be displayed. This is a safe-guard against a situation where
   * the <code>ringSpacing</code> is very small compared to the maximum radius.
   * <p>
   * Whenever this value would be exceeded, the spacing used for painting is doubled until the number
   * of rings no longer exceeds this value.
   * </p>
   *
   * @return the maximum number of rings that are to be displayed
   */
  public int getMaxRingCount() {
    return maxRingCount;
  }

  /**
   * Sets the maximum number of rings that can be displayed.
   *
   * @param aMaxRingCount number of rings.
   *
   * @see #getMaxRingCount()
   */
  public void setMaxRingCount(int aMaxRingCount) {
    maxRingCount = aMaxRingCount;
  }

  /**
   * Returns the unit.
   *
   * @return the unit.
   *
   * @see #UNIT_NONE
   * @see #UNIT_KILOMETER
   * @see #UNIT_YARD
   * @see #UNIT_NAUTICAL_MILE
   */
  public int getUnit() {
    return unit;
  }

  /**
   * Specifies the unit for ring spacing and maximum radius.
   *
   * @param aUnit the unit.
   */
  public void setUnit(int aUnit) {
    double radius = getMaxRadius();
    double spacing = getRingSpacing();
    unit = aUnit;
    // Re-calculate derived values (using the newly specified unit)
    setMaxRadius(radius);
    setRingSpacing(spacing);
  }

  private double toInternalUnits(double aValue) {
    switch (unit) {
      case UNIT_NONE:
        return aValue;
      case UNIT_KILOMETER:
        return aValue * 1000.0;
      case UNIT_YARD:
        return aValue * 0.9143985771958139;
      case UNIT_NAUTICAL_MILE:
        return aValue * 1.852 * 1000.0;
      default:
        return aValue;
    }
  }

  private double fromInternalUnits(double aValue) {
    switch (unit) {
      case UNIT_NONE:
        return aValue;
      case UNIT_KILOMETER:
        return aValue / 1000.0;
      case UNIT_YARD:
        return aValue * 1.093615;
      case UNIT_NAUTICAL_MILE:
        return aValue * 0.5399568034557235 / 1000.0;
      default:
        return aValue;
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    Object oldHints = ShapeRenderState.enableHints(aGraphics, antiAliasing);
    try {
      GXYPen gxyPen = aLabelContext.getGXYPen();
      ILcdGXYView gxyView = aLabelContext.getGXYView();
      ILcdModelXYWorldTransformation mwt = aLabelContext.getModelXYWorldTransformation();
      ViewXYWorldTransformation pr = aLabelContext.getGXYViewXYWorldTransformation();
      Object thePaintObject = getObject();

      Ellipsoid ellipsoid;
      Color oldColor = aGraphics.getColor();

      // Calculate the anchor screen point
      if (thePaintObject instanceof Association) {
        Association association = (Association) thePaintObject;

        // The anchor is taken from the painter of the domain object in its own layer. The
        // transformations of anchorContext replace those of the label context so the screen point
        // converts back to that layer's model.
        final Object object = association.getKey();
        final ILcdGXYLayer gxyLayer = (ILcdGXYLayer) association.getValue();
        ILcdGXYPainter gp = gxyLayer.getGXYPainter(object);
        anchorContext.reset(gxyLayer, gxyView);
        pr = anchorContext.getLabelStyle();
        mwt = anchorContext.getTransformation();
        gp.anchorPointSFCT(aGraphics, 16, anchorContext, screenPoint);

        pr.unprojectPoint(screenPoint, screenPoint2D);
        mwt.worldPoint2modelSFCT(screenPoint2D, worldPoint);

        ellipsoid = getEllipsoid4(gxyLayer.getModel().getModelReference());
      } else if (thePaintObject instanceof ILcdPoint) {
        // A bare point is already in model coordinates of the label context's layer, so only the
        // screen anchor has to be projected.
        worldPoint.move3D((ILcdPoint) thePaintObject);
        mwt.modelPoint2worldSFCT(worldPoint, screenPoint2D);
        pr.projectPoint(screenPoint2D, screenPoint);

        ellipsoid = getEllipsoid4(aLabelContext.getGXYLayer().getModel().getModelReference());
      } else {
        // Any other object cannot be painted; the exception is caught below and nothing is drawn.
        throw TLcdNoBoundsException.getSharedInstance();
      }

      // Draw the compass around the anchor's position
      int anchorX = screenPoint.x;
      int anchorY = screenPoint.y;

      // Limit the number of rings: double the spacing until at most maxRingCount rings remain
      int count = (int) (maxRadius / ringSpacing);
      double spacing = ringSpacing;
      while (count > maxRingCount) {
        spacing = spacing * 2;
        count = (int) (maxRadius / spacing);
      }

      // --- Draw the anchor point
      aGraphics.setColor(secondaryColor);
      aGraphics.drawLine(anchorX, anchorY - 4, anchorX, anchorY + 4);
      aGraphics.drawLine(anchorX - 4, anchorY, anchorX - 1, anchorY);
      aGraphics.drawLine(anchorX + 1, anchorY, anchorX + 4, anchorY);

      // --- Draw the rings
      // ---- Draw the circle arcs
      aGraphics.setColor(primaryColor);
      double ringDistance = spacing;
      // Rings are painted at spacing, 2*spacing, and so on up to count*spacing. With count 0 no
      // ring is drawn.
      for (int i = 1; i < count + 1; i++) {
        gxyPen.paint(
            worldPoint, ringDistance, ringDistance, 0, 0, 360,
            mwt, pr, aGraphics
        );

        ringDistance += spacing;
      }


      // ---- Draw the angle lines
      double angle = 0;
      FontMetrics fontMetrics = aGraphics.getFontMetrics(aGraphics.getFont());
      int textHeight = fontMetrics.getHeight();

      aGraphics.setColor(secondaryColor);
      // With the default step of 10 this draws 36 bearings, 0 to 350. A step that does not divide
      // 360, such as 7, stops at the last angle below 360 (357).
      while (angle < 360) {
        drawRingArc(spacing, angle, count, labeled, mwt, ellipsoid, pr, fontMetrics, textHeight, aGraphics);
        angle += angleStep;
      }

      // ---- Draw the distance labels
      if (labeled) {
        // --- Draw distance values along the 0 and 180 degree bearings
        aGraphics.setColor(primaryColor);
        textHeight = fontMetrics.getAscent();
        ringDistance = spacing;
        // Only rings 1 to count-1 get a distance label on each bearing; the outermost ring is left
        // unlabeled.
        for (int i = 1; i < count; i++) {
          // --- Translate the world point
          ellipsoid.geodesicPointSFCT(worldPoint, ringDistance, 0, tempPoint2D);
          mwt.modelPoint2worldSFCT(tempPoint2D, viewPoint2D);
          pr.projectPoint(viewPoint2D, screenPoint);

          aGraphics.drawString(formatValue(fromInternalUnits(ringDistance)),
              screenPoint.x + 3, screenPoint.y - 3);
          ringDistance += spacing;
        }

        ringDistance = spacing;
        for (int i = 1; i < count; i++) {
          // --- Translate the world point
          ellipsoid.geodesicPointSFCT(worldPoint, ringDistance, 180, tempPoint2D);
          mwt.modelPoint2worldSFCT(tempPoint2D, viewPoint2D);
          pr.projectPoint(viewPoint2D, screenPoint);

          aGraphics.drawString(formatValue(fromInternalUnits(ringDistance)),
              screenPoint.x + 3, screenPoint.y + textHeight);
          ringDistance += spacing;
        }

        // The value ring is only drawn when labels are enabled. It is a bearing line at the
        // evaluated angle, drawn with the value ring color and line width, without an angle label.
        if (valueRingShown) {
          double value = evaluateValue(thePaintObject instanceof Association ?
                                       ((Association) thePaintObject).getKey() : thePaintObject);
          if (!Double.isNaN(value)) {
            aGraphics.setColor(valueRingColor);
            GraphicsUtil.setLineWidth(aGraphics, getValueLabelSize());
            drawRingArc(spacing, value, count, false, mwt, ellipsoid, pr, fontMetrics, textHeight, aGraphics);
          }
        }
      }

      // Reached only when painting succeeds; the rendering hints are restored in every case by the
      // finally block.
      aGraphics.setColor(oldColor);
    } catch (TLcdOutOfBoundsException e) {
      // Ignore painting errors
    } catch (TLcdNoBoundsException e) {
      // Ignore painting errors
    } finally {
      ShapeRenderState.restoreHints(aGraphics, oldHints);
    }
  }

  /**
   * The ellipsoid is needed to step geodesic distances along each bearing. Any non-geodetic
   * reference throws IllegalArgumentException, which paint does not catch.
   */
  private Ellipsoid getEllipsoid4(ILcdModelReference aModelReference) {
    if (aModelReference instanceof GeodeticModelReference) {
      return ((GeodeticModelReference) aModelReference).getGeodeticDatum().getEllipsoid();
    } else {
      throw new IllegalArgumentException("This painter only supports models with an ILcdGeoReference");
    }
  }

  /**
   * Returns the number that sets the bearing of the value ring. The expression takes precedence
   * over the feature index. A null expression, a negative index or a non-numeric result yields
   * NaN, which paint treats as no value ring.
   */
  private double evaluateValue(Object thePaintObject) {
    Object theValue = null;
    if (valueExpression != null && thePaintObject instanceof ILcdDataObject) {
      theValue = getExpressionLanguage().evaluate(valueExpression, (ILcdDataObject) thePaintObject);
    } else if (thePaintObject instanceof ILcdFeatured && featureIndex >= 0) {
      theValue = ((ILcdFeatured) thePaintObject).getFeature(featureIndex);
    }
    if (theValue instanceof Number) {
      return ((Number) theValue).doubleValue();
    } else {
      return Double.NaN;
    }
  }

  public ALcdDataObjectExpressionLanguage getExpressionLanguage() {
    return expressionLanguage;
  }

  public void setExpressionLanguage(ALcdDataObjectExpressionLanguage aExpressionLanguage) {
    expressionLanguage = aExpressionLanguage;
  }

  /**
   * Draws one bearing line from the first ring out to ring count, one segment per ring. Nothing is
   * drawn between the anchor and the first ring, and with count below 2 no segment is drawn at
   * all.
   */
  private void drawRingArc(double spacing, double angle, int count, boolean drawDistanceValue, ILcdModelXYWorldTransformation mwt, Ellipsoid ellipsoid, ViewXYWorldTransformation pr, FontMetrics fontMetrics, int textHeight, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // ---- Get start point of ring
    double ringDistance = spacing;
    ellipsoid.geodesicPointSFCT(worldPoint, ringDistance, angle, tempPoint2D);
    mwt.modelPoint2worldSFCT(tempPoint2D, viewPoint2D);
    pr.projectPoint(viewPoint2D, segmentEndPoint);

    for (int i = 2; i < count + 1; i++) {
      // --- Translate the world point
      screenPoint.move(segmentEndPoint.x, segmentEndPoint.y);
      ringDistance += spacing;
      // Each step starts from the previous geodesic point rather than from the anchor. The line
      // therefore follows the geodesic in steps of one spacing.
      ellipsoid.geodesicPointSFCT(tempPoint2D, spacing, angle, tempPoint2D);
      mwt.modelPoint2worldSFCT(tempPoint2D, viewPoint2D);
      pr.projectPoint(viewPoint2D, segmentEndPoint);

      aGraphics.drawLine(
          screenPoint.x, screenPoint.y,
          segmentEndPoint.x, segmentEndPoint.y
      );
    }

    // The angle label is pushed outward along the direction of the last segment. Example: for a
    // rightward segment and a 12 pixel wide label, dx is 5 + 6 = 11, so the text starts 5 pixels
    // past the segment end.
    if (drawDistanceValue) {
      double xCentered = segmentEndPoint.x - screenPoint.x;
      double yCentered = segmentEndPoint.y - screenPoint.y;
      double length = Math.sqrt(xCentered * xCentered + yCentered * yCentered);

      String angleString = Integer.toString((int) angle);
      int textWidth = fontMetrics.stringWidth(angleString);
      int dx = (int) ((5 + textWidth / 2) * xCentered / length);
      int dy = (int) ((5 + textHeight / 2) * yCentered / length);
      GraphicsUtil.drawAlignedText(
          angleString,
          1,
          aGraphics,
          segmentEndPoint.x + dx - textWidth / 2, segmentEndPoint.y + dy - textHeight / 2,
          textWidth, textHeight
      );
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    // The grid never reports itself as touched, so it cannot be selected by clicking.
    return false;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    GXYPen gxyPen = aLabelContext.getGXYPen();
    ILcdGXYView gxyView = aLabelContext.getGXYView();
    Object thePaintObject = getObject();
    ViewXYWorldTransformation pr = aLabelContext.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation mwt = aLabelContext.getModelXYWorldTransformation();

    if (thePaintObject instanceof Association) {
      Association association = (Association) thePaintObject;

      final Object object = association.getKey();
      final ILcdGXYLayer gxyLayer = (ILcdGXYLayer) association.getValue();
      ILcdGXYPainter gp = gxyLayer.getGXYPainter(object);
      anchorContext.reset(gxyLayer, gxyView);
      pr = anchorContext.getLabelStyle();
      mwt = anchorContext.getTransformation();
      gp.anchorPointSFCT(aGraphics, 16, anchorContext, screenPoint);
      // Only the world anchor is needed here. For a bare point no screen projection is done,
      // unlike paint.
      pr.unprojectPoint(screenPoint, screenPoint2D);

      // Calculate the anchor screen point
      try {
        mwt.worldPoint2modelSFCT(screenPoint2D, worldPoint);
      } catch (TLcdOutOfBoundsException e) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    } else if (thePaintObject instanceof ILcdPoint) {
      worldPoint.move3D((ILcdPoint) thePaintObject);
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    try {
      // Limit the number of rings: double the spacing until at most maxRingCount rings remain
      int count = (int) (maxRadius / ringSpacing);
      double spacing = ringSpacing;
      while (count > maxRingCount) {
        spacing = spacing * 2;
        count = (int) (maxRadius / spacing);
      }

      // The bounds cover the outermost ring, using the same ring limiting as paint so both agree
      // on the painted extent.
      double distance = count * spacing;

      gxyPen.arcBoundsSFCT(worldPoint, distance, distance, 0, 0, 360, mwt, pr, aBounds);

      if (isLabeled()) {
        FontMetrics fontMetrics = aGraphics.getFontMetrics(aGraphics.getFont());
        // The bounds are widened on every side by room for a label, measured as the larger of one
        // text line and three digits, plus 5 pixels. Angle labels can be placed up to that far
        // beyond the outermost ring.
        int tolerance = Math.max(fontMetrics.getHeight(), fontMetrics.stringWidth("000")) + 5;
        aBounds.translate2D(-tolerance, -tolerance);
        aBounds.setHeight(aBounds.getHeight() + 2 * tolerance);
        aBounds.setWidth(aBounds.getWidth() + 2 * tolerance);
      }
    } catch (TLcdNoBoundsException e) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  private String formatValue(double v) {
    return valueFormat.format(v);
  }

  /**
   * Returns the string representation of this class.
   *
   * @return the string representation of this class.
   */
  @Override
  public String toString() {
    return "CompassGridPainter";
  }

  /**
   * Creates a copy of this CompassGridPainter with its own value format and working objects.
   */
  @Override
  public Object clone() {
    CompassGridPainter clone = (CompassGridPainter) super.clone();
    // DecimalFormat is mutable, so each copy gets its own instance. initTransientState replaces
    // the scratch objects so two painters do not overwrite each other's working points.
    clone.valueFormat = (DecimalFormat) valueFormat.clone();
    clone.initTransientState();
    return clone;
  }

  private void initTransientState() {
    anchorContext = new DeltaGXYContext();
    screenPoint = new Point();
    screenPoint2D = new MutablePoint2D();
    viewPoint2D = new MutablePoint2D();
    segmentEndPoint = new Point();
    worldPoint = new MutablePoint3D();
    tempPoint2D = new GeodesicPoint();
  }
}
