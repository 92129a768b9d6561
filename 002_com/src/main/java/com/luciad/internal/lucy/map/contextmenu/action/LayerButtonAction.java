/*
 * Specialises aU for Lightspeed views and layers. Both constructors pass BUTTON_PANEL_PREFIX to
 * the superclass, together with the tool id and the Lucy environment.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.map.a.aU;
import com.luciad.view.lightspeed.ILspView;

/**
 * Layer button action for the lightspeed views and layers.
 */
public abstract class LayerButtonAction extends aU<ILspView, com.luciad.view.lightspeed.layer.ILspLayer> {

  public static final String BUTTON_PANEL_PREFIX = "com.luciad.lucy.map.Lspmaplayercontrol.buttonpanel.";

  public LayerButtonAction(ILspView view, String toolId, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(view, BUTTON_PANEL_PREFIX, toolId, lucyEnv);
  }

  /**
   * Same as the other constructor, but no view is passed to aU.
   */
  public LayerButtonAction(String toolId, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(BUTTON_PANEL_PREFIX, toolId, lucyEnv);
  }
}
