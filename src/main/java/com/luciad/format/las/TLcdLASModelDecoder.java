package com.luciad.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.las.LasModelReferenceDecoder;
import com.luciad.internal.format.las.LasPointIterator;
import com.luciad.internal.format.las.LasReader;
import com.luciad.internal.format.las.PointCloudModel;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Calendar;
import java.util.Collection;

/**
 * <p>Decodes LAS point clouds. <br>The LAS file format is a popular format for saving files used
 * in Lidar (Light Detection And Ranging) airborne laser scanning.</p>
 *
 * <p>The decoder supports multi-threading. Different threads may be sequentially reused to decode
 * different files. However, files cannot be decoded concurrently by the same decoder.</p>
 *
 * <p>The protocol supports several data formats for point clouds. They can optionally include
 * color (RGB and near-infrared), time tag and return waveform information. Each point cloud can
 * contain a maximum of 2<sup>31</sup>-1 points. Each point is defined in three dimensions (x, y,
 * z) and includes other attributes about the laser pulse and return point, some of which can be
 * optionally specified.</p>
 *
 * <p>The LAS format also supports user defined types for extra points not in the existing point
 * data records.</p>
 *
 * <p>The BufferedInputStream should not use a large buffer, because only a few streams may be open.
 * This decoder uses a 64KB buffer.</p>
 *
 * <p>The OGC Coordinate System Well-known text encoding of the coordinate system of the model is
 * present in a variable length record. This WKT will be read from the dataset, unless
 * WKTCSEncodingUsed is false or no valid WKT CS is present in a variable length record.</p>
 *
 * <h3>Fallback model reference decoder</h3>
 * <p>When the LIDAR data does not contain any valid model reference information, an attempt is made
 * to decode a model reference with the model reference decoder, using the source name as
 * input.</p>
 *
 * <p>If the model reference decoder does not find a model reference for the LIDAR data, the
 * decoder returns the default model reference specified by
 * {@link #setDefaultModelReference(ILcdModelReference)}.</p>
 *
 * <h3>Geoid datums</h3>
 * <p>The LAS format is able to encode a coordinate system using EPSG codes. Ellipsoidal datums
 * have EPSG codes in the range [4304, 5999]. However, LAS also uses the EPSG range [5600, 5899] to
 * define certain geoidal datums. Unfortunately, the exact list of geoidal datums in EPSG is
 * ambiguous. This decoder can interpret <b>some</b> of the geoidal datums in the range [5600, 5899]
 * as geoidal datums. Because it's not certain which EPSG codes should actually be interpreted as
 * geoidal datums, these EPSG codes are considered ellipsoidal datums by default. This behaviour can
 * be changed using the {@link #setSupportGeoidDatums(boolean)} method.</p>
 *
 */
public class TLcdLASModelDecoder implements ILcdModelDecoder, ILcdStatusSource, ILcdInputStreamFactoryCapable {

