/*
 * Action that sets the add-on's time range to span the simulator models behind the selected layers
 * of one map component. Models are found per layer through the PreviewManager. Selection changes
 * and pane-activation changes both call refreshEnabled. That method enables and shows the action
 * only when at least one selected layer maps to a model and the add-on's application pane is
 * active.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.gui.BaseAction;
import com.luciad.simulation.SimulatorModel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class TimeRangeAction extends BaseAction {

  private final TLcyPreviewAddOn addOn;
  private final PreviewManager registry;
  private final ILcyGenericMapComponent<?, ?> selectionModel;

  public TimeRangeAction(TLcyPreviewAddOn addOn, PreviewManager registry, ILcyGenericMapComponent<?, ?> selectionModel) {
    this.addOn = addOn;
    this.registry = registry;
    this.selectionModel = selectionModel;
    // Both listeners are registered before the first refreshEnabled call, and that call sets the
    // initial state.
    this.selectionModel.addPropertyChangeListener(new SelectionChangeListener(this));
    this.addOn.addPropertyChangeListener(new ActivePaneListener(this));
    refreshEnabled();
  }

  final void refreshEnabled() {
    // An empty selection, or one where no layer maps to a model, disables the action and hides it
    // through the "Visible" property.
    boolean empty = selectedModels((List<? extends ILcdLayer>) selectionModel.getLayers()).isEmpty();
    boolean enabled = !empty && addOn.isApplicationPaneActive();
    setEnabled(enabled);
    putValue("Visible", enabled);
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Takes the earliest begin date and the latest end date over all selected models. For models
    // [10, 20] and [5, 15], the range becomes [5, 20] and the current date becomes 5.
    Set<SimulatorModel> models = selectedModels((List<? extends ILcdLayer>) selectionModel.getLayers());
    if (!models.isEmpty()) {
      Iterator<SimulatorModel> iterator = models.iterator();
      SimulatorModel next = iterator.next();
      Date beginDate = next.getBeginDate();
      Date endDate = next.getEndDate();
      while (iterator.hasNext()) {
        next = iterator.next();
        beginDate = next.getBeginDate().before(beginDate) ? next.getBeginDate() : beginDate;
        endDate = next.getEndDate().after(endDate) ? next.getEndDate() : endDate;
      }
      addOn.setRangeBeginDate(beginDate);
      addOn.setRangeEndDate(endDate);
      addOn.setDate(beginDate);
    }
  }

  private Set<SimulatorModel> selectedModels(List<? extends ILcdLayer> layers) {
    // A HashSet, so several selected layers of the same model count that model once.
    Set<SimulatorModel> models = new HashSet<SimulatorModel>();
    for (ILcdLayer layer : layers) {
      SimulatorModel model = modelOf(layer);
      if (model != null) {
        models.add(model);
      }
    }
    return models;
  }

  private SimulatorModel modelOf(ILcdLayer layer) {
    // Returns null for layers that have no simulator model; selectedModels drops those.
    return registry.findSimulatorModel(layer, selectionModel);
  }
}
