package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.format.sqlite.geopackage.GeoPackageTileSetFactory;
import com.luciad.internal.earth.tileset.raster.TLinEarthMosaicTileSet;
import com.luciad.internal.io.FileUtils;
import com.luciad.internal.reference.TLinFittedGridReference;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * <p>Exports the contents of a model to a tile database file.</p>
 * <p>
 * Earth tile set models are exported from their preferred coverage. Models whose first element is an image are
 * exported from that image. Other models are first converted to tiles using the configured
 * {@link ILcdGXYLayerFactory}.
 * </p>
 * <p>
 * {@link TLinFittedGridReference} target references are resolved to their underlying reference, and a plain
 * {@link TLcdEquidistantCylindrical} reference is accepted as matching a grid reference with the same parameters.
 * </p>
 */
public class TileDatabaseExporter implements ILcdStatusSource, ILcdCloneable {

  /**
   * Whether the WebP image format is supported. When WebP is enabled, WebP will be chosen as the default
   * image encoding for raster coverages.
   * <p>
   * By default, WebP is disabled. Enable it by setting the system property "{@code com.luciad.format.lrdb.webp_enabled}"
   * to "TRUE" before this class is initialized.
   */
  public static final boolean WEBP_ENABLED;

  static {
    // Defaults to false when the property is absent or cannot be read.
    boolean tWebPEnabled = false;
    try {
      // Only the exact text "true", in any case, enables WebP; any other value leaves it disabled.
      tWebPEnabled = Boolean.parseBoolean(System.getProperty("com.luciad.format.lrdb.webp_enabled", Boolean.toString(tWebPEnabled)));
    } catch (SecurityException e) {
      // Intentionally left empty
    }
    // Read once at class initialisation; changing the property later has no effect.
    WEBP_ENABLED = tWebPEnabled;
  }

  /**
   * MIME type for WebP images.
   */
  private static final String WEBP_MIME_TYPE = "image/webp";

  /**
   * MIME type for PNG images.
   */
  public static final String PNG_MIME_TYPE = "image/png";

  /**
   * MIME type for JPEG images.
   */
  public static final String JPEG_MIME_TYPE = "image/jpeg";

  /**
   * MIME type for TIFF images.
   */
  public static final String TIFF_MIME_TYPE = "image/tiff";

  /**
   * Default PNG MIME type.
   */
  public static final String DEFAULT_PNG_MIME_TYPE = "image/png";

  /**
   * Compression mode where an image is stored without compression.
   */
  public static final int COMPRESSION_NONE = 1;

  /**
   * Lempel-Ziv-Welch compression mode.
   */
  public static final int COMPRESSION_LZW = 5;

  /**
   * Supported raster image formats.
   */
  public static final Set<String> RASTER_FORMATS = new HashSet<>();

  static {
    RASTER_FORMATS.add(JPEG_MIME_TYPE);
    RASTER_FORMATS.add(PNG_MIME_TYPE);
    // WebP is only a valid raster format when enabled, so setRasterFormat rejects it otherwise.
    if (WEBP_ENABLED) {
      RASTER_FORMATS.add(WEBP_MIME_TYPE);
    }
  }

  /**
   * Supported elevation compression formats.
   */
  public static final Set<String> ELEVATION_FORMATS = new HashSet<>();

  static {
    ELEVATION_FORMATS.add(PNG_MIME_TYPE);
    ELEVATION_FORMATS.add(TIFF_MIME_TYPE);
  }

  /**
   * Supported compression modes.
   */
  public static final Set<Integer> COMPRESSION_MODES = new HashSet<>();

  static {
    // These values must match the cases in ImageCodec.compressionName, which maps 1 and 5 to TIFF
    // compression names.
    COMPRESSION_MODES.add(COMPRESSION_NONE);
    COMPRESSION_MODES.add(COMPRESSION_LZW);
  }

  static final TLcdEarthTileFormat BUFFERED_IMAGE_FORMAT = new TLcdEarthTileFormat(null, BufferedImage.class);
  static final TLcdEarthTileFormat RENDERED_IMAGE_FORMAT = new TLcdEarthTileFormat(null, RenderedImage.class);
  static final TLcdEarthTileFormat COVERAGE_FORMAT = new TLcdEarthTileFormat(null, TLcdEarthElevationData.class);

