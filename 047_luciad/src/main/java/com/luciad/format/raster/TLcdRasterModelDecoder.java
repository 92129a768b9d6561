/*
 * Decodes an RST source, a Java properties file whose keys all start with PREFIX, into a
 * BoundsIndexedModel holding one raster image. decode opens the source through the input stream
 * factory, adds the source name and directory, and passes the properties to createModel.
 * createModel builds either one raster level or several levels whose bounds are united. Each level
 * is a grid of tiles made by createTileSet and createTile, and each tile is read from a named file
 * or left as an empty placeholder. Key lookups record their key in propertyKey, so that reflection
 * and parse failures can name the key that caused them, and decode reports these failures as
 * IOException.
 */
package com.luciad.format.raster;

import com.luciad.band.ImageBase;
import com.luciad.internal.format.raster.DmedRasterModel;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageBuilder;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ResourceLocator;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelSource;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ModelReferenceIo;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferPool;
import com.luciad.util.StringCase;
import com.luciad.util.service.LcdService;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * {@link ILcdModelDecoder} implementation for the <i>RST format</i>. The resulting <code>Model</code> instances are
 * <code>BoundsIndexedModel</code>s, and contain a single raster object, that in turn can contain one or more
 * raster levels.
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdRasterModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcdRasterModelDecoder.class.getName());

  /**
   * Only gates the debug log of the wrapped exception in decode; the error logs in createModel are
   * written regardless.
   */
  private static boolean debugLogging = false;

  /**
   * The display name for this class.
   */
  public static final String DEFAULT_NAME = "RST Raster";

  /**
   * The file extension for the RST format
   */
  public static final String EXTENSION = "rst";

  // Buffers
  private Buffer2 fBuffer;
  /**
   * Opens the .rst source itself and is also handed to every tile decoder that implements
   * InputStreamFactoryAware, in getTileDecoder.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  // Property keys
  private String propertyKey; // last property key looked up, used in error messages

  /**
   * Constructs a new <code>TLcdRasterModelDecoder</code>.
   */
  public TLcdRasterModelDecoder() {
    // Takes a buffer from BufferPool; createModel passes that one buffer to every tile of every
    // level.
    this(BufferPool.getBuffer());
  }

  /**
   * Constructs a new <code>TLcdRasterModelDecoder</code> using the given buffer.
   */
  public TLcdRasterModelDecoder(Buffer2 aBuffer) {
    fBuffer = aBuffer;
  }

  /**
   * Sets the buffer to be used by this decoder.
   */
  public void setBuffer(Buffer2 aBuffer) {
    // Only affects models decoded afterwards, because createModel reads fBuffer at the time of the
    // call.
    fBuffer = aBuffer;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    this.inputStreamFactory = inputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return this.inputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Checks the name only, case-insensitively, so "map.RST" is accepted; the content is not
    // inspected.
    return StringCase.endsWithIgnoreCase(aSourceName, "." + EXTENSION);
  }

  /**
   * Every key this decoder reads or writes begins with this prefix, for example
   * "TLcdRasterModelDecoder.ulx".
   */
  private static final String PREFIX = "TLcdRasterModelDecoder.";

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    DecodingMonitor monitor = new DecodingMonitor(this);

    // try-with-resources closes the stream once the model is built, and also when parsing or model
    // creation throws.
    try (InputStream inputStream = this.inputStreamFactory.createInputStream(aSourceName)) {
      Properties properties = new Properties();
      properties.load(inputStream);
      // This overwrites any sourceName in the file, so the model always reports the name it was
      // decoded from.
      properties.put(PREFIX + "sourceName", aSourceName);
      String directoryKey = PREFIX + "directoryPath";
      // Set only when the file gives no directoryPath, so a file can point its tiles at another
      // directory; getProperty falls back to this bare key for every tile.
      if (properties.get(directoryKey) == null) {
        properties.put(directoryKey, ResourceLocator.getDirectoryPart(aSourceName));
      }
      try {
        ILcdModel model = createModel(properties);
        return monitor.logDecodingTime(model);
      } catch (IllegalArgumentException e) {
        if (debugLogging) {
          sLogger.debug("Exception while decoding", e);
        }
        // NumberFormatException is also an IllegalArgumentException, so malformed numbers end up
        // here as well and reach the caller as IOException.
        throw new IOException(e.getMessage(), e);
      }
    }
  }

  /**
   * Creates a model as specified by the given property set.
   *
   * @param aProperties the properties that contain the model specification
   * @return the model as specified by the given property set
   * @throws IOException              in case of decoding problems
   * @throws IllegalArgumentException if the property <code>aProperties</code> set is invalid
   */
  private ILcdModel createModel(Properties aProperties) throws IOException,
                                                           IllegalArgumentException {
    try {
      String displayName = aProperties.getProperty(PREFIX + "displayName", DEFAULT_NAME);
      String sourceName = aProperties.getProperty(PREFIX + "sourceName", DEFAULT_NAME);
      String styleName = aProperties.getProperty(PREFIX + "typeName", DEFAULT_NAME);
      // An absent key gives Boolean.parseBoolean(null), which is false.
      boolean isElevation = Boolean.parseBoolean(aProperties.getProperty(PREFIX + "isElevation"));

      ILcdModelReference modelReference = ModelReferenceIo.loadModelReference(PREFIX, aProperties);

      // These file-wide tile class, decoder and color model values are the defaults that each
      // level, and then each tile, may override with more specific keys.
      String defaultTileClassName = getTileClassName(aProperties, PREFIX, null, null, null);

      ImageDecoder decoder = getTileDecoder(aProperties, PREFIX, (String) null, (String) null, null);

      ColorModel colorModel = getColorModel(aProperties, PREFIX, null, null);

      boolean geodetic = modelReference instanceof GeographicModelReference;

      // With noLevels 0 (absent) or 1, a single level is built; only values above 1 give a
      // multi-level raster.
      int noLevels = getInt(aProperties, PREFIX, "noLevels", null, null, 0);

      List<ModelSource> modelSources = new ArrayList<>();

      RasterImageBuilder builder = RasterImageBuilder.forReference(modelReference);
      ImageBase image;
      DisplayNames descriptor;

      if (noLevels <= 1) {
        // With no noLevels key the level suffix is null, so only bare keys are read; with 1 or a
        // negative value the suffix is ".0", and getProperty still falls back to the bare key when
        // a ".0" key is missing.
        builder.addRaster(createTileSet(aProperties, PREFIX, (noLevels == 0) ? null : ".0", geodetic, fBuffer, defaultTileClassName, decoder, colorModel, modelSources));

        image = builder.build();
        descriptor = new StyledShape(sourceName, displayName, styleName, isElevation);
      } else {
        // The bounds of the full object are the union of the bounds of all levels.
        ILcd2DEditableBounds bounds = null;
        // For noLevels 3 the levels read keys suffixed ".0", ".1" and ".2"; bounds start as an
        // editable copy of level 0's bounds and grow by union with each later level.
        RasterLevel[] rasterLevels = new RasterLevel[noLevels];
        for (int level = 0; level < noLevels; level++) {
          rasterLevels[level] = createTileSet(aProperties, PREFIX, "." + level, geodetic, fBuffer, defaultTileClassName, decoder, colorModel, modelSources);
          if (bounds == null) {
            bounds = rasterLevels[level].getBounds().cloneAs2DEditableBounds();
          } else {
            bounds.setTo2DUnion(rasterLevels[level].getBounds());
          }
        }
        descriptor = new RstRasterFormat(sourceName, displayName, styleName, isElevation);
        builder.setRaster(new RasterLevelSet(bounds, rasterLevels));
        image = builder.build();
      }

      BoundsIndexedModel model = new BoundsIndexedModel();
      model.setModelReference(modelReference);
      model.setModelDescriptor(descriptor);
      model.addElement(image, 2);

      model.setModelMetadataFunction(
          ModelUtils.createModelFunctionFromList(
              "application/octet-stream", ModelKind.RASTER, modelSources)
      );
      return model;
    } catch (ClassNotFoundException e) {
      // propertyKey holds the last key looked up before the failure, for example the
      // ILcdTileDecoder.class key when the named decoder class cannot be loaded, so the message
      // names the key to correct.
      sLogger.error("ClassNotFoundException for [" + propertyKey + "]", this, e);
      throw new IllegalArgumentException("Incorrect property [" + propertyKey + "]", e);
    } catch (InstantiationException e) {
      sLogger.error("InstantiationException for [" + propertyKey + "]", this, e);
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", e);
    } catch (IllegalAccessException e) {
      sLogger.error("IllegalAccessException", this, e);
      throw new IllegalArgumentException(e.getMessage(), e);
    } catch (NumberFormatException e) {
      sLogger.error("NumberFormatException on [" + propertyKey + "]", this, e);
      throw new IllegalArgumentException("Incorrect or missing property [" + propertyKey + "]", e);
    }
  }

  /**
   * Builds one raster level from the keys carrying aSuffix, falling back to bare keys; the tile
   * class, decoder and color model given as arguments are used unless the level overrides them.
   */
  private RasterLevel createTileSet(Properties aProperties,
                                    String aPrefix,
                                    String aSuffix,
                                    boolean aGeodetic,
                                    Buffer2 aBuffer,
                                    String aTileClassName,
                                    ImageDecoder aDecoder,
                                    ColorModel aColorModel,
                                    List<ModelSource> aModelSources)
      throws IOException,
             ClassNotFoundException,
             InstantiationException,
             IllegalAccessException,
             NumberFormatException {
    ILcdBounds rasterBounds = getRasterBounds(aProperties, aPrefix, aSuffix, aGeodetic);
    // A pixelByteSize of 2 gives 16 bits per pixel; an absent or non-positive value gives -1.
    int pixelByteSize = getInt(aProperties, aPrefix, "pixelByteSize", aSuffix, null, -1);
    int bitsPerPixel = (pixelByteSize > 0) ? (8 * pixelByteSize) : -1;
    int defaultPixel = getInt(aProperties, aPrefix, "defaultPixel", aSuffix, null, 0);

    // prepare for the creation of a tile array raster
    int noTileColumns = getInt(aProperties, aPrefix, "noTileColumns", aSuffix, null, 0);
    int noTileRows = getInt(aProperties, aPrefix, "noTileRows", aSuffix, null, 0);

    // For backwards compatibility also accept the following (deprecated) keys.
    if (noTileColumns == 0) noTileColumns = getInt(aProperties, aPrefix, "noOfTileColumns", aSuffix, null, 1);
    // The deprecated keys are consulted only when the newer key is absent or 0, and default to a
    // single column or row.
    if (noTileRows == 0) noTileRows = getInt(aProperties, aPrefix, "noOfTileRows", aSuffix, null, 1);
    // By default the raster is split evenly, so a rasterWidth of 10 with 4 columns gives tiles 2.5
    // units wide.
    double tileWidth = getDoubleOrDefault(aProperties, aPrefix, "tileWidth", aSuffix, null, rasterBounds.getWidth() / noTileColumns);
    double tileHeight = getDoubleOrDefault(aProperties, aPrefix, "tileHeight", aSuffix, null, rasterBounds.getHeight() / noTileRows);
    double pixelDensity = getPixelDensity(aProperties, aPrefix, aSuffix, tileWidth, tileHeight, rasterBounds);

    String tileClassName = getTileClassName(aProperties, aPrefix, aSuffix, null, aTileClassName);
    ImageDecoder decoder = getTileDecoder(aProperties, aPrefix, aSuffix, null, aDecoder);
    ColorModel colorModel = getColorModel(aProperties, aPrefix, aSuffix, aColorModel);

    // The array is indexed [row][column]; it is filled column by column, but each cell is written
    // exactly once, so the order does not change the result.
    Tile[][] tileArray = new Tile[noTileRows][noTileColumns];
    for (int colNo = 0; colNo < noTileColumns; colNo++) {
      for (int rowNo = 0; rowNo < noTileRows; rowNo++) {
        // For level ".1", row 2 and column 0, fileName is tried as "fileName.2.0.1", then
        // "fileName.1", then "fileName.2.0", then bare "fileName", each with the prefix in front.
        TileWithReference img = createTile(aProperties, aPrefix, "." + rowNo + "." + colNo,
                                           aSuffix, tileClassName, decoder, aBuffer,
                                           bitsPerPixel, defaultPixel, colorModel);
        tileArray[rowNo][colNo] = img.getTile();
        // Only tiles backed by a file carry a model source; empty tiles contribute nothing to the
        // model's metadata.
        img.getModelReference().ifPresent(aModelSources::add);
      }
    }
    return new TileArrayRaster(rasterBounds, tileWidth, tileHeight, tileArray, pixelDensity, defaultPixel, colorModel);
  }

  /**
   * Returns an empty tile when no fileName key matches; otherwise it returns a file-backed tile of
   * the configured class, together with the file as a model source.
   */
  private TileWithReference createTile(Properties aProperties,
                                       String aPrefix,
                                       String aExtraSuffix,
                                       String aSuffix,
                                       String aDefaultTileClassName,
                                       ImageDecoder aDefaultDecoder,
                                       Buffer2 aBuffer,
                                       int aBitsPerPixel,
                                       int aDefaultPixel,
                                       ColorModel aColorModel)
      throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    String tileName = getProperty(aProperties, aPrefix, "fileName", aExtraSuffix, aSuffix);

    // A missing file name yields a placeholder that has the level's bit depth and default pixel,
    // so gaps in a tile grid are allowed.
    if (tileName == null) {
      //
      // Create an empty tile
      return new TileWithReference(new DmedRasterModel(aBitsPerPixel, aDefaultPixel), null);
    }

    String directoryPath = getProperty(aProperties, aPrefix, "directoryPath", aExtraSuffix, aSuffix);
    // The directory is prepended exactly as given, with no separator added.
    if (directoryPath != null)
      tileName = directoryPath + tileName;

    int forcedTransparentColorIndex = getInt(aProperties, aPrefix, "forcedTransparentColorIndex", aExtraSuffix, aSuffix, -1);

    String tileClassName = getTileClassName(aProperties, aPrefix, aExtraSuffix, aSuffix, aDefaultTileClassName);
    // No configured class, or the buffered tile class name, selects the TiledRaster path, which
    // needs a tile decoder.
    if (tileClassName == null || tileClassName.equals("com.luciad.format.raster.TLcdBufferedTile")) {
      //
      // Create a buffered tile
      ImageDecoder decoder = getTileDecoder(aProperties, aPrefix, aExtraSuffix, aSuffix, aDefaultDecoder);
      if (decoder == null)
        throw new IllegalArgumentException("Missing property [" + aPrefix + "ILcdTileDecoder.class]");
      int imageIndex = getInt(aProperties, aPrefix, "imageIndex", aExtraSuffix, aSuffix, 0);
      int tilePixelWidth = getInt(aProperties, aPrefix, "tilePixelWidth", aExtraSuffix, aSuffix, -1);
      int tilePixelHeight = getInt(aProperties, aPrefix, "tilePixelHeight", aExtraSuffix, aSuffix, -1);
      int subTilePixelWidth = getInt(aProperties, aPrefix, "subTilePixelWidth", aExtraSuffix, aSuffix, -1);
      int subTilePixelHeight = getInt(aProperties, aPrefix, "subTilePixelHeight", aExtraSuffix, aSuffix, -1);
      // Sub-tiles are clamped to the tile size: a subTilePixelWidth of 512 with a tilePixelWidth
      // of 256 becomes 256. When both values are the default -1, nothing changes.
      if (subTilePixelWidth > tilePixelWidth) subTilePixelWidth = tilePixelWidth;
      if (subTilePixelHeight > tilePixelHeight) subTilePixelHeight = tilePixelHeight;

      TiledRaster tile = new TiledRaster(tileName,
                                     imageIndex,
                                     tilePixelWidth,
                                     tilePixelHeight,
                                     subTilePixelWidth,
                                     subTilePixelHeight,
                                     decoder,
                                     aBuffer,
                                     aBitsPerPixel,
                                     aDefaultPixel,
                                     aColorModel);
      if (forcedTransparentColorIndex >= 0)
        tile.setForcedTransparentColorIndex(forcedTransparentColorIndex);
      return new TileWithReference(tile, new ModelSource(tileName, "application/octet-stream"));
    } else if (tileClassName.equals("com.luciad.format.raster.TLcdRenderedImageTile")) {
      //
      // Create a tile wrapping an image decoded by TLcdJAIRasterModelDecoder
      RenderedImage renderedImage = new TLcdJAIRasterModelDecoder().decodeRenderedImage(tileName);
      // This kind of tile is read through a new TLcdJAIRasterModelDecoder while the model is
      // built; the tile decoder and pixel size keys are not consulted for it.
      TiledRasterSource tile = new TiledRasterSource(renderedImage);
      if (forcedTransparentColorIndex >= 0)
        tile.setForcedTransparentColorIndex(forcedTransparentColorIndex);
      return new TileWithReference(tile, new ModelSource(tileName, "application/octet-stream"));
    } else {
      // Any other tile class name is rejected, which decode reports as an IOException naming that
      // class.
      throw new IllegalArgumentException("Invalid property [" + aPrefix + "ILcdTile.class] [" + tileClassName + "]");
    }
  }

  private ColorModel getColorModel(Properties aProperties, String aPrefix, String aSuffix, ColorModel aColorModel)
      throws InstantiationException,
             IllegalAccessException,
             ClassNotFoundException {
    // The normalised suffix is also passed to the factory's configure call, so the factory can
    // look up its own keys with the same suffix.
    aSuffix = (aSuffix != null) ? aSuffix : "";
    propertyKey = aPrefix + "ILcdColorModelFactory.class" + aSuffix;
    String colorModelFactoryClassName = aProperties.getProperty(propertyKey);
    if (colorModelFactoryClassName == null)
      return aColorModel;
    ColorModelProvider colorModelFactory = newInstance(colorModelFactoryClassName, ColorModelProvider.class);
    colorModelFactory.configure(aProperties, aPrefix, aSuffix);
    return colorModelFactory.createColorModel();
  }

  /**
   * Unlike getProperty, this reads a single key made of both suffixes joined, such as
   * "ILcdTile.class.2.0.1", and otherwise returns the caller's default. Tile defaults come from
   * the level, and level defaults come from the file-wide key.
   */
  private String getTileClassName(Properties aProperties, String aPrefix, String aExtraSuffix, String aSuffix, String aDefaultValue) {
    propertyKey = aPrefix + "ILcdTile.class" + ((aExtraSuffix != null) ? aExtraSuffix : "")
                  + ((aSuffix != null) ? aSuffix : "");
    return aProperties.getProperty(propertyKey, aDefaultValue);
  }

  /**
   * Resolves the decoder the same way as getTileClassName, and then gives the decoder this
   * decoder's stream factory. That happens on every call, including when an inherited decoder is
   * returned.
   */
  private ImageDecoder getTileDecoder(Properties aProperties, String aPrefix, String aExtraSuffix, String aSuffix, ImageDecoder aDecoder)
      throws InstantiationException,
             IllegalAccessException,
             ClassNotFoundException {
    propertyKey = aPrefix + "ILcdTileDecoder.class" + ((aExtraSuffix != null) ? aExtraSuffix : "")
                  + ((aSuffix != null) ? aSuffix : "");
    String decoderName = aProperties.getProperty(propertyKey);
    ImageDecoder decoder = (decoderName != null) ? newInstance(decoderName, ImageDecoder.class) : aDecoder;
    if (decoder instanceof InputStreamFactoryAware) {
      ((InputStreamFactoryAware) decoder).setInputStreamFactory(inputStreamFactory);
    }
    return decoder;
  }

  private static <T> T newInstance(String aClassName, Class<T> aType)
      throws ClassNotFoundException,
             InstantiationException,
             IllegalAccessException {
    // The class is loaded through this class's loader without being initialised. asSubclass throws
    // ClassCastException for a class of another type, and instantiation needs an accessible
    // no-argument constructor.
    Class<? extends T> type = Class.forName(aClassName, false, TLcdRasterModelDecoder.class.getClassLoader()).asSubclass(aType);
    return type.newInstance();
  }

  private ILcdBounds getRasterBounds(Properties aProperties, String aPrefix, String aSuffix, boolean aGeodetic) {
    double ulx = getRequiredDouble(aProperties, aPrefix, "ulx", aSuffix, null);
    double uly = getRequiredDouble(aProperties, aPrefix, "uly", aSuffix, null);
    double rasterWidth = getRequiredDouble(aProperties, aPrefix, "rasterWidth", aSuffix, null);
    double rasterHeight = getRequiredDouble(aProperties, aPrefix, "rasterHeight", aSuffix, null);
    if ((rasterWidth <= 0.0) || (rasterHeight <= 0.0))
      throw new IllegalArgumentException("Missing bounds properties");
    // ulx/uly is the upper-left corner, so the box starts at uly - rasterHeight: uly 50 with
    // height 10 spans y from 40 to 50. A geographic reference gets a GeoBox2D, any other reference
    // gets XY bounds.
    return aGeodetic ? (ILcdBounds) new GeoBox2D(ulx, uly - rasterHeight, rasterWidth, rasterHeight)
                     : (ILcdBounds) new TLcdXYBounds(ulx, uly - rasterHeight, rasterWidth, rasterHeight);
  }

  /**
   * Tries three sources in order: tile pixel size over tile world size, then an explicit
   * pixelDensity, then raster pixel size over raster bounds. For example, 256x256 pixels over a
   * 2.5 by 2.5 unit tile gives 102.4 * 102.4 = 10485.76 pixels per square unit.
   */
  private double getPixelDensity(Properties aProperties,
                                 String aPrefix,
                                 String aSuffix,
                                 double aTileWidth,
                                 double aTileHeight,
                                 ILcdBounds aRasterBounds) {
    double pixelDensity = 0.0;
    int tilePixelWidth = getInt(aProperties, aPrefix, "tilePixelWidth", aSuffix, null, 0);
    int tilePixelHeight = getInt(aProperties, aPrefix, "tilePixelHeight", aSuffix, null, 0);
    if ((tilePixelWidth > 0) && (tilePixelHeight > 0))
      pixelDensity = ((double) tilePixelWidth / aTileWidth) * ((double) tilePixelHeight / aTileHeight);
    else {
      String pixelDensityString = getProperty(aProperties, aPrefix, "pixelDensity", aSuffix, null);
      if (pixelDensityString != null)
        pixelDensity = parseDouble(pixelDensityString);
      else {
        int rasterPixelWidth = getInt(aProperties, aPrefix, "rasterPixelWidth", aSuffix, null, 0);
        int rasterPixelHeight = getInt(aProperties, aPrefix, "rasterPixelHeight", aSuffix, null, 0);
        if ((rasterPixelWidth > 0) && (rasterPixelHeight > 0))
          pixelDensity = (((double) rasterPixelWidth) / aRasterBounds.getWidth()) * (((double) rasterPixelHeight) / aRasterBounds.getHeight());
      }
    }
    // A result that is still 0, or a negative explicit value, means no usable density was
    // configured.
    if (pixelDensity <= 0.0)
      throw new IllegalArgumentException("Missing property [" + aPrefix + "pixelDensity]");
    return pixelDensity;
  }

  private int getInt(Properties aProperties, String aPrefix, String aKey, String aExtraSuffix, String aSuffix, int aDefaultValue) {
    String value = getProperty(aProperties, aPrefix, aKey, aExtraSuffix, aSuffix);
    // The default applies only when the key is absent; a present but malformed value throws
    // NumberFormatException.
    return value != null ? parseIntOrHex(value) : aDefaultValue;
  }

  private double getRequiredDouble(Properties aProperties, String aPrefix, String aKey, String aExtraSuffix, String aSuffix) {
    String value = getProperty(aProperties, aPrefix, aKey, aExtraSuffix, aSuffix);
    if (value == null)
      throw new IllegalArgumentException("Missing property [" + aKey + "]");
    return parseDouble(value);
  }

  private double getDoubleOrDefault(Properties aProperties, String aPrefix, String aKey, String aExtraSuffix, String aSuffix, double aDefaultValue) {
    String value = getProperty(aProperties, aPrefix, aKey, aExtraSuffix, aSuffix);
    return (value != null) ? parseDouble(value) : aDefaultValue;
  }

  /**
   * Tries the most specific key first (key + extra suffix + suffix), then key + suffix, then key +
   * extra suffix, then the bare key. Null suffixes skip their steps. propertyKey is left at the
   * last key tried.
   */
  private String getProperty(Properties aProperties, String aPrefix, String aKey, String aExtraSuffix, String aSuffix) {
    String result;
    if ((aExtraSuffix != null) && (aSuffix != null)) {
      propertyKey = aPrefix + aKey + aExtraSuffix + aSuffix;
      result = aProperties.getProperty(propertyKey);
      if (result != null)
        return result;
    }
    if (aSuffix != null) {
      propertyKey = aPrefix + aKey + aSuffix;
      result = aProperties.getProperty(propertyKey);
      if (result != null)
        return result;
    }
    if (aExtraSuffix != null) {
      propertyKey = aPrefix + aKey + aExtraSuffix;
      result = aProperties.getProperty(propertyKey);
      if (result != null)
        return result;
    }
    propertyKey = aPrefix + aKey;
    return aProperties.getProperty(propertyKey);
  }

  private static int parseIntOrHex(String aString) {
    // Only a lowercase "0x" prefix is treated as hexadecimal; "0xFFFFFFFF" parses to 4294967295
    // and becomes -1, while "0X10" goes to the decimal parser and fails.
    if (aString.startsWith("0x")) {
      // interpret the rest as a hexadecimal number
      String hexString = aString.substring(2);
      //decode this number in a 64-bit long integer
      long longresult = Long.parseLong(hexString, 16);
      //cast this number to a 32-bit integer. This cast intentionally
      // loses the upper 32 bits of the 64-bit long integer.
      return (int) longresult;
    } else {
      return parseDecimalInt(aString);
    }
  }

  private static int parseDecimalInt(String aString) {
    return Integer.parseInt(aString);
  }

  private static double parseDouble(String aString) {
    return Double.parseDouble(aString);
  }
}
