/*
 * Fixes AbstractLayerActiveSettable to GXY views and layers and to one help ID prefix; subclasses
 * pass the watched layer property name and implement the apply, layers-changed and activatable
 * hooks.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

public abstract class MapLayerButtonPanelAction extends AbstractLayerActiveSettable<ILcdGXYView, ILcdGXYLayer> {

  public MapLayerButtonPanelAction(String aPropertyName, ILcdGXYView aGXYView, ILcyLucyEnv aLucyEnv) {
    super(aGXYView, "com.luciad.lucy.map.maplayercontrol.buttonpanel.", aPropertyName, aLucyEnv);
  }

  protected MapLayerButtonPanelAction(String aPropertyName, ILcyLucyEnv aLucyEnv) {
    super("com.luciad.lucy.map.maplayercontrol.buttonpanel.", aPropertyName, aLucyEnv);
  }
}
