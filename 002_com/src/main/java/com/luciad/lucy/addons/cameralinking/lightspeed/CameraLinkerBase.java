package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.view.lightspeed.ILspView;

import java.util.ArrayList;

/**
 * Base class for camera linkers.
 */
abstract class CameraLinkerBase extends com.luciad.lucy.gui.ALcyActiveSettable {

  protected com.luciad.lucy.map.lightspeed.c mapComponent;

  protected LinkIcon linkIcon;

  /**
   * Creates a new instance.
   *
   * @param aMapComponent The map component to link.
   * @param aLinkIcon     The link icon.
   * @param aName         The name.
   */
  CameraLinkerBase(com.luciad.lucy.map.lightspeed.c aMapComponent, LinkIcon aLinkIcon, String aName) {
    // Both constructors end in attach, so every linker listens to the link icon and to its map's
    // view.
    super(aName);
    attach(aMapComponent, aLinkIcon);
  }

  /**
   * Creates a new instance.
   *
   * @param aMapComponent The map component to link.
   * @param aLinkIcon     The link icon.
   */
  CameraLinkerBase(com.luciad.lucy.map.lightspeed.c aMapComponent, LinkIcon aLinkIcon) {
    attach(aMapComponent, aLinkIcon);
  }

  private void attach(com.luciad.lucy.map.lightspeed.c aMapComponent, LinkIcon aLinkIcon) {
    mapComponent = aMapComponent;
    linkIcon = aLinkIcon;
    // The link, selection and layered-state listeners are weak or delegate-based. A discarded
    // linker is not kept alive by the icon or view, and these listeners unregister lazily.
    linkIcon.a(new WeakLinkListener(this, linkIcon));
    ILspView view = mapComponent.getMainView();
    view.a(new SelectionListener(this, view));
    view.addPropertyChangeListener(new PropertyChangeHandler(this));
    view.a(new LayeredStateListener(this));
  }

  /**
   * Refresh the view. Is called when the selection or the layers change.
   */
  protected abstract void refresh();

  /**
   * Apply the current link state. Is called when the map is linked or unlinked.
   */
  protected abstract void applyLinkState();

  /**
   * Updates the objects being tracked.
   */
  protected abstract void updateTrackedObjects();

  /**
   * Returns the layers of the view that have selected objects.
   *
   * @return The list of layers with a selection.
   */
  protected ArrayList<com.luciad.view.lightspeed.layer.ILspLayer> getSelectedLayers() {
    // Returns layers in view order. Layers without a selection are skipped, and the list is empty
    // when nothing is selected.
    ArrayList<com.luciad.view.lightspeed.layer.ILspLayer> selected = new ArrayList<com.luciad.view.lightspeed.layer.ILspLayer>();
    ILspView view = getLayerContainer();

    for (int i = 0; i < view.hy(); i++) {
      com.luciad.view.lightspeed.layer.ILspLayer layer = view.IW(i);
      if (layer.selectedObjects().hasMoreElements()) {
        selected.add(layer);
      }
    }

    return selected;
  }

  protected ILspView getLayerContainer() {
    return mapComponent.getMainView();
  }

  public abstract void onActivate();

  final void onLinkEvent(com.luciad.internal.lucy.addons.g.e aLinkEvent) {
    applyLinkState();
  }

  final void onSelectionChanged() {
    refresh();
  }

  final void onLayeredStateChanged() {
    refresh();
  }

  /**
   * Tracked objects are updated before refresh, so refresh sees the new world reference.
   */
  final void onViewChanged() {
    updateTrackedObjects();
    refresh();
  }

  @Override
  public void setActive(boolean aActive) {
    // Any setActive call, true or false, runs onActivate then re-applies the link state. aActive
    // itself is not used.
    onActivate();
    applyLinkState();
  }
}
