package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.map.a.aK;
import com.luciad.view.lightspeed.ILspView;

/**
 * Superclass for a button that responds to view changes.
 */
public abstract class MapLayerControlButton extends aK<com.luciad.view.lightspeed.layer.ILspLayer> {
  /**
   * The tool id passed to Lb is appended to this prefix, so "remove" becomes
   * "com.luciad.lucy.map.LspMaplayercontrol.buttonpanel.remove".
   */
  public static final String BUTTON_PANEL_PREFIX = "com.luciad.lucy.map.LspMaplayercontrol.buttonpanel.";

  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;

  protected MapLayerControlButton(ILspView view, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(view);
    this.lucyEnv = lucyEnv;
    // A null view is accepted and then gets no listener.
    addViewListener(view);
  }

  private void addViewListener(ILspView view) {
    if (view != null) {
      view.addPropertyChangeListener(new ViewTransformChangeListener(this));
    }
  }

  /**
   * Prefixes the given tool id with {@link #BUTTON_PANEL_PREFIX}.
   *
   * @param toolId: the id of the tool that this button is associated with.
   */
  @Override
  public void Lb(String toolId) {
    super.Lb(BUTTON_PANEL_PREFIX + toolId);
  }

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }
}
