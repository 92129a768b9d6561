/*
 * Tracks which domain objects are selected in the main GXY view of the active map component, and
 * offers them to a subclass as domain object contexts. When the active map component changes, the
 * layer selection listener moves from the old view to the new one. The context list is then
 * rebuilt and the abstract selectionChanged hook is called. Each later selection event rebuilds
 * the whole list and calls the hook again.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public abstract class DomainObjectSelectionAddon extends LucyAction {

  private GXYSelectionListener selectionListener = new GXYSelectionListener();
  /**
   * Stays null until a map component is first made active, and the accessors treat null as having
   * no contexts.
   */
  private List selectedContexts = null;

  protected DomainObjectSelectionAddon(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  protected abstract void selectionChanged();

  public boolean hasSelection() {
    ILcyMapComponent map_component = getActiveMapComponent();
    // Before any context list exists, this scans the layers of the active view directly.
    return (selectedContexts != null ?
            !selectedContexts.isEmpty() :
            map_component != null && hasSelectedObjects(map_component.getMainGXYView()));
  }

  public int getSelectedContextCount() {
    return selectedContexts != null ? selectedContexts.size() : 0;
  }

  public TLcyDomainObjectContext getSelectedContext(int aIndex) {
    if (selectedContexts != null) {
      // aIndex must lie between 0 and getSelectedContextCount() - 1, or List.get throws
      // IndexOutOfBoundsException.
      return (TLcyDomainObjectContext) selectedContexts.get(aIndex);
    } else {
      return null;
    }
  }

  @Override
  public void setActiveMapComponent(ILcyMapComponent aActiveMapComponent) {
    // Read before super replaces it, so the listener is detached from the view it was added to.
    ILcyMapComponent old_map_component = getActiveMapComponent();
    if (old_map_component != null) {
      old_map_component.getMainGXYView().removeLayerSelectionListener(selectionListener);
    }

    super.setActiveMapComponent(aActiveMapComponent);

    ILcyMapComponent new_map_component = getActiveMapComponent();
    if (new_map_component != null) {
      selectedContexts = collectSelectedContexts(new_map_component.getMainGXYView());
      selectionChanged();
      // Removing first keeps the listener from being registered twice when the same component is
      // set again.
      new_map_component.getMainGXYView().removeLayerSelectionListener(selectionListener);
      new_map_component.getMainGXYView().addLayerSelectionListener(selectionListener);
    } else {
      setEnabled(false);
    }
  }

  private static boolean hasSelectedObjects(ILcdGXYView aGXYView) {
    boolean has_selected_objects = false;
    // The loop condition stops at the first layer whose selection enumeration has an element.
    for (int layer_index = 0; layer_index < aGXYView.layerCount() && !has_selected_objects; layer_index++) {
      ILcdLayer layer = aGXYView.getLayer(layer_index);
      has_selected_objects |= layer.selectedObjects().hasMoreElements();
    }
    return has_selected_objects;
  }

  private static List collectSelectedContexts(ILcdGXYView view) {
    List<TLcyDomainObjectContext> contexts = new ArrayList<TLcyDomainObjectContext>();
    // Layers are walked backwards, which sets the order of the contexts. Layers that do not
    // support selection, or whose selection enumeration is null, add nothing.
    for (Enumeration layers = view.layersBackwards(); layers.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      Enumeration selection = layer.selectedObjects();
      if (layer.isSelectableSupported() && selection != null) {
        for (; selection.hasMoreElements();) {
          Object domain_object = selection.nextElement();
          TLcyDomainObjectContext context = new TLcyDomainObjectContext(domain_object, layer.getModel(), layer, view);
          contexts.add(context);
        }
      }
    }
    return contexts;
  }

  private class GXYSelectionListener implements ILcdSelectionListener {

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
      // Ignores the event's contents and rebuilds the list from the active component's view.
      selectedContexts = collectSelectedContexts(getActiveMapComponent().getMainGXYView());
      DomainObjectSelectionAddon.this.selectionChanged();
    }
  }
}
