/*
 * Base class for the Lightspeed link actions. It reacts to link changes, layer selection, layer
 * removal and view changes by calling hooks that subclasses implement. Initialization registers
 * four listeners. Link events lead to refreshState. Selection changes and LAYER_REMOVED events
 * lead to refreshCamera. Changes to the world reference or the view-world transformation lead to
 * onWorldReferenceChanged and then refreshCamera. Every listener holds the action weakly, so
 * registering one does not keep the action alive. The two hand-written listeners also unregister
 * themselves on their next event after the action is collected. setActive applies the link and
 * then refreshes the state.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.internal.lucy.addons.cameralinking.CameraLinkingManager;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ALcdWeakLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings("serial")
abstract class AbstractCameraLinkAction extends ALcyActiveSettable {
  protected ILcyLspMapComponent mapComponent;
  protected CameraLinksManager linksManager;

  AbstractCameraLinkAction(ILcyLspMapComponent aLspMapComponent, CameraLinksManager aCameraLinksManager, String aName) {
    super(aName);
    initialize(aLspMapComponent, aCameraLinksManager);
  }

  /**
   * Uses the superclass no-argument constructor; listener setup is the same as in the named
   * variant.
   */
  AbstractCameraLinkAction(ILcyLspMapComponent aLspMapComponent, CameraLinksManager aCameraLinksManager) {
    initialize(aLspMapComponent, aCameraLinksManager);
  }

  /**
   * Both fields are assigned before any listener is registered, so the hooks reached through those
   * listeners can use them.
   */
  private void initialize(ILcyLspMapComponent aLspMapComponent, CameraLinksManager aCameraLinksManager) {
    mapComponent = aLspMapComponent;
    linksManager = aCameraLinksManager;
    linksManager.addLinkListener(new LinkEventListener(this, linksManager));

    // The main view is read once here; the selection listener keeps this instance so it can
    // unregister from the same view.
    ILspView view = aLspMapComponent.getMainView();

    view.addLayerSelectionListener(new LayerSelectionListener(this, view));

    view.addPropertyChangeListener(new ViewPropertyListener(this));
    view.addLayeredListener(new ViewLayeredListener(this));
  }

  protected abstract void refreshCamera();

  protected abstract void refreshState();

  protected abstract void onWorldReferenceChanged();

  /**
   * Walks the layers in view order and keeps those with at least one selected object. For example,
   * with three layers where only the second has a selection, the result holds that one layer. An
   * empty view gives an empty list, never null.
   */
  protected ArrayList<ILspLayer> getSelectedLayers() {
    ArrayList<ILspLayer> layers = new ArrayList<ILspLayer>();

    ILspView mainView = getMainView();
    for (int i = 0; i < mainView.layerCount(); i++) {
      ILspLayer layer = mainView.getLayer(i);
      if (layer.selectedObjects().hasMoreElements()) {
        layers.add(layer);
      }
    }
    return layers;
  }

  protected ILspView getMainView() {
    return mapComponent.getMainView();
  }

  public abstract void applyLink();

  /**
   * The event's contents are ignored: any link event makes the subclass re-evaluate its state.
   */
  private void onLinkEvent(CameraLinkingManager.CameraLinkEvent aEvent) {
    refreshState();
  }

  private void onLayerSelectionChanged() {
    refreshCamera();
  }

  private void onLayerStructureChanged() {
    refreshCamera();
  }

  /**
   * The world reference hook runs before the camera refresh, so the camera is recomputed after the
   * subclass has reacted to the new reference.
   */
  private void onViewChanged() {
    onWorldReferenceChanged();
    refreshCamera();
  }

  /**
   * The argument is not read: each call applies the link and then refreshes the state.
   */
  @Override
  public void setActive(boolean aActive) {
    applyLink();
    refreshState();
  }

  static class LayerSelectionListener implements ILcdSelectionListener {
    private final WeakReference<AbstractCameraLinkAction> actionRef;
    /**
     * A strong reference to the view, kept only so the listener can remove itself from it.
     */
    private final ILspView view;

    LayerSelectionListener(AbstractCameraLinkAction aAction,
                           ILspView aLspView) {
      actionRef = new WeakReference<AbstractCameraLinkAction>(aAction);
      view = aLspView;
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
      AbstractCameraLinkAction activeSettable = actionRef.get();
      if (activeSettable != null) {
        activeSettable.onLayerSelectionChanged();
      } else {
        // The action is gone, so the listener unregisters on this event instead of waiting for
        // another.
        view.removeLayerSelectionListener(this);
      }
    }
  }

  static class LinkEventListener implements CameraLinkingManager.CameraLinkListener {
    private final WeakReference<AbstractCameraLinkAction> actionRef;
    private final CameraLinksManager linksManager;

    LinkEventListener(AbstractCameraLinkAction aAction,
                      CameraLinksManager aCamerLinksManager) {
      actionRef = new WeakReference<AbstractCameraLinkAction>(aAction);
      linksManager = aCamerLinksManager;
    }

    @Override
    public void onCameraLinkEvent(CameraLinkingManager.CameraLinkEvent aEvent) {
      AbstractCameraLinkAction activeSettable = actionRef.get();
      if (activeSettable != null) {
        activeSettable.onLinkEvent(aEvent);
      } else {
        // The same self-removal as for selection, done on the links manager.
        linksManager.removeLinkListener(this);
      }
    }
  }

  static class ViewPropertyListener extends ALcdWeakPropertyChangeListener<AbstractCameraLinkAction> {
    ViewPropertyListener(AbstractCameraLinkAction aActiveSettable) {
      super(aActiveSettable);
    }

    protected void handleViewChange(AbstractCameraLinkAction aActiveSettable, PropertyChangeEvent aPropertyChangeEvent) {
      String propertyName = aPropertyChangeEvent.getPropertyName();
      // Only these two property names trigger a view refresh; every other property change is
      // ignored.
      if (("XYZWorldReference".equals(propertyName)
           || "viewXYZWorldTransformation".equals(propertyName))) {
        aActiveSettable.onViewChanged();
      }
    }

    protected void propertyChangeImpl(AbstractCameraLinkAction o, PropertyChangeEvent event) {
      handleViewChange(o, event);
    }
  }

  private static class ViewLayeredListener extends ALcdWeakLayeredListener<AbstractCameraLinkAction> {
    public ViewLayeredListener(AbstractCameraLinkAction aActiveSettable) {
      super(aActiveSettable);
    }

    protected void handleLayeredEvent(AbstractCameraLinkAction aActiveSettable, TLcdLayeredEvent aLayeredEvent) {
      // Only LAYER_REMOVED events refresh the camera; all other layered events are ignored.
      if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        aActiveSettable.onLayerStructureChanged();
      }
    }

    protected void layeredStateChangeImpl(AbstractCameraLinkAction o, TLcdLayeredEvent event) {
      handleLayeredEvent(o, event);
    }
  }
}
