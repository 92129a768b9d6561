/*
 * Pushes one set of AIXM display properties both to the layer factory and to the AIXM layers
 * already in the map's main GXY view. A TLcdAIXMLayerConfiguration built from the properties is
 * installed on the factory for layers it creates later. The same configuration is then applied to
 * each matching existing layer through the asynchronous paint facade. Auto-update is switched off
 * during the loop and the view is repainted once at the end.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.TLcdAIXMDefaultLayerFactory;
import com.luciad.format.aixm.TLcdAIXMLayerConfiguration;
import com.luciad.internal.lucy.addons.ais.PropertiesApplier;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

/**
 * A PropertiesApplier, that changes the configuration of the TLcdAIXMDefaultLayerFactory. It also
 * reconfigures each of the AIXM layers.
 */
class AixmLayerConfigurator implements PropertiesApplier {

  private ILcyMapComponent mapComponent;
  private TLcdAIXMDefaultLayerFactory layerFactory;
  
  private ILcyLucyEnv fLucyEnv;

  public AixmLayerConfigurator( ILcyMapComponent aMapComponent,
                                TLcdAIXMDefaultLayerFactory aLayerFactory,
                                ILcyLucyEnv aLucyEnv ) {
    mapComponent = aMapComponent;
    layerFactory = aLayerFactory;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void applyProperties(ALcyProperties aPropertiesFile) {
    // First apply the settings to the factory itself.
    final TLcdAIXMLayerConfiguration configuration = new TLcdAIXMLayerConfiguration(LcyPropertyUtils.asProperties(aPropertiesFile));
    // This only affects layers the factory creates from now on; layers already on the map are
    // reconfigured in the loop below.
    layerFactory.setLayerConfiguration(configuration);

    // Then apply the same settings to all AIXM layers in the map component.
    ILcdGXYView view = mapComponent.getMainGXYView();
    boolean is_auto_update = view.isAutoUpdate();
    // With auto-update off, reconfiguring each layer does not repaint the view separately; the
    // finally block restores the previous setting even when configuring fails.
    view.setAutoUpdate(false);
    try {
      for (int i = 0; i < view.layerCount(); i++) {
        // A layer qualifies only if its model descriptor's type name is exactly "AIXM" and it is
        // an ILcdGXYLayer, so the cast below cannot fail.
        if (view.getLayer(i).getModel().getModelDescriptor().getTypeName().equals("AIXM") &&
            view.getLayer(i) instanceof ILcdGXYLayer) {
          final ILcdGXYLayer layer = (ILcdGXYLayer) view.getLayer(i);
          try {
            // invokeAndWait blocks until the runnable has configured the layer instance handed to
            // it, so layers are configured one after another in view order.
            fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(layer, new ILcdGXYAsynchronousLayerRunnable() {
              @Override
              public void run(ILcdGXYLayer aSafeGXYLayer) {
                configuration.configureGXYLayerSFCT(aSafeGXYLayer);
              }
            });
          } catch (InterruptedException e) {
            // An interruption stops the remaining layers from being configured; auto-update is
            // still restored by the finally block.
            throw new RuntimeException("Could not configure layers.", e);
          }
        }
      }
    } finally {
      view.setAutoUpdate(is_auto_update);
    }
    // One repaint shows all layer changes together.
    view.repaint();
  }
}
