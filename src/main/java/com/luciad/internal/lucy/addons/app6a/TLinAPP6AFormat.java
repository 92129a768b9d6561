/*
 * Defines a Lucy file format for APP-6 military symbology, with the standard (A to D) read from
 * the properties when the format is constructed. The constructor creates one encoder and a decoder
 * that is handed that encoder, and gives both status-reporting stream factories. The factory
 * methods then reuse those same instances for decoders, encoders and workspace codecs. Models are
 * App6aModel instances stored in "*.ims" files. Layers come from one shared APP6ALayerCodec, which
 * keeps the descriptor's display name in step with the layer label and paints through a caching
 * icon provider that listens to the model. Subclasses supply the format bar and the customizer
 * panel factories.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.workspace.AbstractModelEncoderCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.lucy.addons.app6a_ms2525b.SymbologyFavoritesFactory;
import com.luciad.internal.lucy.addons.app6a_ms2525b.APP6AGXYEditorWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6AModelDescriptor;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.APP6AIconPainterProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.APP6ALabelPainterProvider;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.text.MessageFormat;

public abstract class TLinAPP6AFormat extends ALcyFileFormatWithStyle {

  private final TLcyAPP6AModelEncoder modelEncoder;
  private final TLcyAPP6AModelDecoder modelDecoder;
  /**
   * Field initializers run after the super constructor has returned, so getShortPrefix() can be
   * called here; its value becomes the id of every layer this codec creates.
   */
  private final APP6ALayerCodec layerCodec = new APP6ALayerCodec(getShortPrefix());

  protected final ALinAPP6AAddOn fAPP6AAddOn;
  protected final ELcdAPP6Standard fStandard;
  protected final SymbologyFavorites fFavorites;

  public TLinAPP6AFormat(ILcyLucyEnv aLucyEnv, ALinAPP6AAddOn aAddOn, ALcyProperties aProperties) {
    super(aLucyEnv, "com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat.", "TLcyAPP6AAddOn.APP6AFormat.", aProperties);
    fAPP6AAddOn = aAddOn;
    // An unsupported symbology property makes retrieveSymbology throw IllegalArgumentException,
    // which aborts construction; a missing property gives APP-6A.
    fStandard = TLinAPP6AFormatUtil.retrieveSymbology(aProperties);

    modelEncoder = new TLcyAPP6AModelEncoder(fStandard);
    // The encoder must exist first because the decoder receives it.
    modelDecoder = new TLcyAPP6AModelDecoder(fStandard, modelEncoder);
    modelDecoder.setInputStreamFactory(createStatusInputStreamFactory());
    modelEncoder.setOutputStreamFactory(createStatusOutputStreamFactory());

    // The favorites are keyed by the add-on's short prefix and by the standard converted to its
    // common symbology.
    fFavorites = SymbologyFavoritesFactory.getFavorites(aLucyEnv, aProperties, aAddOn.getShortPrefix(), CommonSymbology.fromStandard(fStandard));
  }

  @Override
  protected abstract ALcyFormatBarFactory createFormatBarFactory();

  @Override
  protected abstract ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories();

  @Override
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    return new ALcyDefaultModelDescriptorFactory[]{
        new ALcyDefaultModelDescriptorFactory() {

          // The counter belongs to this one factory instance and starts at 1, so successive
          // default models are numbered 1, 2, 3 and so on.
          private int displayCounter = 1;

          @Override
          public String getDisplayName() {
            return TLcyLang.getString(getStandardLabelKey());
          }

          @Override
          public ILcdModelDescriptor createDefaultModelDescriptor() {
            // For APP_6C the key is "APP6C ({0})"; MessageFormat fills {0} with the counter,
            // giving for example "… (1)" on the first call. The new descriptor has an empty source
            // name.
            String displayName = TLcyLang.getString(getStandardLabelKey() + " ({0})");
            displayName = MessageFormat.format(displayName, displayCounter++);
            return new App6aModelDescriptor("", displayName);
          }

          private String getStandardLabelKey() {
            // Every other value falls through to the IllegalArgumentException below.
            switch (fStandard) {
              case APP_6A:
                return "APP6A";
              case APP_6B:
                return "APP6B";
              case APP_6C:
                return "APP6C";
              case APP_6D:
                return "APP6D";
            }
            throw new IllegalArgumentException("Unknown standard: " + fStandard);
          }
        }
    };
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    return new ILcdModelFactory() {
      @Override
      public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
        App6aModel result = new App6aModel();
        // A null descriptor or reference is simply not set, so the model keeps its own defaults
        // for it.
        if (aModelDescriptor != null) {
          result.setModelDescriptor(aModelDescriptor);
        }
        if (aModelReference != null) {
          result.setModelReference(aModelReference);
        }
        // The first encoder of the add-on's current format is attached; when that format has no
        // encoders, the model gets none.
        ILcdModelEncoder[] encoders = fAPP6AAddOn.getFormat().getModelEncoders();
        if (encoders.length > 0) {
          result.setModelEncoder(encoders[0]);
        }
        return result;
      }
    };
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
    // The key suffix comes from the enum name with underscores turned into hyphens, for example
    // APP_6B gives "APP-6BFiles". Decoding and encoding both get a fresh array with this one "ims"
    // descriptor.
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(getProperties(), "TLcyAPP6AAddOn.APP6AFormat.", fStandard.name().replaceAll("_", "-") + "Files", new String[]{"*.ims"}, "ims")
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // The same codec instance serves every layer created for this format.
    return layerCodec;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 2;
      }
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        return 4;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[] {
        modelDecoder
    };
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[] {
        getAPP6AModelEncoder()
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Membership is decided by the descriptor's interface, not by the type name that the encoder's
    // filter checks.
    return aModel.getModelDescriptor() instanceof ILcdAPP6AModelDescriptor;
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[]{
        new App6aSelectionTransferHandler()
    };
  }

  /**
   * The same instance is used by createModelEncoders and by the workspace model codec, so
   * configuration done on it applies to both.
   */
  public TLcyAPP6AModelEncoder getAPP6AModelEncoder() {
    return modelEncoder;
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Models are stored in the workspace through modelEncoder, using the first decoder file type,
    // and are restored by a ModelCodec built around modelDecoder.
    return new ALcyWorkspaceObjectCodec[]{
        new AbstractModelEncoderCodec(getLucyEnv(), modelEncoder, getModelDecoderFileTypeDescriptors()[0],
                                      new ModelCodec("com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat.modelCodec",
                                                     createModelOfFormatFilter(), modelDecoder, "TLcyAPP6AAddOn.APP6AFormat.")) {
          @Override
          protected boolean isModelModified(ILcdModel aModel) {
            if (aModel instanceof App6aModel) {
              App6aModel model = ((App6aModel) aModel);
              return model.isBoundsValid();
            }
            return false;
          }
        }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Domain objects are saved only for models accepted by createModelOfFormatFilter().
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectIndexCodec("com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat.modelObjectCodec", createModelOfFormatFilter(), "TLcyAPP6AAddOn.APP6AFormat.")
    };
  }

  private static class APP6ALayerCodec implements ILcdGXYLayerFactory {
    /**
     * One static icon is shared by every layer this codec creates.
     */
    private static final ILcdIcon icon = TLcdIconFactory.create("military_symbol");

    private String layerId;

    public APP6ALayerCodec(String aLayerID) {
      layerId = aLayerID;
    }

    public GXYLayerBase createStyledLayer(ILcdModel aModel) {
      // Overriding setLabel makes renaming the layer also rename the App6aModelDescriptor, so the
      // model's display name follows the label.
      IdentifiedGXYLayer layer = new IdentifiedGXYLayer(aModel, layerId){
        @Override
        public void setLabel(String aLabel) {
          super.setLabel(aLabel);
          ILcdModelDescriptor descr = getModel().getModelDescriptor();
          if (descr instanceof App6aModelDescriptor) {
            ((App6aModelDescriptor) descr).setDisplayName(aLabel);
          }
        }
      };
      // There are two providers: ep serves only the editor wrapper, while pp paints and uses the
      // caching icon provider.
      APP6AIconPainterProvider ep = new APP6AIconPainterProvider();
      APP6AIconPainterProvider pp = new APP6AIconPainterProvider();

      CachingApp6aIconProvider provider = new CachingApp6aIconProvider();
      pp.setIconProvider(provider);
      // The icon provider is registered as a model listener so that it is told when the model
      // changes.
      aModel.addModelListener(provider);

      layer.setGXYPainterProvider((ILcdGXYPainterProvider) pp);
      layer.setGXYEditorProvider(new EditorProviderWrapper(ep));
      layer.setGXYLabelPainterProvider(new APP6ALabelPainterProvider());
      layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
      layer.setSelectable(true);
      layer.setEditable(true);
      layer.setLabeled(true);
      layer.setVisible(true);
      layer.setIcon(icon);
      return layer;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel model) {
      return createStyledLayer(model);
    }

  }

  /**
   * Wraps each editor returned by the delegate in an APP6AGXYEditorWrapper that is already bound
   * to the edited object.
   */
  private static class EditorProviderWrapper implements ILcdGXYEditorProvider {

    private final ILcdGXYEditorProvider delegateEditorProvider;

    public EditorProviderWrapper(ILcdGXYEditorProvider aEditorProvider) {
      delegateEditorProvider = aEditorProvider;
    }

    @Override
    public ILcdGXYEditor getGXYEditor(Object aParent) {
      ILcdGXYEditor editor = delegateEditorProvider.getGXYEditor(aParent);
      // When the delegate has no editor for the object, null is passed on unchanged.
      if (editor != null) {
        APP6AGXYEditorWrapper wrapped_editor = new APP6AGXYEditorWrapper(editor);
        wrapped_editor.setObject(aParent);
        return wrapped_editor;
      }
      return null;
    }

    @Override
    public Object clone() {
      // The clone shares the same delegate provider; the delegate itself is not cloned.
      return new EditorProviderWrapper(delegateEditorProvider);
    }
  }

}
