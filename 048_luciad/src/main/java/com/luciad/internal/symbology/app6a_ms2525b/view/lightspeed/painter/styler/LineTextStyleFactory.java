/*
 * Turns a text and a model-space start and end point into a style target: a text shape laid along
 * that segment in world coordinates. Both ends are first mapped to world points. The model height
 * is then converted to a world height by offsetting each end sideways and measuring in world
 * space, and the smallest result is used. Null is returned when the ends cannot be transformed, no
 * offset can be measured, or the fitted text comes out too small.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lightspeed.view.geometry.discretization.TLinTextDiscretizationSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TextShapeTargetProvider;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdMercator;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Font;

public class LineTextStyleFactory {

  /**
   * aHeight is a model distance that the geometry util applies on each side of the line; the
   * result is null or a TextShapeTargetProvider.
   */
  public static ALspStyleTargetProvider createLineTextStyle(String aText, Font aFont, ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aHeight, TLspContext aContext, ILinSymbologyGeometryUtil aGeometryUtil) {
    ILcdXYZWorldReference xyzWorldReference = aContext.getXYZWorldReference();
    ILcdModelXYZWorldTransformation modelXYZWorldTransformation;
    // In a geocentric view the text is laid out in a Mercator grid reference instead
    if (xyzWorldReference instanceof ILcdGeocentricReference) {
      // The grid reference keeps the datum of the geocentric view, so the transformation below
      // maps model points onto a flat Mercator plane.
      xyzWorldReference = new TLcdGridReference(((ILcdGeocentricReference) xyzWorldReference).getGeodeticDatum(), new TLcdMercator());
      modelXYZWorldTransformation = new TLcdDefaultModelXYZWorldTransformation();
      modelXYZWorldTransformation.setModelReference(aGeometryUtil.getModelReference());
      modelXYZWorldTransformation.setXYZWorldReference(xyzWorldReference);
    } else {
      modelXYZWorldTransformation = aContext.getModelXYZWorldTransformation();
    }

    TLcdXYZPoint worldStart = new TLcdXYZPoint();
    TLcdXYZPoint worldEnd = new TLcdXYZPoint();
    // If either end falls outside the world reference, no text can be placed, so the method gives
    // up with null.
    try {
      modelXYZWorldTransformation.modelPoint2worldSFCT(aStartPoint, worldStart);
      modelXYZWorldTransformation.modelPoint2worldSFCT(aEndPoint, worldEnd);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }

    // The azimuth runs from start to end; adding and subtracting 90 gives the two sideways
    // directions used below.
    double azimuth = aGeometryUtil.azimuth(aStartPoint, aEndPoint);

    // MAX_VALUE is both the start value for the minimum and the marker for offsets that could not
    // be measured.
    double height = Double.MAX_VALUE;

    // Smallest world height of the model height, measured perpendicular to the line at both ends
    height = Math.min(height, measureOffsetDistance(aStartPoint, worldStart, modelXYZWorldTransformation, aHeight, azimuth + 90, aGeometryUtil));
    height = Math.min(height, measureOffsetDistance(aStartPoint, worldStart, modelXYZWorldTransformation, aHeight, azimuth - 90, aGeometryUtil));
    height = Math.min(height, measureOffsetDistance(aEndPoint, worldEnd, modelXYZWorldTransformation, aHeight, azimuth + 90, aGeometryUtil));
    height = Math.min(height, measureOffsetDistance(aEndPoint, worldEnd, modelXYZWorldTransformation, aHeight, azimuth - 90, aGeometryUtil));

    // Still MAX_VALUE only when all four offset points were out of bounds; for world offsets of
    // 12, 10, 11 and 9 the height would be 9.
    if (height == Double.MAX_VALUE) {
      return null;
    }

    // The text is fitted between the world end points with the measured height as its upper bound.
    ILcdText shape = TLinTextDiscretizationSupport.createTextShape(aText, aFont, worldStart, worldEnd, height);
    // When the fitted characters are under a fifth of that height, for example below 2 for a
    // height of 10, no style is returned.
    if(shape.getCharacterHeight() < 0.2 * height) {
      return null;
    }
    // The world reference serves as the shape's model reference, because the shape's points are
    // already in world coordinates.
    return new TextShapeTargetProvider(shape,
                                       (ILcdModelReference) xyzWorldReference);
  }

  /**
   * Returns the 2D world distance between worldPoint and the model point moved aHeight along
   * azimuth, so one model distance is measured as a world length.
   */
  private static double measureOffsetDistance(ILcdPoint modelPoint, TLcdXYZPoint worldPoint, ILcdModelXYZWorldTransformation modelXYZWorldTransformation, double aHeight, double azimuth, ILinSymbologyGeometryUtil geometryUtil) {
    try {
      ILcdPoint altered = geometryUtil.point(modelPoint, aHeight, azimuth);
      TLcdXYZPoint modifiedWorld = new TLcdXYZPoint();
      modelXYZWorldTransformation.modelPoint2worldSFCT(altered, modifiedWorld);
      return TLcdCartesian.distance2D(worldPoint, modifiedWorld);
    } catch (TLcdOutOfBoundsException ignored) {
      // An out-of-bounds offset point is returned as MAX_VALUE so that Math.min ignores it.
      return Double.MAX_VALUE;
    }
  }

}
