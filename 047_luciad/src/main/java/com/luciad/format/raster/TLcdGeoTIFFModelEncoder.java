package com.luciad.format.raster;

import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImagePyramid;
import com.luciad.band.ImageSource;
import com.luciad.band.ImageStack;
import com.luciad.band.ImagingEngine;
import com.luciad.band.MosaicImage;
import com.luciad.band.PixelDomain;
import com.luciad.internal.format.raster.TileMosaicBuilder;
import com.luciad.internal.imaging.image.adapter.raster2.RenderedImageAdapters;
import com.luciad.internal.io.StreamAdapters;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.OutputStreamFactory;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.service.LcdService;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.sun.media.imageio.plugins.tiff.BaselineTIFFTagSet;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;
import com.sun.media.imageio.plugins.tiff.TIFFTag;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageMetadata;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.RenderedOp;

/**
 * This <code>ILcdModelEncoder</code> exports raster models to GeoTIFF format.
 * <p>
 * A model is accepted when its model descriptor is an image model descriptor, a raster model descriptor
 * or a multilevel raster model descriptor, and when it contains an <code>ALcdBasicImage</code>,
 * <code>ALcdMultilevelImage</code>, <code>ILcdRaster</code> or <code>ILcdMultilevelRaster</code> element.
 * </p>
 * <p>
 * BigTIFF output is only written when it is enabled explicitly with {@link #setBigTiff(boolean)}.
 * </p>
 */
@LcdService(
  service = ILcdModelEncoder.class,
  priority = 20000
)
public class TLcdGeoTIFFModelEncoder implements ILcdModelEncoder, StatusSource {

  private static Logger sLogger = LoggerFactory.getLogger(TLcdGeoTIFFModelEncoder.class.getName());

  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    // The logger is static, so the replaced logger is used by every instance of this encoder.
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * No compression.
   */
  public static final int COMPRESSION_UNCOMPRESSED = 1;
  /**
   * PackBits compression.
   */
  public static final int COMPRESSION_PACKBITS = 32773;
  /**
   * RLE compression.
   */
  public static final int COMPRESSION_RLE = 2;
  /**
   * CCITT T.4 bi-level encoding.
   */
  public static final int COMPRESSION_CCITT_T4 = 3;
  /**
   * CCITT T.6 bi-level encoding.
   */
  public static final int COMPRESSION_CCITT_T6 = 4;
  /**
   * LZW Compression.
   */
  public static final int COMPRESSION_LZW = 5;
  /**
   * JPEG compression.
   */
  public static final int COMPRESSION_JPEG = 7;
  /**
   * Deflate compression. This is the default value.
   */
  public static final int COMPRESSION_DEFLATE = 32946;

  private static final int SUBFILE_TYPE_NONE = 0;
  private static final double DEFAULT_SCALE_FACTOR = 0.25;
  private static final int DEFAULT_TILE_WIDTH = 256;
  private static final int DEFAULT_TILE_HEIGHT = 256;
  private static final int DEFAULT_COMPRESSION = COMPRESSION_DEFLATE;
  private static final float DEFAULT_COMPRESSION_QUALITY = 0.8F;

  private static final int TIFF_TAG_COLOR_MAP = 320;
  private static final int TIFF_TAG_NEW_SUBFILE_TYPE = 254;
  private static final int SUBFILE_TYPE_FULL_IMAGE = 0;
  private static final int SUBFILE_TYPE_REDUCED_IMAGE = 1;

  private OutputStreamFactory streamProvider;

  /**
   * Zero, the default, writes the model's existing levels as they are, without sub-sampling.
   */
  private int levelCount = 0;
  private double scaleFactor = DEFAULT_SCALE_FACTOR;
  private int tileWidth = DEFAULT_TILE_WIDTH;
  private int tileHeight = DEFAULT_TILE_HEIGHT;
  private int compression = DEFAULT_COMPRESSION;
  private float compressionQuality = DEFAULT_COMPRESSION_QUALITY;
  private boolean keepOriginalSamples = false;
  private boolean bigTiff;

  /**
   * Null means no extra fields are added.
   */
  private GeoAsciiParam[] extraTiffFields = null;
  private GeoAsciiParam[] geoKeyFields = null;

  private CopyOnWriteArrayList<StatusListener> statusListeners = new CopyOnWriteArrayList<StatusListener>();
  private ILcdModelReferenceEncoder modelReferenceEncoder;
  private ImagingEngine sourceContext;

  static {
    // The tile cache is installed on the default JAI instance once, when the class loads, before
    // any JAI.create call in this class.
    JAI jai = JAI.getDefaultInstance();
    JaiTileCache.install(jai);
  }

  public TLcdGeoTIFFModelEncoder() {
    this(null);
  }

  public TLcdGeoTIFFModelEncoder(ImagingEngine aSourceContext) {
    sourceContext = aSourceContext;
  }

