/*
 * Reads the whole source into memory, scans it with the NetCDF GRIB 1 record scanner, and turns
 * each record into a one-raster model in createRasterModel. decode returns that model alone when
 * there is one message. Otherwise it puts all the models in a bulletin container and, in AUTO
 * mode, lets addVectorModels pair u and v components. The records list and the models list are
 * filled in lockstep, so index i in both refers to the same message. The settings are read only
 * while decoding, so they must be set before decode is called.
 */
package com.luciad.format.grib;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.format.raster.TLcdMultivaluedRaster;
import com.luciad.format.raster.TLcdMultivaluedRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import ucar.nc2.grib.grib1.Grib1Gds;
import ucar.nc2.grib.grib1.Grib1Parameter;
import ucar.nc2.grib.grib1.Grib1Record;
import ucar.nc2.grib.grib1.Grib1RecordScanner;
import ucar.nc2.grib.grib1.Grib1SectionProductDefinition;
import ucar.nc2.grib.grib1.tables.Grib1Customizer;
import ucar.unidata.io.InMemoryRandomAccessFile;
import ucar.unidata.io.RandomAccessFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Decodes GRIB (edition 1) files of regular latitude/longitude grids. A file with one message gives
 * one raster model ({@link TLcdGRIBModelDescriptor}); a file with several messages (a bulletin)
 * gives a model container ({@link TLcdGRIBBulletinModelDescriptor}) with one raster model per
 * message, and, when multi-valued rasters are created, one multi-valued raster model per pair of
 * vector components (u and v wind, u and v current) on the same grid, level and time. The GRIB
 * records are read with the GRIB reader of the NetCDF library.
 */
