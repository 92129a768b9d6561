package com.luciad.format.raster;

import com.luciad.internal.decoder.BoundsCalculator;
import com.luciad.internal.format.raster.EmptyTile;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageBuilder;
import com.luciad.internal.io.StreamAdapters;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ResourceLocator;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.AbstractModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelMetadata;
import com.luciad.reference.ModelReferenceIo;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.StringCase;
import com.luciad.util.service.DecoderRegistration;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.function.Function;

import javax.media.jai.ImageLayout;
import javax.media.jai.ImageMIPMap;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;

/**
 * Decoder for the "JAI" raster model definition format.
 * When passing the source name of a ".jai" properties file to an instance of this class,
 * a raster model will be created based on the properties in that file.
 *
 * <p>
 * All property keys start with "TLcdJAIRasterModelDecoder.". The properties file has the following content:
 * </p>
 * <dl>
 * <dt>displayName</dt>
 * <dd>the display name of the raster</dd>
 * <dt>sourceName</dt>
 * <dd>the source name of the raster</dd>
 * <dt>typeName</dt>
 * <dd>the type name of the raster</dd>
 * <dt>ulx</dt>
 * <dd>the "x" coordinate of the upper-left corner of the raster</dd>
 * <dt>uly</dt>
 * <dd>the "y" coordinate of the upper-left corner of the raster</dd>
 * <dt>rasterWidth</dt>
 * <dd>the width of the raster grid</dd>
 * <dt>rasterHeight</dt>
 * <dd>the height of the raster grid</dd>
 * <dt>noLevels</dt>
 * <dd>the number of levels</dd>
 * <dt>defaultPixel</dt>
 * <dd>the default pixel value of this image or this level, defaults to the default pixel value of the whole raster</dd>
 * </dl>
 * <p>
 * For each level, one set of entries with a ".n" suffix is present (starting at 0):
 * </p>
 * <dl>
 * <dt>pixelDensity.n</dt>
 * <dd>the pixel density of this raster</dd>
 * <dt>ILcdColorModelFactory.class.n</dt>
 * <dd>the color model factory (see {@link ColorModelFactory}). <b>(optional)</b></dd>
 * <dt>noOfTileColumns.n</dt>
 * <dd>number of tile columns</dd>
 * <dt>noOfTileRows.n</dt>
 * <dd>number of tile rows</dd>
 * </dl>
 * <p>
 * For each tile in each level, one set of entries with a ".row.column" suffix, followed by the level suffix,
 * is used (starting at 0):
 * </p>
 * <dl>
 * <dt>directoryPath.y.x.n</dt>
 * <dd>the directory path of the tile</dd>
 * <dt>fileName.y.x.n</dt>
 * <dd>the name of the image file (without directory path). <b>(optional)</b></dd>
 * </dl>
 * <p>
 * Properties with a level or tile suffix override similar properties without that suffix.
 * </p>
 * <p>
 * ColorModel factories are instantiated, initialized and queried for every level and tile.
 * As a consequence, color factories for different levels and tiles should not depend on
 * static data.
 * </p>
 */
@DecoderRegistration(service = ILcdModelDecoder.class,
                     priority = 20000)
public class TLcdJAIRasterModelDecoder implements ILcdModelDecoder {

  /**
   * Images whose tiles exceed both of these limits are re-tiled to this size in
   * decodeRenderedImage.
   */
  private static final int maxTileWidth = 1024;
  private static final int maxTileHeight = 1024;

  public static final String DEFAULT_DISPLAY_NAME = "JAI Raster";     // NOI18N
  public static final String DEFAULT_EXTENSION = "jai";               // NOI18N
  public static final String DEFAULT_JAI_OPERATOR = "stream";

  /*
   * Prefix for properties in the properties file for this decoder.
   */
  private static final String propertyPrefix = "TLcdJAIRasterModelDecoder."; // NOI18N

  /**
   * Enables or disables trace logging for this class.
   * @param b if true trace logging is enabled
   */
  public static void setClassTraceOn(boolean b) {
    sLogger = LogConfig.applyTrace(sLogger, b);
  }

  /**
   * The logger is static, so setTraceOn on one instance changes tracing for all instances.
   */
  private static Logger sLogger;

  /**
   * Enables or disables trace logging for this instance.
   * @param b if true trace logging is enabled
   */
  public void setTraceOn(boolean b) {
    sLogger = LogConfig.applyTrace(sLogger, this, b);
  }

  /**
   * Returns whether trace logging is enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  static {
    // add additional jai operators
    JaiOperatorRegistry.register(JAI.getDefaultInstance());
    sLogger = LoggerFactory.getLogger(TLcdJAIRasterModelDecoder.class.getName());
  }

  /**
   * Creates a new TLcdJAIRasterModelDecoder with default values.
   */
  public TLcdJAIRasterModelDecoder() {
    // The defaults are one level, a halving scale between levels, and JAI's default interpolation
    // (null).
    this(1, 0.5, null);
  }

