/*
 * Keeps a toggle and two menu actions in step with the map selection and the radar layer's model.
 * That model stores each compass grid as a TLcdAssoc from a selected domain object to the layer it
 * came from. findSelection is the shared gate: a selection counts only when exactly one object is
 * selected across all layers and the radar model's canAddElement accepts it. The toggle caches its
 * active flag and refreshes it on selection changes and on some model changes, while setActive
 * edits the radar model directly. The set and remove actions listen on their own and enable
 * themselves when the association is absent or present respectively.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

/**
 * Toggles the compass grid of the single selected object, and creates actions to set or remove it.
 */
class CompassGridAction extends ALcyActiveSettable {

  private final ILcyMapComponent mapComponent;
  /**
   * Radar layer whose model holds the associations; each element is read back as a TLcdAssoc with
   * the domain object as key and its source layer as value.
   */
  private final RadarViewState layer;
  /**
   * Cached result of the last refreshActive call; isActive returns it without recomputing, so it
   * only changes when a selection event, a watched model event or setActive arrives.
   */
  private boolean active = false;

  public CompassGridAction(ILcyMapComponent aMapComponent, RadarViewState aRadarState) {
    super("Show Compass Grid");
    this.mapComponent = aMapComponent;
    this.layer = aRadarState;

    // selection changes and changes of the radar layer's model influence the state of this action
    aMapComponent.getMainGXYView().addLayerSelectionListener(new ILcdSelectionListener() {

      @Override
      public void selectionChanged(TLcdSelectionChangedEvent aTLcdSelectionChangedEvent) {
        refreshActive();
        refreshEnabled();
      }
    });
    aRadarState.getModel().addModelListener(new ILcdModelListener() {

      @Override
      public void modelChanged(TLcdModelChangedEvent aModelChangedEvent) {
        int code = aModelChangedEvent.getCode();
        // Only events whose code has bit 2, 4 or 8 set refresh the state; an event carrying only
        // other bits, such as 1 or 16, leaves active and enabled untouched.
        if ((code & 2) != 0 ||
            (code & 4) != 0 ||
            (code & 8) != 0) {
          refreshActive();
          refreshEnabled();
        }
      }
    });

    // Compute the initial state so that a selection already present when the action is created is
    // reflected at once.
    refreshActive();
    refreshEnabled();
  }

  @Override
  public boolean isActive() {
    return active;
  }

  private void refreshActive() {
    boolean old = this.active;
    TLcdAssoc selection = findSelection();
    // Active means the single valid selection already has an association in the radar layer; with
    // zero or several selected objects it is false.
    this.active = selection != null
                  && layer.isAssociatedWith(getSelectionLayer(selection), getDomainObject(selection));
    firePropertyChange("active", old, active);
  }

  private void refreshEnabled() {
    setEnabled(findSelection() != null);
  }

  @Override
  public void setActive(boolean aActive) {
    TLcdAssoc validSelection = findSelection();
    // Without a valid selection a toggle request is ignored and no property change is fired.
    if (validSelection == null) {
      return;
    }

    ILcdGXYLayer selectionLayer = getSelectionLayer(validSelection);
    Object domainObject = getDomainObject(validSelection);

    if (!aActive) {
      removeAssociation(domainObject, selectionLayer);
    } else if (!layer.isAssociatedWith(selectionLayer, domainObject)) {
      layer.getModel().addElement(validSelection, 0);
    }

    refreshActive();
    refreshEnabled();
  }

  private static Object getDomainObject(TLcdAssoc aAssoc) {
    return aAssoc.getKey();
  }

  private static ILcdGXYLayer getSelectionLayer(TLcdAssoc aAssoc) {
    // The cast assumes every association value is a GXY layer, which holds for associations built
    // by findSelection.
    return (ILcdGXYLayer) aAssoc.getValue();
  }

  private void removeAssociation(Object aDomainObject, ILcdGXYLayer aLayer) {
    // remove if exists
    ILcdModel model = layer.getModel();
    TLcdAssoc toRemove = null;

    Enumeration<TLcdAssoc> e = model.elements();
    while (e.hasMoreElements()) {
      TLcdAssoc assoc = e.nextElement();

      ILcdGXYLayer currentLayer = getSelectionLayer(assoc);
      Object current = getDomainObject(assoc);

      // Layer and domain object are both compared by identity, not equals, and only the first
      // match is removed.
      if (currentLayer == aLayer && aDomainObject == current) {
        // found; now remove it
        toRemove = assoc;
        break;
      }
    }

    if (toRemove != null) {
      model.removeElement(toRemove, 0);
    }
  }

