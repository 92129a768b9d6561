/*
 * Toggles a map action that sets the preview add-on's filter range to the span covered by the
 * simulator models of the selected layers. The action is enabled and visible only while the
 * selection resolves, through the PreviewMediatorRegistry for this map component, to at least one
 * simulator model and the add-on's application pane is active. It is re-evaluated when the map
 * component reports a "selectedLayersAsList" change and when the add-on reports an
 * "applicationPaneActive" change. When run, it sets the filter to the earliest begin and latest
 * end of those models and moves the current date to that begin.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Action that sets the filter begin and end date of the preview add-on to the earliest begin and latest end
 * date of the simulator models of all selected layers.
 *
 * @see TLcyPreviewAddOn#setFilterBeginDate(java.util.Date)
 * @see TLcyPreviewAddOn#setFilterEndDate(java.util.Date)
 */
final class SimulatorFilterAction extends ALcdAction {

  private final TLcyPreviewAddOn fPreviewAddOn;
  private final PreviewMediatorRegistry viewMediatorManager;
  private final ILcyGenericMapComponent<?, ?> mapComponent;

  public SimulatorFilterAction(TLcyPreviewAddOn aPreviewAddOn,
                               PreviewMediatorRegistry aViewMediatorManager,
                               ILcyGenericMapComponent<?, ?> aMapComponent) {
    fPreviewAddOn = aPreviewAddOn;
    this.viewMediatorManager = aViewMediatorManager;
    this.mapComponent = aMapComponent;

    // Any selection change on the map component re-evaluates the enabled and visible state.
    mapComponent.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("selectedLayersAsList".equals(evt.getPropertyName())) {
          updateEnabledState();
        }
      }
    });

    // The listener receives the action as an argument instead of capturing it; it reacts only to
    // "applicationPaneActive".
    fPreviewAddOn.addPropertyChangeListener(new ApplicationPaneListener(this));

    // The initial state is computed once here, before any event arrives.
    updateEnabledState();
  }

  private void updateEnabledState() {
    List<? extends ILcdLayer> selectedLayers = (List<? extends ILcdLayer>) mapComponent.getSelectedLayersAsList();
    Set<ILcdSimulatorModel> simulatorModels = getSimulatorModels(selectedLayers);
    boolean enabled = !simulatorModels.isEmpty() && fPreviewAddOn.isApplicationPaneActive();
    setEnabled(enabled);
    // The "Visible" value follows the enabled flag, so the action is hidden whenever it is
    // disabled.
    putValue("Visible", enabled);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    List<? extends ILcdLayer> selectedLayersAsList = (List<? extends ILcdLayer>) mapComponent.getSelectedLayersAsList();
    Set<ILcdSimulatorModel> simulatorModels = getSimulatorModels(selectedLayersAsList);
    // When the selection no longer resolves to any model, nothing changes.
    if (!simulatorModels.isEmpty()) {
      Iterator<ILcdSimulatorModel> iterator = simulatorModels.iterator();
      // Example: models spanning 10 to 20 and 5 to 15 give a filter of 5 to 20, and the date
      // becomes 5. Because before and after are strict, ties keep the date already held.
      ILcdSimulatorModel simulatorModel = iterator.next();
      Date beginDate = simulatorModel.getBeginDate();
      Date endDate = simulatorModel.getEndDate();
      while (iterator.hasNext()) {
        simulatorModel = iterator.next();
        beginDate = simulatorModel.getBeginDate().before(beginDate) ? simulatorModel.getBeginDate() : beginDate;
        endDate = simulatorModel.getEndDate().after(endDate) ? simulatorModel.getEndDate() : endDate;
      }
      fPreviewAddOn.setFilterBeginDate(beginDate);
      fPreviewAddOn.setFilterEndDate(endDate);
      fPreviewAddOn.setDate(beginDate);
    }
  }

  private Set<ILcdSimulatorModel> getSimulatorModels(List<? extends ILcdLayer> aSelectedLayers) {
    // The HashSet counts a model shared by several layers once, and layers without a model are
    // skipped.
    Set<ILcdSimulatorModel> simulatorModels = new HashSet<ILcdSimulatorModel>();
    for (ILcdLayer layer : aSelectedLayers) {
      ILcdSimulatorModel simulatorModel = getSimulatorModel(layer);
      if (simulatorModel != null) {
        simulatorModels.add(simulatorModel);
      }
    }

    return simulatorModels;
  }

  private ILcdSimulatorModel getSimulatorModel(ILcdLayer aLayer) {
    // The lookup is scoped to this action's map component.
    return viewMediatorManager.getSimulatorModel(aLayer, mapComponent);
  }

  private static class ApplicationPaneListener extends ALcdWeakPropertyChangeListener<SimulatorFilterAction> {
    private ApplicationPaneListener(SimulatorFilterAction aAction) {
      super(aAction);
    }

    @Override
    protected void propertyChangeImpl(SimulatorFilterAction aAction, PropertyChangeEvent aPropertyChangeEvent) {
      if ("applicationPaneActive".equals(aPropertyChangeEvent.getPropertyName())) {
        aAction.updateEnabledState();
      }
    }
  }
}
