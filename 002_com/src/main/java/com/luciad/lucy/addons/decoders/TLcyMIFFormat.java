/*
 * Provides the MIF/MAP file format. It decodes with one MIF decoder and one MAP decoder that share
 * the unfiltered input stream factory, and it encodes through an encoder that also consults the
 * export filter. It supplies the styled layer factory, the style painter set, the customizer
 * panels and the label placement, all keyed by the same property prefixes. Workspace codecs are
 * provided for plain MIF models and for models accepted by the MTM filter.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.beans.PainterProviderEditor;
import com.luciad.format.mif.TLcdMAPModelDecoder;
import com.luciad.format.mif.TLcdMIFModelDecoder;
import com.luciad.format.mif.TLcdMIFModelEncoder;
import com.luciad.format.mif.gxy.MIFGXYPainterProvider;
import com.luciad.internal.lucy.addons.mif.MIFModels;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.gui.customizer.style.CustomizerPanelFactoryBuilder;
import com.luciad.internal.lucy.gui.customizer.style.label.LabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.style.layer.LayerStyleCustomizer;
import com.luciad.internal.lucy.styling.provider.DefaultPainterProvider;
import com.luciad.internal.lucy.styling.provider.StylePainterSet;
import com.luciad.internal.lucy.styling.provider.StylePainterSetBuilder;
import com.luciad.internal.lucy.provider.style.ExpressionsLabelStyleHandler;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.util.FileTypes;
import com.luciad.internal.lucy.workspace.ModelWorkspaceCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.GXYLayerCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.DataModel;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILogger;
import com.luciad.util.logging.Loggers;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

/**
 * This format decodes MIF and MAP files.
 */
class TLcyMIFFormat extends ALcyFileFormatWithStyle {

  /**
   * Used by the static block when registering the property editor fails.
   */
  private static ILogger sLogger = Loggers.getLogger(TLcyMIFFormat.class.getName());

  private static final String SHORT_PREFIX = "MIFFormat.";
  /**
   * Evaluates to "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.MIFFormat.". MTM_PREFIX
   * appends "MTM." to it.
   */
  private static final String PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + SHORT_PREFIX;
  private static final String MTM_PREFIX = PREFIX + "MTM.";

  /**
   * Evaluates to "TLcyDefaultDecodersAddOn.MIFFormat.". It is passed to the superclass and used
   * for file type descriptors and workspace codecs.
   */
  private static final String CONFIG_PREFIX = "TLcyDefaultDecodersAddOn." + SHORT_PREFIX;

  private TLcdMIFModelDecoder mifDecoder;
  private TLcdMAPModelDecoder mapDecoder;
  /**
   * The single layer factory instance returned by createStyledLayerFactory on every call.
   */
  private final TLcyMIFFormat$MIFLayerFactory layerFactory8 = new TLcyMIFFormat$MIFLayerFactory(this);

  static {
    // Register a PropertyEditor for TLcdMIFGXYPainterProvider.
    try {
      PropertyEditorManager.registerEditor(MIFGXYPainterProvider.class, PainterProviderEditor.class);
    } catch (SecurityException exc) {
      // The SecurityException is logged rather than rethrown, so the class still loads without the
      // editor.
      sLogger.error("SecurityException: Cannot register property editor for TLcdMIFGXYPainterProvider", exc);
    }
  }

