/*
 * Provides a combined GML format that opens models whose descriptors come from the gml2, gml31 and
 * gml32 packages through one lazily wrapped TLcdGMLModelDecoder, and ties that decoder to styled
 * layers, customizer panels and workspace codecs. The constructor builds a ModelTree on the
 * environment's data load queue and gives it a decoder from createModelDecoders. The model file
 * codec and the tree-node codec later share that tree. Workspace restore also registers layer and
 * model codecs under GMLFormat and GML3Format UIDs, and those model codecs decode through a
 * composite of this format's decoders.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml2.xml.l;
import com.luciad.format.gml31.xml.k;
import com.luciad.format.gml32.xml.h;
import com.luciad.format.gmlcommon.xml.TLcdGMLModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConvertor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.format.style.LayerTreeCodec;
import com.luciad.internal.lucy.format.style.StyleLayerCodec;
import com.luciad.internal.lucy.gui.customizer.panel.CustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.panel.label.LabelCustomizerPanelProvider;
import com.luciad.internal.lucy.gui.customizer.panel.style.StyleCustomizerPanelProvider;
import com.luciad.internal.lucy.model.DecoderSupport;
import com.luciad.internal.lucy.model.ModelListWrapperCodec;
import com.luciad.internal.lucy.modeltree.ModelFileCodec;
import com.luciad.internal.lucy.modeltree.ModelTree;
import com.luciad.internal.lucy.modeltree.ModelTreeNodeCodec;
import com.luciad.internal.lucy.style.painter.DefaultStyleProvider;
import com.luciad.internal.lucy.style.painter.StylePainterSet;
import com.luciad.internal.lucy.style.painter.StylePainterSetBuilder;
import com.luciad.internal.lucy.provider.style.ExpressionsLabelStyleHandler;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.util.FileTypeDescriptors;
import com.luciad.internal.lucy.util.RejectAllFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.GXYLayerCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.ILcdLayerTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class UniversalGMLFileFormat extends ALcyFileFormatWithStyle {

  /**
   * gmlShortPrefix names the GMLFormat. properties the decoder reads, while propertyPrefix keys
   * the file type descriptor and the model codecs.
   */
  private static final String shortPrefix = "UniversalGMLFormat.";
  private static final String gmlShortPrefix = "GMLFormat.";
  private static final String longPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.UniversalGMLFormat.";
  private static final String propertyPrefix = "TLcyDefaultDecodersAddOn.UniversalGMLFormat.";

  /**
   * Shared by ModelFileCodec and ModelTreeNodeCodec so both work on one tree; it is assigned only
   * after the super constructor returns.
   */
  final ModelTree modelTree;

  public UniversalGMLFileFormat(ILcyLucyEnv aLucy, ALcyProperties aProperties) {
    super(aLucy, longPrefix, shortPrefix, aProperties, gmlShortPrefix);

    // Built on the environment's data load queue, then given the first and only decoder that
    // createModelDecoders returns.
    modelTree = new ModelTree(aLucy.getDataLoadQueue());
    modelTree.setDecoder(createModelDecoders()[0]);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Five patterns for opening; *.gml and *.xml are also listed for saving by the GML31 and GML32
    // formats.
    return new SourceDescriptor[]{FileTypeDescriptors.createDescriptor(getProperties(),
                                                                       propertyPrefix,
                                                                       "GML Files",
                                                                       new String[]{"*.gml32", "*.gml31", "*.gml3", "*.gml", "*.xml"},
                                                                       "gml")
    };
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new UniversalGMLLayerTypeProvider(this);
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new UniversalGMLContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Decoder construction is passed to the wrapper as a lambda, so the property lookup and the
    // decoder setup below run inside it, not during this call.
    ILcdModelDecoder lazyResult = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(() -> {
      TLcdGMLModelDecoder decoder = new TLcdGMLModelDecoder() {
      };

      // The filtered factory gets one pattern, .*\.xsd, which matches any name ending in .xsd,
      // such as schema.xsd.
      decoder.setInputStreamFactory(getFilteredInputStreamFactory(new String[]{".*\\.xsd"}));
      // The value from Ft() is wrapped by DecoderSupport for the Lucy environment and passed back
      // through a().
      decoder.a(DecoderSupport.wrap(decoder.Ft(), getLucyEnv()));
      // The property under GMLFormat. overrides the decoder's current Fv() value, and that value
      // is used when the key is absent.
      decoder.Z(getProperties()
                    .getBoolean(gmlShortPrefix + "modelDecoder.linearElementsUseGeodesicInterpolationForGeodeticSrs",
                                decoder.Fv()));
      return decoder;
    }, getLucyEnv());
    return new ILcdModelDecoder[]{lazyResult};
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aLayer) {
    // A layer counts when the superclass accepts it, or when it is a t whose model passes
    // isModelOfFormat.
    return super.isGXYLayerOfFormat(aLayer) || aLayer instanceof t && isModelOfFormat(aLayer.getModel());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // Any of the three descriptor types matches, so models accepted by GML31FileFormat or
    // GML32FileFormat are accepted here too.
    return modelDescriptor instanceof l || modelDescriptor instanceof k || modelDescriptor instanceof h;
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // Layers come from TLcyGMLLayerFactory, configured with this format's long and property
    // prefixes.
    return new TLcyGMLLayerFactory(getLongPrefix(), getPropertyPrefix(), getProperties(), getLucyEnv());
  }

  @Override
  protected LabelPlacementSource createLabelPlacementHintProvider() {
    return LabelStyles.createLabelPlacementHintProvider(getPropertyPrefix(), getProperties(), null);
  }

  @Override
  protected LightspeedStyleConvertor createLayerStyleConvertor() {
    return new LightspeedStyleConvertor(getLucyEnv());
  }

  @Override
  protected GXYLayerCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // The label panel uses the same labelPainter. prefix as the label handler in
    // createStylePainterSet.
    CustomizerPanelBuilder panelBuilder = new CustomizerPanelBuilder(getLayerPrefix());

    panelBuilder.add(new DefaultStyleProvider());
    panelBuilder.add(new StyleCustomizerPanelProvider("", true, true, getLucyEnv()));
    panelBuilder.add(new LabelCustomizerPanelProvider("labelPainter.", getLucyEnv()));

    return new GXYLayerCustomizerPanelFactory[]{panelBuilder.build()};
  }

  @Override
  protected StylePainterSet<ILcdGXYLayer> createStylePainterSet() {
    // Follows the same order as the panel builder: DefaultStyleProvider first, then a style codec
    // with an empty prefix, then labels under labelPainter.
    StylePainterSetBuilder builder = new StylePainterSetBuilder();
    builder.add(new DefaultStyleProvider());
    builder.add(new LayerStyleCodec("", getLucyEnv()));
    builder.add(new ExpressionsLabelStyleHandler("labelPainter."));
    return builder.build();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // The tree codec's UID is the long prefix plus GXYLayerCodec, and its nodes use the short
    // prefix plus GXYLayerTreeNode., which is the same node prefix the model list wrapper codec
    // gets.
    LayerTreeCodec treeCodec = new LayerTreeCodec(this, longPrefix + "GXYLayerCodec", getLongPrefix(), (getShortPrefix() + "GXYLayerTreeNode."));

    // The three StyleLayerCodecs carry GMLFormat and GML3Format layer UIDs; all read properties
    // under TLcyDefaultDecodersAddOn.GMLFormat. and each gets RejectAllFilter.REJECT_ALL.
    return new ALcyWorkspaceObjectCodec[]{
        treeCodec,
        new StyleLayerCodec(this, "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GMLFormat.GXYLayerCodec.layerList", "TLcyDefaultDecodersAddOn.GMLFormat.", RejectAllFilter.REJECT_ALL),
        new StyleLayerCodec(this, "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GMLFormat.GXYLayerCodec.leafLayer", "TLcyDefaultDecodersAddOn.GMLFormat.", RejectAllFilter.REJECT_ALL),
        new StyleLayerCodec(this, "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GML3Format.GXYLayerCodec", "TLcyDefaultDecodersAddOn.GMLFormat.", RejectAllFilter.REJECT_ALL)
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Composite of this format's decoders, used only by the GMLFormat and GML3Format model codecs
    // below; null entries are skipped.
    TLcyCompositeModelDecoder decoder = new TLcyCompositeModelDecoder();
    for (ILcdModelDecoder localDecoder : getModelDecoders()) {
      if (localDecoder != null) {
        decoder.addDecoder(localDecoder, null);
      }
    }

    ModelListWrapperCodec modelListWrapperCodec =
        new ModelListWrapperCodec(longPrefix + "GXYLayerCodec.modelListWrapperCodec",
                                  createModelOfFormatFilter(), (getShortPrefix() + "GXYLayerTreeNode."));
    // This filter instance is shared by the model file codec and the tree-node codec; the wrapper
    // codec got its own from a separate call.
    G modelFilter = createModelOfFormatFilter();

    // Unlike the GMLFormat codecs, this codec is given a decoder from a fresh createModelDecoders
    // call rather than the composite.
    ModelFileCodec modelCodec = new ModelFileCodec(longPrefix + "modelCodec",
                                                   modelFilter,
                                                   propertyPrefix,
                                                   modelTree,
                                                   createModelDecoders()[0]);
    ModelTreeNodeCodec modelTreeNodeCodec = new ModelTreeNodeCodec(longPrefix + "modelCodec.modelTreeNode",
                                                                   modelFilter,
                                                                   modelTree,
                                                                   propertyPrefix);

    GMLFormatModelListCodec formatModelListCodec = new GMLFormatModelListCodec(decoder);
    GMLFormatModelCodec formatModelCodec = new GMLFormatModelCodec(decoder);
    GML3FormatModelCodec gml3FormatModelCodec = new GML3FormatModelCodec(decoder);

    return new ALcyWorkspaceObjectCodec[]{modelCodec, modelTreeNodeCodec, formatModelListCodec, formatModelCodec, gml3FormatModelCodec, modelListWrapperCodec};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Keeps every codec from the superclass and appends two GMLModelObjectCodec instances for the
    // GML3Format and GMLFormat model object UIDs.
    ALcyWorkspaceObjectCodec[] objectCodecs = super.createDomainObjectWorkspaceCodecs();
    List codecs = new ArrayList();
    codecs.addAll(Arrays.asList(objectCodecs));

    codecs.add(new GMLModelObjectCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GML3Format.modelObjectCodec"));
    codecs.add(new GMLModelObjectCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GMLFormat.modelObjectCodec"));

    // The List is raw, so the cast is needed; the array is sized to the list, so toArray fills it
    // directly.
    return (ALcyWorkspaceObjectCodec[]) codecs.toArray(new ALcyWorkspaceObjectCodec[codecs.size()]);
  }
}
