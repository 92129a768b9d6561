/*
 * Defines the GML file format: one lazily wrapped decoder opens the sources, and a model belongs
 * to the format when its descriptor is one of three GML descriptor classes. The constructor
 * creates a source index that the decoder fills, registering each decoded model under its source
 * name, and the model workspace codecs use that index to restore models by source. Besides layer
 * factories, label hints, style conversion and customizer panels, the class supplies several
 * workspace codecs that only decode entries stored under older format UIDs and never encode.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml2.xml.TLcdGML2ModelDescriptor;
import com.luciad.format.gml31.xml.TLcdGML31ModelDescriptor;
import com.luciad.format.gml32.xml.TLcdGML32ModelDescriptor;
import com.luciad.internal.format.gmlcommon.TLinGMLModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.DataObjectLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.model.ModelReferenceParserUtil;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapperCodec;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.labelpainter.DataObjectLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.RejectAllFilter;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.internal.lucy.workspace.IndexedModelDecoder;
import com.luciad.internal.lucy.workspace.ModelSourceCodec;
import com.luciad.internal.lucy.workspace.SourceNameModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class defines how to open GML documents, using the {@link TLinGMLModelDecoder}, which
 * decodes different versions of GML.
 */
class UniversalGMLFormat extends ALcyFileFormatWithStyle {

  private static final String FORMAT = "UniversalGMLFormat.";
  /**
   * Older workspaces stored entries under this prefix, so the legacy codecs below build their UIDs
   * and property keys from it, e.g. TLcyDefaultDecodersAddOn.GMLFormat.sourceName.
   */
  private static final String GML_FORMAT_PREFIX = "GMLFormat."; //for backward compatibility of the workspaces
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  /**
   * Index from source names to decoded models, filled by the decoder's decode override and read by
   * the model workspace codecs.
   */
  private final IndexedModelDecoder sourceModelRegistry;

