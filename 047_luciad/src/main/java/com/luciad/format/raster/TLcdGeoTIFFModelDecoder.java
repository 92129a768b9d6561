package com.luciad.format.raster;

import com.luciad.format.raster.reference.ModelRasterReference;
import com.luciad.format.raster.reference.RasterReference;
import com.luciad.format.raster.reference.RasterReferencer;
import com.luciad.band.BandBuilder;
import com.luciad.band.BandSemantics;
import com.luciad.band.BandSemanticsBuilder;
import com.luciad.band.BandType;
import com.luciad.band.BasicImage;
import com.luciad.band.ColorModelSpec;
import com.luciad.band.DataType;
import com.luciad.band.ImageBuilder;
import com.luciad.band.PixelDomain;
import com.luciad.imaging.RasterImage;
import com.luciad.internal.format.raster.ElevationFillImage;
import com.luciad.internal.format.raster.ElevationMaskImage;
import com.luciad.internal.format.raster.GeoKeyDirectory;
import com.luciad.internal.format.raster.GeoTiffAccessorHolder;
import com.luciad.internal.format.raster.IndexedAlphaColorModel;
import com.luciad.internal.format.raster.RasterCompositeImage;
import com.luciad.internal.format.F.ReferenceDecoderPriority;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageBuilder;
import com.luciad.internal.imaging.image.adapter.raster.RenderedImageSource;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.DuplicableSeekableStream;
import com.luciad.internal.io.RandomAccessFileInputStream;
import com.luciad.internal.io.SeekableImageInputAdapter;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.internal.reference.SearchOrder;
import com.luciad.internal.view.ImageTracking;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ResourceLocator;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.KeyValuePair;
import com.luciad.util.LengthUnit;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.UnitOfMeasures;
import com.luciad.util.service.LcdService;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageMetadata;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReader;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReaderSpi;
import com.sun.media.jai.imageioimpl.ImageReadCRIF;

import java.awt.Color;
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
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
import javax.media.jai.RenderedImageAdapter;
import javax.media.jai.RenderedOp;