  /**
   * Shared by all status events of this exporter; listeners receive start, verify and finish
   * events.
   */
  final TLcdStatusEventSupport statusSupport = new TLcdStatusEventSupport();

  private ILcdGXYLayerFactory layerFactory;
  private ILcdGeoReference targetReference;

  private ILcdBounds bounds;
  private ILcdGeoReference boundsReference;
  int maxLevel;

  private boolean verifyAfterEncode;
  private boolean deleteExisting;

  // Thread-local byte buffers, one per thread.
  static ThreadLocal<GrowableByteBuffer> threadBuffers = new BufferThreadLocal();

  float compressionQuality;
  int compressionMode;
  String rasterFormat;
  String elevationFormat;

  private final TileStoreFactory database;

  /**
   * Not read by the methods of this class.
   */
  private static final long SEED = 2540027578512382894L;

  /**
   * Constructs a new exporter with its default settings, using the given database.
   */
  public TileDatabaseExporter(TileStoreFactory aDatabase) {
    this.setVerifyAfterEncode(true);
    // Integer.MAX_VALUE means no level cap until setMaxLevel is called.
    maxLevel = Integer.MAX_VALUE;
    layerFactory = new TLcdTileDatabaseDefaultLayerFactory();
    compressionQuality = 0.75f;
    compressionMode = COMPRESSION_LZW;
    // WebP becomes the raster default only when enabled; otherwise JPEG is used.
    rasterFormat = WEBP_ENABLED ? WEBP_MIME_TYPE : JPEG_MIME_TYPE;
    elevationFormat = PNG_MIME_TYPE;
    database = aDatabase;
  }

  /**
   * Returns whether the exporter deletes an existing output file before exporting.
   * When set, the output file is also deleted if the export fails. When not set, an existing
   * file is kept on failure, and a newly created file is deleted.
   */
  public boolean isDeleteExisting() {
    return deleteExisting;
  }

  public void setDeleteExisting(boolean aDeleteExisting) {
    deleteExisting = aDeleteExisting;
  }

  /**
   * Returns the image compression quality of the tile database writer.
   *
   * @return The image compression quality.
   */
  public float getCompressionQuality() {
    return compressionQuality;
  }

  /**
   * Returns the image compression mode of the tile database writer.
   *
   * @return The image compression mode.
   */
  public int getCompressionMode() {
    return compressionMode;
  }

  /**
   * Sets the image compression quality.
   *
   * @param aCompressionQuality the quality, it should be in the range [0, 1].
   *
   * @throws IllegalArgumentException When the compression quality is invalid.
   */
  public void setCompressionQuality(float aCompressionQuality) {
    // Rejects values outside [0, 1]; NaN fails neither comparison and is accepted.
    if (aCompressionQuality < 0.0f || aCompressionQuality > 1.0f) {
      throw new IllegalArgumentException("Image compression quality must be in the range [0, 1]: " + aCompressionQuality);
    }
    compressionQuality = aCompressionQuality;
  }

  /**
   * Sets the image compression mode.
   *
   * @param aCompressionMode The compression mode: <code>COMPRESSION_NONE</code> or <code>COMPRESSION_LZW</code>.
   */
  public void setCompressionMode(int aCompressionMode) {
    if (!COMPRESSION_MODES.contains(aCompressionMode)) {
      throw new IllegalArgumentException("Unsupported image compression mode: " + aCompressionMode);
    }
    compressionMode = aCompressionMode;
  }

  /**
   * Returns the image format of the tile database writer.
   *
   * @return The image format.
   *
   * @see com.luciad.internal.format.sqlite.tiledb.TileDatabaseExporter#setRasterFormat(String)
   * @see com.luciad.internal.format.sqlite.tiledb.TileDatabaseExporter#JPEG_MIME_TYPE
   * @see com.luciad.internal.format.sqlite.tiledb.TileDatabaseExporter#PNG_MIME_TYPE
   */
  public String getRasterFormat() {
    return rasterFormat;
  }

