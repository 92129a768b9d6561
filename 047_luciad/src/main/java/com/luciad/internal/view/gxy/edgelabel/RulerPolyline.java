/*
 * Wraps the T held in the polyline field and keeps per-segment distances, per-segment azimuths and
 * their total in step with its geometry. Each mutating call first applies the change to the
 * wrapped object, then recomputes either every segment or only those touching the changed index.
 * Each recompute asks the tool for the values, sets this object as the tool's measurement and
 * queues a PolylineRefreshTask on the Swing thread. The three values are exposed read-only, both
 * as features 0 to 2 and as properties of a static data type; shape and curve queries pass
 * straight through.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.I;
import com.luciad.shape.geodesic.A;
import com.luciad.shape.geodesic.T;
import com.luciad.shape.geodesic.x;
import com.luciad.util.D;

import java.util.Vector;

public class RulerPolyline implements ILcdDataObject, A, com.luciad.shape.s, D, Cloneable {

  private static final TLcdDataType POLYLINE_TYPE;

  static {
    TLcdDataModelBuilder dmb = new TLcdDataModelBuilder("AdvancedMapRuler");
    TLcdDataTypeBuilder tb = dmb.typeBuilder("AdvancedMapRulerPolyline")
        .instanceClass(RulerPolyline.class);
    // Properties are declared in the same order as getFeature's indices, and getValue passes
    // property.getIndex() to getFeature, so reordering them would return the wrong value.
    tb.addProperty("totalDistance", TLcdCoreDataTypes.DOUBLE_TYPE);
    tb.addProperty("segmentDistances", TLcdCoreDataTypes.DOUBLE_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    tb.addProperty("segmentAzimuths", TLcdCoreDataTypes.DOUBLE_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    TLcdDataModel dm = dmb.createDataModel();
    POLYLINE_TYPE = dm.getDeclaredType("AdvancedMapRulerPolyline");

  }

  private T polyline;
  /**
   * Entry i holds the distance from point i to point i + 1, and null marks a slot padded but not
   * yet computed.
   */
  private Vector segmentDistances;
  /**
   * Same indexing as segmentDistances: entry i is the azimuth of the segment starting at point i.
   */
  private Vector segmentAzimuths;
  /**
   * -1 until the first recompute, and null while any segment distance is still null.
   */
  private Double totalDistance;
  /**
   * Package-visible so PolylineRefreshTask can reach the tool to fire its change event.
   */
  AbstractMeasurementTool tool;

  public RulerPolyline(AbstractMeasurementTool tool) {
    this.polyline = new T();
    this.segmentDistances = new Vector();
    this.segmentAzimuths = new Vector();
    this.totalDistance = -1d;
    this.tool = tool;
    // The tool's ruler layer must already have a model, because its reference chooses the
    // ellipsoid.
    ILcdModelReference modelReference = this.tool.getRulerLayer().getModel().getModelReference();
    // Used unless the model reference is the com.luciad.reference.a type.
    com.luciad.geodesy.f elp = com.luciad.geodesy.l.lLD;
    if (modelReference instanceof com.luciad.reference.a) {
      com.luciad.reference.a geodeticModelRef = (com.luciad.reference.a) modelReference;
      elp = geodeticModelRef.emi().getEllipsoid();
    }
    this.polyline.setEllipsoid(elp);
  }

  public void recomputeAll() {
    // The last point index is n - 1. An empty polyline gives -1, so no segment is computed and the
    // total becomes 0.
    this.recomputeRange(0, this.getPointCount() - 1);
  }

  /**
   * Recomputes segments from .. to-1 after clamping from to 0 and to to the last point index. For
   * example, moving point 3 of a 6-point line gives range 2..4, which refreshes segments 2 and 3,
   * the two that touch point 3.
   */
  private void recomputeRange(int from, int to) {
    if (from < 0) {
      from = 0;
    }
    int point_count = this.getPointCount() - 1;
    if (to > point_count) {
      to = point_count;
    }
    this.computeDistances(this.polyline, this.tool.getRulerLayer().getModel().getModelReference(), from, to, this.segmentDistances);
    this.computeAzimuths(this.polyline, this.tool.getRulerLayer().getModel().getModelReference(), from, to, this.segmentAzimuths);
    // The total is re-summed over every segment, not just the recomputed range.
    this.totalDistance = this.sumDistances(this.segmentDistances);
    this.tool.setMeasurement(this);
    TLinThreadInvocationUtil.invokeLaterInSwingThread(this.tool.getGXYView(), new PolylineRefreshTask(this));
  }

  private void computeDistances(I poly, ILcdModelReference mr2, int from, int to, Vector distances) {
    // Trailing entries beyond the current segment count are dropped, which is how removals shrink
    // the list; for example, 5 entries and 4 points trim to 3.
    while (distances.size() > Math.max(0, poly.getPointCount() - 1)) {
      distances.removeElementAt(distances.size() - 1);
    }
    for (int i = from; i < to; i++) {
      com.luciad.shape.ILcdPoint p1 = poly.getPoint(i);
      com.luciad.shape.ILcdPoint p2 = poly.getPoint(i + 1);
      // The model reference is cast here, so a non-null reference of any other type throws
      // ClassCastException.
      final double dist = this.tool.calculateDistance(p1, p2, (com.luciad.reference.a) mr2, this.tool.getMeasureMode(), this.tool.getMeasurePainter());
      // Pads with nulls so setElementAt stays in range. For example, an empty vector with from = 2
      // leaves slots 0 and 1 null, which makes sumDistances return null.
      while (distances.size() <= i) {
        distances.addElement(null);
      }
      distances.setElementAt(dist, i);
    }
  }

  private void computeAzimuths(I poly, ILcdModelReference mr2, int from, int to, Vector azimuths) {
    // Trimmed and padded the same way as the distances, so both vectors keep the same length.
    while (azimuths.size() > Math.max(0, poly.getPointCount() - 1)) {
      azimuths.removeElementAt(azimuths.size() - 1);
    }
    for (int i = from; i < to; i++) {
      com.luciad.shape.ILcdPoint p1 = poly.getPoint(i);
      com.luciad.shape.ILcdPoint p2 = poly.getPoint(i + 1);
      final double azim = this.tool.calculateAzimuth(p1, p2, (com.luciad.reference.a) mr2, this.tool.getMeasureMode(), this.tool.getMeasurePainter());
      while (azimuths.size() <= i) {
        azimuths.addElement(null);
      }
      azimuths.setElementAt(azim, i);
    }
  }

  /**
   * Returns null at the first null entry, so a partial total is never reported; an empty vector
   * sums to 0.
   */
  private Double sumDistances(Vector v) {
    double sum = 0d;
    for (int i = 0; i < v.size(); i++) {
      Double element = (Double) v.elementAt(i);
      if (element == null) {
        return null;
      }
      sum += element;
    }
    return sum;
  }

  public void move2D(com.luciad.shape.ILcdPoint point) {
    this.polyline.move2D(point);
    // Moving the whole shape changes every point, so every segment is recomputed.
    this.recomputeAll();
  }

  public void move3D(com.luciad.shape.ILcdPoint point) {
    this.polyline.move3D(point);
    this.recomputeAll();
  }

  public void move3D(double v, double v1, double v2) {
    this.polyline.move3D(v, v1, v2);
    this.recomputeAll();
  }

  public final int getPointCount() {
    return this.polyline.getPointCount();
  }

  public final com.luciad.shape.ILcdPoint getPoint(int n) {
    return this.polyline.getPoint(n);
  }

  public void move2DPoint(int n, double v, double v1) {
    this.polyline.move2DPoint(n, v, v1);
    // Only the segments on either side of point n change. For the first point, n - 1 is clamped to
    // 0.
    this.recomputeRange(n - 1, n + 1);
  }

  public void move3DPoint(int n, double v, double v1, double v2) {
    this.polyline.move3DPoint(n, v, v1, v2);
    this.recomputeRange(n - 1, n + 1);
  }

  public void translate2DPoint(int n, double v, double v1) {
    this.polyline.translate2DPoint(n, v, v1);
    this.recomputeRange(n - 1, n + 1);
  }

  public void translate3DPoint(int n, double v, double v1, double v2) {
    this.polyline.translate3DPoint(n, v, v1, v2);
    this.recomputeRange(n - 1, n + 1);
  }

  public void insert2DPoint(int n, double v, double v1) {
    this.polyline.insert2DPoint(n, v, v1);
    // An insert shifts every later index, so everything from n - 1 to the end is recomputed.
    this.recomputeRange(n - 1, this.getPointCount() - 1);
  }

  public void insert3DPoint(int n, double v, double v1, double v2) {
    this.polyline.insert3DPoint(n, v, v1, v2);
    this.recomputeRange(n - 1, this.getPointCount() - 1);
  }

  public void removePointAt(int n) {
    this.polyline.removePointAt(n);
    // After a removal, the recompute also trims the one surplus entry from each vector's tail.
    this.recomputeRange(n - 1, this.getPointCount() - 1);
  }

  public com.luciad.shape.i getBounds() {
    return this.polyline.getBounds();
  }

  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return this.polyline.getFocusPoint();
  }

  public void translate2D(double v, double v1) {
    this.polyline.translate2D(v, v1);
    this.recomputeAll();
  }

  public void translate3D(double v, double v1, double v2) {
    this.polyline.translate3D(v, v1, v2);
    this.recomputeAll();
  }

  public void move2D(double v, double v1) {
    this.polyline.move2D(v, v1);
    this.recomputeAll();
  }

  public boolean contains2D(com.luciad.shape.ILcdPoint point) {
    return this.polyline.contains2D(point);
  }

  public boolean contains2D(double v, double v1) {
    return this.polyline.contains2D(v, v1);
  }

  public boolean contains3D(com.luciad.shape.ILcdPoint point) {
    return this.polyline.contains3D(point);
  }

  public boolean contains3D(double v, double v1, double v2) {
    return this.polyline.contains3D(v, v1, v2);
  }

  public Object clone() {
    try {
      RulerPolyline clone = (RulerPolyline) super.clone();
      // The geometry and both vectors are copied so edits to the clone leave the original's lists
      // alone. The vectors are shallow copies holding the same Double values, and the tool is
      // shared.
      clone.polyline = (T) this.polyline.clone();
      clone.segmentDistances = (Vector) this.segmentDistances.clone();
      clone.segmentAzimuths = (Vector) this.segmentAzimuths.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException();
    }
  }

  public int getFeatureCount() {
    return 3;
  }

  public Object getFeature(int i) throws IndexOutOfBoundsException {
    if (i == 0) {
      return this.totalDistance;
    } else if (i == 1) {
      // Returns the live vectors rather than copies, so callers see later recomputes.
      return this.segmentDistances;
    } else if (i == 2) {
      return this.segmentAzimuths;
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * Writes are ignored; canSetFeature reports false for every index.
   */
  public void setFeature(int i, Object o) throws IllegalArgumentException {
  }

  public boolean canSetFeature(int i) {
    return false;
  }

  public TLcdDataType getDataType() {
    return POLYLINE_TYPE;
  }

  public Object getValue(TLcdDataProperty property) {
    DataObjects.checkProperty(this, property);
    return getFeature(property.getIndex());
  }

  public Object getValue(String propertyPath) {
    return DataObjects.getValueByName(this, propertyPath);
  }

  public void setValue(TLcdDataProperty property, Object value) {
    // Every typed write throws, so the values change only through geometry edits.
    throw new IllegalArgumentException("Can't set value of " + property);
  }

  public void setValue(String propertyPath, Object value) {
    DataObjects.setValueByName(this, propertyPath, value);
  }

  public boolean hasValue(TLcdDataProperty property) {
    return DataObjects.hasValue(this, property);
  }

  public boolean hasValue(String propertyPath) {
    return DataObjects.hasValueByName(this, propertyPath);
  }

  @Override
  public void computePointSFCT(double v, x point3D) {
    // Curve queries do not modify the geometry, so they trigger no recompute.
    this.polyline.computePointSFCT(v, point3D);
  }

  @Override
  public com.luciad.shape.ILcdPoint getEndPoint() {
    return this.polyline.getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return this.polyline.getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    // RulerDecorator.getInterpolation reads this value to pick its arrow-angle branch.
    return this.polyline.getInterpolation();
  }

  @Override
  public double getLength2D(double v, double v1) {
    return this.polyline.getLength2D(v, v1);
  }

  @Override
  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint point, com.luciad.shape.ILcdPoint point1) {
    return this.polyline.getLineSegmentIntersectionCount(point, point1);
  }

  @Override
  public com.luciad.shape.ILcdPoint getStartPoint() {
    return this.polyline.getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return this.polyline.getStartTangent2D();
  }

  @Override
  public double getTangent2D(double v) {
    return this.polyline.getTangent2D(v);
  }
}
