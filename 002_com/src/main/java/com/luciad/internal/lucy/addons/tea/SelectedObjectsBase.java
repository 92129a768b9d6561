package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Base class for performing an action when a list of objects is selected.
 */
public abstract class SelectedObjectsBase extends TeaLayerAction {

  private SelectionChangeListener selectionListener = new SelectionChangeListener(this);
  // List<ShapeListEntry>
  List selectedItems = null;

  /**
   * Constructs the command.
   *
   * @param env the lucy environment.
   */
  protected SelectedObjectsBase(ILcyLucyEnv env) {
    super(env);
  }

  /**
   * Implement this method to update the UI of the derived object when the list of selected object is modified.
   */
  protected abstract void onSelectionChanged();

  /**
   * Returns whether any objects have been selected.
   *
   * @return {@code true} when one or more objects have been selected, otherwise returns {@code false}.
   */
  public boolean hasSelection() {
    ILcyMapComponent mc = getLayer();
    // Once a list has been collected it is authoritative. Before that, the view is scanned
    // directly.
    return selectedItems != null ? !selectedItems.isEmpty() : mc != null && hasSelectedObjects(mc.getMainGXYView());
  }

  public int getSelectedCount() {
    return selectedItems != null ? selectedItems.size() : 0;
  }

  public TLcyDomainObjectContext getSelectedItem(int index) {
    // Entries are always ShapeListEntry, as built by collectSelected.
    return selectedItems != null ? (TLcyDomainObjectContext) selectedItems.get(index) : null;
  }

  /**
   * Sets the layer this command works on and does some initialization.
   *
   * @param mainMap the main map.
   */
  @Override
  public void setLayer(ILcyMapComponent mainMap) {
    ILcyMapComponent mc = getLayer();
    if (mc != null) {
      // Stop listening to the old view before switching maps.
      mc.getMainGXYView().removeSelectionListener(selectionListener);
    }
    super.setLayer(mainMap);
    mc = getLayer();
    if (mc != null) {
      // Filled before the listener is added, so subclasses see the current selection on the first
      // callback.
      selectedItems = collectSelected(mc.getMainGXYView());
      onSelectionChanged();
      // Listen to change in the selected objects, in all layers in this view that support it.
      mc.getMainGXYView().removeSelectionListener(selectionListener);
      // The preceding remove keeps the listener from being registered twice when the same map is
      // set again.
      mc.getMainGXYView().addSelectionListener(selectionListener);
    } else {
      // selectedItems keeps the previous map's contents.
      setEnabled(false);
    }
  }

  private static boolean hasSelectedObjects(ILcdGXYView view) {
    boolean ret = false;
    // Stops at the first layer that has any selected object.
    for (int i = 0; i < view.layerCount() && !ret; i++) {
      ILcdLayer l = view.getLayer(i);
      ret = l.selectedObjects().hasMoreElements();
    }
    return ret;
  }

  static List collectSelected(ILcdGXYView view) {
    List ret = new ArrayList();
    for (Enumeration le = view.layers(); le.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) le.nextElement();
      Enumeration e = layer.selectedObjects();
      // Layers without selectable support, or returning no enumeration, contribute nothing.
      // Entries follow the view's layer order.
      if (layer.isSelectableSupported() && e != null) {
        while (e.hasMoreElements()) {
          Object domainObject = e.nextElement();
          ret.add(new TLcyDomainObjectContext(domainObject, layer.getModel(), layer, view));
        }
      }
    }
    return ret;
  }
}
