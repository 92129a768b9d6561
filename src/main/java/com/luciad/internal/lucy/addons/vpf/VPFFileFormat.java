/*
 * Describes the VPF format to the application: the model decoders, file type descriptors, data
 * source handler, layer factory, style codecs, customizers and workspace codecs it contributes,
 * mostly through overridden create methods of the base format. Each create method builds new
 * objects, except createStyledGXYLayerFactory, which returns the single layer factory made in the
 * constructor. The DatabaseCache goes only to the model workspace codec, and the add-on goes only
 * to the data source handler. Two kinds of file are kept apart: ".vpf" properties files are
 * described for the model decoders, while "dht" database headers are described for the data source
 * handler and refused by the model decoder.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.FeaturedLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.FeaturedPolylineLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.labelpainter.FeaturedLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.FeaturedPolylineLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.Enumeration;

/**
 * Specific file format for VPF.
 */
public class VPFFileFormat extends ALcyFileFormatWithStyle {

  /**
   * Handed only to VPFModelWorkspaceCodec in createModelWorkspaceCodecs.
   */
  private DatabaseCache databaseCache;
  private TLcyVPFDecoderAddOn addOn;
  private TLcyVPFLayerFactory layerFactory;

  public VPFFileFormat( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, DatabaseCache aDatabaseCache, TLcyVPFDecoderAddOn aAddOn) {
    super(aLucyEnv, aLongPrefix, aShortPrefix,aProperties);
    databaseCache = aDatabaseCache;
    addOn = aAddOn;
    // Created once with the short prefix; createStyledGXYLayerFactory and getLayerFactory both
    // return this same instance.
    layerFactory = new TLcyVPFLayerFactory(aShortPrefix);

    // The default style file comes from a property and is null when that property is absent.
    setDefaultStyleFile(getProperties().getString("TLcyVPFDecoderAddOn.VPFFormat.defaultStyle", null));
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // A single group of action bar group IDs, read from properties under the
    // "TLcyVPFDecoderAddOn.propertiesFile." prefix, to go with the single descriptor returned
    // below.
    return new String[][]{ActionBarConfigs.getGroupIDsProperty(getProperties(),
                                                               "TLcyVPFDecoderAddOn.propertiesFile.",                        null
    )};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[] {new VPFFileTypeDescriptor()};
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return layerFactory;
  }

  TLcyVPFLayerFactory getLayerFactory() {
    return layerFactory;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Recognition depends only on the model descriptor's type name being exactly "VPF", the same
    // test VPFLayerTypeProvider uses.
    if ("VPF".equals(aModel.getModelDescriptor().getTypeName())) {
      return true;
    }
    return false;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // The "labelPainter." and "polylineLabelPainter." prefixes here are the same as in
    // createLayerPropertiesCodec, and both methods register the VPF adapter before the default
    // painter source.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new VPFStyleCodecAdapter());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(new FeaturedLabelPainterCustomizer("labelPainter.", getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(new FeaturedPolylineLabelPainterCustomizer("polylineLabelPainter.", getLucyEnv()));

    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new VPFContentTypeProvider();
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // One decoder, reading through the base class's default input stream factory.
    return new ILcdModelDecoder[]{createModelDecoder(createDefaultInputStreamFactory())};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new VPFLayerTypeProvider();
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new VPFStyleCodecAdapter());
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addLabelPainterCodec(new FeaturedLabelPainterStyleCodec("labelPainter."));
    builder.addLabelPainterCodec(new FeaturedPolylineLabelPainterStyleCodec("polylineLabelPainter."));

    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // This codec handles only layers that pass the format filter, and stores them under the fixed
    // property prefix shown.
    return new ALcyWorkspaceObjectCodec[]{
            new StyledLayerWorkspaceCodec(
                    "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.GXYLayerCodec.",
                    createGXYLayerOfFormatFilter()
            )
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{new VPFModelWorkspaceCodec(databaseCache)};
  }

