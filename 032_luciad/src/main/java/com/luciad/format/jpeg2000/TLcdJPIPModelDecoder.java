package com.luciad.format.jpeg2000;

import com.luciad.imaging.ImageBuilder;
import com.luciad.imaging.SamplingMode;
import com.luciad.format.raster.SingleTileRaster;
import com.luciad.internal.format.jpeg2000.ImageSource;
import com.luciad.internal.format.jpeg2000.JPEG2000LevelInfo;
import com.luciad.internal.format.jpeg2000.JPIPDecoder;
import com.luciad.internal.format.jpeg2000.SessionInfo;
import com.luciad.internal.format.jpeg2000.TLcdGenericJPEG2000ImageDecoder;
import com.luciad.internal.format.jpeg2000.TLcdJPIPImageKduCache;
import com.luciad.internal.format.raster.GeoTIFFReferenceSupport;
import com.luciad.internal.format.raster.DecodedTile;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelDecoderSupport;
import com.luciad.model.ModelReferenceResult;
import com.luciad.util.MemoryPools;
import com.luciad.util.MemoryPool;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Model decoder that decodes models from JPIP resources.
 * <p>This decoder is similar to the <b>TLcdJPEG2000ModelDecoder</b>,
 * but reads the JPEG2000 data from a JPIP resource.</p>
 */
@Deprecated
public class TLcdJPIPModelDecoder implements ILcdModelDecoder {

  private static final com.luciad.util.logging.Logger LOGGER = com.luciad.util.logging.LoggerFactory.getLogger(TLcdJPIPModelDecoder.class);

  private static final String NAME = "JPIP";

  /**
   * Minimum buffer size.
   */
  private static final int minBufferSize = 4 * TLcdJPEG2000ModelDecoder.computeTileSize(1, 1000) * TLcdJPEG2000ModelDecoder.computeTileSize(1, 1000) * 4 * 4;

  private static final double DEFAULT_TIMEOUT = 10.0;

  private final MemoryPool memoryPool;

  private ILcdModelReferenceDecoder modelReferenceDecoder = null;
  private ILcdModelReference modelReference = null;
  private com.luciad.shape.ILcdBounds bounds = null;
  private int levelLimit = 3;
  private boolean cachingEnabled = true;
  private double maxWaitSeconds = DEFAULT_TIMEOUT;
  private com.luciad.format.raster.reference.RasterReferencer rasterReferencer = null;
  /**
   * This value is stored and exposed only through its accessors; decode does not read it.
   */
  private int defaultValue = 0x0;
  /**
   * The session manager owns the connection settings, cache size and JPIP decoder shared by all
   * decode calls on this instance.
   */
  private final ImageSource sessionManager = new ImageSource();
  private boolean verifyServer = true;

  /**
   * Constructs a new TLcdJPIPModelDecoder using the default memory pool.
   */
  public TLcdJPIPModelDecoder() {
    this(MemoryPools.getDefaultPool());
  }

  /**
   * Constructs a new TLcdJPIPModelDecoder using the given memory pool.
   *
   * @param memoryPool the pool of memory to be used by this decoder
   */
  public TLcdJPIPModelDecoder(MemoryPool memoryPool) {
    this.memoryPool = memoryPool;
  }

  /**
   * Sets the model reference decoder to be used to decode the model reference
   * if reading the reference from the GeoJP2 header fails.
   *
   * @param aModelReferenceDecoder The model reference decoder to use.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the model reference decoder to be used if reading the reference
   * from the GeoJP2 header fails.
   * <p>By default this attribute is set to {@code null}.</p>
   *
   * @return The model reference decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the model reference to be used if reading the reference from the
   * GeoJP2 header fails.
   *
   * @param aModelReference The model reference to use.
   * @see #setModelReferenceDecoder(com.luciad.model.ILcdModelReferenceDecoder)
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  /**
   * Returns the model reference to be used if reading the reference from the
   * GeoJP2 header fails.
   * <p>By default this attribute is set to {@code null}.</p>
   *
   * @return The model reference.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Sets the bounds to be used when no other bounds can be
   * decoded from the JPEG2000 resource. If these bounds are not set, and
   * the decoder cannot find bounds from the JPEG2000 resource itself, then
   * decoding fails.
   *
   * @param aBounds The bounds to use.
   */
  public void setBounds( com.luciad.shape.ILcdBounds aBounds ) {
    bounds = aBounds;
  }

