/*
 * A toggle whose active state mirrors a SnapTargetRegistry flag for the current layer. It stays
 * disabled until setLayer gets a non-null layer, which then loads the registry's state into
 * active. setActive fires an "active" property change only on a real change. It writes the value
 * back to the registry whenever a layer is set.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.edit.SnapTargetRegistry;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.view.ILcdLayer;

/**
 * Enables switching between absolute heights and terrain following for a layer.
 */
public abstract class HeightModeAction extends BaseAction {
  private static final ILcdIcon terrainIcon = TLcdIconFactory.create("terrain_following_mode");
  private static final ILcdIcon fixedHeightIcon = TLcdIconFactory.create("fixed_height_mode");

  private final SnapTargetRegistry modeHandler;
  private boolean active;
  private ILcdLayer layer;

  protected HeightModeAction(SnapTargetRegistry aModeHandler) {
    modeHandler = aModeHandler;

    // The fixed-height icon is the normal icon, and the terrain icon is the selected one.
    putValue("SmallIcon", fixedHeightIcon);
    putValue("SmallSelectedIcon", terrainIcon);

    setEnabled(false);
  }

  public void setLayer(ILcdLayer aLayer) {
    layer = aLayer;

    updateEnabledState();
  }

  private void updateEnabledState() {
    boolean enabled = layer != null;

    setEnabled(enabled);
    if (enabled) {
      // Loading goes through setActive, so the same value is also written back to the registry for
      // this layer.
      setActive(modeHandler.isEnabledFor(layer));
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    applyActive(aActive);
    pushToLayer(aActive);
  }

  private void applyActive(boolean aActive) {
    if (aActive != isActive()) {
      this.active = aActive;
      // This is only reached on a change, so the old value is always the negation of the new one.
      firePropertyChange("active", !this.active, this.active);
    }
  }

  private void pushToLayer(boolean aActive) {
    if (layer != null) {
      modeHandler.setEnabledFor(layer, aActive);
    }
  }
}
