/*
 * Builds a multilevel tiled model from a Java properties file that is opened through the
 * configurable input stream factory. Each level becomes a TLcdTiled2DBoundsIndexedModel. Each file
 * entry of a level becomes a TLcdSoft2DBoundsIndexedModel holding the file's full path, a decoder
 * instance, the shared model reference and the bounds declared in the properties. The decoder
 * class and charset are looked up per file first, then per level, then globally. A missing
 * required key or a malformed number raises an IllegalArgumentException, which is rethrown as an
 * IOException, and the stream is closed on every path.
 */
package com.luciad.model;

import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdCharsetSettable;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Model decoder for a multilevel TLC storage directory. In order to be loaded, a multilevel TLC file needs to have the
 * mtm suffix.
 * <p>
 * This format is based on the Java properties storage format. It contains the number of levels, the settings for every
 * level, the number of different models to add to the TLC Model, the file names with format and attached decoder.</p>
 */
public class TLcdMultilevelTiledModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  public static final String TYPE_NAME = "mtm";

  private static final String PREFIX = "TLcdMultilevelTiledModel.";

  /**
   * Opens the source once per decode call, and can be replaced through the setter.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public String getDisplayName() {
    return "MultilevelTiledModel";
  }

  /**
   * Only the name is checked, case-insensitively, and the source is never opened: "roads.MTM" is
   * accepted and "roads.mtm.bak" is not.
   */
  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + TYPE_NAME);
  }

  /**
   * Decode catches the IllegalArgumentException thrown here and rethrows it as an IOException with
   * the same message.
   */
  private String requireProperty(Properties aProperties, String aProperty) throws IllegalArgumentException {
    String prop = aProperties.getProperty(aProperty);
    if (prop == null) {
      throw new IllegalArgumentException("Property '" + aProperty + "' is not defined");
    }
    return prop;
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    InputStream input_stream = inputStreamFactory.createInputStream(aSourceName);
    try {
      Properties properties = new Properties();
      properties.load(input_stream);

      // This key is optional. When it is missing or not an integer, Integer.parseInt throws
      // NumberFormatException further down, and the two-argument multilevel constructor is used
      // instead.
      String defaultLevel = properties.getProperty(PREFIX + "defaultLevel");
      String snLevels = requireProperty(properties, PREFIX + "noLevels");
      String defaultModelDecoderName = properties.getProperty(PREFIX +
                                                              "ILcdModelDecoder.class");
      // Paths are built by plain string concatenation, with no separator added, so directory
      // values must end with a separator themselves.
      String defaultDirectoryPath = properties.getProperty(PREFIX + "directoryPath", TLcdIOUtil.getDirectoryPath(
          aSourceName));
      // String.valueOf turns a missing key into "null", which is not equal to "true", so a missing
      // key gives false, and only the exact lowercase "true" enables cumulative mode.
      boolean cumulative = String.valueOf(properties.getProperty(PREFIX + "cumulative")).equals(
          "true");
      // NumberFormatException is a subclass of IllegalArgumentException, so a malformed count also
      // ends up as an IOException.
      int nLevels = Integer.valueOf(snLevels);

      String defaultCharset = properties.getProperty(PREFIX + "charSet");

      // There is one more limit than there are levels: for noLevels=2, range.0 and range.1 are
      // required, and range.2 is read after the loop with a default of 0.
      double[] range = new double[nLevels + 1];
      // A single reference built from the properties is shared by every level model, every file
      // model and the resulting multilevel model.
      ILcdModelReference model_reference = TLcdModelReferenceFactory.createModelReference("", properties);
      TLcdTiled2DBoundsIndexedModel[] models = new TLcdTiled2DBoundsIndexedModel[nLevels];
      // Decoder instances are cached by class name and charset so all files naming the same
      // decoder class and charset share one instance.
      Hashtable decoder_list = new Hashtable();
      for (int level = 0; level < nLevels; level++) {
        String snFiles = requireProperty(properties, PREFIX + "noFiles." + level);
        String srange = requireProperty(properties, PREFIX + "range." + level);
        int nFiles = Integer.valueOf(snFiles);
        range[level] = Double.valueOf(srange);
        // The level subdirectory defaults to "" so that files are resolved straight under the main
        // directory.
        String subdirectory = properties.getProperty(PREFIX + "directoryPath." + level,
                                                     "");
        // This is the fallback for each file of the level, and it may itself be null when no
        // global decoder class is set.
        String levelModelDecoderName = properties.getProperty(PREFIX +
                                                              "ILcdModelDecoder.class." + level,
                                                              defaultModelDecoderName);

        String levelCharSet = properties.getProperty(PREFIX + "charSet." + level, defaultCharset);

        models[level] = new TLcdTiled2DBoundsIndexedModel();
        models[level].setModelReference(model_reference);
        ILcdBounds[] bounds = new ILcdBounds[nFiles];
        for (int file = 0; file < nFiles; file++) {
          String fileName = requireProperty(properties, PREFIX + "fileName." + level + "." + file);
          // For example, directoryPath "/data/", directoryPath.1 "l1/" and fileName.1.0 "a.shp"
          // give "/data/l1/a.shp".
          String fullFileName = defaultDirectoryPath + subdirectory + fileName;

          String fileModelDecoderName = properties.getProperty(PREFIX +
                                                               "ILcdModelDecoder.class." + level + "." +
                                                               file, levelModelDecoderName);
          // A null value here means the file, level and global decoder keys are all absent.
          if (fileModelDecoderName == null) {
            throw new IllegalArgumentException(
                "Property 'ILcdModelDecoder.class." + level + "." + file +
                "' is not defined and " +
                "there is no fall-back 'ILcdModelDecoder.class." + level + "' or " +
                "'ILcdModelDecoder.class'."
            );
          }

          String sx = requireProperty(properties, PREFIX + "bounds.x." + level + "." + file);
          String sy = requireProperty(properties, PREFIX + "bounds.y." + level + "." + file);
          String sw = requireProperty(properties, PREFIX + "bounds.width." + level + "." + file);
          String sh = requireProperty(properties, PREFIX + "bounds.height." + level + "." + file);
          double x = Double.valueOf(sx);
          double y = Double.valueOf(sy);
          double w = Double.valueOf(sw);
          double h = Double.valueOf(sh);

          // The bounds are derived from a point created by the model reference, so they have the
          // reference's bounds type, and are then moved to x, y and resized.
          ILcd2DEditableBounds fileBounds = model_reference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
          fileBounds.move2D(x, y);
          fileBounds.setWidth(w);
          fileBounds.setHeight(h);
          bounds[file] = fileBounds;

          String charset = properties.getProperty(PREFIX + "charSet." + level + "." + file, levelCharSet);
          // When no charset is set anywhere, the key ends in "null", so those files share one
          // decoder per class.
          String decoderKey = fileModelDecoderName + "|" + charset;
          ILcdModelDecoder model_decoder = (ILcdModelDecoder) decoder_list.get(decoderKey);
          if (model_decoder == null) {
            try {
              // Any failure, such as an unknown class, a class without a public no-argument
              // constructor, or a class that does not implement ILcdModelDecoder, is wrapped in an
              // IOException that keeps the cause.
              ILcdModelDecoder new_decoder = (ILcdModelDecoder) Class.forName(fileModelDecoderName).getConstructor().newInstance();
              decoder_list.put(decoderKey, new_decoder);
              model_decoder = new_decoder;
            } catch (Exception ex) {
              throw (IOException) new IOException("Can't create decoder [" + fileModelDecoderName + "] (" +
                                                  ex.getClass().getName() + ")").initCause(ex);
            }
          }
          // Because decoders are cached per class and charset, setting the charset here again for
          // each file always sets the same value on a given instance.
          if (model_decoder instanceof ILcdCharsetSettable) {
            if (charset != null) {
              ((ILcdCharsetSettable) model_decoder).setCharacterSet(charset);
            }
          }

          TLcdSoft2DBoundsIndexedModel shp_model = new TLcdSoft2DBoundsIndexedModel(fullFileName, model_decoder, model_reference, bounds[file]);
          models[level].addModel(shp_model, 2);
        }
      }
      // This last entry sits below the limit of the deepest level, with 0 used when the key is
      // absent.
      range[nLevels] = Double.valueOf(properties.getProperty(PREFIX + "range." + nLevels, "0"));

      TLcdMultilevel2DBoundsIndexedModel multilevel_model;
      try {
        int level = Integer.parseInt(defaultLevel);
        multilevel_model = new TLcdMultilevel2DBoundsIndexedModel(models, range, level);
      } catch (NumberFormatException ex) {
        multilevel_model = new TLcdMultilevel2DBoundsIndexedModel(models, range);
      }
      // Only the first level's descriptor decides the kind of descriptor. The data-model branch
      // passes the whole multilevel model so that types are computed from the sub-models, while
      // the featured branch copies only feature names and classes.
      ILcdModelDescriptor first_model_descriptor = models[0].getModelDescriptor();
      ILcdModelDescriptor model_descriptor;
      if (first_model_descriptor instanceof ILcdDataModelDescriptor) {
        model_descriptor = new TLcdMultilevelTiledModelDescriptor(aSourceName, aSourceName, multilevel_model);
      } else if (first_model_descriptor instanceof ILcdFeaturedDescriptor) {
        //store the info of the featured model
        model_descriptor = new TLcdMultilevelTiledModelDescriptor(aSourceName, aSourceName, (ILcdFeaturedDescriptor) models[0].getModelDescriptor());
      } else {
        model_descriptor = new TLcdMultilevelTiledModelDescriptor(aSourceName, aSourceName);
      }
      multilevel_model.setModelDescriptor(model_descriptor);
      multilevel_model.setModelReference(model_reference);
      multilevel_model.setCumulative(cumulative);
      return performance_logger.finish(multilevel_model);
    } catch (IllegalArgumentException ex) {
      // This turns every missing key and every malformed number from the parsing above into the
      // checked exception that decode declares.
      throw (IOException) new IOException(ex.getMessage()).initCause(ex);
    } finally {
      // The stream is closed both after a successful decode and after any exception.
      input_stream.close();
    }
  }

  /**
   * Checks whether the default level of the multilevel model is a tiled model holding exactly one sub-model.
   */
  private boolean isSingleModelLevel(TLcdMultilevel2DBoundsIndexedModel aModel) {
    // The method reads one element and then returns true only if no second element follows. An
    // empty tiled model, a tiled model with several sub-models, or a default level of another type
    // all give false.
    ILcd2DBoundsIndexedModel defaultModel = aModel.getModelAt(aModel.getDefaultLevel());
    if (defaultModel instanceof TLcdTiled2DBoundsIndexedModel) {
      Enumeration<?> elements = ((TLcdTiled2DBoundsIndexedModel) defaultModel).models();
      if (elements.hasMoreElements()) {
        elements.nextElement();
        if (!elements.hasMoreElements()) {
          return true;
        }
      }
    }
    return false;
  }
}
