/*
 * Keeps selection in step across layers by supplying the layer-specific calls of the generic sync
 * base class. It also reacts when a layer's "selectable" property changes, by handing
 * selectability to another layer that shows the same model. install and uninstall attach one
 * shared instance to a layer as both its selection listener and its property-change listener.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

class SelectableSyncListener extends AbstractSelectionSync<ILcdLayer> implements PropertyChangeListener {

  private final ILcyLucyEnv lucyEnv;

  SelectableSyncListener(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  protected Set<? extends ILcdLayer> selectableObjects(ILcdLayer sender) {
    // Candidate layers come from SelectionSyncController, looked up for the sender within the
    // source derived from the Lucy environment.
    return SelectionSyncController.selectableObjectsOf(SelectionSyncController.sourceOf(lucyEnv), sender);
  }

  protected void addToSelection(ILcdLayer v, Object obj) {
    v.selectObject(obj, true, 1);
  }

  protected void removeFromSelection(ILcdLayer v, Object obj) {
    v.selectObject(obj, false, 1);
  }

  protected void beginSelection(ILcdLayer v) {
  }

  protected void fireSelectionChanges(ILcdLayer v) {
    // Publishes in one go the selection changes that addToSelection and removeFromSelection made
    // through selectObject.
    v.fireCollectedSelectionChanges();
  }

  @Override
  protected boolean isSelectable(ILcdSelection view) {
    // Only layers take part in this sync, so other selection sources are ignored.
    return view instanceof ILcdLayer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if ("selectable".equals(e.getPropertyName())) {
      if (e.getSource() instanceof ILcdLayer) {
        ILcdLayer source = (ILcdLayer) e.getSource();
        // Sync is switched off while another layer is made selectable, so the changes that causes
        // are not synchronized again. The earlier state is then restored, so an inactive sync
        // stays inactive.
        boolean wasActive = isActive();
        setActive(false);
        selectAnotherInSameModel(source,lucyEnv);
        setActive(wasActive);
      }
    }
  }

  /**
   * Walks each map component's main view in registry order, skipping views that are not layered.
   * The first other layer with the identical model object that supports selectability and is
   * selectable goes to selectOther, and the scan ends. If no layer matches, nothing happens.
   */
  private static void selectAnotherInSameModel(ILcdLayer aSelectable,ILcyLucyEnv lucyEnv) {
    List mapComponents = lucyEnv.getMapRegistry().getMapComponents();
    ILcdModel model = aSelectable.getModel();

    for (int i = 0; i < mapComponents.size(); i++) {
      ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) mapComponents.get(i);
      ILcdView view = mapComponent.getMainView();
      if (view instanceof ILcdLayered) {
        int count = ((ILcdLayered) view).layerCount();
        for (int j = 0; j < count; ++j) {
          ILcdLayer selectable = ((ILcdLayered) view).getLayer(j);
          if (selectable != aSelectable &&
              selectable.getModel() == model &&
              selectable.isSelectableSupported() &&
              selectable.isSelectable()) {
            SelectionSyncController.selectOther(selectable,aSelectable);
            return;
          }
        }
      }
    }
  }

  public static void install(ILcdLayer aTarget, SelectableSyncListener aValueHolder,ILcyLucyEnv lucyEnv) {
    // Listeners are detached before the scan and reattached after it, so the scan's effects on
    // aTarget are not reported to this instance.
    aTarget.removeSelectionListener(aValueHolder);
    aTarget.removePropertyChangeListener(aValueHolder);
    if (aValueHolder.isActive()) {
      selectAnotherInSameModel(aTarget,lucyEnv);
    }
    aTarget.addSelectionListener(aValueHolder);
    aTarget.addPropertyChangeListener(aValueHolder);
  }

  public static void uninstall(ILcdLayer aTarget, SelectableSyncListener aValueHolder) {
    aTarget.removePropertyChangeListener(aValueHolder);
    aTarget.removeSelectionListener(aValueHolder);
  }
}
