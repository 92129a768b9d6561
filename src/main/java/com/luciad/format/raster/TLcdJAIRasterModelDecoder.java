package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.io.TLinImageStreamFactory;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.media.jai.ImageLayout;
import javax.media.jai.ImageMIPMap;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;

/**
 * <p>Model decoder for JAI rasters, based on {@link TLcdRaster}.</p>
 * <p>A *.jai file is a properties file. All keys start with the prefix
 * <code>TLcdJAIRasterModelDecoder.</code></p>
 * <p>
 * If <code>fileName</code> is specified without suffix, the referenced image is decoded
 * as a single rendered image. Otherwise a (possibly tiled) raster is decoded.
 * </p>
 * <p>The following properties can be specified :</p>
 * <dl>
 * <dt><code>sourceName</code></dt>
 * <dd>{@code String}</dd>
 * <dt><code>displayName</code></dt>
 * <dd>{@code String}</dd>
 * <dt><code>typeName</code></dt>
 * <dd>{@code String}</dd>
 * <dt><code>isElevation</code></dt>
 * <dd>{@code boolean} (if fileName not specified)</dd>
 * <dt><code>ulx</code></dt>
 * <dd>{@code double}</dd>
 * <dt><code>uly</code></dt>
 * <dd>{@code double}</dd>
 * <dt><code>rasterWidth</code></dt>
 * <dd>{@code double}</dd>
 * <dt><code>rasterHeight</code></dt>
 * <dd>{@code double}</dd>
 * <dt><code>defaultPixel</code></dt>
 * <dd>{@code int}, the index of a color in the color model</dd>
 * <dt><code>pixelDensity</code></dt>
 * <dd>{@code double} (or computed with tile pixel width and height)</dd>
 * <dt><code>rasterPixelWidth</code></dt>
 * <dd>{@code int}, used to compute the pixel density</dd>
 * <dt><code>rasterPixelHeight</code></dt>
 * <dd>{@code int}, used to compute the pixel density</dd>
 * <dt><code>tilePixelWidth</code></dt>
 * <dd>{@code int}, used to compute the pixel density</dd>
 * <dt><code>tilePixelHeight</code></dt>
 * <dd>{@code int}, used to compute the pixel density</dd>
 * <dt><code>tileWidth</code></dt>
 * <dd>{@code double}, in raster projection units (or computed with the raster extent)</dd>
 * <dt><code>tileHeight</code></dt>
 * <dd>{@code double}, in raster projection units (or computed with the raster extent)</dd>
 * <dt><code>noOfTileColumns</code></dt>
 * <dd>{@code int} (or <code>noTileColumns</code>), defaults to 1</dd>
 * <dt><code>noOfTileRows</code></dt>
 * <dd>{@code int} (or <code>noTileRows</code>), defaults to 1</dd>
 * <dt><code>directoryPath</code></dt>
 * <dd>{@code String}</dd>
 * <dt><code>fileName</code></dt>
 * <dd>{@code String}</dd>
 * <dt><code>forcedTransparentColorIndex</code></dt>
 * <dd>{@code int}</dd>
 * <dt><code>ILcdColorModelFactory.class</code></dt>
 * <dd>class name of an {@code ILcdColorModelFactory}</dd>
 * </dl>
 * <p>
 * To create multi level rasters, the following properties can be specified :</p>
 * <dl>
 * <dt><code>noLevels</code></dt>
 * <dd>{@code int}</dd>
 * <dt><code>levelScaleFactor</code></dt>
 * <dd>{@code double}</dd>
 * </dl>
 * <p>
 * Level properties use the suffix <code>.level</code>, tile properties use the suffix
 * <code>.i.j</code>, where i.j specify the 0-based row and column, such as 0.0, 0.1, 0.2, ...<br/>
 * Properties with a suffix are optional. For instance, for the tile suffix .2.3 of level 1,
 * <code>fileName</code> is first looked up as <code>fileName.1.2.3</code>, then
 * <code>fileName.2.3</code>, then <code>fileName.1</code>, and finally <code>fileName</code>.</p>
 */
public class TLcdJAIRasterModelDecoder implements ILcdModelDecoder {

  private static ILcdLogger sLogger;