  /**
   * Returns the bounds to be used when no bounds can be decoded
   * from the JPIP resource itself. If no bounds are defined for
   * the JPIP resource itself, and this attribute is {@code null},
   * then the resource can't be used.
   * <p>By default this attribute is set to {@code null}.</p>
   *
   * @return The bounds to use when no bounds can be decoded
   * from the JPIP resource itself
   */
  public com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Sets the level limit passed on to the raster referencer that is created
   * when no raster referencer is set.
   * <p>The default value is 3.</p>
   *
   * @param aLevelLimit the new value
   */
  public void setLevelLimit(int aLevelLimit) {
    levelLimit = aLevelLimit;
  }

  /**
   * Retrieves the level limit passed on to the raster referencer that is
   * created when no raster referencer is set.
   *
   * @return the level limit
   */
  public int getLevelLimit() {
    return levelLimit;
  }

  /**
   * <p>Sets whether caching is enabled in the raster referencer that is
   * created when no raster referencer is set.</p>
   * <p>The default value is "true".</p>
   *
   * @param aFlag the new value
   */
  public void setCachingEnabled(boolean aFlag) {
    cachingEnabled = aFlag;
  }

  /**
   * Retrieves whether caching is enabled in the raster referencer that is
   * created when no raster referencer is set.
   *
   * @return whether caching is enabled
   */
  public boolean isCachingEnabled() {
    return cachingEnabled;
  }

  /**
   * Sets the period in seconds passed on to the raster referencer that is
   * created when no raster referencer is set. The default value is 10.
   *
   * @param aSeconds the period to use (in seconds)
   */
  public void setMaxWaitSeconds(double aSeconds) {
    maxWaitSeconds = aSeconds;
  }

  /**
   * Retrieves the period in seconds passed on to the raster referencer that
   * is created when no raster referencer is set.
   *
   * @return the duration (in seconds)
   */
  public double getMaxWaitSeconds() {
    return maxWaitSeconds;
  }

  /**
   * Lets the user provide a raster referencer that should be used to
   * transfer the GeoJP2 information from the (J)P2 header into models and
   * model references.
   *
   * @param aRasterReferencer the raster referencer to be used or null
   *                          if the decoding process should choose one by itself
   */
  public void setRasterReferencer(com.luciad.format.raster.reference.RasterReferencer aRasterReferencer) {
    rasterReferencer = aRasterReferencer;
  }

  /**
   * Retrieves the raster referencer that should be used to transfer the
   * GeoJP2 information from the (J)P2 header into models and model references.
   *
   * @return the raster referencer to be used or <b>null</b> if the raster referencer
   *         is chosen automatically
   */
  public com.luciad.format.raster.reference.RasterReferencer getRasterReferencer() {
    return rasterReferencer;
  }

  /**
   * Sets the default value for pixels that have no value due to a
   * lack of data.
   *
   * @param aValue the default value (which typically would be 0).
   */
  public void setDefaultValue(int aValue) {
    defaultValue = aValue;
  }

  /**
   * Retrieves the default value for pixels that have no value due to a lack
   * of data.
   *
   * @return the default value (which typically would be 0).
   */
  public int getDefaultValue() {
    return defaultValue;
  }

  public com.luciad.io.connection.ConnectionSettings getConnectionSettings() {
    return sessionManager.getConnectionSettings();
  }

  public void setConnectionSettings(com.luciad.io.connection.ConnectionSettings aConnectionSettings) {
    sessionManager.setConnectionSettings(aConnectionSettings);
  }

