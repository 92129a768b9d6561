/*
 * Wires a file format for MIL-STD 2525 b, c or d symbols stored in "ims" files. The constructor
 * reads the standard from the properties once, builds one encoder and one decoder bound to it (the
 * decoder also gets the encoder), attaches status stream factories and loads the favorites. The
 * create methods then give those same instances, plus descriptor factories, model factory, file
 * type descriptors and workspace codecs, to the base class. Layers come from the nested
 * MS2525bLayerFactory, which puts painter, editor, label and icon providers on each new layer.
 * Subclasses supply the format bar and the domain object customizer panels.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.app6a_ms2525b.SymbologyFavoritesFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.workspace.AbstractModelEncoderCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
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
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYEditorProvider;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYPainterProvider;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.text.MessageFormat;

/**
 * MS2525b Format.
 */
public abstract class TLinMS2525bFormat extends ALcyFileFormatWithStyle {
  /**
   * The one encoder instance used by createModelEncoders, by the workspace model codec and by the
   * decoder's constructor.
   */
  private final TLcyMS2525bModelEncoder modelEncoder;
  /**
   * Built after the encoder because its constructor takes that encoder.
   */
  private final TLcyMS2525bModelDecoder modelDecoder;

  /**
   * Created once, so every layer this format makes carries the same layer id, the format's short
   * prefix.
   */
  private final MS2525bLayerFactory layerFactory;

  protected final ALinMS2525bAddOn fMS2525bAddOn;
  protected final ELcdMS2525Standard fStandard;

  /**
   * Looked up for the add-on's short prefix and the common symbology that matches fStandard.
   */
  protected final SymbologyFavorites fFavorites;

  /**
   * Create a new MS2525Format instance.
   * @param aLucyEnv the Lucy environment
   * @param aAddOn the info object for this add-on
   * @param aProperties the properties owned by this add-on
   */
  public TLinMS2525bFormat(ILcyLucyEnv aLucyEnv, ALinMS2525bAddOn aAddOn, ALcyProperties aProperties) {
    // The two strings are the long and short property prefixes for this format.
    super(aLucyEnv,
        "com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn.MS2525bFormat.",
        "TLcyMS2525bAddOn.MS2525bFormat.",
        aProperties);

    // getShortPrefix is usable here because the super constructor has already stored the prefixes.
    layerFactory = new MS2525bLayerFactory(getShortPrefix());
    fMS2525bAddOn = aAddOn;

    // The standard is fixed at construction, and the encoder, decoder, favorites and display names
    // all use it.
    fStandard = TLinMS2525bFormatUtil.retrieveSymbology(aProperties);

    // Must come before the decoder line below, which passes this field in; a null encoder would
    // reach the decoder otherwise.
    modelEncoder = new TLcyMS2525bModelEncoder(fStandard);
    // The decoder is given the encoder as well as the standard.
    modelDecoder = new TLcyMS2525bModelDecoder(fStandard, modelEncoder);
    // Both factories come from the base class, so decoding and encoding read and write through the
    // streams it creates.
    modelDecoder.setInputStreamFactory(createStatusInputStreamFactory());
    modelEncoder.setOutputStreamFactory(createStatusOutputStreamFactory());

    // Uses the add-on's short prefix, not this format's short prefix.
    fFavorites = SymbologyFavoritesFactory.getFavorites(aLucyEnv, aProperties,
                                                  aAddOn.getShortPrefix(),
                                                  CommonSymbology.fromStandard(fStandard));
  }

  private TLcyMS2525bModelEncoder getModelEncoder() {
    return modelEncoder;
  }

  /**
   * Abstract, so each concrete subclass must supply the format bar factory and the domain object
   * customizer panels.
   */
  @Override
  protected abstract ALcyFormatBarFactory createFormatBarFactory();

  @Override
  protected abstract ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories();

