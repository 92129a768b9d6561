/*
 * Converts models whose elements are featured shape lists into models of AltitudeContourPolygon
 * and AltitudePolyline elements, and turns such contour models back into featured shapes for
 * export. createContourModel chooses, for each element, between a valued and an interval contour
 * from the feature count and a leading flag. createValuedContourModel keeps the first polygon of
 * each element and may move its altitude to the next higher one found in the model.
 * createExportModel wraps each contour in a featured class whose three features follow the names
 * and types declared by ContourModelDescriptor.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Conversion from various models to contour models, and from contour models to exportable models.
 */
public class ContourModels {

  /**
   * Field names for contour shapefiles
   */
  private static final String INTERVAL_PROPERTY = "Interval";
  private static final String MIN_ALTITUDE_PROPERTY = "MinAltitude";
  private static final String MAX_ALTITUDE_PROPERTY = "MaxAltitude";

  public static ILcdModel createContourModel(ILcdModel aSHPModel) {
    // The result reuses the source model's reference and descriptor, so only the elements change.
    ALcdModel model = new CachedBoundsVectorModel(aSHPModel.getModelReference(), aSHPModel.getModelDescriptor());
    for (Enumeration e = aSHPModel.elements(); e.hasMoreElements(); ) {
      TLcdFeaturedShapeList list = (TLcdFeaturedShapeList) e.nextElement();
      TLcdDataType type = list.getDataType();
      // The first field, if boolean-like, tells whether the contour is an interval contour
      boolean single = false;
      // Feature 0 of a Boolean or string type sets the flag. Any other type, such as a Double,
      // leaves the flag false.
      Object feature = list.getFeature(0);
      if (feature instanceof Boolean) {
        single = (Boolean) feature;
      } else if (feature instanceof String) {
        // For shapefiles, boolean fields are represented by a string, equal to "T" or "F".
        String singleString = (String) feature;
        // The comparison ignores case, so "t" also counts as true; "F" or any other string leaves
        // the flag false.
        single = singleString.equalsIgnoreCase("T");
      }

      // For value contours, shapelist contains 2 elements:
      //  - a polygon (or polyline in case of 1SpotElevation)
      //  - the value of the contour
      // For interval contours, shapelist contains 3 elements :
      //  - the polygon
      //  - the min value
      //  - the max value

      // FEATURES
      // Create the feature, depending on the value type
      // If the shapefile is a 3d shp, it may have an extra "T" feature. That's why "list.getFeatureCount() != 3 || single" is used...
    Object element;
    // Worked cases: 1 feature gives a valued contour read from feature 0; 3 features with the flag
    // false give a valued contour read from feature 1; 3 features with the flag true give an
    // interval contour read from features 1 and 2; 2 or 4 and more features also take the interval
    // branch.
    if (list.getFeatureCount() != 1 && (list.getFeatureCount() != 3 || single)) {
        // The interval branch needs the list's data type to declare exactly three properties; any
        // other count throws.
        if (type.getDeclaredProperties().size() == 3) {
          // Features 1 and 2 must be Doubles, and shape 0 must be a complex polygon, or these
          // casts fail.
          double min_altitude = ((Double) list.getFeature(1)).doubleValue();
          double max_altitude = ((Double) list.getFeature(2)).doubleValue();
          ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) list.getShape(0);
          element = new AltitudeContourPolygon(complexPolygon, min_altitude, max_altitude);
        } else {
          throw new IllegalArgumentException("wrong amount of properties");
        }
      } else {
        // The altitude is taken from feature 0 when that is the only feature and from feature 1
        // otherwise, and it must be a Double.
        double altitude = ((Double) list.getFeature(list.getFeatureCount() == 1 ? 0 : 1)).doubleValue();

        // SHAPE
        if (list.getShape(0) instanceof ILcdComplexPolygon) {
          ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) list.getShape(0);
          element = new AltitudeContourPolygon(complexPolygon, altitude);
        } else {
          // Any shape that is not a complex polygon must be a polyline, or this cast throws.
          ILcdPolyline polyline = (ILcdPolyline) list.getShape(0);
          element = new AltitudePolyline(polyline, altitude);
        }
      }
      model.addElement(element, 2);
    }
    return model;
  }

  /**
   * Builds valued contours whose altitude may be shifted to the next higher altitude found in the
   * model. The source model is walked twice, first to collect its altitudes and then to build the
   * contours.
   */
  public static ILcdModel createValuedContourModel(ILcdModel aSHPModel) {
    ALcdModel model = new CachedBoundsVectorModel(aSHPModel.getModelReference(), aSHPModel.getModelDescriptor());

    // The TreeSet removes duplicate altitudes and iterates in ascending order, which the index
    // lookup below relies on.
    Set<Double> values = new TreeSet<Double>();
    for (Enumeration e = aSHPModel.elements(); e.hasMoreElements(); ) {
      TLcdFeaturedShapeList list = (TLcdFeaturedShapeList) e.nextElement();
      double altitude = (Double) list.getFeature(0);
      values.add(altitude);
    }
    List<Double> values_sorted = new ArrayList<Double>();
    // Maps each distinct altitude to its rank; for altitudes {100, 200, 300} the ranks are 0, 1
    // and 2.
    Map<Double, Integer> values_index = new TreeMap<Double, Integer>();
    int counter = 0;
    for (Iterator<Double> iterator = values.iterator(); iterator.hasNext(); ) {
      Double value = iterator.next();
      values_sorted.add(value);
      values_index.put(value, counter++);
    }

    for (Enumeration e = aSHPModel.elements(); e.hasMoreElements(); ) {
      TLcdFeaturedShapeList list = (TLcdFeaturedShapeList) e.nextElement();
      double altitude = ((Double) list.getFeature(0)).doubleValue();
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) list.getShape(0);
      // Only the first sub-polygon is kept; any other sub-polygons of the element are not copied
      // into the result.
      ILcdPolygon polygon = complexPolygon.getPolygon(0);

      // If polygon is exterior, its index in values_index isn't right: the correct altitude is its successor in values_sorted
      if (polygon.getOrientation() == 1) {
        // With altitudes {100, 200, 300}, a polygon tagged 100 with orientation 1 gets rank 0 and
        // takes 200. One tagged 300 has no successor and falls to the else branch.
        int index = (values_index.get(altitude));
        if (index < values_sorted.size() - 1)
          altitude = (values_sorted.get(index + 1));
        else {
          altitude = Double.MAX_VALUE; // Trick for handling the min and max contours
        }
      }
      // Each result holds exactly one polygon, wrapped in a new complex polygon.
      AltitudeContourPolygon contour = new AltitudeContourPolygon(new TLcdComplexPolygon(new ILcdPolygon[]{polygon}), altitude);
      model.addElement(contour, 2);
    }

    return model;
  }

  private static class ContourModelDescriptor extends TLcdFeaturedModelDescriptor {

    /**
     * Keeps the source, type and display names of the original descriptor but declares three
     * features in a fixed order: the interval flag as a Boolean, then the minimum and maximum
     * altitude as Doubles.
     */
    public ContourModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
      super(aModelDescriptor.getSourceName(),
            aModelDescriptor.getTypeName(),
            aModelDescriptor.getDisplayName(),
            new String[]{INTERVAL_PROPERTY, MIN_ALTITUDE_PROPERTY, MAX_ALTITUDE_PROPERTY},
            new Class[]{Boolean.class, Double.class, Double.class});
    }
  }

  /**
   * Elements that are neither AltitudeContourPolygon nor AltitudePolyline are not copied into the
   * export model.
   */
  public static ILcdModel createExportModel(ILcdModel aModel) {
    ILcdModelDescriptor exportedModelDescriptor = new ContourModelDescriptor(aModel.getModelDescriptor());
    // Unlike the conversions above, the export goes into a plain TLcdVectorModel that uses the
    // contour-specific descriptor.
    ILcdModel exportedModel = new TLcdVectorModel(aModel.getModelReference(), exportedModelDescriptor);
    for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof AltitudeContourPolygon) {
        exportedModel.addElement(new FeaturedContourPolygon((AltitudeContourPolygon) o), 2);
      } else if (o instanceof AltitudePolyline) {
        exportedModel.addElement(new FeaturedContourPolyline((AltitudePolyline) o), 2);
      }
    }
    return exportedModel;
  }

  /**
   * Utility class to export AltitudeContourPolygon.
   */
  static class FeaturedContourPolygon extends TLcdComplexPolygon implements ILcdFeatured {

    /**
     * Three slots, in the same order as ContourModelDescriptor: 0 is the interval flag, 1 the
     * minimum altitude and 2 the maximum altitude, in metres.
     */
    private final TLcdFeatureArray featureArray = new TLcdFeatureArray(new Object[3]);

    public FeaturedContourPolygon(AltitudeContourPolygon aContour) {
      ILcdComplexPolygon complexPolygon = aContour;

      // Copies the sub-polygon references into this polygon; the polygon objects themselves are
      // shared with aContour.
      ILcdPolygon[] polygons = new ILcdPolygon[complexPolygon.getPolygonCount()];
      for (int i = 0; i < polygons.length; i++) {
        polygons[i] = complexPolygon.getPolygon(i);
      }
      this.setPolygons(polygons);

      if (ContourUtils.isIntervalContour(aContour)) {
        double min_altitude = ContourUtils.getMinAltitude(aContour);
        double max_altitude = ContourUtils.getMaxAltitude(aContour);
        setFeature(0, Boolean.valueOf(true));
        setFeature(1, Double.valueOf(min_altitude));
        setFeature(2, Double.valueOf(max_altitude));
      } else {
        // A valued contour writes its single altitude into both slots. Altitude 150 exports as
        // (false, 150.0, 150.0), which createContourModel reads back as a valued contour from
        // feature 1, because there are three features and the flag is false.
        double altitude = ContourUtils.getMinAltitude(aContour);
        setFeature(0, Boolean.valueOf(false));
        setFeature(1, Double.valueOf(altitude));
        setFeature(2, Double.valueOf(altitude));
      }
    }

    public int getFeatureCount() {
      return featureArray.getFeatureCount();
    }

    public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
      return featureArray.getFeature(aIndex);
    }

    public void setFeature(int aIndex, Object aFeature) {
      featureArray.setFeature(aIndex, aFeature);
    }

    public boolean canSetFeature(int aIndex) {
      return featureArray.canSetFeature(aIndex);
    }
  }

  /**
   * Utility class to export AltitudePolyline.
   */
  static class FeaturedContourPolyline implements ILcdPolyline, ILcdFeatured {

    private final TLcdFeatureArray featureArray = new TLcdFeatureArray(new Object[3]);
    private ILcdPolyline fPolyline;

    /**
     * Keeps a reference to the contour instead of copying its points; every geometry method below
     * forwards to it.
     */
    public FeaturedContourPolyline(AltitudePolyline aContour) {
      fPolyline = aContour;
      // Fills the same three slots in the same way as FeaturedContourPolygon, so both export
      // classes match ContourModelDescriptor.
      if (ContourUtils.isIntervalContour(aContour)) {
        double min_altitude = ContourUtils.getMinAltitude(aContour);
        double max_altitude = ContourUtils.getMaxAltitude(aContour);
        setFeature(0, Boolean.valueOf(true));
        setFeature(1, Double.valueOf(min_altitude));
        setFeature(2, Double.valueOf(max_altitude));
      } else {
        double altitude = ContourUtils.getMinAltitude(aContour);
        setFeature(0, Boolean.valueOf(false));
        setFeature(1, Double.valueOf(altitude));
        setFeature(2, Double.valueOf(altitude));
      }
    }

    public int getFeatureCount() {
      return featureArray.getFeatureCount();
    }

    public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
      return featureArray.getFeature(aIndex);
    }

    public void setFeature(int aIndex, Object aFeature) {
      featureArray.setFeature(aIndex, aFeature);
    }

    public boolean canSetFeature(int aIndex) {
      return featureArray.canSetFeature(aIndex);
    }

    public ILcdPoint getFocusPoint() {
      return fPolyline.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return fPolyline.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fPolyline.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fPolyline.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fPolyline.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return fPolyline.getBounds();
    }

    public Object clone() {
      try {
        FeaturedContourPolyline cloned = (FeaturedContourPolyline) super.clone();
        // The wrapped polyline is cloned so the copy has its own geometry. The final featureArray
        // is copied by reference by super.clone, so both copies share their feature values.
        cloned.fPolyline = (ILcdPolyline) fPolyline.clone();
        return cloned;
      }
      catch (CloneNotSupportedException e) {
        throw new IllegalStateException("clone failed");
      }
    }

    public int getPointCount() {
      return fPolyline.getPointCount();
    }

    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return fPolyline.getPoint(aIndex);
    }
  }
}
