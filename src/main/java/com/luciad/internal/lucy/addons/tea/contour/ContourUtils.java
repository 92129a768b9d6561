/*
 * Turns contour results into AltitudeContourPolygon or AltitudePolyline shapes and removes point
 * lists that hold no points. It also classifies contour data objects by comparing their data type
 * with the two contour types. Altitudes are read through those types and returned converted to
 * metres, with getMinAltitude and getMaxAltitude both going through isIntervalContour.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.contour.TLcdIntervalContour;
import com.luciad.contour.TLcdValuedContour;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.ArrayList;

public class ContourUtils {

  /**
   * The output array has the same length and order as the input.
   */
  public static ILcdShape[] createShapes(Object[] aContours) {
    ILcdShape[] newContours = new ILcdShape[aContours.length];
    for (int i = 0; i < aContours.length; i++) {
      // Interval contours must have a complex polygon shape. Every element that is not an interval
      // contour is cast to TLcdValuedContour, whose shape may be a complex polygon or a polyline.
      if (aContours[i] instanceof TLcdIntervalContour) {
        TLcdIntervalContour interval = (TLcdIntervalContour) aContours[i];
        ILcdShape shape = interval.getShape();
        newContours[i] = new AltitudeContourPolygon((ILcdComplexPolygon) shape, interval.getInterval().getMin(), interval.getInterval()
            .getMax());
      } else {
        TLcdValuedContour valued = (TLcdValuedContour) aContours[i];
        ILcdShape shape = valued.getShape();
        double value = valued.getValue();
        newContours[i] = (shape instanceof ILcdComplexPolygon) ?
                         new AltitudeContourPolygon((ILcdComplexPolygon) shape, value) :
                         new AltitudePolyline((ILcdPolyline) shape, value);
      }
    }
    return newContours;
  }

  /**
   * Removes all point lists that contain no points.
   */
  public static ILcdShape[] removeEmptyShapes(ILcdShape[] aShapes) {
    // Shapes that are not point lists are always kept, and the order is preserved. For example,
    // [polyline with 0 points, polygon with 4 points, circle] becomes [polygon, circle].
    ArrayList<ILcdShape> prunedShapes = new ArrayList<ILcdShape>(aShapes.length);
    for (int i = 0; i < aShapes.length; i++) {
      ILcdShape shape = aShapes[i];
      if (shape instanceof ILcdPointList) {
        if (((ILcdPointList) shape).getPointCount() > 0) {
          prunedShapes.add(shape);
        }
      } else {
        prunedShapes.add(shape);
      }
    }
    return prunedShapes.toArray(new ILcdShape[prunedShapes.size()]);
  }

  /**
   * Returns whether the given object is a model element of a contour model.
   * @param aObject an Object
   * @return <code>true</code> if <code>aObject</code> is a model element of a valued or interval contour
   * model, <code>false</code> otherwise.
   */
  public static boolean isContour(Object aObject) {
    if (!(aObject instanceof ILcdDataObject)) {
      return false;
    }

    ILcdDataObject dataObject = (ILcdDataObject) aObject;

    // Unlike isIntervalContour, this returns false for a data object of any other type instead of
    // throwing.
    return ContourDataModel.valuedContourType.equals(dataObject.getDataType()) ||
           ContourDataModel.intervalContourType.equals(dataObject.getDataType());
  }

  /**
   * Throws for data objects whose type is neither contour type, so callers should test isContour
   * first when the type is unknown.
   */
  public static boolean isIntervalContour(ILcdDataObject aContour) {
    if (ContourDataModel.intervalContourType.equals(aContour.getDataType())) {
      return true;
    } else if (ContourDataModel.valuedContourType.equals(aContour.getDataType())) {
      return false;
    } else {
      throw new IllegalArgumentException("Incorrect contour type");
    }
  }

  public static double getMaxAltitude(ILcdDataObject aContour) {
    // For a valued contour, both this method and getMinAltitude read the single altitude, so the
    // minimum equals the maximum.
    ILcdISO19103Measure measure = (ILcdISO19103Measure) (isIntervalContour(aContour) ?
                               aContour.getValue(ContourDataModel.MAX_ALTITUDE) : aContour.getValue(ContourDataModel.ALTITUDE));
    return measureToMeters(measure);
  }

  public static double getMinAltitude(ILcdDataObject aContour) {
    ILcdISO19103Measure measure = (ILcdISO19103Measure) (isIntervalContour(aContour) ?
                                  aContour.getValue(ContourDataModel.MIN_ALTITUDE) : aContour.getValue(ContourDataModel.ALTITUDE));
    return measureToMeters(measure);
  }

  public static double measureToMeters(ILcdISO19103Measure aMeasure) {
    // The value 0 is only a starting value; convertTo writes the converted amount into this
    // measure. For example, a measure of 1000 feet comes back as 304.8.
    TLcdISO19103Measure altitudeInMeters = new TLcdISO19103Measure(0, TLcdAltitudeUnit.METRE);
    aMeasure.convertTo(TLcdAltitudeUnit.METRE, altitudeInMeters);
    return altitudeInMeters.getValue();
  }


}
