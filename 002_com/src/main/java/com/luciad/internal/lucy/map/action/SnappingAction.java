/*
 * Toggles snapping on the action's layers, narrowed by SnapLayerFilter. applyState sets the flag
 * on each Snappable layer. isOn is true only for a non-empty list with no Snappable layer switched
 * off. Non-Snappable layers are ignored, so a list of only such layers counts as on.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.Snappable;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.List;

/**
 * Toggle action for Snappable.setSnappable
 * 
 * <p>If snapping is on, isSnappable() is true.</p>
 */
public class SnappingAction extends LayerStateAction {

  public SnappingAction(GxyView aView, ILcyLucyEnv aLucyEnv) {
    super("snappingOn", aView, aLucyEnv);
    init();
  }

  public SnappingAction(ILcyLucyEnv aLucyEnv) {
    super("snappingOn", aLucyEnv);
    init();
  }

  private void init() {
    setShortDescription(Language.getString("Snap to objects of this layer"));
    setHelpId("snap");
    setIcon(new TLcdImageIcon("images/snapping_16.gif"));
    // Added here so that both constructors install the same filter.
    addLayerFilter(new SnapLayerFilter(this));
  }

  @Override
  protected void applyState(boolean aOn) {
    for (ILcdGXYLayer gxyLayer : getLayers()) {
      if (gxyLayer instanceof Snappable) {
        ((Snappable) gxyLayer).setSnappable(aOn);
      }
    }
  }

  @Override
  protected void updateEnabledState() {
    // Enabled whenever any layer passes the filters, even if none is Snappable.
    setEnabled(!getLayers().isEmpty());
  }

  @Override
  protected boolean isOn() {
    List<ILcdGXYLayer> layers = getLayers();
    for (Object layer : layers) {
      // One Snappable layer with snapping off makes the whole selection count as off.
      if ((layer instanceof Snappable) && !((Snappable) layer).isSnappable()) {
        return false;
      }
    }
    return !layers.isEmpty();
  }

}
