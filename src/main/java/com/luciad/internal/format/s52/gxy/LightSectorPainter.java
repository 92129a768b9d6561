/*
 * Paints an S-57 light point: its symbol, plus a light line and sector limit lines drawn as
 * geodesics out from the light's position, chosen by the object's attributes. Symbol drawing,
 * scale visibility and all other painter calls go to the wrapped ScaminVisibility, which holds the
 * current object and icon. setObject must be called before paint, because paint reads the object's
 * attributes and casts it to ILcdS57Object, ILcdPoint and ILcd2DEditablePoint. When the icon is a
 * LightSectorIcon, paint converts its sector angles from model bearings to view angles each time,
 * so the drawn arc follows the current projection.
 */
package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.format.s52.LightSectorIcon;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Helper class which is needed to draw the light icon and the accompanying
 * light and sector lines of a light object.
 */
class LightSectorPainter implements ILcdGXYPainter {

  /**
   * Holds the current object, the icon actually painted and the scale limit; most ILcdGXYPainter
   * methods simply forward to it.
   */
  private ScaminVisibility scaminPainter;
  /**
   * Unadjusted icon; paint builds each view-adjusted copy from this one, so the adjustments never
   * pile up on top of each other.
   */
  private ILcdIcon fIcon;
  private TLcdS52DisplaySettings displaySettings;
  /**
   * Color and stroke are used only for the light and sector lines, never for the icon.
   */
  private Color color;
  private Stroke fStroke;

  LightSectorPainter(TLcdS52DisplaySettings aDisplaySettings) {
    scaminPainter = new ScaminVisibility();
    this.displaySettings = aDisplaySettings;
  }

  /**
   * Sets the screen resolution for this painter.
   * The value given must be in dpm.
   * (dot per meter)
   *
   * @param aScreenResolution the screen resolution of this painter.
   */
  public void setScreenResolution(double aScreenResolution) {
    scaminPainter.setScreenResolution(aScreenResolution);
  }


  /**
   * Sets the minimum scale this painter should be visible in.
   *
   * @param aScaMin the minimum scale this painter should be visible in.
   */
  public void setMinScale(double aScaMin) {
    scaminPainter.setMinScale(aScaMin);
  }

  /**
   * Sets the icon the painter should use to symbolize the source point.
   *
   * @param aIcon the icon the painter should use to symbolize the source point.
   */
  public void setIcon(ILcdIcon aIcon) {
    // Stored twice: the delegate paints whatever icon it holds, and paint may replace that icon
    // with an adjusted copy of this one.
    fIcon = aIcon;
    scaminPainter.setIcon(aIcon);
  }

  public void setStroke(Stroke aStroke) {
    fStroke = aStroke;
  }

  public void setColor(Color aColor) {
    color = aColor;
  }

  public void setObject(Object aObject) {
    scaminPainter.setObject(aObject);
  }

  public Object getObject() {
    return scaminPainter.getObject();
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Checked first, so outside the scale range neither the icon nor any line is painted.
    if (!scaminPainter.isScaleVisible(aGXYContext)) {
      return;
    }
    boolean isLightSectorIcon = fIcon instanceof LightSectorIcon;
    if (isLightSectorIcon) {
      scaminPainter.setIcon(adjustSectorIcon((LightSectorIcon) fIcon, (ILcdS57Object) getObject(), aGXYContext));
    }

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    // The cast requires a geodetic model reference; any other reference type throws
    // ClassCastException here.
    ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aGXYContext.getModelXYWorldTransformation().getModelReference()).getGeodeticDatum().getEllipsoid();
    ILcdModelXYWorldTransformation mw_trans = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vw_trans = aGXYContext.getGXYViewXYWorldTransformation();
    // Scratch point that each geodesicPointSFCT call below overwrites with the far end of a line.
    ILcd2DEditablePoint point_2 = ((ILcdPoint) getObject()).cloneAs2DEditablePoint();

    //LIGHT ICON
    float valnmr = getFloatAttribute((ILcdS57Object) getObject(), 178);
    // With no value the lines default to 9 nautical miles, i.e. 9 × 1852 = 16668 m from the light.
    if (Float.isNaN(valnmr)) {
      valnmr = 9;
    }
    String catlitString = getStringAttribute((ILcdS57Object) getObject(), 37);
    List<Integer> catlit = parseIntegerList(catlitString);
    // For categories 8, 9 or 11 only the unrotated icon is painted, and the early return skips all
    // lines.
    if (catlit.contains(8) || catlit.contains(11) || catlit.contains(9)) {
      scaminPainter.setRotationEnabled(false);
      scaminPainter.paint(aGraphics, aMode, aGXYContext);
      return;
    }