  private TLcdAssoc findSelection() {
    ILcdGXYView view = mapComponent.getMainGXYView();

    // look for the selection.
    Object selectedObject = null;
    ILcdGXYLayer selectionLayer = null;
    int selectionCount = 0;
    Enumeration<ILcdGXYLayer> layers = view.layers();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer viewLayer = layers.nextElement();
      Enumeration selection = viewLayer.selectedObjects();
      while (selection.hasMoreElements()) {
        // Every selected object in every layer is counted, but only the last one seen is kept, and
        // it is used only when the total ends at exactly one. For example, one object selected in
        // layer A and one in layer B give a count of 2 and no valid selection.
        selectionCount++;
        selectedObject = selection.nextElement();
        selectionLayer = viewLayer;
      }
    }

    // only a single selected object that the radar model accepts is a valid selection
    TLcdAssoc validSelection = null;
    if (selectionCount == 1) {
      TLcdAssoc assoc = new TLcdAssoc(selectedObject, selectionLayer);
      // The radar model decides which objects may get a compass grid; a rejected object yields
      // null, which disables the toggle.
      if (layer.getModel().canAddElement(assoc)) {
        validSelection = assoc;
      }
    }
    return validSelection;
  }

  public ILcdAction createSetAction() {
    return new SetCompassGridAction(TLcyLang.getString("Set Compass Grid"));
  }

  public ILcdAction createRemoveAction() {
    return new RemoveCompassGridAction(TLcyLang.getString("Remove Compass Grid"));
  }

  /**
   * Enabled only when the valid selection has no association yet, so it and the remove action are
   * never enabled at the same time.
   */
  private class SetCompassGridAction extends ALcdAction {

    private SetCompassGridAction(String aName) {
      super(aName);
      mapComponent.getMainGXYView().addLayerSelectionListener(new ILcdSelectionListener() {

        @Override
        public void selectionChanged(TLcdSelectionChangedEvent aTLcdSelectionChangedEvent) {
          refreshEnabled();
        }
      });
      layer.getModel().addModelListener(new ILcdModelListener() {

        @Override
        public void modelChanged(TLcdModelChangedEvent aTLcdModelChangedEvent) {
          refreshEnabled();
        }
      });
    }

    /**
     * Shadows the outer refreshEnabled; the listeners above call this version, which reacts to
     * every model change rather than only the filtered codes.
     */
    private void refreshEnabled() {
      TLcdAssoc selection = findSelection();
      setEnabled(selection != null && !layer.isAssociatedWith(getSelectionLayer(selection),
                                                              getDomainObject(selection)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      TLcdAssoc validSelection = findSelection();

      // Add an association if the selection has none yet
      if (validSelection != null) {

        ILcdGXYLayer selectionLayer = getSelectionLayer(validSelection);
        Object domainObject = getDomainObject(validSelection);

        if (!layer.isAssociatedWith(selectionLayer, domainObject)) {
          layer.getModel().addElement(validSelection, 0);
        } // else is already set.
      }
    }
  }

  /**
   * Mirror of the set action: enabled only when the valid selection already has an association.
   */
  private class RemoveCompassGridAction extends ALcdAction {

    private RemoveCompassGridAction(String aName) {
      super(aName);
      mapComponent.getMainGXYView().addLayerSelectionListener(new ILcdSelectionListener() {

        @Override
        public void selectionChanged(TLcdSelectionChangedEvent aTLcdSelectionChangedEvent) {
          refreshEnabled();
        }
      });
      layer.getModel().addModelListener(new ILcdModelListener() {

        @Override
        public void modelChanged(TLcdModelChangedEvent aTLcdModelChangedEvent) {
          refreshEnabled();
        }
      });
    }

    private void refreshEnabled() {
      TLcdAssoc selection = findSelection();
      setEnabled(selection != null && layer.isAssociatedWith(getSelectionLayer(selection),
                                                             getDomainObject(selection)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // if there is a selection object, remove its association if it exists.
      TLcdAssoc selection = findSelection();
      if (selection != null) {
        // Removes the matching association by identity; does nothing if no such association is
        // left.
        removeAssociation(getDomainObject(selection), getSelectionLayer(selection));
      }
    }
  }
}
