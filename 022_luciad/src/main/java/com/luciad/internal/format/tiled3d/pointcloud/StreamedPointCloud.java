/*
 * Point cloud that keeps none of its points in memory: it holds the count read from the file
 * header and the factory and file name needed to reopen the file. Every iterator call starts a
 * fresh StreamedPointIterator over the file, so each pass reads from disk again.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.rendering.pointcloud.model.CloudPoint;
import com.luciad.internal.view.rendering.pointcloud.model.PointCloud;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;

import java.io.IOException;
import java.util.Iterator;

class StreamedPointCloud implements PointCloud {

  final PointCloudCodec codec;
  final long pointCount;
  final ILcdInputStreamFactory streamFactory;
  final String fileName;

  StreamedPointCloud(PointCloudCodec codec, long pointCount, ILcdInputStreamFactory streamFactory, String fileName) {
    this.codec = codec;
    this.pointCount = pointCount;
    this.streamFactory = streamFactory;
    this.fileName = fileName;
  }

  @Override
  public long getPointCount() {
    return pointCount;
  }

  @Override
  public TLcdDataType getDataType() {
    return codec.dataType;
  }

  @Override
  public ILcdInterval getRange(TLcdDataProperty aTLcdDataProperty) {
    // Ranges would need a full pass over the file, so this query is not supported.
    throw new UnsupportedOperationException("This implementation does not store ranges for efficiency reasons");
  }

  @Override
  public Iterator<CloudPoint> iterator() {
    // Iterable.iterator cannot throw checked exceptions, so a failure to open the file surfaces as
    // a RuntimeException.
    try {
      return new StreamedPointIterator(codec, streamFactory, fileName);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }
}
