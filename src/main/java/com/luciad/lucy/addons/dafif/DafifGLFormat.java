/*
 * Supplies the OpenGL format for DAFIF and related AIS models: it decides which models belong to
 * it, builds layers for them, and wires up style customizers and a style codec. isModelOfFormat is
 * the single membership test, and the nested layer factory's isValidModel defers to it. Layers
 * come from an AIS layer factory configured from the layer-factory properties, or per call from
 * the properties passed to createLayer2. Airspace layers can also get a style file named in the
 * add-on properties as their default style.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.ais.model.navaid.TLcdGlidePathModelDescriptor;
import com.luciad.ais.model.navaid.TLcdILSDMEModelDescriptor;
import com.luciad.ais.model.navaid.TLcdLocalizerModelDescriptor;
import com.luciad.ais.model.navaid.TLcdMarkerModelDescriptor;
import com.luciad.ais.model.refuelingtrack.TLcdRefuelingAirspaceModelDescriptor;
import com.luciad.ais.model.refuelingtrack.TLcdRefuelingTrackModelDescriptor;
import com.luciad.ais.model.vfr.TLcdVFRAerodromeModelDescriptor;
import com.luciad.ais.model.vfr.TLcdVFROffsetModelDescriptor;
import com.luciad.ais.model.vfr.TLcdVFRRouteModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFAerodromeModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFHelipadModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFHeliportModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFRunwayModelDescriptor;
import com.luciad.format.dafif.model.airspace.TLcdDAFIFAirspaceModelDescriptor;
import com.luciad.format.dafif.model.airspace.TLcdDAFIFSpecialUseAirspaceModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFDMEModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFNDBModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFTACANModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFVORModelDescriptor;
import com.luciad.format.dafif.model.navaid.TLcdDAFIFWayPointModelDescriptor;
import com.luciad.format.dafif.model.ortca.TLcdDAFIFOrtcaModelDescriptor;
import com.luciad.format.dafif.model.parachutejumparea.TLcdDAFIFParachuteJumpAreaModelDescriptor;
import com.luciad.format.dafif.model.procedure.TLcdDAFIFHoldingModelDescriptor;
import com.luciad.format.dafif.model.procedure.TLcdDAFIFProcedureTrajectoryModelDescriptor;
import com.luciad.format.dafif.model.route.TLcdDAFIFATSRouteModelDescriptor;
import com.luciad.format.dafif.model.route.TLcdDAFIFMilitaryTrainingRouteModelDescriptor;
import com.luciad.internal.lucy.addons.ais.AisGLLayerFactory;
import com.luciad.internal.lucy.addons.ais.AisLayerConfigurator2;
import com.luciad.internal.lucy.addons.dafif.DAFIFFilters;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.TransparencyCustomizerProvider;
import com.luciad.internal.lucy.map.opengl.StyledGLLayer;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.opengl.painter.TransparencyStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

class DafifGLFormat extends ALcyGLFormatWithStyle {
  /**
   * Style file name read from the add-on properties; it is null when the key is absent, which
   * turns off default airspace styling.
   */
  private String airspaceStyle;
  /**
   * Properties for the factory-wide layer configuration; may be null, in which case
   * createGLLayerFactory uses an empty property set.
   */
  private ALcyProperties layerFactoryProperties;

  public DafifGLFormat(ILcyLucyEnv aLucyEnv,
                       String aLongPrefix,
                       String aShortPrefix,
                       ALcyProperties aLayerFactoryProperties,
                       ALcyProperties aAddOnProperties) {

    super(aLucyEnv, aLongPrefix, aShortPrefix, aAddOnProperties);
    layerFactoryProperties = aLayerFactoryProperties;
    airspaceStyle = aAddOnProperties.getString("TLcyDAFIFAddOn.3D.defaultAirspaceStyle", null);
  }

  @Override
  protected void applyDefaultStyle(StyledGLLayer aLayerSFCT) {
    ILcdModel model = aLayerSFCT.getModel();
    // Only airspace-like models get the style: DAFIF airspaces, refueling airspaces and
    // special-use airspaces. A VOR or runway layer, for example, is left untouched even when the
    // style file is configured.
    if (airspaceStyle != null) {
      if ((model.getModelDescriptor() instanceof TLcdDAFIFAirspaceModelDescriptor) ||
          (model.getModelDescriptor() instanceof TLcdRefuelingAirspaceModelDescriptor) ||
          (model.getModelDescriptor() instanceof TLcdDAFIFSpecialUseAirspaceModelDescriptor)) {
        // The file is applied under this format's layer style property prefix, the same prefix the
        // customizer registry is built with.
        applyStyleFile(airspaceStyle, getLayerStylePropertyPrefix(), aLayerSFCT);
      }
    }
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    DafifLayerFactory layerFactory = new DafifLayerFactory();
    // Replaces the default configuration set in the DafifLayerFactory constructor;
    // setConfiguration3 is used so this configuration is also remembered for restoring after
    // createLayer2.
    layerFactory.setConfiguration3(new AisLayerConfigurator2(layerFactoryProperties != null ?
                                                             layerFactoryProperties :
                                                             new TLcyStringProperties()));
    return
        layerFactory;
  }

  /**
   * AIS layer factory that accepts only this format's models and keeps a factory-wide
   * configuration it falls back to after building a layer with per-call properties.
   */
  private class DafifLayerFactory extends AisGLLayerFactory {
    /**
     * Factory-wide configuration that createLayer2 restores after each layer; setConfiguration3
     * keeps it equal to the superclass configuration.
     */
    com.luciad.internal.lucy.addons.ais.GLLayerConfigurator configuration3;

    public DafifLayerFactory() {
      super(DafifGLFormat.this.getShortPrefix());
      // Starts from a configuration with no properties; the enclosing format replaces it right
      // after construction.
      setConfiguration3(new AisLayerConfigurator2());
    }

    /**
     * Sets the active configuration and remembers it, so the two stay equal whenever no
     * createLayer2 call is running.
     */
    public void setConfiguration3(com.luciad.internal.lucy.addons.ais.GLLayerConfigurator aConfiguration) {
      setConfiguration(aConfiguration);
      configuration3 = aConfiguration;
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aG4JView) {
      // Uses the enclosing format's test, so the factory accepts exactly the models the format
      // claims; the view is not consulted.
      return DafifGLFormat.this.isModelOfFormat(aModel);
    }

    @Override
    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      // Create the layer with a configuration based on the given properties, then restore the stored one.
      setConfiguration(new AisLayerConfigurator2(aProperties));
      ILcdGLLayer layer = super.createLayer2(aModel, aTargetView, aPrefix, aProperties);
      // Puts the factory-wide configuration back so the next layer is not built with this call's
      // properties.
      setConfiguration(configuration3);
      return layer;
    }
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // A model belongs to the format when its descriptor is one of the DAFIF, navaid, VFR or
    // refueling descriptor types listed here; if none match, DAFIFFilters.isDafifModel decides
    // from the model itself. The list includes the three airspace types that applyDefaultStyle
    // styles.
    return (modelDescriptor instanceof TLcdDAFIFAirspaceModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFAerodromeModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFATSRouteModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFRunwayModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFWayPointModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFHeliportModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFMilitaryTrainingRouteModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFHoldingModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFProcedureTrajectoryModelDescriptor) ||
           (modelDescriptor instanceof TLcdGlidePathModelDescriptor) ||
           (modelDescriptor instanceof TLcdLocalizerModelDescriptor) ||
           (modelDescriptor instanceof TLcdMarkerModelDescriptor) ||
           (modelDescriptor instanceof TLcdILSDMEModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFVORModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFTACANModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFNDBModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFDMEModelDescriptor) ||
           (modelDescriptor instanceof TLcdVFRAerodromeModelDescriptor) ||
           (modelDescriptor instanceof TLcdVFRRouteModelDescriptor) ||
           (modelDescriptor instanceof TLcdVFROffsetModelDescriptor) ||
           (modelDescriptor instanceof TLcdRefuelingAirspaceModelDescriptor) ||
           (modelDescriptor instanceof TLcdRefuelingTrackModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFSpecialUseAirspaceModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFParachuteJumpAreaModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFHelipadModelDescriptor) ||
           (modelDescriptor instanceof TLcdDAFIFOrtcaModelDescriptor) ||
           DAFIFFilters.isDafifModel(aModel);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    // The registry is keyed by the layer style prefix; it gets an objects-and-labels layer part
    // under an empty sub-prefix and a transparency painter part under "painter.", the same
    // sub-prefixes createLayerPropertiesCodec uses.
    StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());
    builder.addLayerStylePartsRetriever(new DefaultLayerPainterRetriever());
    builder.addLayerCustomizerFactory(new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()));
    builder.addPainterCustomizerFactory(new TransparencyCustomizerProvider("painter.", getLucyEnv()));

    // All parts are combined into one customizer panel factory, so the array always has exactly
    // one element.
    return new ILcyCustomizerPanelFactory[] {builder.getCustomizerPanelFactory()};
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    // Built from the same pieces as the customizers: the default painter retriever, a layer codec
    // with an empty prefix and a transparency painter codec under "painter.".
    GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();
    builder.addLayerPainterRetriever(new DefaultLayerPainterRetriever());
    builder.addLayerStyleCodec(new GLLayerStyleCodec(""));
    builder.addPainterStyleCodec(new TransparencyStyleCodec("painter."));

    return builder.createLayerStyleCodec();
  }
}
