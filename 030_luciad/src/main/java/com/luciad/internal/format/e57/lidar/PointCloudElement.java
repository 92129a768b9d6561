package com.luciad.internal.format.e57.lidar;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.e57.reader.E57PointCloud;
import com.luciad.internal.format.e57.reader.E57Reader;
import com.luciad.internal.view.render.pointcloud.data.PointDataObject;
import com.luciad.internal.view.render.pointcloud.data.PointSet;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point3D;
import com.luciad.shape.shape3D.MutablePoint3D;
import com.luciad.util.Filter;
import com.luciad.util.NumericRange;
import com.luciad.util.ProgressFactory;
import com.luciad.util.StatusSupport;
import com.luciad.util.ILcdInterval;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.hiranabe.vecmath.Point3d;

/**
 * One scan of an E57 file exposed as a point set. Every iteration reopens the file by path.
 */
public class PointCloudElement implements PointSet {

  private final String filePath;

  private final int scanIndex;

  final E57PointCloud scanHeader;
  private final long maxPointCount;
  private final Filter<ILcdDataObject> dataObjectSink;
  private final StatusSupport<TLinE57PointCloudModelDecoder> statusEventSource;
  private final TLinE57PointCloudModelDecoder modelDecoder;
  private final ILcdBounds bounds;
  private final TLcdDataType pointDataType;
  private final Map<TLcdDataProperty, NumericRange> propertyAccessors;

  /**
   * Create a PointCloudElement.
   *
   * @param filePath           Path of the e57 file this element belongs to.
   * @param scanIndex          Index of the point cloud in the file.
   * @param scanHeader         Header which describes the point cloud.
   * @param maxPointCount      Max number of points read.
   * @param pointDataType      DataType of underlying points.
   * @param propertyAccessors  Ranges of the point properties
   * @param statusEventSource  EventSource to fire decoding events
   * @param modelDecoder       Source of the decoding events
   * @param bounds             Bounds of the element
   * @param dataObjectSink     A sink for objects
   */
  public PointCloudElement(String filePath, int scanIndex, E57PointCloud scanHeader, long maxPointCount, TLcdDataType pointDataType, Map<TLcdDataProperty, NumericRange> propertyAccessors, StatusSupport<TLinE57PointCloudModelDecoder> statusEventSource, TLinE57PointCloudModelDecoder modelDecoder, ILcdBounds bounds,
              Filter<ILcdDataObject> dataObjectSink) {
    this.filePath = filePath;
    this.scanIndex = scanIndex;
    this.scanHeader = scanHeader;
    this.maxPointCount = maxPointCount;
    this.pointDataType = pointDataType;
    this.propertyAccessors = propertyAccessors;
    this.dataObjectSink = dataObjectSink;
    this.statusEventSource = statusEventSource;
    this.modelDecoder = modelDecoder;
    this.bounds = bounds;
  }

  /**
   * Return the maximum number of points that can be present in an iterator.
   *
   * @return the smaller of the point count of the scan and the maximum point count
   */
  public long getPointCount() {
    return Math.min(scanHeader.pointCount, maxPointCount);
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public TLcdDataType getDataType() {
    return pointDataType;
  }

  public E57PointCloud getScanHeader() {
    return scanHeader;
  }

  public ILcdInterval getPropertyFunction(TLcdDataProperty property) {
    // Returns null for a property with no entry in the map.
    return propertyAccessors.get(property);
  }

  public Iterator<PointDataObject> iterator() {
    try {
      // Each call opens a new E57Reader, so iterations are independent. The returned iterator
      // closes the reader once hasNext returns false.
      fireStatus(1, "Start decoding", 0);

      TLcdDataType dataType = getDataType();
      E57Reader stream = new E57Reader(filePath);
      LidarPointIterator decoder = new LidarPointIterator(dataType, stream, this.scanIndex, scanHeader, maxPointCount, dataObjectSink);
      return createIterator(stream, decoder);
    } catch (IOException e) {
      // An IOException is reported as a failure status with progress 1 and rethrown unchecked.
      fireStatus(2, "Failed decoding", 1);
      throw new IllegalStateException(e);
    }
  }


  final void fireStatus(int type, String detail, double progress) {
    // A space and the file path are appended to the detail, e.g. "Start decoding" followed by the
    // path.
    statusEventSource.fireStatusEvent(new ProgressFactory(modelDecoder, type, detail + " " + this.filePath, progress));
  }

  /**
   * Retrieved the first point of the cloud.
   *
   * @return the point
   * @throws IOException if an error occurs.
   */
  public Point3D readFirstPoint() throws IOException {
    // Uses its own reader and iterator, independent of any iteration in progress.
    LidarPointIterator it = new LidarPointIterator(getDataType(), new E57Reader(filePath), this.scanIndex, this.scanHeader, this.maxPointCount, this.dataObjectSink);
    Point3d point = new Point3d();
    it.transformPoint(point);
    return new MutablePoint3D(point.x, point.y, point.z);
  }

  private Iterator<PointDataObject> createIterator(E57Reader stream, LidarPointIterator decoder) {
    return new E57PointIterator(this, decoder, stream);
  }

}
