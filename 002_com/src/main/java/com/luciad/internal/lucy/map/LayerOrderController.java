/*
 * Keeps the layers of one layer tree ordered by layer type, with type 3 treated as pinned, and
 * keeps the GXY view's unpinned layer count in step. The constructor registers a
 * LayerOrderListener on the tree, which reacts to layers being added and removed. The controller's
 * own moves switch that listener off around each change so that it does not react to them.
 * pinnedCount is shared with the listener, which adjusts it on insert and remove. Select and
 * deselect map to the inherited moveDown and moveUp, and lock and unlock repeat these until no
 * further move is allowed.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.CompositeLayerList;
import com.luciad.lucy.map.GXYLayerHolder;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerTree;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Enumeration;

/**
 * Controls the order of the layers in the GXY view based on layer types provided by a {@code LayerItem}.
 */
public class LayerOrderController extends AbstractChildMover implements GXYLayerHolder {
  private LayerOrderListener listener;
  private ILcyGXYLayerTypeProvider layerTypeProvider;

  /**
   * Package-visible so that LayerOrderListener can raise and lower it; it is a sum of
   * LayerTreeUtil.countLayers over pinned children, not a count of children.
   */
  int pinnedCount;

  public LayerOrderController(LayerTree aLayered, ILcyLucyEnv aEnv, ILcyMapComponent aMapComponent) {
    super(aLayered, aEnv, aMapComponent.getMainGXYView(), new LayerOrderComparator(), true);
    layerTypeProvider = new CompositeLayerList(aEnv);
    listener = new LayerOrderListener(this);
    aLayered.removeLayeredListener(listener);
    aLayered.addLayeredListener(listener);

    //init pinned count
    syncPinnedCount();
  }

  @Override
  public ILcdGXYView getGXYView() {
    // Throws ClassCastException if the host view is an ILcdGXYView that is not a GxyView.
    return (GxyView) getHostView();
  }

  private void syncPinnedCount() {
    // Nothing is counted for a subtree that is not the view's root node, so pinnedCount stays 0.
    if (getManagedLayered() == getGXYView().getRootNode()) {
      Enumeration children = getManagedLayered().layers();
      while (children.hasMoreElements()) {
        ILcdLayer l = (ILcdLayer)children.nextElement();
        if (computeChildPosition(l).getPosition() == 3) { //pinned
          // Adds LayerTreeUtil.countLayers of the pinned child rather than 1.
          pinnedCount += com.luciad.view.LayerTreeUtil.countLayers(l);
        }
      }
      // Example: 10 layers in the view with pinnedCount 2 leaves 8 unpinned.
      getGXYView().setUnpinnedLayerCount(getGXYView().layerCount() - pinnedCount);
    }
  }

  final void onLayerInserted(ILcdGXYLayer aLayer, int aLayerType) {
    // Acts only when pinnedCount differs from the view's pinned figure; e.g. pinnedCount 2 with 12
    // layers and 10 unpinned agree, so even a pinned insert adds nothing.
    if (pinnedCount != getGXYView().layerCount() - getGXYView().getUnpinnedLayerCount()) {
      if (getManagedLayered() == getGXYView().getRootNode()) {
        if (aLayerType == 3) {
          int amount = com.luciad.view.LayerTreeUtil.countLayers(aLayer);
          pinnedCount += amount;
        }
        getGXYView().setUnpinnedLayerCount(getGXYView().layerCount() - pinnedCount);
      }
    }
  }

  @Override
  protected int computeLayerType(ILcdLayer aLayer) {
    if (aLayer instanceof LayerTree) {
      int layerType = 0;
      if (aLayer instanceof ILcdGXYLayer) {
        layerType = layerTypeProvider.getGXYLayerType((ILcdGXYLayer) aLayer);
        // A group without its own type takes the highest type among its children, checked
        // recursively, and stops as soon as 3 is reached; e.g. children of types 1 and 3 give 3.
        if (layerType == 0) { //if layer type is not defined, inspect layer group children instead
          Enumeration children = ((LayerTree)aLayer).layers();
          while (children.hasMoreElements()) {
            layerType = Math.max(layerType, computeLayerType((ILcdLayer)children.nextElement()));
            if (layerType == 3)
              break;
          }
        }
      }
      return layerType;
    }
    else if (aLayer instanceof ILcdGXYLayer) {
      return layerTypeProvider.getGXYLayerType((ILcdGXYLayer) aLayer);
    }
    else
      return 0;
  }

  @Override
  public void moveLayer(ILcdGXYLayer aLayer, int aPosition, int aIndexInPosition) {
    // The listener is silenced so that insertChild's tree event is not handled a second time, and
    // the pinned bookkeeping is done directly by onLayerInserted.
    listener.setActive(false);
    insertChild(aLayer, aPosition, aIndexInPosition);
    onLayerInserted(aLayer, getChildPositionMap().getChildPosition(aLayer).getPosition());

    listener.setActive(true);
  }

  @Override
  public void selectLayer(ILcdGXYLayer aGXYLayer) {
    listener.setActive(false);
    // Selecting is a single inherited moveDown step with the listener silenced.
    super.moveDown(aGXYLayer);
    listener.setActive(true);
  }

  @Override
  public boolean canMoveLayer(ILcdGXYLayer aGXYLayer) {
    return super.canMoveDown(aGXYLayer);
  }

  @Override
  public void lockLayer(ILcdGXYLayer aGXYLayer) {
    boolean lock = getGXYView().isPaintingEnabled();
    getGXYView().setPaintingEnabled(false); // disable painting multiple times
    // Repeats single selectLayer steps while canMoveLayer allows it, with painting switched off
    // until the loop ends and then restored to its earlier state.
    while (canMoveLayer(aGXYLayer)) {
      selectLayer(aGXYLayer);
      if (lock) {
        getGXYView().repaint();
      }
    }
    getGXYView().setPaintingEnabled(lock);
  }

  @Override
  public void deselectLayer(ILcdGXYLayer aGXYLayer) {
    listener.setActive(false);
    super.moveUp(aGXYLayer);
    listener.setActive(true);
  }

  @Override
  public boolean canSelectLayer(ILcdGXYLayer aGXYLayer) {
    return super.canMoveUp(aGXYLayer);
  }

  @Override
  public void unlockLayer(ILcdGXYLayer aGXYLayer) {
    boolean lock = getGXYView().isPaintingEnabled();
    getGXYView().setPaintingEnabled(false); // disable painting multiple times
    // The mirror of lockLayer, taking single deselectLayer (moveUp) steps instead.
    while (canSelectLayer(aGXYLayer)) {
      deselectLayer(aGXYLayer);
      if (lock) {
        getGXYView().repaint();
      }
    }
    getGXYView().setPaintingEnabled(lock);
  }

  /**
   * Moves the given layer to the given index.
   */
  final void setLayerIndex(ILcdGXYLayer aGXYLayer, int aPosition) {
    // The tree is left untouched when the layer is already at aPosition; otherwise the listener is
    // silenced so that the move is not handled as a tree event.
    if (getManagedLayered().indexOf(aGXYLayer) != aPosition) {
      listener.setActive(false);
      getManagedLayered().moveLayerToIndex(aPosition, aGXYLayer);
      listener.setActive(true);
    }
  }
}
