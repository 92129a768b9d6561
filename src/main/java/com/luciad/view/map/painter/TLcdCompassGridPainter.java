package com.luciad.view.map.painter;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.text.DecimalFormat;

/**
 * <p>A compass grid is used to visualize a bounding box around a reference point. It basically consists
 * of a concentric number of circles with in between a number of radial lines.</p>
 */

public class TLcdCompassGridPainter extends ALcdGXYPainter
    implements ILcdGXYPainter {

  /**
   * Unit of measure.
   */
  public static final int MTR = 0;

  /**
   * Unit of measure.
   */
  public static final int KM = 1;

  /**
   * Unit of measure
   */
  public static final int YD = 2;

  /**
   * Unit of measure.
   */
  public static final int NM = 3;

  //Data members
  private boolean antiAliasing = false;

  /**
   * Colors are taken as given; a null color reaches Graphics.setColor unchanged.
   */
  private Color circleColor;
  private Color rayColor;
  private Color headingColor;
  private int headingLineWidth;
  //Fields
  private double bearingDelta;
  /**
   * Stored in meters. The getters and setters convert to and from the current unit of measure.
   */
  private double rangeDelta;
  private double rangeMax;
  /**
   * Upper limit on drawn circles. When rangeMax / rangeDelta is larger, the spacing is doubled
   * until the count fits (see paint).
   */
  private int circleMax;

  private int unitOfMeasure;

  private boolean labeled;

  // the heading
  private boolean drawHeadingLine;
  /**
   * Used only when no heading expression applies. A negative value means no feature is read.
   */
  private int headingFeatureIndex;
  private String headingExpression;
  private ALcdDataObjectExpressionLanguage expressionLanguage;

  private DecimalFormat rangeFormat;

  // temporary data members
  private TLcdGXYContext gxyContext = new TLcdGXYContext();
  /**
   * Scratch objects are reused between calls so that painting does not allocate. Their contents
   * are valid only within the current call. anchorScreenPoint is also overwritten while labels and
   * rays are drawn.
   */
  private Point anchorScreenPoint = new Point();
  private TLcdXYPoint worldPoint = new TLcdXYPoint();
  private TLcdXYPoint edgeWorldPoint = new TLcdXYPoint();
  private Point edgeScreenPoint = new Point();
  private TLcdLonLatHeightPoint modelPoint = new TLcdLonLatHeightPoint();
  private TLcdLonLatPoint edgeModelPoint = new TLcdLonLatPoint();

  /**
   * The <code>Object</code> to paint.
   */
  private Object object;

  /**
   * Creates a painter with NM, range 1-100, bearing 10 degrees, color RED.
   */
  public TLcdCompassGridPainter() {
    // The unit must be set before setRangeDelta and setRangeMax, because those convert their
    // arguments with it.
    unitOfMeasure = NM;
    labeled = true;
    setRangeDelta(1.0);
    setRangeMax(100);
    bearingDelta = 10;
    // With the defaults, 100 NM / 1 NM gives 100 circles. Doubling to 2, 4 and then 8 NM brings
    // this to 12 circles, which is within the limit of 16.
    circleMax = 16;
    circleColor = new Color(0xff0000);
    rayColor = new Color(0x990000);
    headingColor = SystemColor.controlShadow;
    headingLineWidth = 3;

    rangeFormat = new DecimalFormat("0.#");
    drawHeadingLine = false;
    expressionLanguage = new TLcdDataObjectExpressionLanguage();
  }

  /**
   * Sets the <code>Object</code> to paint.
   *
   * @param aObject an <code>Object</code> defining the grid's geographic location,
   *                either an <code>ILcdPoint</code> expressed in model reference, or an
   *                (object, <code>ILcdGXYLayer</code>)-assoc, the anchor point of which
   *                is used as the grid's center.
   */
  @Override
  public void setObject(Object aObject) {
    // No check is done here. paint and boundsSFCT throw TLcdNoBoundsException for anything other
    // than an ILcdAssoc or an ILcdPoint.
    object = aObject;
  }

  /**
   * Returns the <code>Object</code> that is painted by this painter.
   */
  @Override
  public Object getObject() {
    return object;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Returns the color of the circles.
   *
   * @return the color of the circles.
   */
  public Color getCircleColor() {
    return circleColor;
  }

  /**
   * Sets the color for the circles.
   *
   * @param aColor a color.
   */
  public void setCircleColor(Color aColor) {
    circleColor = aColor;
  }

  /**
   * Returns the ray color.
   *
   * @return the ray color.
   */
  public Color getRayColor() {
    return rayColor;
  }

  /**
   * Sets the ray color.
   *
   * @param aColor a ray color.
   */
  public void setRayColor(Color aColor) {
    rayColor = aColor;
  }

  /**
   * Decides whether to draw a heading line from the center to the edge of the range grid.
   * The heading line is only drawn when the painter is labeled.
   * For this, the heading is retrieved from the painted object: with the heading expression
   * if the object is an ILcdDataObject, otherwise with the
   * {@link #getHeadingFeatureIndex() heading feature index} if the object is an
   * {@link ILcdFeatured}.
   * <p/>
   * Defaults to <code>false</code>.
   *
   * @param aDrawHeadingLine whether to draw the heading line
   */
  public void setDrawHeadingLine(boolean aDrawHeadingLine) {
    drawHeadingLine = aDrawHeadingLine;
  }

  public boolean isDrawHeadingLine() {
    return drawHeadingLine;
  }

  /**
   * Sets the color used to draw the heading line.
   * Defaults to the SystemColor#controlShadow controlShadow color.
   *
   * @param aHeadingColor the heading line.
   */
  public void setHeadingColor(Color aHeadingColor) {
    headingColor = aHeadingColor;
  }

  /**
   * Returns the color used to draw the heading line.
   */
  public Color getHeadingColor() {
    return headingColor;
  }

  /**
   * Sets the line width used to draw the heading line.
   * Defaults to 3.
   *
   * @param aHeadingLineWidth the line width of the heading line.
   */
  public void setHeadingLineWidth(int aHeadingLineWidth) {
    headingLineWidth = aHeadingLineWidth;
  }

  /**
   * Returns the line width used to draw the heading line.
   */
  public int getHeadingLineWidth() {
    return headingLineWidth;
  }

  /**
   * Sets the expression which gives the heading value of the alignment (digit, in degrees).
   * Defaults to <code>null</code>.
   *
   * @param aExpression the heading expression
   */
  public void setHeadingExpression(String aExpression) {
    headingExpression = aExpression;
  }

  /**
   * Returns the expression which gives the heading value of the alignment.
   *
   * @return the expression which gives the heading of the alignment
   */
  public String getHeadingExpression() {
    return headingExpression;
  }

  /**
   * Sets the feature index of the alignment heading.
   * A negative index disables retrieving the heading by feature index.
   */
  public void setHeadingFeatureIndex(int aHeadingFeatureIndex) {
    headingFeatureIndex = aHeadingFeatureIndex;
  }

  /**
   * Returns the feature index of the alignment heading.
   *
   * @return the feature index which gives the heading value of the alignment.
   */
  public int getHeadingFeatureIndex() {
    return headingFeatureIndex;
  }

  /**
   * Indicates whether circle and ray labels are drawn.
   * Defaults to <code>true</code>.
   *
   * @return <code>true</code> if labels are drawn, <code>false</code> if not.
   */
  public boolean isLabeled() {
    return labeled;
  }

  /**
   * Sets whether to draw labels.
   *
   * @param aLabeled whether to draw labels.
   */
  public void setLabeled(boolean aLabeled) {
    labeled = aLabeled;
  }

  /**
   * Returns the range delta between two consecutive circles, in the current unit of measure.
   *
   * @return the range delta between two consecutive circles.
   */
  public double getRangeDelta() {
    // Converted with the unit in effect now, so the result changes when the unit changes.
    return fromMeters(rangeDelta);
  }

  /**
   * Configures the range delta between two consecutive circles, in the current unit of measure.
   *
   * @param aRangeDelta a strict positive number. Defaults to 1.0.
   */
  public void setRangeDelta(double aRangeDelta) { //<= Default 1.0 Nautical Mile
    // Zero or a negative value is rejected: the circle count divides by this delta, and the
    // doubling loop in paint would never end.
    if (aRangeDelta <= 0) {
      throw new IllegalArgumentException("Please provide a strict positive number (>0): " + aRangeDelta);
    }
    rangeDelta = toMeters(aRangeDelta);
  }

  /**
   * Returns the azimuth delta between two consecutive radial lines, in degrees.
   *
   * @return the azimuth delta, in degrees.
   */
  public double getBearingDelta() {
    return bearingDelta;
  }

  /**
   * Configures the azimuth delta, in degrees between the radial lines.
   *
   * @param aBearingDelta a strict positive number. Defaults to 10.0.
   */
  public void setBearingDelta(double aBearingDelta) { // <= Default 10.0 degrees
    // A positive step is required: paint advances the bearing by this amount until it reaches 360,
    // so zero would never stop.
    if (aBearingDelta <= 0) {
      throw new IllegalArgumentException("Please provide a strict positive number (>0): " + aBearingDelta);
    }
    bearingDelta = aBearingDelta;
  }

  /**
   * Configures the maximum range (circle bound radius) expressed in the current unit of measure.
   *
   * @param aRangeMax a range. Defaults to 100.0.
   */
  public void setRangeMax(double aRangeMax) {
    // No sign check is done. A rangeMax smaller than the delta gives zero circles.
    rangeMax = toMeters(aRangeMax);
  }

  /**
   * Returns the maximum range (distance between the reference point and bound).
   *
   * @return the maximum range (distance between the reference point and bound).
   */
  public double getRangeMax() {
    return fromMeters(rangeMax);
  }

  /**
   * Returns the maximum number of range circles.
   *
   * @return the maximum number of range circles.
   */
  public int getCircleMax() {
    return circleMax;
  }

  /**
   * Configures the maximum number of range circles.
   *
   * @param aCircleMax a maximum number. Defaults to 16.
   */
  public void setCircleMax(int aCircleMax) {
    circleMax = aCircleMax;
  }

  /**
   * Returns the unit of measure used by this painter.
   *
   * @return the unit of measure used by this painter.
   */
  public int getUnitOfMeasure() {
    return unitOfMeasure;
  }

  /**
   * Sets the unit of measure used by the painter.
   * Defaults to NM.
   *
   * @param aUnitOfMeasure MTR, KM, YD or NM.
   */
  public void setUnitOfMeasure(int aUnitOfMeasure) {
    // Both values, read in the old unit, are passed back through the setters, which convert them
    // with the new unit.
    double range_max = getRangeMax();
    double range_delta = getRangeDelta();
    unitOfMeasure = aUnitOfMeasure;
    setRangeMax(range_max);
    setRangeDelta(range_delta);
  }

  /**
   * Converts a value in the current unit to meters. An unknown unit code passes the value through
   * unchanged. Example: 1 NM returns 1852.0.
   */
  private double toMeters(double aValue) {
    switch (unitOfMeasure) {
      case MTR:
        return aValue;
      case KM:
        return aValue * 1000.0;
      case YD:
        return aValue * TLcdConstant.YD2MTR_IND;
      case NM:
        return aValue * TLcdConstant.NM2KM * 1000.0;
      default:
        return aValue;
    }
  }

  /**
   * Converts from meters to the current unit. An unknown code passes the value through. Example:
   * 1852 m in NM returns about 1.0.
   */
  private double fromMeters(double aValue) {
    switch (unitOfMeasure) {
      case MTR:
        return aValue;
      case KM:
        return aValue / 1000.0;
      case YD:
        return aValue * TLcdConstant.MTR2YD_IND;
      case NM:
        return aValue * TLcdConstant.KM2NM / 1000.0;
      default:
        return aValue;
    }
  }

  /**
   * Paints the compass grid. The grid is centered on the painted object, which is either a
   * <em>Point</em> in model reference, or an assoc of a domain object and the layer that contains it,
   * in which case the anchor point of that object's painter is used as center.
   *
   * @param aGraphics      the environment used for displaying the shapes.
   * @param aState         unused.
   * @param aGXYContext    the context containing the pen, view and transformations.
   */
  @Override
  @SuppressWarnings("deprecation")
  public void paint(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    // start antialiasing
    Object oldAntiAliasHint = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliasing);
    // Every exit path, including the early exceptions, goes through finally so the previous
    // antialiasing hint is restored.
    try {
      ILcdGXYPen gxyPen = aGXYContext.getGXYPen();
      ILcdGXYView gxyView = aGXYContext.getGXYView();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      //Get anchor point as reference point

      Object obj = getObject();
      // The color is restored only on normal completion. An out-of-bounds exception leaves the
      // last grid color set.
      Color oldColor = aGraphics.getColor();
      // check whether we're dealing with a real object or a point
      ILcdEllipsoid ellipsoid;
      // For an assoc, the key is the domain object and the value must be an ILcdGXYLayer,
      // otherwise a ClassCastException occurs. The center is that object's anchor point as its own
      // layer's painter places it.
      if (obj instanceof ILcdAssoc) {
        ILcdAssoc a = (ILcdAssoc) obj;
        Object key = a.getKey();
        Object value = a.getValue();
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) value;
        ILcdGXYPainter gxyPainter = gxyLayer.getGXYPainter(key);

        // The transformations come from the object's own layer, not from the context passed in,
        // because the anchor is in that layer's view space.
        gxyContext.resetFor(gxyLayer, gxyView);
        vwt = gxyContext.getGXYViewXYWorldTransformation();
        mwt = gxyContext.getModelXYWorldTransformation();

        gxyPainter.anchorPointSFCT(aGraphics, 16, gxyContext, anchorScreenPoint);
        vwt.viewAWTPoint2worldSFCT(anchorScreenPoint, worldPoint);
        mwt.worldPoint2modelSFCT(worldPoint, modelPoint);
        // Distances along the geodesic need an ellipsoid, so the model must have an
        // ILcdGeoReference. Otherwise getEllipsoid2 throws IllegalArgumentException.
        ellipsoid = getEllipsoid2(gxyLayer.getModel().getModelReference());
      }
      else if (obj instanceof ILcdPoint) {
        // The point is copied into scratch storage, so the caller's point is never modified.
        modelPoint.move3D((ILcdPoint) obj);
        mwt.modelPoint2worldSFCT(modelPoint, worldPoint);
        vwt.worldPoint2viewAWTPointSFCT(worldPoint, anchorScreenPoint);
        ellipsoid = getEllipsoid2(aGXYContext.getGXYLayer().getModel().getModelReference());
      }
      else {
        // Any other object type takes the same silent exit as an object that is not visible.
        throw TLcdNoBoundsException.getSharedInstance();
      }

      // The center is copied here because anchorScreenPoint is reused as scratch during label and
      // ray drawing.
      int centerX = anchorScreenPoint.x;
      int centerY = anchorScreenPoint.y;

      // determine circleCount / rangeDelta
      double rangeD = rangeMax;
      // Truncates toward zero, so a partial last ring is dropped. Example: 10.5 / 2 gives 5
      // circles.
      int circleCount = (int) (rangeD / rangeDelta);
      double newRangeDelta = rangeDelta;
      // make sure not too many arcs are shown.
      while (circleCount > circleMax) {
        newRangeDelta *= 2.0;
        circleCount = (int) (rangeD / newRangeDelta);
      }

      aGraphics.setColor(rayColor);
      // A small cross marks the center. The horizontal arms leave a one-pixel gap at the exact
      // center.
      aGraphics.drawLine(centerX, centerY - 4, centerX, centerY + 4);
      aGraphics.drawLine(centerX - 4, centerY, centerX - 1, centerY);
      aGraphics.drawLine(centerX + 1, centerY, centerX + 4, centerY);

      aGraphics.setColor(circleColor);
      TLcdLonLatPoint tmpModelPoint;

      //==================== Draw Circles ========================================
      double holdRange = newRangeDelta;
      double holdRange2;
      for (int i = 1; i < circleCount + 1; i++) {
        // The radius is a distance in meters, as the pen expects, in the model reference of the
        // center point.
        gxyPen.drawArc(modelPoint, holdRange, holdRange, 0, 0, 360, mwt, vwt, aGraphics);
        holdRange += newRangeDelta;
      }

      //========= Draw Lines ===========//
      double bear = 0;

      Font textFont = aGraphics.getFont();
      FontMetrics fm = aGraphics.getFontMetrics(textFont);
      int fHeight = fm.getHeight();

      aGraphics.setColor(rayColor);
      // Bearings run 0, delta, 2·delta and so on, staying below 360. A delta that does not divide
      // 360 leaves a smaller gap just before north.
      while (bear < 360) {
        drawAzimuthLine(newRangeDelta, bear, circleCount, labeled, mwt, ellipsoid, vwt, fm, fHeight, aGraphics);
        bear += bearingDelta;
      }
      if (labeled) {
        String valueTxt;

        //========= Draw Circlevalues - radius ===========//
        aGraphics.setColor(circleColor);
        // From here on fHeight holds the ascent, not the full line height. This is also what the
        // heading line receives.
        fHeight = fm.getAscent();

        holdRange2 = newRangeDelta;
        holdRange = holdRange2;

        // Only the inner circles get labels. The loop stops before circleCount, so the outermost
        // ring is left unlabeled.
        for (int i = 1; i < circleCount; i++) {
          tmpModelPoint = edgeModelPoint;
          ellipsoid.geodesicPointSFCT(modelPoint, holdRange, 0, tmpModelPoint);
          mwt.modelPoint2worldSFCT(tmpModelPoint, edgeWorldPoint);
          vwt.worldPoint2viewAWTPointSFCT(edgeWorldPoint, anchorScreenPoint);
          valueTxt = formatRange(fromMeters(holdRange));
          // Labels sit just north of each circle, slightly up and to the right of the crossing
          // point.
          aGraphics.drawString(valueTxt, anchorScreenPoint.x + 3, anchorScreenPoint.y - 3);
          holdRange += newRangeDelta;
        }

        //========= Draw Circlevalues - diameter ===========//
        holdRange2 = newRangeDelta;
        holdRange = holdRange2;
        for (int i = 1; i < circleCount; i++) {
          tmpModelPoint = edgeModelPoint;
          // The same values are repeated to the south. The ascent offset puts the text below the
          // crossing point.
          ellipsoid.geodesicPointSFCT(modelPoint, holdRange, 180, tmpModelPoint);
          mwt.modelPoint2worldSFCT(tmpModelPoint, edgeWorldPoint);
          vwt.worldPoint2viewAWTPointSFCT(edgeWorldPoint, anchorScreenPoint);
          valueTxt = formatRange(fromMeters(holdRange));
          aGraphics.drawString(valueTxt, anchorScreenPoint.x + 3, anchorScreenPoint.y + fHeight);
          holdRange += newRangeDelta;
        }
        // The heading line is drawn only when labels are on. It is drawn last so it lies on top of
        // the rays.
        if (drawHeadingLine) {
          // if a heading line is requested, only draw it when a heading is available
          double heading = evaluateHeading(obj instanceof ILcdAssoc ? ((ILcdAssoc) obj).getKey() : obj);
          if (!Double.isNaN(heading)) {
            aGraphics.setColor(headingColor);
            TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, getHeadingLineWidth());
            // Passing false suppresses the azimuth label on the heading line.
            drawAzimuthLine(newRangeDelta, heading, circleCount, false, mwt, ellipsoid, vwt, fm, fHeight, aGraphics);
          }
        }
      }
      aGraphics.setColor(oldColor);
    }
    catch (TLcdOutOfBoundsException e) {
      //return immediately when object is not visible
    }
    catch (TLcdNoBoundsException e) {
      //return immediately when object is not visible
    }
    finally {
      // stop antialiasing
      TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, oldAntiAliasHint);
    }
  }

  /**
   * Throws for any model reference that is not geodetic. No fallback ellipsoid is used.
   */
  private ILcdEllipsoid getEllipsoid2(ILcdModelReference aModelReference) {
    if(aModelReference instanceof ILcdGeoReference){
      return ((ILcdGeoReference) aModelReference).getGeodeticDatum().getEllipsoid();
    } else {
      throw new IllegalArgumentException("This painter only supports models with an ILcdGeoReference");
    }
  }

  /**
   * Evaluates the heading as a Double value for the current object.
   * The object is checked for being an ILcdDataObject or an ILcdFeatured
   * The expression evaluation gets priority when available.
   *
   * @return the heading as a double value, or NaN when not available.
   */
  private double evaluateHeading(Object aObject) {
    Object heading = null;
    // An expression takes priority when one is set and the object is an ILcdDataObject. The
    // feature index is then ignored, even if it is valid.
    if (headingExpression != null && aObject instanceof ILcdDataObject) {
      // when an expression has been defined (defaults to null)
      // use it to retrieve the heading
      heading = getExpressionLanguage().evaluate(headingExpression, (ILcdDataObject) aObject);    }
    else {
      if (aObject instanceof ILcdFeatured && headingFeatureIndex >= 0) {
        // when no heading expression has been defined, but there is a feature index
        // retrieve the heading based on a feature index
        heading = ((ILcdFeatured)aObject).getFeature(headingFeatureIndex);
      }
    }

    // Only Number results are used. null, strings or other types give NaN, which paint treats as
    // "no heading".
    if (heading instanceof Number) {
      return ((Number) heading).doubleValue();
    }
    return Double.NaN;
  }

  /**
   * Returns the expression language used to evaluate headings for an ILcdDataObject.
   * @return The expression language used to evaluate headings for an ILcdDataObject.
   */
  public ALcdDataObjectExpressionLanguage getExpressionLanguage() {
    return expressionLanguage;
  }

  /**
   * Sets an expression language to evaluate headings for an ILcdDataObject.
   * @param aLanguage a language to evaluate headings for an ILcdDataObject.
   */
  public void setExpressionLanguage( ALcdDataObjectExpressionLanguage aLanguage ) {
    expressionLanguage = aLanguage;
  }

  /**
   * Draws a radial line at the given azimuth, segment by segment from the first to the last circle,
   * optionally labeled with the azimuth beyond its end.
   */
  private void drawAzimuthLine( double aRangeDelta, double aAzim,
                                int aNCircles, boolean aLabeled,
                                ILcdModelXYWorldTransformation aGridRefUtil,
                                ILcdEllipsoid aEllipsoid,
                                ILcdGXYViewXYWorldTransformation aVWT,
                                FontMetrics aFM, int aHl, Graphics graphics
  ) throws TLcdOutOfBoundsException {

    // The ray starts on the first circle, not at the center, so the center cross stays clear.
    TLcdLonLatPoint tmpModelPoint = edgeModelPoint;
    double holdRange = aRangeDelta;
    aEllipsoid.geodesicPointSFCT(modelPoint, holdRange, aAzim, tmpModelPoint);
    aGridRefUtil.modelPoint2worldSFCT(tmpModelPoint, edgeWorldPoint);
    aVWT.worldPoint2viewAWTPointSFCT(edgeWorldPoint, edgeScreenPoint);

    int i = 2;
    // Each segment is stepped from the previous end point rather than from the center, which gives
    // one segment per ring: circleCount − 1 in total.
    while (i < aNCircles + 1) {
      anchorScreenPoint.move(edgeScreenPoint.x, edgeScreenPoint.y);
      holdRange += aRangeDelta;
      aEllipsoid.geodesicPointSFCT(tmpModelPoint, aRangeDelta, aAzim, tmpModelPoint);
      aGridRefUtil.modelPoint2worldSFCT(tmpModelPoint, edgeWorldPoint);
      aVWT.worldPoint2viewAWTPointSFCT(edgeWorldPoint, edgeScreenPoint);
      graphics.drawLine(anchorScreenPoint.x, anchorScreenPoint.y, edgeScreenPoint.x, edgeScreenPoint.y);
      i++;
    }

    // only draw when labels are wanted
    if (aLabeled) {
      // The direction of the last segment, in pixels, positions the label beyond the outer end.
      double lengthX = edgeScreenPoint.x - anchorScreenPoint.x;
      double lengthY = edgeScreenPoint.y - anchorScreenPoint.y;
      double lengthSegment = Math.sqrt((lengthX * lengthX) + (lengthY * lengthY));
      String valueTxt = Integer.toString((int) aAzim);
      int textWidth = aFM.stringWidth(valueTxt);
      // The text center is pushed outward along the ray by 5 px plus half the text size. Example:
      // a 20 px wide label on a horizontal ray moves 15 px beyond the end.
      int offsetX = edgeScreenPoint.x + (int) ((5 + textWidth / 2) * lengthX / lengthSegment) - (textWidth / 2);
      int offsetY = edgeScreenPoint.y + (int) ((5 + aHl / 2) * lengthY / lengthSegment) - (aHl / 2);
      TLcdAWTUtil.drawString(valueTxt, 1, graphics, offsetX, offsetY, textWidth, aHl);
    }
  }

  /**
   * The compass grid cannot be touched.
   *
   * @return always false.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    return false;
  }

  /**
   * Returns the SFCT bounds of the compass grid.
   *
   * @param aGraphics   the environment used for painting the shape.
   * @param aMode       unused.
   * @param aGXYContext an object containing the necessary information for painting the shape.
   * @param aBoundsSFCT the bounds in which the result is stored.
   * @throws TLcdNoBoundsException if bounds could not be determined.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {

    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();
    ILcdGXYView gxyView = aGXYContext.getGXYView();

    Object obj = getObject();

    // Alias of the scratch modelPoint. In both branches the center ends up in the same object.
    TLcdLonLatHeightPoint centerPoint = modelPoint;
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    // Determine the center according the type of the object (either an Assoc or a Point in model)
    if (obj instanceof ILcdAssoc) {
      {
        ILcdAssoc a = (ILcdAssoc) obj;
        Object key = a.getKey();
        Object value = a.getValue();
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) value;
        ILcdGXYPainter gxyPainter = gxyLayer.getGXYPainter(key);

        gxyContext.resetFor(gxyLayer, gxyView);
        vwt = gxyContext.getGXYViewXYWorldTransformation();
        mwt = gxyContext.getModelXYWorldTransformation();

        gxyPainter.anchorPointSFCT(aGraphics, 16, gxyContext, anchorScreenPoint);
        vwt.viewAWTPoint2worldSFCT(anchorScreenPoint, worldPoint);
        try {
          // A center that cannot be converted back to the model is reported as having no bounds.
          mwt.worldPoint2modelSFCT(worldPoint, modelPoint);
        }
        catch (TLcdOutOfBoundsException e) {
          throw TLcdNoBoundsException.getSharedInstance();
        }
      }

    }
    else if (obj instanceof ILcdPoint) {
      centerPoint.move3D((ILcdPoint) obj);
    }
    else {
      throw TLcdNoBoundsException.getSharedInstance();

    }

    try {
      {
        // determine circleCount / rangeDelta
        double rangeD = rangeMax;
        int circleCount = (int) (rangeD / rangeDelta);
        double newRangeDelta = rangeDelta;
        // make sure not too many arcs are shown.
        while (circleCount > circleMax) {
          newRangeDelta *= 2.0;
          circleCount = (int) (rangeD / newRangeDelta);
        }

        // The radius is snapped to the outermost drawn circle, not to rangeMax, so the bounds
        // match what paint draws.
        rangeD = circleCount * newRangeDelta;

        gxyPen.arcBoundsSFCT(centerPoint, rangeD, rangeD, 0, 0, 360, mwt, vwt,
                                 aBoundsSFCT);

        //========= Enlarge the bounds to fit the labels ===========//
        if (isLabeled()) {
          int fHeight, sWidth;
          Font textFont = aGraphics.getFont();
          FontMetrics fm = aGraphics.getFontMetrics(textFont);
          fHeight = fm.getHeight();
          // Room for a three-digit bearing label such as "350". The larger of this and the font
          // height, plus 5 px, is added on every side.
          sWidth = fm.stringWidth("" + "000");
          int logicWidth = Math.max(fHeight, sWidth) + 5;
          aBoundsSFCT.translate2D(-logicWidth, -logicWidth);
          aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() + 2 * logicWidth);
          aBoundsSFCT.setWidth(aBoundsSFCT.getWidth() + 2 * logicWidth);
        }
      }

    }
    catch (TLcdNoBoundsException e) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }


  private String formatRange(double aRange) {
    return rangeFormat.format(aRange);
  }

  @Override
  public Object clone() {
    TLcdCompassGridPainter cloned = (TLcdCompassGridPainter) super.clone();
    // The format and all scratch state are made private to the clone, so two clones never write
    // into the same points or format.
    cloned.rangeFormat = (DecimalFormat) rangeFormat.clone();
    cloned.resetTransientState();
    return cloned;
  }

  private void resetTransientState() {
    gxyContext = new TLcdGXYContext();
    anchorScreenPoint = new Point();
    worldPoint = new TLcdXYPoint();
    edgeWorldPoint = new TLcdXYPoint();
    edgeScreenPoint = new Point();
    modelPoint = new TLcdLonLatHeightPoint();
    edgeModelPoint = new TLcdLonLatPoint();
  }

  /**
   * Returns this painter's class name.
   */
  @Override
  public String toString() {
    return "CompassGridPainter";
  }

}
