package com.luciad.format.sqlite.geopackage;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType;
import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.internal.format.sqlite.tiledb.ConversionType;
import com.luciad.internal.format.sqlite.tiledb.TLcdTileDatabaseDefaultLayerFactory;
import com.luciad.internal.format.sqlite.tiledb.TileDatabaseExporter;
import com.luciad.internal.util.misc.StatusNotifier;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A multi-purpose encoder implementation that saves instances of {@link com.luciad.model.ILcdModel} to a GeoPackage.
 */
@LcdService(service = ILcdModelEncoder.class, priority = 20000)
public class TLcdGeoPackageModelEncoder implements ILcdModelEncoder, ILcdStatusSource {

  public static final String PNG_MIME_TYPE = "image/png";
  public static final String JPEG_MIME_TYPE = "image/jpeg";

  /**
   * Both raster and elevation coverages take the tile export path.
   */
  private static final Set<CoverageType> rasterModelTypes = new HashSet<CoverageType>(Arrays.asList(CoverageType.IMAGE, CoverageType.ELEVATION));


  private final StatusNotifier<TLcdGeoPackageModelEncoder> statusListenerSupport;

  private float imageQuality;
  private CompressionType compressionMode;
  private String imageFormat;
  private ElevationFormat elevationFormat;
  private ILcdGeoReference coordinateReference;
  private ILcdBounds areaOfInterest;
  private ILcdGeoReference areaOfInterestReference;
  private int maxLevel;
  private ILcdGXYLayerFactory layerFactory;
  private boolean generateOverviews;
  private boolean overwriteExisting;
  /**
   * The specification version is passed on to both exporters at export time.
   */
  private GeoPackageVersion specVersion = GeoPackageVersion.VERSION_1_2;

  public TLcdGeoPackageModelEncoder() {
    this.generateOverviews = true;
    this.overwriteExisting = false;
    // Integer.MAX_VALUE means no limit on the number of levels; any positive value is accepted by
    // setMaxLevel.
    this.maxLevel = Integer.MAX_VALUE;
    this.layerFactory = new TLcdTileDatabaseDefaultLayerFactory();
    // Default settings: JPEG tiles at quality 0.75, LZW compression, PNG elevation, overviews on,
    // and existing data kept.
    this.imageQuality = 0.75f;
    this.compressionMode = CompressionType.COMPRESSION_LZW;
    this.imageFormat = JPEG_MIME_TYPE;
    this.elevationFormat = ElevationFormat.ELEVATION_FORMAT_PNG;
    this.statusListenerSupport = new StatusNotifier<TLcdGeoPackageModelEncoder>(this);
  }


  public float getImageQuality() {
    return imageQuality;
  }

  /**
   * @param imageQuality a value indicating the desired compression quality, in the range [0..1].
   * Note that different compression formats ignore this parameter, or may use it differently.
   */
  public void setImageQuality(float imageQuality) {
    // Both ends are included, so 0 and 1 are valid values.
    if (imageQuality < 0 || imageQuality > 1) {
      throw new IllegalArgumentException("Image compression quality must be in the range [0, 1]: " + imageQuality);
    }
    this.imageQuality = imageQuality;
  }

  public String getImageFormat() {
    return imageFormat;
  }

  public ElevationFormat getElevationFormat() {
    return elevationFormat;
  }

  public CompressionType getCompressionMode() {
    return compressionMode;
  }

  /**
   * Whether or not to overwrite existing entries.
   *
   * @param overwriteExisting Whether or not to overwrite existing entries.
   */
  public void setOverwriteExisting(boolean overwriteExisting) {
    this.overwriteExisting = overwriteExisting;
  }

  public boolean isOverwriteExisting() {
    return overwriteExisting;
  }

  /**
   * Sets the image compression format to use.
   *
   * @param imageFormat the image format as a MIME type: "image/jpeg" or "image/png"
   */
  public void setImageFormat(String imageFormat) {
    if (imageFormat == null) {
      throw new NullPointerException("Image compression format must not be null");
    }
    // Only formats the tile exporter knows are accepted, so an invalid format is rejected here
    // rather than at export time.
    if (!TileDatabaseExporter.RASTER_FORMATS.contains((imageFormat))) {
      throw new IllegalArgumentException("Unsupported image compression format: " + imageFormat);
    }
    this.imageFormat = imageFormat;
  }

  /**
   * Sets the elevation compression format to use
   *
   * @param elevationFormat the elevation format.
   */
  public void setElevationFormat(ElevationFormat elevationFormat) {
    if (elevationFormat == null) {
      throw new NullPointerException("Elevation compression format must not be null");
    }
    if (!TileDatabaseExporter.ELEVATION_FORMATS.contains((elevationFormat.getMimeType()))) {
      throw new IllegalArgumentException("Unsupported elevation compression format: " + elevationFormat);
    }
    this.elevationFormat = elevationFormat;
  }

  /**
   * Sets the compression mode.
   *
   * @param compressionMode the compression mode to be used.
   */
  public void setCompressionMode(CompressionType compressionMode) {
    // A null mode throws NullPointerException from getValue() before the check.
    if (!TileDatabaseExporter.COMPRESSION_MODES.contains((compressionMode.getValue()))) {
      throw new IllegalArgumentException("Unsupported compression mode: " + compressionMode);
    }
    this.compressionMode = compressionMode;
  }

  public GeoPackageVersion getSpecVersion() {
    return specVersion;
  }

