package com.luciad.format.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.util.TLinIOUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes a DEM file into a bounds-indexed model that holds one image element. The image wraps a
 * single-tile raster of signed 16-bit terrain heights in metres, and -32767 marks missing samples.
 */
public class TLcdDEMModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  public static final String DEFAULT_DISPLAY_NAME = "DEM";
  public static final String DEFAULT_EXTENSION = ".dem";

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDEMModelDecoder.class);

  /**
   * This buffer is shared by every tile that this decoder creates. The no-argument constructor
   * uses the shared buffer instance.
   */
  private ILcdBuffer fBuffer;
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ColorModel fColorModel;
  /**
   * This is false unless it is set, so by default the horizontal datum code alone selects the
   * datum.
   */
  private boolean supportGeoidDatums;

  public TLcdDEMModelDecoder() {
    this(TLcdSharedBuffer.getBufferInstance());
  }

  /**
   * Creates a new DEM model decoder that is using the given buffer.
   *
   * @param aBuffer A buffer implementation for retrieving tile-data from the source.
   */
  public TLcdDEMModelDecoder(ILcdBuffer aBuffer) {
    fBuffer = aBuffer;
  }

  /**
   * Set an <code>ILcdInputStreamFactory</code> that will be used to create
   * the <code>InputStream</code>.
   * <p/>
   * If no <code>ILcdInputStreamFactory</code> is set, an instance of
   * <code>TLcdInputStreamFactory</code> will be used.
   *
   * @param aInputStreamFactory the factory to use for creating input
   *                            streams.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the <code>ILcdInputStreamFactory</code> used to create the
   * <code>InputStream</code> from the source.
   *
   * @return the <code>ILcdInputStreamFactory</code> used to create the
   *         <code>InputStream</code> from the source.
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * <p>Use this to set a color model for the raster of the decoded DEM model.</p>
   *
   * @param aColorModel a custom color model to visualize the DEM data
   */
  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Use this to enable support for geoid vertical datums in the decoded DEM model.
   * <p/>
   * If not configured, the default vertical datums will be used for all reference systems.
   */
  public void setSupportGeoidDatums(boolean aSupportGeoidDatums) {
    supportGeoidDatums = aSupportGeoidDatums;
  }

  /**
   * Indicates whether support for geoid vertical datums is enabled.
   * Note that by default this is false.
   *
   * @return whether support for geoid vertical datums is enabled
   * @see #setSupportGeoidDatums(boolean)
   */
  public boolean isSupportGeoidDatums() {
    return supportGeoidDatums;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aString) {
    // The match is case-insensitive and covers plain, gzip and zip sources. Any other name is
    // rejected before it is opened.
    return TLcdStringUtil.endsWithIgnoreCase(aString, ".dem") ||
           TLcdStringUtil.endsWithIgnoreCase(aString, ".dem.gz")
           || TLcdStringUtil.endsWithIgnoreCase(aString, ".dem.zip");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // The model is passed through finish() so that the logger records it before it is returned.
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    // Open input stream for reading the file.
    InputStream stream = inputStreamFactory.createInputStream(aSourceName);

    // Use custom input stream.
    TLcdDEMInputStream input_stream = new TLcdDEMInputStream(new BufferedInputStream(stream));

    try {
      // Any close failure is swallowed, so it cannot replace either the model that is returned or
      // the exception being thrown.
      try (Closeable closeable = TLinIOUtil.makeQuietlyCloseable(input_stream)) {
        return performance_logger.finish(createModel(aSourceName, input_stream));
      }
    } catch (Exception ex) {
      // Every failure, including unchecked ones such as NumberFormatException or an unsupported
      // reference system code, is wrapped as an IOException. The source name and the original
      // cause are kept.
      throw (IOException) new IOException("Can't read DEM file [" + aSourceName + "]"+ " (" + ex.getMessage() + ")").initCause(ex);
    }
  }

  /**
   * Creates and returns an <code>ILcdModel</code> instance
   * for the specified DEM file.
   *
   * @param aFullPathFileName the file name of the DEM file on disk.
   * @param aIn               the stream used for reading the file.
   * @return an <code>ILcdModel</code> instance.
   */
  private ILcdModel createModel(String aFullPathFileName, TLcdDEMInputStream aIn) throws IOException, NumberFormatException {
    // Read A type record.
    TLcdDEMTileDecoder.TypeARecord recordA = TLcdDEMTileDecoder.decodeTypeARecord(aIn.readLogicalRecord());

    // Read the profiles index, which contains all profile offsets and all profile indices.
    TLcdDEMProfileIndex profileIndex = readProfileIndex(aIn, recordA);

    // /////////////////////////////////////////////////////////////////// //
    // ///////////////////////// INSTANTIATE RASTER ////////////////////// //
    ILcdTile tile = new TLcdDEMTile(aFullPathFileName, fBuffer, recordA, profileIndex);

    // The value -32767 must stay equal to the no-data value given to the buffered tile, and to the
    // default used in the band semantics below.
    ILcdRaster raster = new TLcdSingleTileRaster(recordA.bounds, tile, -32767, fColorModel);

    // /////////////////////////////////////////////////////////////////// //
    // /////////////////// DEFINE RASTER MODEL PROPERTIES /////////////// //
    // Create the model and set the model descriptor and the
    // model reference.
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();

    TLcdDEMModelDescriptor model_descriptor = new TLcdDEMModelDescriptor(aFullPathFileName, recordA.name);
    model_descriptor.setMaximumElevation(recordA.maxElevation);
    model_descriptor.setMinimumElevation(recordA.minElevation);

    model.setModelDescriptor(model_descriptor);

    // Create and set a compatible model reference.
    ILcdModelReference modelReference = createModelReference(recordA.referenceSystemCode, recordA.utmZoneCode, recordA.horizontalDatumCode, recordA.verticalDatumCode);
    // The same reference is given to the image builder, so the model and its image always agree on
    // the reference.
    model.setModelReference(modelReference);

    // /////////////////////////////////////////////////////////////////// //
    // ////////////////////////// ADD RASTER TO MODEL ///////////////////// //
    List<ALcdBandSemantics> semantics = TLinImageSemanticsUtil.createSemantics(TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE,
                                                                               ALcdBandSemantics.DataType.SIGNED_SHORT,
                                                                               raster.getDefaultValue());

    TLinImageAdapterBuilder imageBuilder = TLinImageAdapterBuilder.newBuilder(modelReference)
        .semantics(semantics)
        .samplingMode(ELcdImageSamplingMode.POINT);
    imageBuilder.raster(raster);

    // The second argument is passed as-is to addElement.
    model.addElement(imageBuilder.build(), 2);

    return model;
  }

  private TLcdDEMProfileIndex readProfileIndex(TLcdDEMInputStream aIn, TLcdDEMTileDecoder.TypeARecord aRecordA) throws IOException {
    // The product is computed in long so that it cannot overflow int before the check. For
    // example, 70000 x 70000 = 4.9e9, which exceeds Integer.MAX_VALUE and is rejected.
    long profileCount = (long) aRecordA.nbProfileRows * aRecordA.nbProfileCols;
    if (aRecordA.nbProfileRows < 0 || aRecordA.nbProfileCols < 0 || profileCount > Integer.MAX_VALUE) {
      throw new IOException("Invalid number of profiles [" + aRecordA.nbProfileRows + " x " + aRecordA.nbProfileCols + "]");
    }
    // The arrays hold exactly nbProfiles slots only once they have grown that far. A count of zero
    // gives empty arrays, and the loop never runs.
    int nbProfiles = (int) profileCount;
    // The arrays grow as profiles are actually read from the stream.
    long[] profileOffsets = new long[Math.min(nbProfiles, 1024)];
    long[] profileIndices = new long[profileOffsets.length];
    // process each profile
    int i = 0;
    // This loops until nbProfiles real profiles have been read. A truncated stream therefore ends
    // the loop only through an exception from the reads.
    while (i < nbProfiles) {
      // The offset is taken before the header is read, so that a later seek lands at the start of
      // this B record.
      long position = aIn.getStreamPosition();
      // B-records
      int rowNumber = aIn.readI6();
      int colNumber = aIn.readI6();

      // A row or column number of zero is not a profile. The rest of that logical record is
      // skipped, and i is not advanced.
      if (rowNumber == 0 || colNumber == 0) {
        // Not a profile: move on to the next logical record without counting it.
        aIn.skipToNextLogicalRecord(1012);
        continue;
      }

      // The header fields must be read in this order. The D24 read is followed by a skip of 12
      // values of 8 bytes each, and then by the elevation data, which leaves the stream at the
      // next record.
      int height = aIn.readI6();
      int width = aIn.readI6();
      double xp = aIn.readD24();
      TLcdInputStreamUtil.skipAll(aIn, 12 * 8 );
      // height * width is computed in int, so very large header values can overflow.
      aIn.skipBRecordElevations(height * width, 880, true);

      if (i == profileOffsets.length) {
        // The capacity doubles but never exceeds nbProfiles. For example, with nbProfiles 3000 the
        // length goes from 1024 to 2048 to 3000.
        int newLength = (int) Math.min((long) nbProfiles, 2L * i);
        profileOffsets = Arrays.copyOf(profileOffsets, newLength);
        profileIndices = Arrays.copyOf(profileIndices, newLength);
      }
      profileOffsets[i] = position;
      // This is the column index of the profile, counted from xMin in steps of xResolution. For
      // example, xp 150, xMin 100 and xResolution 10 give 5. The cast truncates toward zero.
      profileIndices[i] = (int) ((xp - aRecordA.xMin) / aRecordA.xResolution);
      i++;
    }

    return new TLcdDEMProfileIndex(profileOffsets, profileIndices);
  }

  /**
   * Returns an <code>ILcdModelReference</code> that is compatible with the specified geographic coordinate reference system code.
   *
   * @param aReferenceSystemCode Reference system code.
   * @param aUTMZoneCode         UTM zone code if the reference system is UTM.
   * @return A model reference instance.
   * @throws IllegalArgumentException if the reference system code is not supported.
   */
  private ILcdModelReference createModelReference(int aReferenceSystemCode,
                                                  int aUTMZoneCode,
                                                  int aHorizontalDatumCode,
                                                  int aVerticalDatumCode) throws IllegalArgumentException {

    ILcdGeodeticDatum geodetic_datum = createGeodeticDatum(aHorizontalDatumCode, aVerticalDatumCode);

    // Code 0 gives a geodetic reference and code 1 gives a UTM grid in the given zone. Every other
    // code throws, and decode() reports that as an IOException.
    switch (aReferenceSystemCode) {
    case 0:
      // Geodetic grid.
      return new TLcdGeodeticReference(geodetic_datum);
    case 1:
      // UTM grid
      TLcdUTMGrid grid = new TLcdUTMGrid(aUTMZoneCode);
      grid.setGeodeticDatum(geodetic_datum);
      return grid;
    default:
      throw new IllegalArgumentException("Reference system code [" + aReferenceSystemCode + "] not supported");
    }
  }

  private ILcdGeodeticDatum createGeodeticDatum(int aHorizontalDatumCode, int aVerticalDatumCode) throws IllegalArgumentException {
    // A geoid datum is used only when support is enabled and the pair of codes has a mapping. In
    // every other case the horizontal datum code alone decides.
    if (supportGeoidDatums) {
      int geoid_datum_code = getGeoidDatumCode(aHorizontalDatumCode, aVerticalDatumCode);
      if (geoid_datum_code != 0) {
        TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
        return factory.createGeodeticDatum(geoid_datum_code);
      }
    }

    TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
    return factory.createGeodeticDatum(getHorizontalDatumId(aHorizontalDatumCode));
  }

  // Maps the DEM datum codes to a geoid datum code, or 0 when there is no matching geoid datum.
  private int getGeoidDatumCode(int aHorizontalDatumCode, int aVerticalDatumCode) throws IllegalArgumentException {
    // Only four vertical codes, 0 to 3, are paired with one horizontal code each. Any other
    // combination falls through and returns 0.
    switch (aVerticalDatumCode) {
    case 0:
    case 1:
      if (aHorizontalDatumCode == 3) {
        return 3;
      }
      break;
    case 2:
      if (aHorizontalDatumCode == 1) {
        return 11;
      }
      break;
    case 3:
      if (aHorizontalDatumCode == 4) {
        return 5;
      }
      break;
    }
    return 0;
  }

  // Maps the DEM horizontal datum code to a datum id of the NIMA 8350 datum factory.
  private int getHorizontalDatumId(int aHorizontalDatumCode) throws IllegalArgumentException {
    // Horizontal codes 0 and 3 map to the same id. Codes outside 0 to 4 throw.
    switch (aHorizontalDatumCode) {
    case 0:
    case 3:
      return 11;
    case 1:
      return 9;
    case 2:
      return 10;
    case 4:
      return 8;
    default:
      throw new IllegalArgumentException("Horizontal datum code [" + aHorizontalDatumCode + "] not supported");
    }
  }

}
