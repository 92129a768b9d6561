package com.luciad.internal.view.gxy.controller.rulercontroller;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.util.ILcdFeatured;

import java.util.Vector;

/**
 * ILcdDataObject that wraps a <code>TLcdLonLatHeightPolyline</code> and provides methods for calculating the
 * different segment distances and azimuths and the total distance of the polyline.
 */
public class AdvancedMapRulerPolyline implements ILcdDataObject, ILcd3DEditablePolyline, ILcdFeatured, Cloneable {

  // The data model for this class.
  private static final TLcdDataType DATA_TYPE;

  /**
   * These indices must match the order in which properties are added in the static block, because
   * getValue passes aProperty.getIndex() to getFeature.
   */
  private static final int FEATURE_TOTAL_DISTANCE = 0;
  private static final int FEATURE_SEGMENT_DISTANCES = 1;
  private static final int FEATURE_SEGMENT_AZIMUTHS = 2;


  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("AdvancedMapRuler");

    TLcdDataTypeBuilder polylineType = builder.typeBuilder("AdvancedMapRulerPolyline")
                                              .instanceClass(AdvancedMapRulerPolyline.class);

    polylineType.addProperty("totalDistance", TLcdCoreDataTypes.DOUBLE_TYPE);

    polylineType.addProperty("segmentDistances", TLcdCoreDataTypes.DOUBLE_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    polylineType.addProperty("segmentAzimuths", TLcdCoreDataTypes.DOUBLE_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    TLcdDataModel dataModel = builder.createDataModel();
    DATA_TYPE = dataModel.getDeclaredType("AdvancedMapRulerPolyline");
  }

  /**
   * The polyline.
   */
  private TLcdLonLatHeightPolyline polyline = new TLcdLonLatHeightPolyline();

  /**
   * Vector of Double objects representing the distances for each segment of the
   * polyine, i.e. between the first and second point, between the second and
   * third point, etc. An entry is set to null if the distance could not be
   * calculated.
   */
  private Vector segmentDistances = new Vector();
  /**
   * Vector of Double objects representing the azimuths for each segment of the
   * polyine, i.e. between the first and second point, between the second and
   * third point, etc.
   */
  private Vector segmentAzimuths = new Vector();
  /**
   * Total distance of the polyline, either the sum of the segmentDistances or
   * null if one of the segment distances is null. The total distance is
   * recalculated when the polyline is changed.
   */
  private Double totalDistance = -1.0;

  private RulerSupport rulerSupport;

  /**
   * Creates a new AdvancedMapRulerPolyline.
   *
   * @param aRulerSupport the RulerSupport used for the calculations
   */
  public AdvancedMapRulerPolyline(RulerSupport aRulerSupport) {
    this.rulerSupport = aRulerSupport;

    // Uses the ellipsoid of the model's geodetic datum when the model reference is a geo
    // reference, and TLcdEllipsoid.DEFAULT otherwise.
    ILcdModelReference model_reference = rulerSupport.getLayer().getModel().getModelReference();
    ILcdEllipsoid ellipsoid = TLcdEllipsoid.DEFAULT;
    if (model_reference instanceof ILcdGeoReference) {
      ILcdGeoReference geo_ref = (ILcdGeoReference) model_reference;
      ellipsoid = geo_ref.getGeodeticDatum().getEllipsoid();
    }
    polyline.setEllipsoid(ellipsoid);
  }

  /**
   * Recalculates all fields in this class.
   */
  public void recalculateAll() {
    // For n points this covers segments 0 to n-2. With no points the end is -1: both lists are
    // emptied and the total becomes 0.0.
    recalculateRange(0, getPointCount() - 1);
  }

  /**
   * Recalculates all fields in this class for the segments in the given range.
   */
  private void recalculateRange(int aStartPointIndex, int aEndPointIndex) {
    // Clamping lets callers pass aIndex - 1 for the first point, or an end beyond the last point.
    if (aStartPointIndex < 0) {
      aStartPointIndex = 0;
    }
    int max_index = getPointCount() - 1;
    if (aEndPointIndex > max_index) {
      aEndPointIndex = max_index;
    }

    computeDistances(polyline, rulerSupport.getLayer().getModel().getModelReference(), aStartPointIndex, aEndPointIndex, segmentDistances );
    computeAzimuths(polyline, rulerSupport.getLayer().getModel().getModelReference(), aStartPointIndex, aEndPointIndex, segmentAzimuths );

    // The total is summed over all segments, not just the recomputed range.
    totalDistance = sumDistances(segmentDistances);
    rulerSupport.polylineChanged(this);
    // Listeners are told synchronously above; the view update is queued on the view's paint
    // thread.
    TLinThreadInvocationUtil.invokeLaterInPaintThread( rulerSupport.getGXYView(), new Runnable() {
      @Override
      public void run() {
        rulerSupport.updateView();
      }
    });
  }

  /**
   * Given a Polyline in the model reference aModelReference, compute the distance between
   * the points and write these values in the Vector aDistancesSFCT. Distances are
   * stored in fields of a Double.
   */
  private void computeDistances( ILcdPolyline aPolyline, ILcdModelReference aModelReference, int aStartPointIndex, int aEndPointIndex, Vector aDistancesSFCT ) {
    // Remove unused segments.
    while (aDistancesSFCT.size() > Math.max(0, aPolyline.getPointCount() - 1)) {
      aDistancesSFCT.removeElementAt(aDistancesSFCT.size() - 1);
    }

    // Both lists are indexed by segment: entry i runs from point i to point i+1, and the range
    // recomputes segments start to end-1. The trimming above keeps at most pointCount-1 entries.
    for (int index = aStartPointIndex; index < aEndPointIndex; index++) {
      ILcdPoint point1 = aPolyline.getPoint(index);
      ILcdPoint point2 = aPolyline.getPoint(index + 1);

      // Use the measure mode and ruler mode of the ruler support
      double distance = rulerSupport.calculateDistance(point1, point2, (ILcdGeoReference) aModelReference,
                                                       rulerSupport.getMeasureMode(), rulerSupport.getRulerMode());

      // Pads with nulls up to index; e.g. size 2 and index 4 adds nulls at 2, 3 and 4, then sets
      // 4. Any null still present makes sumDistances return null.
      while (aDistancesSFCT.size() <= index) {
        aDistancesSFCT.addElement(null);
      }
      aDistancesSFCT.setElementAt( new Double(distance), index);
    }
  }

  /**
   * Given a Polyline in the model reference aModelReference, compute the azimuths between
   * the points and write these values in the Vector aAzimuths. Azimuths are
   * stored in fields of a Double.
   */
  private void computeAzimuths( ILcdPolyline aPolyline, ILcdModelReference aModelReference, int aStartPointIndex, int aEndPointIndex, Vector aAzimuths) {
    // Remove unused segments.
    while (aAzimuths.size() > Math.max(0, aPolyline.getPointCount() - 1)) {
      aAzimuths.removeElementAt(aAzimuths.size() - 1);
    }

    for (int index = aStartPointIndex; index < aEndPointIndex; index++) {
      ILcdPoint point1 = aPolyline.getPoint(index);
      ILcdPoint point2 = aPolyline.getPoint(index + 1);

      // Use the measure mode and ruler mode of the ruler support
      double azimuth = rulerSupport.calculateAzimuth(point1, point2, (ILcdGeoReference) aModelReference,
                                                     rulerSupport.getMeasureMode(), rulerSupport.getRulerMode() );

      while (aAzimuths.size() <= index) {
        aAzimuths.addElement(null);
      }
      aAzimuths.setElementAt(azimuth, index);
    }
  }

  /**
   * Sums a Vector containing distances.
   *
   * @param aDistances the distances to add
   * @return the total distance, or null if one of the distances is null
   */
  private Double sumDistances(Vector aDistances) {
    double total_distance = 0;
    for (int index = 0; index < aDistances.size(); index++) {
      Double segment_distance = (Double) aDistances.elementAt(index);
      if (segment_distance == null) {
        return null;
      } else {
        total_distance += segment_distance;
      }
    }
    // An empty list sums to 0.0, not null.
    return total_distance;
  }

  //Implementation of ILcdPolyline, wrapping the TLcdLonLatHeightPolyline

  @Override
  public void move2D(ILcdPoint aPoint) {
    polyline.move2D(aPoint);
    recalculateAll();
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    polyline.move3D(aPoint);
    recalculateAll();
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    polyline.move3D(aX, aY, aZ);
    recalculateAll();
  }

  @Override
  public final int getPointCount() {
    return polyline.getPointCount();
  }

  @Override
  public final ILcdPoint getPoint(int aIndex) {
    return polyline.getPoint(aIndex);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    polyline.move2DPoint(aIndex, aX, aY);
    // Moving point i changes only segments i-1 and i, which this range covers. For i = 0 the start
    // clamps to 0; for the last point the end clamps to the last index.
    recalculateRange(aIndex - 1, aIndex + 1);
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    polyline.move3DPoint(aIndex, aX, aY, aZ);
    recalculateRange(aIndex - 1, aIndex + 1);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    polyline.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    recalculateRange(aIndex - 1, aIndex + 1);
  }

  @Override
  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    polyline.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
    recalculateRange(aIndex - 1, aIndex + 1);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    polyline.insert2DPoint(aIndex, aX, aY);
    // Insertion shifts every later point, so all segments from i-1 to the end are recomputed.
    recalculateRange(aIndex - 1, getPointCount() - 1);
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    polyline.insert3DPoint(aIndex, aX, aY, aZ);
    recalculateRange(aIndex - 1, getPointCount() - 1);
  }

