package com.luciad.model;

import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ResourceLocator;
import com.luciad.reference.ModelReferenceIo;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.StringCase;
import com.luciad.util.TextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This decoder creates a multilevel tiled model out of the information in an
 * MTM file.
 * <p/>
 * The properties that can be specified in an MTM file are:
 * <ul>
 * <li/> TLcdMultilevelTiledModel.defaultLevel: the level that should be selected by default
 * <li/> TLcdMultilevelTiledModel.noLevels: (required) the number of zoom levels that are present
 * <li/> TLcdMultilevelTiledModel.ILcdModelDecoder.class: the class name of the model decoder used for the decoding of zoom levels. If not present, each zoom level (or each tile) must have a decoder specified.
 * <li/> TLcdMultilevelTiledModel.cumulative: if set to true, the model is marked as cumulative.
 * <li/> TLcdMultilevelTiledModel.directoryPath: the directory that is used as a prefix for retrieving tile files; defaults to the directory of the mtm file
 * <li/> TLcdMultilevelTiledModel.range.N: (required) the range of a level
 * <li/> TLcdMultilevelTiledModel.noFiles.N: (required) the number of tiles in a certain level
 * <li/> TLcdMultilevelTiledModel.fileName.N.M: (required) the filename of a single tile in a certain zoom level. The first tile has number 0.
 * <li/> TLcdMultilevelTiledModel.bounds.x.N.M, .bounds.y.N.M, .bounds.width.N.M, .bounds.height.N.M: (required) the bounds of a single tile
 * <li/> TLcdMultilevelTiledModel.ILcdModelDecoder.class.N: the class name of the model decoder used for the decoding of this level
 * <li/> TLcdMultilevelTiledModel.ILcdModelDecoder.class.N.M: the class name of the model decoder used for the decoding of this tile
 * <li/> TLcdMultilevelTiledModel.charSet.N: the charSet to be used for this level
 * <li/> TLcdMultilevelTiledModel.charSet.N.M: the charSet to be used for this tile
 * <li/> TLcdMultilevelTiledModel.directoryPath.N: the directory of the tile files belonging to this level; it is appended to the path specified with TLcdMultilevelTiledModel.directoryPath
 * </ul>
 * Additionally the model reference properties can be used without a prefix.
 */