  /**
   * Creates a new TLcdJAIRasterModelDecoder with default values.
   * These values will only be used if the corresponding properties are not found.
   *
   * @param levelCount         the number of levels to generate if a single image is loaded
   * @param levelScaleFactor   the scale factor for each level
   * @param levelInterpolation the interpolation to use
   */
  public TLcdJAIRasterModelDecoder(int levelCount, double levelScaleFactor, Interpolation levelInterpolation) {
    this.levelCount = levelCount;
    this.levelScaleFactor = levelScaleFactor;
    this.levelInterpolation = levelInterpolation;
  }

  /**
   * Sets the source name of this decoder, which will be set on the decoded models.
   *
   * @param sourceName the source name
   */
  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  /**
   * Returns the source name of this decoder, which will be set on the decoded models.
   *
   * @return the source name
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Sets the display name of this decoder, which will be set on the decoded models.
   *
   * @param displayName the display name
   */
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * Returns the general display name of this decoder.
   *
   * @return the display name
   */
  @Override
  public String getDisplayName() {
    // This returns the type name, not the display name set through setDisplayName.
    return typeName;
  }

  /**
   * Sets the type name of this decoder, which will be set on the decoded models.
   *
   * @param typeName the type name
   */
  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  /**
   * Returns the type name of this decoder, which will be set on the decoded models.
   *
   * @return the type name
   */
  public String getTypeName() {
    return typeName;
  }

  /**
   * Sets the JAI operator to use while decoding image sources.
   * It receives a seekable stream if the operator is "stream", else the file name as String,
   * and should return a {@link RenderedImage}.
   *
   * @param jaiOperator the name of the JAI image operation to run
   */
  public void setJAIOperator(String jaiOperator) {
    this.jaiOperator = jaiOperator;
  }

  /**
   * Returns the JAI operator for image sources.
   * It receives a seekable stream if the operator is "stream", else the file name as String,
   * and should return a {@link RenderedImage}.
   *
   * @return jaiOperation the name of the JAI Image operation to run
   */
  public String getJAIOperator() {
    return jaiOperator;
  }

  /**
   * Sets the image input stream factory used to open the image inputstreams from the image sources.
   *
   * @param imageInputStreamFactory the new image input stream factory
   */
  public void setImageInputStreamFactory(ILcdInputStreamFactory imageInputStreamFactory) {
    this.imageInputStreamFactory = imageInputStreamFactory;
  }

  /**
   * Returns the image input stream factory used to open the image inputstreams from the image sources.
   *
   * @return The image input stream factory
   */
  public ILcdInputStreamFactory getImageInputStreamFactory() {
    return imageInputStreamFactory;
  }

  /**
   * Sets the default number of levels, used when a single image is decoded and the "noLevels" property is not found.
   *
   * @param levelCount The default number of levels.
   */
  public void setLevelCount(int levelCount) {
    this.levelCount = levelCount;
  }

  /**
   * Returns the default number of levels, used when a single image is decoded and the "noLevels" property is not found.
   *
   * @return The default number of levels.
   */
  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Sets the default level scale factor.
   * This will be used if the corresponding property is not found.
   *
   * @param levelScaleFactor The new scale between consecutive levels.
   */
  public void setLevelScaleFactor(double levelScaleFactor) {
    this.levelScaleFactor = levelScaleFactor;
  }

  /**
   * Returns the default level scale factor.
   * This will be used if the corresponding property is not found.
   *
   * @return The scale factor between consecutive levels.
   */
  public double getLevelScaleFactor() {
    return levelScaleFactor;
  }

  /**
   * Sets the interpolation for the level scaling.
   *
   * @param levelInterpolation The new interpolation.
   */
  public void setLevelInterpolation(Interpolation levelInterpolation) {
    this.levelInterpolation = levelInterpolation;
  }

  /**
   * Returns the interpolation for the level scaling.
   *
   * @return The interpolation.
   */
  public Interpolation getLevelInterpolation() {
    return levelInterpolation;
  }

  /**
   * Sets the model reference of the decoded model.
   *
   * @param modelReference The new model reference
   */
  public void setModelReference(ILcdModelReference modelReference) {
    fModelReference = modelReference;
  }

  /**
   * Returns the model reference of the decoded model.
   *
   * @return The model reference.
   */
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Sets the model bounds to use instead of the bounds properties.
   *
   * @param modelBounds The model bounds.
   */
  public void setModelBounds(ILcdBounds modelBounds) {
    this.modelBounds = modelBounds;
  }

  /**
   * Returns the model bounds used instead of the bounds properties.
   *
   * @return The model bounds.
   */
  public ILcdBounds getModelBounds() {
    return modelBounds;
  }

  /**
   * Sets the pixel density of this raster.
   * If larger than 0, it is used instead of the pixel density derived from the properties.
   *
   * @param density the pixel density of this image
   */
  public void setPixelDensity(double density) {
    pixelDensity = density;
  }

