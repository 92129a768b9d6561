package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>
 * This action needs a map context, which is represented by a {@code ILcdTreeLayered}.
 * All selected objects are stored in a list, both when this map is set and when the
 * selection changes.
 * </p>
 */
@Deprecated
 public abstract class SelectionBasedAction extends ALcdAction implements UndoableSource {

  /** Undoable forward to registered listeners */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /** The context within which this action operates. */
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = null;;

  /** The currently selected objects, or null */
  private List<TLcyDomainObjectContext> selectedObjects = null;

  // Listeners which track changes in the ILcdTreeLayered and the ModelSettings.
  private MapChangeListener modelListener = new MapChangeListener(this);
  /**
   * Both listeners exist before the constructor body runs, so setMapComponent can register them.
   */
  private DomainObjectWrapper selectionListener = new DomainObjectWrapper(this);


  /**
   * Disabled by default.
   *
   * @param mapComponent The map component which is used as context
   */
  protected SelectionBasedAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent) {
    // List is updated, and actions are disabled, by default.
    this.setEnabled(false);
    // The action is disabled first. setMapComponent may then call onSelectionChanged, before
    // subclass fields are initialised.
    this.setMapComponent(mapComponent);
  }

  /**
   * Method called when the current selection of this action changes.
   */
  protected abstract void onSelectionChanged();

  /**
   * All selected objects within the current map.
   *
   * @return the set of selected objects.
   */
  public List<TLcyDomainObjectContext> getSelectedObjects() {
    // Returns a new list, so changes to it do not affect the tracked selection.
    List<ShapeListEntry> aList = new ArrayList<ShapeListEntry>();
    for (int i = 0; i < getSelectedCount(); i++) {
      aList.add(getSelectedObject(i));
    }
    return aList;
  }

  //
  // UndoableSource Interface
  // -----------

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  protected final void fireUndoable(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }


  //
  // Map client properties
  // ---------------------

  protected ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  private void setMapComponent(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // The listener is removed from the old view only when that view is a ILcdTreeLayered.
    if (getMapComponent() != null && getMapComponent().getMainView() instanceof ILcdTreeLayered) {
      ((ILcdTreeLayered) getMapComponent().getMainView()).getSelectionSupport().removeSelectionListener(selectionListener);
    }

    mapComponent = aMapComponent;
    // For views that are not a ILcdTreeLayered, the selection is left as it was and
    // onSelectionChanged is not called.
    if (getMapComponent() != null && getMapComponent().getMainView() instanceof ILcdTreeLayered) {
      // The new selection is stored before onSelectionChanged, so the subclass sees it.
      setSelectedObjects(findSelectedObjects(getMapComponent().getMainView(), (ILcdTreeLayered) getMapComponent().getMainView()));
      onSelectionChanged();
      ((ILcdTreeLayered) getMapComponent().getMainView()).getSelectionSupport().removeSelectionListener(selectionListener);
      ((ILcdTreeLayered) getMapComponent().getMainView()).getSelectionSupport().addSelectionListener(selectionListener);
    }
  }

  //
  // Selection
  // ---------

  /** The number of selected objects within the current map. */
  private int getSelectedCount() {
    // A null list counts as zero selected objects.
    return selectedObjects != null ? selectedObjects.size() : 0;
  }

  /** Returns the selected object at index {@code aAt}, or null when there is no selection list. */
  private TLcyDomainObjectContext getSelectedObject(int aAt) {
    return selectedObjects != null ? selectedObjects.get(aAt) : null;
  }

  /** Updates the shape selection, and the corresponding listeners. */
  final void setSelectedObjects(List<TLcyDomainObjectContext> aShapes) {
    // remove old shape listeners
    if (selectedObjects != null) {
      for (ShapeListEntry entry : selectedObjects) {
        // The listener is removed from every old entry's model before the list is replaced.
        entry.getModel().removeModelListener(modelListener);
      }
    }

    selectedObjects = aShapes;

    if (selectedObjects != null) {
      for (ShapeListEntry entry : selectedObjects) {
        // prevents duplicates
        entry.getModel().removeModelListener(modelListener);
        // With remove-before-add, a model shared by several entries ends up with one registration.
        entry.getModel().addModelListener(modelListener);
      }
    }
  }

  /** Returns a  ShapeList with all selected shapes, or an empty list when nothing is selected */
  private static List<TLcyDomainObjectContext> findSelectedObjects(ILcdView aMap, ILcdTreeLayered aContainer) {

    // query for all selected shapes within the current map, and search for the correct shape!
    List<ShapeListEntry> aList = new ArrayList<ShapeListEntry>();
    for (Enumeration<ILcdLayer> layers = aContainer.layers(); layers.hasMoreElements(); ) {
      ILcdLayer aLayer = layers.nextElement();
      // The enumeration is fetched before the support check. Layers without selection support, or
      // with a null enumeration, add nothing.
      Enumeration<Object> aSelectable = aLayer.selectedObjects();

      if (aLayer.isSelectableSupported() && aSelectable != null) {
        while (aSelectable.hasMoreElements()) {
          Object aShape = aSelectable.nextElement();
          // Each entry records the shape together with its layer's model, the layer and the map.
          aList.add(new ShapeListEntry(aShape, aLayer.getModel(), aLayer, aMap));
        }
      }
    }
    return aList;
  }
}