  /**
   * <p>Sets the image format. The format should be one of {@link #RASTER_FORMATS}.</p>
   *
   * @param aRasterFormat the format.
   *
   * @see #getRasterFormat()
   */
  public void setRasterFormat(String aRasterFormat) {
    if (aRasterFormat == null) {
      throw new NullPointerException("Image compression format must not be null");
    }
    if (!RASTER_FORMATS.contains(aRasterFormat)) {
      throw new IllegalArgumentException("Unsupported image compression format: " + aRasterFormat);
    }
    rasterFormat = aRasterFormat;
  }

  /**
   * Returns the elevation coverage format of the tile database writer.
   *
   * @return The image format.
   *
   * @see #setElevationFormat(String)
   */
  public String getElevationFormat() {
    return elevationFormat;
  }

  /**
   * <p>Sets the elevation coverage format. The format should be one of {@link #ELEVATION_FORMATS}.</p>
   *
   * @param aElevationFormat the format.
   *
   * @see #getElevationFormat()
   */
  public void setElevationFormat(String aElevationFormat) {
    if (aElevationFormat == null) {
      throw new NullPointerException("Elevation compression format must not be null");
    }
    if (!ELEVATION_FORMATS.contains(aElevationFormat)) {
      throw new IllegalArgumentException("Unsupported elevation compression format: " + aElevationFormat);
    }
    elevationFormat = aElevationFormat;
  }