/**
 * Decoder for models stored in the GeoTIFF file format.
 *
 * <p>Single band images with short, float or double samples, or with a signed integer or floating point
 * sample format, are treated as elevation data. External overviews are read from an ".ovr" file next
 * to the source file.</p>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20_000)
public class TLcdGeoTIFFModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  static {
    // The tile cache is installed on the default JAI instance when the class loads, before any
    // image is created.
    JaiTileCache.install(JAI.getDefaultInstance());
  }

  /**
   * Not final because the deprecated trace setters replace the logger for all instances.
   */
  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(TLcdGeoTIFFModelDecoder.class.getName());

  /**
   * The format name.
   */
  public static final String FORMAT_NAME = "GeoTIFF";

  /**
   * The supported file extensions.
   */
  public static final String[] EXTENSIONS = new String[]{"tif", "tiff"};

  private static final String OVERVIEW_EXTENSION = ".ovr";

  /**
   * The default JAI operator name.
   */
  public static final String STREAM_MODE = "stream";

  public final static double DEFAULT_TOLERANCE = 10.0;

  // the referencing order chosen for the decoder
  private final SearchOrder priorityMode;

  //The reference decoder attribute is initialized in the constructor.
  private ILcdModelReferenceDecoder referenceDecoder;

  // The model reference set with the modelReference method.
  private ILcdModelReference modelReference;

  // See setBounds()
  private ILcdBounds fBounds;

  // See setStrictReferences()
  private boolean strictReferences;

  // See setDecimationFactor().
  private int decimationFactor;

  // See setAutoScale().
  private boolean autoScale;

  // See setResolutionLimit().
  private double resolutionLimit;

  // See setRasterReferencer().
  private RasterReferencer rasterReferencer;

  /**
   * The jai operator of this decoder.
   * By default, jai operator is "stream"
   */
  private String jaiOperator;

  // The object used to open input streams for the reader.
  private ILcdInputStreamFactory inputStreamFactory;

  // Attributes for creating mipmaps
  private int levelCount;
  private double levelScaleFactor;
  private final Interpolation interpolation;
  private ColorModel fColorModel;

  // See setDefaultValue()
  private int fDefaultValue;

  // see setForcedTransparentColorIndex()
  private int fForcedTransparentColorIndex = -1;

  // see setPremultipliedAlpha
  private boolean premultipliedAlpha;

  private boolean stripExtraBands = true;

  // See setReadOnly
  private boolean readOnly;

  /**
   * Shared by all instances and created lazily under the class lock.
   */
  private static ColorModel cachedDtedColorModel = null;
  private static ColorModel cachedIndexColorModel = null;

  static {
    // Register the internal accessor implementation
    GeoTiffAccessorHolder.setAccessor(new GeoTiffDecoderBridge());
  }

  /**
   * Enables or disables tracing for this class.
   * @param aTraceOn true to enable tracing.
   * @deprecated tracing can be enabled by configuring the logger for this class to allow tracing.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = com.luciad.internal.util.logging.LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  /**
   * Enables or disables tracing for this instance.
   * @param aTraceOn true to enable tracing.
   * @deprecated tracing can be enabled by configuring the logger for this class to allow tracing.
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = com.luciad.internal.util.logging.LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether tracing is enabled.
   * @return true if the logger allows tracing.
   * @deprecated this always returns true if the logger is marked to allow tracing
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a new GeoTIFF model decoder.
   */
  public TLcdGeoTIFFModelDecoder() {
    this(
        com.luciad.internal.reference.ModelReferenceDecoders.createDecoder(),
        (ILcdModelReference) null,
        0
    );
  }

  /**
   * Creates a new GeoTIFF model decoder with the given reference decoder.
   * @param aReferenceDecoder the reference decoder.
   */
  public TLcdGeoTIFFModelDecoder(ILcdModelReferenceDecoder aReferenceDecoder) {
    this(
        aReferenceDecoder,
        (ILcdModelReference) null,
        0
    );
  }

  /**
   * Creates a new GeoTIFF model decoder with the given reference decoder.
   *
   * @param aReferenceDecoder the reference decoder.
   * @param aDefaultValue     the fill value for the data.
   */
  public TLcdGeoTIFFModelDecoder(ILcdModelReferenceDecoder aReferenceDecoder, int aDefaultValue) {
    this(
        aReferenceDecoder,
        (ILcdModelReference) null,
        aDefaultValue
    );
  }

  /**
   * Creates a new GeoTIFF model decoder with the given model reference.
   * @param aReference the model reference of the data.
   */
  public TLcdGeoTIFFModelDecoder(final ILcdModelReference aReference) {
    this(
        com.luciad.internal.reference.ModelReferenceDecoders.createDecoder(),
        aReference,
        0
    );
  }

  /**
   * Creates a new GeoTIFF model decoder with the given model reference.
   *
   * @param aReference    the model reference of the data.
   * @param aDefaultValue the fill value for the data.
   */
  public TLcdGeoTIFFModelDecoder(final ILcdModelReference aReference, int aDefaultValue) {
    this(
        com.luciad.internal.reference.ModelReferenceDecoders.createDecoder(),
        aReference,
        aDefaultValue
    );
  }

  /**
   * Creates a new GeoTIFF model decoder.
   *
   * @param aReferenceDecoder the reference decoder.
   * @param aModelReference   the model reference of the data.
   * @param aDefaultValue     the fill value for the data.
   */
  public TLcdGeoTIFFModelDecoder(final ILcdModelReferenceDecoder aReferenceDecoder,
                                 ILcdModelReference aModelReference,
                                 int aDefaultValue) {
    this.priorityMode = ReferenceDecoderPriority.getGeoTiffPriority();
    this.strictReferences = com.luciad.internal.circle.GeoidDatums.isGeoidSupportEnabled();
    // These defaults are forwarded unchanged to the raster reference decoder.
    this.decimationFactor = 4;
    this.autoScale = true;
    this.resolutionLimit = 10;
    this.rasterReferencer = null;
    this.jaiOperator = STREAM_MODE;
    this.inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

    // initialize mip mapping
    this.levelCount = 1;
    this.levelScaleFactor = 0.5; // 1/2 scaling
    this.interpolation = null; // no interpolation

    this.referenceDecoder = aReferenceDecoder;
    this.modelReference = aModelReference;
    this.fDefaultValue = aDefaultValue;
    this.readOnly = false;
  }

  /**
   * Sets the desired model reference decoder.
   *
   * @param aDecoder the model reference decoder.
   * @see #getReferenceDecoder
   */
  public void setReferenceDecoder(ILcdModelReferenceDecoder aDecoder) {
    referenceDecoder = aDecoder;
  }

  /**
   * Returns the model reference decoder.
   *
   * @return the model reference decoder.
   * @see #setReferenceDecoder
   */
  public ILcdModelReferenceDecoder getReferenceDecoder() {
    return referenceDecoder;
  }

  /**
   * Sets the desired model reference.
   *
   * @param aModelReference the desired model reference.
   * @see #getModelReference()
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  /**
   * Returns the desired model reference of this model decoder.
   *
   * @return the desired model reference of this model decoder.
   * @see #setModelReference(ILcdModelReference)
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Returns whether the GeoTIFF model decoder is read-only.
   *
   * @return whether the GeoTIFF model decoder is read-only.
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Sets whether the GeoTIFF model decoder is read-only.
   *
   * @param aReadOnly read-only.
   */
  public void setReadOnly(boolean aReadOnly) {
    readOnly = aReadOnly;
  }

  /**
   * Sets the bounds that are passed to the raster reference decoder.
   *
   * @param aBounds which will be set
   */
  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  /**
   * Returns the bounds that are passed to the raster reference decoder.
   *
   * @return the bounds.
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Sets whether to use strict references.
   *
   * @param aStrictReferences whether to use strict references.
   * @see #isStrictReferences
   */
  public void setStrictReferences(boolean aStrictReferences) {
    strictReferences = aStrictReferences;
  }

  /**
   * Returns whether to use strict references.
   *
   * @return whether to use strict references.
   * @see #setStrictReferences
   */
  public boolean isStrictReferences() {
    return strictReferences;
  }

  /**
   * Sets the decimation factor that is passed to the raster reference decoder.
   */
  public void setDecimationFactor(int aDecimationFactor) {
    decimationFactor = aDecimationFactor;
  }

  /**
   * Gets the decimation factor.
   */
  public int getDecimationFactor() {
    return decimationFactor;
  }

  /**
   * Sets the auto scale flag that is passed to the raster reference decoder.
   *
   * @see #isAutoScale
   */
  public void setAutoScale(boolean aAuto) {
    autoScale = aAuto;
  }

  /**
   * Returns the auto scale flag.
   *
   * @return the auto scale flag.
   * @see #setAutoScale
   */
  public boolean isAutoScale() {
    return autoScale;
  }

  /**
   * Sets the resolution limit that is passed to the raster reference decoder.
   *
   * @param aLimit the resolution limit.
   *
   * @see #getResolutionLimit
   */
  public void setResolutionLimit(double aLimit) {
    resolutionLimit = aLimit;
  }

  /**
   * Returns the resolution limit.
   *
   * @return the resolution limit.
   *
   * @see #setResolutionLimit
   */
  public double getResolutionLimit() {
    return resolutionLimit;
  }

  /**
   * Sets the rasterReferencer of this model decoder.
   *
   * @param aRasterReferencer the rasterReferencer.
   */
  public void setRasterReferencer(RasterReferencer aRasterReferencer) {
    rasterReferencer = aRasterReferencer;
  }

  /**
   * Returns the rasterReferencer of this model decoder.
   *
   * @return aRasterReferencer the rasterReferencer.
   */
  public RasterReferencer getRasterReferencer() {
    return rasterReferencer;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Null is rejected, so openInput always has a factory.
    inputStreamFactory = Objects.requireNonNull(aInputStreamFactory, "The input stream factory cannot be null");
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * @deprecated This option is ignored by the decoder.
   */
  @Deprecated
  public void setJAIOperator(String aJAIOperator) {
    jaiOperator = aJAIOperator;
  }

  /**
   * @deprecated This option is ignored by the decoder.
   */
  @Deprecated
  public String getJAIOperator() {
    return jaiOperator;
  }

  /**
   * Sets the number of levels to create for a single level image.
   *
   * @param aLevelCount the total number of levels.
   * @see #getLevelCount()
   */
  public void setLevelCount(int aLevelCount) {
    levelCount = aLevelCount;
  }

  /**
   * Returns the number of levels to create for a single level image. Default value = 1.
   *
   * @return the level count.
   * @see #setLevelCount(int)
   */
  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Set the level scale factor. Makes only sense when {@link #getLevelCount} is set to a value
   * bigger than 1.
   *
   * @param aLevelScaleFactor the scale factor.
   * @see #getLevelScaleFactor()
   */
  public void setLevelScaleFactor(double aLevelScaleFactor) {
    this.levelScaleFactor = aLevelScaleFactor;
  }

  /**
   * Returns the level scale factor. Used when {@link #getLevelCount} returns a value bigger
   * than 1. Default value = 0.5.
   *
   * @return the level scale factor.
   * @see #setLevelScaleFactor
   */
  public double getLevelScaleFactor() {
    return levelScaleFactor;
  }

  /**
   * Sets the color model to use for the decoded rasters. If it is null, elevation data get a DTED color model.
   *
   * @param aColorModel the color model.
   */
  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  /**
   * Returns the color model to use for the decoded rasters.
   *
   * @return the color model to use for the decoded rasters.
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Sets the fill value for data that are no elevation data.
   *
   * @param aDefaultValue the fill value.
   * @see #getDefaultValue
   */
  public void setDefaultValue(int aDefaultValue) {
    fDefaultValue = aDefaultValue;
  }

  /**
   * Returns the fill value for data that are no elevation data.
   *
   * @return the fill value.
   * @see #setDefaultValue
   */
  public int getDefaultValue() {
    return fDefaultValue;
  }

  /**
   * If this value is smaller than zero, this property is ignored.
   *
   * @param aIndex the color index.
   * @see #getForcedTransparentColorIndex()
   */
  public void setForcedTransparentColorIndex(int aIndex) {
    fForcedTransparentColorIndex = aIndex;
  }

  /**
   * Returns the index of the color that should be interpreted as transparent, or -1 if this property is ignored.
   *
   * @return the index of the color that should be interpreted as transparent, or -1 if this property is ignored.
   * @see #setForcedTransparentColorIndex
   */
  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  /**
   * Sets the premultiplied alpha flag. When set, color mapped images that are no transparency
   * masks are expanded to RGB images.
   *
   * @param aIsPremultipliedAlpha boolean, default false
   */
  public void setPremultipliedAlpha(boolean aIsPremultipliedAlpha) {
    premultipliedAlpha = aIsPremultipliedAlpha;
  }

  /**
   * Returns the premultiplied alpha flag.
   *
   * @return boolean
   */
  public boolean isPremultipliedAlpha() {
    return premultipliedAlpha;
  }

  /**
   * Sets the strip extra bands flag, used for images with four or more bands.
   *
   * @param aStripExtraBands default to true.
   */
  void setStripExtraBands(boolean aStripExtraBands) {
    stripExtraBands = aStripExtraBands;
  }

  /**
   * Returns the strip extra bands flag.
   *
   * @return boolean
   */
  boolean isStripExtraBands() {
    return stripExtraBands;
  }

  @Override
  public String getDisplayName() {
    return FORMAT_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Matching ignores case and requires the dot: "a.TIF" matches, a bare "tif" does not.
    String lLowerCaseName = aSourceName.toLowerCase();
    for (String lExt : EXTENSIONS) {
      if (lLowerCaseName.endsWith("." + lExt)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public com.luciad.model.ILcdModel decode(String aName) throws IOException {
    DecodingMonitor lMonitor = new DecodingMonitor(this);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdGeoTIFFModelDecoder.decode [" + aName + "]");
    }

    // Each decoded image reads from its own duplicate of this stream, closed by that image's
    // release runnable. Closing this stream when decode returns does not touch those duplicates.
    try (DuplicableSeekableStream input = openInput(aName)) {
      return lMonitor.logDecodingTime(buildModel(aName, input));
    }
  }

  /**
   * Builds the model for the given source.
   *
   * @param aSourceName     of this tiff
   * @param aSeekableStream the stream of the tiff
   * @return a model
   * @throws IOException when the model cannot be build.
   */
  private BoundsIndexedModel buildModel(String aSourceName, DuplicableSeekableStream aSeekableStream) throws IOException {

    // Directory 0 is the full-resolution image and supplies the geokeys, tags and no-data value
    // for the whole model. A file without images fails here with an index exception.
    TIFFIFD[] ifds = readIfds(aSeekableStream);
    TIFFIFD ifd = ifds[0];

    GeoKeyDirectory keyDirectory = GeoKeyDirectory.fromDirectory(ifd);
    // Without a geokey directory the descriptor gets an empty key array, not null.
    GeoAsciiParam[] geoKeyNames = keyDirectory == null ? new GeoAsciiParam[0] : keyDirectory.toArray2();

    GeoAsciiParam[] extraGeoKeys = extractCustomFields(ifd);

    // Determine sampling mode
    PixelDomain pixelDomain = resolveSamplingMode(ifds);

    //Decode the geoReference with our own decoder.
    BoundedRasterModel brm = decodeReference(aSourceName, ifd, keyDirectory, pixelDomain);
    RasterReference rasterReference = new ModelRasterReference(brm.getModelReference(), brm.getBounds());

    //retrieve the modelmetadata
    ModelSource modelSource = (ModelSource) brm.getInfo().orElse(null);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Decoded reference = [" + rasterReference + "]");
    }

    // Check whether there is a no-data value specified with the GDAL_NODATA tiff tag
    Double noDataValue = null;
    if (ifd.containsTIFFField(42113)) {
      // Only the first string of the tag is used here. An unparseable value only logs a warning,
      // and decoding continues without a no-data value.
      String asString = ifd.getTIFFField(42113).getAsString(0).trim();
      try {
        noDataValue = parseNoDataValue(asString);
      } catch (NumberFormatException e1) {
        sLogger.warn("Could not parse GDAL_NODATA tag value '" + asString + "': " + e1.getMessage());
      }
    }

    List<KeyValuePair<RenderedImage, Runnable>>[] pairs = decodeImagePairs(aSourceName, aSeekableStream, ifds, noDataValue, null);
    List<KeyValuePair<RenderedImage, Runnable>> colorPairs = pairs[0];
    List<KeyValuePair<RenderedImage, Runnable>> maskPairs = pairs[1];

    // On single resolution levels, try to get more levels from an external overview
    boolean isMultiLevel = colorPairs.size() > 1;
    ModelSource overviewModelSource = null;
    if (!isMultiLevel) {
      // EXISTS makes a read failure fatal. UNKNOWN still tries the overview but only logs a
      // failure, and NOT_FOUND skips it entirely.
      ExistenceStatus overviewExists = findOverview(aSourceName);
      if (overviewExists != ExistenceStatus.NOT_FOUND) {
        String overviewSource = overviewPath(aSourceName);
        try (DuplicableSeekableStream openOvrInput = openInput(overviewSource)) {
          TIFFIFD[] overviewIfds = readIfds(openOvrInput);
          // The main directory is passed as fallback, so overview levels lacking an ExtraSamples
          // tag are judged by the main file's tag.
          List<KeyValuePair<RenderedImage, Runnable>>[] overviewPairs = decodeImagePairs(overviewSource, openOvrInput, overviewIfds, noDataValue, ifd);
          // successfully loaded overview, add the levels
          ArrayList<KeyValuePair<RenderedImage, Runnable>> newColorPairs = new ArrayList<>(colorPairs);
          ArrayList<KeyValuePair<RenderedImage, Runnable>> newMaskPairs = new ArrayList<>(maskPairs);
          newColorPairs.addAll(overviewPairs[0]);
          newMaskPairs.addAll(overviewPairs[1]);
          maskPairs = newMaskPairs;// add 'overview' mask
          isMultiLevel = newColorPairs.size() > 1; // add 'overview' colors
          colorPairs = newColorPairs;
          // remember the overview source to fill the model metadata
          overviewModelSource = new ModelSource(overviewSource, "application/octet-stream");
        } catch (IOException e) {
          if (overviewExists == ExistenceStatus.EXISTS) {
            throw e;
          } else {
            if (sLogger.isDebugEnabled()) {
              sLogger.info(String.format("Did not find external overview file [%s] for TIFF file [%s]", overviewSource, aSourceName),
                           sLogger.isTraceEnabled() ? e : null);
            }
          }
        }
      }
    }

    // The elevation test, the sample type and the fill value are all taken from level 0 and then
    // applied to every level.
    KeyValuePair<RenderedImage, Runnable> lColorPair = colorPairs.get(0);
    KeyValuePair<RenderedImage, Runnable> lMaskPair = maskPairs.get(0);
    int bits = lColorPair.getKey().getSampleModel().getDataType();

    // Elevation requires one band in both images, plus short, float or double samples or a
    // SampleFormat of 2 or 3. Single-band unsigned byte or ushort data therefore counts as imagery
    // unless SampleFormat says otherwise.
    boolean isElevation = lMaskPair.getKey().getSampleModel().getNumBands() == 1
                          && lColorPair.getKey().getSampleModel().getNumBands() == 1
                          && (bits == DataBuffer.TYPE_SHORT ||
                              bits == DataBuffer.TYPE_FLOAT ||
                              bits == DataBuffer.TYPE_DOUBLE ||
                              ifd.getTIFFField(339) != null && // SampleFormat
                              (ifd.getTIFFField(339).getAsInt(0) == 2 || // signed integer
                               ifd.getTIFFField(339).getAsInt(0) == 3   // floating point
                              )
                              );
    // The transparent index is chosen in rising priority: the forced index, then the fill value of
    // an elevation image, then the no-data tag.
    int transparentIndex = fForcedTransparentColorIndex;
    if (lColorPair.getKey() instanceof ElevationMaskImage) {
      transparentIndex = ((ElevationMaskImage) lColorPair.getKey()).getFillValue();
    } else if (lColorPair.getKey() instanceof ElevationFillImage) {
      transparentIndex = ((ElevationFillImage) lColorPair.getKey()).getFillValue();
    }
    // Treat any "no data" value as a value to be made transparent.
    if (noDataValue != null) {
      // The tag value is rounded to the nearest integer: -9999.4 becomes -9999 and -9999.6 becomes
      // -10000. Math.round of NaN yields 0.
      transparentIndex = (int) Math.round(noDataValue);
    }

    RasterImageBuilder rasterImageBuilder = RasterImageBuilder.forReference(rasterReference.getModelReference());

    BoundsIndexedModel model;
    RasterImage basicImage;
    if (isMultiLevel) {

      RasterLevel[] levels = new RasterLevel[colorPairs.size()];
      BasicImage[] images = new BasicImage[colorPairs.size()];

      // Levels and images are filled back to front, so index 0 ends up as the coarsest level. With
      // 3 pairs, pair 0 (full resolution) goes to slot 2.
      for (int i = 0; i < levels.length; i++) {
        RenderedImage lColorImage = colorPairs.get(i).getKey();
        RenderedImage lMaskImage = maskPairs.get(i).getKey();

        RasterLevel level = createTile(
            lColorImage,
            isElevation,
            transparentIndex, noDataValue,
            rasterReference.getBounds(),
            colorPairs.get(i).getValue());
        // levels are stored in reverse order
        levels[levels.length - i - 1] = level;

        // In the multi-level branch, semantics are derived separately for each level from that
        // level's mask image.
        BasicImage image = createRenderable(lMaskImage, rasterReference.getBounds(), rasterReference.getModelReference(), pixelDomain, ifd, null);
        // images are stored in reverse order
        images[images.length - i - 1] = image;
      }

      for (BasicImage image : images) {
        rasterImageBuilder.addImage(image);
      }

      RasterLevelSet levelSet = new RasterLevelSet(rasterReference.getBounds(), levels);
      rasterImageBuilder.setRaster(levelSet);

      ILcdModelDescriptor modelDescriptor = new GeoTiffFormat(
          aSourceName,
          ILcdModelDescriptor.sourceNameToDisplayName(aSourceName, EXTENSIONS),
          isElevation,
          extraGeoKeys,
          geoKeyNames);

      model = new BoundsIndexedModel(rasterReference.getModelReference(), modelDescriptor);
      basicImage = rasterImageBuilder.build();

    } else if (levelCount > 1) {

      // ImageMIPMap level i is scaled by levelScaleFactor to the power i. With the default 0.5, a
      // 4000-pixel-wide image gives 4000, 2000 and 1000 for levelCount 3.
      ImageMIPMap mipMap = new ImageMIPMap(colorPairs.get(0).getKey(), AffineTransform.getScaleInstance(levelScaleFactor, levelScaleFactor), interpolation);
      ImageMIPMap mipMask = new ImageMIPMap(maskPairs.get(0).getKey(), AffineTransform.getScaleInstance(levelScaleFactor, levelScaleFactor), interpolation);

      RasterLevel[] levels = new RasterLevel[this.levelCount];
      BasicImage[] images = new BasicImage[this.levelCount];

      // All mip levels derive from one decoded image, so its single release runnable is shared
      // through one countdown sized to the number of levels.
      CountdownRunnable countdownRunnable = new CountdownRunnable(colorPairs.get(0).getValue(), levels.length);
      List<BandSemantics> semantics = null;
      for (int i = 0; i < this.levelCount; i++) {
        RenderedImage lColorImage = mipMap.getImage(i);
        RenderedImage lMaskImage = mipMask.getImage(i);

        RasterLevel level = createTile(
            lColorImage,
            isElevation,
            transparentIndex, noDataValue,
            rasterReference.getBounds(),
            countdownRunnable);
        // levels are stored in reverse order
        levels[levels.length - i - 1] = level;

        BasicImage image = createRenderable(
            lMaskImage,
            rasterReference.getBounds(),
            rasterReference.getModelReference(),
            pixelDomain,
            ifd,
            semantics
        );
        // The band semantics of the full-resolution level are computed once and reused, so every
        // mip level describes its bands identically.
        if (semantics == null) {
          semantics = image.configuration().getSemantics();
        }
        // images are stored in reverse order
        images[images.length - i - 1] = image;
      }
      for (BasicImage image : images) {
        rasterImageBuilder.addImage(image);
      }
      RasterLevelSet levelSet = new RasterLevelSet(rasterReference.getBounds(), levels);
      rasterImageBuilder.setRaster(levelSet);

      ILcdModelDescriptor modelDescriptor = new GeoTiffFormat(
          aSourceName,
          ILcdModelDescriptor.sourceNameToDisplayName(aSourceName, EXTENSIONS),
          isElevation,
          extraGeoKeys,
          geoKeyNames);
      model = new BoundsIndexedModel(rasterReference.getModelReference(), modelDescriptor);
      basicImage = rasterImageBuilder.build();

    } else {

      // single level, no mip mapping
      RenderedImage lColorImage = colorPairs.get(0).getKey();
      RenderedImage lMaskImage = maskPairs.get(0).getKey();

      RasterLevel level = createTile(
          lColorImage,
          isElevation,
          transparentIndex, noDataValue,
          rasterReference.getBounds(),
          colorPairs.get(0).getValue());
      rasterImageBuilder.addRaster(level);

      BasicImage image = createRenderable(
          lMaskImage,
          rasterReference.getBounds(),
          rasterReference.getModelReference(),
          pixelDomain,
          ifd,
          null
      );
      rasterImageBuilder.addImage(image);

      ILcdModelDescriptor modelDescriptor = new GeoTiffModelDescriptor(
          aSourceName,
          ILcdModelDescriptor.sourceNameToDisplayName(aSourceName, EXTENSIONS),
          isElevation,
          extraGeoKeys,
          geoKeyNames
      );
      model = new BoundsIndexedModel(rasterReference.getModelReference(), modelDescriptor);
      basicImage = rasterImageBuilder.build();
    }
    //fill the model with the 1-n levels
    model.setModelDisposer(ModelUtils.getDisposer());
    model.addElement(basicImage, 2);

    ILcdISO19103UnitOfMeasure unit = isElevation ? UnitOfMeasures.specialize(
        LengthUnit.METRE, TLcdISO19103MeasureTypeCodeExtension.TERRAIN_HEIGHT) : null;
    model.setModelMetadataFunction(
        ModelUtils.createModelFunctionWithCategory(
            "application/octet-stream",
            ModelKind.RASTER, unit,
            modelSource,
            overviewModelSource
        )
    );

    ImageTracking.track(basicImage, false);

    return model;
  }

  private String overviewPath(String aSourceName) {
    return aSourceName + OVERVIEW_EXTENSION;
  }

  /**
   * A name that cannot be turned into a path or checked yields UNKNOWN rather than NOT_FOUND, so
   * the overview is still tried.
   */
  private ExistenceStatus findOverview(String aSourceName) {
    String overviewSource = overviewPath(aSourceName);

    URI overviewURI = ResourceLocator.toUri(overviewSource);

    try {
      Path overviewPath = overviewURI == null ? Path.of(overviewSource) : Path.of(overviewURI);
      boolean exists = Files.exists(overviewPath);

      return exists ? ExistenceStatus.EXISTS
          : ExistenceStatus.NOT_FOUND;
    } catch (Exception e) {
      return ExistenceStatus.UNKNOWN;
    }
  }

  private BasicImage createRenderable(
      RenderedImage image,
      ILcdBounds bounds,
      ILcdModelReference modelReference,
      PixelDomain pixelDomain,
      TIFFIFD ifd,
      List<BandSemantics> bandSemantics) {
    // Null semantics means they are derived from the image and the directory tags.
    if (bandSemantics == null) {
      bandSemantics = createBandDescriptors(image, ifd);
    }
    return ImageBuilder
        .create()
        .addRenderedImageWithConversion(new RenderedImageSource(image), false)
        .setBounds(bounds)
        .setModelReference(modelReference)
        .setSamplingMode(pixelDomain)
        .setSemantics(bandSemantics)
        .build();
  }

  /**
   * Only directories with a geokey directory take part, and they must all agree. No geokeys at all
   * defaults to AREA. A disagreement throws IllegalArgumentException, not IOException.
   */
  static PixelDomain resolveSamplingMode(TIFFIFD[] ifds) throws IOException {
    PixelDomain pixelDomain = null;
    for (TIFFIFD ifd : ifds) {
      GeoKeyDirectory key = GeoKeyDirectory.fromDirectory(ifd);
      if (key != null) {
        PixelDomain mode = samplingModeOf(key);
        if (pixelDomain != null && mode != pixelDomain) {
          throw new IllegalArgumentException("All levels should have the same sampling mode.");
        }
        pixelDomain = mode;
      }
    }
    if (pixelDomain == null) {
      // Set AREA as default
      pixelDomain = PixelDomain.AREA;
    }
    return pixelDomain;
  }

  /**
   * Value 2 of GTRasterTypeGeoKey means pixel is point. Any other value, or a missing key, gives
   * AREA.
   */
  static PixelDomain samplingModeOf(GeoKeyDirectory aKeyDirectory) {
    // 1025: GTRasterTypeGeoKey
    GeoAsciiParam entry = aKeyDirectory.getEntry(1025);
    if (entry != null) {
      if (entry.getNumber().intValue() == 2) {
        return PixelDomain.POINT;
      } else {
        return PixelDomain.AREA;
      }
    }
    return PixelDomain.AREA;
  }

  private static ColorModelSpec createBandDescriptor(int aTransferType, BandType aType, int aIndex) {
    ColorSpace lColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
    DataType dataType = RasterSemantics.dataTypeFromTransfer(aTransferType);
    float bandMin = aType == BandType.ALPHA ? 0 : Objects.requireNonNull(lColorSpace).getMinValue(aIndex);
    float bandMax = aType == BandType.ALPHA ? 1 : Objects.requireNonNull(lColorSpace).getMaxValue(aIndex);
    return BandSemanticsBuilder
        .create()
        .setDataType(dataType)
        .setColorSpace(lColorSpace)
        .setComponentIndex(aIndex)
        .setBandType(aType)
        .setNormalizedMin(bandMin)
        .setNormalizedMax(bandMax)
        .build();
  }

  private List<BandSemantics> createBandDescriptors(RenderedImage image, TIFFIFD ifd) {
    List<BandSemantics> bands;
    ColorModel colorModel = image.getColorModel();
    // ICC colour models describe their own bands unless the image is a ComponentColorModelImage,
    // whose semantics come from the manual branches below.
    if (!((image instanceof ComponentColorModelImage)) &&
        colorModel != null &&
        colorModel.getColorSpace() instanceof ICC_ColorSpace) {

      bands = RasterSemantics.semanticsOfColorModel(colorModel);

    } else {
      SampleModel sampleModel = image.getSampleModel();
      // 340: SMinSampleValue, 341: SMaxSampleValue
      TIFFField tiffFieldMinSampleValue = ifd.getTIFFField(340);
      TIFFField tiffFieldMaxSampleValue = ifd.getTIFFField(341);
      // Only the first SMinSampleValue and SMaxSampleValue entries are read, and they become the
      // valid range of every generic band below.
      Float tiffMinSampleValue = tiffFieldMinSampleValue == null ? null : tiffFieldMinSampleValue.getAsFloat(0);
      Float tiffMaxSampleValue = tiffFieldMaxSampleValue == null ? null : tiffFieldMaxSampleValue.getAsFloat(0);

      List<BandSemantics> bandSemantics = new ArrayList<>();

      if (image instanceof ExtraSamplesImage) {
        ExtraSamplesImage image1 = (ExtraSamplesImage) image;
        boolean hasAlphaBand = image1.getAlphaIndex() != -1;
        int transferType = image1.getSampleModel().getDataType();

        bandSemantics.add(createBandDescriptor(transferType, BandType.RED, 0));
        bandSemantics.add(createBandDescriptor(transferType, BandType.GREEN, 1));
        bandSemantics.add(createBandDescriptor(transferType, BandType.BLUE, 2));
        if (hasAlphaBand) {
          // The alpha band gets component index -1 because it has no component in the sRGB colour
          // space. Its normalized range is fixed to 0..1.
          bandSemantics.add(createBandDescriptor(transferType, BandType.ALPHA, -1));
        }

        // Bands not covered by colour or alpha get generic semantics, normalized over the full
        // range of their sample type.
        for (int i = bandSemantics.size(); i < sampleModel.getNumBands(); i++) {
          DataType sampleDataType = RasterSemantics.dataTypeOfSample(sampleModel, i);
          bandSemantics.add(BandBuilder
                                .create()
                                .setUnitOfMeasure(RasterSemantics.UNKNOWN_NAME)
                                .setDataType(sampleDataType)
                                .setValidMin(tiffMinSampleValue)
                                .setValidMax(tiffMaxSampleValue)
                                .setNormalized(true)
                                .setNormalizedMin(sampleDataType.minValue())
                                .setNormalizedMax(sampleDataType.maxValue())
                                .build()
          );
        }
      } else if (hasSourceColorModel(image)) {
        // Use the semantics of the source color model, without its first alpha band
        bandSemantics.addAll(RasterSemantics.semanticsOfColorModel(findSourceColorModel(image)));
        // Only the first alpha band found is removed, which leaves the colour components first.
        for (int i = 0; i < bandSemantics.size(); i++) {
          ColorModelSpec bandSpec = (ColorModelSpec) bandSemantics.get(i);
          if (bandSpec.bandType() == BandType.ALPHA) {
            bandSemantics.remove(bandSpec);
            break;
          }
        }

        for (int i = bandSemantics.size(); i < sampleModel.getNumBands(); i++) {
          DataType sampleDataType = RasterSemantics.dataTypeOfSample(sampleModel, i);
          bandSemantics.add(BandBuilder
                                .create()
                                .setUnitOfMeasure(RasterSemantics.UNKNOWN_NAME)
                                .setDataType(sampleDataType)
                                .setValidMin(tiffMinSampleValue)
                                .setValidMax(tiffMaxSampleValue)
                                .setNormalized(true)
                                .setNormalizedMin(sampleDataType.minValue())
                                .setNormalizedMax(sampleDataType.maxValue())
                                .build()
          );
        }
      } else {
        for (int i = bandSemantics.size(); i < sampleModel.getNumBands(); i++) {
          DataType sampleDataType = RasterSemantics.dataTypeOfSample(sampleModel, i);
          bandSemantics.add(BandBuilder
                                .create()
                                .setUnitOfMeasure(RasterSemantics.UNKNOWN_NAME)
                                .setDataType(sampleDataType)
                                .setValidMin(tiffMinSampleValue)
                                .setValidMax(tiffMaxSampleValue)
                                .setNormalized(true)
                                .setNormalizedMin(sampleDataType.minValue())
                                .setNormalizedMax(sampleDataType.maxValue())
                                .build()
          );
        }
      }
      bands = bandSemantics;
    }

    // If a GDAL_NODATA tag exists, set the no data value on all bands
    TIFFField gdalNodata = ifd.getTIFFField(42113);
    if (gdalNodata != null) {
      bands = new ArrayList<>(bands);
      for (int i = 0; i < bands.size(); i++) {
        // Band i takes no-data value i, or the last value when the tag has fewer entries. With a
        // one-value tag and 3 bands, all bands use value 0.
        String value = gdalNodata.getValueAsString(Math.min(i, gdalNodata.getCount() - 1));
        try {
          double gdalNodataValueAsDouble = parseNoDataValue(value);
          BandSemantics newBandSemantics = RasterSemantics.bandWithValue(bands.get(i), gdalNodataValueAsDouble);
          // A fresh copy is made for each band, so the list returned by RasterSemantics is never
          // modified.
          bands = new ArrayList<>(bands);
          bands.set(i, newBandSemantics);
        } catch (Exception e) {
          sLogger.warn("Could not set GDAL_NODATA Tiff tag from [ " + value + " ]", e);
        }
      }
    } else if (fForcedTransparentColorIndex >= 0 && colorModel instanceof IndexColorModel && bands.size() == 1) {
      bands = new ArrayList<>(bands);
      bands.set(0, RasterSemantics.bandWithValue(bands.get(0), fForcedTransparentColorIndex));
    } else if (image instanceof ElevationMaskImage) {
      int fillValue = ((ElevationMaskImage) image).getFillValue();
      bands = new ArrayList<>(bands);
      bands.set(0, RasterSemantics.bandWithValue(bands.get(0), fillValue));
    } else if (image instanceof ElevationFillImage) {
      int fillValue = ((ElevationFillImage) image).getFillValue();
      bands = new ArrayList<>(bands);
      bands.set(0, RasterSemantics.bandWithValue(bands.get(0), fillValue));
    }
    return bands;
  }

  /**
   * "nan" and "inf" are matched without regard to case. A decimal comma is retried as a point, so
   * "-9999,5" gives -9999.5. When both attempts fail, the first exception is thrown.
   */
  private double parseNoDataValue(String aStringValue) {
    try {
      return
          "nan".equalsIgnoreCase(aStringValue) ?
          Double.NaN :
          "inf".equalsIgnoreCase(aStringValue) ?
          Double.POSITIVE_INFINITY :
          Double.parseDouble(aStringValue);
    } catch (NumberFormatException e1) {
      // try to parse the value by replacing "," with "."
      try {
        return Double.parseDouble(aStringValue.replace(",", "."));
      } catch (NumberFormatException e2) {
        throw e1;
      }
    }
  }

  private boolean hasSourceColorModel(RenderedImage image) {
    return findSourceColorModel(image) != null;
  }

  /**
   * Finds the original color model of the image, following single sources.
   */
  private ColorModel findSourceColorModel(RenderedImage image) {
    // The search goes back through a chain of single-source images, unwrapping
    // RenderedImageAdapter. It returns null on a null image, no sources, or more than one source.
    if (image instanceof ComponentColorModelImage) {
      return ((ComponentColorModelImage) image).getOriginalColorModel();
    }

    if (image == null) {
      return null;
    }
    if (image.getSources() == null) {
      return null;
    }
    if (image.getSources().size() != 1) {
      return null;
    }
    RenderedImage source = (RenderedImage) image.getSources().get(0);
    if (!(source instanceof RenderedImageAdapter)) {
      return findSourceColorModel(source);
    } else {
      return findSourceColorModel(((RenderedImageAdapter) source).getWrappedImage());
    }
  }

  private DuplicableSeekableStream openInput(String aSourceName) throws IOException {
    InputStream inputStream = inputStreamFactory.createInputStream(aSourceName);
    DuplicableSeekableStream fileIn;
    // The stream is used directly only when it can be both duplicated and sought backwards,
    // because readIfds and every image reader need their own duplicate positioned at 0.
    if (inputStream instanceof DuplicableSeekableStream && ((DuplicableSeekableStream) inputStream).isDuplicable() &&
        ((DuplicableSeekableStream) inputStream).canSeekBackwards()) {
      // Use the stream directly
      fileIn = (DuplicableSeekableStream) inputStream;
    } else {
      // Write to temp file and read that instead
      File tempFile = null;
      try {
        // The copy lives until the JVM exits, since deleteOnExit is the only removal. Every decode
        // of a non-seekable source adds one temp file.
        tempFile = File.createTempFile("lmap-geotiff", "tif");
        tempFile.deleteOnExit();
        try (FileOutputStream tempFos = new FileOutputStream(tempFile)) {
          byte[] buffer = new byte[4096];
          int count;
          while ((count = inputStream.read(buffer)) != -1) {
            tempFos.write(buffer, 0, count);
          }
        }
      } finally {
        // The source stream is closed once copied, whether or not the copy succeeded. In the
        // direct branch the stream itself becomes the result and stays open for the caller.
        inputStream.close();
      }
      fileIn = new com.luciad.internal.io.DuplicableBufferedInputStream(new RandomAccessFileInputStream(tempFile));
    }
    return fileIn;
  }

  /**
   * Reads the image file directories from the given seek stream.
   *
   * @param aStream to read from
   * @return the tiff image file directories in the tiff file.
   * @throws IOException when the IFDs cannot be read.
   */
  static TIFFIFD[] readIfds(DuplicableSeekableStream aStream) throws IOException {
    // The directories are read through a duplicate that try-with-resources closes, so aStream
    // stays open for the later image reads. getNumImages(true) scans every directory in the file.
    try (ImageInputStream stream = new SeekableImageInputAdapter(aStream.duplicate())) {
      TIFFImageReader tiffImageReader = (TIFFImageReader) new TIFFImageReaderSpi().createReaderInstance();
      tiffImageReader.setInput(stream);
      TIFFIFD[] ifds = new TIFFIFD[tiffImageReader.getNumImages(true)];
      for (int i = 0; i < ifds.length; i++) {
        TIFFImageMetadata metadata = (TIFFImageMetadata) tiffImageReader.getImageMetadata(i);
        ifds[i] = metadata.getRootIFD();
      }
      return ifds;
    }
  }

  /**
   * @param aName the source name
   * @return the model reference and bounds of the opened data
   */
  private BoundedRasterModel decodeReference(String aName, TIFFDirectory aFileDir, GeoKeyDirectory aGeoKeys, PixelDomain aPixelDomain) throws IOException {
    //start up a referenceDecoder:
    TLcdGeoTIFFRasterReferenceDecoder lReferenceDecoder =
        new TLcdGeoTIFFRasterReferenceDecoder(
            priorityMode, aFileDir, aGeoKeys, modelReference, aPixelDomain, referenceDecoder,
            strictReferences, rasterReferencer,
            decimationFactor,
            resolutionLimit,
            autoScale,
            readOnly,
            fBounds,
            inputStreamFactory
        );

    if (sLogger.isDebugEnabled()) {
      sLogger.debug(String.format("Decoding raster reference for [%s] using priority mode [%s].", aName, priorityMode));
    }

    return lReferenceDecoder.decodeModelWithBounds(aName);
  }

  private GeoAsciiParam[] extractCustomFields(TIFFIFD aIFD) {
    List<GeoAsciiParam> result = new ArrayList<>();
    for (TIFFField lTiffField : aIFD.getTIFFFields()) {
      // Tags above Short.MAX_VALUE (32767) are the TIFF private tag range, so GDAL_NODATA (42113)
      // is also kept as a custom field.
      if (lTiffField.getTagNumber() > Short.MAX_VALUE) {
        result.add(toCustomField(lTiffField));
      }
    }
    return result.toArray(new GeoAsciiParam[0]);
  }

  private GeoAsciiParam toCustomField(TIFFField aTiffField) {
    return new GeoAsciiParam(
        aTiffField.getTagNumber(),
        aTiffField.getType(),
        aTiffField.getCount(),
        readFieldValues(aTiffField)
    );
  }

  private Object readFieldValues(TIFFField aTiffField) {
    Object o;
    switch (aTiffField.getType()) {
    case 1: // BYTE
    case 6: // SBYTE
      o = aTiffField.getAsBytes();
      break;
    case 2: // ASCII
      o = readStringValues(aTiffField);
      break;
    case 3: // SHORT
      // SHORT is unsigned 16-bit, so it is read as char, the only unsigned 16-bit Java type. A
      // value of 65535 therefore does not turn negative.
      o = aTiffField.getAsChars();
      break;
    case 4: // LONG
      o = aTiffField.getAsLongs();
      break;
    case 5: // RATIONAL
      o = aTiffField.getAsRationals();
      break;
    case 7: // UNDEFINED
      o = aTiffField.getAsBytes();
      break;
    case 8: // SSHORT
      o = aTiffField.getAsShorts();
      break;
    case 9: // SLONG
      o = aTiffField.getAsInts();
      break;
    case 10: // SRATIONAL
      o = aTiffField.getAsSRationals();
      break;
    case 11: // FLOAT
      o = aTiffField.getAsFloats();
      break;
    case 12: // DOUBLE
      o = aTiffField.getAsDoubles();
      break;
    case 13: // IFD_POINTER
    case 18:
      o = aTiffField.getAsLongs();
      break;
    default:
      o = aTiffField.getData();
    }
    return o;
  }

  private String[] readStringValues(TIFFField aTiffField) {
    String[] values = new String[aTiffField.getCount()];
    for (int i = 0; i < values.length; i++) {
      values[i] = aTiffField.getAsString(i);
    }
    return values;
  }

  /**
   * Decodes the images of the given directories. Returns two lists of pairs of an image and the runnable
   * that releases its resources: the first with the processed images, the second with the prepared
   * decoded images. Transparency masks are merged into the closest matching color image.
   */
  private List<KeyValuePair<RenderedImage, Runnable>>[] decodeImagePairs(
      String aName,
      DuplicableSeekableStream aStream,
      TIFFIFD[] aFileDirs,
      Double aNoDataValue,
      TIFFIFD aFallbackIFD) throws IOException {
    //noinspection unchecked
    List<KeyValuePair<RenderedImage, Runnable>>[] results = new List[2];
    List<KeyValuePair<RenderedImage, Runnable>> colors = new ArrayList<>();
    List<KeyValuePair<RenderedImage, Runnable>> masks = new ArrayList<>();
    List<KeyValuePair<RenderedImage, Runnable>> alphaColors = new ArrayList<>();
    List<KeyValuePair<RenderedImage, Runnable>> alphaMasks = new ArrayList<>();
    results[0] = colors;
    results[1] = masks;

    try {
      for (int i = 0; i < aFileDirs.length; i++) {
        TIFFIFD ifd = aFileDirs[i];

        // Directories without entries are skipped. The result lists can then be shorter than the
        // directory array, while the index passed to the reader stays the directory position.
        if (ifd.getNumTIFFFields() <= 0) {
          sLogger.warn("Skipping image #" + (i + 1) + " of " + aName + ": directory contains no entries");
          continue;
        }

        // Key slot 0 holds the original or palette image and slot 1 the processed image. The value
        // closes the stream duplicate that both read from.
        KeyValuePair<RenderedImage[], Runnable> map = decodeWithImageIO(aStream, i, ifd, aNoDataValue, aFallbackIFD);


        boolean lAlpha = isTransparencyMask(ifd);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Decoded image #" + (i + 1) + " of " + aName + ": " + (lAlpha ? "alpha" : "RGB") + ", "
                     + map.getKey()[1].getWidth() + " x " + map.getKey()[1].getHeight());
        }

        RenderedImage image = prepareImage(map.getKey()[0], ifd);
        KeyValuePair<RenderedImage, Runnable> colorPair = new KeyValuePair<>(image, map.getValue());
        KeyValuePair<RenderedImage, Runnable> maskPair = new KeyValuePair<>(map.getKey()[1], map.getValue());
        if (lAlpha) {
          alphaColors.add(maskPair);
          alphaMasks.add(colorPair);
        } else {
          colors.add(maskPair);
          masks.add(colorPair);
        }
      }
    } catch (IOException e) {
      for (KeyValuePair<RenderedImage, Runnable> pair : alphaColors) {
        pair.getValue().run();
      }
      for (KeyValuePair<RenderedImage, Runnable> pair : colors) {
        pair.getValue().run();
      }
      throw e;
    }

    int colorImageCount = colors.size();
    int alphaImageCount = alphaColors.size();

    // Find and combine matching RGB and alpha images

    if (alphaImageCount > 0) {
      // Every colour image is paired with the alpha image whose pixel count is closest to its own,
      // so one alpha image can serve several colour images. For example, a 1000 x 1000 colour
      // image (1,000,000 pixels) facing alpha images of 500 x 500 and 1000 x 1000 picks the
      // second, with a deviation of 0.
      for (int colorIndex = 0; colorIndex < colorImageCount; colorIndex++) {
        KeyValuePair<RenderedImage, Runnable> colorPair = colors.get(colorIndex);
        KeyValuePair<RenderedImage, Runnable> maskPair = masks.get(colorIndex);

        long pixelCount = (long) colorPair.getKey().getWidth() * colorPair.getKey().getHeight();

        // Find the alpha image that matches the colored image closest

        int alphaIndex = 0;
        long closestDeviation = pixelCount;
        {
          {
            KeyValuePair<RenderedImage, Runnable> pair = alphaColors.get(0);
            long lSize = (long) pair.getKey().getWidth() * pair.getKey().getHeight();
            closestDeviation = Math.abs(lSize - pixelCount);
          }

          // Only a strictly smaller deviation replaces the current choice, so on a tie the alpha
          // image with the lower index is kept.
          for (int j = 1; j < alphaImageCount; j++) {
            KeyValuePair<RenderedImage, Runnable> pair = alphaColors.get(j);
            long lSize = (long) pair.getKey().getWidth() * pair.getKey().getHeight();
            long deviation = Math.abs(lSize - pixelCount);
            if (deviation < closestDeviation) {
              alphaIndex = j;
              closestDeviation = deviation;
            }
          }
        }

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Combining RGB image #" + colorIndex + " with alpha image #" + alphaIndex);
        }
        KeyValuePair<RenderedImage, Runnable> alphaColorPair = alphaColors.get(alphaIndex);
        KeyValuePair<RenderedImage, Runnable> alphaMaskPair = alphaMasks.get(alphaIndex);

        // The merged pair replaces the colour entry in place, so the level order and the list size
        // stay those of the non-mask directories.
        colors.set(colorIndex, mergeImagePair(colorPair, alphaColorPair));
        masks.set(colorIndex, mergeImagePair(maskPair, alphaMaskPair));
      }
    }

    return results;
  }

  private RenderedImage prepareImage(RenderedImage image, TIFFIFD ifd) throws IOException {
    if (ifd == null) {
      return image;
    }

    try {
      int numBands = image.getSampleModel().getNumBands();
      // Images with up to three bands pass unchanged. Only images with extra samples are wrapped
      // below.
      if (numBands <= 3) {
        return image;
      }

      // RGB ICC color space where all extra samples are unspecified
      TIFFField extraSamplesField = ifd.getTIFFField(338); // ExtraSamples
      // An ICC RGB image whose ExtraSamples entries are all 0 (unspecified) is wrapped to keep its
      // original colour model for the band semantics.
      if (extraSamplesField != null && image.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_RGB &&
          image.getColorModel().getColorSpace() instanceof ICC_ColorSpace) {
        boolean extraValsAreNotZero = false;
        int[] values = extraSamplesField.getAsInts();
        for (int i : values) {
          if (i != 0) {
            extraValsAreNotZero = true;
            break;
          }
        }
        if (!extraValsAreNotZero) {
          return new ComponentColorModelImage(image);
        }
      }

      // Only RGB images with byte or unsigned short samples are wrapped below
      int transferType = image.getSampleModel().getTransferType();
      TIFFField photometricField = ifd.getTIFFField(262); // PhotometricInterpretation
      // PhotometricInterpretation 2 is RGB. Other interpretations and sample types other than byte
      // or ushort are returned untouched.
      if (photometricField == null || photometricField.getAsInt(0) != 2 ||
          transferType != DataBuffer.TYPE_BYTE && transferType != DataBuffer.TYPE_USHORT) {
        return image;
      }

      int alphaIndex = -1;

      if (extraSamplesField != null) {
        int[] values = extraSamplesField.getAsInts();
        for (int i = 0; i < values.length; i++) {
          if (values[i] != 0) {
            // The last non-zero extra sample wins. ExtraSamples [0, 2] gives alpha index 4, the
            // second band after the three colour bands.
            alphaIndex = 3 + i;
          }
        }
      }
      // A plain RGBA image is left as is. Any other layout, including 4 bands without alpha, is
      // wrapped with the found alpha index or -1.
      if (numBands == 4 && alphaIndex != -1) {
        return image;
      } else {
        return new ExtraSamplesImage(image, alphaIndex);
      }
    } catch (Exception e) {
      // Runtime failures while inspecting the image surface as IOException, so decodeImagePairs
      // releases what it has already decoded.
      throw new IOException(e);
    }
  }

  private RasterLevel createTile(
      RenderedImage aRenderedImage, boolean aIsElevation,
      int aForcedTransparentColorIndex, Double aGDALNoData,
      ILcdBounds aBounds,
      Runnable aReleasable) {
    // An explicit colour model always wins. Elevation data without one shares a DTED colour model
    // that is built once under the class lock.
    ColorModel lColorModel = fColorModel;
    if (lColorModel == null && aIsElevation) {
      synchronized (TLcdGeoTIFFModelDecoder.class) {
        if (cachedDtedColorModel == null) {
          cachedDtedColorModel = TLcdDTEDColorModelFactory.getInstance().getColorModel();
        }
      }

      lColorModel = cachedDtedColorModel;
    }
    TiledRasterSource source = TiledRasterSource.create(aRenderedImage, lColorModel, aReleasable);

    // -32767 is the same elevation fill used by the associated-alpha and mask paths, so filled
    // cells match across those paths.
    int fillValue = aIsElevation ? -32767 : fDefaultValue;
    int transparentIndex = aForcedTransparentColorIndex;
    // The colour model is only inspected when no index was forced. A transparent pixel then
    // becomes the fill value, while an opaque index model has its transparent index searched for
    // in the source.
    if (transparentIndex < 0) {
      ColorModel tileCM = source.getColorModel();
      if (tileCM instanceof IndexColorModel) {
        int transparentPixel = ((IndexColorModel) tileCM).getTransparentPixel();
        if (transparentPixel >= 0) {
          // transparent pixel, use as a fill value
          fillValue = transparentPixel;
        } else if (((IndexColorModel) tileCM).getTransparency() == Transparency.OPAQUE) {
          transparentIndex = source.findTransparentPixelIndex();
        }
      }
    }

    // Use GDAL_NODATA tiff tag as fill value
    if (aGDALNoData != null) {
      // The no-data tag overrides every other fill value. intValue truncates toward zero, so
      // -9999.7 becomes -9999 and NaN becomes 0.
      fillValue = aGDALNoData.intValue();
    }

    // pass the forcedTransparentColorIndex if it's smaller than 0 ignore
    if (transparentIndex >= 0) {
      source.setForcedTransparentColorIndex(transparentIndex);
    }

    // narrow the fill value to the data type of the source
    int defaultValueInSource;
    // The fill value is narrowed to the sample type by a cast. For byte data 255 becomes -1 and
    // -32767 becomes 1; for ushort data 65535 becomes -1.
    switch (source.getType()) {
    case DataBuffer.TYPE_BYTE:
      defaultValueInSource = (byte) fillValue;
      break;
    case DataBuffer.TYPE_USHORT:
      defaultValueInSource = (short) fillValue;
      break;
    default:
      defaultValueInSource = (int) fillValue;
    }

    return new SingleTileRaster(aBounds, source, defaultValueInSource, lColorModel);
  }

  /**
   * Reads a single image using ImageIO and processes it.
   */
  private KeyValuePair<RenderedImage[], Runnable> decodeWithImageIO(
      DuplicableSeekableStream aInput,
      int aImageIndex, TIFFIFD aFileDir, Double aNoDataValue,
      TIFFIFD aFallbackIFD) throws IOException {

    KeyValuePair<RenderedImage[], Runnable> map;
    Runnable lReleasable = null;
    try {
      RenderedImage result;
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Trying to decode image using ImageIO");
        }

        // Each image gets its own duplicate, which is closed by the returned runnable or, on
        // failure, by the catch below.
        SeekableImageInputAdapter seekableImageInputAdapter = new SeekableImageInputAdapter(aInput.duplicate());
        ImageInputStream seekableStream = seekableImageInputAdapter;
        lReleasable = new CloseStreamRunnable(seekableStream);

        // A duplicate's position is not relied upon. The reader expects the TIFF header at offset
        // 0.
        seekableStream.seek(0);

        // decode the image using JAI/ImageIO by using the ImageReadCRIF class directly
        ParameterBlock pb = new ParameterBlock();

        // ImageReadCRIF takes its parameters by position; the inline comments name each slot.
        pb.add(seekableStream);

        pb.add(aImageIndex);//imageChoice
        Boolean DEFAULT_SK_USE = Boolean.FALSE;
        pb.add(DEFAULT_SK_USE); //readMetadata
        pb.add(DEFAULT_SK_USE); //verifyInput
        pb.add(DEFAULT_SK_USE); //allowSequence
        pb.add(null); //useCache
        pb.add(null); //listeners
        pb.add(null); //specifyReaderMetas

        // reader that knows the no data value
        TIFFImageReaderSpi spi = new TIFFImageReaderSpi();
        // The reader is given the no-data value when it is created, so it already knows that value
        // while decoding.
        ImageReader imageReader = spi.createReaderInstance(new TIFFImageReaderSpi.ExtraInfo(aNoDataValue));
        pb.add(imageReader);

        ImageReadCRIF crif = new ImageReadCRIF();
        result = crif.create(pb, JAI.getDefaultInstance().getRenderingHints());
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Decoded image using ImageIO");
        }
      } catch (RuntimeException e) {
        // Runtime failures are wrapped so that the outer catch still closes the duplicate.
        throw new IOException(e);
      }
      RenderedImage[] pair = processImage(aFileDir, result, aFallbackIFD);
      map = new KeyValuePair<>(pair, lReleasable);
      return map;
    } catch (IOException e) {
      //will clean up the refs
      if (lReleasable != null) {
        lReleasable.run();
      }
      throw e;
    }
  }

  /**
   * Post processes the image, depending on the other metainformation provided by the tiff file.
   *
   * @param aFileDir to verify if processing must be done.
   * @param aImage   is the decoded image
   * @return the original or palette image and the processed image
   */
  private RenderedImage[] processImage(TIFFIFD aFileDir, RenderedImage aImage, TIFFIFD aFallbackIFD) {
    RenderedImage image;

    image = aImage;

    // A palette image with alpha returns itself in both slots and skips all later processing.
    if (isPaletteWithAlpha(image, aFileDir)) {
      RenderedImage paletteImage = createPaletteImage(image, aFileDir);
      if (paletteImage != null) {
        return new RenderedImage[]{paletteImage, paletteImage};
      }
    }

    // Two-band grey elevation data with alpha becomes a fill image at -32767. Its short conversion
    // is the processed image.
    if (isAssociatedAlpha(image, aFileDir, aFallbackIFD)) {
      // Associated alpha, convert to elevation with fill value
      image = ElevationFillImage.create(image, -32767); // set NO_DATA
      RenderedImage maskImage = convertToShort(image, DataBuffer.TYPE_SHORT);
      return new RenderedImage[]{image, maskImage};
    }

    if (hasExtraSamples(image, aFileDir)) {
      image = stripExtraSamples(image, aFileDir);
    }

    // With four or more bands, they are reduced when stripping is disabled or when the first
    // ExtraSamples entry is 0 (unspecified).
    if (image.getSampleModel().getNumBands() >= 4) {
      TIFFField extraSamplesField = aFileDir.getTIFFField(338); // ExtraSamples
      if (!isStripExtraBands() || (extraSamplesField != null &&
                                   extraSamplesField.getAsInt(0) == 0)) {
        image = removeTransparencyBands(image);
      }
    }

    int transferType = image.getSampleModel().getTransferType();
    // Floating point samples become shorts, so the steps below only ever see integer sample types.
    if (transferType == DataBuffer.TYPE_FLOAT || transferType == DataBuffer.TYPE_DOUBLE) {
      transferType = DataBuffer.TYPE_SHORT;
      image = convertToShort(image, transferType);
    }

    if (image.getSampleModel().getNumDataElements() == 1) {
      if (transferType == DataBuffer.TYPE_USHORT && !(image.getColorModel() instanceof IndexColorModel)) {
        // Single band 16 bit images.
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Assigning grayscale index color model");
        }

        // 280: MinSampleValue, 281: MaxSampleValue
        TIFFField minSampleField = aFileDir.getTIFFField(280);
        TIFFField maxSampleField = aFileDir.getTIFFField(281);
        int minSample = minSampleField != null ? minSampleField.getAsInt(0) : 0;
        int maxSample = maxSampleField != null ? maxSampleField.getAsInt(0) : 65535;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("    Range [" + minSample + ", " + maxSample + "]");
        }

        ColorModel grays = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
        ColorModel colorModel;
        // The full 0..65535 range shares one cached grey index model. Narrower ranges build their
        // own model for each image.
        if (minSample <= 0 && maxSample >= 65535) {
          // full value range: use a shared color model
          synchronized (TLcdGeoTIFFModelDecoder.class) {
            if (cachedIndexColorModel == null) {
              TLcdJetIndexColorModelFactory indexColorModelFactory = new TLcdJetIndexColorModelFactory();
              indexColorModelFactory.setBits(16);
              indexColorModelFactory.setSize(65536);
              for (int i = 0; i < 65535; i++) {
                int color = grays.getRGB(i);
                indexColorModelFactory.setColor(i, new Color(color));
              }
              cachedIndexColorModel = indexColorModelFactory.getColorModel();
            }
          }
          colorModel = cachedIndexColorModel;
        } else {
          TLcdJetIndexColorModelFactory indexColorModelFactory = new TLcdJetIndexColorModelFactory();
          indexColorModelFactory.setBits(16);
          indexColorModelFactory.setSize(65536);
          // Only entries min..max-1 receive grey values. With MaxSampleValue below 65535, index
          // 65535 becomes transparent.
          for (int i = minSample; i < maxSample; i++) {
            int color = grays.getRGB(i);
            indexColorModelFactory.setColor(i, new Color(color));
          }
          if (maxSample < 65535) {
            indexColorModelFactory.setTransparentIndex(65535);
          }
          colorModel = indexColorModelFactory.getColorModel();
        }

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(transferType);

        SampleModel sampleModel = colorModel.createCompatibleSampleModel(
            image.getSampleModel().getWidth(), image.getSampleModel().getHeight());

        ImageLayout layout = new ImageLayout();
        layout.setColorModel(colorModel);
        layout.setSampleModel(sampleModel);
        RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
        hints.put(JAI.KEY_TILE_CACHE_METRIC, new TilePriority(1));

        image = JAI.create("format", pb, hints);
      }
    } else if (image.getSampleModel().getNumDataElements() >= 3) {
      // Byte and int data only get an RGB colour model, and only when the current one differs.
      // Short and ushort data are rescaled to 0..255 instead.
      if (transferType != DataBuffer.TYPE_USHORT && transferType != DataBuffer.TYPE_SHORT) {
        // no rescaling needed, only an RGB color model
        ColorModel colorModel = chooseColorModel(image.getColorModel().getTransparency());
        if (!image.getColorModel().equals(colorModel)) {
          SampleModel sampleModel = colorModel.createCompatibleSampleModel(
              image.getSampleModel().getWidth(), image.getSampleModel().getHeight());

          ImageLayout layout = new ImageLayout();
          layout.setColorModel(colorModel);
          layout.setSampleModel(sampleModel);

          RenderingHints hints = new RenderingHints(Collections.emptyMap());
          hints.putAll(JAI.getDefaultInstance().getRenderingHints());
          hints.put(JAI.KEY_IMAGE_LAYOUT, layout);
          hints.put(JAI.KEY_TILE_CACHE_METRIC, new TilePriority(1));

          java.util.Vector<RenderedImage> sources = new Vector<>();
          sources.add(image);

          image = new RasterCompositeImage(sources, layout, hints);
        }
      } else {
        // scale shorts need rescaling
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Rescaling values");
        }
        // 280: MinSampleValue, 281: MaxSampleValue
        TIFFField minSampleField = aFileDir.getTIFFField(280);
        TIFFField maxSampleField = aFileDir.getTIFFField(281);
        double[] slope = null;
        double[] yintercept = null;
        int numBands = image.getSampleModel().getNumDataElements();
        // The number of rescale constants is capped by the shorter of the Min and MaxSampleValue
        // fields. With a single entry, one constant pair covers the bands.
        if (minSampleField != null && minSampleField.getCount() < numBands) {
          numBands = minSampleField.getCount();
        }
        if (maxSampleField != null && maxSampleField.getCount() < numBands) {
          numBands = maxSampleField.getCount();
        }
        slope = new double[numBands];
        yintercept = new double[numBands];
        for (int i = 0; i < numBands; i++) {
          double min, max;
          min = (minSampleField == null) ? 0.0 : minSampleField.getAsDouble(i);
          max = (maxSampleField == null) ? 65535.0 : maxSampleField.getAsDouble(i);
          // With min 0 and max 65535 the slope is 255/65535, so 65535 maps to 255 and 32768 to
          // about 127.5.
          slope[i] = (255. / (max - min));
          yintercept[i] = -255. * min / (max - min);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("    Band #" + i + ": range [" + min + ", " + max + "]");
          }
        }

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(slope);
        pb.add(yintercept);
        image = JAI.create("rescale", pb, createLayoutHints(image));
      }
    }

    if (premultipliedAlpha && !isTransparencyMask(aFileDir)) {
      image = expandColorMapImage(image);
    }
    // The rendering is taken so that the returned image is a plain rendered image, not an operator
    // node.
    if (image instanceof RenderedOp) {
      // Convert operator prototype to pure rendered image
      image = ((RenderedOp) image).getRendering();
    }
    // Slot 0 keeps the unprocessed decoded image so that it can later serve as the mask image of
    // the pair.
    return new RenderedImage[]{aImage, image};
  }

  private static RenderedImage convertToShort(RenderedImage image, int transferType) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Converting floating point values to shorts");
    }

    ParameterBlock pb = new ParameterBlock();
    pb.addSource(image);
    pb.add(transferType);

    RenderingHints hints;
    ColorModel colorModel = image.getColorModel();
    // Only component colour models get a matching layout with the new transfer type. Other models
    // leave the layout to the format operation.
    if (colorModel instanceof ComponentColorModel) {
      ImageLayout layout = new ImageLayout(image);
      layout.setColorModel(new ComponentColorModel(
          colorModel.getColorSpace(),
          colorModel.hasAlpha(),
          colorModel.isAlphaPremultiplied(),
          colorModel.getTransparency(),
          transferType));
      hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
    } else {
      hints = null;
    }

    return JAI.create("format", pb, hints);
  }

  private RenderedImage removeTransparencyBands(RenderedImage image) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("    Removing transparency and extra bands");
    }
    // byte images keep their three color bands, others only the first band
    RenderingHints hints = null;
    int[] bands;
    // Byte images keep the three colour bands with an RGB layout. All other types keep only band
    // 0, without layout hints.
    if (RasterSemantics.transferTypeOfModel(image.getSampleModel()) == DataBuffer.TYPE_BYTE) {
      bands = new int[]{0, 1, 2};
      hints = createLayoutHints(image);
    } else {
      bands = new int[]{0};
    }

    ParameterBlock pb = new ParameterBlock();
    pb.addSource(image);
    pb.add(bands);

    return JAI.create("bandselect", pb, hints);
  }

  private boolean hasExtraSamples(RenderedImage image, TIFFIFD fileDir) {
    // two band short images with extra samples
    if (image.getSampleModel().getNumBands() != 2) {
      return false;
    }

    TIFFField extraSamplesField = fileDir.getTIFFField(338); // ExtraSamples
    if (extraSamplesField == null || extraSamplesField.getCount() <= 0) {
      return false;
    }

    return image.getSampleModel().getTransferType() == DataBuffer.TYPE_USHORT ||
           image.getSampleModel().getTransferType() == DataBuffer.TYPE_SHORT;
  }

  private static boolean isPaletteWithAlpha(RenderedImage image, TIFFIFD fileDir) {
    // PALETTED_COLOR with ColorMap present
    TIFFField photometricInterpretation = fileDir.getTIFFField(262); // PhotometricInterpretation
    boolean paletteColor = photometricInterpretation != null &&
                           photometricInterpretation.getAsInt(0) == 3;
    TIFFField colorMapField = fileDir.getTIFFField(320); // ColorMap
    // PhotometricInterpretation 3 is palette colour. Only two-band byte images with a ColorMap
    // take this path.
    return paletteColor && colorMapField != null &&
           image.getSampleModel().getNumBands() == 2 &&
           image.getSampleModel().getTransferType() == DataBuffer.TYPE_BYTE;
  }

  private static boolean isAssociatedAlpha(RenderedImage image, TIFFIFD fileDir, TIFFIFD aFallbackIFD) {
    // BLACK_IS_ZERO with two bands
    TIFFField photometricInterpretation = fileDir.getTIFFField(262); // PhotometricInterpretation
    // PhotometricInterpretation 1 is black-is-zero. ExtraSamples 1 is associated alpha and 2 is
    // unassociated, and the tag must have exactly one entry.
    boolean blackIsZero = photometricInterpretation != null &&
                          photometricInterpretation.getAsInt(0) == 1;

    // short, float or double samples
    int transferType = image.getSampleModel().getDataType();
    boolean nrBands2 = image.getSampleModel().getNumBands() == 2;
    boolean bitspPixelOn64PlusBits = transferType == DataBuffer.TYPE_SHORT ||
                                     transferType == DataBuffer.TYPE_FLOAT ||
                                     transferType == DataBuffer.TYPE_DOUBLE;
    boolean maybeElevation = blackIsZero && nrBands2 && bitspPixelOn64PlusBits;
    if (maybeElevation) {
      // Associated (1) or unassociated (2) alpha in the ExtraSamples field

      TIFFField extraSamplesField = fileDir.getTIFFField(338);
      if (extraSamplesField != null && extraSamplesField.getCount() == 1) {
        int extraSampleType = extraSamplesField.getAsInts()[0];
        return extraSampleType == 2 ||
               extraSampleType == 1;
      }

      // otherwise check the extra samples of the fallback directory
      if (aFallbackIFD != null) {
        // The fallback directory is consulted only when this directory's own tag is missing or
        // does not have exactly one entry.
        TIFFField extraSamplesFieldOther = aFallbackIFD.getTIFFField(338);
        if (extraSamplesFieldOther != null && extraSamplesFieldOther.getCount() == 1) {
          int extraSampleOtherType = extraSamplesFieldOther.getAsInts()[0];
          return extraSampleOtherType == 2 ||
                 extraSampleOtherType == 1;
        }
      }
    }

    return false;
  }

  private RenderedImage stripExtraSamples(RenderedImage image, TIFFIFD fileDir) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Stripping extra samples");
    }
    TIFFField extraSamplesField = fileDir.getTIFFField(338); // ExtraSamples
    int numBands = image.getSampleModel().getNumBands();
    int numExtra = extraSamplesField != null ? extraSamplesField.getCount() : 0;

    ParameterBlock pb = new ParameterBlock();
    pb.addSource(image);
    // The trailing extra samples are dropped. Two bands with one ExtraSamples entry keep band 0
    // only.
    int bands[] = new int[numBands - numExtra];
    for (int i = 0; i < bands.length; i++) {
      bands[i] = i;
    }
    pb.add(bands);

    return JAI.create("BandSelect", pb);
  }

  /**
   * Callers pass plain images, so both release runnables are null.
   */
  public static RenderedImage mergeWithMask(RenderedImage aImage, RenderedImage aMask) {
    try {
      return (RenderedImage) mergeImagePair(
          new KeyValuePair<RenderedImage, Runnable>(aImage, null),
          new KeyValuePair<RenderedImage, Runnable>(aMask, null))
          .getKey();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static KeyValuePair<RenderedImage, Runnable> mergeImagePair(
      KeyValuePair<RenderedImage, Runnable> aImage,
      KeyValuePair<RenderedImage, Runnable> aMask) throws IOException {
    RenderedImage lImage = aImage.getKey();
    RenderedImage lMask = aMask.getKey();

    // If the image has a color map, expand it to get a color image
    lImage = expandColorMapImage(lImage);

    // Int images are converted to 24 bit RGB images
    if (lImage.getSampleModel().getDataType() == DataBuffer.TYPE_INT) {
      ImageLayout imageLayout = new ImageLayout();
      // Int samples are reformatted as packed 24-bit RGB before the mask band is added.
      DirectColorModel colorModel = new DirectColorModel(24, 0x00ff0000, 0x0000ff00, 0x000000ff);
      imageLayout.setColorModel(colorModel);
      RenderingHints renderingHints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout);
      renderingHints.put(JAI.KEY_TILE_CACHE_METRIC, new TilePriority(0));

      ParameterBlock pb = new ParameterBlock();
      pb.addSource(lImage);
      lImage = JAI.create("format", pb, renderingHints);
    }

    // Rescale mask to match image.
    if (lImage.getWidth() != lMask.getWidth() || lImage.getHeight() != lMask.getHeight()) {
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(lMask);
      // The mask is stretched to the image size; a 500-pixel mask for a 1000-pixel image scales by
      // 2.0. Nearest neighbour keeps the mask values unblended.
      pb.add((float) lImage.getWidth() / lMask.getWidth());
      pb.add((float) lImage.getHeight() / lMask.getHeight());
      pb.add(0.0f);
      pb.add(0.0f);
      pb.add(new InterpolationNearest());

      RenderingHints hints = new RenderingHints(JAI.KEY_TILE_CACHE_METRIC, new TilePriority(0));

      lMask = JAI.create("scale", pb, hints);
    }

    // Only the first band of the mask is used.
    if (lMask.getColorModel().getNumComponents() > 1) {
      ComponentColorModel cm = RasterFactory.createComponentColorModel(DataBuffer.TYPE_BYTE, ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false, Transparency.OPAQUE);
      SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 1);

      ImageLayout layout = new ImageLayout();
      layout.setColorModel(cm);
      layout.setSampleModel(sampleModel);
      RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
      hints.put(JAI.KEY_TILE_CACHE_METRIC, new TilePriority(0));

      int[] bands = {0};
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(lMask);
      pb.add(bands);


      lMask = JAI.create("bandselect", pb, hints);
    }

    // Bilevel masks are converted to byte masks
    if (lMask.getColorModel().getPixelSize() == 1) {
      ComponentColorModel cm = RasterFactory.createComponentColorModel(DataBuffer.TYPE_BYTE, ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false, Transparency.OPAQUE);
      SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 1);

      ImageLayout layout = new ImageLayout();
      layout.setColorModel(cm);
      layout.setSampleModel(sampleModel);
      RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
      hints.put(JAI.KEY_TILE_CACHE_METRIC, new TilePriority(0));

      ParameterBlock pb = new ParameterBlock();
      pb.addSource(lMask);

      lMask = JAI.create("format", pb, hints);
    }

    // Single band short, float or double images are elevation data: the mask marks the missing values
    boolean monoColorBandFloatOrDouble;
    int bits = lImage.getSampleModel().getDataType();
    monoColorBandFloatOrDouble = lImage.getSampleModel().getNumBands() == 1 &&
                                 (bits == DataBuffer.TYPE_SHORT ||
                                  bits == DataBuffer.TYPE_FLOAT ||
                                  bits == DataBuffer.TYPE_DOUBLE);
    // Elevation images get no band merge. Masked cells take the -32767 fill, and the image stays
    // single-band.
    if (monoColorBandFloatOrDouble) {
      try {
        final RenderedImage result = ElevationMaskImage.createWithFillValue(lImage, lMask, -32767);
        return new KeyValuePair<>(
            result,
            new RunnableChain(aImage.getValue(),
                              aMask.getValue())
        );
      } catch (Exception e) {
        throw new IOException("Problem decoding elevation data using a mask image.", e);
      }
    }

    // Create final image
    ParameterBlock pb = new ParameterBlock();
    pb.addSource(lImage);
    pb.addSource(lMask);
    RenderingHints hints = new RenderingHints(JAI.KEY_TILE_CACHE_METRIC, new TilePriority(1));
    // The mask becomes the last band of the merged image.
    RenderedImage result = JAI.create("bandmerge", pb, hints);
    // The merged pair releases both the image and the mask resources.
    return new KeyValuePair<>(
        result,
        new RunnableChain(aImage.getValue(),
                          aMask.getValue())
    );
  }

  private static boolean isTransparencyMask(TIFFIFD aFileDir) {
    TIFFField photometricInterpretation = aFileDir.getTIFFField(262); // PhotometricInterpretation
    // PhotometricInterpretation 4 marks a transparency mask directory.
    return photometricInterpretation != null &&
           photometricInterpretation.getAsInt(0) == 4;
  }

  private static RenderedImage expandColorMapImage(RenderedImage image) {
    if (image.getColorModel() instanceof IndexColorModel) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Expanding color map");
      }
      IndexColorModel sourceCM = (IndexColorModel) image.getColorModel();
      // Only red, green and blue are looked up, so any palette alpha is dropped.
      byte[][] map = new byte[3][sourceCM.getMapSize()];
      sourceCM.getReds(map[0]);
      sourceCM.getGreens(map[1]);
      sourceCM.getBlues(map[2]);
      LookupTableJAI lookup = new LookupTableJAI(map);

      ParameterBlock pb = new ParameterBlock();
      pb.addSource(image);
      pb.add(lookup);

      image = JAI.create("lookup", pb, createLayoutHints(image));
    }
    return image;
  }

  private static RenderedImage createPaletteImage(RenderedImage image, TIFFIFD fileDir) {
    if (isPaletteWithAlpha(image, fileDir)) {
      ColorModel colorModel = ColorModel.getRGBdefault();
      ImageLayout layout = new ImageLayout();
      layout.setColorModel(colorModel);
      layout.setSampleModel(colorModel.createCompatibleSampleModel(1, 1));

      RenderingHints hints = new RenderingHints(Collections.emptyMap());
      hints.putAll(JAI.getDefaultInstance().getRenderingHints());
      hints.put(JAI.KEY_IMAGE_LAYOUT, layout);
      hints.put(JAI.KEY_TILE_CACHE_METRIC, new TilePriority(1));

      Vector sources = new Vector();
      sources.add(image);

      // ColorMap holds 3 x 256 16-bit entries: all reds, then all greens, then all blues.
      char[] colorMap = fileDir.getTIFFField(320).getAsChars(); // ColorMap
      int bits = 8;
      int size = 1 << bits;
      byte[] reds = new byte[size];
      byte[] greens = new byte[size];
      byte[] blues = new byte[size];
      for (int i = 0; i < size; i++) {
        // Each entry is scaled to 8 bits in int arithmetic: 0xFFFF gives 255 and 0x8000 gives 127.
        // 65535 x 255 still fits in an int.
        reds[i] = (byte) (colorMap[i] * 0xFF / 0xFFFF);
        greens[i] = (byte) (colorMap[size + i] * 0xFF / 0xFFFF);
        blues[i] = (byte) (colorMap[2 * size + i] * 0xFF / 0xFFFF);
      }

      IndexColorModel indexCM = new IndexColorModel(bits, reds.length, reds, greens, blues);
      IndexedAlphaColorModel indexAlphaCM = new IndexedAlphaColorModel(indexCM);

      return new RasterCompositeImage(sources, layout, hints, indexAlphaCM);
    } else {
      return null;
    }
  }

  private static RenderingHints createLayoutHints(RenderedImage image) {
    ColorModel colorModel;
    SampleModel sampleModel;
    // Without a colour model the image keeps its own sample model and no colour model is forced.
    if (image.getColorModel() != null) {
      colorModel = chooseColorModel(image.getColorModel().getTransparency());
      sampleModel = colorModel.createCompatibleSampleModel(
          image.getSampleModel().getWidth(), image.getSampleModel().getHeight());
    } else {
      colorModel = null;
      sampleModel = image.getSampleModel();
    }

    ImageLayout layout = new ImageLayout();
    if (colorModel != null) {
      layout.setColorModel(colorModel);
    }
    layout.setSampleModel(sampleModel);
    RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
    hints.put(JAI.KEY_TILE_CACHE_METRIC, new TilePriority(1));
    return hints;
  }

  /**
   * Opaque images get packed 24-bit RGB. All others get the default 32-bit ARGB model.
   */
  private static ColorModel chooseColorModel(int aTransparency) {
    if (aTransparency == Transparency.OPAQUE) {
      // opaque images get a 24 bit RGB model
      return new DirectColorModel(24, 0xff0000, 0x00ff00, 0x0000ff);
    }
    // otherwise use the default rgb model
    return ColorModel.getRGBdefault();
  }
}
