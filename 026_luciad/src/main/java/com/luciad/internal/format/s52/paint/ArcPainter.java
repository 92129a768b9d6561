/*
 * Paints a point feature's symbol through a ScaleLimitedPainter and, depending on the feature's
 * attributes, adds straight lines that start at the point, are placed on the model's ellipsoid and
 * are projected to the view. Almost every ILcdGXYPainter call is forwarded to that wrapped
 * painter, which also holds the current object; only paint adds behaviour. During paint, a
 * LightSectorIcon is briefly replaced by a copy whose start and end angles are recomputed in view
 * space, and the original is put back in a finally block. Attribute 37, read as a comma-separated
 * integer list, chooses which paint path applies, and the caller's color and stroke are used only
 * for the extra lines.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s57.S57Attribute;
import com.luciad.format.s57.S57Feature;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.gui.Drawable;
import com.luciad.internal.format.s52.LightSectorIcon;
import com.luciad.internal.format.s52.LightSectorIconBuilder;
import com.luciad.math.cartesian.Cartesian;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.points.EditableXYZPoint;
import com.luciad.shape.shape2D.EditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.PointList;
import com.luciad.shape.shape2D.Polyline;
import com.luciad.util.LengthUnit;
import com.luciad.util.NoBoundsException;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ViewWorldTransformation;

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

class ArcPainter implements ILcdGXYPainter {

  /**
   * Owns the icon, the painted object and the scale check; clone() copies it, so clones do not
   * share the current object or icon.
   */
  private ScaleLimitedPainter limitPainter = new ScaleLimitedPainter();

  /**
   * Read only to decide whether the two full-length sector lines are drawn.
   */
  private DisplaySettings viewConfig;
  private boolean antiAliased;

  /**
   * Applied to the Graphics, together with stroke, just before the extra lines are drawn.
   */
  private Color color;

  ArcPainter(DisplaySettings viewConfig) {
    this.viewConfig = viewConfig;
  }

  public void setSymbolSize(double symbolSize) {
    limitPainter.setSymbolSize(symbolSize);
  }

  public void setScaleLimit(double scaleLimit) {
    limitPainter.setScaleLimit(scaleLimit);
  }

  public void setIcon(Drawable icon) {
    limitPainter.setIcon(icon);
  }
  
  private Stroke stroke;

  public void setStroke(Stroke stroke) {
    this.stroke = stroke;
  }

  public void setColor(Color color) {
    this.color = color;
  }
  
  /**
   * paint casts this object to S57Feature, ILcdPoint and ILcd2DEditablePoint, so it must be all
   * three.
   */
  public void setObject(Object aObject) {
    limitPainter.setObject(aObject);
  }

  public Object getObject() {
    return limitPainter.getObject();
  }

  public void paint(
      Graphics g, int iPattern,
      com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    // Tested before anything else, so when the view is outside the limit no Graphics state is
    // changed and nothing needs restoring.
    if (!limitPainter.isWithinScaleLimit(aGXYContext)) {
      return;   //scale dependency
    }
    // The returned previous value is handed to restoreAntiAliasing in the finally block.
    Object aaValue = com.luciad.internal.view.gxy.util.GraphicsState.applyAntiAliasing(g, antiAliased);
    // Saved before any replacement so the finally block can put it back; otherwise the adjusted
    // copy would stay on limitPainter and be adjusted again on the next paint.
    Drawable originalIcon = limitPainter.getIcon();
    try {
      // Checked before the icon is replaced; each paint uses a view-adjusted copy of the sector
      // icon and restores the original afterwards.
      boolean lightsectored = originalIcon instanceof LightSectorIcon;
      if (lightsectored) {
        limitPainter.setIcon(adjustArcAngles((LightSectorIcon) originalIcon, (S57Feature) getObject(), aGXYContext));
      }

      {
        GXYPen gxyPen =
            aGXYContext.getGXYPen();

        // Requires a geodetic model reference; the ellipsoid places each line end at a distance
        // and bearing from the feature.
        Ellipsoid ellipsoid = ((ILcdGeodeticReference) aGXYContext.
            getModelWorldTransformation().getModelReference()).getGeodeticDatum().getEllipsoid();
        com.luciad.transformation.ILcdModelXYWorldTransformation vtlLayerTransfo = aGXYContext.getModelXYWorldTransformation();
        ViewWorldTransformation vtwView2dTransformation = aGXYContext.getGXYViewXYWorldTransformation();
        // Scratch point reused as the far end of every line; destinationPointSFCT overwrites its
        // coordinates before each use.
        ILcd2DEditablePoint aFrom = (ILcd2DEditablePoint) ((ILcdPoint) getObject()).cloneAs2DEditablePoint();
        {   //s52 handling of arc-description
          // A missing attribute 178 reads as NaN and the radius becomes 9; it is multiplied by
          // RANGE_UNIT's metre factor before use.
          float radius = getFloatAttribute((S57Feature) getObject(), 178);
          if (Float.isNaN(radius)) {
            radius = 9;
          }

          // A missing attribute 37 gives an empty list, so no contains test matches; a non-integer
          // token makes parseInt throw out of paint, after the finally block has restored the icon
          // and anti-aliasing.
          List props = parseIntList(getStringAttribute((S57Feature) getObject(), 37));
          // Any of 8, 11 or 9 draws only the unrotated icon and no lines; e.g. "4, 9" parses to
          // [4, 9] and takes this exit.
          if (props.contains(8) || props.contains(11) || props.contains(9)) {
            limitPainter.setRotateWithView(false);
            limitPainter.paint(g, iPattern, aGXYContext);
            return;
          }

          // With 1 or 16 present and attribute 117 set, one line runs from the feature to the
          // radius at bearing direction + 180, e.g. 117 = 30 gives bearing 210.
          if (props.contains(1) || props.contains(16)) {
            float direction = getFloatAttribute((S57Feature) getObject(), 117);
            if (!Float.isNaN(direction)) {
              double radius_m = radius * LengthUnit.RANGE_UNIT.getToMetreFactor();
              g.setColor(color);
              ((Graphics2D) g).setStroke(stroke);

              // Writes the end point into aFrom in place; drawLine then takes both ends through
              // model-to-world and world-to-view.
              ellipsoid.destinationPointSFCT((ILcdPoint) getObject(), radius_m, direction + 180, aFrom);
              try {
                gxyPen.drawLine((ILcd2DEditablePoint) getObject(),
                    aFrom,
                    vtlLayerTransfo,
                    vtwView2dTransformation, g);
              } catch (OutOfBoundsException e) {
                //skip a line that cannot be transformed
              }
            }
          }
          // Attributes 136 and 137 are the bearings of the two lines drawn below; if either is
          // missing no such lines are drawn, and the icon rotates with the view only when the
          // single-line case above applied.
          float orientationArg1 = getFloatAttribute((S57Feature) getObject(), 136);
          float orientationArg2 = getFloatAttribute((S57Feature) getObject(), 137);
          if (Float.isNaN(orientationArg1) || Float.isNaN(orientationArg2)) {

            float direction = getFloatAttribute((S57Feature) getObject(), 117);
            if ((props.contains(1) || props.contains(16)) && !Float.isNaN(direction)) {
              limitPainter.setRotateWithView(true);
              limitPainter.paint(g, iPattern, aGXYContext);
              return;
            } else {
              limitPainter.setRotateWithView(false);
              limitPainter.paint(g, iPattern, aGXYContext);
              return;
            }
          }

          // With both bearings present, a LightSectorIcon, already re-angled for the view, is
          // drawn unrotated, while any other icon rotates with the view.
          limitPainter.setRotateWithView(!lightsectored);
          limitPainter.paint(g, iPattern, aGXYContext);

          // The icon has already been painted, so this setting suppresses only the two lines.
          if (!viewConfig.isDisplayFullLengthLightSectorLines()) {
            return;
          }

          float angle1, angle2;
          if (Float.isNaN(orientationArg1)) {
            angle1 = 0;
            angle2 = 0;
          } else {
            angle1 = orientationArg1;
            angle2 = orientationArg2;
          }
          // Worked example: bearings 350 and 10 give diff 340, which passes the check below, and
          // the wrap then lifts angle2 to 370.
          float diff = angle1 - angle2;
          //skip sectors spanning (almost) no angle or a full circle
          if ((diff > -1 && diff < 1) || diff == 360 || diff == -360) {
            return;
          }
          if (angle2 < angle1) {
            angle2 += 360;     //wrap around
          }
          double radius_m = radius * LengthUnit.RANGE_UNIT.getToMetreFactor();
          g.setColor(color);
          ((Graphics2D) g).setStroke(stroke);

          //paint 2 lines from center to local circumference
          try {
            // One try covers both lines, so if the first cannot be transformed the second is
            // skipped too; with 350 and 370 the ends lie at bearings 530 and 550, i.e. 170 and
            // 190.
            ellipsoid.destinationPointSFCT((ILcdPoint) getObject(), radius_m, angle1 + 180, aFrom);
            gxyPen.drawLine((ILcd2DEditablePoint) getObject(),
                aFrom,
                vtlLayerTransfo, vtwView2dTransformation, g);
            ellipsoid.destinationPointSFCT((ILcdPoint) getObject(), radius_m, angle2 + 180, aFrom);
            gxyPen.drawLine((ILcd2DEditablePoint) getObject(),
                aFrom,
                vtlLayerTransfo, vtwView2dTransformation, g);
          } catch (OutOfBoundsException e) {
            //skip lines that cannot be transformed
          }
        }
      }
    } finally {
      // Runs on every exit, the early returns included, so limitPainter never keeps the adjusted
      // copy.
      limitPainter.setIcon(originalIcon);
      com.luciad.internal.view.gxy.util.GraphicsState.restoreAntiAliasing(g, aaValue);
    }
  }

  public void boundsSFCT(Graphics g, int index,
                         com.luciad.view.gxy.ILcdGXYContext aGXYContext,
                         EditableBounds aBounds)
      throws NoBoundsException {
    limitPainter.boundsSFCT(g, index, aGXYContext, aBounds);
  }

  public boolean isTouched(Graphics g, int index,
                           com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return limitPainter.isTouched(g, index, aGXYContext);
  }

  public void anchorPointSFCT(Graphics g, int index,
                              com.luciad.view.gxy.ILcdGXYContext aGXYContext,
                              Point anAnchorPoint)
      throws NoBoundsException {
    limitPainter.anchorPointSFCT(g, index, aGXYContext, anAnchorPoint);
  }

  public boolean supportSnap(Graphics g, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return limitPainter.supportSnap(g, aGXYContext);
  }

  public Object snapTarget(Graphics g, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return limitPainter.snapTarget(g, aGXYContext);
  }

  public Cursor getCursor(Graphics g, int iPattern, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return limitPainter.getCursor(g, iPattern, aGXYContext);
  }

  public String getDisplayName() {
    return limitPainter.getDisplayName();
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    limitPainter.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    limitPainter.removePropertyChangeListener(l);
  }

  /**
   * Only limitPainter is copied; viewConfig, color and stroke stay shared with the original.
   */
  public Object clone() {
    try {
      ArcPainter clone = (ArcPainter) super.clone();
      clone.limitPainter = (ScaleLimitedPainter) limitPainter.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone of " + super.getClass() + " is not supported.");
    }
  }

  /**
   * Returns null when the feature's record has no such attribute.
   */
  private String getStringAttribute(S57Feature anObject, int anAttribute) {
    S57Attribute attr = anObject.getRecord().getAttribute(anAttribute);
    return attr != null ? attr.getStringValue() : null;
  }

  /**
   * NaN marks a missing attribute; callers test it with Float.isNaN.
   */
  private float getFloatAttribute(S57Feature anObject, int anAttribute) {
    S57Attribute attr = anObject.getRecord().getAttribute(anAttribute);
    return attr != null ? attr.getFloatValue() : Float.NaN;
  }

  /**
   * Splits on commas and trims each token; null gives an empty list, and StringTokenizer skips
   * empty tokens between adjacent commas, so "1,,16" gives [1, 16].
   */
  private List<Integer> parseIntList(String aSourceString) {
    List<Integer> result = new ArrayList<>();
    if (aSourceString != null) {
      StringTokenizer tokenizer = new StringTokenizer(aSourceString, ",");
      while (tokenizer.hasMoreTokens()) {
        result.add(Integer.parseInt(tokenizer.nextToken().trim()));
      }
    }

    return result;
  }

  /**
   * Turns the icon's start and end bearings into angles measured on screen, so the drawn sector
   * follows the projected directions. Returns aSymbol itself for a 0 to 360 circle or when any
   * step throws, and otherwise a new icon built from it, leaving aSymbol unchanged.
   */
  private LightSectorIcon adjustArcAngles(LightSectorIcon aSymbol, S57Feature aFeature, ILcdGXYContext aGXYContext) {
    if (aSymbol.getStartAngle() == 0 && aSymbol.getEndAngle() == 360) {
      return aSymbol;
    }  //full circles need no adjustment

    try {
      float radius = getFloatAttribute(aFeature, 178);
      if (Float.isNaN(radius)) {
        radius = 9;
      }
      double radius_m = radius * LengthUnit.RANGE_UNIT.getToMetreFactor();

      // The cloned feature, used as an editable point, is the model-space origin of each direction
      // vector.
      ILcd2DEditablePoint orig = (ILcd2DEditablePoint) aFeature.clone();

      //convert to view space
      ILcdPoint viewOrig = toViewPoint(orig, aGXYContext);

      {
        Ellipsoid ellipsoid = ((ILcdGeoReference) aGXYContext.getModelXYWorldTransformation().getModelReference()).getGeodeticDatum().getEllipsoid();

        double angleStart = computeArcAngle(ellipsoid, aFeature, radius_m, aSymbol.getStartAngle(), orig, viewOrig, aGXYContext);
        double angleEnd = computeArcAngle(ellipsoid, aFeature, radius_m, aSymbol.getEndAngle(), orig, viewOrig, aGXYContext);
        // Keeps the sweep direction when mapping reverses the order, e.g. an icon from 0 to 90
        // mapped to 350 and 80 becomes 350 to 440.
        if (aSymbol.getStartAngle() < aSymbol.getEndAngle() && angleStart > angleEnd) {
          angleEnd += 360;
        }

        //don't update original...
        LightSectorIconBuilder builder = new LightSectorIconBuilder(aSymbol);
        builder.setAngles((float)angleStart, (float)angleEnd);
        return builder.getSector();
      }
    } catch (Exception e) {
      return aSymbol;   //graceful failure
    }
  }

  /**
   * Finds the point at distance aRadius and bearing aOffset + 180 from the feature, projects it to
   * view space and subtracts, in degrees, its Cartesian.angle with the projected origin from 180.
   * Any failure, checked or not, is rethrown undeclared through sneakyThrow and caught in
   * adjustArcAngles.
   */
  private double computeArcAngle(Ellipsoid aEllipsoid, S57Feature aFeature, double aRadius, float aOffset, ILcd2DEditablePoint aOrig, ILcdPoint aViewOrig, ILcdGXYContext aGXYContext) throws OutOfBoundsException {
    try {
      ILcd2DEditablePoint dest = (ILcd2DEditablePoint) aFeature.clone();
      aEllipsoid.bearingPointSFCT((ILcdPoint) aFeature, aRadius, aOffset + 180, dest);

      //create direction vector
      Polyline direction = new Polyline(new PointList(new ILcd2DEditablePoint[]{aOrig, dest}, false));
      //angle in radians converted to degrees
      return 180 - Cartesian.angle(toViewPoint(direction.getEndPoint(), aGXYContext), aViewOrig) * 57.29577951308232;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Chains model-to-world and then world-to-view into a new point on each call, so callers may
   * keep the result.
   */
  private static ILcdPoint toViewPoint(ILcdPoint aObject, ILcdGXYContext aGXYContext)
      throws OutOfBoundsException {
    EditableXYZPoint mapPoint = new EditableXYZPoint();
    EditableXYZPoint viewPoint = new EditableXYZPoint();
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aObject, mapPoint);
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT(mapPoint, viewPoint);
    return viewPoint;
  }

  public void setAntiAliased(boolean aa) {
    this.antiAliased = aa;
  }

  //rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    // The cast to T is erased, so the original throwable propagates unchanged and no
    // RuntimeException is ever returned.
    throw (T) aThrown;
  }
}