  /**
   * Retrieves the buffer size that is allocated for decoding operations.
   *
   * @return the number of bytes to allocate for decoding operations
   */
  public int getCacheSize() {
    return sessionManager.getCacheSize();
  }

  /**
   * Sets the number of bytes that should be allocated for decoding operations.
   * Values below a fixed minimum are raised to that minimum.
   *
   * @param aBufferSize the new buffer size
   */
  public void setCacheSize(int aBufferSize) {
    sessionManager.setCacheSize(Math.max(aBufferSize, minBufferSize));
  }

  public boolean isVerifyServer() {
    return verifyServer;
  }

  public void setVerifyServer(boolean aVerifyServer) {
    verifyServer = aVerifyServer;
  }

  /*--xxdoc-inherited----------- ILcdModelDecoder interface --------------------*/

  public String getDisplayName() {
    return NAME;
  }

  /**
   * The source must first pass the local URI check. With server verification on, it is accepted
   * only if a connection succeeds; connection errors are logged and treated as false.
   */
  public boolean canDecodeSource(String aResourceName) {
    if (!isSupportedSource(aResourceName)){
      return false;
    }
    if (verifyServer){
      try {
        return sessionManager.canConnect(aResourceName);
      } catch (IOException ex) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Error while connecting to server [" + aResourceName + "]", ex);
        }
      }
    }else{
      return true;
    }
    return false;
  }

  /**
   * Availability or URI-check failures are logged and reported as unsupported rather than thrown.
   */
  private boolean isSupportedSource(String aResourceName){
    try {
      return TLcdJPIPImageKduCache.isAvailable() &&
             TLcdJPIPImageKduCache.isValidJpipUri(aResourceName);
    } catch (IOException ex) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Error while verifying source name [" + aResourceName + "]", ex);
      }
    }
    return false;
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    // The loader is created before the session is opened so that the finished model passes through
    // loader.complete.
    com.luciad.internal.loading.ModelLoader loader = new com.luciad.internal.loading.ModelLoader(this);

    if (!isSupportedSource(aSourceName)){
      throw new IOException("Cannot decode [" + aSourceName + "]");
    }
    JPIPDecoder decoder = sessionManager.getDecoder();
    SessionInfo info = decoder.openSession(aSourceName);
    TLcdGenericJPEG2000ImageDecoder imageReader = new TLcdGenericJPEG2000ImageDecoder(decoder, info);

    int bytesPerSample = info.getBytesPerSample();
    int levelCount = info.getLevelCount();

    // Compute display name
    String displayName = ModelDecoderSupport.sourceNameToDisplayName(aSourceName, new String[0]);
    JPEG2000ModelDescriptor modelDescriptor = new JPEG2000ModelDescriptor(aSourceName, displayName);
    modelDescriptor.setSessionInfo(info);

    // resolveRasterReference throws when the reference or bounds are missing; these checks also
    // cover subclasses that return null or partial results.
    com.luciad.format.raster.reference.RasterReference rasterModelDescriptor = resolveRasterReference(modelDescriptor);
    if (rasterModelDescriptor == null || rasterModelDescriptor.getModelReference() == null){
      throw new IOException("Could not decode model reference for [" + aSourceName + "]");
    }
    if (rasterModelDescriptor.getBounds() == null){
      throw new IOException("Could not decode raster bounds for [" + aSourceName + "]");
    }
    // Create an image pyramid and associated model
    com.luciad.internal.imaging.image.adapter.model.ImageModelBuilder imageModel =
        com.luciad.internal.imaging.image.adapter.model.ImageModelBuilder.create(rasterModelDescriptor.getModelReference());
    com.luciad.shape.ILcdBounds bounds = rasterModelDescriptor.getBounds();
    ColorModel colorModel = TLcdGenericJPEG2000ImageDecoder.createColorModel(info);
    // One row stride, computed from the full-resolution samples per row, is shared by the tiles of
    // every level.
    int rowStride = info.getSamplesPerRow() * info.getBytesPerSample();
    com.luciad.format.raster.Raster[] models = new com.luciad.format.raster.Raster[levelCount];
    // Level 0 is the coarsest resolution: the resolution index counts down while the level counts
    // up.
    for (int level = 0; level < levelCount; level++) {
      int resolutionIndex = levelCount - 1 - level;

      int tileXOffset = info.getTileXOffset(resolutionIndex);
      int tileYOffset = info.getTileYOffset(resolutionIndex);
      int tileWidth = TLcdJPEG2000ModelDecoder.computeTileSize(info.getTileWidth(resolutionIndex), tileXOffset);
      int tileHeight = TLcdJPEG2000ModelDecoder.computeTileSize(info.getTileHeight(resolutionIndex), tileYOffset);
      int tileSize = tileWidth * tileHeight * bytesPerSample;
      // A tile larger than the whole memory pool could never be decoded, so decoding fails up
      // front instead of at render time.
      if (tileSize > memoryPool.getSize()) {
        throw new IOException("Memory buffer not large enough to decode a single tile: " +
                              "1 tile = " + tileSize + " bytes, " +
                              "buffer = " + memoryPool.getSize() + " bytes");
      }

      DecodedTile tile = new DecodedTile(info.getSourceName(), resolutionIndex, tileXOffset, tileYOffset, tileWidth, tileHeight,
                                           imageReader, memoryPool, rowStride, 0, colorModel);

      // Every level uses the same model bounds; only the tile's pixel size differs between levels.
      models[level] = new SingleTileRaster(bounds, bounds.getWidth(), bounds.getHeight(), tile, 0, colorModel);
      JPEG2000LevelInfo levelInfo = new JPEG2000LevelInfo(info, displayName, resolutionIndex, tileWidth, tileHeight);
      SamplingMode samplingMode = SamplingMode.DEFAULT;
      try {
        // The IFD is read again for every level. A read failure is ignored, leaving the default
        // sampling mode for that level.
        TIFFIFD tiffIfd = TLcdJPEG2000ModelDecoder.readIfdFromBox(modelDescriptor.getBoxReader());
        if (tiffIfd != null) {
          samplingMode = GeoTIFFReferenceSupport.getInstance().getSamplingMode(new TIFFIFD[]{tiffIfd});
        }
      } catch (IOException checksumException){
        // keep the default sampling mode
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Could not decode sampling mode from embedded geoJP2 " + modelDescriptor.getBoxReader(), checksumException);
        }
      }

      com.luciad.internal.imaging.level.LevelImage image = new com.luciad.internal.imaging.level.LevelImage(levelInfo);
      imageModel.addImage(ImageBuilder.newBuilder().image(image)
         .bounds(bounds)
         .modelReference(rasterModelDescriptor.getModelReference())
         .pixelDensity(levelInfo.getPixelDensity())
         .samplingMode(samplingMode).build());
    }
    imageModel.setRaster(new JPEG2000MultilevelRaster(bounds, models));

    // New Model
    TLcdVectorModel lcdModel = new TLcdVectorModel();
    lcdModel.setModelDescriptor(modelDescriptor);
    lcdModel.setModelReference(rasterModelDescriptor.getModelReference());
    lcdModel.setModelDisposer(com.luciad.internal.model.ModelDecodingSupport.createModelDisposer());
    lcdModel.addElement(imageModel.build(), 2);

    return loader.complete(lcdModel);
  }

  /**
   * <p>Resolves the model reference and bounds for the given model descriptor.</p>
   * <p>First, the embedded GeoJP2 TIFF IFD is used. Next, the model reference
   * decoder and model reference of this decoder are used. If no bounds could be
   * determined, the bounds set on this decoder are used.</p>
   * <p>Subclasses can override this method to provide another way
   * of extracting the model references.</p>
   *
   * @param aModelDescriptor a JPEG2000 model descriptor.
   * @return the raster reference with a model reference and bounds.
   * @throws IOException if no model reference or no bounds could be determined.
   */
  protected com.luciad.format.raster.reference.RasterReference resolveRasterReference(JPEG2000ModelDescriptor aModelDescriptor) throws IOException {

    String errorMessage = "";
    TIFFIFD tiffIFD = null;
    // Any failure here is collected into the error message rather than thrown, so the later
    // fallbacks can still supply a reference.
    try {
      tiffIFD = TLcdJPEG2000ModelDecoder.readIfdFromBox(aModelDescriptor.getBoxReader());
    } catch (Exception cksum) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Could not decode embedded geoJP2 from  " + aModelDescriptor.getBoxReader(), cksum);
      }
      errorMessage += "decode embedded geoJP2 (" + cksum.getMessage() + "), ";
    }

    com.luciad.format.raster.reference.RasterReference result = null;

    // from embedded geoJP2 tiffIfd
    if (tiffIFD != null) {
      try {
        result = TLcdJPEG2000ModelDecoder.createReferenceFromIfd(tiffIFD);
      } catch (IOException cksum) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Could not decode raster reference from embedded geoJP2", cksum);
        }
        errorMessage += "decode reference from embedded geoJP2 (" + cksum.getMessage() + "), ";
      }
    }

    // from external model reference decoder
    if (result == null) {
      try {
        ModelReferenceResult modelRefResult = com.luciad.internal.model.ModelDecodingSupport.decodeModelReference(aModelDescriptor.getSourceName(), modelReferenceDecoder, modelReference, null, LOGGER);
        result = new com.luciad.format.raster.reference.BasicRasterReference(modelRefResult.getModelReference(), null);
      } catch (Exception cksum) {
        // Interruption is rethrown so that a cancelled load is not mistaken for a missing
        // reference.
        if (cksum instanceof InterruptedIOException) {
          throw cksum;
        }
        errorMessage += "model reference decoder (" + cksum.getMessage() + "), ";
      }
    }

    // by default we return a raster reference only
    if (result == null) {
      // An empty reference keeps the following steps free of null checks; the final checks reject
      // it if nothing fills it.
      result = new com.luciad.format.raster.reference.BasicRasterReference(null, null);
    }

    // If we got a model reference, try to retrieve bounds from embedded geoJP2 tiffIfd
    if (result.getBounds() == null && tiffIFD != null && result.getModelReference() != null) {
      try {
        // A raster referencer set by the user takes precedence; otherwise one is built from the
        // caching, wait and level-limit settings.
        com.luciad.format.raster.reference.RasterReferencer tlcdRasterReferencer = (rasterReferencer != null ? rasterReferencer : TLcdJPEG2000ModelDecoder.createRasterReferencer(cachingEnabled, maxWaitSeconds, levelLimit));
        SamplingMode geoSamplingMode = GeoTIFFReferenceSupport.getInstance().getSamplingMode(new TIFFIFD[]{tiffIFD});
        result = GeoTIFFReferenceSupport.getInstance().createRasterReference(
            tlcdRasterReferencer,
            result.getModelReference(),
            aModelDescriptor.getTileXOffset(aModelDescriptor.getLevelCount() - 1),
            aModelDescriptor.getTileYOffset(aModelDescriptor.getLevelCount() - 1),
            tiffIFD,
            geoSamplingMode);
      } catch (Exception cksum) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Could not decode raster bounds from embedded geoJP2", cksum);
        }
        errorMessage += "decode bounds from embedded geoJP2 (" + cksum.getMessage() + "), ";
      }
    }

    // If there are still no bounds, use the user provided bounds
    if (result.getBounds() == null) {
      result = new com.luciad.format.raster.reference.BasicRasterReference(result.getModelReference(), bounds);
    }

    // Clean up, see if something is wrong
    if (errorMessage.length() > 2) {
      errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
    }
    if (result == null || result.getModelReference() == null) {
      throw new IOException("Could not decode model reference. Failures: " + errorMessage);
    }
    if (result.getBounds() == null) {
      throw new IOException("Could not decode raster bounds. Failures: " + errorMessage);
    }
    return result;
  }
}
