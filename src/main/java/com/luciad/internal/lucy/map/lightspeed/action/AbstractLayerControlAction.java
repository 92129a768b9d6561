/*
 * Base for layer actions on a Lightspeed view. It re-evaluates the enabled state each time the
 * view's world transformation changes. It also prefixes every help ID with a fixed map
 * layer-control prefix.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * LayerViewAction for Lightspeed layers that updates its state when the view's world transformation changes.
 */
public abstract class AbstractLayerControlAction extends com.luciad.internal.lucy.map.action.LayerViewAction<ILspLayer> {
  public static final String helpIdPrefix = "com.luciad.lucy.map.LspMaplayercontrol.buttonpanel.";

  private final ILcyLucyEnv fLucyEnv;

  protected AbstractLayerControlAction(ILspView aView, ILcyLucyEnv aLucyEnv) {
    super(aView);
    fLucyEnv = aLucyEnv;
    // Registered once per instance in the constructor, and never removed in the code shown.
    listenToViewChanges(aView);
  }

  private void listenToViewChanges(ILspView aView) {
    // With a null view no listener is added, so transformation changes then do not trigger
    // updateEnabledState.
    if (aView != null) {
      aView.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
            updateEnabledState();
          }
        }
      });
    }
  }

  @Override
  public void setHelpId(String aHelpIDSuffix) {
    // For example, setHelpId("copy") stores helpIdPrefix + "copy", so callers pass only the
    // suffix.
    super.setHelpId(helpIdPrefix + aHelpIDSuffix);
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }
}