  /**
   * Returns the pixel density as set on this image.
   *
   * @return the pixel density set on this image
   */
  public double getPixelDensity() {
    return pixelDensity;
  }

  /**
   * Sets the color model used when no color model factory property is found.
   *
   * @param colorModel The color model.
   */
  public void setColorModel(ColorModel colorModel) {
    fColorModel = colorModel;
  }

  /**
   * Returns the color model used when no color model factory property is found.
   *
   * @return The color model.
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Sets the default pixel value used as fallback ("defaultPixel" property).
   * Defaults to 0.
   *
   * @param defaultValue The default pixel value.
   */
  public void setDefaultValue(int defaultValue) {
    fDefaultValue = defaultValue;
  }

  /**
   * Returns the default pixel value used as fallback ("defaultPixel" property)
   *
   * @return The default pixel value.
   */
  public int getDefaultValue() {
    return fDefaultValue;
  }

  /**
   * Sets a color entry index which will be assumed transparent irrespective of its color.
   * Default is -1 (no forced transparent colors).
   *
   * @param forcedTransparentColorIndex A color index (index in the color map) to use as a transparent color.
   */
  public void setForcedTransparentColorIndex(int forcedTransparentColorIndex) {
    fForcedTransparentColorIndex = forcedTransparentColorIndex;
  }

  /**
   * Returns the color index which is assumed transparent.
   *
   * @return The transparent color index.
   */
  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // The match is on the suffix "jai" without a dot, so any name ending in those letters is
    // accepted.
    return StringCase.endsWithIgnoreCase(aSource, DEFAULT_EXTENSION);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    BoundsCalculator builder = new BoundsCalculator(this);

    Properties props = new Properties();
    ResourceLocator locator = new ResourceLocator();
    locator.setSourceName(aSource);
    try (InputStream in = locator.openStream()) {
      props.load(in);
    }
    // The "sourceName" property is always set to the actual path, overriding any value in the file
    // and the decoder's own setting.
    props.put(propertyPrefix + "sourceName", aSource);          // NOI18N

