package com.luciad.internal.lucy.earth.terrain;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A TerrainVisibilityListener listens to changes in the visible property of a view and updates the
 * visibility of the corresponding VisibilityTilesets.
 */
public class TerrainVisibilityListener implements PropertyChangeListener {
  private Map<ILcdLayer, List<VisibilityTileset>> tileSetsByView = new HashMap<ILcdLayer, List<VisibilityTileset>>();
  private TerrainViewManager manager;
  private TerrainLayerManager stateUpdater;
  private SymbolStyleSettings repaintNotifier;

  TerrainVisibilityListener(TerrainViewManager aManager, TerrainLayerManager aStateUpdater, SymbolStyleSettings aRepaintNotifier) {
    manager = aManager;
    stateUpdater = aStateUpdater;
    repaintNotifier = aRepaintNotifier;
  }

  public void attach(ILcdLayer aView, List<VisibilityTileset> aTileSets) {
    for (VisibilityTileset entry : aTileSets) {
      // Tile set visibility starts from the view's current state before listening for later
      // changes.
      entry.setVisible(aView.isVisible());
    }

    aView.addPropertyChangeListener(this);
    tileSetsByView.put(aView, aTileSets);

  }

  public void detach(ILcdLayer aView) {
    aView.removePropertyChangeListener(this);
    tileSetsByView.remove(aView);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("visible".equals(aEvent.getPropertyName())
      && (aEvent.getSource() instanceof ILcdLayer)) {
      ILcdLayer view = (ILcdLayer)aEvent.getSource();
      // A view that was detached or never attached returns null and the loop below throws.
      List<VisibilityTileset> tileSets = tileSetsByView.get(view);

      //update the visibility of the tile sets of the view
      boolean visible = ((Boolean)aEvent.getNewValue()).booleanValue();
      for (VisibilityTileset entry : tileSets) {
        entry.setVisible(visible);
      }
      //if the view is a TerrainLayer, also inform the stateUpdater
      if (view instanceof TerrainLayer) {
        // Layer state and repaint notification apply only to TerrainLayer views; the repaint
        // applies to every view.
        stateUpdater.setLayerEnabled(visible, (TerrainLayer)view);

        repaintNotifier.notifyChanged();
      }
      manager.getLucyLayer().invalidate();
    }
  }
}
