package com.luciad.internal.format.e57.lidar;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.e57.reader.E57PointCloud;
import com.luciad.internal.format.e57.reader.E57Reader;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.hiranabe.vecmath.Point3d;

/**
 * One scan of an E57 file exposed as a point set. Every iteration reopens the file by path.
 */
public class PointCloudElement implements ILinPointCloud {

  private final String filePath;

  private final int scanIndex;

  final E57PointCloud scanHeader;
  private final long maxPointCount;
  private final ILcdFilter<ILcdDataObject> dataObjectSink;
  private final TLcdStatusEventSupport statusEventSource;
  private final TLinE57PointCloudModelDecoder modelDecoder;
  private final ILcdBounds bounds;
  private final TLcdDataType pointDataType;
  private final Map<TLcdDataProperty, TLcdInterval> propertyAccessors;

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
  public PointCloudElement(String filePath, int scanIndex, E57PointCloud scanHeader, long maxPointCount, TLcdDataType pointDataType, Map<TLcdDataProperty, TLcdInterval> propertyAccessors, TLcdStatusEventSupport statusEventSource, TLinE57PointCloudModelDecoder modelDecoder, ILcdBounds bounds,
              ILcdFilter<ILcdDataObject> dataObjectSink) {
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

  @Override
  public int size() {
    return (int) getPointCount();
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

  public ILcdInterval getPropertyRange(TLcdDataProperty property) {
    // Returns null for a property with no entry in the map.
    return propertyAccessors.get(property);
  }

  public Iterator<Point> iterator() {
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
    statusEventSource.fireStatusEvent(new TLcdStatusEvent(modelDecoder, type, detail + " " + this.filePath, progress));
  }

  /**
   * Retrieved the first point of the cloud.
   *
   * @return the point
   * @throws IOException if an error occurs.
   */
  public ILcdPoint readFirstPoint() throws IOException {
    // Uses its own reader and iterator, independent of any iteration in progress.
    E57Reader reader = new E57Reader(filePath);
    try {
      LidarPointIterator it = new LidarPointIterator(getDataType(), reader, this.scanIndex, this.scanHeader, this.maxPointCount, this.dataObjectSink);
      Point3d point = new Point3d();
      it.transformPoint(point);
      return new TLcdXYZPoint(point.x, point.y, point.z);
    } finally {
      reader.close();
    }
  }

  private Iterator createIterator(E57Reader stream, LidarPointIterator decoder) {
    return new E57PointIterator(this, decoder, stream);
  }

}
