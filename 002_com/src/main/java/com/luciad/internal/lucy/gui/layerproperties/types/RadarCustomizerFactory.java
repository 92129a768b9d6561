/*
 * Customizer factory for radar video styling on map layer bindings. The codec from
 * RadarVideoStyleEditor.createSettings decides which bindings qualify, and each accepted object
 * gets a new RadarVideoStyleEditor panel.
 */
package com.luciad.internal.lucy.gui.layerproperties.types;

import com.luciad.internal.lucy.gui.labels.RadarVideoStyleEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

public class RadarCustomizerFactory extends AbstractMapLayerCustomizerFactory {

  public RadarCustomizerFactory( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv, RadarVideoStyleEditor.createSettings() );
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    return new RadarVideoStyleEditor( "Radar Style", getLucyEnv() );
  }

}