  @Override
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    // The display counter lives in this anonymous instance, so each call to this method starts a
    // new factory whose numbering restarts at 1.
    return new ALcyDefaultModelDescriptorFactory[]{
        new ALcyDefaultModelDescriptorFactory() {
          // Increments on every default descriptor created, so new models are numbered 1, 2, 3 and
          // so on in their display names.
          private int displayIndex = 1;
          @Override
          public String getDisplayName() {
            // Every standard-dependent switch here throws for any constant other than b, c or d.
            switch (fStandard) {
              case MIL_STD_2525d:
                return TLcyLang.getString("MS2525d");
              case MIL_STD_2525c:
                return TLcyLang.getString("MS2525c");
              case MIL_STD_2525b:
                return TLcyLang.getString("MS2525b");
              default:
                throw new IllegalStateException("Cannot handle standard " + fStandard);
            }
          }

          @Override
          public ILcdModelDescriptor createDefaultModelDescriptor() {
            String displayName;
            switch (fStandard) {
              case MIL_STD_2525d:
                displayName = TLcyLang.getString("MIL-STD 2525d ({0})");
                break;
              case MIL_STD_2525c:
                displayName = TLcyLang.getString("MIL-STD 2525c ({0})");
                break;
              case MIL_STD_2525b:
                displayName = TLcyLang.getString("MIL-STD 2525b ({0})");
                break;
              default:
                throw new IllegalStateException("Cannot handle standard " + fStandard);
            }
            // The {0} placeholder becomes the counter, for example "MIL-STD 2525c (3)" for the
            // third model.
            displayName = MessageFormat.format(displayName, displayIndex++);
            // The descriptor gets an empty source name; applySourceName in the encoder sets it
            // later.
            return new ShpModelDescriptor("", displayName);
          }
        }};
  }

  /**
   * Each created model is a TLinMS2525bModel; a null descriptor or reference is simply not set,
   * leaving the model's own default.
   */
  @Override
  protected ILcdModelFactory createModelFactory() {
    return new ILcdModelFactory() {
      @Override
      public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
        // A new model per call, so models never share state through this factory.
        TLinMS2525bModel result = new TLinMS2525bModel();
        if (aModelDescriptor != null) {
          result.setModelDescriptor(aModelDescriptor);
        }
        if (aModelReference != null) {
          result.setModelReference(aModelReference);
        }
        // The encoder is taken from the add-on's format, not this instance, and the model gets
        // none if that format has no encoders.
        ILcdModelEncoder[] encoders = fMS2525bAddOn.getFormat().getModelEncoders();
        if (encoders.length > 0) {
          result.setModelEncoder(encoders[0]);
        }
        return result;
      }
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Decoding and encoding share one descriptor shape: the *.ims filter with default extension
    // ims.
    return createFileTypeDescriptors();
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  /**
   * Builds a new one-element array on every call, so the decoder and encoder descriptor arrays are
   * separate objects with the same content.
   */
  private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    String untranslatedDisplayName;
    switch (fStandard) {
      case MIL_STD_2525d:
        untranslatedDisplayName = "MIL-STD 2525d Files";
        break;
      case MIL_STD_2525c:
        untranslatedDisplayName = "MIL-STD 2525c Files";
        break;
      case MIL_STD_2525b:
        untranslatedDisplayName = "MIL-STD 2525b Files";
        break;
      default:
        throw new IllegalStateException("Cannot handle standard " + fStandard);
    }
    // The display name is passed untranslated together with the properties and PREFIX; "*.ims" is
    // the filter and "ims" the default extension.
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(
            getProperties(),
            TLinMS2525bFormatUtil.PREFIX,
            untranslatedDisplayName,
            new String[]{"*.ims"},
            "ims")
    };
  }

  /**
   * Returns the same factory each time, so all styled layers use one layer id.
   */
  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return layerFactory;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Reports 2 for every layer, whatever the layer holds.
        return 2;
      }
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Reports 4 for every model, whatever its elements.
        return 4;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // A new array each call, but always wrapping the single decoder built in the constructor.
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{getModelEncoder()};
  }

  /**
   * Checks the descriptor's interface, while the encoder filter checks the descriptor type name
   * against TYPE_NAME, so a model can pass one test and fail the other.
   */
  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof ILcdMS2525bModelDescriptor;
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[]{
        new MS2525bLayerSelectionTransferHandler()
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Workspace saving uses the ims encoder together with the first decoder file type descriptor.
    return new ALcyWorkspaceObjectCodec[]{
        new AbstractModelEncoderCodec(getLucyEnv(),
                                      modelEncoder,
                                      getModelDecoderFileTypeDescriptors()[0],
                                      new ModelCodec(TLinMS2525bFormatUtil.UID_PREFIX + "modelCodec",
                                                     createModelOfFormatFilter(),
                                                     modelDecoder,
                                                     TLinMS2525bFormatUtil.PREFIX)
        ) {
          @Override
          protected boolean isModelModified(ILcdModel aModel) {
            // Models of any other class are always reported as unmodified.
            if (aModel instanceof TLinMS2525bModel) {
              TLinMS2525bModel model = (TLinMS2525bModel) aModel;
              // The base codec receives the model's isBoundsValid flag as its modified state.
              return model.isBoundsValid();
            }
            return false;
          }
        }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // One codec that stores references to objects inside models passing the format filter, under
    // the UID prefix plus "modelObjectCodec".
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectIndexCodec(
            TLinMS2525bFormatUtil.UID_PREFIX + "modelObjectCodec",
            createModelOfFormatFilter(),
            TLinMS2525bFormatUtil.PREFIX)
    };
  }

  /**
   * Builds fully configured, editable GXY layers for MS2525 models; createGXYLayer and createLayer
   * give the same result.
   */
  private static class MS2525bLayerFactory implements ILcdGXYLayerFactory {

    /**
     * Static, so every layer from every factory instance shares one icon object.
     */
    private static final ILcdIcon ICON = TLcdIconFactory.create("military_symbol");
    private final String layerId;

    MS2525bLayerFactory(String aLayerID) {
      layerId = aLayerID;
    }

    /**
     * Returns the concrete GXYLayerBase type, so callers inside the format can use it without a
     * cast.
     */
    public GXYLayerBase createLayer(ILcdModel aModel) {
      // Renaming the layer also renames a ShpModelDescriptor, so the layer label and model name
      // stay the same.
      IdentifiedGXYLayer layer = new IdentifiedGXYLayer(aModel, layerId) {
        @Override
        public void setLabel(String aLabel) {
          super.setLabel(aLabel);
          ILcdModelDescriptor descr = getModel().getModelDescriptor();
          if ( descr instanceof ShpModelDescriptor ){
            ( (ShpModelDescriptor) descr ).setDisplayName(aLabel);
          }
        }
      };
      // A fresh editor and painter provider per layer, so style or icon state is not shared
      // between layers.
      TLcdMS2525bGXYEditorProvider ep = new TLcdMS2525bGXYEditorProvider();
      TLcdMS2525bGXYPainterProvider pp = new TLcdMS2525bGXYPainterProvider();

      // A fresh icon provider per layer; it serves the painter and, as a listener, follows changes
      // in this one model.
      MS2525bIconProvider provider = new MS2525bIconProvider();
      pp.setIconProvider( provider );
      // The icon provider listens to the model, so each created layer adds one more listener to
      // it.
      aModel.addModelListener( provider );

      // The painter provider is cast to the generic interface before being set on the layer.
      layer.setGXYPainterProvider((ILcdGXYPainterProvider) pp);
      // The library editor provider is wrapped in MS2525bGXYEditorProvider rather than set
      // directly.
      layer.setGXYEditorProvider(new MS2525bGXYEditorProvider(ep));
      layer.setGXYLabelPainterProvider(new TLcdMS2525bGXYLabelPainterProvider());
      // The pen is made from the model reference as it is at layer creation, with the fastest
      // drawing quality.
      layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
      // New layers start selectable, editable, labeled and visible, so symbols can be picked and
      // edited at once.
      layer.setSelectable(true);
      layer.setEditable(true);
      layer.setLabeled(true);
      layer.setVisible(true);
      layer.setIcon(ICON);

      return layer;
    }

    /**
     * Delegates to createLayer so both entry points configure layers the same way.
     */
    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      return createLayer(aModel);
    }
  }
}
