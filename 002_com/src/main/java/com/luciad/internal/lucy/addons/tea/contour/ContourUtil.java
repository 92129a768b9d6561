/*
 * Turns raw contour results into shape objects and reads altitudes back out of contour data
 * objects. toShapes maps each input to a ContourDataObject or a MeasuredShape according to its
 * runtime type, and withoutEmpty then drops point lists that hold no points. isContour and
 * isMaxAltitudeContour sort data objects by their data type. getMinAltitude and getMaxAltitude use
 * that sorting to choose which property to read, and toMeasureValue converts that property into a
 * plain number in the unit ac.Vay.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.util.ac;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.ArrayList;
import java.util.List;

public class ContourUtil {

  /**
   * The result has the same length and order as the input. Each element must be a com.luciad.b.e
   * or a com.luciad.b.k, or the cast throws ClassCastException. A null element passes the
   * instanceof test as false, so it fails at getShape.
   */
  public static ILcdShape[] toShapes(Object[] aShapesAndValues) {
    ILcdShape[] result = new ILcdShape[aShapesAndValues.length];

    for (int i = 0; i < aShapesAndValues.length; i++) {
      if (aShapesAndValues[i] instanceof com.luciad.b.e) {
        com.luciad.b.e c = (com.luciad.b.e) aShapesAndValues[i];
        ILcdShape shape = c.getShape();
        // An interval element becomes a two-bound contour, with its bounds taken from getMin and
        // getMax of eW().
        result[i] = new ContourDataObject((ILcdComplexPolygon) shape, c.eW().getMin(), c.eW().getMax());
      } else {
        com.luciad.b.k dataObject = (com.luciad.b.k) aShapesAndValues[i];
        ILcdShape shape = dataObject.getShape();
        double value = dataObject.getValue();
        // A shape that is not a complex polygon must be an ILcdPolypoint, or the cast throws
        // ClassCastException.
        result[i] = (shape instanceof ILcdComplexPolygon) ?
                    new ContourDataObject((ILcdComplexPolygon) shape, value) :
                    new MeasuredShape((ILcdPolypoint) shape, value);
      }
    }

    return result;
  }

  /**
   * Order is kept, and only point lists with a zero point count are removed. Any other shape is
   * always kept, null included. For example, [line with 3 points, line with 0 points,
   * non-point-list shape] gives [first, third].
   */
  public static ILcdShape[] withoutEmpty(ILcdShape[] aShapes) {
    List<ILcdShape> nonEmptyShapes = new ArrayList<ILcdShape>(aShapes.length);
    for (int i = 0; i < aShapes.length; i++) {
      ILcdShape shape = aShapes[i];
      if (shape instanceof ILcdPointList) {
        if (((ILcdPointList) shape).getPointCount() > 0) {
          nonEmptyShapes.add(shape);
        }
      } else {
        nonEmptyShapes.add(shape);
      }
    }

    // create array of non-empty shapes
    ILcdShape[] result = new ILcdShape[nonEmptyShapes.size()];
    nonEmptyShapes.toArray(result);
    return result;
  }

  /**
   * Returns false for non-data objects and for data objects of any type other than the two contour
   * types.
   */
  public static boolean isContour(Object aObject){
    if (!(aObject instanceof ILcdDataObject)){
      return false;
    }
    ILcdDataObject object = (ILcdDataObject) aObject;
    return ContourDataModel.valuedContourType.equals(object.getDataType()) ||
                 ContourDataModel.intervalContourType.equals(object.getDataType());
  }

  /**
   * Interval contours give true and valued contours give false. Any other type throws, so
   * getMinAltitude and getMaxAltitude throw for it as well.
   */
  public static boolean isMaxAltitudeContour(ILcdDataObject aContour) {
    if(ContourDataModel.intervalContourType.equals(aContour.getDataType())){
      return true;
    } else if (ContourDataModel.valuedContourType.equals(aContour.getDataType())){
      return false;
    }
    throw new IllegalArgumentException("Incorrect contour type");
  }

  public static double getMaxAltitude(ILcdDataObject aContour) {
    // A valued contour has one "altitude", so for it the minimum and maximum altitudes are equal.
    return toMeasureValue(isMaxAltitudeContour(aContour) ? (com.luciad.util.iso19103.f) aContour.getValue("maxAltitude")
                                                              : (com.luciad.util.iso19103.f) aContour.getValue("altitude"));
  }

  public static double getMinAltitude(ILcdDataObject aContour) {
    return toMeasureValue(isMaxAltitudeContour(aContour) ? (com.luciad.util.iso19103.f) aContour.getValue("minAltitude")
                                                              : (com.luciad.util.iso19103.f) aContour.getValue("altitude"));
  }

  public static double toMeasureValue(com.luciad.util.iso19103.f aMeasure) {
    // The result is the value held by a fresh measure in ac.Vay after aMeasure.a has been applied
    // to it.
    TLcdISO19103Measure m = new TLcdISO19103Measure(0.0, ac.Vay);
    aMeasure.a(ac.Vay, m);
    return m.getValue();
  }

}
