/*
 * Applies a properties file to the ARINC layers of a GXY map. It turns the properties into an
 * ARINC layer configuration, hands that to the layer factory for layers created afterwards, and
 * reconfigures each existing ARINC layer in the map's main view. Existing layers are changed one
 * at a time through the map manager's asynchronous paint facade. Auto-update stays off until all
 * layers are done, followed by a single repaint.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.TLcdARINCDefaultLayerFactory;
import com.luciad.format.arinc.TLcdARINCLayerConfiguration;
import com.luciad.internal.lucy.addons.ais.PropertiesApplier;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class ArincLayerConfigurer implements PropertiesApplier {

  private ILcyMapComponent mapComponent;
  private TLcdARINCDefaultLayerFactory layerFactory;
  private final ILcyLucyEnv fLucyEnv;

  public ArincLayerConfigurer(ILcyMapComponent aMapComponent, TLcdARINCDefaultLayerFactory aLayerFactory, ILcyLucyEnv aLucyEnv) {
    this.mapComponent = aMapComponent;
    this.layerFactory = aLayerFactory;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void applyProperties(ALcyProperties aPropertiesFile) {
    final TLcdARINCLayerConfiguration configuration = new TLcdARINCLayerConfiguration(LcyPropertyUtils.asProperties(aPropertiesFile));
    // Affects only layers the factory creates later; the loop below handles the layers already in
    // the view.
    layerFactory.setLayerConfiguration(configuration);

    // configure all available map component layers
    ILcdGXYView view = mapComponent.getMainGXYView();
    boolean is_auto_update = view.isAutoUpdate();
    // Switching auto-update off avoids a repaint per layer. The finally block restores the
    // previous value even when the loop throws.
    view.setAutoUpdate(false);
    try {
      for (int i = 0; i < view.layerCount(); i++) {
        if (view.getLayer(i).getModel().getModelDescriptor().getTypeName().equals("ARINC") && view.getLayer(i) instanceof ILcdGXYLayer) {
          final ILcdGXYLayer layer = (ILcdGXYLayer) view.getLayer(i);
          try {
            // The runnable configures the layer instance the facade passes in, not the one read
            // from the view, and the call waits before the loop moves to the next layer.
            fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(layer, new ILcdGXYAsynchronousLayerRunnable() {
              @Override
              public void run(ILcdGXYLayer aSafeGXYLayer) {
                configuration.configureGXYLayerSFCT(aSafeGXYLayer);
              }
            });
          } catch (InterruptedException e) {
            // An interrupt stops the remaining layers from being configured, while the factory
            // keeps the new configuration.
            throw new RuntimeException("Could not configure layers.", e);
          }
        }
      }
    } finally {
      view.setAutoUpdate(is_auto_update);
    }
    view.repaint();
  }
}
