/*
 * The toggle is bound to one layer at a time through setLayer, which enables it and reads that
 * layer's current mode from the shared settings object. setActive updates the local flag, firing
 * an active property change only on a real change, and writes the mode back to the settings for
 * the current layer.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.painter.TerrainFollowingSettings;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.view.ILcdLayer;

/**
 * Toggle that switches a layer between terrain following mode and fixed height mode.
 */
public abstract class TerrainFollowingAction extends ALcyActiveSettable {

  private static final ILcdIcon TERRAIN_FOLLOWING_ICON = TLcdIconFactory.create("terrain_following_mode");
  private static final ILcdIcon FIXED_HEIGHT_ICON = TLcdIconFactory.create("fixed_height_mode");

  private final TerrainFollowingSettings terrainFollowingModeProvider;

  private boolean active;
  private ILcdLayer layer;

  /**
   * Starts disabled until a layer is set; the selected icon stands for terrain following and the
   * plain one for fixed height.
   */
  protected TerrainFollowingAction(TerrainFollowingSettings aTerrainFollowingModeProvider) {
    terrainFollowingModeProvider = aTerrainFollowingModeProvider;
    putValue("SmallIcon", FIXED_HEIGHT_ICON);
    putValue("SmallSelectedIcon", TERRAIN_FOLLOWING_ICON);
    setEnabled(false);
  }

  public void setLayer(ILcdLayer aLayer) {
    layer = aLayer;
    updateEnabledState();
  }

  private void updateEnabledState() {
    boolean validLayer = (layer != null);
    setEnabled(validLayer);
    // With a null layer the toggle is only disabled and its active flag keeps its old value; with
    // a layer, the mode just read is also written back through setActive.
    if (validLayer) {
      setActive(terrainFollowingModeProvider.isFollowingTerrain(layer));
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    applyActiveState(aActive);
    // The mode is written even when the flag did not change, so whenever a layer is set,
    // setActive(true) pushes terrain following to it.
    applyTerrainFollowingMode(aActive);
  }

  private void applyActiveState(boolean aActive) {
    if(aActive != isActive()) {
      active = aActive;
      firePropertyChange("active", !active, active);
    }
  }

  private void applyTerrainFollowingMode(boolean aTerrainFollowingMode) {
    if(layer != null) {
      terrainFollowingModeProvider.setFollowingTerrain(layer, aTerrainFollowingMode);
    }
  }
}