  /**
   * Specifies the version of the GeoPackage specification to be used.
   * Version 1.2 of the specification is used by default.
   */
  public void setSpecVersion(GeoPackageVersion specVersion) {
    if (specVersion == null) {
      throw new NullPointerException("GeoPackage specification version must not be null");
    }
    this.specVersion = specVersion;
  }

  public void addStatusListener(ILcdStatusListener listener) {
    statusListenerSupport.addStatusListener(listener);
  }

  public void removeStatusListener(ILcdStatusListener listener) {
    statusListenerSupport.removeStatusListener(listener);
  }

  /**
   * @return the target reference to use, or null to not convert the reference of the model(s). Defaults to null.
   */
  public ILcdGeoReference getCoordinateReference() {
    return coordinateReference;
  }

  /**
   * Sets the reference to use for exporting tiles.
   *
   * @param coordinateReference The coordinate reference that the tiles will be exported in, or
   *                            {@code null} to not convert the reference
   */
  public void setCoordinateReference(ILcdGeoReference coordinateReference) {
    this.coordinateReference = coordinateReference;
  }

  /**
   * Returns the area of interest.
   *
   * @return the area to export or null for no limit.
   */
  public ILcdBounds getAreaOfInterest() {
    return areaOfInterest;
  }

  /**
   * Returns the area of interest reference.
   *
   * @return the reference for the area to export, or null for no limit.
   */
  public ILcdGeoReference getAreaOfInterestReference() {
    return areaOfInterestReference;
  }

  /**
   * Limit the exported data to the given bounds.
   *
   * @param areaOfInterest the area of interest to export, or null for no limit.
   * @param reference      the reference of the area to export, or null for no limit.
   */
  public void setAreaOfInterest(ILcdBounds areaOfInterest, ILcdGeoReference reference) {
    // If either argument is null both values are cleared, so an area is never stored without its
    // reference.
    if (areaOfInterest == null || reference == null) {
      this.areaOfInterest = null;
      this.areaOfInterestReference = null;
    } else {
      this.areaOfInterest = areaOfInterest;
      this.areaOfInterestReference = reference;
    }
  }

  public int getMaxLevel() {
    return maxLevel;
  }

  public void setMaxLevel(int maxLevel) {
    if (maxLevel <= 0) {
      throw new IllegalArgumentException("Maximum level must be a positive value: " + maxLevel);
    }
    this.maxLevel = maxLevel;
  }

  @Override
  public String getDisplayName() {
    return "GeoPackage Encoder";
  }

  public boolean canSave(ILcdModel model) {
    // Only models decoded from a GeoPackage, which have this descriptor, can be saved back.
    return model.getModelDescriptor() instanceof TLcdGeoPackageModelDescriptor;
  }

  public void save(ILcdModel model) throws IllegalArgumentException, IOException {
    if (!canSave(model)) {
      throw new IllegalStateException("Cannot save " + model + ", use canSave() first");
    }

    // Containers are saved child by child; each child must pass canSave itself, and any other
    // model is not written at all.
    if (model instanceof ILcdModelContainer) {
      Enumeration enumeration = ((ILcdModelContainer) model).models();
      while (enumeration.hasMoreElements()) {
        save((ILcdModel) enumeration.nextElement());
      }
    } else if (model instanceof TLcdDatabaseModel) {
      ((TLcdDatabaseModel) model).commit();
    }
  }

  public boolean canExport(ILcdModel model, String copyrightText) {
    if (model == null) {
      return false;
    } else {
      // A model counts as exportable if it fits either the raster path or the feature path.
      return GeoPackageTileExporter.canExport(model, coordinateReference, rasterModelTypes) ||
          TLcdGeoPackageFeatureDatabaseModelEncoder.validateModel(model, (List<String>) null);
    }
  }

  public void export(ILcdModel model, String fileName) throws IllegalArgumentException, IOException {
    // Collects why feature export was refused so that the error can report it.
    List<String> reasons = new ArrayList<String>();
    // Raster export is tried first, so a model that fits both paths is written as tiles.
    if (GeoPackageTileExporter.canExport(model, coordinateReference, rasterModelTypes)) {
      GeoPackageTileExporter exporter = new GeoPackageTileExporter(specVersion);
      exporter.setDeleteExisting(overwriteExisting);
      // The overview setting is passed as verify-after-encode to both exporters.
      exporter.setVerifyAfterEncode(generateOverviews);
      exporter.setBounds(areaOfInterest, areaOfInterestReference);
      exporter.setTargetReference(coordinateReference);
      exporter.setMaxLevel(maxLevel);
      exporter.setCompressionQuality(imageQuality);
      exporter.setCompressionMode(compressionMode.getValue());
      exporter.setLayerFactory(layerFactory);
      exporter.setRasterFormat(imageFormat);
      exporter.setElevationFormat(elevationFormat.getMimeType());
      // Progress from either exporter is forwarded to this encoder's listeners.
      exporter.addStatusListener(statusListenerSupport);
      exporter.exportModel(model, fileName, rasterModelTypes, ConversionType.GEOPACKAGE);
    } else if (TLcdGeoPackageFeatureDatabaseModelEncoder.validateModel(model, reasons)) {
      TLcdGeoPackageFeatureDatabaseModelEncoder exporter = new TLcdGeoPackageFeatureDatabaseModelEncoder(specVersion);
      exporter.setOverwrite(overwriteExisting);
      exporter.setValidateAfterExport(generateOverviews);
      exporter.setBoundsAndReference(areaOfInterest, areaOfInterestReference);
      exporter.addStatusListener(statusListenerSupport);
      exporter.export(model, fileName);
    } else {
      throw new IOException("Cannot export model " + model + " as raster or vector:\n" + reasons);
    }
  }
}
