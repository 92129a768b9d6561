package com.luciad.internal.lucy.addons.earth;

/**
 * Creates customizer panels for layers that are managed by the earth add-on.
 */
public class CustomizerPanelFactory implements com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory {

  static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(CustomizerPanelFactory.class);

  final EarthAddOnState addOn;

  public CustomizerPanelFactory(EarthAddOnState aAddOn) {
    addOn = aAddOn;
  }

  /**
   * Returns true for layer contexts whose layer is known to the earth layer manager.
   */
  @Override
  public boolean canCreateCustomizerPanel(Object aSource) {
    // no layercontext, no can do
    if (!(aSource instanceof com.luciad.lucy.util.a.b)) {
      return false;
    }

    com.luciad.lucy.util.a.b context = (com.luciad.lucy.util.a.b) aSource;
    // A layer counts as Earth-managed when the layer manager maps it to an Earth model.
    Object model = addOn.getLayer().getEarthModel(context.getLayer());

    if (model == null) {
      return false;
    }
    return true;
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object aSource) {
    // The panel is built from the add-on's environment alone, without looking at aSource.
    return new TerrainLayerCustomizer(this, addOn.getLucyEnv());
  }
}
