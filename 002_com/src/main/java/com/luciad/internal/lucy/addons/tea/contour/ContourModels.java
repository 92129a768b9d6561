package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.V;
import com.luciad.shape.Z;
import com.luciad.shape.ILcdComplexPolygon;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Converts contour models with feature shapes to models with contour
 * objects and/or {@link com.luciad.datamodel.ILcdDataObject}s, and vice versa.
 */
public class ContourModels {

  private static final String INTERVAL_TYPE = "Interval";

  private static final String MIN_ALT = "MinAlt";

  private static final String MAX_ALT = "MaxAlt";

  /**
   * Convert a 'data' model to an object model;
   * <ul>
   * <li>if there is one feature, the contour shape is converted to a {@link ContourDataObject} or a {@link MeasuredShape}</li>
   * <li>if there are three features, the first feature is a boolean (indicating whether there is an alt range)</li>
   * <li>if the first of the three features is <code>false</code>, there is only one alt and two identical features</li>
   * <li>if the first of the three features is <code>true</code> there are three different features.</li>
   * </ul>
   * Assumes that there are only contour lines in the model.
   */
  public static ILcdModel fromDataModel(ILcdModel aDataModel) {
    a_2 copy = new com.luciad.internal.lucy.g.j(
        aDataModel.getModelReference(),
        aDataModel.getModelDescriptor());

    // Every element must be a Z. Anything else fails with ClassCastException.
    for (Enumeration objects = aDataModel.elements(); objects.hasMoreElements(); ) {
      Z object = (Z) objects.nextElement();
      TLcdDataType dataType = object.getDataType();
      Object first = object.getFeature(0);
      boolean hasMinMaxAlt = false;
      // The first feature flags an altitude range. A Boolean is used directly, and a String counts
      // as true only when it equals "T" in any case. Anything else counts as false.
      if (first instanceof Boolean) {
        hasMinMaxAlt = (Boolean) first;
      } else if (first instanceof String) {
        String string = (String) first;
        hasMinMaxAlt = string.equalsIgnoreCase("T");
      }

      Object cloned = null;
      // With one feature, the altitude is feature 0. With three features and no range, it is
      // feature 1, and feature 2 repeats it. A non-Double altitude throws ClassCastException.
      if (object.getFeatureCount() == 1 || (object.getFeatureCount() == 3 && !hasMinMaxAlt)) {
        double alt = (Double) object.getFeature(object.getFeatureCount() == 1 ? 0 : 1);
        // the kind of shape decides which contour object is created
        if (object.ac(0) instanceof p) {
          p polyline = (p) object.ac(0);
          cloned = new ContourDataObject(polyline, alt);
        } else {
           I polygon = (I) object.ac(0);
          cloned = new MeasuredShape(polygon, alt);
        }
      } else if (dataType.getDeclaredProperties().size() == 3) {
        // MIN and MAX alt
        double min = (Double) object.getFeature(1);
        double max = (Double) object.getFeature(2);
         p polyline = (p) object.ac(0);
        cloned = new ContourDataObject(polyline, min, max);
      } else
        throw new IllegalArgumentException("wrong amount of properties");

      copy.addElement(cloned, 2);
    }

    return copy;
  }

  /**
   * Compute the intervals for the valued contours.
   *
   * @param aDataModel a data model with a set of valued contours.
   * @return a data objects model with a set of intervals contours.
   */
  public static ILcdModel toIntervalModel(ILcdModel aDataModel) {
    a_2 copy = new com.luciad.internal.lucy.g.j(
        aDataModel.getModelReference(),
        aDataModel.getModelDescriptor());

    // first, compute all the possible altitudes to create the intervals...
    Set<Double> distinctAltitudes = new TreeSet<Double>();
    for (Enumeration objects = aDataModel.elements(); objects.hasMoreElements(); ) {
      Z object = (Z) objects.nextElement();
      Double altitude = (Double) object.getFeature(0);
      distinctAltitudes.add(altitude.doubleValue());
    }

    // sort the set into a list so we know what the next value is
    List<Double> sortedAltitudes = new ArrayList<Double>();
    // Maps each altitude to its rank. For example, altitudes 10, 20, 20, 30 give the list [10, 20,
    // 30] and ranks 0, 1, 2.
    Map<Double, Integer> altitudeIndexes = new TreeMap<Double, Integer>();
    int index = 0;
    for (Double altitude : distinctAltitudes) {
      sortedAltitudes.add(altitude);
      altitudeIndexes.put(altitude, index++);
    }

    // now, create new interval contours, use the indexes to find out what can be used as the next value
    for (Enumeration objects = aDataModel.elements(); objects.hasMoreElements(); ) {
      Z object = (Z) objects.nextElement();
      // Feature 0 must be a Double for every element.
      double altitude = (Double) object.getFeature(0);
       p contour = (p) object.ac(0);
      // Only the first vertex is kept, so each output contour is a single-point shape.
      H node = contour.hK(0);

      // An orientation of 1 takes the next higher altitude, for example 20 becomes 30. The highest
      // altitude, 30, becomes Double.MAX_VALUE. Other orientations keep their own altitude.
      if (node.getOrientation() == 1) {
        int alreadyAdded = altitudeIndexes.get(altitude);
        if (alreadyAdded < sortedAltitudes.size() - 1) {
          altitude = sortedAltitudes.get(alreadyAdded + 1);
        } else {
          altitude = Double.MAX_VALUE;
        }
      }

      V point = new V(new H[]{node});
      ContourDataObject dataObject = new ContourDataObject(point, altitude);
      copy.addElement(dataObject, 2);
    }

    return copy;
  }

  /**
   * Convert a model containing {@link MeasuredShape}s and/or
   * {@link ContourDataObject}s to a model with
   * {@link ValuedContourShape}s and/or {@link IntervalContourShape}s.
   */
  public static ILcdModel toDataObjects(ILcdModel aDataModel) {
    PointSequenceWrapper sfcType =
        new PointSequenceWrapper(aDataModel.getModelDescriptor());
    ILcdModel copy = new aK(aDataModel.getModelReference(), sfcType);

    // Iterate over the original model
    for (Enumeration objects = aDataModel.elements(); objects.hasMoreElements(); ) {
      Object element = objects.nextElement();

      // ContourDataObject becomes ValuedContourShape and MeasuredShape becomes
      // IntervalContourShape. All other elements are dropped.
      if (element instanceof ContourDataObject) {
        ContourDataObject cd = (ContourDataObject) element;
        ValuedContourShape shape = new ValuedContourShape(cd);
        copy.addElement(shape, 2);
      } else if (element instanceof MeasuredShape) {
        MeasuredShape original = (MeasuredShape) element;
        IntervalContourShape intervalContourShape = new IntervalContourShape(original);
        copy.addElement(intervalContourShape, 2);
      }
    }

    return copy;
  }
}