@Deprecated
public class TLcdMultilevelTiledModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  /**
   * Tile file names are built by plain string concatenation, so any separator must already be part
   * of the configured paths.
   */
  public static final String EXTENSION = "mtm";
  private static final String PROPERTY_PREFIX = "TLcdMultilevelTiledModel.";

  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aMtmInputStreamFactory) {
    inputStreamFactory = aMtmInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return "MultilevelTiledModel";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    return StringCase.endsWithIgnoreCase(aSource, ".mtm");
  }

  /**
   * Only a missing key throws; an empty value is returned as is. The IllegalArgumentException is
   * turned into an IOException by the catch in decode.
   */
  private String getRequiredProperty(Properties aProperties, String aPropertyName) throws IllegalArgumentException {
    String value = aProperties.getProperty(aPropertyName);
    if (value == null) {
      throw new IllegalArgumentException("Property '" + aPropertyName + "' is not defined");
    }
    return value;
  }

  /**
   * Reads the MTM properties and builds one CompositeModel per level with one LazyModel per tile,
   * then wraps the levels in a MultiLevelModel.
   */
  @Override
  public ILcdModel decode(String aSource) throws IOException {
    DecodingMonitor decodingMonitor = new DecodingMonitor(this);
    InputStream stream = inputStreamFactory.createInputStream(aSource);
    try {
      Properties properties = new Properties();
      properties.load(stream);

      // defaultLevel is optional. When it is absent the value stays null, the parseInt below
      // fails, and the constructor without a default level is used.
      String defaultLevelString = properties.getProperty(PROPERTY_PREFIX + "defaultLevel");
      String noLevels = getRequiredProperty(properties, PROPERTY_PREFIX + "noLevels");
      String properiFormDecoderString = properties.getProperty(PROPERTY_PREFIX + "ILcdModelDecoder.class");
      String directoryPath = properties.getProperty(PROPERTY_PREFIX + "directoryPath", ResourceLocator.getDirectoryPart(aSource));
      // String.valueOf turns a missing value into "null", so only the exact, case-sensitive text
      // "true" makes the model cumulative.
      boolean cumulative = String.valueOf(properties.getProperty(PROPERTY_PREFIX + "cumulative")).equals(String.valueOf("true"));
      // A non-numeric count throws NumberFormatException, an IllegalArgumentException, so it ends
      // up as an IOException from the catch below.
      int nrLevels = Integer.parseInt(noLevels);
      String charSet = properties.getProperty(PROPERTY_PREFIX + "charSet");

      // There is one more range than levels. range.0 to range.(N-1) are required and range.N is
      // the optional closing bound read after the loop; with noLevels=3 the array holds four
      // values.
      double[] ranges = new double[nrLevels + 1];
      // One reference, read from the unprefixed keys, is shared by every level, every tile and the
      // final model.
      ILcdModelReference ref = ModelReferenceIo.loadModelReference("", properties);
      CompositeModel[] levels = new CompositeModel[nrLevels];

      // Caches one decoder instance per class name and charset, so all tiles naming the same class
      // and charset share a single instance.
      Hashtable properiFormDecoders = new Hashtable();

      for (int level = 0; level < nrLevels; level++) {
        String noFiles = getRequiredProperty(properties, PROPERTY_PREFIX + "noFiles." + level);
        String range = getRequiredProperty(properties, PROPERTY_PREFIX + "range." + level);

        int nrFiles = Integer.parseInt(noFiles);
        ranges[level] = Double.parseDouble(range);

        // The level directory defaults to nothing, which puts the tiles directly under
        // directoryPath.
        String levelDirectoryPath = properties.getProperty(
            PROPERTY_PREFIX + "directoryPath." + level, "");
        String levelProperiFormDecoderString = properties.getProperty(
            PROPERTY_PREFIX + "ILcdModelDecoder.class." + level, properiFormDecoderString);
        String levelCharSet = properties.getProperty(
            PROPERTY_PREFIX + "charSet." + level, charSet);

        levels[level] = new CompositeModel();
        levels[level].setModelReference(ref);

        ILcdBounds[] layerBounds = new ILcdBounds[nrFiles];
        for (int index = 0; index < nrFiles; index++) {
          // No separator is added: directoryPath "maps/", directoryPath.0 "l0/" and fileName.0.3
          // "a.shp" give "maps/l0/a.shp".
          String fileName = directoryPath + levelDirectoryPath + getRequiredProperty(properties, PROPERTY_PREFIX + "fileName." + level + "." + index);

          // The decoder class is looked up by tile key first, then by level key, then by the
          // global key.
          String properiFormDecoderStr = properties.getProperty(PROPERTY_PREFIX + "ILcdModelDecoder.class." + level + "." + index, levelProperiFormDecoderString);
          if (properiFormDecoderStr == null) {
            throw new IllegalArgumentException("Property 'ILcdModelDecoder.class." + level + "." + index +
                                               "' is not defined and there is no fall-back 'ILcdModelDecoder.class." + level +
                                               "' or 'ILcdModelDecoder.class'.");
          }

          String xCorner = getRequiredProperty(properties, PROPERTY_PREFIX + "bounds.x." + level + "." + index);
          String yCorner = getRequiredProperty(properties, PROPERTY_PREFIX + "bounds.y." + level + "." + index);
          String width = getRequiredProperty(properties, PROPERTY_PREFIX + "bounds.width." + level + "." + index);
          String height = getRequiredProperty(properties, PROPERTY_PREFIX + "bounds.height." + level + "." + index);
          double xC = Double.parseDouble(xCorner);
          double yC = Double.parseDouble(yCorner);
          double w = Double.parseDouble(width);
          double h = Double.parseDouble(height);
          // Starts from a model point's bounds so the result matches the reference, then places
          // the corner and sets the size. x=10, y=20, width=5, height=5 covers 10..15 by 20..25.
          ILcd2DEditableBounds mutableBounds = ref.makeModelPoint().getBounds().cloneAs2DEditableBounds();
          mutableBounds.move2D(xC, yC);
          mutableBounds.setWidth(w);
          mutableBounds.setHeight(h);
          layerBounds[index] = mutableBounds;

          String fileCharSet = properties.getProperty(PROPERTY_PREFIX + "charSet." + level + "." + index, levelCharSet);
          String decoderKey = properiFormDecoderStr + "|" + fileCharSet;
          ILcdModelDecoder decoder = (ILcdModelDecoder) properiFormDecoders.get(decoderKey);
          if (decoder == null) {
            try {
              // The class is loaded without being initialized. asSubclass rejects classes that are
              // not decoders, and the class needs a public no-argument constructor. Any such
              // failure becomes an IOException that names the class.
              Class<? extends ILcdModelDecoder> decoderClass = Class.forName(properiFormDecoderStr, false, TLcdMultilevelTiledModelDecoder.class.getClassLoader())
                                                                    .asSubclass(ILcdModelDecoder.class);
              decoder = decoderClass.getConstructor().newInstance();
              properiFormDecoders.put(decoderKey, decoder);
            } catch (Exception e) {
              throw (IOException) new IOException("Can't create decoder [" + properiFormDecoderStr + "] (" + e.getClass().getName() + ")").initCause(e);
            }
          }
          // The charset is looked up by tile, then level, then global key. setText acts on the
          // cached instance, which is shared only with tiles using that class and charset.
          if (decoder instanceof TextHolder) {
            if (fileCharSet != null) {
              ((TextHolder)decoder).setText(fileCharSet);
            }
          }
          ILcdModel mod = new LazyModel(fileName, decoder, ref, layerBounds[index]); 
          levels[level].addModel(mod, 2);
        }
      }
      // A missing closing range defaults to 0.
      ranges[nrLevels] = Double.parseDouble(properties.getProperty(PROPERTY_PREFIX + "range." + nrLevels, "0"));

      MultiLevelModel model;
      try {
        int defaultLevel = Integer.parseInt(defaultLevelString);
        model = new MultiLevelModel(levels, ranges, defaultLevel);
      } catch (NumberFormatException e) {
        model = new MultiLevelModel(levels, ranges);
      }

      // try to reuse the (same) modelDescriptor of the first sublayer ...
      ILcdModelDescriptor modelDescriptor = levels[0].getModelDescriptor();
      // Reuses the kind of descriptor the first level carries. This needs at least one level,
      // because levels[0] is read.
      MtmModel descriptor;
      if (modelDescriptor instanceof DataModelDescriptor) {
        descriptor = new MtmModel(aSource, aSource, model);
      } else if (modelDescriptor instanceof ILcdFeaturedDescriptor) {
        descriptor = new MtmModel(aSource, aSource, (ILcdFeaturedDescriptor) levels[0].getModelDescriptor());
      } else {
        descriptor = new MtmModel(aSource, aSource);
      }
      model.setModelDescriptor(descriptor);
      model.setModelReference(ref);
      model.setCumulative(cumulative);

      return decodingMonitor.logDecodingTime(model);
    } catch (IllegalArgumentException e) {
      throw (IOException) new IOException(e.getMessage()).initCause(e);
    } finally {
      stream.close();
    }
  }

  /**
   * True only when the default level is a CompositeModel holding exactly one model. An empty
   * composite or any other level type gives false.
   */
  private boolean hasSingleModelPerLevel(MultiLevelModel aModel) {
    Bounds2DIndexedModel level = aModel.getLevel(aModel.getDefaultLevel());
    if (level instanceof CompositeModel) {
      Enumeration enumeration = ((CompositeModel) level).models();
      if (enumeration.hasMoreElements()) {
        enumeration.nextElement();
        if (!enumeration.hasMoreElements()) {
          return true;
        }
      }
    }
    return false;
  }
}
