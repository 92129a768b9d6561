package com.luciad.format.raster;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.imaging.image.adapter.backward.TLinRenderedImageFactory;
import com.luciad.internal.io.TLinImageStreamFactory;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.ILcdRectifiedProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.media.imageio.plugins.tiff.BaselineTIFFTagSet;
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
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;

public class TLcdGeoTIFFModelEncoder implements ILcdModelEncoder, ILcdStatusSource {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGeoTIFFModelEncoder.class.getName());

  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The logger field is static, so this method and setTraceOn affect every instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The TIFF compression constant for no compression.
   */
  public static final int COMPRESSION_NONE = BaselineTIFFTagSet.COMPRESSION_NONE;

  /**
   * The TIFF compression constant for Packed Bits compression.
   */
  public static final int COMPRESSION_PACKBITS = BaselineTIFFTagSet.COMPRESSION_PACKBITS;

  /**
   * The TIFF compression constant for Group 3 1D compression.
   */
  public static final int COMPRESSION_GROUP3_1D = BaselineTIFFTagSet.COMPRESSION_CCITT_RLE;

  /**
   * The TIFF compression constant for Group 3 2D compression.
   */
  public static final int COMPRESSION_GROUP3_2D = BaselineTIFFTagSet.COMPRESSION_CCITT_T_4;

  /**
   * The TIFF compression constant for Group 4 compression.
   */
  public static final int COMPRESSION_GROUP4 = BaselineTIFFTagSet.COMPRESSION_CCITT_T_6;

  /**
   * The TIFF compression constant for LZW compression.
   */
  public static final int COMPRESSION_LZW = BaselineTIFFTagSet.COMPRESSION_LZW;

  /**
   * The TIFF compression constant for JPEG TTN2 compression.
   */
  public static final int COMPRESSION_JPEG_TTN2 = 7;

  /**
   * The TIFF compression constant for deflate compression.
   */
  //Tag = 32946 name = ZDEFLATE
  public static final int COMPRESSION_DEFLATE = 32946;

  // config
  private static final int DEFAULT_LEVEL_COUNT = 0;
  /**
   * With this factor, each generated level is a quarter of the previous one in both width and
   * height, so it has one sixteenth of the pixels.
   */
  private static final double DEFAULT_SCALE_FACTOR = 0.25;
  private static final int DEFAULT_TILE_WIDTH = 256;
  private static final int DEFAULT_TILE_HEIGHT = 256;
  private static final int DEFAULT_COMPRESSION = COMPRESSION_DEFLATE;
  private static final float DEFAULT_QUALITY = 0.8f;

  // TIFF
  private static final int COLOR_MAP_TAG = 320;

  private static final int NEW_SUBFILE_TYPE_TAG = 254;
  private static final int SUBFILE_TYPE_FULL_IMAGE = 0;
  private static final int SUBFILE_TYPE_REDUCED_IMAGE = 1;

  private ILcdOutputStreamFactory outputStreamFactory;

  private int levelCount = DEFAULT_LEVEL_COUNT;
  private double scaleFactor = DEFAULT_SCALE_FACTOR;
  private int fTileWidth = DEFAULT_TILE_WIDTH;
  private int fTileHeight = DEFAULT_TILE_HEIGHT;
  private int compression = DEFAULT_COMPRESSION;
  private float quality = DEFAULT_QUALITY;
  private boolean saveLargeColorMaps = false;
  private TLcdGeoTIFFField[] extraTiffFields = null;
  private TLcdGeoTIFFField[] extraGeoKeys = null;
  /**
   * A copy-on-write list lets listeners be added or removed from other threads without locking.
   */
  private CopyOnWriteArrayList<ILcdStatusListener> statusListeners = new CopyOnWriteArrayList<ILcdStatusListener>();
  private ILcdModelReferenceEncoder modelReferenceEncoder;
  private boolean encodeBigTiff;
  private ALcdImagingEngine imagingEngine;
  private TLcdGeoTIFFField rasterTypeField;

  static {
    // Install the tile cache on the default JAI instance.
    TLcdJAITileCache.init(JAI.getDefaultInstance());
  }

  /**
   * Initializes the model encoder with the default imaging engine.
   */
  public TLcdGeoTIFFModelEncoder() {
    this(null);
  }

  /**
   * Initializes the model encoder with the given imaging engine. When encoding class <code>ALcdImage</code>,
   * the model encoder will use image metadata obtained with <code>aImagingEngine</code> for correct band combination.
   *
   * @param aImagingEngine the imaging engine for obtaining image metadata.
   */
  public TLcdGeoTIFFModelEncoder(ALcdImagingEngine aImagingEngine) {
    imagingEngine = aImagingEngine;
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    statusListeners.add(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    statusListeners.remove(aListener);
  }

  public void setImageOutputStreamFactory(ILcdOutputStreamFactory aImageOutputStreamFactory) {
    outputStreamFactory = aImageOutputStreamFactory;
  }

  public ILcdOutputStreamFactory getImageOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Sets the number of levels to be written. The default value is {@link TLcdGeoTIFFModelEncoder#DEFAULT_LEVEL_COUNT}.
   * <p/>
   * A value of <code>0</code> writes the full number of levels contained in the model.<br>
   * A positive value specifies the maximum number of levels to be generated and written.
   *
   * @param aLevelCount The maximum number of levels to be included.
   *                    The default value is <code>TLcdGeoTIFFModelEncoder.DEFAULT_LEVEL_COUNT</code>.
   */
  public void setLevelCount(int aLevelCount) {
    levelCount = aLevelCount;
  }

  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Sets the scale factor used to generate the sub images for each next resolution level. The default
   * value is <code>TLcdGeoTIFFModelEncoder.DEFAULT_SCALE_FACTOR</code>.
   *
   * @param aScaleFactor The scale factor to apply while generating the scaled subimages.
   *                     The default value is <code>TLcdGeoTIFFModelEncoder.DEFAULT_SCALE_FACTOR</code>.
   */
  public void setScaleFactor(double aScaleFactor) {
    scaleFactor = aScaleFactor;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Sets the width, in pixels, of each tile in the <code>GeoTIFF</code> file. The default value is
   * {@link TLcdGeoTIFFModelEncoder#DEFAULT_TILE_WIDTH}. Tiling is used to improve access to large images.
   * <p/>
   * A value of <code>0</code> indicates that the image is not tiled but rather stripped.<br>
   * A positive value specifies the width of each tile in pixels.
   *
   * @see #setTileHeight(int)
   *
   * @param aTileWidth a positive value indicating the width of each tile in pixels.
   */
  public void setTileWidth(int aTileWidth) {
    fTileWidth = aTileWidth;
  }

  public int getTileWidth() {
    return fTileWidth;
  }

  /**
   * Sets the height, in pixels, of each tile in the <code>GeoTIFF</code> file. The default value is
   * {@link TLcdGeoTIFFModelEncoder#DEFAULT_TILE_HEIGHT}. Tiling is used to improve access to large images.
   * <p/>
   * A value of <code>0</code> indicates that the image is not tiled but rather stripped.<br>
   * A positive value specifies the height of each tile in pixels.
   *
   * @see #setTileWidth(int)
   *
   * @param aTileHeight a positive value indicating the height of each tile in pixels.
   */
  public void setTileHeight(int aTileHeight) {
    fTileHeight = aTileHeight;
  }

  public int getTileHeight() {
    return fTileHeight;
  }

  /**
   * Specifies whether the GeoTIFF ImageWriter in JAI should be configured to support big tiff, thereby creating files
   * that e.g. might exceed the 4G byte limit per file.
   *
   * @return true if BigTiff support is enabled.
   */
  public boolean isEncodeBigTIFF() {
    return encodeBigTiff;
  }

  /**
   * Set to true if you want to enable BigTiff support, thereby creating potentially more than 4 Gb sized files.
   *
   * @param aEncodeBigTIFF    true to encode a big tiff file.
   */
  public void setEncodeBigTIFF(boolean aEncodeBigTIFF) {
    this.encodeBigTiff = aEncodeBigTIFF;
  }

  /**
   * Sets the compression mode used for writing the model. The default value is
   * <code>TLcdGeoTIFFModelEncoder.COMPRESSION_DEFLATE</code>.
   * <p/>
   * Please use one of the various constants specified in this class.
   * <p/>
   * Note that the <code>GeoTIFF</code> specification sets <b>no restrictions</b> on compression.
   * Keep in mind, however, that some third party <code>GeoTIFF</code> applications might not
   * support certain compression modes such as <code>Deflate</code>.
   *
   * @param aCompression The compression mode used for writing the model.
   *                     The default value is <code>TLcdGeoTIFFModelEncoder.COMPRESSION_DEFLATE</code>.
   */
  public void setCompression(int aCompression) {
    compression = aCompression;
  }

  public int getCompression() {
    return compression;
  }

  /**
   * Sets the quality setting used in compression.
   * <p/>
   * The default value is <code>TLcdGeoTIFFModelEncoder.DEFAULT_QUALITY</code>.
   * Valid values range from 0.0 (low quality) to 1.0 (high quality).
   *
   * @param aQuality the quality setting used for compression.
   */
  public void setQuality(float aQuality) {
    quality = aQuality;
  }

  public float getQuality() {
    return quality;
  }

  /**
   * Indicates whether to save large color maps when converting rasters to images.
   * <p/>
   * The default value is <code>false</code>.
   *
   * @param aSaveLargeColorMaps true to save large color maps.
   */
  public void setSaveLargeColorMaps(boolean aSaveLargeColorMaps) {
    saveLargeColorMaps = aSaveLargeColorMaps;
  }

  public boolean isSaveLargeColorMaps() {
    return saveLargeColorMaps;
  }

  public void setExtraTIFFFields(TLcdGeoTIFFField[] aExtraTIFFFields) {
    extraTiffFields = aExtraTIFFFields;
  }

  public TLcdGeoTIFFField[] getExtraTIFFFields() {
    return extraTiffFields;
  }

  public void setExtraGeoKeys(TLcdGeoTIFFField[] aExtraGeoKeys) {
    extraGeoKeys = aExtraGeoKeys;
  }

  public TLcdGeoTIFFField[] getExtraGeoKeys() {
    return extraGeoKeys;
  }

  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
  }

  public void setModelReferenceEncoder(ILcdModelReferenceEncoder aModelReferenceEncoder) {
    modelReferenceEncoder = aModelReferenceEncoder;
  }

  @Override
  public String getDisplayName() {
    return "GeoTIFF";
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return false;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Always throws, in line with canSave returning false, so callers must use export.
    throw new IOException("Can't write GeoTIFF to original file [" + aModel.getModelDescriptor().getSourceName() + "]");
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aFilename) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // Only the descriptor is checked, so export can still fail with IOException when no element is
    // an image or raster.
    return (descriptor instanceof TLcdRasterModelDescriptor) || (descriptor instanceof TLcdMultilevelRasterModelDescriptor) || descriptor instanceof ILcdImageModelDescriptor;
  }

  @Override
  public void export(ILcdModel aModel, String aFilename) throws IllegalArgumentException, IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Export: " + levelCount + " levels, " + fTileWidth + " x " + fTileHeight +
                    " pixels/tile, " + compressionName(compression) + " compression:");
    }

    ILcdModelReference model_reference = aModel.getModelReference();
    ILcdModelDescriptor model_descriptor = aModel.getModelDescriptor();
    // Only raster descriptors can mark data as elevation. Image models are always treated as
    // non-elevation here.
    boolean elevation = (model_descriptor instanceof TLcdRasterModelDescriptor) ? ((TLcdRasterModelDescriptor) model_descriptor).isElevation() :
                        (model_descriptor instanceof TLcdMultilevelRasterModelDescriptor) ? ((TLcdMultilevelRasterModelDescriptor) model_descriptor).isElevation() :
                        false;

    // Find first ALcdImage, ILcdRaster, or ILcdMultilevelRaster in the model
    Object rasterElement = null;
    // Only the first matching element is exported, and any further elements are ignored.
    for (Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      ALcdImage image = ALcdImage.fromDomainObject(element);
      if ((image instanceof ALcdBasicImage)
          || (image instanceof ALcdMultilevelImage)
          || (element instanceof ILcdRaster)
          || (element instanceof ILcdMultilevelRaster)) {
        // When the element also adapts to an image, the image form is used from here on.
        rasterElement = image != null ? image : element;
        break;
      }
    }
    if (rasterElement == null) {
      throw new IOException("Model does not contain ALcdBasicImage, ALcdMultilevelImage, ILcdRaster or ILcdMultilevelRaster elements");
    }

    ILcdBounds bounds;
    RenderedImage[] images;
    // With a positive levelCount the pyramid is always regenerated from the single base level, and
    // any other levels already in the model are ignored. Zero or a negative value takes the else
    // branch and writes the model's own levels.
    if (levelCount > 0) {
      RenderedImage image;
      if (rasterElement instanceof ALcdBasicImage) {
        ALcdBasicImage imageBase = (ALcdBasicImage) rasterElement;
        image = toRenderedImage(imageBase);
        bounds = imageBase.getBounds();
      } else if (rasterElement instanceof ALcdMultilevelImage) {
        ALcdMultilevelImage mli = (ALcdMultilevelImage) rasterElement;
        // The last level is used as the base image. It becomes images[0], which writeImages marks
        // as the full-resolution subfile.
        image = toRenderedImage(mli.getLevel(mli.getConfiguration().getNumberOfLevels() - 1));
        bounds = mli.getBounds();
      } else if (rasterElement instanceof ILcdRaster) {
        ILcdRaster raster = (ILcdRaster) rasterElement;
        image = rasterToRenderedImage(elevation, raster);
        bounds = raster.getBounds();
      } else {
        ILcdMultilevelRaster mlr = (ILcdMultilevelRaster) rasterElement;
        ILcdRaster raster = mlr.getRaster(mlr.getRasterCount() - 1);
        image = rasterToRenderedImage(elevation, raster);
        bounds = raster.getBounds();
      }

      // Generate the scaled down images
      ArrayList<RenderedImage> imageList = new ArrayList<RenderedImage>();
      imageList.add(image);
      RenderedImage image_mask = image;

      // The size test uses the image from the previous iteration, so the pyramid stops before a
      // level would drop below one pixel on either axis. For example, 1024 x 512 with factor 0.25
      // gives 256 x 128, 64 x 32, 16 x 8 and 4 x 2. The next step would be 1 x 0.5, so at most
      // five levels are written whatever levelCount says.
      for (int level = 1; scaleFactor * image.getWidth() >= 1 && scaleFactor * image.getHeight() >= 1 &&
                          level < levelCount; level++) {
        // Generate the scaled down image
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(scaleFactor);
        pb.add(scaleFactor);

        // Non-elevation images have their palette expanded before averaging, so that colors are
        // averaged instead of palette indices. Elevation samples are kept as raw values.
        RenderingHints hints = new RenderingHints(JAI.KEY_REPLACE_INDEX_COLOR_MODEL, !elevation);
        image = JAI.create("subsampleaverage", pb, hints);

        // For 16-bit elevation data the reduced image is corrected so that NoData never gets
        // averaged into a valid height. A separate mask image is reduced alongside the data, and
        // the min step forces back to a low value any output pixel whose source block held a
        // NoData value.
        if (elevation && image.getSampleModel().getSampleSize(0) == 16) {
          // Subsample the NoData image.
          if (level == 1) {
            // Values from -32766 up to 32767 become 32767, so valid samples turn into the maximum
            // and only -32767 and -32768 keep their low value. For example, source 120 becomes
            // 32767 while source -32768 stays -32768.
            pb = new ParameterBlock();
            pb.addSource(image_mask);
            pb.add(new double[]{-32766d});  // NoData value.
            pb.add(new double[]{32767d});  // Replace.
            pb.add(new double[]{32767d});  // Else replace (irrelevant).
            image_mask = JAI.create("threshold", pb, hints);
          }

          pb = new ParameterBlock();
          pb.addSource(image_mask);
          pb.add(scaleFactor);
          pb.add(scaleFactor);
          image_mask = JAI.create("subsampleaverage", pb, hints);

          // After averaging, a mask pixel is exactly 32767 only when every source pixel was valid,
          // and anything else in this range becomes -32767. For example, a 4 x 4 block holding one
          // -32768 among fifteen 32767 averages to about 28670, which is in range and becomes
          // -32767.
          pb = new ParameterBlock();
          pb.addSource(image_mask);
          pb.add(new double[]{-32767d});  // Lower bound.
          pb.add(new double[]{32766d});  // Upper bound.
          pb.add(new double[]{-32767d});  // Replace.
          image_mask = JAI.create("threshold", pb, hints);

          // Min takes NoData values into account.
          pb = new ParameterBlock();
          pb.addSource(image);
          pb.addSource(image_mask);
          image = JAI.create("min", pb, hints);
        }
        imageList.add(image);
      }
      images = imageList.toArray(new RenderedImage[imageList.size()]);
    } else {
      if (rasterElement instanceof ALcdBasicImage) {
        ALcdBasicImage image = (ALcdBasicImage) rasterElement;
        images = new RenderedImage[]{toRenderedImage(image)};
        bounds = image.getBounds();
      } else if (rasterElement instanceof ALcdMultilevelImage) {
        ALcdMultilevelImage mli = (ALcdMultilevelImage) rasterElement;
        images = new RenderedImage[mli.getConfiguration().getNumberOfLevels()];
        // The model's levels are reversed so that the last level lands at index 0. This matches
        // writeImages, which writes index 0 as the full image and the rest as reduced images.
        for (int i = 0, r = mli.getConfiguration().getNumberOfLevels() - 1; i < images.length; ++i, --r) {
          images[i] = toRenderedImage(mli.getLevel(r));
        }
        bounds = mli.getBounds();
      } else if (rasterElement instanceof ILcdRaster) {
        ILcdRaster raster = (ILcdRaster) rasterElement;
        images = new RenderedImage[]{rasterToRenderedImage(elevation, raster)};
        bounds = raster.getBounds();
      } else {
        ILcdMultilevelRaster multilevel_raster = (ILcdMultilevelRaster) rasterElement;
        images = new RenderedImage[multilevel_raster.getRasterCount()];
        for (int i = 0, r = multilevel_raster.getRasterCount() - 1; i < images.length; ++i, --r) {
          images[i] = rasterToRenderedImage(elevation, multilevel_raster.getRaster(r));
        }
        bounds = multilevel_raster.getBounds();
      }
    }

    // This field belongs to the instance and is reused across exports, so it is reset here.
    // Otherwise a point-sampled export would carry its raster type key into the next one.
    rasterTypeField = null;
    ALcdImage image = ALcdImage.fromDomainObject(rasterElement);
    // This runs before the output file is opened, so inconsistent sampling modes fail with
    // IllegalArgumentException without truncating an existing file. Only image elements can set
    // the point raster type, and ILcdRaster elements never do.
    if (image != null && isPointSampled(image)) {
      //GTRasterTypeGeoKey = 1025
      //RasterAreaOrPoint => TIFFGeoKey = 3
      //RasterPixelIsPoint = 2
      rasterTypeField = new TLcdGeoTIFFField(1025, 3, 1, new char[]{2});
    }

    writeImages(images, bounds, model_reference, aFilename);
    if (modelReferenceEncoder != null) {
      modelReferenceEncoder.save(model_reference, aFilename);
    }
  }

  private boolean isPointSampled(ALcdImage aImage) {
    if (aImage instanceof ALcdMultilevelImage) {
      if (((ALcdMultilevelImage) aImage).getLevel(0) != null) {
        // Throws when any level differs from level 0 in sampling mode, since a single raster type
        // key is written for the whole file.
        checkSamplingModesConsistent((ALcdMultilevelImage) aImage);
        return ((ALcdMultilevelImage) aImage).getLevel(0).getConfiguration().getSamplingMode() == ELcdImageSamplingMode.POINT;
      }
    } else if (aImage instanceof ALcdBasicImage) {
      ALcdBasicImage image = (ALcdBasicImage) aImage;
      return image.getConfiguration().getSamplingMode() == ELcdImageSamplingMode.POINT;
    }
    return false;
  }

  private void checkSamplingModesConsistent(ALcdMultilevelImage aImage) {
    ELcdImageSamplingMode samplingMode = aImage.getLevel(0).getConfiguration().getSamplingMode();
    for (int i = 1; i < aImage.getConfiguration().getNumberOfLevels(); i++) {
      if (aImage.getLevel(i).getConfiguration().getSamplingMode() != samplingMode) {
        throw new IllegalArgumentException("Can only encode to GeoTIFF with same sampling mode on all levels.");
      }
    }
  }

  private RenderedImage toRenderedImage(ALcdBasicImage aImage) {
    return convertForJpeg(TLinRenderedImageFactory.createRenderedImage(aImage, getImagingEngine()));
  }

  private ALcdImagingEngine getImagingEngine() {
    return imagingEngine;
  }

  private RenderedImage rasterToRenderedImage(boolean aSigned, ILcdRaster aRaster) {
    // These tile sizes only shape the in-memory image. A zero setting, which means strips in the
    // file, falls back to the default of 256 here.
    RenderedImage image = com.luciad.internal.format.raster.TLinRenderedImageFactory.createRenderedImage(aRaster, aSigned, saveLargeColorMaps, fTileWidth > 0 ? fTileWidth : DEFAULT_TILE_WIDTH, fTileHeight > 0 ? fTileHeight : DEFAULT_TILE_HEIGHT);
    return convertForJpeg(image);
  }

  private RenderedImage convertForJpeg(RenderedImage aImage) {
    // Indexed images are expanded and alpha is dropped before JPEG compression, so JPEG only ever
    // sees plain color bands. This happens before any reduced level is generated from the image.
    if (compression == COMPRESSION_JPEG_TTN2) {
      if (aImage.getColorModel() instanceof IndexColorModel) {
        IndexColorModel index_color_model = (IndexColorModel) aImage.getColorModel();
        // Each palette channel becomes one row sized to the palette, so the lookup turns each
        // index into three RGB bands. Palette alpha is not copied.
        byte[][] data = new byte[3][index_color_model.getMapSize()];
        index_color_model.getReds(data[0]);
        index_color_model.getGreens(data[1]);
        index_color_model.getBlues(data[2]);
        LookupTableJAI lut = new LookupTableJAI(data);
        aImage = JAI.create("lookup", aImage, lut);
      }
      // This runs after the lookup, so an expanded palette never reaches it. For other images the
      // first three bands are kept, on the assumption that they hold the color.
      if(aImage.getColorModel().hasAlpha()) {
        aImage = JAI.create("bandSelect", aImage, new int[] {0, 1, 2});
      }
    }
    return aImage;
  }


  private void writeImages(RenderedImage[] aImages, ILcdBounds aBounds, ILcdModelReference aModelReference, String aFilename) throws IOException {
    int count = aImages.length;
    RenderedImage rendered_image = aImages[0];

    // Open image output stream, depending on whether the output stream factory is set or not
    OutputStream out;
    File targetFile;
    ImageOutputStream image_output;
    if (outputStreamFactory != null) {
      out = outputStreamFactory.createOutputStream(aFilename);
      targetFile = null;
      image_output = TLinImageStreamFactory.createImageOutputStream(out);
    } else {
      out = null;
      targetFile = new File(aFilename);
      RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
      // be sure to clear the file; otherwise potential rest content beyond the new file length lead to potential issues
      raf.setLength(0);
      image_output = new FileImageOutputStream(raf);
    }
    // Listeners are copied once here, so listeners added or removed during the export do not
    // affect this run.
    ProgressListener progressListener = new ProgressListener(this, "Encoding " + aFilename,
                                                             statusListeners.toArray(new ILcdStatusListener[statusListeners.size()]),
                                                             count);
    progressListener.sequenceStarted();

    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("    Level 0: " + rendered_image.getWidth() + " x " + rendered_image.getHeight() + " pixels");
      }

      // Create a image parameters object
      ImageWriter imageWriter = new TIFFImageWriterSpi().createWriterInstance();
      ImageWriteParam write_param = createWriteParam(imageWriter);
      TIFFImageMetadata metadata = createMetadata(rendered_image, imageWriter, write_param);

      // Mark main image as a full resolution image
      if (count > 1) {
        metadata.getRootIFD().addTIFFField(createSubfileTypeField(SUBFILE_TYPE_FULL_IMAGE));
      }

      // Set the geo reference fields, if any.
      encodeGeoReference(rendered_image, aBounds, aModelReference, metadata.getRootIFD());

      addExtraTiffFields(extraTiffFields, metadata.getRootIFD());

      addTransparencyField(rendered_image.getColorModel(), metadata.getRootIFD());

      // Encode models as GeoTIFF images (multi page image), starting at the highest resolution:
      // Write the first image
      if (!Thread.currentThread().isInterrupted()) {
        imageWriter.addIIOWriteProgressListener(progressListener);
        imageWriter.setOutput(image_output);
        imageWriter.prepareWriteSequence(imageWriter.getDefaultStreamMetadata(write_param));

        imageWriter.writeToSequence(new IIOImage(rendered_image, null, metadata), write_param);

        int level = 1;
        while (level < count && !Thread.currentThread().isInterrupted()) {
          // Write scaled down copies of the input image
          rendered_image = aImages[level];
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("    Level " + level + ": " + rendered_image.getWidth() + " x " + rendered_image.getHeight() +
                          " pixels");
          }

          // Metadata is created per level because each level may have a different image type. The
          // same write param, and so the same compression and tiling, is used for all levels.
          TIFFImageMetadata reduced_metadata = createMetadata(rendered_image, imageWriter, write_param);

          reduced_metadata.getRootIFD().addTIFFField(createSubfileTypeField(SUBFILE_TYPE_REDUCED_IMAGE));
          addTransparencyField(rendered_image.getColorModel(), reduced_metadata.getRootIFD());
          imageWriter.writeToSequence(new IIOImage(rendered_image, null, reduced_metadata), write_param);

          ++level;
        }

        // An interrupted sequence is not ended. When writing to a file, the finally block then
        // removes it.
        if (!Thread.currentThread().isInterrupted()) {
          imageWriter.endWriteSequence();
        }
      }
    } finally {
      // Runs even after a failure or an interrupt, so listeners always receive a finished event
      // with progress 1.0.
      progressListener.sequenceEnded();
      image_output.close();
      if (out != null) {
        out.close();
      }
      // isInterrupted does not clear the flag, so the caller still sees the interrupt. A partial
      // file is deleted only when writing to a file; output from the stream factory is left as
      // written.
      if (Thread.currentThread().isInterrupted()) {
        if (targetFile != null) {
          targetFile.delete();
        }
      }
    }
  }

  private ImageWriteParam createWriteParam(ImageWriter aImageWriter) {
    // Obtain an image parameters object
    TIFFImageWriteParam param = (TIFFImageWriteParam) aImageWriter.getDefaultWriteParam();

    // Set compression.
    if (param.canWriteCompressed()) {
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      // Compression type and quality are set only for a compressed mode. With COMPRESSION_NONE
      // neither is touched.
      if (compression != COMPRESSION_NONE) {
        // The name must be one of the writer's compression types. An unknown constant yields a
        // "0x..." name, which ImageWriteParam rejects with IllegalArgumentException.
        param.setCompressionType(compressionName(compression));
        param.setCompressionQuality(quality);
      }
    }

    // Set tiling, if any.
    if (param.canWriteTiles() && fTileWidth > 0 && fTileHeight > 0) {
      param.setTilingMode(TIFFImageWriteParam.MODE_EXPLICIT);
      param.setTiling(fTileWidth, fTileHeight, 0, 0);
    } else {
      param.setTilingMode(TIFFImageWriteParam.MODE_DISABLED);
    }

    // BigTIFF output if requested: the TIFF writer served on the class path (jai-imageio) writes
    // classic TIFF only, so the request is reported and a classic TIFF is written.
    if (encodeBigTiff) {
      sLogger.warn("BigTIFF output is not available in the TIFF image writer in use; a classic TIFF is written");
    }

    return param;
  }

  private TIFFImageMetadata createMetadata(RenderedImage aRenderedImage, ImageWriter aImageWriter, ImageWriteParam aImageWriteParam) {
    ImageTypeSpecifier type_specifier = new ImageTypeSpecifier(aRenderedImage);
    TIFFImageMetadata metadata = (TIFFImageMetadata) aImageWriter.getDefaultImageMetadata(type_specifier, aImageWriteParam);
    return metadata;
  }

  /**
   * Adds geo reference information to the given metadata object.
   */
  private Vector<TIFFField> encodeGeoReference(RenderedImage aImage, ILcdBounds aRasterBounds, ILcdModelReference aModelReference, TIFFIFD aTIFFIFD_SFCT) throws IllegalArgumentException {
    Vector<TIFFField> fields = new Vector<TIFFField>();
    TLcdGeoTIFFModelReferenceEncoder reference_encoder = new TLcdGeoTIFFModelReferenceEncoder();
    // When a model reference encoder is set, only bounds go into the TIFF. Extra geo keys and the
    // point raster type key are then not written at all, and the reference is saved by that
    // encoder after the images.
    if (modelReferenceEncoder != null) {
      reference_encoder.encodeBounds(aModelReference, aImage, aRasterBounds, fields);
    } else {
      ArrayList<TLcdGeoTIFFField> geoKeys = new ArrayList<TLcdGeoTIFFField>();
      if (extraGeoKeys != null) {
        geoKeys.addAll(Arrays.asList(extraGeoKeys));
      }
      if (rasterTypeField != null) {
        geoKeys.add(rasterTypeField);
      }

      reference_encoder.encodeModelReference(aModelReference, fields, geoKeys);
      ILcdRectifiedProjection rectified_projection = null;

      // Tie points are written only for a grid reference with a rectified projection. Every other
      // reference gets a bounding box.
      if (aModelReference instanceof ILcdGridReference) {
        ILcdGridReference grid_reference = (ILcdGridReference) aModelReference;
        ILcdProjection projection = grid_reference.getProjection();
        if (projection instanceof ILcdRectifiedProjection) {
          rectified_projection = (ILcdRectifiedProjection) projection;
        }
      }

      if (rectified_projection != null) {
        reference_encoder.encodeTiePoints(aModelReference, rectified_projection, aImage, aRasterBounds, fields);
      } else {
        // Only encode a bounding box.
        reference_encoder.encodeBounds(aModelReference, aImage, aRasterBounds, fields);
      }
    }

    // Add new TIFF fields to the TIFF directory(metadata)
    for (int index = 0; index < fields.size(); index++) {
      aTIFFIFD_SFCT.addTIFFField(fields.elementAt(index));
    }

    return fields;
  }

  /**
   * Creates and returns the "subfile type" field. It indicates the type of data in a subfile.
   *
   * @param aType The subfile type, {@link TLcdGeoTIFFModelEncoder#SUBFILE_TYPE_FULL_IMAGE} for full resolution
   *              imagery, and {@link TLcdGeoTIFFModelEncoder#SUBFILE_TYPE_REDUCED_IMAGE} for reduced resolution
   *              imagery.
   * @return The TIFF SUBFILE_TYPE field.
   */
  private TIFFField createSubfileTypeField(long aType) {
    // Value 0 marks the full-resolution image and value 1 marks a reduced-resolution version of
    // it.
    return new TIFFField(BaselineTIFFTagSet.getInstance().getTag(NEW_SUBFILE_TYPE_TAG), TIFFTag.TIFF_LONG, 1, new long[]{aType});
  }

  /**
   * Add the given <code>TIFFField</code>s to the <code>TIFFIFD</code> of a <code>TLcdGeoTIFFMetadata</code>.
   */
  private void addExtraTiffFields(TLcdGeoTIFFField[] aExtraTIFFFields, TIFFIFD aTIFFIFD_SFCT) {
    if (aExtraTIFFFields == null) {
      return;
    }
    // Add new TIFF fields to the TIFF directory(metadata)
    for (TLcdGeoTIFFField extraTIFFField : aExtraTIFFFields) {
      aTIFFIFD_SFCT.addTIFFField(toTiffField(extraTIFFField));
    }
  }

  private void addTransparencyField(ColorModel aColorModel, TIFFIFD aTIFFIFD_SFCT) {
    if(!(aColorModel instanceof IndexColorModel)) {
      return;
    }
    int transparent_index = ((IndexColorModel)aColorModel).getTransparentPixel();
    // -1 means the palette has no transparent entry, so no nodata tag is written.
    if(transparent_index == -1) {
      return;
    }
    // The transparent palette index is written as decimal text, for example index 255 as "255".
    String[] forced_transparent_indices = new String[]{Integer.toString(transparent_index)};
    // GDAL no-data metadata tag
    aTIFFIFD_SFCT.addTIFFField(new TIFFField(new TIFFTag("GDALNoDataValue", 42113, 2), TIFFTag.TIFF_ASCII, forced_transparent_indices.length, forced_transparent_indices));
  }

  /**
   * Converts a <code>TLcdGeoTIFFField</code> to a <code>TIFFField</code>.
   *
   * @param aField A <code>TLcdGeoTIFFField</code>.
   */
  private TIFFField toTiffField(TLcdGeoTIFFField aField) {
    // TIFFTag takes a bit mask of allowed data types, so 1 << type admits exactly the field's own
    // type. For example, type 3 gives mask 8.
    return new TIFFField(
        new TIFFTag(null, aField.getTag(),
                    1 << aField.getType(), null),
        aField.getType(),
        aField.getCount(),
        aField.getData());
  }

  // Get compression string
  private static String compressionName(int aCompression) {
    switch (aCompression) {
      case COMPRESSION_NONE:
        return "Uncompressed";
      case COMPRESSION_GROUP3_1D:
        return "CCITT RLE";
      case COMPRESSION_GROUP3_2D:
        return "CCITT T.4";
      case COMPRESSION_GROUP4:
        return "CCITT T.6";
      case COMPRESSION_LZW:
        return "LZW";
      case COMPRESSION_JPEG_TTN2:
        return "JPEG";
      case COMPRESSION_PACKBITS:
        return "PackBits";
      case COMPRESSION_DEFLATE:
        return "Deflate";
    }
    // Unknown compression scheme
    return "0x" + Integer.toHexString(aCompression);
  }

  //
  // Progress notification
  //

  /**
   * A progress listener for writing scaled down images.
   */
  private static class ProgressListener implements IIOWriteProgressListener {

    private final ILcdStatusListener[] statusListeners;
    private final TLcdGeoTIFFModelEncoder encoder;
    private final String fMessage;
    private double progress;
    private int fImageIndex;
    private double[] imageWeights;

    /**
     * Initializes a new <code>TLcdGeoTIFFModelEncoder.ProgressListener</code> instance.
     *
     * @param aEncoder         The <code>ILcdStatusSource</code> encoder for which this
     *                         <code>ProgressListener</code> is constructed, used as source
     *                         in the <code>TLcdStatusEvent</code>s fired by this progress listener.
     * @param aMessage         The message by the fired <code>TLcdStatusEvent</code>s.
     * @param aStatusListeners An array of <code>ILcdStatusListener</code>s for which the <code>ProgressListener</code> instance
     *                         fires progress events.
     * @param aImageCount      The number of images involved in this <code>ProgressListener</code> event.
     */
    public ProgressListener(TLcdGeoTIFFModelEncoder aEncoder, String aMessage, ILcdStatusListener[] aStatusListeners, int aImageCount) {
      encoder = aEncoder;
      fMessage = aMessage;
      statusListeners = aStatusListeners;

      // Calculate image weights:
      imageWeights = new double[aImageCount];
      int[] weights = new int[aImageCount];
      // Each image weighs four times the one after it and the last weighs 1, so the larger earlier
      // levels count for more progress. For example, three images get weights 16, 4 and 1, total
      // 21, which gives fractions 0.762, 0.190 and 0.048. The factor is 4 whatever scaleFactor is,
      // and at least one image is required.
      weights[weights.length - 1] = 1;
      int total = 1;
      for (int i = weights.length - 2; i >= 0; i--) {
        weights[i] = weights[i + 1] * 4;
        total += weights[i];
      }

      for (int i = 0; i < weights.length; i++) {
        imageWeights[i] = (double) weights[i] / (double) total;
      }
      progress = 0.0;
    }

    @Override
    public void imageStarted(ImageWriter source, int imageIndex) {
      fireStatus(3, progress); // progress event
    }

    @Override
    public void imageProgress(ImageWriter source, float percentageDone) {
      if (Thread.currentThread().isInterrupted()) {
        // This asks the writer to stop the current image. writeImages then sees the interrupt
        // flag, which is still set, and skips the remaining levels.
        source.abort();
      }

      // percentageDone runs from 0 to 100 for the current image. For example, with three images,
      // halfway through the first image this reports 0.762 × 0.5 ≈ 0.381.
      fireStatus(3, progress + imageWeights[fImageIndex] * ((double) percentageDone / 100.0)); // progress event
    }

    @Override
    public void imageComplete(ImageWriter source) {
      progress += imageWeights[fImageIndex];
      fireStatus(3, progress); // progress event

      // The index only advances here, so it relies on images completing one after another. A new
      // listener is created for each export.
      ++fImageIndex;
    }

    @Override
    public void thumbnailStarted(ImageWriter source, int imageIndex, int thumbnailIndex) {
    }

    @Override
    public void thumbnailProgress(ImageWriter source, float percentageDone) {
    }

    @Override
    public void thumbnailComplete(ImageWriter source) {
    }

    @Override
    public void writeAborted(ImageWriter source) {
    }

    public void sequenceStarted() {
      fireStatus(1, 0.0); // started event
    }

    public void sequenceEnded() {
      fireStatus(2, 1.0); // finished event
    }

    private void fireStatus(int aID, double aProgress) {
      if (statusListeners.length > 0) {
        TLcdStatusEvent<TLcdGeoTIFFModelEncoder> event = new TLcdStatusEvent<TLcdGeoTIFFModelEncoder>(encoder, aID, fMessage, aProgress);
        for (ILcdStatusListener statusListener : statusListeners) {
          statusListener.statusChanged(event);
        }
      }
    }
  }
}
