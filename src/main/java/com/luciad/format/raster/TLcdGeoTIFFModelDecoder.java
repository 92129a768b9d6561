package com.luciad.format.raster;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.ILcdRasterReferencer;
import com.luciad.format.raster.reference.TLcdRasterReference;
import com.luciad.format.raster.reference.TLcdTiePointCheckingRasterReferencer;
import com.luciad.format.raster.reference.TLcdTranslatedRasterReferencer;
import com.luciad.format.raster.reference.TLcdWrapAroundRasterReferencer;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.internal.format.raster.TLinConvertColorModelOpImage;
import com.luciad.internal.format.raster.TLinGeoTIFFDirectory;
import com.luciad.internal.format.raster.TLinGeoTIFFModelReferenceDecoder;
import com.luciad.internal.format.reference.TLinRasterReferencerFactory;
import com.luciad.internal.imaging.image.adapter.forward.TLinCachedRenderedImageWrapper;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.imaging.util.TLinRenderedImageWrapper;
import com.luciad.internal.io.ILinCloneableInputStream;
import com.luciad.internal.io.TLinBufferedInputStream;
import com.luciad.internal.io.TLinFileInputStream;
import com.luciad.internal.io.TLinImageInputStreamLMAP;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.internal.util.TLinMultiCaseErrorHandler;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdPerspectiveProjection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageioimpl.common.BogusColorSpace;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageMetadata;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReader;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReaderSpi;
import com.sun.media.jai.imageioimpl.ImageReadCRIF;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.ImageLayout;
import javax.media.jai.ImageMIPMap;
import javax.media.jai.Interpolation;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.RasterFactory;
import javax.media.jai.RenderedOp;

/**
 * <p>
 * This class decodes TIFF files and produces ILcdModel's containing a raster.
 * The TIFFs can be georeferenced or not.
 * </p>
 * <p>
 * The model reference is taken from the first of the following sources that provides one:
 * <ul>
 * <li>The GeoTIFF keys stored inside the TIFF file, if they yield a complete reference.
 * <li>A TAB file next to the TIFF file.
 * <li>The model reference decoder set by the setModelReferenceDecoder() method.
 * <li>In non-strict mode, an incomplete reference decoded from the GeoTIFF keys.
 * <li>The default model reference set by the setDefaultModelReference() method.
 * </ul>
 * </p>
 * <p>
 * If the TIFF file contains multiple images, only the first image is used to determine both the
 * model reference and the model's bounds. All images are assumed to have the exact same bounds.
 * </p>
 * <p>
 * The bounds of the image are taken from the first of the following sources that provides them:
 * <ul>
 * <li>The TAB file that provided the model reference.
 * <li>The model transformation or model tie point tags stored inside the TIFF file. To apply the
 * tie points, the raster referencer provided through the <code>setRasterReferencer</code> method is used.
 * <li>A TFW world file.
 * <li>The optionally provided image bounds that can be set by using the setBounds() method.
 * </ul>
 * </p>
 */