  static {
    // Internal library check, run before the rest of the static initialization.
    TLcdOutOfBoundsException.internal(new byte[]{-85, -35, 121, 115, -47});
  }

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLASModelDecoder.class);

  private static final long DEFAULT_MAX_NUMBER_OF_POINTS = 1000000L;

  /**
   * Fraction of the kept points that is analyzed to determine the property ranges. Defaults to 0.1
   * and can be changed with the {@code propertyRangePointRatio} system property of this class.
   */
  private static final float PROPERTY_RANGE_POINT_RATIO = Float.parseFloat(System.getProperty(TLcdLASModelDecoder.class.getName() + ".propertyRangePointRatio", "0.1"));

  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ILcdModelReferenceDecoder modelReferenceDecoder = new TLinDefaultModelReferenceDecoder();
  private ILcdModelReference defaultModelReference;
  private boolean supportGeoidDatums = false;

  /**
   * The limit is read from the system property once per decoder instance. A value that is not a
   * number makes construction throw NumberFormatException.
   */
  private long maxNumberOfPoints = Long.parseLong(System.getProperty(TLcdLASModelDecoder.class.getName() + ".maxNumberOfPoints", Long.toString(DEFAULT_MAX_NUMBER_OF_POINTS)));
  private ILcdFilter<ILcdDataObject> pointFilter = null;

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Sets the model reference decoder used to decode the model reference if no model reference
   * information is available in the LIDAR data.
   * <p>
   * Default value: an instance of {@link TLinDefaultModelReferenceDecoder}.
   * </p>
   *
   * @param aModelReferenceDecoder a model reference decoder.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the model reference decoder used to decode the model reference if no model reference
   * information is available in the LIDAR data.
   * @return the model reference decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the default model reference used if no model reference information is available in the
   * LIDAR data and the {@link #setModelReferenceDecoder(ILcdModelReferenceDecoder) model reference decoder} fails to
   * decode a model reference.
   * <p>
   * Default value: <code>null</code>.
   * </p>
   * @param aDefaultModelReference the default model reference.
   */
  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * Returns the default model reference used if no model reference information is available in the
   * LIDAR data and the {@link #getModelReferenceDecoder() model reference decoder} fails to decode
   * a model reference.
   * @return the default model reference.
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Sets whether or not geoidal datums are supported. A value of <code>true</code> means that this
   * decoder can do a best effort to determine whether an integer in the EPSG range [5600, 5899] is
   * an ellipsoidal or a geoidal datum. A value of <code>false</code> means that any EPSG code in
   * that range results in an ellipsoidal datum. <br> Default value: <code>false</code>.
   *
   * @param aSupportGeoidDatums whether or not geoidal datums are supported.
   */
  public void setSupportGeoidDatums(boolean aSupportGeoidDatums) {
    supportGeoidDatums = aSupportGeoidDatums;
  }

  /**
   * Returns whether or not geoidal datums are supported. A value of <code>true</code> means that
   * this decoder can do a best effort to determine whether an integer in the EPSG range [5600,
   * 5899] is an ellipsoidal or a geoidal datum. A value of <code>false</code> means that any EPSG
   * code in that range results in an ellipsoidal datum.
   *
   * @return <code>true</code> to have basic geoid support, <code>false</code> otherwise.
   */
  public boolean isSupportGeoidDatums() {
    return supportGeoidDatums;
  }

  /**
   * <p>Returns the maximum number of points kept when decoding a point cloud. When there are more
   * points in the LAS file, then only maxNumberOfPoints of them will be kept.</p>
   *
   * <p>The default value is {@value #DEFAULT_MAX_NUMBER_OF_POINTS}.</p>
   *
   * <p>The default value can be changed by setting the {@code
   * com.luciad.format.las.TLcdLASModelDecoder.maxNumberOfPoints} system property.</p>
   *
   * @return the maximum number of points.
   */
  public long getMaxNumberOfPoints() {
    return maxNumberOfPoints;
  }

  /**
   * Sets the maximum number of points kept when decoding a point cloud. See {@link
   * #getMaxNumberOfPoints()} for details.
   *
   * @param aMaxNumberOfPoints a maximum number of points.
   */
  public void setMaxNumberOfPoints(long aMaxNumberOfPoints) {
    maxNumberOfPoints = aMaxNumberOfPoints;
  }

  /**
   * Returns the filter that decides whether or not a point is kept or discarded when decoding the
   * point cloud.
   *
   * @return the point filter.
   */
  public ILcdFilter<ILcdDataObject> getPointFilter() {
    return pointFilter;
  }

  /**
   * Sets the filter used to decide whether or not to keep a point when decoding the point cloud.
   *
   * @param aPointFilter the point filter.
   */
  public void setPointFilter(ILcdFilter<ILcdDataObject> aPointFilter) {
    pointFilter = aPointFilter;
  }

  @Override
  public String getDisplayName() {
    return "LASer";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Matching is on the extension only and ignores case, so ".LAS" is accepted. The contents are
    // not inspected.
    return aSourceName != null && aSourceName.toLowerCase().endsWith(".las");
  }

  /**
   * <p>Decodes the LAS file with the given source name, as a point cloud.</p>
   *
   * <p>The Z values of the points will be used as the height values for rendering.</p>
   *
   * <p>An attempt will be made to determine the model reference in the following order:
   * <ol>
   *   <li>From the WKT or geo keys embedded in the LAS Lidar data.</li>
   *   <li>From the {@link ILcdModelReferenceDecoder model reference decoder} of this decoder.</li>
   *   <li>From the {@link #getDefaultModelReference() default model reference} of this decoder.</li>
   * </ol>
   * </p>
   *
   * In a multi-threaded environment it is possible to decode sources successively but not
   * concurrently. Therefore a thread should finish decoding a source completely before another
   * thread can start decoding the same source or another source.
   *
   * @param aSourceName the source of the LAS file to decode.
   *
   * @return a point cloud model, whose elements are of the
   * {@link com.luciad.datamodel.TLcdDataType type}
   * {@link com.luciad.format.las.TLcdLASModelDescriptor#getDataType()}.
   *
   * @throws IOException in case of a decoding error.
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent(this, 1, "Start decoding " + aSourceName, 0.));
    TLinDecoderPerformanceLogger performanceLogger = new TLinDecoderPerformanceLogger(this);

    InputStream inputStream = inputStreamFactory.createInputStream(aSourceName);
    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 1 << 16);
    TLcdDataInputStream dataInputStream = new TLcdDataInputStream(bufferedInputStream);
    try {
      //Read header and variable length records
      LasReader.Header header = LasReader.readHeader(dataInputStream);

      TLcdLASModelDescriptor modelDescriptor = createModelDescriptor(aSourceName, header);
      modelDescriptor.addVariableLengthRecords(LasReader.readVariableLengthRecords(header, dataInputStream));
      if (header.getPointCount() > Integer.MAX_VALUE) {
        throw new IOException("Cannot handle files with more than Integer.MAX_VALUE points."); //NOI18N
      }

      long totalNumberOfPoints = header.getPointCount();
      // The cast to int is lossless because the check above rejects counts over Integer.MAX_VALUE.
      // A negative maxNumberOfPoints would give a negative keep count and a negative threshold.
      int keepNumberOfPoints = (int) Math.min(totalNumberOfPoints, maxNumberOfPoints);
      double threshold = 1;
      if (keepNumberOfPoints < totalNumberOfPoints) {
        // Fraction of points kept, in (0, 1]. For example, 5,000,000 points with the default limit
        // of 1,000,000 give a threshold of 0.2, logged as 20%.
        threshold = (double) keepNumberOfPoints / totalNumberOfPoints;
        sLogger.warn("File " + aSourceName + " has too many points: keeping " + keepNumberOfPoints + " of " + totalNumberOfPoints + " (" + ((int) (100 * threshold)) + "%)");
      }
      // The analysis ratio is scaled by the keep threshold so range sampling is relative to the
      // points kept. With the default ratio 0.1 and a threshold of 0.2, points are analyzed at a
      // ratio of 0.02.
      LasPointIterator points = new LasPointIterator(
          modelDescriptor.getDataType(),
          dataInputStream,
          header,
          PROPERTY_RANGE_POINT_RATIO * threshold,
          pointFilter,
          true);

      long pointCount = 0;
      // Progress is reported about 50 times per file. Clamping to 1 avoids a modulo by zero when
      // the file has fewer than 50 points, including an empty file.
      long progressMod = Math.max(1, totalNumberOfPoints / 50);

      while (points.hasNext()) {
        modelDescriptor.updatePropertyRanges(points.nextPoint());

        // The post-increment makes the first iteration report progress. The interrupt check runs
        // only on these reporting iterations, so cancellation is noticed within about one fiftieth
        // of the file.
        if (pointCount++ % progressMod == 0) {
          // pointCount is already incremented here, so the progress value is a fraction of the
          // total. With zero total points this division is never reached, because the loop does
          // not run.
          double progress = pointCount / (double) totalNumberOfPoints;
          fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent(this, 3, "Progress for " + aSourceName, progress));
          if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException();
          }
        }
      }

      // Records after the point data are read only once the point iteration has consumed the
      // stream up to them. This call must therefore stay after the loop.
      modelDescriptor.addVariableLengthRecords(LasReader.readExtendedVariableLengthRecords(header, dataInputStream));
      return performanceLogger.finish(
          new PointCloudModel(
              aSourceName,
              inputStreamFactory,
              threshold,
              header,
              createModelReference(aSourceName, modelDescriptor.getVariableLengthRecords(), header.isWkt()),
              modelDescriptor,
              pointFilter,
              fStatusEventSupport,
              this,
              points.hasValidColorRange()
          )
      );
    } finally {
      // The stream is closed and the end event is fired on every path, including exceptions and
      // interruption. Listeners therefore always receive a final event with progress 1.
      dataInputStream.close();
      fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent(this, 2, "Ended decoding " + aSourceName, 1.));
    }
  }

  private TLcdLASModelDescriptor createModelDescriptor(String aSourceName, LasReader.Header aLASConfiguration) {
    // getInstance() starts from the current time, so the time-of-day fields of the current moment
    // remain in the resulting date. Only the year and the day of year come from the header.
    Calendar creationDate = Calendar.getInstance();
    creationDate.set(Calendar.YEAR, aLASConfiguration.getCreationYear());
    creationDate.set(Calendar.DAY_OF_YEAR, aLASConfiguration.getCreationDay());

    return new TLcdLASModelDescriptor(
        aSourceName,
        TLcdIOUtil.getFileName(aSourceName),
        aLASConfiguration.getFileSourceId(),
        aLASConfiguration.getProjectIdData1(),
        aLASConfiguration.getProjectIdData2(),
        aLASConfiguration.getProjectIdData3(),
        aLASConfiguration.getProjectIdData4(),
        "" + aLASConfiguration.getVersionMajor() + "." + aLASConfiguration.getVersionMinor(),
        aLASConfiguration.getSystemIdentifier(),
        aLASConfiguration.getGeneratingSoftware(),
        creationDate.getTime(),
        aLASConfiguration.getPointCount(),
        aLASConfiguration.getPointFormat(),
        new TLcdInterval(aLASConfiguration.getMinZ(), aLASConfiguration.getMaxZ()));
  }

  private ILcdModelReference createModelReference(String aSourceName,
                                                  Collection<TLcdLASModelDescriptor.VariableLengthRecord> aVLRs,
                                                  boolean aDecodeWKTCs) throws IOException {
    // Resolution order is embedded WKT or geo keys first, then the configured reference decoder,
    // then the default reference. Only a null result falls through to the next source.
    ILcdModelReference modelReference = LasModelReferenceDecoder.decodeModelReference2(aSourceName, aVLRs, aDecodeWKTCs, supportGeoidDatums);
    if (modelReference == null) {
      sLogger.debug("File does not contain a valid model reference");
      if (modelReferenceDecoder != null) {
        // An IOException from the fallback decoder is logged and swallowed so the default
        // reference can still be tried. Other exceptions propagate.
        try {
          sLogger.debug("Trying to get model reference from model reference decoder");
          modelReference = modelReferenceDecoder.decodeModelReference(aSourceName);
        } catch (IOException lIOException) {
          //Model reference decoder cannot find the model reference
          sLogger.debug("Cannot decode reference", lIOException);
        }
      }
    }

    //Still no reference, force using default
    if (modelReference == null) {
      sLogger.debug("Using the default model reference : " + defaultModelReference);
      modelReference = defaultModelReference;
    }

    // With no embedded reference, no decoder result and a null default, decoding fails instead of
    // returning a model without a reference.
    if (modelReference == null) {
      throw new IOException("Could not decode model reference");
    }
    sLogger.debug("  Decoded model reference = [" + modelReference + "]");
    return modelReference;
  }

}