  @Override
  public void removePointAt(int aIndex) {
    polyline.removePointAt(aIndex);
    // Point i-1 now joins what was point i+1, so recomputation starts at i-1; the trimming drops
    // the surplus last entry.
    recalculateRange(aIndex - 1, getPointCount() - 1);
  }

  @Override
  public ILcdBounds getBounds() {
    return polyline.getBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return polyline.getFocusPoint();
  }


  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    polyline.translate2D(aDeltaX, aDeltaY);
    recalculateAll();
  }

  @Override
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    polyline.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    recalculateAll();
  }

  @Override
  public void move2D(double aX, double aY) {
    polyline.move2D(aX, aY);
    recalculateAll();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return polyline.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return polyline.contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return polyline.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return polyline.contains3D( aX, aY,aZ );
  }


  //implementation of Cloneable

  /**
   * Creates a clone of this object.
   *
   * @return the clone
   */
  @Override
  public Object clone() {
    try {
      AdvancedMapRulerPolyline clone = (AdvancedMapRulerPolyline) super.clone();
      // super.clone() only copies references; the polyline and both lists are cloned so edits on
      // the clone leave this object unchanged. The Double entries themselves are shared, and so is
      // rulerSupport.
      clone.polyline = (TLcdLonLatHeightPolyline) polyline.clone();
      clone.segmentDistances = (Vector) segmentDistances.clone();
      clone.segmentAzimuths = (Vector) segmentAzimuths.clone();
      return clone;
    }
    catch (CloneNotSupportedException ignore) {
      throw new RuntimeException();
    }
  }

  //implementation of the ILcdFeatured interface, for features totalDistance, segmentDistances and segmentAzimuths

  @Override
  public int getFeatureCount() {
    return 3;
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    if (aIndex == FEATURE_TOTAL_DISTANCE) {
      return this.totalDistance;
    }
    else if (aIndex == FEATURE_SEGMENT_DISTANCES) {
      // Returns the live Vector, so a caller sees later recalculations made by this object.
      return this.segmentDistances;
    }
    else if (aIndex == FEATURE_SEGMENT_AZIMUTHS) {
      return this.segmentAzimuths;
    }
    else {
      throw new IndexOutOfBoundsException();
    }
  }

  /**
   * Features cannot be set.
   */
  @Override
  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
    // do nothing
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return false;
  }

  //implementation of ILcdDataObject

  @Override
  public TLcdDataType getDataType() {
    return DATA_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    return getFeature(aProperty.getIndex());
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // Always throws; the String variant goes to TLinDataObjectHelper instead.
    throw new IllegalArgumentException("Can't set value of " + aProperty);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

}
