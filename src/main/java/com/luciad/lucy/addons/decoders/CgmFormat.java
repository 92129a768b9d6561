/*
 * Defines the CGM file format for Lucy. It decodes CGM files, plain or gzip- or zip-compressed,
 * into models and shows them in display-only GXY layers painted by the CGM painter provider. It
 * also supplies workspace codecs for such models and their objects. Decoder and encoder file-type
 * descriptors come from one shared helper, and the factory hooks build new objects on each call.
 * When the class loads, a static block registers a generic property editor for the CGM painter
 * provider.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.format.cgm.TLcdCGMModelDescriptor;
import com.luciad.format.cgm.gxy.TLcdCGMGXYPainterProvider;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.beans.PropertyEditorManager;

/**
 * File format class for CGM. The decoder of
 * this class will return a model with a TLcdCGMModelDescriptor.
 */
class CgmFormat extends ALcyFileFormatWithStyle {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CgmFormat.class.getName());

  private static final String FORMAT = "CGMFormat.";
  /**
   * Same text as FORMAT; this is the key prefix passed to the superclass.
   */
  private static final String cgmKeyPrefix = "CGMFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  static {
    // Register property editors
    try {
      // Failure under a security manager is only logged, so loading the class still succeeds.
      PropertyEditorManager.registerEditor(TLcdCGMGXYPainterProvider.class, TLcdGenericPropertyEditor.class);
    } catch (SecurityException exception) {
      sLogger.error("Cannot register property editor", exception);
    }
  }

  /**
   * Creates a new instance of a Model Decoder for CGM files.
   *
   * @param aLucyEnv the Lucy environment.
   */
  protected CgmFormat(
      ILcyLucyEnv aLucyEnv,
      ALcyProperties aProperties
  ) {
    super(
        aLucyEnv,
        UID_PREFIX,
        PREFIX,
        aProperties,
        cgmKeyPrefix
    );
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    // The descriptor reads overrides under PREFIX and defaults to CGM Files, the three CGM filters
    // and cgm as the default extension.
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(
            getProperties(),
            PREFIX,
            "CGM Files",
            new String[]{"*.cgm", "*.cgm.gz", "*.cgm.zip"},
            "cgm"
        )
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType( ILcdModel aModel ) {
        // Every model is reported with the same fixed content type, whatever it contains.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdCGMModelDecoder cgm_decoder = new TLcdCGMModelDecoder();
    // Reading goes through the superclass's status input stream factory, and model references are
    // resolved by a composite decoder built from the Lucy environment.
    cgm_decoder.setInputStreamFactory(createStatusInputStreamFactory());
    cgm_decoder.setModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    return new ILcdModelDecoder[]{cgm_decoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{null};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType( ILcdGXYLayer aGXYLayer ) {
        // Every layer is reported with the same fixed layer type.
        return 2;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new ILcdGXYLayerFactory() {
      @Override
      public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {

        // The styled snappable layer is keyed by the short prefix and then made display-only: no
        // selection, editing or labels.
        TLcdGXYLayer layer = new TLcyStyledSnappableGXYLayer(aModel, getShortPrefix());
        layer.setModel(aModel);
        layer.setSelectable(false);
        layer.setEditable(false);
        layer.setLabeled(false);
        // The pen is configured from the model's reference and the properties under this format's
        // property prefix.
        layer.setGXYPen(
            GXYPenFactory.createConfiguredPen(
                aModel.getModelReference(),
                getProperties(),
                getPropertyPrefix()
            )
        );
        // Each layer gets its own painter provider, the type whose property editor the static
        // block registers.
        TLcdCGMGXYPainterProvider cgm_painter = new TLcdCGMGXYPainterProvider();
        layer.setGXYPainterProvider(cgm_painter);
        return layer;
      }
    };
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdCGMModelDescriptor;
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The model codec gets the first entry of getModelDecoders() and a filter limited to models of
    // this format; its id is the UID prefix plus modelCodec.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelCodec(
            UID_PREFIX + "modelCodec",
            createModelOfFormatFilter(),
            getModelDecoders()[0],
            PREFIX
        )
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Domain objects are handled by a model-object index codec with the same kind of format
    // filter.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectIndexCodec(
            UID_PREFIX + "modelObjectCodec",
            createModelOfFormatFilter(),
            PREFIX
        )
    };
  }
}
