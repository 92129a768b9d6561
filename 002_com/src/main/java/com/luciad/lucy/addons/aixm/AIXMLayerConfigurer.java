/*
 * Applies AIXM layer settings, read from add-on properties, to the layer factory and to each
 * existing AIXM layer in the main map view. Each matching layer is reconfigured through the map
 * manager's layer task executor with a LayerConfigCallback that carries the same settings object.
 * Auto-update is switched off during the loop so the view is not refreshed once per layer. The
 * previous auto-update state is then restored and the view is repainted once.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.AIXMLayerSettings;
import com.luciad.format.aixm.TLcdAIXMDefaultLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

class AIXMLayerConfigurer
  implements com.luciad.internal.lucy.addons.ais.AddonInstaller
{
  private com.luciad.lucy.map.ILcyMapComponent mapComponent;
  private TLcdAIXMDefaultLayerFactory layerFactory;
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  
  public AIXMLayerConfigurer(com.luciad.lucy.map.ILcyMapComponent mapComponent, TLcdAIXMDefaultLayerFactory layerFactory, com.luciad.lucy.ILcyLucyEnv lucyEnv)
  {
    this.mapComponent = mapComponent;
    this.layerFactory = layerFactory;
    this.fLucyEnv = lucyEnv;
  }
  


  @Override
  public void install(ALcyProperties properties)
  {
    AIXMLayerSettings settings = new AIXMLayerSettings(com.luciad.internal.lucy.util.config.ConfigUtil.asProperties(properties));
    
    this.layerFactory.setLayerSettings(settings);
    

    GxyView view = this.mapComponent.getMainGXYView();
    boolean autoUpdate = view.isAutoUpdate();
    // Auto-update is restored in the finally block even when configuring a layer throws.
    view.setAutoUpdate(false);
    try {
      for (int i = 0; i < view.getLayerCount(); i++) {
        // A layer qualifies only if its model's type name is AIXM and the layer is a GXY layer.
        if ((view.getLayer(i).getModel().getModelDescriptor().getTypeName().equals("AIXM")) && ((view.getLayer(i) instanceof ILcdGXYLayer))) {
          ILcdGXYLayer layer = (ILcdGXYLayer)view.getLayer(i);
          try {
            this.fLucyEnv.getMapManager().getLayerTaskExecutor().executeOnLayer(layer, new LayerConfigCallback(this, settings));
          }
          catch (InterruptedException e) {
            throw new RuntimeException("Could not configure layers.", e);
          }
        }
      }
    } finally {
      view.setAutoUpdate(autoUpdate);
    }
    view.repaint();
  }
}
