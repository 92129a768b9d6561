/*
 * Presents a LAS point cloud as a model whose points are decoded from the source on each call to
 * iterator, not held in memory. The constructor fixes the bounds from the header's extremes, and
 * size scales the header point count by the sampling fraction. iterator opens a fresh stream
 * through the factory and hands it to a LasPointIterator, along with the filter and the color byte
 * order. It wraps that iterator in one that fires start, progress and end status events and closes
 * the stream once no points remain. The model enumerates itself as its only element.
 */
package com.luciad.internal.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.format.las.TLcdLASModelDescriptor;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterables and an Enumeration based model, dynamically decoding the point cloud.
 */
public class PointCloudModel extends ALcdModel implements ILinPointCloud {

  private final String fSourceName;
  private final ILcdInputStreamFactory inputStreamFactory;
  private final double fraction;
  private final LasReader.Header header;
  private final ILcd3DEditableBounds bounds;
  private final ILcdFilter<ILcdDataObject> pointFilter;
  private final TLcdStatusEventSupport fStatusEventSupport;
  private final TLcdLASModelDecoder eventSource;
  private final boolean colorIsLittleEndian;

  public PointCloudModel(String aSourceName, ILcdInputStreamFactory aInputStreamFactory, double aFraction,
                         LasReader.Header aHeader, ILcdModelReference aModelReference, TLcdLASModelDescriptor aModelDescriptor, ILcdFilter<ILcdDataObject> aPointFilter, TLcdStatusEventSupport aStatusEventSupport, TLcdLASModelDecoder aEventSource, boolean aColorIsLittleEndian) {

    fSourceName = aSourceName;
    inputStreamFactory = aInputStreamFactory;
    fraction = aFraction;
    header = aHeader;
    pointFilter = aPointFilter;
    fStatusEventSupport = aStatusEventSupport;
    eventSource = aEventSource;
    colorIsLittleEndian = aColorIsLittleEndian;

    setModelDescriptor(aModelDescriptor);
    setModelReference(aModelReference);

    // Coordinate type 1 on a geographic reference selects lon/lat/height bounds, and any other
    // reference gets XYZ bounds. Including both header corners makes the bounds run from the
    // header minimum to its maximum.
    bounds = (getModelReference() instanceof ILcdGeoReference && ((ILcdGeoReference) getModelReference()).getCoordinateType() == 1) ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
    bounds.setToIncludePoint3D(header.getMinX(), header.getMinY(), header.getMinZ());
    bounds.setToIncludePoint3D(header.getMaxX(), header.getMaxY(), header.getMaxZ());
  }

  public int size() {
    // The product is truncated toward zero, so 1000 points with fraction 0.25 give 250, and with
    // fraction 0.2999 give 299.
    return (int)(header.getPointCount() * fraction);
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public TLcdDataType getDataType() {
    return ((TLcdLASModelDescriptor) getModelDescriptor()).getDataType();
  }

  @Override
  public ILcdInterval getPropertyRange(TLcdDataProperty aDataProperty) {
    return ((TLcdLASModelDescriptor) getModelDescriptor()).getPropertyRange(aDataProperty);
  }

  @Override
  public Enumeration elements() {
    // The single element is the model itself, so a caller enumerating the model's elements gets
    // the whole cloud as one object.
    return new Enumeration() {
      private boolean returned = false;
      public boolean hasMoreElements() {
        return !returned;
      }

      @SuppressWarnings("unchecked")
      public Object nextElement() {
        returned = true;
        return PointCloudModel.this;
      }
    };
  }

  @SuppressWarnings("unchecked")
  public Iterator<Point> iterator() {
    try {
      fireStatusEvent(1, "Start decoding", 0);
      TLcdLASModelDescriptor modelDescriptor = (TLcdLASModelDescriptor) getModelDescriptor();
      final TLcdDataType dataType = modelDescriptor.getDataType();
      // Each call opens a new stream, so every iterator decodes from the first point and keeps its
      // own read position.
      final InputStream inputStream = inputStreamFactory.createInputStream(fSourceName);
      // 1 << 16 gives a 65536-byte buffer.
      BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 1 << 16);
      TLcdDataInputStream dataInputStream = new TLcdDataInputStream(bufferedInputStream);
      // The unbuffered stream is passed along so the wrapper can close it when decoding ends.
      return createPointIterator(inputStream, new LasPointIterator(dataType, dataInputStream, header, fraction, pointFilter, colorIsLittleEndian));
    } catch (IOException e) {
      // The failure is reported as a status event first, then rethrown unchecked because
      // Iterator.iterator cannot declare IOException.
      fireStatusEvent(2, "Failed decoding", 1);
      throw new IllegalStateException(e);
    }
  }

  private void fireStatusEvent(int aId, String aMessage, double aProgress) {
    fStatusEventSupport.fireStatusEvent(
        new TLcdStatusEvent(eventSource, aId, aMessage + " " + fSourceName, aProgress));
  }

  private Iterator createPointIterator(final InputStream aInputStream, final LasPointIterator aIterator) {
    return new Iterator() {

      private long pointIndex = 0;
      // This gives about 50 progress events. With 1000 points the interval is 20, and Math.max
      // keeps it at least 1 so that a cloud of fewer than 50 points does not make the modulo
      // divide by zero.
      private long progressInterval = Math.max(1, PointCloudModel.this.header.getPointCount() / 50);

      @Override
      public boolean hasNext() {
        boolean hasNext = aIterator.hasNext();
        // The end event and the closing of the stream happen only when a caller sees hasNext
        // return false, so a caller that stops early leaves the stream open.
        if (!hasNext) {
          try {
            fireStatusEvent(2, "Ended decoding", 1);
            aInputStream.close();
          } catch (IOException e) {
            throw new IllegalStateException(e);
          }
        }
        return hasNext;
      }

      public ILcdDataObject nextDataObject() {
        // The test uses the index before it is incremented but reports the value after it, so the
        // first event reports progress 1/pointCount.
        if (pointIndex++ % progressInterval == 0) {
          fireStatusEvent(3, "Progress for", (double) pointIndex / PointCloudModel.this.header.getPointCount());
        }
        return aIterator.nextPoint();
      }

      @Override
      public void remove() {
        aIterator.remove();
      }

      @Override
      public Object next() {
        return nextDataObject();
      }
    };
  }
}