  public UniversalGMLFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aConfiguration) {
    super(aLucyEnv, UID_PREFIX, FORMAT, aConfiguration, GML_FORMAT_PREFIX);
    // The field is assigned before createModelDecoders runs, since the decoder built there reads
    // it whenever decode is called.
    sourceModelRegistry = new IndexedModelDecoder(aLucyEnv.getWorkspaceManager());
    // A fresh decoder is created here instead of taking one from getModelDecoders, so the index
    // holds its own instance; every decoder built by createModelDecoders registers into this same
    // index.
    sourceModelRegistry.setModelDecoder(createModelDecoders()[0]);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // A single descriptor lists five file patterns, from *.gml32 down to the generic *.xml, with
    // "gml" as the last argument.
    return new ALcyFileTypeDescriptor[] {
        ActionBarConfigs.createFileTypeDescriptor(getProperties(), PREFIX,
                                 "GML Files", new String[]{"*.gml32", "*.gml31", "*.gml3", "*.gml", "*.xml"}, "gml")
    };
  }


  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer gets the same constant type, whatever its content.
        return 2;
      }
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Every model gets the same constant content type, whatever its data.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The GML decoder is built inside a supplier that is handed to the wrapper factory, which
    // decides when to invoke it; each call to this method yields a new wrapper.
    final ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      TLinGMLModelDecoder gmlDecoder = new TLinGMLModelDecoder() {
        @Override
        public ILcdModel decode(String aSourceName) throws IOException {
          ILcdModel model = super.decode(aSourceName);
          // Registration happens only after super.decode returns, so a source that throws never
          // enters the index; decoding the same source again calls registerSource again with the
          // new model.
          sourceModelRegistry.registerSource(aSourceName, model);
          return model;
        }
      };

      // The pattern given to the status stream factory matches names ending in .xsd, e.g.
      // "a/b.xsd" matches while "a/b.gml" does not.
      gmlDecoder.setInputStreamFactory(createStatusInputStreamFactory(new String[]{".*\\.xsd"}));

      //Wraps the default model reference parser
      gmlDecoder.setModelReferenceParser(ModelReferenceParserUtil.createParser(gmlDecoder.getModelReferenceParser(), getLucyEnv()));
      return gmlDecoder;

    }, getLucyEnv());

    // Exactly one decoder is returned, which is why the callers in this class take index 0.
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aGXYLayer) {
    // Because && binds tighter than ||, a layer matches either through the base check or when it
    // is a layer tree node whose model passes isModelOfFormat.
    return super.isGXYLayerOfFormat(aGXYLayer) || aGXYLayer instanceof ILcdLayerTreeNode && isModelOfFormat(aGXYLayer.getModel());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // instanceof is false for null, so a model without a descriptor is not of this format.
    return modelDescriptor instanceof TLcdGML2ModelDescriptor
           || modelDescriptor instanceof TLcdGML31ModelDescriptor
           || modelDescriptor instanceof TLcdGML32ModelDescriptor;
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyGMLLayerFactory(getLongPrefix(), getPropertyPrefix(), getProperties(), getLucyEnv());
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    return LayerPropertyCodecs.createLabelPlacementHintProvider(getPropertyPrefix(), getProperties(), null);
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // The layer customizer uses an empty sub-prefix and the label painter customizer uses
    // "labelPainter.", the same sub-prefixes the style codec registry in
    // createLayerPropertiesCodec uses.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());

    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(new DataObjectLabelPainterCustomizer("labelPainter.", getLucyEnv()));

    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // Mirrors the customizer setup: the same painter source, an empty layer sub-prefix and
    // "labelPainter." for labels.
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addLabelPainterCodec(new DataObjectLabelPainterStyleCodec("labelPainter."));
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // The tree node codec's UID is the current UID prefix plus "GXYLayerCodec"; the other three
    // codecs are keyed to older GML and GML3 layer codec UIDs and are given
    // RejectAllFilter.rejectAll as their filter.
    GXYLayerTreeNodeCodec layerTreeNodeCodec = new StyledLayerTreeNodeCodec(UID_PREFIX + "GXYLayerCodec", getLongPrefix(), getShortPrefix() + "GXYLayerTreeNode.");
    return new ALcyWorkspaceObjectCodec[]{
        layerTreeNodeCodec,
        new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX + "GXYLayerCodec.layerList", "TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX, RejectAllFilter.rejectAll),
        //Placeholders for backward compatibility
        new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX + "GXYLayerCodec.leafLayer", "TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX, RejectAllFilter.rejectAll),
        new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GML3Format.GXYLayerCodec", "TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX, RejectAllFilter.rejectAll),
    };
  }

  /**
   * Creates the workspace codecs for the models of this format.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The legacy model codecs below decode through this composite, which holds every decoder the
    // format exposes.
    TLcyCompositeModelDecoder compositeModelDecoder = new TLcyCompositeModelDecoder();
    for (ILcdModelDecoder decoder : getModelDecoders()) {
      // Null entries are skipped rather than added to the composite.
      if (decoder != null) {
        compositeModelDecoder.addModelDecoder(decoder, null);
      }
    }
    // The model-of-format filter is created twice: once for this wrapper codec and once for the
    // two source codecs below, which share it.
    TLinModelTreeNodeModelListWrapperCodec modelListWrapperCodec = new TLinModelTreeNodeModelListWrapperCodec(UID_PREFIX + "GXYLayerCodec.modelListWrapperCodec", createModelOfFormatFilter(), getShortPrefix() + "GXYLayerTreeNode.");
    ILcdFilter filter = createModelOfFormatFilter();
    // The first two codecs restore models through the source index, and ModelSourceCodec receives
    // yet another freshly created decoder; the next three decode legacy entries through the
    // composite only.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelSourceCodec(UID_PREFIX + "modelCodec", filter, PREFIX, sourceModelRegistry, createModelDecoders()[0]),
        new SourceNameModelCodec(UID_PREFIX + "modelCodec.modelTreeNode", filter, sourceModelRegistry, PREFIX),
        new ModelListCodec(compositeModelDecoder),
        new GMLModelCodec(compositeModelDecoder),
        new GML3ModelCodec(compositeModelDecoder),
        modelListWrapperCodec
    };
  }

  /**
   * Adds two placeholder codecs for backward compatibility
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Inherited codecs come first and the two placeholder UIDs are appended, so the result holds
    // the inherited count plus two.
    ALcyWorkspaceObjectCodec[] objectWorkspaceCodecs = super.createDomainObjectWorkspaceCodecs();
    ArrayList<ALcyWorkspaceObjectCodec> codecs = new ArrayList<>();
    codecs.addAll(Arrays.asList(objectWorkspaceCodecs));
    codecs.add(new PlaceholderCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GML3Format.modelObjectCodec"));
    codecs.add(new PlaceholderCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GMLFormat.modelObjectCodec"));
    return codecs.toArray(new ALcyWorkspaceObjectCodec[codecs.size()]);
  }

  /**
   * This codec delegates the loading to the underlying model decoder.
   * It only supports decoding, since it supports the old workspaces.
   */
  private static class ModelListCodec extends ALcyWorkspaceObjectCodec {

    /**
     * Set once in the constructor; in this class it is always the composite decoder.
     */
    private ILcdModelDecoder modelDecoder;

    public ModelListCodec(ILcdModelDecoder aModelDecoder) {
      modelDecoder = aModelDecoder;
    }

    @Override
    public String getUID() {
      return "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX + "modelCodec.modelList";
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return false;
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      throw new UnsupportedOperationException("Encoding is not supported by this codec");
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      // The stream is read as string properties, and the source name is looked up under the legacy
      // GML prefix.
      ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

      String sourceName = configuration.getString("TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX + "sourceName", null);
      // When the key is missing, sourceName is null and the method returns null without decoding;
      // decodePath is applied twice, once for the check and once for the decode.
      if (sourceName != null && modelDecoder.canDecodeSource(aWSCodec.decodePath(sourceName))) {
        return modelDecoder.decode(aWSCodec.decodePath(sourceName));
      }
      return null;
    }
  }

  /**
   * This codec delegates the loading to the underlying model decoder.
   * It only supports decoding, since it supports the old workspaces.
   */
  private static class GMLModelCodec extends ALcyWorkspaceObjectCodec {

    private ILcdModelDecoder modelDecoder;


    public GMLModelCodec(ILcdModelDecoder aModelDecoder) {
      modelDecoder = aModelDecoder;
    }

    @Override
    public String getUID() {
      return "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX + "modelCodec";
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return false;
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      throw new UnsupportedOperationException("Encoding is not supported by this codec");
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {

      ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

      String sourceName = configuration.getString("TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX + "sourceName", null);
      // -1 is the default when the key is absent; only entries without an original index are
      // decoded here, and any stored index makes this codec return null.
      int originalIndex = configuration.getInt("TLcyDefaultDecodersAddOn." + GML_FORMAT_PREFIX + "originalIndex", -1);
      if (sourceName != null && originalIndex == -1 && modelDecoder.canDecodeSource(aWSCodec.decodePath(sourceName))) {
        return modelDecoder.decode(aWSCodec.decodePath(sourceName));
      }

      return null;
    }
  }
  /**
   * Decodes entries written under the GML3 format UID, reading the source name from the GML3
   * property key; like the other legacy codecs it refuses to encode.
   */
  private static class GML3ModelCodec extends ALcyWorkspaceObjectCodec {

    private ILcdModelDecoder modelDecoder;


    public GML3ModelCodec(ILcdModelDecoder aModelDecoder) {
      modelDecoder = aModelDecoder;
    }

    @Override
    public String getUID() {
      return "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GML3Format.modelCodec";
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return false;
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      throw new UnsupportedOperationException("Encoding is not supported by this codec");
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

      String sourceName = configuration.getString("TLcyDefaultDecodersAddOn.GML3Format.sourceName", null);
      // The decoder is asked first, so a source it cannot handle yields null instead of a call to
      // decode.
      if (modelDecoder.canDecodeSource(aWSCodec.decodePath(sourceName))) {
        return modelDecoder.decode(aWSCodec.decodePath(sourceName));
      }
      return null;
    }
  }

  /**
   * Placeholder codec for old workspaces, to avoid "no codec registered for UID ... " exceptions
   */
  private static class PlaceholderCodec extends ALcyWorkspaceObjectCodec {

    /**
     * Given at construction; this class creates two instances, with the old GML3 and GML model
     * object codec UIDs.
     */
    private final String uid;

    public PlaceholderCodec(String aUID) {
      uid = aUID;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return false;
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      throw new UnsupportedOperationException("Encoding is not supported by this codec");
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      // Nothing is read from the stream and null is returned, so an old entry with this UID is
      // dropped on load.
      return null;
    }
  }

}