    //LIGHT LINE
    if (catlit.contains(1) || catlit.contains(16)) {
      float orient = getFloatAttribute((ILcdS57Object) getObject(), 117);
      if (!Float.isNaN(orient)) {
        double distance = valnmr * TLcdDistanceUnit.NM_UNIT.getToMetreFactor();
        aGraphics.setColor(color);
        ((Graphics2D) aGraphics).setStroke(fStroke);
        try {
          // Adding 180 draws the line along the reverse bearing, e.g. an orient of 90 gives an
          // azimuth of 270.
          double angle = orient + 180.0F;
          ellipsoid.geodesicPointSFCT((ILcdPoint) getObject(), distance, angle, point_2);
          // If the end point cannot be computed the line is skipped, and painting goes on to the
          // sector checks.
          pen.drawLine((ILcd2DEditablePoint) getObject(), point_2, mw_trans, vw_trans, aGraphics);
        } catch (TLcdOutOfBoundsException e) {
          //Ignore
        }
      }
    }

    //SECTOR LINES
    float sector1 = getFloatAttribute((ILcdS57Object) getObject(), 136);
    float sector2 = getFloatAttribute((ILcdS57Object) getObject(), 137);
    if (!Float.isNaN(sector1) && !Float.isNaN(sector2)) {
      // A LightSectorIcon already carries view-space angles, so only other icons are rotated.
      scaminPainter.setRotationEnabled(!isLightSectorIcon);
      scaminPainter.paint(aGraphics, aMode, aGXYContext);
      //Draw the lines if we must.
      if (displaySettings.isDisplayFullLengthLightSectorLines()) {
        if (Float.isNaN(sector1)) {
          sector1 = 0;
          sector2 = 0;
        }
        float diff = sector1 - sector2;
        // Sectors narrower than 1 degree, or exactly a full turn (e.g. 0 and 360, diff −360), get
        // no limit lines.
        if (diff > -1 && diff < 1 || diff == 360 || diff == -360) {
          return;
        }
        // Keeps sector2 at or above sector1, e.g. 300 and 20 become 300 and 380.
        if (sector2 < sector1) {
          sector2 += 360;
        }
        double distance = valnmr * TLcdDistanceUnit.NM_UNIT.getToMetreFactor();
        aGraphics.setColor(color);
        ((Graphics2D) aGraphics).setStroke(fStroke);
        try {
          // Both limit lines share the valnmr distance and the reverse-bearing rule used for the
          // light line.
          double angle = sector1 + 180.0F;
          ellipsoid.geodesicPointSFCT((ILcdPoint) getObject(), distance, angle, point_2);
          pen.drawLine((ILcd2DEditablePoint) getObject(), point_2, mw_trans, vw_trans, aGraphics);

          angle = sector2 + 180.0F;
          ellipsoid.geodesicPointSFCT((ILcdPoint) getObject(), distance, angle, point_2);
          pen.drawLine((ILcd2DEditablePoint) getObject(), point_2, mw_trans, vw_trans, aGraphics);
        } catch (TLcdOutOfBoundsException e) {
          //Ignore
        }
      }
    } else {
      //case for directional/rotatable lights
      float orient = getFloatAttribute((ILcdS57Object) getObject(), 117);
      // Without both sector attributes, the icon is rotated only for category 1 or 16 lights that
      // have an orient value.
      if ((catlit.contains(1) || catlit.contains(16)) && !Float.isNaN(orient)) {
        scaminPainter.setRotationEnabled(true);
        scaminPainter.paint(aGraphics, aMode, aGXYContext);
      } else {
        scaminPainter.setRotationEnabled(false);
        scaminPainter.paint(aGraphics, aMode, aGXYContext);
      }
    }
  }

  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    scaminPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBounds);
  }

  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return scaminPainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPoint) throws TLcdNoBoundsException {
    scaminPainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPoint);
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return scaminPainter.supportSnap(aGraphics, aGXYContext);
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return scaminPainter.snapTarget(aGraphics, aGXYContext);
  }

  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return scaminPainter.getCursor(aGraphics, aMode, aGXYContext);
  }

  public String getDisplayName() {
    return scaminPainter.getDisplayName();
  }

  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    scaminPainter.addPropertyChangeListener(propertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    scaminPainter.removePropertyChangeListener(propertyChangeListener);
  }

  public Object clone() {
    try {
      LightSectorPainter clone = (LightSectorPainter) super.clone();
      // The delegate is copied so a clone keeps its own object and icon; fIcon, color, stroke and
      // the display settings stay shared by reference.
      clone.scaminPainter = (ScaminVisibility) scaminPainter.clone();

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone of " + super.getClass() + " is not supported.");
    }
  }

  private String getStringAttribute(ILcdS57Object aShape, int aAttributeCode) {
    // Returns null when the attribute is absent; parseIntegerList turns null into an empty list.
    ILcdS57Attribute light_type = aShape.getIdentifier().getS57AttributeForCode(aAttributeCode);
    return light_type != null ? light_type.getStringValue() : null;
  }

  private float getFloatAttribute(ILcdS57Object aShape, int aAttributeCode) {
    ILcdS57Attribute float_value = aShape.getIdentifier().getS57AttributeForCode(aAttributeCode);
    // NaN marks an absent attribute; every caller tests for it with Float.isNaN.
    return float_value != null ? float_value.getFloatValue() : Float.NaN;
  }

  private List<Integer> parseIntegerList(String aString) {
    List<Integer> result = new ArrayList<>();
    if (aString != null) {
      StringTokenizer tokenizer = new StringTokenizer(aString, ",");
      while (tokenizer.hasMoreTokens()) {
        // Splits on commas and trims, e.g. "1, 16" gives [1, 16]; empty tokens are skipped, but a
        // non-numeric token throws NumberFormatException out of paint.
        result.add(Integer.parseInt(tokenizer.nextToken().trim()));
      }
    }
    return result;
  }

  private LightSectorIcon adjustSectorIcon(LightSectorIcon aLightSectorIcon, ILcdS57Object aObject, ILcdGXYContext aContext) {
    // A full 0–360 circle looks the same under any projection, so it is returned unchanged.
    if (aLightSectorIcon.getStartAngleAsFloat() == 0 && aLightSectorIcon.getEndAngle() == 360) {
      return aLightSectorIcon;
    }
    //See if we have valnmr, needed for the distance for creating the end points for the light sector lines
    try {
      float valnmr = getFloatAttribute(aObject, 178);
      if (Float.isNaN(valnmr)) {
        valnmr = 9;
      }
      double distance = valnmr * TLcdDistanceUnit.NM_UNIT.getToMetreFactor();

      //Convert the sector angles to angles in view space
      ILcd2DEditablePoint centerPoint = (ILcd2DEditablePoint) aObject.clone();
      // The center is projected once and shared by both angle computations.
      ILcdPoint viewCenterPoint = toViewPoint(centerPoint, aContext);
      ILcdEllipsoid ellipsoid = ((ILcdGeoReference) aContext.getModelXYWorldTransformation().getModelReference()).getGeodeticDatum().getEllipsoid();

      double sector1 = computeSectorAngle(ellipsoid, aObject, distance, aLightSectorIcon.getStartAngleAsFloat(), centerPoint, viewCenterPoint, aContext);
      double sector2 = computeSectorAngle(ellipsoid, aObject, distance, aLightSectorIcon.getEndAngle(), centerPoint, viewCenterPoint, aContext);

      // Restores ordering lost in view space, e.g. view angles 350 and 10 become 350 and 370, so
      // the arc spans 20 degrees, not 340.
      if (aLightSectorIcon.getStartAngleAsFloat() < aLightSectorIcon.getEndAngle() && sector1 > sector2) {
        sector2 += 360;
      }

      LightSectorIcon.Builder builder = new LightSectorIcon.Builder(aLightSectorIcon);
      builder.setAngles((float) sector1, (float) sector2);
      return builder.build();
    } catch (Exception e1) {
      return aLightSectorIcon;
    }
  }

  /**
   * Finds the view-space angle of one sector limit: a point at aDistance along the reversed
   * bearing is projected, and the angle from it to the projected center is measured.
   */
  private double computeSectorAngle(ILcdEllipsoid aEllipsoid, ILcdS57Object aObject, double aDistance, float aSector,
                                    ILcd2DEditablePoint aCenterPoint, ILcdPoint aViewCenterPoint, ILcdGXYContext aContext)
      throws TLcdOutOfBoundsException {

    ILcd2DEditablePoint point1 = (ILcd2DEditablePoint) aObject.clone();
    aEllipsoid.rhumblinePointSFCT((ILcdPoint) aObject, aDistance, aSector + 180.f, point1);
    TLcdLonLatRhumbPolyline polyLine = new TLcdLonLatRhumbPolyline(
        new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{aCenterPoint, point1}, false));

    ILcdPoint viewPoint1 = toViewPoint(polyLine.getEndPoint(), aContext);
    // forwardAngle2D yields radians; multiplying by Math.toDegrees(1.0) converts to degrees, e.g.
    // π/2 gives 180 − 90 = 90.
    return 180.0 - TLcdCartesian.forwardAngle2D(viewPoint1, aViewCenterPoint) * Math.toDegrees(1.0);
  }

  /**
   * Projects model to world to view with fresh points each call; it throws
   * TLcdOutOfBoundsException when either step cannot map the point.
   */
  private static ILcdPoint toViewPoint(ILcdPoint aModelPoint, ILcdGXYContext aContext) throws TLcdOutOfBoundsException {
    TLcdXYZPoint w = new TLcdXYZPoint();
    TLcdXYZPoint v = new TLcdXYZPoint();
    aContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aModelPoint, w);
    aContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT(w, v);
    return v;
  }
}