  private ALcyFileTypeDescriptor getFileTypeDescriptor(){
    // Builds a new descriptor on each call from properties under "TLcyVPFDecoderAddOn.", with
    // "dht" and "dht." as its extensions.
    return ActionBarConfigs.createFileTypeDescriptor(
            getProperties(),
            "TLcyVPFDecoderAddOn.",
            "VPF Files",
            new String[]{"dht", "dht."},
            null
    );
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{getFileTypeDescriptor()};
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[][]{ActionBarConfigs.getGroupIDsProperty(getProperties(), "TLcyVPFDecoderAddOn.", null)};
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    // The handler gets its own descriptor instance, and its own name check also accepts "lat",
    // which is not among the descriptor's extensions.
    VPFDataSourceHandler handler = new VPFDataSourceHandler(getFileTypeDescriptor(), addOn);

    return new ALcyDataSourceHandler[]{handler};
  }

  // Creates a VPF model decoder that does not accept "dht" sources.
  static TLcdVPFModelDecoder createModelDecoder(ILcdInputStreamFactory aInputStreamFactory) {
    // The override only narrows the inherited check: "c:/db/DHT" is refused because the name is
    // lowercased first, while "c:/db/dht." still goes to the inherited test alone.
    final TLcdVPFModelDecoder decoder = new TLcdVPFModelDecoder() {
      @Override
      public boolean canDecodeSource(String aString) {
        return super.canDecodeSource(aString) && !aString.toLowerCase().endsWith("dht");
      }
    };
    decoder.setUseNullValues(true);
    // A null factory leaves the decoder's own input stream factory in place.
    if (aInputStreamFactory != null) {
      decoder.setInputStreamFactory(aInputStreamFactory);
    }
    return decoder;
  }

  private static class VPFFileTypeDescriptor extends ALcyFileTypeDescriptor {

    @Override
    public String getDisplayName() {
      return "VPF Properties";
    }

    @Override
    public boolean includes(String aFileName) {
      // The match ignores case: "Roads.VPF" matches, while "roads.vpfx" does not.
      return aFileName.toLowerCase().endsWith(".vpf");
    }

    @Override
    public String getDefaultExtension() {
      return "vpf";
    }
  }

  /**
   * Supplies the label painter of a VPF layer to the style codecs and customizers.
   */
  private static class VPFStyleCodecAdapter implements LayerPainterSource {

    @Override
    public ILcdGXYLabelPainter[] labelPainters(ILcdGXYLayer aLayer) {
      // Only a TLcdGXYLayer whose label painter provider is a VpfFeaturePainterProvider can yield
      // a label painter, and that painter is taken for the first model element, so an empty model
      // yields none.
      if (aLayer instanceof TLcdGXYLayer) {
        ILcdGXYLabelPainterProvider provider = ((TLcdGXYLayer) aLayer).getGXYLabelPainterProvider();
        if (provider instanceof VpfFeaturePainterProvider) {
          Enumeration elements = aLayer.getModel().elements();
          // assume that all labelpainters are vpf stuff, so simply grab the first one
          if (elements.hasMoreElements()) {
            provider = (ILcdGXYLabelPainterProvider) (((VpfFeaturePainterProvider) provider).getGXYLabelPainter(elements.nextElement()));
            // The painter returned for the element is kept only if it really is an
            // ILcdGXYLabelPainter; otherwise the empty array below is returned.
            if (provider instanceof ILcdGXYLabelPainter) {
              return new ILcdGXYLabelPainter[]{(ILcdGXYLabelPainter) provider};
            }
          }
        }
      }
      return new ILcdGXYLabelPainter[0];
    }

    @Override
    public ILcdGXYPainter[] painters(ILcdGXYLayer aLayer) {
      // This source never contributes painters or painter providers; this method and the two below
      // always return empty arrays.
      return new ILcdGXYPainter[0];
    }

    @Override
    public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer) {
      return new ILcdGXYPainterProvider[0];
    }

    @Override
    public ILcdGXYLabelPainterProvider[] labelPainterProviders(ILcdGXYLayer aLayer) {
      return new ILcdGXYLabelPainterProvider[0];
    }
  }
}