  static {
    // The JAI tile cache is configured once per class load, before any image is created.
    TLcdJAITileCache.init(JAI.getDefaultInstance());
    sLogger = TLcdLoggerFactory.getLogger(TLcdJAIRasterModelDecoder.class.getName());
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The logger is static, so trace settings apply to every instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    // Although this is an instance method, it replaces the shared static logger and so affects all
    // instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // Images with larger tiles are reformatted to this tile size.
  private static final int JAI_TILE_WIDTH = 1024;
  private static final int JAI_TILE_HEIGHT = 1024;
  public static final String DEFAULT_DISPLAY_NAME = "JAI Raster";
  public static final String DEFAULT_EXTENSION = "jai";
  public static final String DEFAULT_JAI_OPERATOR = "stream";
  private static final String PREFIX = "TLcdJAIRasterModelDecoder.";
  private static final boolean DEBUG = false;
  private String jaiOperator = DEFAULT_JAI_OPERATOR;
  private ILcdInputStreamFactory imageInputStreamFactory = new TLcdInputStreamFactory();
  private int levelCount = 1;
  private double levelScaleFactor = 0.5;
  private Interpolation levelInterpolation = null;

  private String fSourceName;
  private String fDisplayName = DEFAULT_DISPLAY_NAME;
  private String fTypeName = DEFAULT_DISPLAY_NAME;

  private ILcdModelReference modelReference;
  private ILcdBounds modelBounds;
  private double fPixelDensity = 0.0D;
  private ColorModel fColorModel;
  private int fDefaultValue = 0;
  private int fForcedTransparentColorIndex = -1;

  /**
   * <p>Default constructor.</p>
   * <p>There will be only one raster level, with no scaling applied.</p>
   * <p>The JAI "stream" operator is used to create rendered images.</p>
   */
  public TLcdJAIRasterModelDecoder() {
    // One level, so the 0.5 scale and null interpolation are unused until more levels are
    // configured.
    this(1, 0.5, null);
  }

  /**
   * Creates a JAI raster model decoder with support for multi-level rasters.
   *
   * @param aLevelCount         The number of levels.
   * @param aLevelScaleFactor   The scale factor to apply to the next level.
   * @param aLevelInterpolation The interpolation to use to compute the next level.
   */
  public TLcdJAIRasterModelDecoder(int aLevelCount, double aLevelScaleFactor, Interpolation aLevelInterpolation) {
    levelCount = aLevelCount;
    levelScaleFactor = aLevelScaleFactor;
    levelInterpolation = aLevelInterpolation;
  }

  /**
   * Sets the source name of the created model.
   * This property can be overridden in the .jai file.
   *
   * @param aSourceName the source name of the created model.
   */
  public void setSourceName(String aSourceName) {
    fSourceName = aSourceName;
  }

  /**
   * Returns the source name of the created model.
   *
   * @return source name of the created model.
   */
  public String getSourceName() {
    return fSourceName;
  }

  /**
   * Sets the display name of the model.
   * This property can be overridden in the .jai file.
   *
   * @param aDisplayName (default = DEFAULT_DISPLAY_NAME)
   */
  public void setDisplayName(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  /**
   * Returns the display name of this decoder, which is the type name.
   *
   * @return the type name
   */
  @Override
  public String getDisplayName() {
    // Returns the type name, not fDisplayName.
    return fTypeName;
  }

  /**
   * Sets the type name of the model.
   * This property can be overridden in the .jai file.
   *
   * @param aTypeName the display name of the model (default = DEFAULT_DISPLAY_NAME)
   */
  public void setTypeName(String aTypeName) {
    fTypeName = aTypeName;
  }

  /**
   * Gets the type name of the model.
   *
   * @return the type name.
   */
  public String getTypeName() {
    return fTypeName;
  }

  /**
   * <p>Sets the JAI operator to use when creating the renderedImage, for example "stream".</p>
   * <p>With the "stream" operator, a seekable stream is passed to JAI, otherwise the file name.</p>
   *
   * @param aJAIOperator The operation name for the JAI layer.
   */
  public void setJAIOperator(String aJAIOperator) {
    jaiOperator = aJAIOperator;
  }

  /**
   * Returns the JAI operator name.
   *
   * @return operation name
   */
  public String getJAIOperator() {
    return jaiOperator;
  }

  /**
   * Sets the input stream factory used to open the image input stream.
   *
   * @param aImageInputStreamFactory the input stream factory (default: TLcdInputStreamFactory)
   */
  public void setImageInputStreamFactory(ILcdInputStreamFactory aImageInputStreamFactory) {
    imageInputStreamFactory = aImageInputStreamFactory;
  }

  /**
   * Returns the input stream factory.
   *
   * @return the input stream factory
   */
  public ILcdInputStreamFactory getImageInputStreamFactory() {
    return imageInputStreamFactory;
  }

  /**
   * Sets the number of levels.
   * This property can be overridden in the .jai file with "noLevels".
   *
   * @param aLevelCount the number of levels
   */
  public void setLevelCount(int aLevelCount) {
    levelCount = aLevelCount;
  }

  /**
   * Returns the number of levels
   *
   * @return the number of levels
   */
  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Sets the scale factor to apply for each level.
   *
   * @param aLevelScaleFactor the scale factor to apply for each level
   */
  public void setLevelScaleFactor(double aLevelScaleFactor) {
    levelScaleFactor = aLevelScaleFactor;
  }

  /**
   * Returns the scale factor to apply for each level
   *
   * @return the scale factor to apply for each level
   */
  public double getLevelScaleFactor() {
    return levelScaleFactor;
  }

  /**
   * Sets the interpolation to use for computing the next level.
   *
   * @param aLevelInterpolation the interpolation to use for computing the next level
   */
  public void setLevelInterpolation(Interpolation aLevelInterpolation) {
    levelInterpolation = aLevelInterpolation;
  }

  /**
   * Returns the interpolation to use for computing the next level
   *
   * @return the interpolation to use for computing the next level
   */
  public Interpolation getLevelInterpolation() {
    return levelInterpolation;
  }

  /**
   * Sets the model reference.
   * When set, it is used instead of the model reference described in the .jai file.
   *
   * @param aModelReference the model reference
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  /**
   * Returns the model reference
   *
   * @return the model reference
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Sets the model bounds.
   * When set, they are used instead of the bounds described in the .jai file.
   *
   * @param aModelBounds the model bounds ("ulx", "uly", "rasterWidth" and "rasterHeight")
   */
  public void setModelBounds(ILcdBounds aModelBounds) {
    modelBounds = aModelBounds;
  }

  /**
   * Returns the model bounds.
   *
   * @return the model bounds
   */
  public ILcdBounds getModelBounds() {
    return modelBounds;
  }

  /**
   * Sets the pixel density.
   * When positive, it is used instead of the pixel density in the .jai file,
   * which is given by "pixelDensity",
   * or computed using "rasterPixelWidth / rasterWidth * rasterPixelHeight / rasterHeight"
   * or using "tileWidth", "tileHeight", "tilePixelWidth" and "tilePixelHeight"
   *
   * @param aPixelDensity the pixel density
   */
  public void setPixelDensity(double aPixelDensity) {
    fPixelDensity = aPixelDensity;
  }

  /**
   * Returns the pixel density.
   *
   * @return the pixel density
   */
  public double getPixelDensity() {
    return fPixelDensity;
  }

  /**
   * Sets the default color model
   * This property can be overridden in the .jai file.
   *
   * @param aColorModel the default color model
   */
  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  /**
   * Returns the default color model
   *
   * @return the default color model
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Sets the default value.
   * This property can be overridden in the .jai file with "defaultPixel"
   *
   * @param aDefaultValue the default value
   */
  public void setDefaultValue(int aDefaultValue) {
    fDefaultValue = aDefaultValue;
  }

  /**
   * Returns the default value.
   *
   * @return the default value.
   */
  public int getDefaultValue() {
    return fDefaultValue;
  }

  /**
   * Sets the forced transparent color index
   * This property can be overridden in the .jai file.
   *
   * @param aForcedTransparentColorIndex the forced transparent color index
   */
  public void setForcedTransparentColorIndex(int aForcedTransparentColorIndex) {
    fForcedTransparentColorIndex = aForcedTransparentColorIndex;
  }

  /**
   * Returns the forced transparent color index
   *
   * @return the forced transparent color index
   */
  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // The match has no dot, so any name ending in "jai" in any case is accepted.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, "jai");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    Properties props = new Properties();
    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName(aSourceName);
    InputStream in = io_util.retrieveInputStream();
    // load uses the ISO 8859-1 properties syntax. If load throws, the stream is not closed.
    props.load(in);
    in.close();

    // The actual source path overrides any sourceName in the file. Per the loading code, all keys
    // carry the class prefix.
    props.put("TLcdJAIRasterModelDecoder.sourceName", aSourceName);

    try {
      String path = TLcdIOUtil.getDirectoryPath(aSourceName);
      ILcdModel model = decodeProperties(path, props);
      return performance_logger.finish(model);
    } catch (IllegalArgumentException ex) {
      // Argument errors from property decoding surface to decode callers as IOException, with the
      // original exception kept as the cause.
      throw (IOException) new IOException(ex.getMessage()).initCause(ex);
    }
  }

  /**
   * Decodes the JAI raster described with the given properties.
   *
   * @param aDirectoryPath the directory of the JAI raster
   * @param aProperties    the properties describing the JAI raster
   *
   * @return a model containing the JAI raster
   * @throws IllegalArgumentException if the properties are missing or incorrect, or the image cannot be read.
   */
  public ILcdModel decodeProperties(String aDirectoryPath, Properties aProperties) throws IOException {
    String directory_path_key = PREFIX + "directoryPath";
    // A directoryPath already present in the properties takes precedence. The value is
    // concatenated directly before file names, so it must end with a separator.
    if (aProperties.get(directory_path_key) == null) {
      aProperties.put(directory_path_key, aDirectoryPath);
    }
    return createModelFromProperties(aProperties);
  }

  /**
   * Decodes the {@link RenderedImage}.
   *
   * @param aRenderedImage the image
   *
   * @return a model containing the JAI raster
   * @throws IllegalArgumentException if the raster properties are missing or incorrect
   */
  public ILcdModel decodeRenderedImage(RenderedImage aRenderedImage) throws IOException {
    // Uses empty properties, so bounds must come from setModelBounds and the reference from
    // setModelReference. Otherwise createBounds or the reference factory fails.
    return createModelFromRenderedImage(new Properties(), aRenderedImage);
  }

  private ILcdModel createModelFromProperties(Properties aProperties) throws IllegalArgumentException {
    try {
      String file_name = aProperties.getProperty(PREFIX + "fileName");
      // A top-level fileName switches to single-image mode. All tiling and level keys are then
      // handled by createModelFromRenderedImage.
      if (file_name != null) {
        return createModelFromRenderedImage(
            aProperties,
            loadRenderedImage(aProperties, PREFIX, (String) null, (String) null)
        );
      }

      String display_name = aProperties.getProperty(PREFIX + "displayName", fDisplayName);
      String source_name = aProperties.getProperty(PREFIX + "sourceName", fSourceName);
      String type_name = aProperties.getProperty(PREFIX + "typeName", fTypeName);
      boolean is_elevation = Boolean.parseBoolean(aProperties.getProperty(PREFIX + "isElevation"));

      ILcdModelReference model_reference =
          modelReference != null ? modelReference : TLcdModelReferenceFactory.createModelReference(PREFIX, aProperties);
      ColorModel default_color_model = createColorModel(aProperties, PREFIX, (String) null, (String) null, fColorModel);

      // The default is 0, not levelCount, so without "noLevels" a single-level raster is read with
      // no level suffix. An explicit 1 reads ".0"-suffixed properties instead.
      int no_levels = getIntProperty(aProperties, PREFIX, "noLevels", null, null, 0);

      TLinImageAdapterBuilder imageBuilder = TLinImageAdapterBuilder.newBuilder(model_reference);

      ILcdModelDescriptor model_descriptor;
      if (no_levels <= 1) {
        // A null suffix means only unsuffixed keys are consulted.
        Object raster = createRaster(aProperties, PREFIX, (no_levels == 0 ? null : ".0"), model_reference, default_color_model);
        model_descriptor = new TLcdJAIModelDescriptor(source_name, display_name, type_name, is_elevation);
        imageBuilder.raster((ILcdRaster) raster);
      } else {
        ILcd2DEditableBounds bounds = null;
        ILcdRaster[] rasters = new ILcdRaster[no_levels];

        for (int level = 0; level < no_levels; level++) {
          rasters[level] = createRaster(
              aProperties,
              PREFIX,
              "." + level,
              model_reference,
              default_color_model
          );
          // Model bounds are the union of all level bounds. The first level's bounds are cloned so
          // that the union does not modify that raster.
          if (bounds == null) {
            bounds = rasters[level].getBounds().cloneAs2DEditableBounds();
          } else {
            bounds.setTo2DUnion(rasters[level].getBounds());
          }
        }
        model_descriptor = new TLcdMultilevelJAIModelDescriptor(source_name, display_name, type_name, is_elevation);
        Object raster = new TLcdMultilevelRaster(bounds, rasters);
        imageBuilder.multiLevelRaster((ILcdMultilevelRaster) raster);
      }

      TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
      model.setModelReference(model_reference);
      model.setModelDescriptor(model_descriptor);
      // The single element is indexed by its bounds in this model.
      model.addElement(imageBuilder.build(), 2);
      return model;
    } catch (ClassNotFoundException ex) {
      sLogger.error("ClassNotFoundException for [" + propertyKey + "]", this, ex);
      throw new IllegalArgumentException("Incorrect property [" + propertyKey + "]", ex);
    } catch (InstantiationException ex) {
      sLogger.error("InstantiationException for [" + propertyKey + "]", this, ex);
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", ex);
    } catch (IllegalAccessException ex) {
      sLogger.error("IllegalAccessException", this, ex);
      throw new IllegalArgumentException(ex.getMessage(), ex);
    } catch (NumberFormatException ex) {
      sLogger.error("NumberFormatException on [" + propertyKey + "]", this, ex);
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", ex);
    } catch (IOException ex) {
      sLogger.error("IOException (" + ex.getMessage() + ")", this, ex);
      throw new IllegalArgumentException(ex.getMessage(), ex);
    }
  }

  private ILcdModel createModelFromRenderedImage(Properties aProperties, RenderedImage aRenderedImage) throws IllegalArgumentException {
    try {
      String display_name = aProperties.getProperty(PREFIX + "displayName", fDisplayName);
      String source_name = aProperties.getProperty(PREFIX + "sourceName", fSourceName);
      String type_name = aProperties.getProperty(PREFIX + "typeName", fTypeName);

      ILcdModelReference model_reference =
          modelReference != null ? modelReference : TLcdModelReferenceFactory.createModelReference(PREFIX, aProperties);
      ILcdBounds bounds = modelBounds != null ? modelBounds : createBounds(aProperties, PREFIX, null, model_reference);
      ColorModel color_model = createColorModel(aProperties, PREFIX, (String) null, (String) null, fColorModel);

      // Here the decoder's levelCount is the default. With a value of 1, level properties are
      // looked up with suffix ".0".
      int no_levels = getIntProperty(aProperties, PREFIX, "noLevels", null, null, levelCount);

      TLinImageAdapterBuilder imageBuilder = TLinImageAdapterBuilder.newBuilder(model_reference);

      ILcdModelDescriptor model_descriptor;
      if (no_levels <= 1) {
        Object raster = createSingleTileRaster(aProperties, PREFIX, (no_levels == 0 ? null : ".0"), aRenderedImage, color_model, bounds);
        model_descriptor = new TLcdJAIModelDescriptor(source_name, display_name, type_name);
        imageBuilder.raster((ILcdRaster) raster);
      } else {
        double level_scale_factor = getDoubleProperty(aProperties, PREFIX, "levelScaleFactor", null, null, levelScaleFactor);
        // Each level is scaled by the factor relative to the previous one. With 0.5, level 2 is a
        // quarter of the original size. A null interpolation leaves the choice to JAI.
        ImageMIPMap image_mip_map = new ImageMIPMap(
            aRenderedImage,
            AffineTransform.getScaleInstance(
                level_scale_factor,
                level_scale_factor
            ),
            levelInterpolation
        );

        ILcdRaster[] rasters = new ILcdRaster[no_levels];
        for (int level = 0; level < no_levels; level++) {
          RenderedImage rendered_image = image_mip_map.getImage(level);
          ILcdRaster iLcdRaster = createSingleTileRaster(aProperties, PREFIX, "." + level, rendered_image, color_model, bounds);

          // ImageMIPMap level 0 is the full-resolution image, and each higher level is scaled down
          // further. Filling the array from the end stores the coarsest level first. With 3
          // levels, level 0 goes to index 2 and level 2 goes to index 0.
          rasters[no_levels - level - 1] = iLcdRaster;
        }
        model_descriptor = new TLcdMultilevelJAIModelDescriptor(source_name, display_name, type_name);
        TLcdMultilevelRaster multiLevelRaster = new TLcdMultilevelRaster(bounds, rasters);
        imageBuilder.multiLevelRaster(multiLevelRaster);
      }

      TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
      model.setModelReference(model_reference);
      model.setModelDescriptor(model_descriptor);
      model.addElement(imageBuilder.build(), 2);
      return model;
    } catch (ClassNotFoundException ex) {
      sLogger.error("ClassNotFoundException for [" + propertyKey + "]", this, ex);
      throw new IllegalArgumentException("Incorrect property [" + propertyKey + "]", ex);
    } catch (InstantiationException ex) {
      sLogger.error("InstantiationException for [" + propertyKey + "]", this, ex);
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", ex);
    } catch (IllegalAccessException ex) {
      sLogger.error("IllegalAccessException", this, ex);
      throw new IllegalArgumentException(ex.getMessage(), ex);
    } catch (NumberFormatException ex) {
      sLogger.error("NumberFormatException on [" + propertyKey + "]", this, ex);
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", ex);
    }
  }

  private ILcdRaster createRaster(Properties aProperties,
                                  String aPrefix,
                                  String aSuffix,
                                  ILcdModelReference aModelReference,
                                  ColorModel aDefaultColorModel) throws ClassNotFoundException,
                                                                        InstantiationException,
                                                                        IllegalAccessException,
                                                                        NumberFormatException,
                                                                        IOException {
    // Bounds set on the decoder replace the per-level bounds, so every level then shares them.
    ILcdBounds bounds = modelBounds != null ? modelBounds : createBounds(aProperties, aPrefix, aSuffix, aModelReference);
    int default_pixel = getIntProperty(aProperties, aPrefix, "defaultPixel", aSuffix, null, fDefaultValue);
    // Both spellings are supported. "noTileColumns" wins, and 0 (absent) falls back to
    // "noOfTileColumns" with a default of 1. An explicit 0 under both keys leads to a division by
    // zero in the tile width default.
    int no_tile_columns = getIntProperty(aProperties, aPrefix, "noTileColumns", aSuffix, null, 0);
    int no_tile_rows = getIntProperty(aProperties, aPrefix, "noTileRows", aSuffix, null, 0);
    if (no_tile_columns == 0) {
      no_tile_columns = getIntProperty(aProperties, aPrefix, "noOfTileColumns", aSuffix, null, 1);
    }
    if (no_tile_rows == 0) {
      no_tile_rows = getIntProperty(aProperties, aPrefix, "noOfTileRows", aSuffix, null, 1);
    }
    // The default tile size splits the raster bounds evenly. Width 100 with 4 columns gives 25.
    double tile_width = getDoubleProperty(aProperties, aPrefix, "tileWidth", aSuffix, null, bounds.getWidth() / no_tile_columns);
    double tile_height = getDoubleProperty(aProperties, aPrefix, "tileHeight", aSuffix, null, bounds.getHeight() / no_tile_rows);
    double pixel_density = computePixelDensity(
        aProperties,
        aPrefix,
        aSuffix,
        tile_width,
        tile_height,
        fPixelDensity,
        bounds
    );
    ColorModel color_model = createColorModel(aProperties, aPrefix, aSuffix, (String) null, aDefaultColorModel);
    ILcdTile[][] tiles = new ILcdTile[no_tile_rows][no_tile_columns];

    // Tile suffixes are ".row.column", 0-based. The grid is indexed [row][column].
    for (int tile_column = 0; tile_column < no_tile_columns; tile_column++) {
      for (int tile_row = 0; tile_row < no_tile_rows; tile_row++) {
        tiles[tile_row][tile_column] = createTile(
            aProperties,
            aPrefix,
            "." + tile_row + "." + tile_column,
            aSuffix,
            default_pixel,
            color_model
        );
      }
    }
    return new TLcdRaster(bounds, tile_width, tile_height, tiles, pixel_density, default_pixel, color_model);
  }

  private ILcdRaster createSingleTileRaster(Properties aProperties,
                                            String aPrefix,
                                            String aSuffix,
                                            RenderedImage aRenderedImage,
                                            ColorModel aColorModel,
                                            ILcdBounds aBounds) throws NumberFormatException {
    int default_pixel = getIntProperty(aProperties, aPrefix, "defaultPixel", aSuffix, null, fDefaultValue);
    int transparent_index = getIntProperty(aProperties, aPrefix, "forcedTransparentColorIndex", aSuffix, null, fForcedTransparentColorIndex);

    TLcdRenderedImageTile tile = createRenderedImageTile(
        aRenderedImage,
        aColorModel,
        transparent_index
    );
    // When no forced transparent index is configured, the tile may pick one itself. In that case
    // the default pixel becomes that index, so areas outside the image render as transparent.
    if (transparent_index < 0) {
      transparent_index = tile.findSuitableTransparentColorIndex();
      if (transparent_index >= 0) {
        tile.setForcedTransparentColorIndex(transparent_index);
        default_pixel = transparent_index;
      }
    }

    return new TLcdSingleTileRaster(aBounds, tile, default_pixel, aColorModel);
  }

  private ILcdTile createTile(Properties aProperties,
                              String aPrefix,
                              String aSuffix1,
                              String aSuffix2,
                              int aDefaultPixel,
                              ColorModel aDefaultColorModel) throws ClassNotFoundException,
                                                                    IllegalAccessException,
                                                                    InstantiationException,
                                                                    IOException {
    RenderedImage rendered_image = loadRenderedImage(aProperties, aPrefix, aSuffix1, aSuffix2);
    if (rendered_image == null) {
      // A tile without a fileName at any suffix level becomes an empty tile filled with the
      // default pixel. This lets sparse tile grids omit entries.
      return new TLinEmptyTile(32, aDefaultPixel);
    }
    // This uses PREFIX rather than aPrefix, so the color model factory key always uses the class
    // prefix. The suffix combines the tile suffix with the level suffix, for example ".0.1.2".
    ColorModel color_model = createColorModel(aProperties, PREFIX, aSuffix1, aSuffix2, aDefaultColorModel);
    int transparent_index = getIntProperty(aProperties, aPrefix, "forcedTransparentColorIndex", aSuffix1, aSuffix2, fForcedTransparentColorIndex);
    return createRenderedImageTile(
        rendered_image,
        color_model,
        transparent_index
    );
  }

  /**
   * A negative index means no forced transparency is set on the tile.
   */
  private TLcdRenderedImageTile createRenderedImageTile(RenderedImage aRenderedImage, ColorModel aColorModel, int aForcedTransparentIndex) {
    TLcdRenderedImageTile tile = new TLcdRenderedImageTile(aRenderedImage, aColorModel);
    int transparent_index = aForcedTransparentIndex;
    if (transparent_index >= 0) {
      tile.setForcedTransparentColorIndex(transparent_index);
    }
    return tile;
  }

  private RenderedImage loadRenderedImage(Properties aProperties,
                                          String aPrefix,
                                          String aSuffix1,
                                          String aSuffix2) throws IOException {
    String directory_path = getPropertyValue(aProperties, aPrefix, "directoryPath", aSuffix1, aSuffix2);
    String filename = getPropertyValue(aProperties, aPrefix, "fileName", aSuffix1, aSuffix2);
    if (filename == null) {
      return null;
    }
    if (directory_path != null) {
      // Plain string concatenation with no separator is inserted.
      filename = directory_path + filename;
    }
    return decodeRenderedImage(filename);
  }

  RenderedImage decodeRenderedImage(String aFileName) throws IOException {
    RenderedImage rendered_image = null;
    try {
      if (TLcdStringUtil.endsWithIgnoreCase(aFileName, ".bmp") || TLcdStringUtil.endsWithIgnoreCase(
          aFileName,
          ".jpg"
      )) {
        // BMP and JPEG files are wrapped lazily, so no stream is opened until the image is first
        // used. Other formats are opened immediately.
        rendered_image = new TLcdLazyRenderedImage(jaiOperator, imageInputStreamFactory, aFileName);
      } else {
        rendered_image = JAI.create(
            jaiOperator,
            jaiOperator.equals(DEFAULT_JAI_OPERATOR) ?
            (Object) TLinImageStreamFactory.createSeekableStream(
                imageInputStreamFactory.createInputStream(aFileName)
            )
                                                     : (Object) aFileName
        );
      }
    } catch (RuntimeException e) {
      throw new IOException("Could not create JAI operation", e);
    }

    // Both tile dimensions must exceed 1024 before the image is retiled. An image with 2048x512
    // tiles is kept as is. The "format" operation keeps the source data type and changes only the
    // tile layout through the ImageLayout hint.
    if (rendered_image.getTileWidth() > JAI_TILE_WIDTH && rendered_image.getTileHeight() > JAI_TILE_HEIGHT) {
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(rendered_image);
      pb.add(rendered_image.getSampleModel().getDataType());
      ImageLayout layout = new ImageLayout(rendered_image);
      layout.setTileWidth(JAI_TILE_WIDTH);
      layout.setTileHeight(JAI_TILE_HEIGHT);
      RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
      rendered_image = JAI.create("format", pb, hints);
    }

    return rendered_image;
  }

  // The last property key that was looked up, used in error messages.
  private String propertyKey;

  private ColorModel createColorModel(Properties aProperties,
                                      String aPrefix,
                                      String aSuffix1,
                                      String aSuffix2,
                                      ColorModel aDefaultColorModel) throws InstantiationException,
                                                                            IllegalAccessException,
                                                                            ClassNotFoundException {
    String suffix = (aSuffix1 != null ? aSuffix1 : "") +
                    (aSuffix2 != null ? aSuffix2 : "");
    // propertyKey is set before the class lookup so that a ClassNotFoundException or
    // InstantiationException reports this key.
    propertyKey = aPrefix + "ILcdColorModelFactory.class" + suffix;
    String color_model_factory_string = aProperties.getProperty(propertyKey);
    if (color_model_factory_string == null) {
      return aDefaultColorModel;
    }
    Class<? extends ILcdColorModelFactory> color_model_factory_class =
        Class.forName(color_model_factory_string, false, TLcdJAIRasterModelDecoder.class.getClassLoader())
             .asSubclass(ILcdColorModelFactory.class);
    ILcdColorModelFactory color_model_factory = color_model_factory_class.newInstance();
    // The factory receives the same prefix and combined suffix, so it can read its own per-tile or
    // per-level properties.
    color_model_factory.loadProperties(aProperties, aPrefix, suffix);
    return color_model_factory.createColorModel();
  }

  private ILcdBounds createBounds(Properties aProperties, String aPrefix, String aSuffix, ILcdModelReference aModelReference) {
    double ulx = getRequiredDoubleProperty(aProperties, aPrefix, "ulx", aSuffix, (String) null);
    double uly = getRequiredDoubleProperty(aProperties, aPrefix, "uly", aSuffix, (String) null);
    double width = getRequiredDoubleProperty(aProperties, aPrefix, "rasterWidth", aSuffix, (String) null);
    double height = getRequiredDoubleProperty(aProperties, aPrefix, "rasterHeight", aSuffix, (String) null);

    // The existence checks above only cover missing keys. Zero or negative extents are rejected
    // here.
    if (width <= 0 || height <= 0) {
      throw new IllegalArgumentException("Missing bounds properties");
    }
    // The bounds are built from a model point's bounds so they have the right type for the
    // reference. uly is the top edge, so the origin is uly - height. For example, uly 50 and
    // height 10 give a y range of 40 to 50.
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    bounds.move2D(ulx, uly - height);
    bounds.setWidth(width);
    bounds.setHeight(height);
    return bounds;
  }

  private double computePixelDensity(Properties aProperties,
                                     String aPrefix,
                                     String aSuffix,
                                     double aTileWidth,
                                     double aTileHeight,
                                     double aDefaultPixelDensity,
                                     ILcdBounds aBounds) {
    // A positive density set on the decoder overrides everything in the properties.
    if (aDefaultPixelDensity > 0.0) {
      return aDefaultPixelDensity;
    }
    double pixel_density = 0.0;
    int tile_pixel_width = getIntProperty(aProperties, aPrefix, "tilePixelWidth", aSuffix, null, 0);
    int tile_pixel_height = getIntProperty(aProperties, aPrefix, "tilePixelHeight", aSuffix, null, 0);
    // Tile pixel sizes take priority, then an explicit pixelDensity, then raster pixel sizes over
    // the full bounds.
    if (tile_pixel_width > 0 && tile_pixel_height > 0) {
      // Density is pixels per unit area. 256x256 pixels over a 2x2 tile gives 128 * 128 = 16384.
      pixel_density = tile_pixel_width / aTileWidth * tile_pixel_height / aTileHeight;
    } else {

      String pixel_density_string = getPropertyValue(aProperties, aPrefix, "pixelDensity", aSuffix, null);
      if (pixel_density_string != null) {
        pixel_density = Double.parseDouble(pixel_density_string);
      } else {

        int raster_pixel_width = getIntProperty(aProperties, aPrefix, "rasterPixelWidth", aSuffix, null, 0);
        int raster_pixel_height = getIntProperty(aProperties, aPrefix, "rasterPixelHeight", aSuffix, null, 0);

        if (raster_pixel_width > 0 && raster_pixel_height > 0) {
          pixel_density = raster_pixel_width / aBounds.getWidth() * raster_pixel_height / aBounds.getHeight();
        }
      }
    }
    // Reached when no source yielded a positive density, including an explicit pixelDensity of 0
    // or less.
    if (pixel_density <= 0.0) {
      throw new IllegalArgumentException("Missing property [" + aPrefix + "pixelDensity]");
    }
    return pixel_density;
  }

  private int getIntProperty(Properties aProperties,
                             String aPrefix,
                             String aPropertyName,
                             String aSuffix1,
                             String aSuffix2,
                             int aDefault) {
    String value_string = getPropertyValue(aProperties, aPrefix, aPropertyName, aSuffix1, aSuffix2);
    return value_string != null ? parseIntValue(value_string) : aDefault;
  }

  private double getRequiredDoubleProperty(Properties aProperties,
                                           String aPrefix,
                                           String aPropertyName,
                                           String aSuffix1,
                                           String aSuffix2) {
    String value_string = getPropertyValue(aProperties, aPrefix, aPropertyName, aSuffix1, aSuffix2);
    if (value_string == null) {
      throw new IllegalArgumentException("Missing property [" + aPropertyName + "]");
    }
    return Double.parseDouble(value_string);
  }

  private double getDoubleProperty(Properties aProperties,
                                   String aPrefix,
                                   String aPropertyName,
                                   String aSuffix1,
                                   String aSuffix2,
                                   double aDefault) {
    String value_string = getPropertyValue(aProperties, aPrefix, aPropertyName, aSuffix1, aSuffix2);
    return value_string != null ? Double.parseDouble(value_string) : aDefault;
  }

  /**
   * Lookup order is prefix+name+suffix1+suffix2, then +suffix2, then +suffix1, then the bare name.
   * For a tile suffix1 ".2.3" and level suffix2 ".1" that is "fileName.2.3.1", "fileName.1",
   * "fileName.2.3", then "fileName". Each probe overwrites propertyKey, so after a miss it holds
   * the bare key.
   */
  private String getPropertyValue(Properties aProperties, String aPrefix, String aPropertyName, String aSuffix1, String aSuffix2) {
    String property_value;
    if (aSuffix1 != null && aSuffix2 != null) {
      propertyKey = aPrefix + aPropertyName + aSuffix1 + aSuffix2;
      property_value = aProperties.getProperty(propertyKey);
      if (property_value != null) {
        return property_value;
      }
    }
    if (aSuffix2 != null) {
      propertyKey = aPrefix + aPropertyName + aSuffix2;
      property_value = aProperties.getProperty(propertyKey);
      if (property_value != null) {
        return property_value;
      }
    }
    if (aSuffix1 != null) {
      propertyKey = aPrefix + aPropertyName + aSuffix1;
      property_value = aProperties.getProperty(propertyKey);
      if (property_value != null) {
        return property_value;
      }
    }
    propertyKey = aPrefix + aPropertyName;
    return aProperties.getProperty(propertyKey);
  }

  private static int parseIntValue(String aString) {
    // Values starting with "0x" are parsed as hex through a long and then narrowed, so
    // "0xFFFFFFFF" gives -1 instead of overflowing Integer.parseInt. An uppercase "0X" prefix or a
    // leading minus sign on a hex value is not recognised and falls through to Integer.parseInt.
    return aString.startsWith("0x") ? (int) Long.parseLong(aString.substring(2), 16) : Integer.parseInt(aString);
  }
}
