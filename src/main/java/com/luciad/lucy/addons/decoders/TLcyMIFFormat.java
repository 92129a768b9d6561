/*
 * Plugs MIF and MAP vector files into Lucy with styling support. One input stream factory that
 * reports status is shared by a MIF decoder and a MAP decoder, and one MIF encoder is created on
 * each request; both directions share one file type descriptor covering the plain, gzip and zip
 * extensions. Decoded models are sorted into content types by their MIF geometry kinds and turned
 * into snappable styled layers by an inner factory that sets up pen, painters and labels.
 * Workspace codecs, style codecs and customizer panels are assembled from the shared property
 * prefixes passed to the superclass.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.mif.TLcdMAPModelDecoder;
import com.luciad.format.mif.TLcdMIFModelDecoder;
import com.luciad.format.mif.TLcdMIFModelDescriptor;
import com.luciad.format.mif.TLcdMIFModelEncoder;
import com.luciad.format.mif.TLcdMIFPLine;
import com.luciad.format.mif.TLcdMIFRegion;
import com.luciad.format.mif.gxy.TLcdMIFGXYPainterProvider;
import com.luciad.internal.lucy.addons.decoders.MifDescriptors;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.DataObjectLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.labelpainter.DataObjectLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdMultilevel2DBoundsIndexedModel;
import com.luciad.model.TLcdMultilevelTiledModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.beans.PropertyEditorManager;
import java.util.Iterator;

class TLcyMIFFormat extends ALcyFileFormatWithStyle {

  /**
   * Used only by the static initializer below, to report a failed editor registration.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMIFFormat.class.getName());

  private static final String FORMAT = "MIFFormat.";
  /**
   * Passed to the superclass as the UID prefix; the MTM codec UID extends it with "MTM." so the
   * two workspace codecs get distinct IDs.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.MIFFormat.";
  private static final String mtmUidPrefix = UID_PREFIX + "MTM.";
  private static final String PREFIX = "TLcyDefaultDecodersAddOn.MIFFormat.";

  /**
   * One factory instance serves every layer created by this format; it reads properties and
   * prefixes from the enclosing format on each call.
   */
  private final MIFLayerFactory layerFactory = new MIFLayerFactory();
  private TLcdMIFModelDecoder mifDecoder;
  private TLcdMAPModelDecoder mapDecoder;

  static {
    // Runs once per class load; a SecurityException is logged rather than rethrown, so the format
    // still loads when the editor cannot be registered.
    try {
      PropertyEditorManager.registerEditor(TLcdMIFGXYPainterProvider.class, TLcdGenericPropertyEditor.class);
    } catch (SecurityException e) {
      sLogger.error("SecurityException: Cannot register property editor for TLcdMIFGXYPainterProvider", e);
    }
  }

  public TLcyMIFFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, FORMAT);

    // Created once and handed to both decoders, so MIF and MAP reads share the same status
    // reporting.
    ILcdInputStreamFactory input_stream_factory = createStatusInputStreamFactory();

    mifDecoder = new TLcdMIFModelDecoder();
    mifDecoder.setInputStreamFactory(input_stream_factory);

    mapDecoder = new TLcdMAPModelDecoder();
    mapDecoder.setInputStreamFactory(input_stream_factory);

    // Reads the key "MIFFormat.defaultStyle"; when the key is absent, null is passed.
    setDefaultStyleFile(getProperties().getString(FORMAT + "defaultStyle", null));
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Returns the decoder instances built in the constructor, so repeated calls share them rather
    // than making new ones.
    return new ILcdModelDecoder[]{
        mifDecoder,
        mapDecoder
    };
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    // Unlike the decoders, a fresh encoder with its own status output stream factory is made on
    // every call.
    TLcdMIFModelEncoder model_encoder = new TLcdMIFModelEncoder();
    model_encoder.setOutputStreamFactory(createStatusOutputStreamFactory());
    return new ILcdModelEncoder[]{
        model_encoder
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // One descriptor object fills both slots, one for each of the two decoders, because MIF and
    // MAP files share a single extension list.
    ALcyFileTypeDescriptor descriptor = createMifFileTypeDescriptor();
    return new ALcyFileTypeDescriptor[]{
        descriptor,
        descriptor
    };
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Group IDs are read once and the same array serves both decoder rows; null is the default
    // when no groups are configured.
    String[] group = ActionBarConfigs.getGroupIDsProperty(getProperties(), getPropertyPrefix(), null);
    return new String[][]{group, group};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
        createMifFileTypeDescriptor()
    };
  }

  private ALcyFileTypeDescriptor createMifFileTypeDescriptor() {
    return ActionBarConfigs.createFileTypeDescriptor(
        getProperties(),
        PREFIX,
        "MIF Files",
        new String[]{
            "*.mif", "*.map",
            "*.mif.gz", "*.map.gz",
            "*.mif.zip", "*.map.zip"
        },
        "mif"
    );
  }

  /**
   * Both checks must hold: a multilevel tiled descriptor alone, or a bounds-indexed model with
   * another descriptor, does not count.
   */
  private static boolean isTiledBoundsIndexedModel(ILcdModel aModel) {
    ILcdModelDescriptor descr = aModel.getModelDescriptor();
    return descr instanceof TLcdMultilevelTiledModelDescriptor
           && aModel instanceof TLcdMultilevel2DBoundsIndexedModel;
  }


  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Each geometry kind found sets a flag, and the flags are then checked in a fixed order.
        TLcdMIFModelDescriptor mif_model_descriptor = MifDescriptors.toMifDescriptor(aModel);
        boolean has_polygon = false;
        boolean has_polyline = false;
        boolean has_point = false;
        short[] mif_type = mif_model_descriptor.getMIFGeometryTypes();
        // Types other than 0 to 3 set no flag. For example, types {0, 1} set the polyline and
        // point flags, and the polyline check returns 4 before the point check is reached.
        for (short aMif_type : mif_type) {
          switch (aMif_type) {
          case 1:
          case 2:
            // polyline geometry types
            has_polyline = true;
            break;
          case 3:
            // polygon geometry type
            has_polygon = true;
            break;
          case 0:
            // point geometry type
            has_point = true;
            break;
          }
        }
        // Polygon takes precedence over polyline, which takes precedence over point; when no flag
        // is set, 8 is returned.
        if (has_polygon) {
          return 3;
        }
        if (has_polyline) {
          return 4;
        }
        if (has_point) {
          return 5;
        }
        return 8;
      }
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer gets type 2 whatever its contents.
        return 2;
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Ownership depends entirely on MifDescriptors resolving a descriptor; a null result means the
    // model is not treated as MIF.
    return MifDescriptors.toMifDescriptor(aModel) != null;
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return layerFactory;
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // The label painter codec uses the "labelPainter." prefix, the same prefix the label
    // customizer uses, while the layer codec uses an empty prefix.
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addLabelPainterCodec(new DataObjectLabelPainterStyleCodec("labelPainter."));
    return builder.createLayerStylePropertiesCodec();
  }

  /**
   * Accepts only multilevel tiled bounds-indexed models that also resolve to a MIF descriptor; any
   * other object, including non-models, is rejected.
   */
  private static ILcdFilter createMtmModelFilter() {
    return new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        if (!(aObject instanceof ILcdModel)) {
          return false;
        }
        ILcdModel model = (ILcdModel) aObject;
        return isTiledBoundsIndexedModel(model) && MifDescriptors.toMifDescriptor(model) != null;
      }
    };
  }

  /**
   * Accepts a model only when its own descriptor is a TLcdMIFModelDescriptor, which is stricter
   * than isModelOfFormat, so tiled MIF models fall to the MTM codec.
   */
  private static ILcdFilter createMifModelFilter() {
    return new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        if (!(aObject instanceof ILcdModel)) {
          return false;
        }
        ILcdModel model = (ILcdModel) aObject;
        return model.getModelDescriptor() instanceof TLcdMIFModelDescriptor;
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {

    // Wraps this format's decoders in a composite and skips null entries, so restoring a workspace
    // reads MIF and MAP sources through the same decoders.
    TLcyCompositeModelDecoder model_decoder = new TLcyCompositeModelDecoder();
    ILcdModelDecoder[] decoders = getModelDecoders();
    for (ILcdModelDecoder decoder : decoders) {
      if (decoder != null) {
        model_decoder.addModelDecoder(decoder, null);
      }
    }
    ModelCodec miflayer_coded = new ModelCodec(
        UID_PREFIX + "modelCodec",
        createMifModelFilter(),
        model_decoder,
        PREFIX
    );
    // The MTM codec decodes through a composite built from the Lucy environment rather than
    // through this format's decoders.
    ModelCodec mtmlayer_coded = new ModelCodec(
        mtmUidPrefix + "modelCodec",
        createMtmModelFilter(),
        new TLcyCompositeModelDecoder(getLucyEnv()),
        PREFIX
    );
    return new ALcyWorkspaceObjectCodec[]{
        miflayer_coded,
        mtmlayer_coded
    };
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Panels read and write under the layer style prefix, with an empty-prefixed layer panel and a
    // label panel under "labelPainter.".
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(new DataObjectLabelPainterCustomizer("labelPainter.", getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{
        builder.createCustomizerPanelFactory()
    };
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    return LayerPropertyCodecs.createLabelPlacementHintProvider(getPropertyPrefix(), getProperties(), null);
  }

  private class MIFLayerFactory implements ILcdGXYLayerFactory {

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {

      // The resolved descriptor feeds both the painter provider and the element type check below.
      TLcdMIFModelDescriptor mif_data_descriptor = MifDescriptors.toMifDescriptor(aModel);

      // Layers are created with the short prefix so their style properties are scoped to this
      // format.
      TLcdGXYLayer layer = new TLcyStyledSnappableGXYLayer(aModel, getShortPrefix());
      layer.setGXYPen(
          GXYPenFactory.createConfiguredPen(
              aModel.getModelReference(),
              getProperties(),
              getPropertyPrefix()
          )
      );

      layer.setGXYPainterProvider(
          new TLcdMIFGXYPainterProvider(mif_data_descriptor, true)
      );

      // The pin is toggled on each setObject call, so one painter can label regions and polylines
      // without pins and other geometries with pins.
      TLcdGXYDataObjectLabelPainter label_painter = new TLcdGXYDataObjectLabelPainter() {
        //need a pin only for drawing symbols
        @Override
        public void setObject(Object aObject) {
          super.setObject(aObject);
          if (aObject instanceof TLcdMIFRegion || aObject instanceof TLcdMIFPLine) {
            setWithPin(false);//Don't show pin for regions or polylines
          } else {
            setWithPin(true);//Show pin for all other geometries
          }
        }
      };

      // Only whether at least one element type exists matters; the label expressions themselves
      // come from the model, and with no types none are set.
      Iterator<TLcdDataType> dataTypeIterator = mif_data_descriptor.getModelElementTypes().iterator();
      TLcdDataType dataType = null;
      if (dataTypeIterator.hasNext()) {
        dataType = dataTypeIterator.next();
      }
      if (dataType != null) {
        label_painter.setExpressions(LayerPropertyCodecs.getLabelPropertyNames(aModel));
      }

      label_painter.setHaloEnabled(true);

      // The same painter instance serves as both label painter and label editor, so edits and
      // drawing share its settings.
      layer.setGXYLabelPainterProvider(label_painter);
      layer.setGXYLabelEditorProvider(label_painter);

      return layer;
    }
  }

}
