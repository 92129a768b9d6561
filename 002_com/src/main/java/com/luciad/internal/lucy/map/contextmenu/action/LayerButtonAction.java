package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.map.a.aU;
import com.luciad.view.lightspeed.k_2;

/**
 * Layer button action for the lightspeed views and layers.
 */
public abstract class LayerButtonAction extends aU<k_2, com.luciad.view.lightspeed.layer.p> {

  /**
   * The casing differs from MapLayerControlButton.BUTTON_PANEL_PREFIX ("Lspmaplayercontrol"
   * against "LspMaplayercontrol"), so ids built from the two prefixes never match.
   */
  public static final String BUTTON_PANEL_PREFIX = "com.luciad.lucy.map.Lspmaplayercontrol.buttonpanel.";

  public LayerButtonAction(k_2 view, String toolId, com.luciad.lucy.d lucyEnv) {
    super(view, BUTTON_PANEL_PREFIX, toolId, lucyEnv);
  }

  public LayerButtonAction(String toolId, com.luciad.lucy.d lucyEnv) {
    super(BUTTON_PANEL_PREFIX, toolId, lucyEnv);
  }
}