  // Implementations for StatusSource
  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    statusListeners.add(aStatusListener);
  }

  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    statusListeners.remove(aStatusListener);
  }

  /**
   * Specifies the stream factory used to create the output stream.
   * @param aStreamProvider an <code>OutputStreamFactory</code> implementation to use.
   */
  public void setStreamProvider(OutputStreamFactory aStreamProvider) {
    streamProvider = aStreamProvider;
  }

  /**
   * Returns the stream factory object to use when writing into GeoTIFF.
   * When it is null, the output is written directly to a file.
   *
   * @return the stream factory. Can be null.
   */
  public OutputStreamFactory getStreamProvider() {
    return streamProvider;
  }

  /**
   * Sets the number of levels to export.
   * If it is larger than zero, the levels are computed from the most detailed level of the model
   * by successive sub-sampling with the scale factor, until this number of levels is reached or a
   * level would become smaller than one pixel. The sub-sampling averages the pixel values.
   * <p/>
   * Note that you can set the level count to {@link Integer#MAX_VALUE} in order to have
   * all possible levels written.
   *
   * @param aLevelCount A number of levels to write.
   * @see #setScaleFactor(double)
   */
  public void setLevelCount(int aLevelCount) {
    levelCount = aLevelCount;
  }

  /**
   * Returns the number of levels to export. See
   * {@link #setLevelCount(int)} for details about how this property is used.
   *
   * @see #setLevelCount(int)
   * @see #setScaleFactor(double)
   */
  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Sets the factor by which the width and height of each successive level are sub-sampled
   * (e.g. 0.5 to reduce the image by 2). The default value is 0.25.
   *
   * @param aScaleFactor The export scale factor.
   * @see #setLevelCount(int)
   */
  public void setScaleFactor(double aScaleFactor) {
    scaleFactor = aScaleFactor;
  }

  /**
   * Returns the scale factor for the export. See {@link #setScaleFactor(double)} for
   * more information.
   *
   * @see #setScaleFactor(double)
   * @see #setLevelCount(int)
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Let you define the width of the tiles to be used when writting the TIFF bitmap.
   * A width of less or equal than zero disables tiling.
   *
   * @param aTileWidth A new tile width. Default value is 256.
   */
  public void setTileWidth(int aTileWidth) {
    tileWidth = aTileWidth;
  }

  /**
   * Returns the width of the tiles when writing the TIFF file. See
   * {@link #setTileWidth(int)} for more information.
   */
  public int getTileWidth() {
    return tileWidth;
  }

  /**
   * Let you define the height of the tiles to be used when writting the TIFF bitmap.
   * A height of less or equal than zero disables tiling.
   *
   * @param aTileHeight A new tile height. Default value is 256.
   */
  public void setTileHeight(int aTileHeight) {
    tileHeight = aTileHeight;
  }

  /**
   * Returns the height of the tiles when writing the TIFF file. See
   * {@link #setTileHeight(int)} for more information.
   */
  public int getTileHeight() {
    return tileHeight;
  }

  /**
   * Boolean to denote whether this file is Big TIFF or not.
   * <br>
   * If you expect that the stream, including header, TIFF IFDs, TIFF IDs and (possibly empty) data, will be larger
   * than 4GB after export, you need to set this to true. It is not determined automatically.
   *
   * @return whether a BigTIFF file is written
   */
  public boolean isBigTiff() {
    return bigTiff;
  }

  /**
   * Set this variable to true if you wish to encode a BigTIFF file
   */
  public void setBigTiff(boolean aBigTiff) {
    bigTiff = aBigTiff;
  }

  /**
   * Set a new compression to be used when writing the TIFF ({@link #COMPRESSION_DEFLATE},
   * {@link #COMPRESSION_UNCOMPRESSED}, {@link #COMPRESSION_JPEG},
   * {@link #COMPRESSION_CCITT_T4}, {@link #COMPRESSION_CCITT_T6},
   * {@link #COMPRESSION_PACKBITS}, {@link #COMPRESSION_RLE}, or
   * {@link #COMPRESSION_LZW}).
   * <p/>
   * The default value is {@link #COMPRESSION_DEFLATE}.
   *
   * @param aCompression New compression used.
   * @see #getCompression()
   * @see #setCompressionQuality(float)
   */
  public void setCompression(int aCompression) {
    compression = aCompression;
  }

  /**
   * Returns the compression used by the TIFF encoder ({@link #COMPRESSION_DEFLATE},
   * {@link #COMPRESSION_UNCOMPRESSED}, {@link #COMPRESSION_JPEG},
   * {@link #COMPRESSION_CCITT_T4}, {@link #COMPRESSION_CCITT_T6},
   * {@link #COMPRESSION_PACKBITS}, {@link #COMPRESSION_RLE}, or
   * {@link #COMPRESSION_LZW}).
   *
   * @see #setCompression(int)
   */
  public int getCompression() {
    return compression;
  }

  /**
   * Set the quality used when compressing. By default a value of 0.8F is used.
   * The quality is not used when writing uncompressed data.
   *
   * @param aCompressionQuality a value between 0 (min quality) and 1 (max quality)
   */
  public void setCompressionQuality(float aCompressionQuality) {
    compressionQuality = aCompressionQuality;
  }

  /**
   * Returns the compression quality. See {@link #setCompressionQuality(float)} for more information.
   *
   * @see #setCompressionQuality(float)
   */
  public float getCompressionQuality() {
    return compressionQuality;
  }

  /**
   * Sets whether the original samples of raster levels are kept when they are converted to images.
   * By default, this parameter is set to <code>false</code>
   *
   * @param aKeepOriginalSamples <code>true</code> or <code>false</code>
   */
  public void setKeepOriginalSamples(boolean aKeepOriginalSamples) {
    keepOriginalSamples = aKeepOriginalSamples;
  }

  /**
   * Returns whether the encoder keeps the original samples of raster levels.
   *
   * @see #setKeepOriginalSamples(boolean)
   */
  public boolean isKeepOriginalSamples() {
    return keepOriginalSamples;
  }

  /**
   * This method sets an array of extra fields to be saved into TiffTags
   *
   * @param aExtraTiffFields A list of <code>GeoAsciiParam</code> to add to the list of TIFF
   *                         tags being exported.
   */
  public void setExtraTiffFields(GeoAsciiParam[] aExtraTiffFields) {
    extraTiffFields = aExtraTiffFields;
  }

  /**
   * Returns the list of extra (custom) TIFF fields that will be used during export.
   */
  public GeoAsciiParam[] getExtraTiffFields() {
    return extraTiffFields;
  }

  /**
   * Set a set of values to export to differents GeoKeys
   *
   * @param aGeoKeyFields An array of <code>GeoAsciiParam</code>.
   */
  public void setGeoKeyFields(GeoAsciiParam[] aGeoKeyFields) {
    geoKeyFields = aGeoKeyFields;
  }

  /**
   * Returns the array of <code>GeoAsciiParam</code> that is passed on when writing the GeoKeys.
   *
   * @see #setGeoKeyFields(GeoAsciiParam[])
   */
  public GeoAsciiParam[] getGeoKeyFields() {
    return geoKeyFields;
  }

  /**
   * @return the current <code>ILcdModelReferenceEncoder</code> for this model encoder.
   */
  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
  }

  /**
   * Sets a new model reference encoder.
   * <p>
   * This is the encoder that is used when you export a model with this model encoder.
   * </p>
   *
   * @param aModelReferenceEncoder the new <code>ILcdModelReferenceEncoder</code>.
   */
  public void setModelReferenceEncoder(ILcdModelReferenceEncoder aModelReferenceEncoder) {
    modelReferenceEncoder = aModelReferenceEncoder;
  }

  // implementations for ILcdModelEncoder

  @Override
  public String getDisplayName() {
    return "GeoTIFF";
  }

  /**
   * Always returns <code>false</code>, as writing to the original file is not supported.
   */
  @Override
  public boolean canSave(ILcdModel aModel) {
    return false;
  }

  /**
   * Always throws a {@code IOException}, as writing to the original file is not supported.
   */
  @Override
  public void save(final ILcdModel aModel) throws IllegalArgumentException, IOException {
    throw new IOException("Can't write GeoTIFF to original file [" + aModel.getModelDescriptor().getSourceName() + "]");
  }

  /**
   * Returns <code>true</code> if the model descriptor of the specified model is supported
   * and the model contains a <code>ALcdBasicImage</code>,
   * <code>ALcdMultilevelImage</code>, <code>ILcdMultilevelRaster</code>, or an
   * <code>ILcdRaster</code>, <code>false</code> otherwise.
   *
   * @param aModel    the model whose data can be exported by this encoder.
   * @param aFileName Not used currently.
   *
   * @return <code>true</code> if this encoder can encode the specified model,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean canExport(ILcdModel aModel, String aFileName) {
    // The file name plays no part in the check, and no message is collected.
    return isSupportedDescriptor(aModel, null) && hasRasterContent(aModel, null);
  }

  private boolean validateExport(ILcdModel aModel, String aFileName, StringBuilder aInvalidMessage) {
    return isSupportedDescriptor(aModel, aInvalidMessage) &&
           hasRasterContent(aModel, aInvalidMessage);
  }

  private boolean hasRasterContent(ILcdModel aModel, StringBuilder aInvalidMessage) {
    return findRasterElement(aModel, aInvalidMessage) != null;
  }

  private boolean isSupportedDescriptor(ILcdModel aModel, StringBuilder aInvalidMessage) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    boolean supportedModel = (descriptor instanceof RasterModelBase ||
                              descriptor instanceof FlaggedRasterModel ||
                              descriptor instanceof ImageSource);
    if (!supportedModel && aInvalidMessage != null) {
      aInvalidMessage.append("invalid model descriptor." +
                             " Only models having either 'com.luciad.imaging.ILcdImageModelDescriptor'," +
                             " 'com.luciad.format.raster.TLcdRasterModelDescriptor'," +
                             " or 'com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor'" +
                             " are accepted.");
    }
    return supportedModel;
  }

  @Override
  public void export(ILcdModel aModel, String aFileName) throws IllegalArgumentException, IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Export: " + levelCount + " levels, " + tileWidth + " x " + tileHeight + " pixels/tile, " + getCompressionName(compression) + " compression:");
    }

    StringBuilder invalidMessage = new StringBuilder();
    if (!validateExport(aModel, aFileName, invalidMessage)) {
      throw new IllegalArgumentException("Unsupported model for GeoTIFF encoder: " + invalidMessage.toString());
    }

    ILcdModelReference reference = aModel.getModelReference();

    final ILcdModelDescriptor descriptor = aModel.getModelDescriptor();

    // The flag comes from the raster model descriptor, or else from the alpha setting of a flagged
    // raster model; any other descriptor gives false.
    final boolean flag = descriptor instanceof RasterModelBase
                         ? ((RasterModelBase) descriptor).getFlag()
                         : (descriptor instanceof FlaggedRasterModel) && ((FlaggedRasterModel) descriptor).isAlphaEnabled();

    RenderedImage[] renderedImages;
    ILcdBounds bounds;

    // First, find a raster related element in this model.
    Object imageObject = findRasterElement(aModel, null);

    // validateExport already ran this search. The repeat guards export against a model without a
    // raster element at this point.
    if (imageObject == null) {
      throw new IOException("Model does not contain ALcdBasicImage, ALcdMultilevelImage, ILcdRaster or ILcdMultilevelRaster elements");
    }

    Number noDataValue = null;

    // A positive level count ignores any levels already in the model. The pyramid is rebuilt from
    // the most detailed level only.
    if (levelCount > 0) {
      // the sub-sampled levels are computed from the most detailed level.
      final RenderedImage firstLevel;
      if (imageObject instanceof BasicImage) {
        final BasicImage bi = (BasicImage) imageObject;
        // The no-data value is taken from the first band only.
        BandSemantics semantics = bi.configuration().getBandSemantics().get(0);
        noDataValue = semantics.noDataValue();
        firstLevel = toRenderedImage(bi);
        bounds = bi.getBounds();
      } else if (imageObject instanceof ImageStack) {
        ImageStack stack = (ImageStack) imageObject;
        // The last frame is taken as the most detailed level. The branches below also write frames
        // from the last index down.
        firstLevel = toRenderedImage(stack.getFrame(stack.getStackDescriptor().getFrameCount() - 1));
        bounds = stack.getBounds();
        BandSemantics semantics = stack.getStackDescriptor().getBandSemantics().get(0);
        noDataValue = semantics.noDataValue();
      } else if (imageObject instanceof RasterLevel) {
        RasterLevel level = (RasterLevel) imageObject;
        firstLevel = toLevelImage(flag, level);
        bounds = level.getBounds();
      } else {
        RasterModel model = (RasterModel) imageObject;
        // The last raster level is taken as the most detailed, in line with the reversed order
        // used for multilevel rasters below.
        RasterLevel level = model.getLevel(model.getLevelCount() - 1);
        firstLevel = toLevelImage(flag, level);
        bounds = level.getBounds();
      }

      List<RenderedImage> images = new ArrayList<RenderedImage>();
      images.add(firstLevel);

      RenderedImage image = firstLevel;
      int level = 1;
      RenderedImage indexedNoData = firstLevel;
      // Each pass halves nothing by itself; it multiplies both sides by scaleFactor, and stops
      // once the next level would be narrower or lower than one pixel, or when levelCount images
      // exist. Example: with levelCount 3, at most the first level and two sub-sampled ones are
      // produced. With levelCount 1, only the first level is written.
      while (scaleFactor * image.getWidth() >= 1 && scaleFactor * image.getHeight() >= 1 && level < levelCount) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(scaleFactor);
        pb.add(scaleFactor);

        // With the flag unset, JAI expands index color models so that averaging works on colors
        // rather than palette indices. With the flag set, the indexed samples are kept and
        // averaged as values.
        RenderingHints rh = new RenderingHints(
            JAI.KEY_REPLACE_INDEX_COLOR_MODEL,
            Boolean.valueOf(!flag));

        // Each level is sub-sampled from the previous level, not from the first. With 0.25, a 1000
        // x 800 image gives roughly 250 x 200, then 62 x 50, and so on.
        image = JAI.create("subsampleaverage", pb, rh);

        // Only 16-bit images with the flag set go through this masking. JAI's threshold replaces
        // samples inside [low, high] with the constant. Here every sample from -32766 upward
        // becomes Short.MAX_VALUE, so only the two lowest short values (-32768 and -32767) remain
        // as no-data markers.
        if (flag && image.getSampleModel().getSampleSize(0) == 16) {
          // The mask is built from the first level only once. Later iterations sub-sample the
          // previous mask, so the mask always has the same size as the current level.
          if (level == 1) {
            // the first subsampled level reevaluates the no data areas for the whole image
            pb = new ParameterBlock();
            pb.addSource(indexedNoData);
            pb.add(new double[]{-32766});
            pb.add(new double[]{Short.MAX_VALUE});
            pb.add(new double[]{Short.MAX_VALUE});
            indexedNoData = JAI.create("threshold", pb, rh);
          }

          // create the new noDataMask for the current level
          pb = new ParameterBlock();
          pb.addSource(indexedNoData);
          pb.add(scaleFactor);
          pb.add(scaleFactor);
          RenderedOp subSample = JAI.create("subsampleaverage", pb, rh);

          pb = new ParameterBlock();
          pb.addSource(subSample);
          pb.add(new double[]{-Short.MAX_VALUE});
          pb.add(new double[]{Short.MAX_VALUE - 1});
          pb.add(new double[]{-Short.MAX_VALUE});
          // After averaging, any sample below Short.MAX_VALUE means at least one marker fell in
          // that block. The whole range [-32767, 32766] is therefore forced to -32767. Example: a
          // 4 x 4 block with fifteen 32767 samples and one -32767 averages to about 28671 and
          // becomes -32767. A block with no markers stays exactly 32767.
          indexedNoData = JAI.create("threshold", pb, rh);

          // blend the image with the mask to replace no values
          pb = new ParameterBlock();
          pb.addSource(image);
          pb.addSource(indexedNoData);
          // Taking the minimum keeps image samples wherever the mask is Short.MAX_VALUE, since no
          // short sample exceeds it. Wherever the mask is -32767, the result is -32767 or lower.
          image = JAI.create("min", pb, rh);
        }
        images.add(image);
        level++;
      }

      renderedImages = images.toArray(new RenderedImage[images.size()]);
    } else if (imageObject instanceof BasicImage) {
      final BasicImage basicImage = (BasicImage) imageObject;
      renderedImages = new RenderedImage[]{toRenderedImage(basicImage)};
      bounds = basicImage.getBounds();
      BandSemantics semantics = basicImage.configuration().getBandSemantics().get(0);
      noDataValue = semantics.noDataValue();
    } else if (imageObject instanceof ImageStack) {
      final ImageStack imageStack = (ImageStack) imageObject;
      renderedImages = new RenderedImage[imageStack.getStackDescriptor().getFrameCount()];
      // Frames are stored in reverse, so index 0 of the array holds the last frame. writeImages
      // writes index 0 as the full image and the rest as reduced images.
      for (int i = 0, level = imageStack.getStackDescriptor().getFrameCount() - 1; i < renderedImages.length; i++, level--) {
        renderedImages[i] = toRenderedImage(imageStack.getFrame(level));
      }
      bounds = imageStack.getBounds();
      BandSemantics semantics = imageStack.getStackDescriptor().getBandSemantics().get(0);
      noDataValue = semantics.noDataValue();
    } else if (imageObject instanceof RasterLevel) {
      // just a single level
      final RasterLevel rlevel = (RasterLevel) imageObject;
      renderedImages = new RenderedImage[]{toLevelImage(flag, rlevel)};
      bounds = rlevel.getBounds();
    } else {
      final RasterModel rasterModel = (RasterModel) imageObject;
      renderedImages = new RenderedImage[rasterModel.getLevelCount()];
      for (int i = 0, level = rasterModel.getLevelCount() - 1; i < renderedImages.length; i++, level--) {
        renderedImages[i] = toLevelImage(flag, rasterModel.getLevel(level));
      }
      bounds = rasterModel.getBounds();
    }

    // When ImageBase.cast yields null, as for raster levels and raster models, point sampling
    // stays false.
    boolean pointSampling = false;
    ImageBase imageBase = ImageBase.cast(imageObject);
    if (imageBase != null) {
      // Mixed sampling modes across stack frames throw here, before writeImages opens or truncates
      // the output.
      pointSampling = isPointSampling(imageBase);
    }

    writeImages(renderedImages, bounds, reference, pointSampling, noDataValue, aFileName);
  }

  private Object findRasterElement(ILcdModel aModel, StringBuilder aInvalidMessage) {
    Object imageObject = null;
    boolean foundUnknownMosaicObject = false;
    boolean foundUnknownMultilevelMosaicObject = false;
    // The model stays locked while its elements are enumerated.
    try (Releasable lock = ResourceTracker.acquire(aModel)) {
      Enumeration enumeration = aModel.elements();
      while (enumeration.hasMoreElements()) {
        Object element = enumeration.nextElement();

        ImageBase imageBase = ImageBase.cast(element);
        // The first matching element wins; later elements are ignored.
        if ((imageBase instanceof BasicImage) || (imageBase instanceof ImageStack)) {
          imageObject = imageBase;
          break;
        }

        if ((element instanceof RasterLevel) || (element instanceof RasterModel)) {
          imageObject = element;
          break;
        }

        foundUnknownMosaicObject = element instanceof MosaicImage;
        foundUnknownMultilevelMosaicObject = element instanceof ImagePyramid;
      }
    }

    if ((imageObject == null) && (aInvalidMessage != null)) {
      aInvalidMessage.append("invalid raster element." +
                             " Only objects of type 'ALcdBasicImage', 'ALcdMultilevelImage', 'ILcdRaster', or 'ILcdMultilevelRaster' are accepted.");
      if (foundUnknownMosaicObject) {
        aInvalidMessage.append(" Did find unsupported element 'ALcdImageMosaic'.");
      }
      if (foundUnknownMultilevelMosaicObject) {
        aInvalidMessage.append(" Did find unsupported element 'ALcdMultilevelImageMosaic'.");
      }
    }

    return imageObject;
  }

  private boolean isPointSampling(ImageBase imageBase) {
    if (imageBase instanceof ImageStack) {
      ImageStack imageStack = (ImageStack) imageBase;
      // A stack whose first frame is null is treated as not point-sampled and is not checked
      // further.
      if (imageStack.getFrame(0) != null) {
        checkSamplingModes(imageStack);
        return imageStack.getFrame(0).configuration().getSamplingMode() == PixelDomain.POINT;
      }
    } else if (imageBase instanceof BasicImage) {
      BasicImage basicImage = (BasicImage) imageBase;
      return basicImage.configuration().getSamplingMode() == PixelDomain.POINT;
    }
    return false;
  }

  private void checkSamplingModes(ImageStack aImageStack) {
    PixelDomain samplingMode = aImageStack.getFrame(0).configuration().getSamplingMode();
    for (int i = 1; i < aImageStack.getStackDescriptor().getFrameCount(); i++) {
      if (aImageStack.getFrame(i).configuration().getSamplingMode() != samplingMode) {
        throw new IllegalArgumentException("Can only encode to GeoTIFF with same sampling mode on all levels.");
      }
    }
  }

  private RenderedImage toRenderedImage(BasicImage aImage) {
    return toJpegCompatible(RenderedImageAdapters.toRenderedImage(aImage, getSourceContext()));
  }

  private ImagingEngine getSourceContext() {
    return sourceContext;
  }

  private RenderedImage toLevelImage(boolean aFlag, RasterLevel aRasterLevel) {
    // The mosaic always gets positive tile sizes. When tiling is disabled for the file, 256 x 256
    // is used for the in-memory mosaic only.
    return toJpegCompatible(TileMosaicBuilder.createMosaic(aRasterLevel, aFlag, keepOriginalSamples, tileWidth > 0 ? tileWidth : DEFAULT_TILE_WIDTH, tileHeight > 0 ? tileHeight : DEFAULT_TILE_HEIGHT));
  }

  /**
   * For JPEG output, a palette image is expanded to three RGB bands, and an image with alpha keeps
   * only its first three bands. Other compressions return the image unchanged.
   */
  private RenderedImage toJpegCompatible(RenderedImage aImage) {
    if (compression == COMPRESSION_JPEG) {
      if (aImage.getColorModel() instanceof IndexColorModel) {
        IndexColorModel indexColorModel = (IndexColorModel) aImage.getColorModel();

        // Convert index color model into a lookup table
        byte[][] table = new byte[3][indexColorModel.getMapSize()];
        indexColorModel.getReds(table[0]);
        indexColorModel.getGreens(table[1]);
        indexColorModel.getBlues(table[2]);

        aImage = JAI.create("lookup", aImage, new LookupTableJAI(table));
      }

      if (aImage.getColorModel().hasAlpha()) {
        // remove alpha band
        aImage = JAI.create("bandSelect", aImage, new int[]{0, 1, 2});
      }
    }
    return aImage;
  }

  void writeImages(RenderedImage[] aRenderedImages, ILcdBounds aBounds, ILcdModelReference aModelReference,
                   boolean aPointSampling, Number aNoDataValue, String aOutputFile)
      throws IOException {
    // This local count is the number of images to write and shadows the levelCount setting.
    final int levelCount = aRenderedImages.length;
    // Index 0 is written as the full-resolution image. An empty array fails here, before any
    // output is opened.
    final RenderedImage image = aRenderedImages[0];
    // Prepare output stream
    OutputStream myOutputStream = null;
    File destinationFile = null;
    RandomAccessFile fos = null;
    ImageOutputStream ios;

    if (streamProvider != null) {
      myOutputStream = streamProvider.createOutputStream(aOutputFile);
      ios = StreamAdapters.toImageOutputStream(myOutputStream);
    } else {
      destinationFile = new File(aOutputFile);
      // The destination is opened read-write and truncated to zero length. Otherwise bytes from a
      // longer existing file would remain after the new TIFF.
      fos = new RandomAccessFile(destinationFile, "rw");
      fos.setLength(0);
      ios = new FileImageOutputStream(fos);
    }

    // Prepare status listener
    TiffWriteProgressListener tiffProgressListener = new TiffWriteProgressListener(this,
                                                                                   "Encoding " + aOutputFile, statusListeners
        .toArray(new StatusListener[statusListeners.size()]), levelCount);
    tiffProgressListener.start();

    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("    Level 0: " + image.getWidth() + " x " + image.getHeight() + " pixels");
      }

      // Set up ImageWriter
      ImageWriter writer = new TIFFImageWriterSpi().createWriterInstance();
      ImageWriteParam writeParam = configureWriteParam(writer);
      TIFFImageMetadata imageMetaData = createImageMetadata(image, writer, writeParam);
      // NewSubfileType is only added when reduced images follow. The first image is marked as the
      // full image and every later one as reduced.
      if (levelCount > 1) {
        imageMetaData.getRootIFD().addTIFFField(createSubfileTypeField(SUBFILE_TYPE_FULL_IMAGE));
      }
      // Georeferencing and extra fields go into the first image directory only. Reduced images
      // receive just the subfile type and the no-data field.
      writeGeoReference(image, aBounds, aModelReference, aPointSampling, imageMetaData.getRootIFD(), aOutputFile);
      addExtraTiffFields(extraTiffFields, imageMetaData.getRootIFD());
      addNoDataField(image.getColorModel(), aNoDataValue, imageMetaData.getRootIFD());

      // An interrupt before writing skips all output. An interrupt between levels stops the loop
      // and skips endWriteSequence.
      if (!Thread.currentThread().isInterrupted()) {
        writer.addIIOWriteProgressListener(tiffProgressListener);
        writer.setOutput(ios);
        writer.prepareWriteSequence(writer.getDefaultStreamMetadata(writeParam));
        // Write first level
        writer.writeToSequence(new IIOImage(image, null, imageMetaData), writeParam);

        // Write reduced images
        for (int i = 1; (i < levelCount) && !Thread.currentThread().isInterrupted(); i++) {
          final RenderedImage redImage = aRenderedImages[i];
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("    Level " + i + ": " + redImage.getWidth() + " x " + redImage.getHeight() + " pixels");
          }
          // Each reduced level gets metadata built from its own image type, since sizes and color
          // models can differ from the first level.
          imageMetaData = createImageMetadata(redImage, writer, writeParam);
          imageMetaData.getRootIFD().addTIFFField(createSubfileTypeField(SUBFILE_TYPE_REDUCED_IMAGE));
          addNoDataField(redImage.getColorModel(), aNoDataValue, imageMetaData.getRootIFD());
          writer.writeToSequence(new IIOImage(redImage, null, imageMetaData), writeParam);
        }

        if (!Thread.currentThread().isInterrupted()) {
          writer.endWriteSequence();
        }
      }
    } finally {
      tiffProgressListener.finish();
      // The image stream is closed first so its buffered bytes reach the file or stream before
      // those are closed as well.
      ios.close();
      StreamUtil.closeQuietly(fos);
      StreamUtil.closeQuietly(myOutputStream);
      // Only file output is deleted after an interrupt. Output created through the stream provider
      // is left as written.
      if (Thread.currentThread().isInterrupted()) {
        if (destinationFile != null) {
          destinationFile.delete();
        }
      }
    }
  }

  private ImageWriteParam configureWriteParam(ImageWriter aWriter) {
    TIFFImageWriteParam writeParam = (TIFFImageWriteParam) aWriter.getDefaultWriteParam();

    // For COMPRESSION_UNCOMPRESSED, neither a type nor a quality is set. ImageWriteParam rejects a
    // type name that the writer does not list, such as the hex text from getCompressionName.
    if (writeParam.canWriteCompressed()) {
      writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      if (compression != COMPRESSION_UNCOMPRESSED) {
        writeParam.setCompressionType(getCompressionName(compression));
        writeParam.setCompressionQuality(compressionQuality);
      }
    }

    // Tiling needs both sizes positive. The tile grid starts at offset 0, 0.
    if (writeParam.canWriteTiles() && (tileWidth > 0) && (tileHeight > 0)) {
      writeParam.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
      writeParam.setTiling(tileWidth, tileHeight, 0, 0);
    } else {
      writeParam.setTilingMode(ImageWriteParam.MODE_DISABLED);
    }

    writeParam.setBigtiff(bigTiff);

    return writeParam;
  }

  private TIFFImageMetadata createImageMetadata(RenderedImage aImage, ImageWriter aWriter, ImageWriteParam aWriteParam) {
    ImageTypeSpecifier imageType = new ImageTypeSpecifier(aImage);
    return (TIFFImageMetadata) aWriter.getDefaultImageMetadata(imageType, aWriteParam);
  }

  private void writeGeoReference(RenderedImage aImage, ILcdBounds aBounds, ILcdModelReference aModelReference, boolean aPointSampling, TIFFDirectory aDirectory, String aOutputFile) throws IOException {
    try {
      new GeoTiffWriter().writeTiff(new RasterGeoInfo(aImage.getWidth(), aImage.getHeight(), aBounds, aModelReference, aPointSampling),
                                    modelReferenceEncoder, aOutputFile, geoKeyFields, aDirectory);
    } catch (IllegalArgumentException iae) {
      throw new IOException("Cannot encoder raster reference information.", iae);
    }
  }

  private TIFFField createSubfileTypeField(long aType) {
    // NewSubfileType is written as a single LONG value.
    return new TIFFField(BaselineTIFFTagSet.getInstance().getTag(TIFF_TAG_NEW_SUBFILE_TYPE), TIFFTag.TIFF_LONG, 1, new long[]{aType});
  }

  private void addExtraTiffFields(GeoAsciiParam[] aFields, TIFFIFD aRootIfd) {
    if (aFields == null) {
      return;
    }

    for (GeoAsciiParam field : aFields) {
      aRootIfd.addTIFFField(createTiffField(field));
    }
  }

  private void addNoDataField(ColorModel aColorModel, Number aNoDataValue, TIFFIFD aRootIfd) {
    if (aColorModel instanceof IndexColorModel) {
      IndexColorModel icm = (IndexColorModel) aColorModel;
      int transparentPixel = icm.getTransparentPixel();
      if (transparentPixel == -1) {
        return;
      }

      // The transparent palette index is written as decimal text, for example index 0 as "0". A
      // palette without a transparent index adds nothing here.
      String[] noDataArray = {Integer.toString(transparentPixel)};
      TIFFField ttnoData = new TIFFField(new TIFFTag("GDALNoDataValue", 42113, 2), TIFFTag.TIFF_ASCII, noDataArray.length, noDataArray);
      aRootIfd.addTIFFField(ttnoData);
    }

    if (aNoDataValue != null) {
      // The value is written with Number.toString, so a Double -9999 becomes "-9999.0".
      String[] noDataDoubleArray = {aNoDataValue.toString()};
      TIFFField ttnoData = new TIFFField(new TIFFTag("GDALNoDataValue", 42113, 2), TIFFTag.TIFF_ASCII, noDataDoubleArray.length, noDataDoubleArray);
      aRootIfd.addTIFFField(ttnoData);
    }
  }

  /**
   * NaN and infinite Double values become lowercase text. Other Numbers, including Float NaN, use
   * their own toString, which gives "NaN".
   */
  static String toNoDataString(Number aNoData) {
    if (aNoData instanceof Double) {
      if (Double.isNaN(aNoData.doubleValue())) {
        return "nan";
      }
      if (Double.isInfinite(aNoData.doubleValue())) {
        return "inf";
      }
    }
    return aNoData.toString();
  }

  private TIFFField createTiffField(GeoAsciiParam aParam) {
    int dataType = aParam.getType();
    int count = aParam.getCount();
    // The tag accepts exactly one data type through its bit mask. Example: data type 2 gives mask
    // 1 << 2 = 4.
    TIFFTag tag = new TIFFTag(null, aParam.getTag(), 1 << dataType, null);
    return new TIFFField(tag, dataType, count, aParam.getValue());
  }

  /**
   * These names are the compression type names passed to the TIFF writer. An unknown code becomes
   * hex text, for example 6 becomes "0x6".
   */
  private static String getCompressionName(int aCompression) {
    switch (aCompression) {
      case COMPRESSION_CCITT_T4:
        return "CCITT T.4";
      case COMPRESSION_CCITT_T6:
        return "CCITT T.6";
      case COMPRESSION_DEFLATE:
        return "Deflate";
      case COMPRESSION_JPEG:
        return "JPEG";
      case COMPRESSION_LZW:
        return "LZW";
      case COMPRESSION_PACKBITS:
        return "PackBits";
      case COMPRESSION_RLE:
        return "CCITT RLE";
      case COMPRESSION_UNCOMPRESSED:
        return "Uncompressed";
      default:
        return "0x" + Integer.toHexString(aCompression);
    }
  }

}
