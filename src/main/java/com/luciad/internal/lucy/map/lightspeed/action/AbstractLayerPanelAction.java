/*
 * Lightspeed specialisation of AbstractLayerActiveSettable that fixes the help ID prefix. Both
 * constructors forward to the superclass, one with a view and one without.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Layer panel action for Lightspeed layers, using the Lightspeed help ID prefix.
 */
public abstract class AbstractLayerPanelAction extends com.luciad.internal.lucy.map.action.AbstractLayerActiveSettable<ILspView, ILspLayer> {
  /**
   * Passed as the help ID prefix to the superclass by both constructors.
   */
  public static final String helpIdPrefix = "com.luciad.lucy.map.Lspmaplayercontrol.buttonpanel.";

  public AbstractLayerPanelAction(ILspView aView, String aPropertyName, ILcyLucyEnv aLucyEnv) {
    super(aView, helpIdPrefix, aPropertyName, aLucyEnv);
  }

  public AbstractLayerPanelAction(String aPropertyName, ILcyLucyEnv aLucyEnv) {
    super(helpIdPrefix, aPropertyName, aLucyEnv);
  }

}
