package com.luciad.format.raster;

import com.luciad.band.DataType;
import com.luciad.band.PixelDomain;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.circle.GeoidDatums;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageBuilder;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.QuietCloseable;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.StreamUtils;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferPool;
import com.luciad.util.StringCase;
import com.luciad.util.service.ServiceProvider;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * A model decoder for DEM elevation files.
 * </p>
 * <p>
 * The decoder applies the data set's <em>reference system</em> as the model's
 * {@link com.luciad.model.ILcdModel#getModelReference() reference}.
 * </p>
 */
@ServiceProvider(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdDEMModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {
  private Buffer2 buffer;
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  private ColorModel colorModel;
  private boolean useDatumCorrection = GeoidDatums.isGeoidSupportEnabled();

  public static final String FILE_EXTENSION = ".dem";
  public static final String DISPLAY_NAME = "DEM";

  /**
   * Instantiates a decoder with a buffer from the <code>BufferPool</code>.
   */
  public TLcdDEMModelDecoder() {
    this(BufferPool.getBuffer());
  }

  /**
   * Instantiates a decoder with the specified buffer.
   */
  public TLcdDEMModelDecoder(Buffer2 aBuffer) {
    buffer = aBuffer;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the color model for the elevation model.
   */
  public void setColorModel(ColorModel aColorModel) {
    colorModel = aColorModel;
  }

  public ColorModel getColorModel() {
    return colorModel;
  }

  /**
   * Sets whether to correct for vertical datum.
   *
   * @see TLcdDEMModelDecoder#getUseDatumCorrection() for details.
   */
  public void setUseDatumCorrection(boolean aUseDatumCorrection) {
    useDatumCorrection = aUseDatumCorrection;
  }

  /**
   * <p>Returns whether to correct for vertical datum.</p>
   *
   * @return <code>true</code> if a vertical datum correction should be applied if available, <code>false</code> otherwise.
   */
  public boolean getUseDatumCorrection() {
    return useDatumCorrection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Checks the file extension. The extensions ".dem",
   * ".dem.gz" and ".dem.zip" are accepted.
   *
   * @return <code>true</code> as described above, <code>false</code>
   *         otherwise.
   */
  @Override
  public boolean canDecodeSource(String aSource) {
    return StringCase.endsWithIgnoreCase(aSource, FILE_EXTENSION) ||
           StringCase.endsWithIgnoreCase(aSource, FILE_EXTENSION + ".gz") ||
           StringCase.endsWithIgnoreCase(aSource, FILE_EXTENSION + ".zip");
  }

  /**
   * Decodes a DEM data set.
   *
   * @param aSource A DEM data set.
   *
   * @return The decoded data set.
   *
   * @throws IOException  If the decoder did not succeed in decoding the data
   *                      set.
   */
  @Override
  public ILcdModel decode(String aSource) throws IOException {
    DecodingMonitor monitor = new DecodingMonitor(this);
    FixedWidthReader dis = new FixedWidthReader(new BufferedInputStream(inputStreamFactory.createInputStream(aSource)));
    try (QuietCloseable __ = QuietCloseable.of(dis)) {
      return monitor.logDecodingTime(createModel(aSource, dis));
    } catch (Exception e) {
      throw new IOException("Can't read DEM file [" + aSource + "] (" + e.getMessage() + ")", e);
    }
  }

  private ILcdModel createModel(String aSource, FixedWidthReader aInput) throws IOException, NumberFormatException {
    DemHeader header = TLcdDEMTileDecoder.readHeader(aInput.readLine());
    TileIndex profiles = readProfiles(aInput, header);

    DemTileRaster tileRaster = new DemTileRaster(aSource, buffer, header, profiles, inputStreamFactory);
    RasterLevel level = new SingleTileRaster(header.bounds, tileRaster, TLcdDEMTileDecoder.NO_DATA_VALUE, colorModel);

    // Create model content
    BoundsIndexedModel model = new BoundsIndexedModel();
    DemModelDescriptor descriptor = new DemModelDescriptor(aSource, header.name);
    descriptor.setMaximumElevation(header.maxElevation);
    descriptor.setMinimumElevation(header.minElevation);
    model.setModelDescriptor(descriptor);

    ILcdModelReference reference = createReference(header.referenceSystemCode, header.utmZone, header.horizontalDatumCode, header.verticalDatumCode);
    model.setModelReference(reference);

    List semantics = RasterSemantics.createSingleBand(RasterSemantics.ELEVATION_UNIT, DataType.SIGNED_SHORT, level.getDefaultValue());
    RasterImageBuilder builder = RasterImageBuilder.forReference(reference)
                                                   .setSemantics(semantics)
                                                   .setMode(PixelDomain.POINT);
    builder.addRaster(level);
    model.addElement(builder.build(), 2);

    return model;
  }

  private TileIndex readProfiles(FixedWidthReader aFixedWidthReader, DemHeader aFile) throws IOException {
    long profileCount = (long) aFile.rows * aFile.columns;
    if (aFile.rows < 0 || aFile.columns < 0 || profileCount > Integer.MAX_VALUE) {
      throw new IOException("Invalid profile count [" + aFile.rows + " x " + aFile.columns + "]");
    }
    int n = (int) profileCount;
    // The arrays grow as profiles are read, so their size follows the actual data.
    long[] offsets = new long[Math.min(n, 1024)];
    long[] locations = new long[offsets.length];
    int i = 0;
    while (i < n) {
      if (i == offsets.length) {
        int capacity = (int) Math.min(n, 2L * offsets.length);
        offsets = Arrays.copyOf(offsets, capacity);
        locations = Arrays.copyOf(locations, capacity);
      }
      long position = aFixedWidthReader.getStreamPosition();
      int flag = aFixedWidthReader.readInt6();
      int column = aFixedWidthReader.readInt6();
      if (flag != 0 && column != 0) {
        int rowCount = aFixedWidthReader.readInt6();
        int columnCount = aFixedWidthReader.readInt6();
        double x = aFixedWidthReader.readDouble24();
        StreamUtils.skipFully(aFixedWidthReader, 96L);
        aFixedWidthReader.skipRecords(rowCount * columnCount, 880, true);
        offsets[i] = position;
        locations[i] = (int) ((x - aFile.xMin) / aFile.resolutionX);
        ++i;
      } else // skip the remainder of the record
      {
        aFixedWidthReader.skipBytes(1012);
      }
    }
    return new TileIndex(offsets, locations);
  }

  private ILcdModelReference createReference(int aReferenceSystemCode, int aUtmZone, int aHorizontalDatumCode, int aVerticalDatumCode) throws IllegalArgumentException {
    GeodeticDatum datum = createDatum(aHorizontalDatumCode, aVerticalDatumCode);
    switch (aReferenceSystemCode) {
      case TLcdDEMTileDecoder.GEODETIC_TYPE:
        return new TLcdGeodeticReference(datum);
      case TLcdDEMTileDecoder.UTM_TYPE: {
        TLcdUTMGrid grid = new TLcdUTMGrid(aUtmZone);
        grid.setGeodeticDatum(datum);
        return grid;
      }
      default:
        throw new IllegalArgumentException("Reference system code [" + aReferenceSystemCode + "] not supported");
    }
  }

  private GeodeticDatum createDatum(int aHorizontalDatumCode, int aVerticalDatumCode) throws IllegalArgumentException {
    TLcdNIMA8350GeodeticDatumFactory datumFactory = new TLcdNIMA8350GeodeticDatumFactory();
    if (useDatumCorrection) {
      int datumCorrectionCode = datumCorrectionCode(aHorizontalDatumCode, aVerticalDatumCode);
      if (datumCorrectionCode != 0) {
        return GeoidDatums.geoidDatumOrDefault(
            datumCorrectionCode,
            () -> datumFactory.getDatum(horizontalDatumCode(aHorizontalDatumCode))
        );
      }
    }
    return datumFactory.getDatum(horizontalDatumCode(aHorizontalDatumCode));
  }

  // Returns 0 when no datum correction applies.
  private int datumCorrectionCode(int aHorizontalDatumCode, int aVerticalDatumCode) throws IllegalArgumentException {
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

  private int horizontalDatumCode(int aCode) throws IllegalArgumentException {
    switch (aCode) {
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
        throw new IllegalArgumentException("Horizontal datum code [" + aCode + "] not supported");
    }
  }
}