public class TLcdGeoTIFFModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGeoTIFFModelDecoder.class.getName());

  public static final String DEFAULT_DISPLAY_NAME = "GeoTIFF";

  public static final String[] TIFF_EXTENSIONS = new String[]{
      "tif", "tiff"
  };

  public static final String DEFAULT_JAI_OPERATOR = "stream";
  private static final String TFW_EXTENSION = "tfw";
  private static final String TAB_EXTENSION = "tab";

  // Default maximum residual tie point error.
  public static final double EPSILON = 10.0;

  static {
    // Runs once per class load and sets up the shared JAI tile cache before any decode.
    TLcdJAITileCache.init(JAI.getDefaultInstance());
  }

  /**
   * Sets tracing on or off for this class.
   * @param aClassTraceOn the tracing mode.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The logger is static, so this setting affects every instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }


  public void setTraceOn(boolean aTraceOn) {
    // Replaces the static logger, so tracing changes for every instance, not just this one.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Shared across instances and built lazily under the class lock.
   */
  private static ColorModel dtedColorModel;
  private static ColorModel grayIndexColorModel;

  /**
   * Headless JVMs never use the optimized path, because it queries the default screen device.
   */
  private static final boolean useOptimizedColorModel =
      !GraphicsEnvironment.isHeadless() &&
      getBooleanProperty("optimize.raster.color.model", true);

  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private ILcdModelReference defaultModelReference;
  private ILcdBounds fBounds;
  private boolean supportGeoidDatums;
  private int minimumTiePointCount = 4;
  private boolean allowOrthographicReferencing = true;
  private double maximumResidualTiePointError = EPSILON;
  private ILcdRasterReferencer rasterReferencer = null;

  private String jaiOperator = DEFAULT_JAI_OPERATOR;

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ILcdInputStreamFactory imageInputStreamFactory = new TLcdInputStreamFactory();

  private int levelCount = 1;
  private double levelScaleFactor = 0.5;
  private Interpolation interpolation = null;

  private ColorModel fColorModel;
  private int fDefaultValue = 0;
  private int fForcedTransparentColorIndex = -1;
  private boolean expandColorMap;
  private boolean allowTransparentBand = true;

  private boolean strictMode;

  /**
   * Creates a new TIFF decoder that uses a default model reference decoder.
   */
  public TLcdGeoTIFFModelDecoder() {
    this(new TLinDefaultModelReferenceDecoder(), null, 0);
  }

  /**
   * Creates a new TIFF decoder that uses the provided model reference decoder.
   * @param aModelReferenceDecoder The actual implementation used to decode the model reference.
   */
  public TLcdGeoTIFFModelDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    this(aModelReferenceDecoder, null, 0);
  }

  public TLcdGeoTIFFModelDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder,
                                 int aDefaultValue) {
    this(aModelReferenceDecoder, null, aDefaultValue);
  }

  /**
   * Creates a new TIFF decoder with the given default model reference.
   * @param aDefaultModelReference the model reference to use.
   */
  public TLcdGeoTIFFModelDecoder(ILcdModelReference aDefaultModelReference) {
    this(new TLinDefaultModelReferenceDecoder(), aDefaultModelReference, 0);
  }

    /**
   * Creates a new TIFF decoder with the given default model reference and default value.
   * @param aDefaultModelReference the model reference to use.
     * @param aDefaultValue the default pixel value
   */
  public TLcdGeoTIFFModelDecoder(ILcdModelReference aDefaultModelReference,
                                 int aDefaultValue) {
    this(new TLinDefaultModelReferenceDecoder(), aDefaultModelReference, aDefaultValue);
  }

  /**
   * Constructs a new decoder with the provided model reference decoder
   * to be used if the model reference can't be decoded from the GeoTIFF
   * or the optionally provided Tab file.
   * @param aModelReferenceDecoder The actual implementation used to decode the model reference.
   * @param aDefaultModelReference the model reference to use.
   * @param aDefaultValue the default pixel value
   */
  public TLcdGeoTIFFModelDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder,
                                 ILcdModelReference aDefaultModelReference,
                                 int aDefaultValue) {
    modelReferenceDecoder = aModelReferenceDecoder;
    defaultModelReference = aDefaultModelReference;
    fDefaultValue = aDefaultValue;
    strictMode = false;
  }

  /**
   * Sets the model reference decoder that is used to decode the model reference.
   * @param aModelReferenceDecoder An implementation that can decode the model reference.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the current model reference decoder.
   * @return the current model reference decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the model reference to be used if the model reference can't be decoded
   * from the GeoTIFF or Tab file.
   * @param aDefaultModelReference The default model reference to be set.
   */
  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * Returns the current default model reference. May be <code>null</code> if no
   * default has been set.
   * @return the current default model reference.
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  public boolean isStrictMode() {
    return strictMode;
  }

  /**
   * In default mode, an incomplete model reference decoded from the GeoTIFF keys
   * is still used when neither a TAB file nor the model reference decoder provide
   * a model reference. In strict mode, such an incomplete reference is ignored and
   * the default model reference (if provided) is used instead.
   *
   * @param aStrictMode whether to use the strict mode.
   */
  public void setStrictMode(boolean aStrictMode) {
    strictMode = aStrictMode;
  }

  /**
   * Optional bounds of the final model.
   * @param aBounds The bounds to set.
   */
  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  /**
   * Returns the current bounds.
   * @return the current bounds.
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Determines whether geoid datums are supported when decoding the GeoTIFF model reference.
   * @param aSupportGeoidDatums the setting.
   */
  public void setSupportGeoidDatums(boolean aSupportGeoidDatums) {
    supportGeoidDatums = aSupportGeoidDatums;
  }

  /**
   * Returns the current setting for the supportGeoidDatums flag.
   * @return the current setting for the supportGeoidDatums flag.
   */
  public boolean isSupportGeoidDatums() {
    return supportGeoidDatums;
  }

  /**
   * Sets the minimum tie point count.
   * @param aMinimumTiePointCount the minimum tie point count.
   */
  public void setMinimumTiePointCount(int aMinimumTiePointCount) {
    minimumTiePointCount = aMinimumTiePointCount;
  }

  /**
   * Returns the minimum tie point count.
   * @return the minimum tie point count.
   */
  public int getMinimumTiePointCount() {
    return minimumTiePointCount;
  }

  /**
   * Sets whether to allow orthographic referencing.
   * @param aAllowOrthographicReferencing whether to allow orthographic referencing.
   */
  public void setAllowOrthographicReferencing(boolean aAllowOrthographicReferencing) {
    allowOrthographicReferencing = aAllowOrthographicReferencing;
  }

  /**
   * Returns whether to allow orthographic referencing.
   * @return whether to allow orthographic referencing.
   */
  public boolean isAllowOrthographicReferencing() {
    return allowOrthographicReferencing;
  }

  /**
   * Sets the maximum residual tie point error.
   * @param aMaximumResidualTiePointError the maximum residual tie point error.
   */
  public void setMaximumResidualTiePointError(double aMaximumResidualTiePointError) {
    maximumResidualTiePointError = aMaximumResidualTiePointError;
  }

  /**
   * Returns the maximum residual tie point error.
   * @return the maximum residual tie point error.
   */
  public double getMaximumResidualTiePointError() {
    return maximumResidualTiePointError;
  }

  /**
   * Sets the raster referencer used to derive a raster reference
   * from model tie points.
   * @param aRasterReferencer the raster referencer
   */
  public void setRasterReferencer(ILcdRasterReferencer aRasterReferencer) {
    this.rasterReferencer = aRasterReferencer;
  }

  /**
   * Returns the raster referencer used to derive a raster reference
   * from model tie points.
   * @return the raster referencer
   */
  public ILcdRasterReferencer getRasterReferencer() {
    return rasterReferencer;
  }

  /**
   * Sets the input stream factory used to create input streams for reading supporting files.
   * @param aInputStreamFactory an input stream factory
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the input stream factory used to create image input streams for reading the main image.
   * @param aImageInputStreamFactory an input stream factory
   */
  public void setImageInputStreamFactory(ILcdInputStreamFactory aImageInputStreamFactory) {
    imageInputStreamFactory = aImageInputStreamFactory;
  }

  public ILcdInputStreamFactory getImageInputStreamFactory() {
    return imageInputStreamFactory;
  }

  public void setJAIOperator(String aJAIOperator) {
    jaiOperator = aJAIOperator;
  }

  public String getJAIOperator() {
    return jaiOperator;
  }

  /**
   * Sets the number of multi-level levels.
   * @param aLevelCount the level count.
   */
  public void setLevelCount(int aLevelCount) {
    levelCount = aLevelCount;
  }

  /**
   * Returns the number of multi-level levels.
   * @return the level count.
   */
  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Sets the level scale factor.
   * @param aLevelScaleFactor the level scale factor.
   */
  public void setLevelScaleFactor(double aLevelScaleFactor) {
    levelScaleFactor = aLevelScaleFactor;
  }

  /**
   * Returns the level scale factor.
   * @return the level scale factor.
   */
  public double getLevelScaleFactor() {
    return levelScaleFactor;
  }

  /**
   * Sets a custom color model.
   * @param aColorModel the color model.
   */
  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  /**
   * Returns the current color model.
   * @return the current color model.
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Sets the default value.
   * @param aDefaultValue The default pixel value.
   */
  public void setDefaultValue(int aDefaultValue) {
    fDefaultValue = aDefaultValue;
  }

  /**
   * Returns the current default value.
   * @return the current default value.
   */
  public int getDefaultValue() {
    return fDefaultValue;
  }

  /**
   * Sets the forced transparent color index
   * @param aForcedTransparentColorIndex - forced transparent color index(ignored if negative)
   */
  public void setForcedTransparentColorIndex(int aForcedTransparentColorIndex) {
    fForcedTransparentColorIndex = aForcedTransparentColorIndex;
  }

  /**
   * Returns the current forced transparent color index
   * @return the current forced transparent color index
   */
  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  /**
   * If <code>true</code>, all images with an index color model (except transparency masks)
   * are expanded to RGB with a lookup operation.
   * @param aExpandColorMap the setting.
   */
  public void setExpandColorMap(boolean aExpandColorMap) {
    expandColorMap = aExpandColorMap;
  }

  /**
   * Returns whether all images with a color map are expanded.
   * @return the setting.
   *
   * @see #setExpandColorMap(boolean)
   */
  public boolean isExpandColorMap() {
    return expandColorMap;
  }

  /**
   * Sets whether a transparent band is allowed. If not, only the first three bands of images
   * with four or more bands are kept. Allowed by default.
   * @param aAllowTransparentBand the setting
   */
  void setAllowTransparentBand(boolean aAllowTransparentBand) {
    allowTransparentBand = aAllowTransparentBand;
  }

  boolean isAllowTransparentBand() {
    return allowTransparentBand;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Matching is by suffix only, ignoring case, and the file is never opened.
    String string = aSourceName.toLowerCase();

    for (int index = 0; index < TIFF_EXTENSIONS.length; index++) {
      if (string.endsWith("." + TIFF_EXTENSIONS[index])) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdGeoTIFFModelDecoder.decode [" + aSourceName + "]");
    }

    // Only this stream is closed here; each decoded image keeps its own clone open until its
    // raster is disposed.
    ILinCloneableInputStream cloneable_stream = createCloneableStream(aSourceName);
    try {
      TLcd2DBoundsIndexedModel model = decodeModel(aSourceName, cloneable_stream);
      return performance_logger.finish(model);
    } finally {
      cloneable_stream.close();
    }
  }

  private TLcd2DBoundsIndexedModel decodeModel(String aSourceName, ILinCloneableInputStream aCloneableStream) throws IOException {

    // Read all IFD entries from the TIFF data stream.
    TIFFIFD[] ifds = readIfds(aCloneableStream);
    // Only the first directory supplies geo keys, extension fields, reference and bounds. The
    // other directories are treated as overviews or masks with the same bounds.
    TIFFIFD rootIFD = ifds[0];

    // Find geo keys.
    TLinGeoTIFFDirectory geoTIFFDirectory = TLinGeoTIFFDirectory.decode(rootIFD);
    TLcdGeoTIFFField[] geoKeys = geoTIFFDirectory == null ? new TLcdGeoTIFFField[0] : geoTIFFDirectory.toArray();

    // Find other 'extension' TIFF fields.
    TLcdGeoTIFFField[] extensionTIFFFields = extractGeoTiffFields(rootIFD);

    // Decode the bounds of the model and the model reference.
    TLcdPair<ILcdBounds, ILcdModelReference> bounds = decodeModelReferenceAndBounds(aSourceName, rootIFD, geoTIFFDirectory);
    ELcdImageSamplingMode samplingMode = decodeSamplingMode(ifds);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Decoded bounds = [" + bounds + "]");
    }

    // Read all image levels from the TIFF data stream (i.e. the main image and optional
    // overview levels or 'sub-images' / sub-resolution images).
    List<TLcdPair<RenderedImage, Runnable>>[] imagesArray = decodeImageLevels(aSourceName, aCloneableStream, ifds);

    // imagesArray[0] is a list with for each image level in the TIFF a processed image.
    // imagesArray[1] is a list with for each image level in the TIFF a raw or processed image.
    // These lists have the same number of elements.
    List<TLcdPair<RenderedImage, Runnable>> processed_images = imagesArray[0];
    List<TLcdPair<RenderedImage, Runnable>> raw_images = imagesArray[1];

    // Index 0 is the first non-mask image in file order, because masks are collected in separate
    // lists.
    TLcdPair<RenderedImage, Runnable> processed_main_image = processed_images.get(0);
    TLcdPair<RenderedImage, Runnable> raw_main_image = raw_images.get(0);

    // Determine whether the main image contains elevation data. This is determined using one of
    // the following methods:
    // - The data type of the image is SHORT, FLOAT or DOUBLE, which is unusual for normal images.
    // - The SampleFormat tag (339) is signed integer (2) or IEEE floating point (3).
    int data_type = processed_main_image.getKey().getSampleModel().getDataType();
    // && binds tighter than ||, so the SampleFormat test only runs when the tag exists. The data
    // type checked is that of the processed image, where float and double input has already become
    // SHORT, so float sources are still detected.
    boolean is_elevation = data_type == DataBuffer.TYPE_SHORT ||
                           data_type == DataBuffer.TYPE_FLOAT ||
                           data_type == DataBuffer.TYPE_DOUBLE ||
                           rootIFD.getTIFFField(339) != null &&
                           (rootIFD.getTIFFField(339).getAsInt(0) == 2 ||
                            rootIFD.getTIFFField(339).getAsInt(0) == 3);

    // Find a transparent color.
    int forced_transparent_color_index = fForcedTransparentColorIndex;
    // GDAL_NODATA tag
    if (rootIFD.containsTIFFField(42113)) {

      // No Data
      String noDataStr = rootIFD.getTIFFField(42113).getAsString(0).trim();
      try {
        // The no-data text is parsed as a double and rounded, so "-9999.0" gives -9999 and "0.6"
        // gives 1. A value in the tag overrides setForcedTransparentColorIndex. An unparsable
        // value keeps the configured index.
        forced_transparent_color_index = (int) Math.round(Double.valueOf(noDataStr).doubleValue());
      } catch (NumberFormatException e) {
        sLogger.warn("Could not parse GDAL_NODATA tag value '" + noDataStr + "': " + e.getMessage());
      }
    }

    // Create the image builder.
    TLinImageAdapterBuilder imageBuilder = TLinImageAdapterBuilder.newBuilder(bounds.getValue());

    // Add the raster and image levels to the builder.
    int level_count = processed_images.size();

    ILcdModelDescriptor model_descriptor;
    Object raster;
    // Overview images stored in the file take priority; setLevelCount only applies when the file
    // holds a single non-mask image.
    if (level_count > 1) {
      // Create a multi-level raster from the main image and overview levels.
      ILcdRaster[] rasters = new ILcdRaster[processed_images.size()];
      ALcdBasicImage[] lcdImages = new ALcdBasicImage[processed_images.size()];
      for (int level = 0; level < level_count; level++) {
        // See above for additional details about (raw|processed)_image.
        RenderedImage processed_image = processed_images.get(level).getKey();
        RenderedImage raw_image = raw_images.get(level).getKey();

        // Each file level carries its own disposer, because every image was read through its own
        // stream clone.
        ILcdRaster decodedRaster = createSingleTileRaster(processed_image, is_elevation, forced_transparent_color_index, bounds.getKey(), processed_images.get(level).getValue());
        // Levels are stored in reverse file order: with 3 images, the first (main) image goes to
        // slot 2 and the last to slot 0.
        rasters[level_count - level - 1] = decodedRaster;

        ALcdBasicImage image = createBasicImage(raw_image, bounds.getKey(), bounds.getValue(), samplingMode, rootIFD);
        lcdImages[level_count - level - 1] = image;
      }

      for (int i = 0; i < lcdImages.length; i++) {
        imageBuilder.image(lcdImages[i]);
      }

      ILcdMultilevelRaster mlr = new TLcdMultilevelRaster(bounds.getKey(), rasters);
      imageBuilder.multiLevelRaster(mlr);

      model_descriptor = new TLcdMultilevelGeoTIFFModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName),
                                                                  is_elevation, extensionTIFFFields, geoKeys);
      raster = imageBuilder.build();
    } else if (levelCount > 1) {
      // Create a multi-level raster from the main image using scaled overview levels.
      ImageMIPMap processed_image_mip_map = new ImageMIPMap(processed_main_image.getKey(),
                                                            AffineTransform.getScaleInstance(levelScaleFactor, levelScaleFactor),
                                                            interpolation);
      ImageMIPMap raw_image_mip_map = new ImageMIPMap(raw_main_image.getKey(),
                                                      AffineTransform.getScaleInstance(levelScaleFactor, levelScaleFactor),
                                                      interpolation);

      ILcdRaster[] rasters = new ILcdRaster[levelCount];
      ALcdBasicImage[] images = new ALcdBasicImage[levelCount];
      // All generated levels share one stream. The counter starts at levelCount, so the stream
      // closes only when the last of the rasters runs its disposer.
      ReferenceCountedDisposer disposer = new ReferenceCountedDisposer(processed_main_image.getValue(), rasters.length);
      for (int level = 0; level < levelCount; level++) {
        RenderedImage processed_image = processed_image_mip_map.getImage(level);
        RenderedImage raw_image = raw_image_mip_map.getImage(level);

        ILcdRaster decodedRaster = createSingleTileRaster(processed_image, is_elevation, forced_transparent_color_index, bounds.getKey(), disposer);
        rasters[levelCount - level - 1] = decodedRaster;

        ALcdBasicImage image = createBasicImage(raw_image, bounds.getKey(), bounds.getValue(), samplingMode, rootIFD);
        images[levelCount - level - 1] = image;
      }

      for (int i = 0; i < images.length; i++) {
        imageBuilder.image(images[i]);
      }

      ILcdMultilevelRaster mlr = new TLcdMultilevelRaster(bounds.getKey(), rasters);
      imageBuilder.multiLevelRaster(mlr);

      model_descriptor = new TLcdMultilevelGeoTIFFModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName),
                                                                  is_elevation, extensionTIFFFields, geoKeys);
      raster = imageBuilder.build();
    } else {
      // Create a single-level raster using only the main image.
      // See above for additional details about (raw|processed)MainImage.
      RenderedImage processed_image = processed_main_image.getKey();
      RenderedImage raw_image = raw_main_image.getKey();

      ILcdRaster decodedRaster = createSingleTileRaster(processed_image, is_elevation, forced_transparent_color_index, bounds.getKey(),
                                                        processed_main_image.getValue());
      imageBuilder.raster(decodedRaster);

      ALcdBasicImage image = createBasicImage(raw_image, bounds.getKey(), bounds.getValue(), samplingMode, rootIFD);
      imageBuilder.image(image);

      model_descriptor = new TLcdGeoTIFFModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName),
                                                        is_elevation, extensionTIFFFields, geoKeys);
      raster = imageBuilder.build();
    }

    // Create a new model and add the newly created raster to it.
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(bounds.getValue());
    model.setModelDescriptor(model_descriptor);
    model.addElement(raster, ILcdModel.NO_EVENT);
    return model;
  }

  /**
   * The basic image is built from the raw image, while the ILcdRaster uses the processed one, so
   * it keeps the original sample values and types.
   */
  private ALcdBasicImage createBasicImage(RenderedImage aRawImage, ILcdBounds aBounds, ILcdModelReference aModelReference, ELcdImageSamplingMode aSamplingMode, TIFFIFD aTIFFIFD) {
    // create the basic image using the original image and factor it into the image builder
    return TLcdImageBuilder.newBuilder()
        .image(new TLinCachedRenderedImageWrapper(aRawImage), false)
        .bounds(aBounds)
        .imageReference(aModelReference)
        .samplingMode(aSamplingMode)
        .semantics(decodeBandSemantics(aRawImage, aTIFFIFD))
        .buildBasicImage();
  }

  /**
   * Every directory carrying geo keys must agree on the raster type; directories without geo keys
   * are ignored. With no geo keys anywhere, the mode is AREA.
   */
  private ELcdImageSamplingMode decodeSamplingMode(TIFFIFD[] aIfds) throws IOException {
    // check all geo-tiff-directories for sampling mode
    ELcdImageSamplingMode mode = null;
    for (int i = 0; i < aIfds.length; i++) {
      TLinGeoTIFFDirectory geoTIFFDirectory = TLinGeoTIFFDirectory.decode(aIfds[i]);
      if (geoTIFFDirectory != null) {
        TLcdGeoTIFFField[] geoKeys = geoTIFFDirectory.toArray();

        ELcdImageSamplingMode decodedMode = decodeSamplingModeFromKeys(geoKeys);
        if (mode == null) {
          mode = decodedMode;
        } else if (decodedMode != mode) {
          // throw exception if there are different sampling modes for different levels
          throw new IllegalArgumentException("All levels should have the same sampling mode.");
        }
      }
    }
    return mode == null ? ELcdImageSamplingMode.AREA : mode;
  }

  /**
   * The first raster type key found decides; any value other than 2 gives AREA.
   */
  private ELcdImageSamplingMode decodeSamplingModeFromKeys(TLcdGeoTIFFField[] aGeoKeys) {
    if (aGeoKeys.length > 0) {
      for (int i = 0; i < aGeoKeys.length; i++) {
        // GTRasterTypeGeoKey; value 2 means "pixel is point"
        if (aGeoKeys[i].getTag() == 1025) {
          if (aGeoKeys[i].getNumericValue().intValue() == 2) {
            return ELcdImageSamplingMode.POINT;
          } else {
            return ELcdImageSamplingMode.AREA;
          }
        }
      }
    }
    return ELcdImageSamplingMode.AREA;
  }

  /**
   * ICC color spaces get color semantics from the color model. Everything else gets one
   * measurement semantics entry per band.
   */
  private List<ALcdBandSemantics> decodeBandSemantics(RenderedImage aRenderedImage, TIFFIFD aTIFFIFD) {
    final ColorModel colorModel = aRenderedImage.getColorModel();
    // if the color model uses an ICC color space (and the image is not an invalid-alpha wrapper),
    // ask the color model for the band semantics
    if (!(aRenderedImage instanceof InvalidAlphaRenderedImage) && colorModel != null && colorModel.getColorSpace() instanceof ICC_ColorSpace) {
      return TLinImageSemanticsUtil.createSemantics(colorModel);
    }

    // otherwise depend on the data type and the sample value range
    SampleModel sampleModel = aRenderedImage.getSampleModel();
    // SMinSampleValue and SMaxSampleValue tags
    TIFFField sMinSampleValue = aTIFFIFD.getTIFFField(340);
    TIFFField sMaxSampleValue = aTIFFIFD.getTIFFField(341);
    // Only the first value of each tag is read, and that range is applied to every band. Each
    // value is null when its tag is absent.
    Number minValue = sMinSampleValue == null ? null : sMinSampleValue.getAsFloat(0);
    Number maxValue = sMaxSampleValue == null ? null : sMaxSampleValue.getAsFloat(0);

    List<ALcdBandSemantics> l = new ArrayList<ALcdBandSemantics>();
    if (aRenderedImage instanceof InvalidAlphaRenderedImage) {
      l.addAll(TLinImageSemanticsUtil.createSemantics(((InvalidAlphaRenderedImage) aRenderedImage).getOriginalColorModel()));
      // make sure we do not return an "alpha" band if it was defined as "invalid" before
      for (int i = 0; i < l.size(); i++) {
        ALcdBandColorSemantics s = (ALcdBandColorSemantics) l.get(i);
        if (s.getType() == ALcdBandColorSemantics.Type.ALPHA) {
          l.remove(s);
          break;
        }
      }
    }
    // Starts after the bands already described, so only bands without color semantics are added.
    for (int bandIx = l.size(); bandIx < sampleModel.getNumBands(); bandIx++) {
      ALcdBandSemantics.DataType dataType = TLinImageSemanticsUtil.getDataType(sampleModel, bandIx);
      l.add(
          TLcdBandMeasurementSemanticsBuilder.newBuilder()
              .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
              .dataType(dataType)
              .minValue(minValue)
              .maxValue(maxValue)
              .normalized(true)
              .normalizedRangeMinValue(dataType.getMinValue()) // take the DataType min/max as normalization range
              .normalizedRangeMaxValue(dataType.getMaxValue()) // take the DataType min/max as normalization range
              .build()
      );
    }

    return l;
  }

  private ILinCloneableInputStream createCloneableStream(String aSourceName) throws IOException {
    // The image stream factory is preferred. The plain factory is only the fallback when it is
    // null.
    ILcdInputStreamFactory streamFactory = imageInputStreamFactory != null ? imageInputStreamFactory : inputStreamFactory;
    if (streamFactory == null) {
      throw new NullPointerException("imageInputStreamFactory and inputStreamFactory are both null; at least one of the two must be a valid object");
    }

    //create a file out of the stream if necessary
    InputStream input = streamFactory.createInputStream(aSourceName);
    ILinCloneableInputStream cloneableStream;
    // Reading needs a stream that can be cloned and seeked backwards, since the directory scan and
    // every image read take their own clone. Any other stream is first copied to a temporary file.
    if (input instanceof ILinCloneableInputStream &&
        ((ILinCloneableInputStream) input).canCloneStream() &&
        ((ILinCloneableInputStream) input).canSeekBackwards()) {
      cloneableStream = (ILinCloneableInputStream) input;
    } else {
      File file;
      try {
        // The file is removed on JVM exit, not when decoding ends, because the image clones keep
        // reading from it.
        file = File.createTempFile("lmap-geotiff", "tif");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        try {
          byte[] buf = new byte[4096];
          int bytesRead;
          while ((bytesRead = input.read(buf)) != -1) {
            out.write(buf, 0, bytesRead);
          }
        } finally {
          out.close();
        }
      } finally {
        // The source stream is closed even when the copy fails.
        input.close();
      }
      cloneableStream = new TLinBufferedInputStream(new TLinFileInputStream(file));
    }
    return cloneableStream;
  }

  /**
   * Reads all the IFD information from the data inside the stream.
   * @param aStream a cloneable stream
   * @return an array with 0 or more IFDs
   * @throws IOException if the TIFF data can't be read
   */
  private TIFFIFD[] readIfds(ILinCloneableInputStream aStream) throws IOException {
    // Uses a private clone that is closed here, so the caller's stream position is untouched.
    // getNumImages(true) scans the whole file.
    ImageInputStream image_input = new TLinImageInputStreamLMAP(aStream.cloneStream());
    try {
      TIFFImageReader reader = (TIFFImageReader) new TIFFImageReaderSpi().createReaderInstance();
      reader.setInput(image_input);
      int numImages = reader.getNumImages(true);
      TIFFIFD[] ifds = new TIFFIFD[numImages];
      for (int i = 0; i < ifds.length; i++) {
        TIFFImageMetadata metadata = (TIFFImageMetadata) reader.getImageMetadata(i);
        ifds[i] = metadata.getRootIFD();
      }
      return ifds;
    } finally {
      image_input.close();
    }
  }

  /**
   * Order matters. The reference is settled first, because the bounds sources (tags, TFW) need it
   * to build their raster reference. Each bounds source may in turn replace the reference it was
   * given.
   */
  private TLcdPair<ILcdBounds, ILcdModelReference> decodeModelReferenceAndBounds(String aSourceName, TIFFIFD aIFD,
                                                                                 TLinGeoTIFFDirectory aGeoKeyFields) throws IOException {
    // ImageWidth and ImageLength tags
    int width = (int) aIFD.getTIFFField(256).getAsLong(0);
    int height = (int) aIFD.getTIFFField(257).getAsLong(0);

    ILcdModelReference model_reference = null;
    ILcdBounds bounds = null;

    TLinMultiCaseErrorHandler errorHandler = new TLinMultiCaseErrorHandler(sLogger);

    // Try to get the model reference from available geo keys.
    ILcdModelReference model_reference_from_tiff;
    try {
      double[] rpc_coefficients = TLinGeoTIFFModelReferenceDecoder.getRPCCoefficients(aIFD);
      model_reference_from_tiff = new TLinGeoTIFFModelReferenceDecoder().decodeModelReference(aGeoKeyFields, rpc_coefficients, supportGeoidDatums);
      // Only a reference with a user-defined datum counts as incomplete. It is not discarded: it
      // is kept in model_reference_from_tiff as the non-strict fallback further down.
      if (isCompleteReference(model_reference_from_tiff)) {
        model_reference = model_reference_from_tiff;
      } else {
        sLogger.warn(aSourceName + " contains incomplete reference information; positioning may be incorrect");
      }
    } catch (IOException e) {
      model_reference_from_tiff = null;
      errorHandler.attemptFailed("model reference from GeoTIFF", e);
    }

    // Try to get the model reference and bounds from a TAB file.
    if (model_reference == null) {
      try {
        String tab_filename = TLcdStringUtil.replaceSuffixPreserveCase(aSourceName, TAB_EXTENSION.length(), TAB_EXTENSION);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Trying to get model reference from TAB file [" + tab_filename + "]...");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(tab_filename)));
        try {
          TLcdTABFile tabFile = new TLcdTABParser(reader).parse();
          ILcdRasterReference rasterReference = tabFile.getReference(effectiveRasterReferencer(), width, height);
          // The TAB file yields bounds as well, so the tag and TFW bounds steps below are skipped
          // when it succeeds.
          bounds = rasterReference.getBounds();
          model_reference = rasterReference.getModelReference();
        } finally {
          reader.close();
        }
      } catch (IOException e) {
        errorHandler.attemptFailed("model reference from TAB file", e);
      }
    }

    // Try to get the model reference from the external model reference decoder.
    if (model_reference == null && modelReferenceDecoder != null) {
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Trying to get model reference from model reference decoder...");
        }
        model_reference = modelReferenceDecoder.decodeModelReference(aSourceName);
      } catch (IOException e) {
        errorHandler.attemptFailed("model reference from reference decoder", e);
      }
    }

    // Try to get the model reference from available geo keys.
    if (model_reference == null && !isStrictMode()) {
      // In strict mode an incomplete GeoTIFF reference is never used, and decoding relies on the
      // default reference or fails.
      model_reference = model_reference_from_tiff;
    }

    // As a last resort we use the default model reference.
    if (model_reference == null) {
      // If no reference info is found, assign default model reference passed by the user.
      model_reference = defaultModelReference;
    }

    if (model_reference == null) {
      // The combined message lists every reference source that failed, in the order tried.
      throw new IOException("Could not decode model reference. " + errorHandler.getCombinedMessage());
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Decoded model reference = [" + model_reference + "]");
    }

    // A fresh handler, so a missing-bounds error reports only the bounds attempts.
    errorHandler = new TLinMultiCaseErrorHandler(sLogger);

    // Try to get the raster to model transformation from the TIFF tags.
    if (bounds == null) {
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Trying to get bounds from GeoTIFF [" + aSourceName + "]...");
        }

        ILcdRasterReference raster_reference = decodeBounds(effectiveRasterReferencer(), model_reference, width, height, aIFD);
        bounds = raster_reference.getBounds();
        model_reference = raster_reference.getModelReference();
      } catch (Exception e) {
        errorHandler.attemptFailed("Bounds from GeoTIFF", e);
      }
    }

    // Try to get geo-referencing from a TFW file.
    if (bounds == null) {
      try {
        // Try to get the raster to model transformation from a TFW file.
        ILcdRasterReference raster_reference = decodeBoundsFromTfw(aSourceName, width, height, model_reference);
        bounds = raster_reference.getBounds();
        model_reference = raster_reference.getModelReference();
      } catch (IOException e) {
        errorHandler.attemptFailed("Bounds from TFW file", e);
      }
    }

    // If not able to get bounds from GeoTIFF, take optionally provided bounds.
    if (bounds == null && fBounds != null) {
      // The bounds from setBounds only apply when no file gave bounds. In that case the default
      // reference, if set, replaces any reference decoded from the file.
      bounds = fBounds;
      // Also use the default model reference, if any.
      if (defaultModelReference != null) {
        model_reference = defaultModelReference;
      }
    }

    if (bounds == null) {
      throw new IOException("Missing model bounds. " + errorHandler.getCombinedMessage());
    }

    return new TLcdPair<ILcdBounds, ILcdModelReference>(bounds, model_reference);
  }

  private ILcdRasterReferencer effectiveRasterReferencer() {
    // The default referencer is rebuilt on every call, so changes to the tie point count, residual
    // error or orthographic flag apply to the next decode.
    return rasterReferencer != null ? rasterReferencer : createDefaultRasterReferencer();
  }

  /**
   * Anything that is not an ILcdGeoReference, null included, counts as complete. A null result
   * still leaves model_reference null, so the TAB file is tried next.
   */
  private boolean isCompleteReference(ILcdModelReference aModel_reference_from_tiff) {
    if (!(aModel_reference_from_tiff instanceof ILcdGeoReference)) {
      return true;
    }
    ILcdGeodeticDatum datum = ((ILcdGeoReference) aModel_reference_from_tiff).getGeodeticDatum();
    return !(datum instanceof TLinGeoTIFFModelReferenceDecoder.UserDefinedDatum);
  }

  /**
   * Returns the TIFF fields of the given TIFF directory that have a tag number
   * above 32767, i.e. the private or extension tags.
   * @param aTIFFDirectory the subject TIFF directory.
   * @return the extension TIFF fields contained in this directory.
   */
  private TLcdGeoTIFFField[] extractGeoTiffFields(TIFFIFD aTIFFDirectory) {
    ArrayList<TLcdGeoTIFFField> geoTIFFFields = new ArrayList<TLcdGeoTIFFField>();
    TIFFField[] fields = aTIFFDirectory.getTIFFFields();
    for (int index = 0; index < fields.length; index++) {
      TIFFField field = fields[index];
      // Tags above 32767 are the private or extension range, 32768 to 65535.
      if (field.getTagNumber() > 32767) {
        geoTIFFFields.add(toGeoTiffField(field));
      }
    }
    return geoTIFFFields.toArray(new TLcdGeoTIFFField[geoTIFFFields.size()]);
  }

  /**
   * Converts the given <code>TIFFField</code> to a corresponding <code>TLcdGeoTIFFField</code>.
   * @param aField the <code>TIFFField</code> to be converted.
   * @return the converted tag, and corresponding value
   */
  private TLcdGeoTIFFField toGeoTiffField(TIFFField aField) {
    return new TLcdGeoTIFFField(aField.getTagNumber(),
                                aField.getType(),
                                aField.getCount(),
                                getFieldValue(aField));
  }

  /**
   * Returns the value of the given TIFF field in the following data type
   * representations:
   * <li> BYTE, SBYTE, UNDEFINED -> byte[]
   * <li> ASCII -> String[]
   * <li> SHORT -> char[]
   * <li> LONG -> long[]
   * <li> RATIONAL -> long[][]
   * <li> SSHORT -> short[]
   * <li> SLONG -> int[]
   * <li> SRATIONAL -> int[][]
   * <li> FLOAT -> float[]
   * <li> DOUBLE -> double[]
   * <li> IFD pointers -> long[]
   * @param aField a potentially extension TIFF field.
   * @return the value of the given TIFF field.
   */
  private Object getFieldValue(TIFFField aField) {
    switch (aField.getType()) {
      case 1: // BYTE
      case 6: // SBYTE
        return aField.getAsBytes();
      case 2: // ASCII
        return getStringArrayValue(aField);
      // SHORT values come back as char[] so unsigned 16-bit values above 32767 stay positive.
      case 3: // SHORT
        return aField.getAsChars();
      case 4: // LONG
        return aField.getAsLongs();
      case 5: // RATIONAL
        return aField.getAsRationals();
      case 7: // UNDEFINED
        return aField.getAsBytes();
      case 8: // SSHORT
        return aField.getAsShorts();
      case 9: // SLONG
        return aField.getAsInts();
      case 10: // SRATIONAL
        return aField.getAsSRationals();
      case 11: // FLOAT
        return aField.getAsFloats();
      case 12: // DOUBLE
        return aField.getAsDoubles();
      case 13: // IFD
      // Type 18 is returned like IFD pointers, as long[].
      case 18:
        return aField.getAsLongs();
      default:
        return aField.getData();
    }
  }

  /**
   * Returns the String array value for the given TIFF field.
   * @param aField the TIFF field.
   * @return the String array value.
   */
  private String[] getStringArrayValue(TIFFField aField) {
    String[] strings = new String[aField.getCount()];
    for (int index = 0; index < strings.length; index++) {
      strings[index] = aField.getAsString(index);
    }
    return strings;
  }

  private ILcdRasterReferencer createDefaultRasterReferencer() {
    return new TLcdTiePointCheckingRasterReferencer(getMinimumTiePointCount(),
                                                    TLinRasterReferencerFactory
                                                        .createRasterReferencer(getMaximumResidualTiePointError(),
                                                                                isAllowOrthographicReferencing()));
  }

  /**
   * Decodes a raster reference from the model transformation tag of the given TIFF directory or,
   * if absent, from its model tie point tag and optional pixel scale tag.
   * @param aRasterReferencer the raster referencer used to derive a raster reference from model tie points.
   * @param aModelReference the decoded model reference.
   * @param aImageWidth the image width.
   * @param aImageHeight the image height.
   * @param aTIFFDirectory the TIFF directory containing the GeoTIFF fields.
   * @return the raster reference
   * @throws IOException if neither tie points nor a model transformation are present
   */
  static ILcdRasterReference decodeBounds(ILcdRasterReferencer aRasterReferencer,
                                          ILcdModelReference aModelReference, int aImageWidth, int aImageHeight, TIFFIFD aTIFFDirectory) throws IOException, IllegalArgumentException {
    // Try the model transformation tag first (34264), then the Intergraph matrix tag (33920).
    TIFFField transformation = aTIFFDirectory.getTIFFField(34264);
    if (transformation == null) {
      transformation = aTIFFDirectory.getTIFFField(33920);
    }

    // A transformation tag whose count is not exactly 16 is passed over, and the tie point tag is
    // tried instead.
    if (transformation != null && transformation.getCount() == 16) {
      // The 16 values form a 4x4 matrix in row order, so index 14 is row 3, column 2. When that
      // entry is zero the matrix is treated as a plain affine map and only entries 0, 1, 4 and 5
      // (the 2x2 part) and 3 and 7 (the translation) are read. For example, rows [10 0 0 500; 0
      // -10 0 900; 0 0 0 0; 0 0 0 1] give rotation [[10, 0], [0, -10]] and translation [500, 900].
      if (transformation.getAsDouble(14) == 0.0) {
        // Simple case: affine transformation.
        double[][] rotation_matrix = new double[][]{
            new double[]{transformation.getAsDouble(0), transformation.getAsDouble(1)},
            new double[]{transformation.getAsDouble(4), transformation.getAsDouble(5)}
        };

        double[] translation_matrix = new double[]{
            transformation.getAsDouble(3), transformation.getAsDouble(7)
        };
        // The reference returned by the util replaces the argument in the result. Callers must
        // take the model reference from the returned raster reference.
        TLcdRasterReferencingUtil util = new TLcdRasterReferencingUtil(aImageWidth, aImageHeight, aModelReference);
        ILcdBounds bounds = util.createRotatedBounds(rotation_matrix, translation_matrix);
        aModelReference = util.getUpdatedModelReference();

        return new TLcdRasterReference(aModelReference, bounds);
      }
      // We need to decompose the perspective projection coefficients.
      double right_x = transformation.getAsDouble(0);
      double right_y = transformation.getAsDouble(4);
      double right_z = transformation.getAsDouble(8);

      double down_x = transformation.getAsDouble(1);
      double down_y = transformation.getAsDouble(5);
      double down_z = transformation.getAsDouble(9);

      // Perspective projection case.
      double perspective_x = transformation.getAsDouble(2);
      double perspective_y = transformation.getAsDouble(6);
      double perspective_z = transformation.getAsDouble(10);

      double origin_x = transformation.getAsDouble(3);
      double origin_y = transformation.getAsDouble(7);
      double origin_z = transformation.getAsDouble(11);

      // We're computing:
      // [origin] + (u * right)
      //          + (v * down)
      // with respect to image coordinates u and v.

      // Subtract origin from perspective center:
      double direction_x = perspective_x - origin_x;
      double direction_y = perspective_y - origin_y;
      double direction_z = perspective_z - origin_z;

      // Factor out right value:
      double right_squared = right_x * right_x + right_y * right_y + right_z * right_z;
      double right_length = Math.sqrt(right_squared);
      right_x /= right_length;
      right_y /= right_length;
      right_z /= right_length;

      // Signed distance along the image's right axis from the top-left pixel to the foot of the
      // perpendicular from the perspective center.
      double right_d = direction_x * right_x + direction_y * right_y + direction_z * right_z;

      // Factor out down value.
      double down_squared = down_x * down_x + down_y * down_y + down_z * down_z;
      double down_length = Math.sqrt(down_squared);
      down_x /= down_length;
      down_y /= down_length;
      down_z /= down_length;

      double down_d = direction_x * down_x + direction_y * down_y + direction_z * down_z;

      // Shift top left to origin:
      origin_x += down_d * down_x + right_d * right_x;
      origin_y += down_d * down_y + right_d * right_y;
      origin_z += down_d * down_z + right_d * right_z;

      // Create perspective projection, and use bounds in view space.
      ILcdPoint center_point = new TLcdXYZPoint(perspective_x, perspective_y, perspective_z);
      ILcdPoint principal_point = new TLcdXYZPoint(origin_x, origin_y, origin_z);
      // The up vector is the negated down axis, so view y grows toward the top of the image. The
      // top edge therefore lies at +down_d and the left edge at -right_d in view space.
      ILcdPoint up_vector = new TLcdXYZPoint(-down_x, -down_y, -down_z);
      ILcdProjection projection = new TLcdPerspectiveProjection(center_point, principal_point, up_vector);

      // Define bounds in projected coordinates.
      ILcdBounds bounds = new TLcdXYBounds(-right_d, down_d - aImageHeight * down_length, aImageWidth * right_length,
                                           aImageHeight * down_length);

      // Creation of model reference with identity transformation.
      ILcdModelReference model_reference = new TLcdGridReference(((ILcdGeoReference) aModelReference).getGeodeticDatum(),
                                                                 projection, 0, 0, 1, 1, 0);

      return new TLcdRasterReference(model_reference, bounds);
    } else {
      // Try with the model tie point tag.
      TIFFField tie_point_coords = aTIFFDirectory.getTIFFField(33922);
      if (tie_point_coords != null && tie_point_coords.getCount() >= 6) {
        // Set up the tie point vectors. Each tie point consists of six values:
        // I(0) I(1) I(2) M(0) M(1) M(2)

        int n = tie_point_coords.getCount() / 6;
        ILcdPoint[] image_tie_points = new ILcdPoint[n];
        ILcdPoint[] model_tie_points = new ILcdPoint[n];
        for (int index = 0; index < n; index++) {
          int base = 6 * index;

          double ix = tie_point_coords.getAsDouble(base); // I(0)
          double iy = tie_point_coords.getAsDouble(base + 1); // I(1)
          // Third value is not used: I(2)

          double mx = tie_point_coords.getAsDouble(base + 3); // M(0)
          double my = tie_point_coords.getAsDouble(base + 4); // M(1)
          // Third value is not used: M(2)

          image_tie_points[index] = new TLcdXYPoint(ix, iy);
          model_tie_points[index] = new TLcdXYPoint(mx, my);
        }

        // Check if a pixel scale exists and incorporate it in the referencer.
        TIFFField scales = aTIFFDirectory.getTIFFField(33550);
        ILcdRasterReferencer referencer = aRasterReferencer;
        // When a pixel scale tag is present, the referencer passed in is not used at all. That
        // skips the tie point count and residual checks built by createDefaultRasterReferencer.
        if (scales != null) {
          //referencer needed to include the scaling
          double scale_x = scales.getAsDouble(0);
          double scale_y = scales.getAsDouble(1);
          // The scale is applied per pixel from the tie points, and the result is wrapped so
          // longitudes past the date line are handled by TLcdWrapAroundRasterReferencer.
          referencer = new TLcdWrapAroundRasterReferencer(new TLcdTranslatedRasterReferencer(scale_x, scale_y));
        }

        return referencer.createRasterReference(aImageWidth, aImageHeight,
                                                image_tie_points,
                                                aModelReference,
                                                model_tie_points,
                                                null);
      } else {
        throw new IOException("Missing tie points or model transformation");
      }
    }
  }

  private ILcdRasterReference decodeBoundsFromTfw(String aImageFileName, int aWidth, int aHeight,
                                                  ILcdModelReference aModelReference) throws IOException {
    // A source that itself ends in "tfw" is used as given. Otherwise everything after the last dot
    // is replaced: "scene.tiff" becomes "scene.tfw". A name without a dot gives just "tfw", since
    // lastIndexOf returns -1.
    String tfw_filename = TLcdStringUtil.endsWithIgnoreCase(aImageFileName, TFW_EXTENSION) ?
                          aImageFileName :
                          aImageFileName.substring(0, aImageFileName.lastIndexOf('.') + 1) + TFW_EXTENSION;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Trying to get bounds from TFW file [" + tfw_filename + "]...");
    }
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(tfw_filename)));
    try {
      return new TLcdTFWParser(aModelReference, aWidth, aHeight).parseRasterReference(reader);
    } finally {
      reader.close();
    }
  }

  private List<TLcdPair<RenderedImage, Runnable>>[] decodeImageLevels(String aSourceName, ILinCloneableInputStream aStream,
                                                                      TIFFIFD[] aIFDs) throws IOException {
    List<TLcdPair<RenderedImage, Runnable>> image_vector = new ArrayList<TLcdPair<RenderedImage, Runnable>>();
    List<TLcdPair<RenderedImage, Runnable>> raw_image_vector = new ArrayList<TLcdPair<RenderedImage, Runnable>>();
    List<TLcdPair<RenderedImage, Runnable>> alpha_vector = new ArrayList<TLcdPair<RenderedImage, Runnable>>();
    List<TLcdPair<RenderedImage, Runnable>> raw_alpha_vector = new ArrayList<TLcdPair<RenderedImage, Runnable>>();

    try {

      // Collect all images from the TIFF file.
      for (int index = 0; index < aIFDs.length; index++) {
        TIFFIFD tiff_dir = aIFDs[index];

        // Check that the image data are valid.
        if (tiff_dir.getNumTIFFFields() <= 0) {
          sLogger.warn("Skipping image #" + (index + 1) + " of " + aSourceName + ": directory contains no entries");
          continue;
        }

        // Decode the image data.
        TLcdPair<RenderedImage[], Runnable> image = readImageWithImageIO(aStream, index, tiff_dir);

        // Determine whether the image is an RGB or an alpha mask.
        boolean is_mask = isTransparencyMask(tiff_dir);

        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Decoded image #" + (index + 1) + " of " + aSourceName + ": " + (!is_mask ? "RGB" : "alpha") + ", " +
                        image.getKey()[1].getWidth() + " x " + image.getKey()[1].getHeight());
        }

        // Wrap the raw image if its extra samples do not represent an alpha channel.
        RenderedImage raw_image_unprocessed = wrapInvalidAlphaImage(image.getKey()[0], tiff_dir);
        // Raw and processed pairs share one Runnable. It is run through the processed lists only,
        // so each stream is closed once on failure.
        TLcdPair<RenderedImage, Runnable> raw = new TLcdPair<RenderedImage, Runnable>(
            raw_image_unprocessed, image.getValue());
        TLcdPair<RenderedImage, Runnable> processed = new TLcdPair<RenderedImage, Runnable>(
            image.getKey()[1], image.getValue());

        if (is_mask) {
          alpha_vector.add(processed);
          raw_alpha_vector.add(raw);
        } else {
          image_vector.add(processed);
          raw_image_vector.add(raw);
        }
      }
    } catch (IOException e) {
      // Dispose of any images that might have already been decoded.
      for (int i = 0; i < alpha_vector.size(); i++) {
        alpha_vector.get(i).getValue().run();
      }

      for (int i = 0; i < image_vector.size(); i++) {
        image_vector.get(i).getValue().run();
      }

      throw e;
    }

    int image_count = image_vector.size();
    int alpha_count = alpha_vector.size();

    // Match up the RGB images with alpha masks that have approximately the same resolution.
    if (alpha_count > 0) {
      for (int image_index = 0; image_index < image_count; image_index++) {
        TLcdPair<RenderedImage, Runnable> image = image_vector.get(image_index);
        TLcdPair<RenderedImage, Runnable> raw_image = raw_image_vector.get(image_index);
        // Pixel counts are computed as long, because 50000 x 50000 = 2.5e9 overflows an int.
        long image_resolution = (long) image.getKey().getWidth() * image.getKey().getHeight();

        int best_alpha = 0;
        long min_delta = Long.MAX_VALUE;
        // Picks the mask whose pixel count is closest; on a tie the lower index wins. One mask may
        // serve several images.
        for (int alpha_index = 0; alpha_index < alpha_count; alpha_index++) {
          TLcdPair<RenderedImage, Runnable> alpha_image = alpha_vector.get(alpha_index);
          TLcdPair<RenderedImage, Runnable> raw_alpha_image = raw_alpha_vector.get(alpha_index);
          long alpha_resolution = (long) alpha_image.getKey().getWidth() * alpha_image.getKey().getHeight();
          long delta = Math.abs(alpha_resolution - image_resolution);
          if (delta < min_delta) {
            best_alpha = alpha_index;
            min_delta = delta;
          }
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Combining RGB image #" + image_index + " with alpha image #" + best_alpha);
        }
        TLcdPair<RenderedImage, Runnable> alpha = alpha_vector.get(best_alpha);
        TLcdPair<RenderedImage, Runnable> raw_alpha = raw_alpha_vector.get(best_alpha);

        // The merged pair's disposer runs both the image's and the mask's closers.
        image_vector.set(image_index, mergeAlphaImage(image, alpha));
        raw_image_vector.set(image_index, mergeAlphaImage(raw_image, raw_alpha));
      }
    }

    return new List[]{image_vector, raw_image_vector};
  }

  private RenderedImage wrapInvalidAlphaImage(RenderedImage aRawImage, TIFFIFD aTIFFDirectory) {
    if (aTIFFDirectory != null) {
      int num_bands = aRawImage.getSampleModel().getNumBands();
      TIFFField extra_samples_field = aTIFFDirectory.getTIFFField(338); // ExtraSamples
      // Honor the extra samples field if present.
      // Notice we must have at least 4 bands and an ICC RGB colorspace.
      if (extra_samples_field != null
          && num_bands > 3
          && aRawImage.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_RGB
          && aRawImage.getColorModel().getColorSpace() instanceof ICC_ColorSpace) {
        boolean extra_sample_hasAlpha = false;
        int[] extra_sample_types = extra_samples_field.getAsInts();
        for (int i = 0; i < extra_sample_types.length; i++) {
          // Extra sample type 0 means unspecified data. Only when every entry is 0 is the alpha
          // band hidden from consumers.
          if (extra_sample_types[i] != 0) {
            extra_sample_hasAlpha = true;
            break;
          }
        }
        if (!extra_sample_hasAlpha) {
          return new InvalidAlphaRenderedImage(aRawImage);
        } else {
          // Do not do any further processing.
          return aRawImage;
        }
      }
    }
    return aRawImage;
  }

  private ILcdRaster createSingleTileRaster(RenderedImage aRenderedImage, boolean aIsElevation,
                                            int aForcedTransparentColorIndex, ILcdBounds aBounds,
                                            Runnable aDisposer) {
    // A color model from setColorModel always wins. Elevation data otherwise shares one lazily
    // built DTED model, created under the class lock.
    ColorModel color_model = fColorModel;
    if (color_model == null && aIsElevation) {
      synchronized (TLcdGeoTIFFModelDecoder.class) {
        if (dtedColorModel == null) {
          dtedColorModel = TLcdDTEDColorModelFactory.getSharedInstance().createColorModel();
        }
      }
      color_model = dtedColorModel;
    }

    TLcdRenderedImageTile tile = TLcdRenderedImageTile.createTile(aRenderedImage, color_model, aDisposer);

    // Elevation rasters always use -32767, whatever setDefaultValue holds.
    int default_value = aIsElevation ? -32767 : fDefaultValue;

    // Find a transparent index in case there is a color indexModel
    int transparent_index = aForcedTransparentColorIndex;
    // The search only runs when no index was forced. A palette's own transparent pixel becomes the
    // default value instead, and transparent_index stays negative. A fully opaque palette lets the
    // tile pick a free index.
    if (transparent_index < 0) {
      ColorModel tile_color_model = tile.getColorModel();
      if (tile_color_model instanceof IndexColorModel) {
        IndexColorModel index_color_model = (IndexColorModel) tile_color_model;
        int index = index_color_model.getTransparentPixel();
        if (index >= 0) {
          default_value = index;
        } else if (index_color_model.getTransparency() == Transparency.OPAQUE) {
          transparent_index = tile.findSuitableTransparentColorIndex();
        }
      }
    }
    if (transparent_index >= 0) {
      tile.setForcedTransparentColorIndex(transparent_index);
    }
    // The default value is narrowed to the tile's sample type. For example, 255 in a byte tile
    // becomes -1, and 40000 in a short tile becomes -25536.
    switch (tile.getType()) {
      case 0: // byte tile
        default_value = (byte) default_value;
        break;
      case 1: // short tile
        default_value = (short) default_value;
        break;
    }

    return new TLcdSingleTileRaster(aBounds, tile, default_value, color_model);
  }

  private TLcdPair<RenderedImage[], Runnable> readImageWithImageIO(ILinCloneableInputStream aStream, int aImageIndex,
                                                                   TIFFIFD aTIFFDirectory) throws IOException {
    ImageInputStream image_input = null;
    Runnable closer = null;
    try {
      // Decode by using the TIFF ImageIO codec.
      RenderedImage rendered_image;
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Trying to decode image using ImageIO");
        }

        // Each image reads through its own clone. The returned Runnable owns it and closes it when
        // the raster is disposed.
        image_input = new TLinImageInputStreamLMAP(aStream.cloneStream());
        closer = new SimpleDisposer(image_input);
        image_input.seek(0);

        ImageReader imageReader = new TIFFImageReaderSpi().createReaderInstance();

        ParameterBlock pb = new ParameterBlock();
        pb.add(image_input);
        // The values follow the JAI ImageRead parameter order: input, image index, read metadata,
        // read thumbnails, verify input, listeners, locale, read param, reader.
        pb.add(new Integer(aImageIndex));
        // No metadata, thumbnails or input verification; default listeners, locale and read param.
        pb.add(Boolean.FALSE);
        pb.add(Boolean.FALSE);
        pb.add(Boolean.FALSE);
        pb.add(null);
        pb.add(null);
        pb.add(null);
        pb.add(imageReader);

        ImageReadCRIF readCRIF = new ImageReadCRIF();
        rendered_image = readCRIF.create(pb, JAI.getDefaultInstance().getRenderingHints());
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Decoded image using ImageIO");
        }
      } catch (RuntimeException ex2) {
        // Runtime failures become IOException, so the catch below closes the clone and
        // decodeImageLevels can dispose earlier images.
        throw new IOException(ex2);
      }
      RenderedImage processed_image = processRenderedImage(aTIFFDirectory, rendered_image);
      return new TLcdPair<RenderedImage[], Runnable>(new RenderedImage[]{rendered_image, processed_image}, closer);
    } catch (IOException e) {
      // On failure the clone is closed here. On success, closing is left to the returned Runnable.
      if (closer != null) {
        closer.run();
      }
      throw e;
    }
  }

  /**
   * Postprocess the rendered image
   */
  private RenderedImage processRenderedImage(TIFFIFD aTIFFDirectory, RenderedImage aRendered_image) {

    // The steps run in a fixed order: strip 2-band short extras, drop a fourth band, convert
    // floats to short, then apply the gray, rescale or screen model. Later steps test the band
    // count and type left by earlier ones.
    if (hasExtraSamples(aRendered_image, aTIFFDirectory)) {
      aRendered_image = stripExtraSamples(aRendered_image, aTIFFDirectory);
    }

    if (aRendered_image.getSampleModel().getNumBands() >= 4) {
      TIFFField extra_samples_field = aTIFFDirectory.getTIFFField(338); // ExtraSamples
      // Extra sample type 0 means unspecified data.
      if (!allowTransparentBand || extra_samples_field != null && extra_samples_field.getAsInt(0) == 0) {
        aRendered_image = removeTransparencyBand(aRendered_image);
      }
    }

    // Ensure short values.
    int transfer_type = aRendered_image.getSampleModel().getTransferType();
    if (transfer_type == DataBuffer.TYPE_FLOAT || transfer_type == DataBuffer.TYPE_DOUBLE) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Converting floating point values to shorts");
      }
      transfer_type = DataBuffer.TYPE_SHORT;
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(aRendered_image);
      pb.add(transfer_type);

      ColorModel sourceCM = aRendered_image.getColorModel();
      RenderingHints hints = null;
      // A component color model is rebuilt with the short transfer type so the layout matches the
      // converted data. Other color models are left to the format operation.
      if (sourceCM instanceof ComponentColorModel) {
        ImageLayout imageLayout = new ImageLayout(aRendered_image);
        imageLayout.setColorModel(new ComponentColorModel(
            sourceCM.getColorSpace(),
            sourceCM.hasAlpha(),
            sourceCM.isAlphaPremultiplied(),
            sourceCM.getTransparency(),
            transfer_type));
        hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout);
      }
      aRendered_image = JAI.create("format", pb, hints);
    }

    int data_count = aRendered_image.getSampleModel().getNumDataElements();
    if (data_count == 1) {
      if (transfer_type == DataBuffer.TYPE_USHORT && !(aRendered_image.getColorModel() instanceof IndexColorModel)) {
        // Render the image using a color model that corresponds to the monochrome range.
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Assigning grayscale index color model");
        }

        // Get range (MinSampleValue and MaxSampleValue tags).
        TIFFField min_field = aTIFFDirectory.getTIFFField(280);
        TIFFField max_field = aTIFFDirectory.getTIFFField(281);
        int min = min_field != null ? min_field.getAsInt(0) : 0;
        int max = max_field != null ? max_field.getAsInt(0) : 65535;

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("    Range [" + min + ", " + max + "]");
        }

        ComponentColorModel gray_cm = new ComponentColorModel(
            ColorSpace.getInstance(ColorSpace.CS_GRAY),
            false,
            false,
            Transparency.OPAQUE,
            DataBuffer.TYPE_USHORT);

        ColorModel cm;
        // Only the full 0..65535 range uses the shared cached model. Any narrower range builds a
        // new 16-bit palette on each call.
        if (min <= 0 && max >= 65535) {
          synchronized (TLcdGeoTIFFModelDecoder.class) {
            if (grayIndexColorModel == null) {
              TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
              factory.setBits(16);
              factory.setSize(65536);
              for (int i = 0; i < 65535; i++) {
                int rgb = gray_cm.getRGB(i);
                factory.setBasicColor(i, new Color(rgb));
              }
              grayIndexColorModel = factory.createColorModel();
            }
          }
          cm = grayIndexColorModel;
        } else {
          TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
          factory.setBits(16);
          factory.setSize(65536);
          // Entries in [min, max) get the gray_cm color for that value on the full 16-bit scale,
          // so a narrow range is not stretched to full brightness. For min 0 and max 4096, entries
          // 0 to 4095 are set and 65535 is made transparent.
          for (int i = min; i < max; i++) {
            int rgb = gray_cm.getRGB(i);
            factory.setBasicColor(i, new Color(rgb));
          }
          if (max < 65535) {
            factory.setTransparentIndex(65535);
          }
          cm = factory.createColorModel();
        }

        // Create color operation.
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(aRendered_image);
        pb.add(transfer_type);

        // Create a sample model that is compatible with the color model.
        SampleModel sm = cm.createCompatibleSampleModel(aRendered_image.getSampleModel().getWidth(),
                                                        aRendered_image.getSampleModel().getHeight());

        // Combine the sample model and color model into an image layout.
        ImageLayout layout = new ImageLayout();
        layout.setColorModel(cm);
        layout.setSampleModel(sm);

        RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
        hints.put(JAI.KEY_TILE_CACHE_METRIC, new TLcdJAITileCache.Metric(1));
        aRendered_image = JAI.create("format", pb, hints);
      }
    } else if (data_count >= 3) {
      if (transfer_type == DataBuffer.TYPE_USHORT || transfer_type == DataBuffer.TYPE_SHORT) {
        // Rescale to byte values.
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Rescaling values");
        }

        // Get range (MinSampleValue and MaxSampleValue tags).
        TIFFField min_field = aTIFFDirectory.getTIFFField(280);
        TIFFField max_field = aTIFFDirectory.getTIFFField(281);

        // Sanitize.
        int count = data_count;
        if (min_field != null && min_field.getCount() < count) {
          count = min_field.getCount();
        }
        if (max_field != null && max_field.getCount() < count) {
          count = max_field.getCount();
        }

        double[] scales = new double[count];
        double[] offsets = new double[count];
        for (int index = 0; index < count; index++) {
          double min = min_field == null ? 0 : min_field.getAsDouble(index);
          double max = max_field == null ? 65535 : max_field.getAsDouble(index);
          // Maps [min, max] onto [0, 255]. With min 100 and max 1100: scale 0.255 and offset
          // -25.5, so 100 maps to 0 and 1100 to 255.
          scales[index] = 255 / (max - min);
          offsets[index] = -(255 * min) / (max - min);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("    Band #" + index + ": range [" + min + ", " + max + "]");
          }
        }

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(aRendered_image);
        pb.add(scales);
        pb.add(offsets);

        RenderingHints hints = createRenderingHints(aRendered_image);
        aRendered_image = JAI.create("rescale", pb, hints);
      } else {
        // Presumably byte values.
        if (useOptimizedColorModel) {
          // Byte images are converted to the screen's color model only when it differs, which
          // avoids a per-tile conversion at paint time.
          ColorModel cm = getScreenColorModel(aRendered_image.getColorModel().getTransparency());
          if (!aRendered_image.getColorModel().equals(cm)) {

            // Create color operation.
            SampleModel sm = cm.createCompatibleSampleModel(aRendered_image.getSampleModel().getWidth(),
                                                            aRendered_image.getSampleModel().getHeight());

            // Combine the sample model and color model into an image layout.
            ImageLayout layout = new ImageLayout();
            layout.setColorModel(cm);
            layout.setSampleModel(sm);

            RenderingHints hints = new RenderingHints(Collections.emptyMap());
            hints.putAll(JAI.getDefaultInstance().getRenderingHints());
            hints.put(JAI.KEY_IMAGE_LAYOUT, layout);
            hints.put(JAI.KEY_TILE_CACHE_METRIC, new TLcdJAITileCache.Metric(1));
            Vector<Object> sources = new Vector<Object>();
            sources.add(aRendered_image);
            aRendered_image = new TLinConvertColorModelOpImage(sources, layout, hints);
          }
        }
      }
    }

    // Masks are never expanded, so they stay single-band for mergeAlphaImage.
    if (expandColorMap && !isTransparencyMask(aTIFFDirectory)) {
      aRendered_image = expandColorMap(aRendered_image);
    }

    // Forces the operation chain to render now, so the returned image is the rendering rather than
    // the lazy operation node.
    if (aRendered_image instanceof RenderedOp) {
      aRendered_image = ((RenderedOp) aRendered_image).getRendering();
    }

    return aRendered_image;
  }

  private RenderedImage removeTransparencyBand(RenderedImage aRendered_image) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("    Removing transparency band");
    }

    int[] bands = new int[]{0, 1, 2};
    ParameterBlock pb = new ParameterBlock();
    pb.addSource(aRendered_image);
    pb.add(bands);

    RenderingHints hints = createRenderingHints(aRendered_image);
    aRendered_image = JAI.create("bandselect", pb, hints);
    return aRendered_image;
  }

  private boolean hasExtraSamples(RenderedImage aRendered_image, TIFFIFD aTIFFDirectory) {
    // Only images with exactly two bands, an ExtraSamples tag and short or unsigned short data
    // match.
    if (aRendered_image.getSampleModel().getNumBands() == 2) {
      // If there are 2 components then it is likely that the second one
      // is an alpha channel which has been marked as an extra sample
      // by the encoder. Such images with (unsigned) short data get their
      // extra samples stripped.
      TIFFField extra_samples_field = aTIFFDirectory.getTIFFField(338); // ExtraSamples
      if (extra_samples_field != null && extra_samples_field.getCount() > 0 &&
          (aRendered_image.getSampleModel().getTransferType() == DataBuffer.TYPE_USHORT ||
           aRendered_image.getSampleModel().getTransferType() == DataBuffer.TYPE_SHORT)) {
        return true;
      }
    }
    return false;
  }

  private RenderedImage stripExtraSamples(RenderedImage aRendered_image, TIFFIFD aTIFFDirectory) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Stripping extra samples");
    }

    TIFFField extra_samples_field = aTIFFDirectory.getTIFFField(338); // ExtraSamples
    int numBands = aRendered_image.getSampleModel().getNumBands();
    int extraBands = extra_samples_field != null ? extra_samples_field.getCount() : 0;

    ParameterBlock pb = new ParameterBlock();
    pb.addSource(aRendered_image);
    // Keeps the leading bands; 2 bands with 1 extra sample leave band 0 only.
    int[] bands = new int[numBands - extraBands];
    for (int i = 0; i < bands.length; i++) {
      bands[i] = i;
    }
    pb.add(bands);
    return JAI.create("BandSelect", pb);
  }

  /**
   * Combines the given images.
   * @param aRGBImage the main RGB image.
   * @param aAlphaImage the subject image to merge into the RGB image.
   * @return the combined image.
   */
  public static RenderedImage combine(RenderedImage aRGBImage, RenderedImage aAlphaImage) {
    // combine passes no disposers; CompositeDisposer skips the null entries.
    TLcdPair<RenderedImage, Runnable> first = new TLcdPair<RenderedImage, Runnable>(aRGBImage, null);
    TLcdPair<RenderedImage, Runnable> second = new TLcdPair<RenderedImage, Runnable>(aAlphaImage, null);
    return mergeAlphaImage(first, second).getKey();
  }

  private static TLcdPair<RenderedImage, Runnable> mergeAlphaImage(TLcdPair<RenderedImage, Runnable> aRGBImage,
                                                                   TLcdPair<RenderedImage, Runnable> aAlphaImage) {
    RenderedImage rgbImage = aRGBImage.getKey();
    RenderedImage alphaImage = aAlphaImage.getKey();

    // A palette image is expanded to RGB first, so the band merge works on color bands instead of
    // indices.
    rgbImage = expandColorMap(rgbImage);

    if (rgbImage.getSampleModel().getDataType() == DataBuffer.TYPE_INT) {
      // Convert to byte components.
      ImageLayout layout = new ImageLayout();
      // Packed int pixels are reformatted to a 24-bit RGB model before merging.
      layout.setColorModel(new DirectColorModel(24, 0x00ff0000, 0x0000ff00, 0x000000ff));
      RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
      hints.put(JAI.KEY_TILE_CACHE_METRIC, new TLcdJAITileCache.Metric(0));
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(rgbImage);
      rgbImage = JAI.create("format", pb, hints);
    }

    // Make sure the two images have the same dimensions.
    if (rgbImage.getWidth() != alphaImage.getWidth() || rgbImage.getHeight() != alphaImage.getHeight()) {
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(alphaImage);
      // The mask is scaled with nearest neighbour to the RGB size, so a 500-pixel mask under a
      // 1000-pixel image uses factor 2.0. Nearest neighbour keeps mask values unblended.
      pb.add((float) rgbImage.getWidth() / alphaImage.getWidth());
      pb.add((float) rgbImage.getHeight() / alphaImage.getHeight());
      pb.add(0.0f);
      pb.add(0.0f);
      pb.add(new InterpolationNearest());
      RenderingHints hints = new RenderingHints(JAI.KEY_TILE_CACHE_METRIC, new TLcdJAITileCache.Metric(0));
      alphaImage = JAI.create("scale", pb, hints);
    }

    // Force the alpha image to have a single component.
    if (alphaImage.getColorModel().getNumComponents() > 1) {
      ColorModel cm = RasterFactory.createComponentColorModel(
          DataBuffer.TYPE_BYTE,
          ColorSpace.getInstance(ColorSpace.CS_GRAY),
          false,
          false,
          Transparency.OPAQUE);
      SampleModel sm = RasterFactory.createPixelInterleavedSampleModel(
          DataBuffer.TYPE_BYTE,
          1,
          1,
          1);
      ImageLayout layout = new ImageLayout();
      layout.setColorModel(cm);
      layout.setSampleModel(sm);
      RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
      hints.put(JAI.KEY_TILE_CACHE_METRIC, new TLcdJAITileCache.Metric(0));

      int[] bands = {0};
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(alphaImage);
      pb.add(bands);

      alphaImage = JAI.create("bandselect", pb, hints);
    }

    // 1-bit masks are reformatted to byte samples so they can be merged with byte color bands.
    if (alphaImage.getColorModel().getPixelSize() == 1) {
      ColorModel cm = RasterFactory.createComponentColorModel(
          DataBuffer.TYPE_BYTE,
          ColorSpace.getInstance(ColorSpace.CS_GRAY),
          false,
          false,
          Transparency.OPAQUE);
      SampleModel sm = RasterFactory.createPixelInterleavedSampleModel(
          DataBuffer.TYPE_BYTE,
          1,
          1,
          1);
      ImageLayout layout = new ImageLayout();
      layout.setColorModel(cm);
      layout.setSampleModel(sm);
      RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
      hints.put(JAI.KEY_TILE_CACHE_METRIC, new TLcdJAITileCache.Metric(0));

      ParameterBlock pb = new ParameterBlock();
      pb.addSource(alphaImage);

      alphaImage = JAI.create("format", pb, hints);
    }

    // Merge the bands.
    ParameterBlock pb = new ParameterBlock();
    pb.addSource(rgbImage);
    pb.addSource(alphaImage);
    RenderingHints hints = new RenderingHints(JAI.KEY_TILE_CACHE_METRIC, new TLcdJAITileCache.Metric(1));
    // The result holds the RGB bands followed by the mask band.
    return new TLcdPair<RenderedImage, Runnable>(JAI.create("bandmerge", pb, hints),
                                                 new CompositeDisposer(aRGBImage.getValue(), aAlphaImage.getValue()));
  }

  private static boolean getBooleanProperty(String aPropertyName, boolean aDefault) {
    try {
      String value = System.getProperty(aPropertyName, null);
      if (value == null) {
        return aDefault;
      }

      try {
        // Never throws. Any value other than "true", ignoring case, gives false.
        return Boolean.parseBoolean(value);
      } catch (NumberFormatException e) {
        sLogger.error("Could not parse value [" + value + "] for property [" + aPropertyName + "]");
        return aDefault;
      }
    } catch (SecurityException e) {
      return aDefault;
    }
  }

  /**
   * Returns whether the given TIFF directory is for an alpha mask.
   *
   * @param aTIFFDirectory the directory to examine.
   *
   * @return {@code true} if the given directory is for an alpha mask, false otherwise.
   */
  private static boolean isTransparencyMask(TIFFIFD aTIFFDirectory) {
    // PhotometricInterpretation tag; value 4 is a transparency mask
    TIFFField photometric_interpretation = aTIFFDirectory.getTIFFField(262);
    return photometric_interpretation != null &&
           (photometric_interpretation.getAsInt(0) == 4);
  }

  /**
   * Expands a color map image into an RGB image.
   *
   * @param aRGBImage the color map image.
   *
   * @return the expanded image, or the original image if it was not a color map image (i.e. it was already an RGB image).
   */
  private static RenderedImage expandColorMap(RenderedImage aRGBImage) {
    if (aRGBImage.getColorModel() instanceof IndexColorModel) {

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Expanding color map");
      }

      // Convert IndexColorModel elements to lookup table.
      IndexColorModel index_color_model = (IndexColorModel) aRGBImage.getColorModel();
      byte[][] data = new byte[3][index_color_model.getMapSize()];
      index_color_model.getReds(data[0]);
      index_color_model.getGreens(data[1]);
      index_color_model.getBlues(data[2]);

      LookupTableJAI lut = new LookupTableJAI(data);

      // Create a lookup operation.
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(aRGBImage);
      pb.add(lut);
      RenderingHints hints = createRenderingHints(aRGBImage);
      aRGBImage = JAI.create("lookup", pb, hints);
    }

    return aRGBImage;
  }

  /**
   * Creates the rendering hints for when a color model operation is used.
   *
   * @param aRenderedImage the rendered image.
   *
   * @return the rendering hints.
   */
  private static RenderingHints createRenderingHints(RenderedImage aRenderedImage) {
    ColorModel cm = createTargetColorModel(aRenderedImage.getColorModel().getTransparency());
    SampleModel sm = cm.createCompatibleSampleModel(aRenderedImage.getSampleModel().getWidth(),
                                                    aRenderedImage.getSampleModel().getHeight());

    // Combine the sample model and color model into an image layout.
    ImageLayout layout = new ImageLayout();
    layout.setColorModel(cm);
    layout.setSampleModel(sm);

    RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
    hints.put(JAI.KEY_TILE_CACHE_METRIC, new TLcdJAITileCache.Metric(1));
    return hints;
  }

  /**
   * Creates an appropriate color model depending on the optimize.raster.color.model JVM property and the specified
   * transparency.
   *
   * @param aTransparency the transparency of the required color model.
   *
   * @return the color model.
   */
  private static ColorModel createTargetColorModel(int aTransparency) {
    return (useOptimizedColorModel) ?
           getScreenColorModel(aTransparency) :
           (aTransparency == Transparency.OPAQUE) ?
           new DirectColorModel(24, 0x00ff0000, 0x0000ff00, 0x000000ff) :
           ColorModel.getRGBdefault();
  }

  /**
   * Returns a color model for the current screen combined with the specified transparency.
   *
   * @param aTransparency the transparency
   *
   * @return the applicable color model.
   */
  private static ColorModel getScreenColorModel(int aTransparency) {
    return GraphicsEnvironment
        .getLocalGraphicsEnvironment()
        .getDefaultScreenDevice()
        .getDefaultConfiguration()
        .getColorModel(aTransparency);
  }

  /**
   * {@link Runnable} that runs the wrapped disposer once all references are released.
   */
  private static class ReferenceCountedDisposer implements Runnable {
    private final Runnable disposer;
    private int referenceCount;

    private ReferenceCountedDisposer(Runnable aDisposer, int aReferenceCount) {
      disposer = aDisposer;
      referenceCount = aReferenceCount;
    }

    @Override
    public void run() {
      decrementAndRun();
    }

    /**
     * Decrement the number of references and execute the disposer if
     * the number of remaining references reaches zero.
     */
    private void decrementAndRun() {
      int referencesRemaining;
      synchronized (this) {
        referencesRemaining = --referenceCount;
      }
      // Only the decrement that reaches exactly zero runs the disposer, and it runs outside the
      // lock. Further calls drive the count negative and do nothing.
      if (referencesRemaining == 0) {
        disposer.run();
      }
    }
  }

  private static class SimpleDisposer implements Runnable {
    private final ImageInputStream imageInput;

    public SimpleDisposer(ImageInputStream aImage_input) {
      imageInput = aImage_input;
    }

    @Override
    public void run() {
      // Close failures are swallowed, because disposal has no caller to report to.
      try {
        imageInput.close();
      } catch (IOException e) {
        //ignore
      }
    }
  }

  private static class CompositeDisposer implements Runnable {
    private final Runnable[] disposers;

    public CompositeDisposer(Runnable... aDisposers) {
      disposers = aDisposers;
    }

    @Override
    public void run() {
      for (int i = 0; i < disposers.length; i++) {
        Runnable disposer = disposers[i];
        if (disposer != null) {
          disposer.run();
        }
      }
    }
  }

  /**
   * Hides an unspecified extra sample from consumers. The reported color model has no alpha, while
   * the original model stays available for building band semantics.
   */
  private static class InvalidAlphaRenderedImage extends TLinRenderedImageWrapper {

    private final ColorModel fColorModel;
    private final SampleModel sampleModel;
    private final RenderedImage originalImage;

    public InvalidAlphaRenderedImage(RenderedImage aDelegate) {
      super(aDelegate);
      originalImage = aDelegate;
      fColorModel = createNoAlphaColorModel(aDelegate);
      // The sample model is rebuilt from the new color model, so it matches the no-alpha view
      // rather than the delegate's layout.
      sampleModel = fColorModel.createCompatibleSampleModel(aDelegate.getWidth(), aDelegate.getHeight());
    }

    @Override
    public ColorModel getColorModel() {
      return fColorModel;
    }

    @Override
    public SampleModel getSampleModel() {
      return sampleModel;
    }

    /**
     * Creates a ComponentColorModel without alpha, using a {@link BogusColorSpace} with the
     * same number of components as the image's color model.
     *
     * @param aImage the original image
     * @return a ColorModel without alpha component,
     *         or <code>null</code> if image color model is not a ComponentColorModel
     */
    private ColorModel createNoAlphaColorModel(RenderedImage aImage) {
      ColorModel org = aImage.getColorModel();
      ColorModel noAlpha = null;
      if (org instanceof ComponentColorModel) {
        // A BogusColorSpace with the same component count keeps every band but marks none of them
        // as alpha.
        noAlpha = new ComponentColorModel(
            new BogusColorSpace(org.getNumComponents()),
            false,  // don't set alpha even if applicable
            false,
            org.getTransparency(),
            org.getTransferType()
        );
      }
      return noAlpha;
    }

    public ColorModel getOriginalColorModel() {
      return originalImage.getColorModel();
    }
  }
}