public class TLcdGRIBModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  /**
   * Whether pairs of vector component messages are also combined into multi-valued rasters.
   */
  public enum MultiValuedRasterCreation {
    NONE,
    AUTO
  }

  /**
   * The vector parameters of WMO GRIB 1 code table 2, u component first: wind (33, 34) and
   * current (49, 50).
   */
  private static final int[][] VECTOR_COMPONENTS = {{33, 34}, {49, 50}};

  /**
   * These are matched against the lower-cased source name, so a file named WIND.GRB1 is accepted
   * as well.
   */
  private static final String[] EXTENSIONS = {".grb", ".grib", ".grb1", ".grib1"};

  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  /**
   * False by default, so without a call to setBulletinSupported only the first message of a file
   * is decoded.
   */
  private boolean fBulletinSupported;
  private MultiValuedRasterCreation fMultiValuedRasterCreation = MultiValuedRasterCreation.NONE;
  /**
   * Defaults to 0, which cellOffset treats as the north-west-corner case.
   */
  private int fSampleStrategy;

  @Override
  public String getDisplayName() {
    return "GRIB";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // aSource must not be null. Locale.ROOT keeps the lower-casing independent of the default
    // locale.
    String source = aSource.toLowerCase(Locale.ROOT);
    for (String extension : EXTENSIONS) {
      if (source.endsWith(extension)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets whether a file of several messages is decoded as a bulletin (all messages); otherwise only
   * its first message is decoded.
   */
  public void setBulletinSupported(boolean aBulletinSupported) {
    fBulletinSupported = aBulletinSupported;
  }

  public boolean isBulletinSupported() {
    return fBulletinSupported;
  }

  public void setMultiValuedRasterCreation(MultiValuedRasterCreation aMultiValuedRasterCreation) {
    fMultiValuedRasterCreation = aMultiValuedRasterCreation;
  }

  public MultiValuedRasterCreation getMultiValuedRasterCreation() {
    return fMultiValuedRasterCreation;
  }

  /**
   * Sets where a grid point lies in the raster cell that holds its value: 0 north-west corner,
   * 1 south-west corner, 2 north-east corner, 3 south-east corner; any other strategy (minimum,
   * maximum, average, bilinear) centres the cell on the grid point.
   */
  public void setSampleStrategy(int aSampleStrategy) {
    fSampleStrategy = aSampleStrategy;
  }

  public int getSampleStrategy() {
    return fSampleStrategy;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    byte[] data;
    // The whole source is read into a byte array and the stream is closed before parsing, so the
    // file size is limited by available memory.
    try (InputStream in = fInputStreamFactory.createInputStream(aSource)) {
      data = in.readAllBytes();
    }
    List<ILcdModel> models = new ArrayList<>();
    List<Grib1Record> records = new ArrayList<>();
    try (RandomAccessFile raf = new InMemoryRandomAccessFile(aSource, data)) {
      // A source that does not look like a GRIB 1 file fails with an IOException before any record
      // is scanned.
      if (!Grib1RecordScanner.isValidFile(raf)) {
        throw new IOException("Not a GRIB (edition 1) file: " + aSource);
      }
      Grib1RecordScanner scanner = new Grib1RecordScanner(raf);
      // While bulletins are off, the loop stops once the first model exists. Any failing record,
      // such as a non-lat/lon grid, aborts the whole decode with no partial result.
      while (scanner.hasNext() && (fBulletinSupported || models.isEmpty())) {
        Grib1Record record = scanner.next();
        records.add(record);
        models.add(createRasterModel(aSource, record, raf));
      }
    }
    // This happens for a file that passes the validity check but yields no record.
    if (models.isEmpty()) {
      throw new IOException("No GRIB message in " + aSource);
    }
    // A single message gives a bare raster model even when bulletins are on. That means
    // multi-valued models are only made for files with at least two messages.
    if (models.size() == 1) {
      return models.get(0);
    }
    // The container's display name is the file-name part of the source, so /data/run.grb shows as
    // run.grb.
    TLcdModelTreeNode bulletin = new TLcdModelTreeNode(new TLcdGeodeticReference(),
                                                        new TLcdGRIBBulletinModelDescriptor(aSource, new File(aSource).getName()));
    for (ILcdModel model : models) {
      bulletin.addModel(model);
    }
    // Vector models are added after all the raster models, so they follow them in the container.
    if (fMultiValuedRasterCreation == MultiValuedRasterCreation.AUTO) {
      addVectorModels(aSource, records, models, bulletin);
    }
    return bulletin;
  }

  private ILcdModel createRasterModel(String aSource, Grib1Record aRecord, RandomAccessFile aRaf) throws IOException {
    Grib1Gds gds = aRecord.getGDSsection().getGDS();
    // Only regular latitude/longitude grids are accepted; any other grid type throws an
    // IOException naming that grid.
    if (!(gds instanceof Grib1Gds.LatLon)) {
      throw new IOException("Only regular latitude/longitude GRIB grids are supported, not " + gds.getNameShort());
    }
    Grib1Gds.LatLon grid = (Grib1Gds.LatLon) gds;
    Grib1SectionProductDefinition pds = aRecord.getPDSsection();
    Grib1Customizer customizer = Grib1Customizer.factory(aRecord, null);
    // The parameter table is chosen by centre, subcentre and table version; the lookup yields null
    // for an unknown parameter.
    Grib1Parameter parameter = customizer.getParameter(pds.getCenter(), pds.getSubCenter(), pds.getTableVersion(), pds.getParameterNumber());
    // An unknown parameter 61 gets the name VAR61, that name as its description, and no unit.
    String name = parameter != null ? parameter.getName() : "VAR" + pds.getParameterNumber();
    String description = parameter != null ? parameter.getDescription() : name;
    String unit = parameter != null ? parameter.getUnit() : null;
    Date referenceTime = pds.getReferenceDate().toDate();
    float[] values = aRecord.readData(aRaf);
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    // NaN values are left out of the minimum and maximum, so the converter spans only the real
    // data.
    for (float value : values) {
      if (!Float.isNaN(value)) {
        min = Math.min(min, value);
        max = Math.max(max, value);
      }
    }
    // The level text is the customizer's description of the level type, a space, and the first
    // level value.
    TLcdGRIBModelDescriptor descriptor = new TLcdGRIBModelDescriptor(
        aSource, pds.getParameterNumber(), name, description, unit,
        customizer.getLevelDescription(pds.getLevelType()) + " " + pds.getLevelValue1(),
        referenceTime, forecastTime(referenceTime, pds), min, max);

    int width = grid.getNx();
    int height = grid.getNy();
    // This converter object is shared by the descriptor, the raster and the measure provider.
    ILcdRasterValueConverter converter = descriptor.getRasterValueConverter();
    // Rows run north to south in the tile; a grid scanned south to north (scan mode bit 0x40) is flipped.
    boolean southToNorth = (grid.getScanMode() & 0x40) != 0;
    short[] pixels = new short[width * height];
    for (int row = 0; row < height; row++) {
      int sourceRow = southToNorth ? height - 1 - row : row;
      for (int column = 0; column < width; column++) {
        // With height 3 and south-to-north scanning, output row 0 takes source row 2, so the
        // northernmost row comes first. Each value is scaled into the 16-bit range by the
        // descriptor's converter.
        pixels[row * width + column] = (short) converter.dataToRaster(values[sourceRow * width + column]);
      }
    }

    // The steps are taken as absolute values and the west and south edges as minima of the two
    // corner coordinates, so the bounds do not depend on scan direction.
    double dx = Math.abs(grid.getDx());
    double dy = Math.abs(grid.getDy());
    double west = Math.min(grid.lo1, grid.lo2);
    double south = Math.min(grid.la1, grid.la2);
    double[] offset = cellOffset(dx, dy);
    // For example, a global 1-degree grid with 360 columns from longitude -180 and 181 rows from
    // latitude -90, under the centred strategy, gets a south-west corner at (-180.5, -90.5), a
    // width of 360 and a height of 181.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(west + offset[0], south + offset[1], width * dx, height * dy);
    ILcdTile[][] tiles = {{new TLcdShortArrayTile(pixels, width, height)}};
    // The pixel density width / bounds width equals 1 / dx, so a 0.5-degree grid has 2 pixels per
    // degree.
    GRIBRaster raster = new GRIBRaster(bounds, tiles, width / bounds.getWidth(), descriptor.getNoDataValue(), converter);

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), descriptor);
    // NO_EVENT is used because the model is new and has no listeners yet.
    model.addElement(raster, ILcdModel.NO_EVENT);
    return model;
  }

  /**
   * Returns where the south-west corner of the raster lies relative to the south-western grid
   * point, following the sample strategy.
   */
  private double[] cellOffset(double aDx, double aDy) {
    // Case 0 puts the grid point at the north-west corner of its cell, so the cell of the
    // south-western point reaches dy further south, giving (0, -dy). The centred default for dx =
    // dy = 1 gives (-0.5, -0.5).
    switch (fSampleStrategy) {
      case 0:
        return new double[]{0, -aDy};
      case 1:
        return new double[]{0, 0};
      case 2:
        return new double[]{-aDx, -aDy};
      case 3:
        return new double[]{-aDx, 0};
      default:
        return new double[]{-aDx / 2, -aDy / 2};
    }
  }

  private static Date forecastTime(Date aReferenceTime, Grib1SectionProductDefinition aPds) {
    // Time unit (code table 4): 0 minute, 1 hour, 2 day; other units give the reference time.
    long unitMillis;
    // Only minutes, hours and days are converted. Any other unit adds nothing, so the forecast
    // time equals the reference time.
    switch (aPds.getTimeUnit()) {
      case 0:
        unitMillis = 60_000L;
        break;
      case 1:
        unitMillis = 3_600_000L;
        break;
      case 2:
        unitMillis = 86_400_000L;
        break;
      default:
        unitMillis = 0;
    }
    // With hours as the unit and a time value of 6, the forecast time is the reference time plus 6
    // × 3,600,000 ms, which is six hours later.
    return new Date(aReferenceTime.getTime() + aPds.getTimeValue1() * unitMillis);
  }

  /**
   * Adds a multi-valued raster model for each u component message that has its v component on the
   * same grid, level and time.
   */
  private static void addVectorModels(String aSource, List<Grib1Record> aRecords, List<ILcdModel> aModels, TLcdModelTreeNode aBulletin) {
    // Every ordered pair of distinct messages is tried, and areComponents is true only when
    // message i is the u component. A u message that matches two v messages yields two models.
    for (int i = 0; i < aRecords.size(); i++) {
      for (int j = 0; j < aRecords.size(); j++) {
        if (i != j && areComponents(aRecords.get(i).getPDSsection(), aRecords.get(j).getPDSsection())) {
          ILcdModel u = aModels.get(i);
          ILcdModel v = aModels.get(j);
          // Each model from createRasterModel holds exactly one raster, so its first element is
          // that raster.
          ILcdRaster uRaster = (ILcdRaster) u.elements().nextElement();
          ILcdRaster vRaster = (ILcdRaster) v.elements().nextElement();
          // Equal bounds mean the same grid extent and spacing under the shared sample strategy. A
          // matching pair on different grids is skipped without error.
          if (uRaster.getBounds().equals(vRaster.getBounds())) {
            TLcdGRIBModelDescriptor uDescriptor = (TLcdGRIBModelDescriptor) u.getModelDescriptor();
            // The display name joins the u and v names with a comma, u first. The type name is
            // that of single GRIB rasters, and the component descriptors are ordered u first, then
            // v.
            TLcdMultivaluedRasterModelDescriptor descriptor = new TLcdMultivaluedRasterModelDescriptor(
                aSource, TLcdGRIBModelDescriptor.TYPE_NAME, uDescriptor.getDisplayName() + ", " + v.getModelDescriptor().getDisplayName(),
                new TLcdRasterModelDescriptor[]{uDescriptor, (TLcdGRIBModelDescriptor) v.getModelDescriptor()});
            TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), descriptor);
            model.addElement(new TLcdMultivaluedRaster(new ILcdRaster[]{uRaster, vRaster}), ILcdModel.NO_EVENT);
            aBulletin.addModel(model);
          }
        }
      }
    }
  }

  /**
   * The first pair whose numbers match decides the result. The two messages must then share level
   * type, first level value, reference date and first time value; otherwise they are not
   * components of one vector.
   */
  private static boolean areComponents(Grib1SectionProductDefinition aU, Grib1SectionProductDefinition aV) {
    for (int[] pair : VECTOR_COMPONENTS) {
      if (aU.getParameterNumber() == pair[0] && aV.getParameterNumber() == pair[1]) {
        return aU.getLevelType() == aV.getLevelType() && aU.getLevelValue1() == aV.getLevelValue1() &&
               aU.getReferenceDate().equals(aV.getReferenceDate()) && aU.getTimeValue1() == aV.getTimeValue1();
      }
    }
    return false;
  }
}