  /**
   * Adds a status listener to the exporter.
   *
   * @param aStatusListener the listener to add.
   */
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusSupport.addStatusListener(aStatusListener);
  }

  /**
   * Removes a status listener from the exporter.
   *
   * @param aStatusListener the listener to remove.
   */
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Returns the target reference for the tile database.
   *
   * @return The target reference for the tile database.
   *
   * @see #setTargetReference(ILcdGeoReference)
   */
  public ILcdGeoReference getTargetReference() {
    return targetReference;
  }

  /**
   * Sets the target reference for tiling the data. When no target reference is set, the exporter uses
   * the reference of the model.
   *
   * @param aTargetReference the target reference of the zoom pyramid
   */
  public void setTargetReference(ILcdGeoReference aTargetReference) {
    targetReference = aTargetReference;
  }

  /**
   * Returns the bounds of the tile database.
   *
   * @return The bounds of the tile database.
   *
   * @see #setBounds(ILcdBounds, ILcdGeoReference)
   */
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns the reference for the bounds of the tile database.
   *
   * @return The reference for the bounds of the tile database.
   *
   * @see #setBounds(ILcdBounds, ILcdGeoReference)
   */
  public ILcdGeoReference getBoundsReference() {
    return boundsReference;
  }

  /**
   * <p>Sets the bounds of the zoom pyramid, in the given reference. The bounds are transformed to the
   * target reference before they are applied.</p>
   *
   * <p>If either parameter is {@code null}, the bounds are cleared.</p>
   *
   * @param aBounds    the bounds of the enclosed model bounds.
   * @param aReference the reference of the {@code aBounds}.
   */
  public void setBounds(ILcdBounds aBounds, ILcdGeoReference aReference) {
    // Bounds and reference are kept or cleared together, so a bounds value never lacks its
    // reference.
    if (aBounds == null || aReference == null) {
      bounds = null;
      boundsReference = null;
    } else {
      bounds = aBounds;
      this.boundsReference = aReference;
    }
  }

  /**
   * Returns the maximum number of zoom levels.
   *
   * @return the maximum number of zoom levels.
   *
   * @see #setMaxLevel(int)
   */
  public int getMaxLevel() {
    return maxLevel;
  }

  /**
   * Sets the maximum number of levels of the tile database.
   *
   * @param aMaxLevel the maximum level, must be a positive value.
   *
   * @throws IllegalArgumentException when the level is negative or 0.
   * @see #getMaxLevel()
   */
  public void setMaxLevel(int aMaxLevel) {
    // Zero and negative values are rejected, so at least one level is always allowed.
    if (aMaxLevel <= 0) {
      throw new IllegalArgumentException("Maximum level must be a positive value: " + aMaxLevel);
    }
    maxLevel = aMaxLevel;
  }

  /**
   * Returns the layer factory to construct layers when exporting vector models.
   *
   * @return the layer factory to construct layers when exporting vector models.
   *
   * @see #setLayerFactory(com.luciad.view.gxy.ILcdGXYLayerFactory)
   */
  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory;
  }

  /**
   * <p>Sets the layer factory used to construct layers when exporting vector models.</p>
   *
   * @param aLayerFactory the new layer factory.
   *
   * @see #getLayerFactory()
   */
  public void setLayerFactory(ILcdGXYLayerFactory aLayerFactory) {
    layerFactory = aLayerFactory;
  }

  /**
   * Returns whether the exporter verifies the encoded database immediately after encoding it.
   *
   * @return whether the exporter verifies the encoded database immediately after encoding it.
   */
  public boolean isVerifyAfterEncode() {
    return verifyAfterEncode;
  }

  /**
   * Sets whether the exporter must immediately verify the encoded database after encoding it.
   *
   * @param aVerifyAfterEncode whether the exporter must immediately verify the encoded database.
   */
  public void setVerifyAfterEncode(boolean aVerifyAfterEncode) {
    verifyAfterEncode = aVerifyAfterEncode;
  }

  /**
   * Public utility method to verify whether a model can be exported.
   *
   * @param aModel model to export in Tiled Database format
   * @param aTargetReference geo reference in which the output model will be stored, null to export in the model reference
   * @param aCoverageTypes If not {@code null}, specifies which types of coverages to consider. Only applied to Earth models.
   *
   * @return whether this model can be exported
   */
  public static boolean canExport(ILcdModel aModel, ILcdGeoReference aTargetReference, Set<CoverageType> aCoverageTypes) {
    // Earth models are exportable only when at least one coverage survives the type and format
    // filters.
    if (isEarthModel(aModel, aTargetReference)) {
      List<TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage>> tCoverages = new ArrayList<>();
      collectCoverages(aModel, tCoverages, aCoverageTypes);
      return !tCoverages.isEmpty();
    } else if (TileDbConverter.canTransform(aModel, aCoverageTypes)) {
      return true;
    } else {
      // Otherwise only the first element is checked; a model with no elements cannot be exported.
      if (aModel.elements().hasMoreElements()) {
        ALcdImage tRasterImage = ALcdImage.fromDomainObject(aModel.elements().nextElement());
        return tRasterImage != null;
      }
      return false;
    }
  }

  private static boolean isEarthModel(ILcdModel aModel, ILcdGeoReference aTargetReference) {
    // Non-Earth descriptors and null models are never treated as Earth models.
    boolean tSourceIsEarth = aModel != null && aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor;
    if (!tSourceIsEarth) {
      return false;
    }
    // Handle grid references
    ILcdGeoReference tModelReference = resolveGridReference(aModel, aTargetReference);
    // An Earth model is exported directly only when its reference matches the resolved target
    // reference.
    return referencesMatch((ILcdGeoReference) aModel.getModelReference(), tModelReference);
  }

  private static ILcdGeoReference resolveGridReference(ILcdModel aModel, ILcdGeoReference aReference) {
    // A null target falls back to the model's own reference.
    ILcdGeoReference tModelReference = aReference != null ? aReference : (ILcdGeoReference) aModel.getModelReference();
    // Handle grid references
    while (tModelReference instanceof TLinFittedGridReference) {
      tModelReference = ((TLinFittedGridReference) tModelReference).getBaseReference();
    }
    return tModelReference;
  }

  /**
   * Checks whether the two references are equal, or whether one is a plain equidistant cylindrical reference
   * matching the other, grid, reference.
   */
  private static boolean referencesMatch(ILcdGeoReference tModelReference, ILcdGeoReference aReference) {
    // A null model reference matches only through the equidistant cylindrical checks below.
    if (tModelReference != null && tModelReference.equals(aReference)) {
      return true;
    }
    // Allow a plain equidistant cylindrical reference to match a grid reference.
    if (tModelReference instanceof ILcdGridReference && aReference instanceof ILcdGeodeticReference) {
      return isPlainEquidistant((ILcdGridReference) tModelReference, (ILcdGeodeticReference) aReference);
    } else if (tModelReference instanceof ILcdGeodeticReference && aReference instanceof ILcdGridReference) {
      return isPlainEquidistant((ILcdGridReference) aReference, (ILcdGeodeticReference) tModelReference);
    }
    return false;
  }

  /**
   * Returns whether grid reference uses the exact same parameters as an equidistant cylindrical reference.
   */
  private static boolean isPlainEquidistant(ILcdGridReference aCylindricalReference, ILcdGeodeticReference aGridReference) {
    // The grid and the geodetic reference must agree on the datum before the projection is
    // compared.
    if (!aCylindricalReference.getGeodeticDatum().equals(aGridReference.getGeodeticDatum())) {
      return false;
    }
    // Any rotation or false easting or northing disqualifies the match, even with equal
    // projections.
    if (aCylindricalReference.getRotation() != 0 || aCylindricalReference.getFalseEasting() != 0 || aCylindricalReference.getFalseNorthing() != 0) {
      return false;
    }
    return aCylindricalReference.getProjection() instanceof TLcdEquidistantCylindrical;
  }

  // collect coverages from the tile sets among the model's elements
  static void collectCoverages(ILcdModel aModel, List<TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage>> aCoverages,
                               Set<CoverageType> aCoverageTypes) {
    for (Enumeration tEnumeration = aModel.elements(); tEnumeration.hasMoreElements(); ) {
      Object tElement = tEnumeration.nextElement();
      if (tElement instanceof ILcdEarthTileSet) {
        collectTileCoverages((ILcdEarthTileSet) tElement, aCoverages, aCoverageTypes);
      }
    }
  }

  // collect the exportable coverages of a tile set
  static void collectTileCoverages(ILcdEarthTileSet aTileSet, List<TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage>> aCoverages,
                                   Set<CoverageType> aCoverageTypes) {
    int tCount = aTileSet.getTileSetCoverageCount();
    for (int i = 0; i < tCount; ++i) {
      Object tCoverage = aTileSet.getTileSetCoverage(i);
      if (tCoverage instanceof ILcdEarthRasterTileSetCoverage) {
        CoverageType tType = ((ILcdEarthRasterTileSetCoverage) tCoverage).getCoverageType();
        ILcdGeoReference tReference = ((ILcdEarthRasterTileSetCoverage) tCoverage).getNativeGeoReference();
        TLcdEarthTileFormat tFormat = ((ILcdEarthRasterTileSetCoverage) tCoverage).getNativeFormat();
        // Coverages lacking a type, reference or native format are skipped; a null type set
        // accepts every exportable type.
        if (tType != null && tReference != null && tFormat != null &&
            (aCoverageTypes == null || aCoverageTypes.contains(tType)) &&
            isExportableCoverage(tType)) {
          aCoverages.add(new TLcdPair<>(aTileSet, (ILcdEarthRasterTileSetCoverage) tCoverage));
        }
      }
    }
  }

  private static boolean isExportableCoverage(CoverageType aType) {
    // Only GT and GR coverages are collected.
    return aType.equals(CoverageType.IMAGE) || aType.equals(CoverageType.ELEVATION);
  }

  /**
   * Exports the source model to a Tiled Database format.
   *
   * @param aModel            Source model to export to the Tiled Database format
   * @param aDatabaseLocation Location of the Tiled Database file on the local file system
   * @param aCoverageTypes    If not {@code null}, specifies which types of coverages to consider. Only applied to
   *                          {@link ILcdEarthModelDescriptor Earth models}.
   * @param aOptions          Additional options
   *
   * @throws java.io.IOException         if an I/O error occurs.
   * @throws IllegalArgumentException if the model cannot be exported.
   */
  public void exportModel(ILcdModel aModel, String aDatabaseLocation, Set<CoverageType> aCoverageTypes, ConversionType aOptions)
      throws IllegalArgumentException, IOException {
    doExportModel(aModel, aDatabaseLocation, aCoverageTypes, aOptions, null);
  }

  private void doExportModel(ILcdModel aModel, String aDatabaseLocation, Set<CoverageType> aCoverageTypes, ConversionType aOptions,
                             ELcdImageSamplingMode aDataType) throws IllegalArgumentException, IOException {
    // Re-checks exportability so callers of exportModel get an IllegalArgumentException before any
    // event is fired.
    if (aModel == null || !canExport(aModel, targetReference, aCoverageTypes)) {
      throw new IllegalArgumentException("Unable to export model of type " + (aModel != null ? aModel.getModelDescriptor().getTypeName() : "null"));
    }
    try {
      statusSupport.fireStatusEvent(new TLcdStatusEvent(this, 1, "Encoding started", 0.0, false));

      if (isEarthModel(aModel, targetReference)) {
        // Take the preferred coverage and encode it into the tile database.
        exportBestCoverage(aModel, aDatabaseLocation, aCoverageTypes, aOptions, aDataType);
      } else {
        Enumeration tElements = aModel.elements();
        ALcdImage tRaster = tElements.hasMoreElements() ? ALcdImage.fromDomainObject(tElements.nextElement()) : null;
        // Rasters of these two kinds skip direct image export and go through the GXY tiling path
        // below.
        if (tRaster != null && !((Object) tRaster instanceof ILcdRaster) && !((Object) tRaster instanceof ILcdMultilevelRaster)) {
          // Prefer an alternative model for the image, otherwise export the image itself.
          Optional<ILcdModel> tImportedModel = GeoPackageTileSetFactory.tryCreateModel(aModel);
          // The alternative model is used only if no target reference is set or its reference
          // equals the target.
          if (tImportedModel.isPresent()
              && (targetReference == null || tImportedModel.get().getModelReference().equals(targetReference))) {
            try {
              // Recurses with the data type from the original model; the alternative model is
              // disposed afterwards even on failure.
              doExportModel(tImportedModel.get(), aDatabaseLocation, aCoverageTypes, aOptions,
                            GeoPackageTileSetFactory.getDataType(aModel));
            } finally {
              tImportedModel.get().dispose();
            }
          } else {
            exportImage(tRaster, aDatabaseLocation, (ILcdGeoReference) aModel.getModelReference(), aModel.getModelDescriptor().getDisplayName(), aOptions, aDataType);
          }
        } else {
          // Prepare a GXY model for export to tiles.
          ILcdModel tGxyModel = createTargetModel(aModel, aCoverageTypes);
          try {
            exportBestCoverage(tGxyModel, aDatabaseLocation, aCoverageTypes, aOptions, aDataType);
          } finally {
            tGxyModel.dispose();
          }
        }
      }
      // Verification runs after encoding and before the finish event; its failure still fires the
      // finish event.
      if (isVerifyAfterEncode()) {
        statusSupport.fireStatusEvent(new TLcdStatusEvent(this, 0, "Verifying database", 1.0, false));
        this.database.verify(aDatabaseLocation);
      }
    } finally {
      // Fired in finally so listeners always see the end of encoding, also after an exception.
      statusSupport.fireStatusEvent(new TLcdStatusEvent(this, 2, "Encoding finished", 1.0, false));
    }
  }

  private ILcdModel createTargetModel(ILcdModel aModel, Set<CoverageType> aCoverageTypes) throws IOException {
    ILcdGeoReference tModelReference = resolveGridReference(aModel, targetReference);
    // Without configured bounds, the whole model is tiled.
    if (bounds == null) {
      return TileDbConverter.transform(aModel, layerFactory, tModelReference, null, aCoverageTypes);
    }

    // If a bounds was specified, transform it to the model reference
    TLcdGeoReference2GeoReference tDataTransformation = new TLcdGeoReference2GeoReference(boundsReference, tModelReference);
    ILcd3DEditableBounds tTransformedBounds;
    // The transformed bounds shape depends on the coordinate type: cartesian references get XYZ
    // bounds, the others lon/lat/height bounds.
    if (tModelReference.getCoordinateType() == ILcdGeoReference.CARTESIAN) {
      tTransformedBounds = new TLcdXYZBounds();
    } else {
      tTransformedBounds = new TLcdLonLatHeightBounds();
    }
    try {
      tDataTransformation.sourceBounds2destinationSFCT(bounds, tTransformedBounds);
    } catch (TLcdNoBoundsException e) {
      // Transformation failures become IOExceptions so callers handle one exception type.
      throw new IOException("Could not transform configure bounding box to target reference");
    }
    return TileDbConverter.transform(aModel, layerFactory, tModelReference, tTransformedBounds, aCoverageTypes);
  }

  // Get all coverages of interest, and pick the preferred one
  private void exportBestCoverage(ILcdModel aModel, String aDatabaseLocation, Set<CoverageType> aCoverageTypes, ConversionType aOptions,
                                  ELcdImageSamplingMode aDataType) throws IOException {
    // 1 . Collect the desired coverages
    List<TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage>> tCoverages = new ArrayList<>();
    collectCoverages(aModel, tCoverages, aCoverageTypes);
    // Fails when filtering left nothing, such as a GXY model whose coverages are all excluded by
    // aCoverageTypes.
    if (tCoverages.isEmpty()) {
      throw new IOException("Could not find compatible coverage");
    }

    // 2 . Sort the coverages so that GT coverages come last, and take the last one.
    Collections.sort(tCoverages, new CoverageTypeComparator(this));
    // After sorting, the last element is a GT coverage if there is one; otherwise any remaining GR
    // coverage is chosen.
    TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage> tBestCoverage = tCoverages.get(tCoverages.size() - 1);

    // 3 . Try to name the database using the user data, otherwise from the data itself.
    String tTable = aModel.getModelDescriptor().getDisplayName();
    // A null display name falls back to the coverage name; an empty name is kept as is.
    if (tTable == null) {
      tTable = tBestCoverage.getValue().getName();
    }

    // 4 . Encode the target coverage into the database
    writeCoverage(tBestCoverage.getKey(), tBestCoverage.getValue(), tTable, aDatabaseLocation, aOptions, aDataType);
  }

  private void exportImage(ALcdImage aImage, String aDatabaseLocation, ILcdGeoReference aNativeReference,
                           String aTableName, ConversionType aOptions, ELcdImageSamplingMode aDataType) throws IOException {
    // The image is tiled as the levels of its multilevel mosaic, which the mosaic tile set serves
    // in its image reference.
    TLinEarthMosaicTileSet tTileSet = new TLinEarthMosaicTileSet(aImage.asMultilevelMosaic());
    ILcdEarthRasterTileSetCoverage tDataCoverage = (ILcdEarthRasterTileSetCoverage) tTileSet.getTileSetCoverage(0);
    writeCoverage(tTileSet, tDataCoverage, aTableName, aDatabaseLocation, aOptions, aDataType);
  }

  private void writeCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aDataCoverage, String aTableName, String aDatabaseLocation,
                             ConversionType aOptions, ELcdImageSamplingMode aDataType) throws IOException {
    File tTarget = new File(aDatabaseLocation);
    // Recorded before any deletion so the failure handling knows whether the file existed
    // beforehand.
    boolean targetExists = tTarget.exists();
    try {
      if (deleteExisting && targetExists) {
        FileUtils.deleteRecursively(tTarget);
      }
      if (tTarget.getParentFile() != null) {
        // Creates missing parent directories before the database file is opened.
        tTarget.getParentFile().mkdirs();
      }

      TileStoreWriter filePackageWriter = new TileStoreWriter(aTableName, tTarget, database);
      try {
        TileExportJob tiledDatabaseWriter = new TileExportJob(this, aTableName, filePackageWriter,
                                                              aTileSet, aDataCoverage, bounds, boundsReference, aOptions, aDataType);
        tiledDatabaseWriter.export();
      } finally {
        // Closes the package writer before any failure cleanup deletes the file.
        filePackageWriter.close();
      }
    } catch (Throwable e) {
      // An existing file is kept on failure unless deleteExisting is set; a file this call created
      // is always removed.
      if (deleteExisting || !targetExists) {
        // If deleteExisting was set (or no file was there in the first place), we attempt
        // to delete the target again.
        FileUtils.deleteRecursively(tTarget);
      }
      // IOExceptions are rethrown as they are; interrupts become InterruptedIOException and other
      // errors are wrapped.
      if (e instanceof IOException) {
        throw (IOException) e;
      } else if (e instanceof InterruptedException) {
        throw new InterruptedIOException();
      } else {
        throw new IOException(e);
      }
    }
  }

  @Override
  public Object clone() {
    try {
      // A shallow copy; listeners, status support and the database are shared with the clone.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException();
    }
  }
}