    try {
      return builder.build(decodeProperties(ResourceLocator.getDirectory(aSource), props));
    } catch (IllegalArgumentException aException) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Exception while decoding", aException);
      }
      // Property and image errors surface from createModel as IllegalArgumentException and are
      // rethrown as IOException for callers of decode.
      throw new IOException(aException.getMessage(), aException);
    }
  }

  /**
   * Decode a model from a Properties object.
   * Please see the class documentation for available properties.
   *
   * @param aDirectoryPath The optional full directory path of the properties file.
   * @param aProperties    The Properties object.
   * @return The decoded model.
   * @throws IllegalArgumentException If one of the image files could not be loaded or the properties were incorrect.
   * @see #decode(String)
   */
  public ILcdModel decodeProperties(String aDirectoryPath, Properties aProperties) throws IOException {
    String directoryPathKey = propertyPrefix + "directoryPath"; // NOI18N
    // An explicit "directoryPath" in the properties wins over the directory of the properties
    // file.
    if (aProperties.get(directoryPathKey) == null) {
      aProperties.put(directoryPathKey, aDirectoryPath);
    }
    ILcdModel model = createModel(aProperties);
    return model;
  }

  /**
   * Decode a model from a single RenderedImage.
   * The image can typically be obtained using JAI or ImageIO.
   *
   * @param aImage the image to decode.
   * @return the decoded model.
   */
  public ILcdModel decodeRenderedImage(RenderedImage aImage) throws IOException {
    return createModelFromImage(new Properties(), aImage, null);
  }

  ILcdModel decodeRenderedImage(RenderedImage aImage, Function<AbstractModel, ModelMetadata> aModelMetadataFunction) throws IOException {
    return createModelFromImage(new Properties(), aImage, aModelMetadataFunction);
  }

  private ILcdModel createModel(Properties aProperties) throws IllegalArgumentException {
    try {
      // A top-level "fileName" means the whole model is one image. In that case the tile and level
      // properties are ignored and the image path is followed, which may build a pyramid.
      if (aProperties.getProperty(propertyPrefix + "fileName") != null) {
        RenderedImage imageSource = loadImage(aProperties, propertyPrefix, (String) null, (String) null);
        return createModelFromImage(aProperties, imageSource, null);
      }

      String displayName = aProperties.getProperty(propertyPrefix + "displayName"/*NOT PARSED*/, this.displayName);
      String sourceName = aProperties.getProperty(propertyPrefix + "sourceName"/*NOT PARSED*/, this.sourceName);
      String typeName = aProperties.getProperty(propertyPrefix + "typeName"/*NOT PARSED*/, this.typeName);

      boolean isElevationModel = Boolean.parseBoolean(aProperties.getProperty(propertyPrefix + "isElevation"/*NOT PARSED*/));
      ILcdModelReference modelReference = fModelReference != null ?
                                          fModelReference :
                                          ModelReferenceIo.loadModelReference(
                                              propertyPrefix,
                                              aProperties
                                          );
      ColorModel colorModel = createColorModel(aProperties, propertyPrefix,
                                               (String) null, (String) null,
                                               fColorModel);

      int levelCount = getIntProperty(aProperties, propertyPrefix, "noLevels"/*NOT PARSED*/, null, null, 0);
      RasterImageBuilder builder = RasterImageBuilder.forReference(modelReference);
      DisplayNames descriptor;
      if (levelCount <= 1) {
        // With no "noLevels" property, level-specific keys are not consulted at all. With
        // "noLevels=1", ".0"-suffixed keys override unsuffixed ones.
        String levelSuffix = levelCount == 0 ? null : ".0";
        RasterLevel singleRaster = createLevel(aProperties, propertyPrefix, levelSuffix, modelReference, colorModel);
        descriptor = new SingleImageDescriptor(sourceName, displayName, typeName, isElevationModel);
        builder.addRaster(singleRaster);
      } else {
        ILcd2DEditableBounds mutableBounds2D = null;

        RasterLevel[] rasters = new RasterLevel[levelCount];
        for (int levelIndex = 0; levelIndex < rasters.length; levelIndex++) {
          rasters[levelIndex] = createLevel(aProperties, propertyPrefix, "." + levelIndex, modelReference, colorModel);
          // The multi-level bounds are the union of all level bounds, seeded by copying the first
          // level's bounds so that the level's own bounds are not mutated.
          if (mutableBounds2D == null) {
            mutableBounds2D = rasters[levelIndex].getBounds().cloneAs2DEditableBounds();
          } else {
            mutableBounds2D.setTo2DUnion(rasters[levelIndex].getBounds());
          }
        }
        descriptor = new MultiLevelDescriptor(sourceName, displayName, typeName, isElevationModel);
        builder.setRaster(new MultiLevelRasterModel(mutableBounds2D, rasters));
      }

      BoundsIndexedModel model = new BoundsIndexedModel();
      model.setModelReference(modelReference);
      model.setModelDescriptor(descriptor);
      // The image is added to the model and indexed by its bounds.
      model.addElement(builder.build(), 2);
      return model;
    } catch (ClassNotFoundException e) {
      sLogger.error("ClassNotFoundException for [" + propertyKey + "]", this, e); // NOI18N
      throw new IllegalArgumentException("Incorrect property [" + propertyKey + "]", e); // NOI18N
    } catch (InstantiationException e) {
      sLogger.error("InstantiationException for [" + propertyKey + "]", this, e); // NOI18N
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", e); // NOI18N
    } catch (IllegalAccessException e) {
      sLogger.error("IllegalAccessException", this, e); // NOI18N
      throw new IllegalArgumentException(e.getMessage(), e);
    } catch (NumberFormatException e) {
      sLogger.error("NumberFormatException on [" + propertyKey + "]", this, e); // NOI18N
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", e); // NOI18N
    } catch (IOException e) {
      sLogger.error("IOException (" + e.getMessage() + ")", this, e); // NOI18N
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  private ILcdModel createModelFromImage(Properties aProperties, RenderedImage aImage, Function<AbstractModel, ModelMetadata> aModelMetadataFunction) throws IllegalArgumentException {
    try {
      String displayName = aProperties.getProperty(propertyPrefix + "displayName"/*NOT PARSED*/, this.displayName);
      String sourceName = aProperties.getProperty(propertyPrefix + "sourceName"/*NOT PARSED*/, this.sourceName);
      String typeName = aProperties.getProperty(propertyPrefix + "typeName"/*NOT PARSED*/, this.typeName);

      ILcdModelReference modelReference = fModelReference != null ?
                                          fModelReference :
                                          ModelReferenceIo.loadModelReference(
                                              propertyPrefix,
                                              aProperties
                                          );

      ILcdBounds bounds = this.modelBounds != null ? modelBounds : createModelBounds(aProperties, propertyPrefix,
                                                                                 null, modelReference);
      ColorModel colorModel = createColorModel(aProperties, propertyPrefix,
                                               (String) null, (String) null,
                                               fColorModel);

      // Unlike createModel, a missing "noLevels" here falls back to the decoder's levelCount
      // rather than 0. This is why a single image can still be turned into a pyramid.
      int levelCount = getIntProperty(aProperties, propertyPrefix, "noLevels"/*NOT PARSED*/, null, null, this.levelCount);
      RasterImageBuilder builder = RasterImageBuilder.forReference(modelReference);
      DisplayNames descriptor;
      // A count of 0 or 1 gives a single level. With 0, no ".0" suffix is used, so only unsuffixed
      // properties are read.
      if (levelCount <= 1) {
        String levelSuffix = levelCount == 0 ? null : ".0";
        RasterLevel singleRaster = createImageLevel(aProperties, propertyPrefix, levelSuffix, aImage, colorModel, bounds);
        descriptor = new SingleImageDescriptor(sourceName, displayName, typeName);
        builder.addRaster(singleRaster);
      } else {
        // Each MIP level is scaled by this factor relative to the previous one. With 0.5, level 2
        // is a quarter of the original width and height.
        double scaleFactor = getDoubleProperty(aProperties, propertyPrefix, "levelScaleFactor"/*NOT PARSED*/, null, null,
                                               this.levelScaleFactor);
        AffineTransform scaleTransform = AffineTransform.getScaleInstance(scaleFactor, scaleFactor);
        ImageMIPMap op = new ImageMIPMap(aImage, scaleTransform, levelInterpolation);

        RasterLevel[] rasters = new RasterLevel[levelCount];
        for (int levelIndex = 0; levelIndex < levelCount; levelIndex++) {
          RenderedImage levelImage = op.getImage(levelIndex);
          // The MIP map's level 0 is the full-resolution image, but it is stored last. The rasters
          // array therefore runs from the coarsest level to the finest. For example, with 3
          // levels, op level 0 goes to index 2 and op level 2 goes to index 0.
          rasters[levelCount - levelIndex - 1] = createImageLevel(aProperties, propertyPrefix, "." + levelIndex,
                                                                  levelImage, colorModel,
                                                                  bounds);
        }
        descriptor = new MultiLevelDescriptor(sourceName, displayName, typeName);
        builder.setRaster(new MultiLevelRasterModel(bounds, rasters));
      }

      BoundsIndexedModel model = new BoundsIndexedModel();
      model.setModelReference(modelReference);
      model.setModelDescriptor(descriptor);
      model.addElement(builder.build(), 2);
      if (aModelMetadataFunction != null) {
        model.setModelMetadataFunction(aModelMetadataFunction);
      }

      return model;
    } catch (ClassNotFoundException e) {
      sLogger.error("ClassNotFoundException for [" + propertyKey + "]", this, e); // NOI18N
      throw new IllegalArgumentException("Incorrect property [" + propertyKey + "]", e); // NOI18N
    } catch (InstantiationException e) {
      sLogger.error("InstantiationException for [" + propertyKey + "]", this, e); // NOI18N
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", e); // NOI18N
    } catch (IllegalAccessException e) {
      sLogger.error("IllegalAccessException", this, e); // NOI18N
      throw new IllegalArgumentException(e.getMessage(), e);
    } catch (NumberFormatException e) {
      sLogger.error("NumberFormatException on [" + propertyKey + "]", this, e); // NOI18N
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", e); // NOI18N
    }
  }

  private RasterLevel createLevel(Properties aProperties, String aPrefix, String aLevelId, ILcdModelReference aReference, ColorModel aColorModelParam)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException, NumberFormatException,
             IOException {
    ILcdBounds bounds = this.modelBounds != null ? modelBounds : createModelBounds(aProperties, aPrefix,
                                                                               aLevelId, aReference);
    int defaultValue = getIntProperty(aProperties, aPrefix, "defaultPixel"/*NOT PARSED*/, aLevelId, null, fDefaultValue);
    int columnCount = getIntProperty(aProperties, aPrefix, "noTileColumns"/*NOT PARSED*/, aLevelId, null, 0);
    int rowCount = getIntProperty(aProperties, aPrefix, "noTileRows"/*NOT PARSED*/, aLevelId, null, 0);
    // The "noTileColumns" and "noTileRows" keys take precedence. A value of 0, whether explicit or
    // absent, falls back to the documented "noOfTile…" keys, which default to 1.
    if (columnCount == 0) {
      columnCount = getIntProperty(aProperties, aPrefix, "noOfTileColumns"/*NOT PARSED*/, aLevelId, null, 1);
    }
    if (rowCount == 0) {
      rowCount = getIntProperty(aProperties, aPrefix, "noOfTileRows"/*NOT PARSED*/, aLevelId, null, 1);
    }
    // When not given, the tile size in model units is the bounds divided evenly. For example, a
    // width of 100 with 4 columns gives 25 per tile.
    double tileWidth = getDoubleProperty(aProperties, aPrefix, "tileWidth"/*NOT PARSED*/, aLevelId, null,
                                         bounds.getWidth() / columnCount);
    double tileHeight = getDoubleProperty(aProperties, aPrefix, "tileHeight"/*NOT PARSED*/, aLevelId, null,
                                          bounds.getHeight() / rowCount);

    double pixelDensity = computePixelDensity(aProperties, aPrefix, aLevelId, tileWidth, tileHeight,
                                              this.pixelDensity, bounds);

    ColorModel colorModel = createColorModel(aProperties, aPrefix, aLevelId, (String) null, aColorModelParam);

    // Tiles are indexed [row][column] and their property suffix is ".row.col", matching the ".y.x"
    // suffix in the class documentation.
    Tile[][] tiles = new Tile[rowCount][columnCount];
    for (int col = 0; col < columnCount; col++) {
      for (int row = 0; row < rowCount; row++) {
        tiles[row][col] = createTile(aProperties, aPrefix, "." + row + "." + col, aLevelId, defaultValue, colorModel);
      }
    }
    return new TileArrayRaster(bounds, tileWidth, tileHeight, tiles, pixelDensity, defaultValue, colorModel);
  }

  private RasterLevel createImageLevel(Properties aProperties, String aPrefix, String aLevelId,
                                       RenderedImage aImage, ColorModel aColorModelParam,
                                       ILcdBounds aBounds)
      throws NumberFormatException {
    int defaultValue = getIntProperty(aProperties, aPrefix, "defaultPixel"/*NOT PARSED*/, aLevelId, null, fDefaultValue);
    int forcedTransparentColorIndex = getIntProperty(aProperties, aPrefix,
                                                     "forcedTransparentColorIndex", aLevelId, null,
                                                     fForcedTransparentColorIndex);
    TiledRasterSource tiledRaster = createRasterImage(aImage, aColorModelParam, forcedTransparentColorIndex);
    // With no forced index configured, any transparent palette entry found in the image is
    // adopted. It becomes both the forced transparent index and the default pixel, so areas
    // outside the data render transparently.
    if (forcedTransparentColorIndex < 0) {
      int transparentColorIndex = tiledRaster.findTransparentPixelIndex();
      if (transparentColorIndex >= 0) {
        tiledRaster.setForcedTransparentColorIndex(transparentColorIndex);
        defaultValue = transparentColorIndex;
      }
    }
    return new SingleTileRaster(aBounds, tiledRaster, defaultValue, aColorModelParam);
  }

  private Tile createTile(Properties aProperties, String aPrefix, String aTileId, String aLevelId, int aDefaultValue,
                          ColorModel aColorModelParam)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException, IOException {
    RenderedImage image = loadImage(aProperties, aPrefix, aTileId, aLevelId);
    if (image == null) {
      // A tile without a "fileName" becomes an empty tile filled with the level's default pixel
      // value rather than an error.
      return new EmptyTile(32, aDefaultValue);
    } else {
      // This call uses the class-wide propertyPrefix rather than aPrefix; the two are the same for
      // every call shown here.
      ColorModel colorModel = createColorModel(aProperties, propertyPrefix, aTileId, aLevelId, aColorModelParam);
      int forcedTransparentColorIndex = getIntProperty(aProperties, aPrefix,
                                                       "forcedTransparentColorIndex", aTileId, aLevelId,
                                                       fForcedTransparentColorIndex);
      return createRasterImage(image, colorModel, forcedTransparentColorIndex);
    }
  }

  private TiledRasterSource createRasterImage(RenderedImage aImage, ColorModel aColorModelParam, int aForcedTransparentColorIndex) {
    TiledRasterSource rasterImage = new TiledRasterSource(aImage, aColorModelParam);
    int forcedTransparentColorIndex = aForcedTransparentColorIndex;
    // A negative index means "none", so the TiledRasterSource is left with its own behaviour.
    if (forcedTransparentColorIndex >= 0) {
      rasterImage.setForcedTransparentColorIndex(forcedTransparentColorIndex);
    }
    return rasterImage;
  }

  private RenderedImage loadImage(Properties aProperties, String aPrefix, String aTileId, String aLevelId)
      throws IOException {
    String directoryPath = lookupProperty(aProperties, aPrefix, "directoryPath", aTileId, aLevelId); // NOI18N
    String fileName = lookupProperty(aProperties, aPrefix, "fileName"/*NOT PARSED*/, aTileId, aLevelId); // NOI18N
    if (fileName == null) {
      return null;
    }
    String fullFileName = directoryPath == null ? fileName : directoryPath + fileName;
    return decodeRenderedImage(fullFileName);
  }

  RenderedImage decodeRenderedImage(String aFullFileName) throws IOException {
    RenderedImage image;
    // PNG and JPEG files bypass the JAI operator entirely and are read through ImageIO.
    if (StringCase.endsWithIgnoreCase(aFullFileName, ".png") || StringCase.endsWithIgnoreCase(aFullFileName, ".jpg") || StringCase.endsWithIgnoreCase(aFullFileName, ".jpeg")) {
      image = new StreamImageSource(aFullFileName, new ImageIoSource(imageInputStreamFactory));
    } else {
      try {
        if (StringCase.endsWithIgnoreCase(aFullFileName, ".bmp")) {
          image = new StreamImageSource(aFullFileName, new JaiOperatorSource(jaiOperator, imageInputStreamFactory));
        } else if (jaiOperator.equals("stream")) {
          image = JAI.create(
              jaiOperator,
              StreamAdapters.toSeekableStream(imageInputStreamFactory.createInputStream(aFullFileName))
          );
        } else {
          image = JAI.create(jaiOperator, aFullFileName);
        }
      } catch (RuntimeException e) {
        throw new IOException("Could not create JAI operation", e);
      }
    }
    // Re-tiles only when both tile dimensions exceed 1024. An image whose tiles are, for example,
    // 4096 wide and 512 high is left unchanged.
    if (image.getTileWidth() > maxTileWidth && image.getTileHeight() > maxTileHeight) {
      ParameterBlock imageLayout = new ParameterBlock();
      imageLayout.addSource(image);
      // The "format" operation keeps the source data type and only changes the tile layout through
      // the KEY_IMAGE_LAYOUT hint.
      imageLayout.add(image.getSampleModel().getDataType());
      ImageLayout layout = new ImageLayout(image);
      layout.setTileWidth(maxTileWidth);
      layout.setTileHeight(maxTileHeight);
      image = JAI.create(
          "format",
          imageLayout,
          new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout)
      ); // NOI18N
    }
    return image;
  }

  private ColorModel createColorModel(Properties aProperties, String aPrefix, String aTileId, String aLevelId,
                                      ColorModel aColorModelParam)
      throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    // The factory key is suffixed with tile then level, for example
    // "ILcdColorModelFactory.class.0.1.2". This key does not use lookupProperty's fallback chain:
    // a per-tile factory must match exactly, and otherwise the given color model is used.
    String tileAndLevelId = (aTileId != null ? aTileId : "") + (aLevelId != null ? aLevelId : "");
    propertyKey = aPrefix + "ILcdColorModelFactory.class" + tileAndLevelId; // NOI18N
    String factoryClassName = aProperties.getProperty(propertyKey /*NOT PARSED*/);
    if (factoryClassName == null) {
      return aColorModelParam;
    }
    // The class is loaded without running its static initializer and through this class's loader.
    // A class that is not a ColorModelFactory is reported as ClassNotFoundException so that it
    // maps to "Incorrect property".
    Class<?> factoryClass = Class.forName(factoryClassName, false, TLcdJAIRasterModelDecoder.class.getClassLoader());
    if (!ColorModelFactory.class.isAssignableFrom(factoryClass)) {
      throw new ClassNotFoundException("Class [" + factoryClassName + "] is not a " + ColorModelFactory.class.getName()); // NOI18N
    }
    // A fresh factory is created and configured for each level and tile, which is why factories
    // should not share static state.
    ColorModelFactory factory = factoryClass.asSubclass(ColorModelFactory.class).newInstance();
    factory.configure(aProperties, aPrefix, tileAndLevelId);
    return factory.createColorModel();
  }

  private ILcdBounds createModelBounds(Properties aProperties, String aPrefix,
                                   String aLevelId, ILcdModelReference aReference) {
    double modelX = getRequiredDoubleProperty(aProperties, aPrefix, "ulx"/*NOT PARSED*/, aLevelId, (String) null);
    double modelY = getRequiredDoubleProperty(aProperties, aPrefix, "uly"/*NOT PARSED*/, aLevelId, (String) null);
    double rasterWidth = getRequiredDoubleProperty(aProperties, aPrefix, "rasterWidth"/*NOT PARSED*/, aLevelId,
                                                   (String) null);
    double rasterHeight = getRequiredDoubleProperty(aProperties, aPrefix, "rasterHeight"/*NOT PARSED*/, aLevelId,
                                                    (String) null);
    // Zero or negative extents are rejected, so bounds are never empty.
    if (rasterWidth <= 0.0 || rasterHeight <= 0.0) {
      throw new IllegalArgumentException("Missing bounds properties");
    }
    // Copying the reference's point bounds gives bounds of the matching kind for this model
    // reference.
    ILcd2DEditableBounds boundsMutable = aReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    // The properties give the upper-left corner, while the bounds are anchored at their
    // lower-left. For example, uly=50 with rasterHeight=10 gives a minimum y of 40.
    boundsMutable.move2D(modelX, modelY - rasterHeight);
    boundsMutable.setWidth(rasterWidth);
    boundsMutable.setHeight(rasterHeight);
    return boundsMutable;
  }

  private double computePixelDensity(Properties aProperties, String aPrefix,
                                     String aLevelId, double aTileWidth,
                                     double aTileHeight, double aPixelDensity, ILcdBounds aBounds) {
    // A positive density set on the decoder overrides every property-based source.
    if (aPixelDensity > 0.0) {
      return aPixelDensity;
    }
    double pixelDensity = 0.0;
    int tilePixelWidth = getIntProperty(aProperties, aPrefix, "tilePixelWidth"/*NOT PARSED*/,
                                        aLevelId, null, 0);
    int tilePixelHeight = getIntProperty(aProperties, aPrefix, "tilePixelHeight"/*NOT PARSED*/,
                                         aLevelId, null, 0);
    if (tilePixelWidth > 0 && tilePixelHeight > 0) {
      // Pixels per model unit in x times pixels per model unit in y. For example, 256 pixels over
      // a tile width of 2 and 256 pixels over a tile height of 2 gives 128 × 128 = 16384.
      pixelDensity = tilePixelWidth / aTileWidth * tilePixelHeight / aTileHeight;
    } else {
      String pixelDensityAttribute = lookupProperty(aProperties, aPrefix, "pixelDensity"/*NOT PARSED*/, aLevelId, null); // NOI18N
      if (pixelDensityAttribute != null) {
        pixelDensity = Double.parseDouble(pixelDensityAttribute);
      } else {
        int rasterPixelWidth = getIntProperty(aProperties, aPrefix, "rasterPixelWidth"/*NOT PARSED*/,
                                              aLevelId, null, 0);
        int rasterPixelHeight = getIntProperty(aProperties, aPrefix, "rasterPixelHeight"/*NOT PARSED*/,
                                               aLevelId, null, 0);
        if (rasterPixelWidth > 0 && rasterPixelHeight > 0) {
          pixelDensity = rasterPixelWidth / aBounds.getWidth() *
                         rasterPixelHeight / aBounds.getHeight();
        }
      }
    }
    // All three sources failed or gave a non-positive value; a density is mandatory.
    if (pixelDensity <= 0.0) {
      throw new IllegalArgumentException("Missing property [" + aPrefix + "pixelDensity]");
    }
    return pixelDensity;
  }

  private int getIntProperty(Properties aProperties, String aPrefix, String aPropertyName,
                             String aTileId, String aLevelId, int aDefaultValue) {
    String strValue = lookupProperty(aProperties, aPrefix, aPropertyName, aTileId, aLevelId);
    return strValue != null ? parseIntValue(strValue) : aDefaultValue;
  }

  private double getRequiredDoubleProperty(Properties aProperties, String aPrefix, String aPropertyName,
                                           String aTileId,
                                           String aLevelId) {
    String strValue = lookupProperty(aProperties, aPrefix, aPropertyName, aTileId, aLevelId);
    if (strValue == null) {
      throw new IllegalArgumentException("Missing property [" + aPropertyName + "]");
    }
    return Double.parseDouble(strValue);
  }

  private double getDoubleProperty(Properties aProperties, String aPrefix, String aPropertyName,
                                   String aTileId,
                                   String aLevelId, double aDefaultValue) {
    String strValue = lookupProperty(aProperties, aPrefix, aPropertyName, aTileId, aLevelId);
    return strValue != null ? Double.parseDouble(strValue) : aDefaultValue;
  }

  /**
   * Resolves a property by trying keys from most to least specific: prefix+name+tile+level, then
   * prefix+name+level, then prefix+name+tile, then prefix+name. For example, name "fileName", tile
   * ".2.3" and level ".1" tries "fileName.2.3.1", then "fileName.1", then "fileName.2.3", then
   * "fileName". A null tile or level id skips every key that uses it.
   */
  private String lookupProperty(Properties aProperties, String aPrefix, String aPropertyName, String aTileId,
                                String aLevelId) {
    String strValue;
    if (aTileId != null && aLevelId != null) {
      // Each probe overwrites the shared propertyKey field, so after a failure the catch blocks in
      // createModel and createModelFromImage report the last key that was tried. Because this
      // state is per instance, concurrent decodes on one decoder can report each other's keys.
      propertyKey = aPrefix + aPropertyName + aTileId + aLevelId;
      strValue = aProperties.getProperty(propertyKey);
      if (strValue != null) {
        return strValue;
      }
    }
    if (aLevelId != null) {
      propertyKey = aPrefix + aPropertyName + aLevelId;
      strValue = aProperties.getProperty(propertyKey);
      if (strValue != null) {
        return strValue;
      }
    }
    if (aTileId != null) {
      propertyKey = aPrefix + aPropertyName + aTileId;
      strValue = aProperties.getProperty(propertyKey);
      if (strValue != null) {
        return strValue;
      }
    }
    propertyKey = aPrefix + aPropertyName;
    return aProperties.getProperty(propertyKey);
  }

  /*
  * Constructs an integer-valued number
  * from a string representing a decimal or hexadecimal number.
  * Assumes that the number is hexadecimal if the string describing
  * the number starts with "0x".
  */
  private static int parseIntValue(String aString) {
    // Only a lowercase "0x" prefix is taken as hex. The value is parsed as a long and then
    // narrowed, so "0xFFFFFFFF" becomes -1 instead of overflowing Integer.parseInt. Higher bits
    // beyond 32 are silently dropped.
    if (aString.startsWith("0x")) {
      return (int) Long.parseLong(aString.substring(2), 16);
    } else {
      return Integer.parseInt(aString);
    }
  }

  private String sourceName;
  private String displayName = DEFAULT_DISPLAY_NAME;
  private String typeName = DEFAULT_DISPLAY_NAME;
  private String jaiOperator = DEFAULT_JAI_OPERATOR;
  private ILcdInputStreamFactory imageInputStreamFactory = new TLcdInputStreamFactory();
  private int levelCount = 1;
  private double levelScaleFactor = 0.5;
  private Interpolation levelInterpolation = null;

  private ILcdModelReference fModelReference;
  private ILcdBounds modelBounds;
  private double pixelDensity = 0.0;
  private ColorModel fColorModel;
  private int fDefaultValue = 0;
  private int fForcedTransparentColorIndex = -1;

  private String propertyKey;
}
