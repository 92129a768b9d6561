package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.DataObjectLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.ShapePainterCustomizerPanelFactory;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.labelpainter.DataObjectLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.ShapePainterCodec;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Abstract implementation of an styled vector format.
 */
public abstract class ALcyGXYVectorFormat extends ALcyFileFormatWithStyle {

  private final ILcdFilter<ILcdModel> modelFilter;

  /**
   * Constructs a new format.
   *
   * @param aLucyEnv          the <code>ILcyLucyEnv</code> the created object is attached to
   * @param aLongPrefix       the long prefix of the properties that are utilized by the format.
   * @param aShortPrefix      the short prefix of the properties that are utilized by the format.
   * @param aPropertiesPrefix configuration property prefix
   * @param aProperties       the properties of lucy
   * @param aModelFilter      the model filter for this format.
   */
  public ALcyGXYVectorFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, String aPropertiesPrefix,
                             ALcyProperties aProperties, ILcdFilter<ILcdModel> aModelFilter) {
    // When the two-prefix form is used, the property prefix may differ from the short prefix; the
    // default style file key is built from it.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertiesPrefix);
    modelFilter = aModelFilter;
    // The key is read through getPropertyPrefix(), so it follows the property prefix rather than
    // the short prefix; if the key is missing, no default style file is set.
    setDefaultStyleFile(aProperties.getString(getPropertyPrefix() + "defaultStyleFile", null)); // NON-NLS
  }

  /**
   * Constructs a new format.
   *
   * @param aLucyEnv      the <code>ILcyLucyEnv</code> the created object is attached to
   * @param aLongPrefix   the long prefix of the properties that are utilized by the format.
   * @param aShortPrefix  the short prefix of the properties that are utilized by the format.
   * @param aProperties   the properties of lucy
   * @param aModelFilter  the model filter for this format.
   */
  public ALcyGXYVectorFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                             ALcyProperties aProperties, ILcdFilter<ILcdModel> aModelFilter) {
    // Uses the short prefix as the property prefix, so both prefixes resolve to the same keys.
    this(aLucyEnv, aLongPrefix, aShortPrefix, aShortPrefix, aProperties, aModelFilter);
  }

  @Override
  protected final ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Passing the format's properties lets the factory configure the pen from them; the anonymous
    // subclass forwards the hook to this format's configureLayer.
    return new LayerFactory(getShortPrefix(), getProperties()) {
      @Override
      protected void configureLayer(TLcyStyledSnappableGXYLayer aLayerSFCT) {
        ALcyGXYVectorFormat.this.configureLayer(aLayerSFCT);
      }
    };
  }

  /**
   * Extend the configuration of the layer
   *
   * @param aLayerSFCT the layer to be configured.
   */
  protected void configureLayer(TLcyStyledSnappableGXYLayer aLayerSFCT) {

  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  @Override
  protected final LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    // The "shapePainter." and "labelPainter." prefixes must stay identical to those in
    // createGXYLayerCustomizerPanelFactories so the codec and the panels share keys.
    String shapePainterPrefix = "shapePainter."; // NON-NLS
    builder.addPainterCodec(new ShapePainterCodec(shapePainterPrefix));
    builder.addLabelPainterCodec(new DataObjectLabelPainterStyleCodec("labelPainter."));

    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected final ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv())); // NON-NLS
    // Kept in step with the codec prefixes above.
    String shapePainterPrefix = "shapePainter."; // NON-NLS
    builder.addPainterCustomizerFactory(new ShapePainterCustomizerPanelFactory(shapePainterPrefix, getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(new DataObjectLabelPainterCustomizer("labelPainter.", getLucyEnv()));

    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    // Null is passed as the last argument; the hint provider is built from the property prefix,
    // not the short prefix.
    return LayerPropertyCodecs.createLabelPlacementHintProvider(getPropertyPrefix(), getProperties(), null);
  }

  @Override
  public final boolean isModelOfFormat(ILcdModel aModel) {
    // Besides passing the filter, the model must have a data model descriptor, so models without
    // one are never claimed by this format.
    return aModel != null && modelFilter.accept(aModel) &&
           aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor;
  }

  /**
   * Factory class that creates styled layers.
   */
  public static class LayerFactory implements ILcdGXYLayerFactory {

    private final String shortPrefix;
    private final ALcyProperties properties;

    public LayerFactory(String aShortPrefix, ALcyProperties aProperties) {
      shortPrefix = aShortPrefix;
      properties = aProperties;
    }

    /**
     * Final so the defaults are always applied; subclasses customise through configureLayer, which
     * runs after the defaults.
     */
    @Override
    public final ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      TLcyStyledSnappableGXYLayer layer = new TLcyStyledSnappableGXYLayer(aModel, shortPrefix);
      // Vector layers are selectable and label only the selection by default; editing, full
      // labelling and snapping start off.
      layer.setSelectable(true);
      layer.setEditable(false);
      layer.setLabeled(false);
      layer.setSelectionLabeled(true);
      layer.setSnappingOn(false);

      // The pen settings come from the properties under the short prefix, unlike the fixed fastest
      // pen used for rasters.
      layer.setGXYPen(GXYPenFactory.createConfiguredPen(aModel.getModelReference(), properties, shortPrefix));

      layer.setGXYPainterProvider((ILcdGXYPainterProvider) LayerPropertyCodecs.createDefaultShapePainter());
      layer.setGXYLabelPainterProvider(LayerPropertyCodecs.createLabelPainter(aModel));
      configureLayer(layer);
      return layer;
    }

    /**
     * Extend the configuration of the layer
     *
     * @param aLayerSFCT the layer to be configured.
     */
    protected void configureLayer(TLcyStyledSnappableGXYLayer aLayerSFCT) {

    }
  }
}
