package com.luciad.lucy.addons.decoders;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.format.gml.TLcdGMLModelDescriptor;
import com.luciad.format.gml2.xml.TLcdGML2ModelEncoder;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

/**
 * File format handler for GML2 files.
 */
class GML2FileFormat extends ALcyFileFormat {

  /**
   * Static and shared by all instances; only used to report a failed editor registration in the
   * static block.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GML2FileFormat.class.getName());

  private static final String FORMAT = "GML2Format.";
  private static final String CONFIG_PREFIX = "GML2Format.";
  /**
   * Concatenation gives "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GML2Format.".
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  private GmlModelFilter gmlFilter = new GmlModelFilter();

  static {
    // Runs once per class load; a SecurityException is logged and swallowed so that loading the
    // class still succeeds.
    try {
      PropertyEditorManager.registerEditor(TLcyGMLPainterProvider.class, TLcdGenericPropertyEditor.class);
    } catch (SecurityException ignore) {
      sLogger.error("Cannot register property editor", ignore);
    }
  }

  public GML2FileFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aConfiguration) {
    super(aLucyEnv, UID_PREFIX, FORMAT, aConfiguration, CONFIG_PREFIX);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Decoder and encoder sides get identical descriptors, but each call builds a fresh array.
    return createFileTypeDescriptors();
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(getProperties(), PREFIX,
                                                  "GML Files",
                                                  new String[]{"*.gml", "*.gml2"},
                                                  "gml")
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A direct descriptor match wins; the list check below runs only for models that fail it.
    if (gmlFilter.accept(aModel)) {
      return true;
    }
    // Example: a list of two GML models gives true; a GML model plus any other gives false at
    // index 1; an empty list skips the loop and returns false because its count is 0; nested lists
    // are handled by recursion.
    if (aModel instanceof TLcdModelList) {
      TLcdModelList model_list = (TLcdModelList) aModel;

      for (int index = 0; index < model_list.getModelCount(); index++) {
        boolean sub_model_ok = isModelOfFormat(model_list.getModel(index));
        if (!sub_model_ok) {
          return false;
        }
      }

      return model_list.getModelCount() > 0;
    }
    return false;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // The argument is ignored, so every model gets this same constant.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{null};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcdGML2ModelEncoder model_encoder = new TLcdGML2ModelEncoder();
    // Routes the encoder's writes through output streams created from the environment, so the
    // environment can report progress.
    model_encoder.setOutputStreamFactory(TLinIOUtil.createStatusOutputStreamFactory(getLucyEnv()));

    return new ILcdModelEncoder[]{
        model_encoder
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // The layer is ignored; every layer gets this same constant.
        return 2;
      }
    };
  }

  private static class GmlModelFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdModel) {
        ILcdModel model = (ILcdModel) aObject;
        // Checks only the descriptor type, so the model's contents play no part; null and
        // non-model objects fall through to false.
        return model.getModelDescriptor() instanceof TLcdGMLModelDescriptor;
      }
      return false;
    }
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // The format supplies no layer factory of its own.
    return null;
  }
}
