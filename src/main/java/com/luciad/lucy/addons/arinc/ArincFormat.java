/*
 * Defines the ARINC format for OpenGL views with styling support: which models it claims, how
 * layers are made, which customizer panels and style codecs apply, and a default style for
 * airspace layers. isModelOfFormat accepts any descriptor with type name "ARINC". isValidModel
 * narrows layer creation, customizers and style codecs to sixteen specific descriptor types.
 * Layers come from the nested factory, whose base configuration is read from the layer-factory
 * properties given to the constructor.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.ais.model.service.TLcdServiceModelDescriptor;
import com.luciad.format.arinc.model.aerodrome.TLcdARINCAerodromeModelDescriptor;
import com.luciad.format.arinc.model.aerodrome.TLcdARINCRunwayModelDescriptor;
import com.luciad.format.arinc.model.airspace.TLcdARINCControlledAirspaceModelDescriptor;
import com.luciad.format.arinc.model.airspace.TLcdARINCFIRUIRModelDescriptor;
import com.luciad.format.arinc.model.airspace.TLcdARINCRestrictiveAirspaceModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCDMEModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCILSModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCMarkerModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCNDBModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCTACANModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCVORModelDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCWayPointModelDescriptor;
import com.luciad.format.arinc.model.procedure.TLcdARINCHoldingModelDescriptor;
import com.luciad.format.arinc.model.procedure.TLcdARINCProcedureTrajectoryModelDescriptor;
import com.luciad.format.arinc.model.route.TLcdARINCEnrouteAirwayModelDescriptor;
import com.luciad.internal.lucy.addons.ais.AisLayerConfigurator;
import com.luciad.internal.lucy.addons.ais.AisGLLayerFactory;
import com.luciad.internal.lucy.addons.ais.GLLayerConfigurator;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.TransparencyCustomizerProvider;
import com.luciad.internal.lucy.map.opengl.StyledGLLayer;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.painter.TransparencyStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

class ArincFormat extends ALcyGLFormatWithStyle {

  /**
   * A single factory instance serves every layer of this format, so its configuration is shared
   * state; see createLayer2.
   */
  private ArincGLLayerFactory layerFactory = new ArincGLLayerFactory();
  private static final String FORMAT_NAME = "ARINC";
  /**
   * Optional style file path. It is null when the property is absent, which turns default styling
   * off.
   */
  private String defaultAirspaceStyle;

  public ArincFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aLayerFactoryProperties, ALcyProperties aProperties) {
    super(aLucyEnv, "com.luciad.lucy.addons.arinc.TLcyARINCAddOn.", "TLcyARINCAddOn.", aProperties);

    //the layer factory is configured by a configurator that fetches its configuration from ALcyProperties
    AisLayerConfigurator configuration = new AisLayerConfigurator((aLayerFactoryProperties != null) ? aLayerFactoryProperties : new TLcyStringProperties());
    // Replaces the default configurator set up by the factory's constructor. Null layer-factory
    // properties are replaced by an empty property set, so the configurator always has something
    // to read.
    layerFactory.setBaseConfiguration(configuration);

    // Read from the format's own properties, not from the layer-factory properties.
    defaultAirspaceStyle = getProperties().getString("TLcyARINCAddOn.3D.defaultAirspaceStyle", null);
  }

  /**
   * Applies the configured style file only to controlled, FIRUIR and restrictive airspace layers.
   * Every other layer keeps its style, and so does every layer when no default style is set.
   */
  @Override
  protected void applyDefaultStyle(StyledGLLayer aLayerSFCT) {
    ILcdModel model = aLayerSFCT.getModel();
    if (defaultAirspaceStyle != null) {
      if (!(model.getModelDescriptor() instanceof TLcdARINCControlledAirspaceModelDescriptor) &&
          !(model.getModelDescriptor() instanceof TLcdARINCFIRUIRModelDescriptor) &&
          !(model.getModelDescriptor() instanceof TLcdARINCRestrictiveAirspaceModelDescriptor)) {
        return;
      }

      applyStyleFile(defaultAirspaceStyle, getLayerStylePropertyPrefix(), aLayerSFCT);
    }
  }

  /**
   * Returns the same factory on every call, so all GL layers go through its configuration
   * swapping.
   */
  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory;
  }

  /**
   * Builds one combined customizer panel factory. It holds an objects-and-labels layer customizer
   * with an empty prefix and a transparency customizer under "painter.", both limited by the
   * filter below.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());
    builder.addLayerStylePartsRetriever(new DefaultLayerPainterRetriever());
    // Checked per object, so a non-GL layer or a model that fails isValidModel gets neither
    // customizer.
    ILcdFilter filter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdGLLayer && isValidModel(((ILcdGLLayer) aObject).getModel());
      }
    };
    builder.addLayerCustomizerFactory(
            new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()),
            filter);
    builder.addPainterCustomizerFactory(
            new TransparencyCustomizerProvider("painter.", getLucyEnv()),
            filter);
    return new ILcyCustomizerPanelFactory[]{builder.getCustomizerPanelFactory()};
  }

  /**
   * Mirrors the customizer setup: a layer style codec with an empty prefix and a transparency
   * codec under "painter.", both with the same filter. Saved styles therefore cover exactly the
   * parts that can be customized.
   */
  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();
    builder.addLayerPainterRetriever(new DefaultLayerPainterRetriever());
    ILcdFilter filter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdGLLayer && isValidModel(((ILcdGLLayer) aObject).getModel());
      }
    };
    builder.addLayerStyleCodec(new com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec(""),
                               filter);
    builder.addPainterStyleCodec(new TransparencyStyleCodec("painter."), filter);
    return builder.createLayerStyleCodec();
  }

  /**
   * This check is wider than isValidModel, so a model can belong to the format yet fail
   * isValidModel.
   */
  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return FORMAT_NAME.equals(aModel.getModelDescriptor().getTypeName());
  }

  /**
   * True for sixteen descriptor types: three airspace kinds, aerodrome and runway, seven
   * navaid-package kinds, holding, procedure trajectory, enroute airway and the service
   * descriptor. It is static so the nested factory can call it without a format instance.
   */
  static boolean isValidModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdARINCControlledAirspaceModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCFIRUIRModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCRestrictiveAirspaceModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCAerodromeModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCRunwayModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCDMEModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCILSModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCMarkerModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCNDBModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCTACANModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCVORModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCWayPointModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCHoldingModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCProcedureTrajectoryModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdARINCEnrouteAirwayModelDescriptor
           || aModel.getModelDescriptor() instanceof TLcdServiceModelDescriptor;
  }

  /**
   * A layer factory whose configurator can be swapped for each call. baseConfiguration holds the
   * long-lived one, and createLayer2 installs a temporary one built from the properties of that
   * call.
   */
  private static class ArincGLLayerFactory extends AisGLLayerFactory {
    GLLayerConfigurator baseConfiguration;

    public ArincGLLayerFactory() {
      super("TLcyARINCAddOn.");
      //set up a default configuration
      setBaseConfiguration(new AisLayerConfigurator());
    }

    /**
     * Installs the configuration and records it as the one createLayer2 restores afterwards.
     */
    public void setBaseConfiguration(GLLayerConfigurator aConfiguration) {
      setConfiguration(aConfiguration);
      this.baseConfiguration = aConfiguration;
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aG4JView) {
      return ArincFormat.isValidModel(aModel);
    }

    /**
     * Each call builds a configurator from aProperties, so the layer is configured from those
     * properties rather than from the base. The base configuration is back in place only once this
     * call returns.
     */
    @Override
    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      //temporarily use a configuration based on the given properties
      setConfiguration(new AisLayerConfigurator(aProperties));
      //a call to create the layer
      ILcdGLLayer layer = super.createLayer2(aModel, aTargetView, aPrefix, aProperties);
      //the layer has been created, so we can go back to the base configuration
      setConfiguration(baseConfiguration);
      return layer;
    }
  }

}
