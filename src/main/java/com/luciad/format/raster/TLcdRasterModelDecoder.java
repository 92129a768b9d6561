/*
 * Reads a properties-style .rst description of a single-level or multi-level tiled raster and
 * builds a bounds-indexed model that holds one raster element. decode loads the properties through
 * the input stream factory and adds the source name and a directory path. createModel then chooses
 * single-level or multi-level layout from noLevels and calls createRaster once per level, which
 * calls createTile for each grid cell. Every setting is looked up under the
 * "TLcdRasterModelDecoder." prefix with optional level and tile suffixes, falling back to less
 * specific keys. Each lookup records its key in a shared field, so error messages can name the key
 * that failed.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>This class is a model decoder for (multi-level) raster data. The source format is a simple text format
 * with the extension <code>".rst"</code>.</p>
 *
 * <p>The decoded model is a {@link ILcdModel} that contains the given (multi-level) raster image.</p>
 */
public class TLcdRasterModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Receives an error entry for each reflection or number-parsing failure before createModel
   * rethrows it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdRasterModelDecoder.class.getName());

  /**
   * Default display name for the model created by this decoder
   */
  public static final String DEFAULT_DISPLAY_NAME = "RST Raster";
  /**
   * Default extension for the files decoded by this decoder
   */
  public static final String DEFAULT_EXTENSION = "rst";
  /**
   * Prepended to every property key, so a file writes keys such as "TLcdRasterModelDecoder.ulx".
   */
  private static final String PREFIX = "TLcdRasterModelDecoder.";
  private static final boolean DEBUG = false;

  /**
   * Opens the .rst description itself; tile image files go through the separate factory below.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Set on each tile decoder that extends ALcdTileDecoder when getTileDecoder resolves it, so tile
   * images are read through this factory rather than the one for the .rst file.
   */
  private ILcdInputStreamFactory tileInputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Handed to every TLcdBufferedTile created; it is read during each decode.
   */
  private ILcdBuffer fBuffer;
  /**
   * Overwritten by each property lookup with the key just built; the catch blocks in createModel
   * put it in their messages, so it names the last key tried when parsing or class loading failed.
   */
  private String propertyKey;

  /**
   * Creates a model decoder for *.rst text format for (multi-level) raster data.
   * The decoded model contains images decoded by a {@link TLcdBufferedTile} that will use a {@link TLcdSharedBuffer} to load and decode images.
   * See {@link TLcdBufferedTile} for more information.
   */
  public TLcdRasterModelDecoder() {
    this(TLcdSharedBuffer.getBufferInstance());
  }

  /**
   * Creates a model decoder for *.rst text format for (multi-level) raster data.
   * The decoded model contains images decoded by a {@link TLcdBufferedTile} that will use the given buffer to load and decode images.
   * See {@link TLcdBufferedTile} for more information.
   *
   * @param aBuffer The buffer that will be used by the {@link TLcdBufferedTile} during the decoding of the model.
   */
  public TLcdRasterModelDecoder(ILcdBuffer aBuffer) {
    fBuffer = aBuffer;
  }

  /**
   * Specifies the buffer that will be used by the {@link TLcdBufferedTile} during the decoding of the model.
   *
   * @param aBuffer The buffer that will be used by the {@link TLcdBufferedTile} during the decoding of the model.
   */
  public void setBuffer(ILcdBuffer aBuffer) {
    // Only models decoded after this call receive the new buffer; tiles already created were given
    // the previous one.
    fBuffer = aBuffer;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Set an {@link ILcdInputStreamFactory} to be used for streams to the tile source.
   *
   * @param aInputStreamFactory the input stream factory
   */
  public void setTileInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Passed to tile decoders while decode runs, so a change applies from the next decode on.
    tileInputStreamFactory = aInputStreamFactory;
  }

  /**
   * Get the {@link ILcdInputStreamFactory} used for streams to the tile source.
   *
   * @return the input stream factory
   */
  public ILcdInputStreamFactory getTileInputStreamFactory() {
    return tileInputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Checks only the name, ignoring case, so "map.RST" is accepted and "map.rst.bak" is not; the
    // content is not inspected.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + DEFAULT_EXTENSION);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    // Closed in the finally block whether loading or model creation succeeds or throws.
    InputStream in = inputStreamFactory.createInputStream(aSourceName);

    try {
      Properties properties = new Properties();
      properties.load(in);
      // Always overwritten with the name passed in, so a sourceName key in the file itself is
      // ignored.
      properties.put(PREFIX + "sourceName", aSourceName);
      String directory_path_key = PREFIX + "directoryPath";
      // A directoryPath given in the file wins; otherwise the folder of the .rst source is stored
      // under the unsuffixed key, which tile lookups fall back to when they have no more specific
      // directoryPath.
      if (properties.get(directory_path_key) == null) {
        properties.put(directory_path_key, TLcdIOUtil.getDirectoryPath(aSourceName));
      }
      try {
        return performance_logger.finish(createModel(properties));
      } catch (IllegalArgumentException ex) {
        // Missing or malformed properties reach callers as IOException with the original as cause;
        // other runtime exceptions, such as a ClassCastException from newInstance, are not
        // wrapped.
        throw (IOException) new IOException(ex.getMessage()).initCause(ex);
      }
    } finally {
      in.close();
    }
  }

  /**
   * The top-level tile class, tile decoder and color model act as defaults for each level; then
   * one raster per level is built and wrapped by the image adapter builder. Reflection and
   * number-format failures from any helper become IllegalArgumentException here, which decode
   * turns into IOException.
   */
  private ILcdModel createModel(Properties aProperties) throws IOException, IllegalArgumentException {
    try {
      // DECODE THE PROPERTIES THAT DEFINE THE MODEL'S PROPERTIES

      String display_name = aProperties.getProperty(PREFIX + "displayName", DEFAULT_DISPLAY_NAME);
      // decode always stores sourceName, so this default applies only if that key is absent.
      String source_name = aProperties.getProperty(PREFIX + "sourceName", DEFAULT_DISPLAY_NAME);
      String type_name = aProperties.getProperty(PREFIX + "typeName", DEFAULT_DISPLAY_NAME);
      // A missing key yields null, which parseBoolean turns into false; only "true" in any letter
      // case gives true.
      boolean is_elevation = Boolean.parseBoolean(aProperties.getProperty(PREFIX + "isElevation"));

      // DECODE THE MODEL'S PROPERTIES LOADING THEM ALL

      ILcdModelReference model_reference = TLcdModelReferenceFactory.createModelReference(PREFIX, aProperties);

      // These top-level values use only unsuffixed keys and serve as defaults for every level; the
      // tile class may stay null, which createTile treats as TLcdBufferedTile.
      String default_tile_class = getTileClassName(aProperties, PREFIX, (String) null, (String) null, (String) null);
      ILcdTileDecoder default_tile_decoder = getTileDecoder(aProperties, PREFIX, (String) null, (String) null, (ILcdTileDecoder) null);
      ColorModel default_color_model = loadColorModel(aProperties, PREFIX, null, null);

      // Selects lon-lat bounds instead of XY bounds in createBounds for every level.
      boolean geodetic = model_reference instanceof ILcdGeodeticReference;
      // Missing means 0. Values 0 and 1 both give a single raster: 0 reads level keys without a
      // suffix, and 1 reads them with ".0" but falls back to unsuffixed keys, so "ulx.0" or "ulx"
      // both work.
      int no_levels = getIntProperty(aProperties, PREFIX, "noLevels", null, null, 0);
      // If at most one level, this is a plain non multi-level raster ; else it is a multi-level raster

      TLinImageAdapterBuilder builder = TLinImageAdapterBuilder.newBuilder(model_reference);
      // DECIDE ON A MLRASTER OR JUST A RASTER

      ILcdRaster decodedRaster;
      ILcdModelDescriptor model_descriptor;
      Object raster;

      if (no_levels <= 1) {
        // NO MLR, JUST A SIMPLE RASTER

        decodedRaster = createRaster(aProperties, PREFIX, no_levels == 0 ? null : ".0", geodetic, fBuffer, default_tile_class, default_tile_decoder, default_color_model);
        builder.raster(decodedRaster);
        raster = builder.build();
        model_descriptor = new TLcdRSTModelDescriptor(source_name, display_name, type_name, is_elevation);
      } else {
        // MULTI-LEVEL RASTER

        ILcd2DEditableBounds bounds = null;
        decodedRaster = null;

        // Create the rasters
        ILcdRaster[] rasters = new ILcdRaster[no_levels];

        // Each level reads its keys with suffix "." + level; for example, level 2 looks up "ulx.2"
        // before "ulx". Rasters are stored in the order read, level 0 first.
        for (int level = 0; level < no_levels; level++) {
          decodedRaster = createRaster(aProperties, PREFIX, "." + level, geodetic, fBuffer, default_tile_class, default_tile_decoder, default_color_model);

          // The multilevel bounds start from cloneAs2DEditableBounds of level 0 and grow to the
          // union with every further level.
          if (bounds == null) {
            bounds = decodedRaster.getBounds().cloneAs2DEditableBounds();
          } else {
            bounds.setTo2DUnion(decodedRaster.getBounds());
          }

          rasters[level] = decodedRaster;
        }

        model_descriptor = new TLcdMultilevelRSTModelDescriptor(source_name, display_name, type_name, is_elevation);

        TLcdMultilevelRaster mlr = new TLcdMultilevelRaster(bounds, rasters);
        builder.multiLevelRaster(mlr);
        raster = builder.build();
      }

      // CREATE THE MODEL PROPERLY WITH THE CREATED MODEL DESCRIPTOR AND MODEL REFERENCE
      TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
      model.setModelReference(model_reference);
      model.setModelDescriptor(model_descriptor);
      model.addElement(raster, 2);

      return model;

    } catch(ClassNotFoundException ex) {
      // Here propertyKey holds the ILcdTileDecoder.class or ILcdColorModelFactory.class key whose
      // class name could not be loaded.
      sLogger.error("ClassNotFoundException for [" + propertyKey + "]", this, ex);
      throw new IllegalArgumentException("Incorrect property [" + propertyKey + "]", ex);
    } catch(InstantiationException ex) {
      sLogger.error("InstantiationException for [" + propertyKey + "]", this, ex);
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", ex);
    } catch(IllegalAccessException ex) {
      sLogger.error("IllegalAccessException", this, ex);
      throw new IllegalArgumentException(ex.getMessage(), ex);
    } catch(NumberFormatException ex) {
      // For the numeric helpers in this class, propertyKey is the key whose value was being
      // parsed, because each lookup records its key just before parsing.
      sLogger.error("NumberFormatException on [" + propertyKey + "]", this, ex);
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", ex);
    }
  }

  /**
   * Builds one level from its bounds, pixel size, tile grid and density, then creates one tile per
   * grid cell. Level settings use aSuffix and fall back to unsuffixed keys; the tile class,
   * decoder and color model fall back to the top-level values passed in.
   */
  private ILcdRaster createRaster(Properties aProperties, String aPrefix, String aSuffix, boolean aGeodetic, ILcdBuffer aBuffer, String aDefaultTileType, ILcdTileDecoder aDefaultTileDecoder, ColorModel aDefaultColorModel) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NumberFormatException {
    ILcdRaster raster;

    ILcdBounds bounds = createBounds(aProperties, aPrefix, aSuffix, aGeodetic);

    // A byte size of -1 leaves the pixel bit count unspecified

    int pixel_byte_count = getIntProperty(aProperties, aPrefix, "pixelByteSize", aSuffix, null, -1);

    // For example, pixelByteSize 2 gives 16 bits; 0, a negative value or a missing key gives -1.
    int pixel_bit_count = pixel_byte_count > 0 ? 8 * pixel_byte_count : -1;
    int default_pixel = getIntProperty(aProperties, aPrefix, "defaultPixel", aSuffix, null, 0);

    int no_tile_columns = getIntProperty(aProperties, aPrefix, "noTileColumns", aSuffix, null, 0);
    int no_tile_rows = getIntProperty(aProperties, aPrefix, "noTileRows", aSuffix, null, 0);

    // A zero or missing noTileColumns falls back to noOfTileColumns, which defaults to 1, so a
    // file with neither key has a single column.
    if (no_tile_columns == 0) {
      no_tile_columns = getIntProperty(aProperties, aPrefix, "noOfTileColumns", aSuffix, null, 1);
    }

    if (no_tile_rows == 0) {
      no_tile_rows = getIntProperty(aProperties, aPrefix, "noOfTileRows", aSuffix, null, 1);
    }

    // The default tile size divides the bounds evenly; for example, width 10 with 4 columns gives
    // 2.5 per tile.
    double tile_width = getDoubleProperty(aProperties, aPrefix, "tileWidth", aSuffix, null, bounds.getWidth() / no_tile_columns);
    double tile_height = getDoubleProperty(aProperties, aPrefix, "tileHeight", aSuffix, null, bounds.getHeight() / no_tile_rows);

    double pixel_density = computePixelDensity(aProperties, aPrefix, aSuffix, tile_width, tile_height, bounds);

    String tile_class = getTileClassName(aProperties, aPrefix, aSuffix, null, aDefaultTileType);
    ILcdTileDecoder tile_decoder = getTileDecoder(aProperties, aPrefix, aSuffix, null, aDefaultTileDecoder);

    ColorModel color_model = loadColorModel(aProperties, aPrefix, aSuffix, aDefaultColorModel);

    // Indexed [row][column]. The loops fill every cell, each with suffix ".row.column" (row 1,
    // column 3 gives ".1.3"), passed as the tile suffix with the level suffix second.
    ILcdTile[][] tiles = new ILcdTile[no_tile_rows][no_tile_columns];

    for (int tile_column = 0; tile_column < no_tile_columns; tile_column++) {
      for (int tile_row = 0; tile_row < no_tile_rows; tile_row++) {
        tiles[tile_row][tile_column] = createTile(
            aProperties, aPrefix, "." + tile_row + "." + tile_column,
            aSuffix, tile_class, tile_decoder, aBuffer, pixel_bit_count, default_pixel, color_model);
      }
    }

    raster = new TLcdRaster(bounds, tile_width, tile_height, tiles, pixel_density, default_pixel, color_model);

    return raster;
  }

  /**
   * Keys are resolved through getPropertyValue with the tile suffix first and the level suffix
   * second. The order is tile and level ("fileName.1.3.2"), then level only ("fileName.2"), then
   * tile only ("fileName.1.3"), then the bare key.
   */
  private ILcdTile createTile(Properties aProperties, String aPrefix, String aSuffix1, String aSuffix2, String aDefaultTileType,
                              ILcdTileDecoder aDefaultTileDecoder, ILcdBuffer aBuffer, int aPixelBitCount, int aDefaultPixel, ColorModel aColorModel)
      throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {

    String filename = getPropertyValue(aProperties, aPrefix, "fileName", aSuffix1, aSuffix2);

    // A cell with no fileName under any of those keys becomes an empty tile that uses the level's
    // pixel bit count and default pixel, so a grid needs no entries for absent cells.
    if (filename == null) {
      // NO TILE TO DISPLAY
      return new TLinEmptyTile(aPixelBitCount, aDefaultPixel);
    } else {

      // Joined by plain concatenation with no separator inserted; decode stores an unsuffixed
      // directoryPath when the file has none, so this lookup normally finds at least that one.
      String directory_path = getPropertyValue(aProperties, aPrefix, "directoryPath", aSuffix1, aSuffix2);
      if (directory_path != null) {
        filename = directory_path + filename;
      }
      // The default of -1 leaves the forced transparent index unset on either kind of tile.
      int transparent_index = getIntProperty(aProperties, aPrefix, "forcedTransparentColorIndex", aSuffix1, aSuffix2, -1);

      // DECODE THE TILE PROPERTIES WHETHER IT IS A TLcdBufferedTile OR A TLcdRenderedImageTile

      String tile_class = getTileClassName(aProperties, aPrefix, aSuffix1, aSuffix2, aDefaultTileType);

      // The tile class comes from the exact tile-and-level key or else the level's class. A null
      // or TLcdBufferedTile goes to the buffered branch, TLcdRenderedImageTile is read at once
      // through a new TLcdJAIRasterModelDecoder, and any other name throws.
      if (tile_class != null && !tile_class.equals("com.luciad.format.raster.TLcdBufferedTile")) {

        if (tile_class.equals("com.luciad.format.raster.TLcdRenderedImageTile")) {
          // Created without this decoder's input stream factories, and it decodes the whole image
          // by file name right away.
          TLcdJAIRasterModelDecoder decoder = new TLcdJAIRasterModelDecoder();
          RenderedImage rendered_image = decoder.decodeRenderedImage(filename);
          TLcdRenderedImageTile tile = new TLcdRenderedImageTile(rendered_image);
          if (transparent_index >= 0) {
            tile.setForcedTransparentColorIndex(transparent_index);
          }
          return tile;
        } else {
          // The message names only the prefixed ILcdTile.class key, not the suffixed form that was
          // looked up.
          throw new IllegalArgumentException("Invalid property [" + aPrefix + "ILcdTile.class] [" + tile_class + "]");
        }

      } else {

        // ASSUME THAT IT IS A TLcdBufferedTile tile if no other specified

        ILcdTileDecoder tile_decoder = getTileDecoder(aProperties, aPrefix, aSuffix1, aSuffix2, aDefaultTileDecoder);

        // A buffered tile needs a decoder from its own exact key, its level's key or the top-level
        // key; when none of them is set, decoding fails.
        if (tile_decoder == null) {
          throw new IllegalArgumentException("Missing property [" + aPrefix + "ILcdTileDecoder.class]");
        }

        // When all four lookups miss, imageIndex defaults to 0 and the pixel sizes below default
        // to -1.
        int image_index = getIntProperty(aProperties, aPrefix, "imageIndex", aSuffix1, aSuffix2, 0);
        int tile_pixel_width = getIntProperty(aProperties, aPrefix, "tilePixelWidth", aSuffix1, aSuffix2, -1);
        int tile_pixel_height = getIntProperty(aProperties, aPrefix, "tilePixelHeight", aSuffix1, aSuffix2, -1);
        int sub_tile_pixel_width = getIntProperty(aProperties, aPrefix, "subTilePixelWidth", aSuffix1, aSuffix2, -1);
        int sub_tile_pixel_height = getIntProperty(aProperties, aPrefix, "subTilePixelHeight", aSuffix1, aSuffix2, -1);
        // Sub-tile sizes are capped at the tile size: a tile width of 256 with a sub-tile width of
        // 512 becomes 256. If the tile width is missing (-1), any larger sub-tile width becomes -1
        // too.
        if (sub_tile_pixel_width > tile_pixel_width) {
          sub_tile_pixel_width = tile_pixel_width;
        }
        if (sub_tile_pixel_height > tile_pixel_height) {
          sub_tile_pixel_height = tile_pixel_height;
        }

        TLcdBufferedTile tile =
            new TLcdBufferedTile(filename, image_index, tile_pixel_width, tile_pixel_height, sub_tile_pixel_width, sub_tile_pixel_height, tile_decoder,
                                 aBuffer, aPixelBitCount, aDefaultPixel, aColorModel);
        if (transparent_index >= 0) {
          tile.setForcedTransparentColorIndex(transparent_index);
        }
        return tile;
      }
    }

  }

  /**
   * Looks up only the exact key, such as "TLcdRasterModelDecoder.ILcdColorModelFactory.class.2"
   * for level 2, and returns the given default when it is absent. A factory found there is created
   * by reflection and reads its own settings from the same properties with the same prefix and
   * suffix, empty when none.
   */
  private ColorModel loadColorModel(Properties aProperties, String aPrefix, String aSuffix, ColorModel aDefaultColorModel) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    String suffix = aSuffix != null ? aSuffix : "";
    propertyKey = aPrefix + "ILcdColorModelFactory.class" + suffix;
    String color_model_factory_string = aProperties.getProperty(propertyKey);
    if (color_model_factory_string == null) {
      return aDefaultColorModel;
    } else {
      ILcdColorModelFactory color_model_factory = newInstance(color_model_factory_string, ILcdColorModelFactory.class);
      color_model_factory.loadProperties(aProperties, aPrefix, suffix);
      return color_model_factory.createColorModel();
    }
  }

  /**
   * Exact key only, with the tile and level suffixes concatenated and empty strings used for null;
   * otherwise aDefault, which may be null.
   */
  private String getTileClassName(Properties aProperties, String aPrefix, String aSuffix1, String aSuffix2, String aDefault) {
    String suffix1 = aSuffix1 != null ? aSuffix1 : "";
    String suffix2 = aSuffix2 != null ? aSuffix2 : "";
    propertyKey = aPrefix + "ILcdTile.class" + suffix1 + suffix2;
    return aProperties.getProperty(propertyKey, aDefault);
  }

  /**
   * Exact key only. A named class yields a new instance on each call; otherwise the default
   * instance is returned, so tiles without their own key share their level's decoder object.
   */
  private ILcdTileDecoder getTileDecoder(Properties aProperties, String aPrefix, String aSuffix1, String aSuffix2, ILcdTileDecoder aDefault) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    String suffix1 = aSuffix1 != null ? aSuffix1 : "";
    String suffix2 = aSuffix2 != null ? aSuffix2 : "";
    propertyKey = aPrefix + "ILcdTileDecoder.class" + suffix1 + suffix2;
    String tile_decoder_string = aProperties.getProperty(propertyKey);
    ILcdTileDecoder tile_decoder = tile_decoder_string != null ? newInstance(tile_decoder_string, ILcdTileDecoder.class) : aDefault;
    // Set on every resolved ALcdTileDecoder, including a shared default, each time it is resolved.
    if (tile_decoder instanceof ALcdTileDecoder) {
      ((ALcdTileDecoder) tile_decoder).setInputStreamFactory(tileInputStreamFactory);
    }
    return tile_decoder;
  }

  private static <T> T newInstance(String aClassName, Class<T> aType) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    // Loads without running static initializers, through this class's loader. asSubclass throws
    // ClassCastException when the class is not of the expected type. newInstance needs an
    // accessible no-argument constructor, or it throws InstantiationException or
    // IllegalAccessException.
    Class<? extends T> type = Class.forName(aClassName, false, TLcdRasterModelDecoder.class.getClassLoader()).asSubclass(aType);
    return type.newInstance();
  }

  /**
   * ulx and uly give the upper-left corner, but the bounds are built from the lower-left, so y =
   * uly - height: uly 50 with height 10 spans y 40 to 50. All four values are required, and a zero
   * or negative width or height throws.
   */
  private ILcdBounds createBounds(Properties aProperties, String aPrefix, String aSuffix, boolean aGeodetic) {
    double ulx = getRequiredDoubleProperty(aProperties, aPrefix, "ulx", aSuffix, (String) null);
    double uly = getRequiredDoubleProperty(aProperties, aPrefix, "uly", aSuffix, (String) null);

    double width = getRequiredDoubleProperty(aProperties, aPrefix, "rasterWidth", aSuffix, (String) null);
    double height = getRequiredDoubleProperty(aProperties, aPrefix, "rasterHeight", aSuffix, (String) null);

    if (width <= 0 || height <= 0) {
      throw new IllegalArgumentException("Missing bounds properties");
    }

    ILcdBounds bounds = aGeodetic ?
        new TLcdLonLatBounds(ulx, uly - height, width, height) :
        new TLcdXYBounds(ulx, uly - height, width, height);

    return bounds;
  }

  /**
   * Takes the first source that yields a value: the level's tile pixel sizes over the tile's model
   * size, then an explicit pixelDensity, then whole-raster pixel sizes over the bounds.
   */
  private double computePixelDensity(Properties aProperties, String aPrefix, String aSuffix, double aTileWidth, double aTileHeight, ILcdBounds aBounds) {
    double pixel_density = 0;
    int tile_pixel_width = getIntProperty(aProperties, aPrefix, "tilePixelWidth", aSuffix, null, 0);
    int tile_pixel_height = getIntProperty(aProperties, aPrefix, "tilePixelHeight", aSuffix, null, 0);

    if (tile_pixel_width > 0 && tile_pixel_height > 0) {
      // Evaluated left to right in double arithmetic: 256 pixels over a tile width of 2.0 gives
      // 128, times 256 gives 32768, and over a tile height of 2.0 gives 16384 pixels per square
      // model unit.
      pixel_density = tile_pixel_width / aTileWidth * tile_pixel_height / aTileHeight;
    } else {
      String pixel_density_string = getPropertyValue(aProperties, aPrefix, "pixelDensity", aSuffix, null);
      if (pixel_density_string != null) {
        pixel_density = parseDouble(pixel_density_string);
      } else {
        int raster_pixel_width = getIntProperty(aProperties, aPrefix, "rasterPixelWidth", aSuffix, null, 0);
        int raster_pixel_height = getIntProperty(aProperties, aPrefix, "rasterPixelHeight", aSuffix, null, 0);
        if (raster_pixel_width > 0 && raster_pixel_height > 0) {
          // For example, 1000 by 500 pixels over bounds of 10 by 5 gives 100 * 500 / 5 = 10000.
          pixel_density = raster_pixel_width / aBounds.getWidth() * raster_pixel_height / aBounds.getHeight();
        }
      }
    }

    // Reached with 0 when no source applies, for example when only rasterPixelWidth is given and
    // there is no pixelDensity; an explicit value of 0 or below is rejected too.
    if (pixel_density <= 0) {
      throw new IllegalArgumentException("Missing property [" + aPrefix + "pixelDensity]");
    }

    return pixel_density;
  }

  private int getIntProperty(Properties aProperties, String aPrefix,
                             String aPropertyName, String aSuffix1, String aSuffix2, int aDefault) {
    // Values may be decimal or hexadecimal with a "0x" prefix.
    String value_string = getPropertyValue(aProperties, aPrefix, aPropertyName, aSuffix1, aSuffix2);
    return value_string != null ? parseHexOrInt(value_string) : aDefault;
  }

  private double getRequiredDoubleProperty(Properties aProperties, String aPrefix,
                                           String aPropertyName, String aSuffix1, String aSuffix2) {
    String value_string = getPropertyValue(aProperties, aPrefix, aPropertyName, aSuffix1, aSuffix2);
    // The message names the bare property name, without prefix or suffix.
    if (value_string == null) {
      throw new IllegalArgumentException("Missing property [" + aPropertyName + "]");
    } else {
      return parseDouble(value_string);
    }
  }

  private double getDoubleProperty(Properties aProperties, String aPrefix,
                                   String aPropertyName, String aSuffix1, String aSuffix2, double aDefault) {
    String value_string = getPropertyValue(aProperties, aPrefix, aPropertyName, aSuffix1, aSuffix2);
    return value_string != null ? parseDouble(value_string) : aDefault;
  }

  /**
   * Tries the most specific key first: prefix + name + suffix1 + suffix2, then name + suffix2,
   * then name + suffix1, then the bare name, skipping forms with a null suffix. It returns null
   * when none exists, and propertyKey ends as the matched key or, on a miss, the bare key.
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
      property_value =aProperties.getProperty(propertyKey);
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
    property_value = aProperties.getProperty(propertyKey);

    return property_value;
  }

  private static int parseHexOrInt(String aString) {
    // Only a lowercase "0x" is recognized; "0XFF" goes to parseInt and throws. The value is parsed
    // as a long and cast, keeping the low 32 bits, so "0xFF000000" is 4278190080 as a long and
    // -16777216 as an int.
    if (aString.startsWith("0x")) {
      return (int) Long.parseLong(aString.substring(2), 16);
    }
    return parseInt(aString);
  }

  @SuppressWarnings({"UnnecessaryBoxing"})
  private static int parseInt(String aString) {
    // Integer.valueOf rejects surrounding whitespace, so a value with trailing spaces, which
    // Properties.load keeps, throws NumberFormatException.
    return Integer.valueOf(aString).intValue();
  }

  @SuppressWarnings({"UnnecessaryBoxing"})
  private static double parseDouble(String aString) {
    // Double.valueOf trims leading and trailing whitespace before parsing and also accepts forms
    // such as "1e3" or "NaN".
    return Double.valueOf(aString).doubleValue();
  }
}