  public TLcyMIFFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, PREFIX, CONFIG_PREFIX, aProperties, SHORT_PREFIX);

    // Both decoders read through this one factory.
    ILcdInputStreamFactory inputStreamFactory = getUnfilteredInputStreamFactory();

    mifDecoder = new TLcdMIFModelDecoder();
    mifDecoder.setInputStreamFactory(inputStreamFactory);

    mapDecoder = new TLcdMAPModelDecoder();
    mapDecoder.setInputStreamFactory(inputStreamFactory);

    // Reads the key "MIFFormat.defaultStyle". When the key is absent, null is passed.
    setDefaultStyleFile(getProperties().getString(SHORT_PREFIX + "defaultStyle", null));
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Returns the same two decoder instances on each call, MIF first and MAP second.
    return new ILcdModelDecoder[]{
        mifDecoder,
        mapDecoder
    };
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    // A new encoder is created on each call. Its canExport also requires that the export filter
    // not exclude the model.
    TLcdMIFModelEncoder encoder = new TLcyMIFFormat$1(this);
    encoder.setOutputStreamFactory(getDataWriterFactory());
    return new ILcdModelEncoder[]{
        encoder
    };
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    SourceDescriptor fileDescriptor = createMifFileTypeDescriptor();
    // Two entries, one for each of the two decoders, both pointing at the same descriptor.
    return new SourceDescriptor[]{fileDescriptor, fileDescriptor};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    String[] supportedFormats = FileTypes.getFileTypeGroups(getProperties(), getPropertyPrefix(), null);
    // The same group array is used for both decoders, matching the two descriptor entries.
    return new String[][]{supportedFormats, supportedFormats};
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new SourceDescriptor[]{
        createMifFileTypeDescriptor()
    };
  }

  private SourceDescriptor createMifFileTypeDescriptor() {
    // A single descriptor covers .mif and .map files, either plain or wrapped as .gz or .zip.
    return FileTypes.createDescriptor(getProperties(), CONFIG_PREFIX,
                                      "MIF Files", new String[]{"*.mif", "*.map", "*.mif.gz",
                                                                "*.map.gz", "*.mif.zip", "*.map.zip"}, "mif");
  }

  static boolean isMifModel(ILcdModel aModel) {
    // Both checks must hold: the descriptor must be a DataModelDescriptor and the model must be a
    // DataModel.
    return aModel.getModelDescriptor() instanceof DataModelDescriptor && aModel instanceof DataModel;
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new MifModelContentTypeProvider(this);
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new MifLayerTypeProvider(this);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A model belongs to this format exactly when MIFModels can find MIF model info for it.
    return MIFModels.getModelInfo(aModel) != null;
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return layerFactory8;
  }

  @Override
  protected StylePainterSet<ILcdGXYLayer> createStylePainterSet() {
    StylePainterSetBuilder builder = new StylePainterSetBuilder();
    // The order is the default painter, then the layer style with an empty prefix, then the label
    // style under "labelPainter.". These are the same prefixes the customizer panels use.
    builder.add(new DefaultPainterProvider());
    builder.add(new LayerStyleCodec("", getLucyEnv()));
    builder.add(new ExpressionsLabelStyleHandler("labelPainter."));
    return builder.build();
  }

  private static Filter createMtmCodecFilter() {
    return new MifModelAcceptor();
  }

  private static Filter createModelCodecFilter() {
    return new MifDescriptorFilter();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    TLcyCompositeModelDecoder modelDecoder = new TLcyCompositeModelDecoder();
    // Null entries are skipped, so only real decoders are added to the composite.
    for (ILcdModelDecoder decoder : getModelDecoders()) {
      if (decoder != null) {
        modelDecoder.addDecoder(decoder, null);
      }
    }
    // The codec id is PREFIX + "modelCodec". It decodes with this format's own decoders.
    ModelWorkspaceCodec modelCodec = new ModelWorkspaceCodec(PREFIX + "modelCodec",
                                                             createModelCodecFilter(),
                                                             modelDecoder,
                                                             CONFIG_PREFIX);
    // The codec id is "…MIFFormat.MTM.modelCodec". It uses a composite decoder built from the Lucy
    // environment instead of this format's decoders.
    ModelWorkspaceCodec mtmCodec = new ModelWorkspaceCodec(MTM_PREFIX + "modelCodec",
                                                           createMtmCodecFilter(),
                                                           new TLcyCompositeModelDecoder(getLucyEnv()),
                                                           CONFIG_PREFIX);
    return new ALcyWorkspaceObjectCodec[]{modelCodec, mtmCodec};
  }

  @Override
  protected LayerStyleConvertor createLayerStyleConvertor() {
    return new LayerStyleConvertor(getLucyEnv());
  }

  @Override
  protected GXYLayerCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // The panels are keyed by the layer prefix. Their sub-prefixes mirror the style painter set.
    CustomizerPanelFactoryBuilder panelFactoryBuilder = new CustomizerPanelFactoryBuilder(getLayerPrefix());
    panelFactoryBuilder.add(new DefaultPainterProvider());
    panelFactoryBuilder.add(new LayerStyleCustomizer("", true, true, getLucyEnv()));
    panelFactoryBuilder.add(new LabelPainterCustomizer("labelPainter.", getLucyEnv()));
    return new GXYLayerCustomizerPanelFactory[]{panelFactoryBuilder.build()};
  }

  @Override
  protected LabelPlacementSource createLabelPlacementHintProvider() {
    // Placement hints are read from this format's property prefix.
    return LabelStyles.createPlacementSource(getPropertyPrefix(), getProperties(), null);
  }

}
