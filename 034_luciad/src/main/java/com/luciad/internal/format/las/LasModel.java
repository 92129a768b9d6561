/*
 * Presents one LAS or LAZ file as a point cloud model whose single element is the model itself,
 * with bounds and data type taken from the parsed header and the model descriptor. Each call to
 * iterator reopens the file through the stream factory and picks the LASzip or plain point reader
 * from the header. It wraps that reader in LasPointIterator2, which reports progress through
 * fireProgress and closes the stream once the reader has no more points.
 */
package com.luciad.internal.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.las.LasPointModel;
import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.internal.model.ModelMetadataFunctions;
import com.luciad.internal.view.render.pointcloud.data.PointRecord;
import com.luciad.internal.view.render.pointcloud.data.PointSource;
import com.luciad.io.ExtendedDataInputStream;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.BaseModel;
import com.luciad.model.DataCategory;
import com.luciad.model.ModelMetadataSource;
import com.luciad.model.ModelSourceInfo;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ComponentVerifier;
import com.luciad.util.InstanceProvider;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.ILcdInterval;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;

public class LasModel extends BaseModel implements PointSource {

  private final String fileName;
  private final ILcdInputStreamFactory inputStreamFactory;
  private final long maxPoints;
  /**
   * Package-private because LasPointIterator2 reads the point count from it to scale progress.
   */
  final LasHeader header;
  private final ILcdBounds bounds;
  private final InstanceProvider<ILcdDataObject> dataObjects;
  private final StatusEventSupport statusEventFirer;
  private final TLcdLASModelDecoder model;
  private final boolean withAttributes;

  static {
    ComponentVerifier.verify(new byte[]{-117, -9, 89, 109, -17, 105, 93, 31, -83});
  }

  public LasModel(
      String pFileName,
      ILcdInputStreamFactory pInputStreamFactory,
      long pMaxPoints,
      LasHeader pHeader,
      ModelMetadataSource pModelMetadata,
      LasPointModel pModelDescriptor,
      InstanceProvider<ILcdDataObject> pDataObjects,
      StatusEventSupport pStatusEventFirer,
      TLcdLASModelDecoder pModel,
      boolean pWithAttributes) {
    fileName = pFileName;
    inputStreamFactory = pInputStreamFactory;
    maxPoints = pMaxPoints;
    header = pHeader;
    dataObjects = pDataObjects;
    statusEventFirer = pStatusEventFirer;
    model = pModel;
    withAttributes = pWithAttributes;
    setModelDescriptor(pModelDescriptor);
    setModelReference(pModelMetadata.getModelReference());

    // The metadata function lists the model source info, or a single null entry when the metadata
    // source has none.
    setModelMetadataFunction(
        ModelMetadataFunctions.create(
            "application/octet-stream", DataCategory.POINT_CLOUD,
            new ModelSourceInfo[]{(ModelSourceInfo) pModelMetadata.getSourceInfo().orElse(null)}));
    // Bounds are computed once here from the header extents, so a later change of model reference
    // does not update them.
    bounds = pHeader.toBounds(pModelMetadata.getModelReference());
  }

  /**
   * Caps the header count at maxPoints: 2,000,000 records with a limit of 1,000,000 report
   * 1,000,000.
   */
  public long getPointCount() {
    return Math.min(header.getNumberOfPointRecords(), maxPoints);
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Enumerates the model itself once, as its only element.
   */
  public Enumeration elements() {
    return new SingleElementEnumeration(this);
  }

  public TLcdDataType getDataType() {
    return ((LasPointModel) getModelDescriptor()).getDataType();
  }

  public ILcdInterval getPropertyInfo(TLcdDataProperty pDataProperty) {
    return ((LasPointModel) getModelDescriptor()).createStyle(pDataProperty);
  }

  /**
   * Opens a new stream on every call, so iterations are independent; each stream is closed only
   * when the returned iterator's hasNext reports false.
   */
  public Iterator<PointRecord> iterator() {
    try {
      fireProgress(1, "Start decoding", 0.0);
      TLcdDataType dataType = ((LasPointModel) getModelDescriptor()).getDataType();
      InputStream stream = inputStreamFactory.createInputStream(fileName);
      BufferedInputStream bufferedStream = new BufferedInputStream(stream, BUFFER_SIZE);
      ExtendedDataInputStream inputStream = new ExtendedDataInputStream(bufferedStream);

      LasPointIterator reader;
      // The LASzip reader gets the buffered stream, and the plain reader gets the data stream that
      // wraps it.
      if(header.hasLaszipData()){
        reader = new LazPointReader(dataType, bufferedStream, header, maxPoints, dataObjects, withAttributes, false);
      } else {
        reader = new LasPointReader(dataType, inputStream, header, maxPoints, dataObjects, withAttributes, false);
      }

      return createIterator(stream, reader);
    } catch (IOException ex) {
      // Iterator cannot throw checked exceptions, so the failure event is fired and the
      // IOException is wrapped.
      fireProgress(2, "Failed decoding", 1.0);
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Every event uses the decoder as its source and appends the file name to the message.
   */
  final void fireProgress(int pEventType, String pMessage, double pProgress) {
    statusEventFirer.fireStatusEvent(new StatusEvent(model, pEventType, pMessage + " " + fileName, pProgress));
  }

  private Iterator<PointRecord> createIterator(InputStream pStream, final LasPointIterator pLasPointIterator) {
    return new LasPointIterator2(this, pLasPointIterator, pStream);
  }

  private static final int BUFFER_SIZE = 64 * 1024; // 64 KB
}
