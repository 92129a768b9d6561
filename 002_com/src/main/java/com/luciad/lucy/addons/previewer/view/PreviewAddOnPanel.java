package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.PopupMenuController;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.util.language.Language;

import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

/**
 * This panel displays the properties of a TLcyPreviewAddOn
 * object and allows the user to customize them if the 
 * simulation is stopped.
 *
 * 
 * @see TLcyPreviewAddOn
 */
class PreviewAddOnPanel extends JPanel implements Customizer {

  static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(PreviewAddOnPanel.class.getName());

  /**
   * Responds to {@link TLcyPreviewAddOn} events that change its model list.
   */
  private final AddOnEventListener addOnListener = new AddOnEventListener(this);

  /**
   * Responds to {@link TLcyPreviewAddOn} property changes.
   */
  private final AddOnPropertyListener addOnPropertyListener = new AddOnPropertyListener(this);

  /**
   * Rebuild action bar when filter is changed.
   */
  private final FilterChangeListener filterChangeListener = new FilterChangeListener(this);

  /**
   * List of currently visible models.
   */
  private final List<com.luciad.simulation.SimulatorModel> visibleModels = new ArrayList<com.luciad.simulation.SimulatorModel>();

  /**
   * List of models the date range listener is attached to, including models rejected by a filter.
   */
  private final List<com.luciad.simulation.SimulatorModel> attachedModels = new ArrayList<com.luciad.simulation.SimulatorModel>();

  /**
   * List of active filter functions. Keep list in class scope so we can safely detach
   * the same listeners after changes in the preview addon's filter list.
   */
  private final List<com.luciad.util.ILcdFilter<com.luciad.simulation.SimulatorModel>> filters = new ArrayList<com.luciad.util.ILcdFilter<com.luciad.simulation.SimulatorModel>>();
  
  /**
   * Listens to label changes reported by the maps.
   */
  private final PropertyChangeListener modelPropertyListener = new LabelChangeListener(this);
  
  /**
   * Listens to the date range of a model, so we can update a preview range icon
   * when the date range changes.
   */
  private final PropertyChangeListener dateRangeListener = new DateRangeListener(this);

  /** allows registration of a layer listener. Used to update action labels */
  private final MapManagerListener mapManagerListener = new MapManagerListener(this);

  /**
   * Gives us access to model and layers.
   */
  private final TLcyCombinedMapManager mapManager;
  
  /**
   * The preview addon.
   */
  TLcyPreviewAddOn fPreviewAddOn;

  // action bar for this panel
  private final ILcyActionBar actionBar;

  /**
   * Single-shot, coalescing timer: listeners restart it, so a burst of events within 100 ms yields
   * one rebuildActions call on the EDT.
   */
  Timer refreshTimer = new Timer(100, new RebuildActionListener(this));
  
  /**
   * Constructor.
   * @param pMapManager the map manager gives us access to the models and layers in Lucy
   */
  public PreviewAddOnPanel(TLcyCombinedMapManager pMapManager) {
    // Set up default UI
    JPopupMenu popupMenu = new JPopupMenu();
    actionBar = new PopupMenuController(popupMenu);
    com.luciad.internal.samples.common.gui.PopupMenuButton popupMenuButton = new com.luciad.internal.samples.common.gui.PopupMenuButton(popupMenu);
    popupMenuButton.setText(Language.getString("Range"));

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(com.luciad.lucy.gui.ComponentDecorator.decorate(popupMenuButton));

    mapManager = pMapManager;
    rebuildActions();
    updateEnabledState();

    refreshTimer.setCoalesce(true);
    refreshTimer.setRepeats(false);
  }


  /**
   * Returns the preview addon associated with this preview.
   * @return the preview addon associated with this preview.
   */
  TLcyPreviewAddOn getPreviewAddOn() {
    return fPreviewAddOn;
  }

  /**
   * Sets the object to represent, should be an instance of TLcyPreviewAddOn.
   */
  @Override
  public void setObject(Object bean) {
    // Null is allowed and detaches the panel from any addon.
    if (bean != null && !(bean instanceof TLcyPreviewAddOn)) {
      throw new IllegalArgumentException("Only accepts instances of TLcyPreviewAddOn");
    }

    // Unregister the property listener on the previous addon.
    if (fPreviewAddOn != null) {
      fPreviewAddOn.removePropertyChangeListener(addOnPropertyListener);
      fPreviewAddOn.removePreviewAddOnListener(addOnListener);

      // Detach from all compatible models.
      for (ILcyGenericMapComponent mapComponent : mapManager.getMapComponents()) {
        detachMapListener(mapComponent.getMap());
      }

      mapManager.removeMapManagerListener(mapManagerListener);
    }

    // Set the new addon
    fPreviewAddOn = (TLcyPreviewAddOn) bean;

    // Register the property listener on the new addon.
    if (fPreviewAddOn != null) {
      fPreviewAddOn.addPropertyChangeListener(addOnPropertyListener);
      fPreviewAddOn.addPreviewAddOnListener(addOnListener);

      // Attach to all compatible models.
      for (ILcyGenericMapComponent mapComponent : mapManager.getMapComponents()) {
        attachMapListener(mapComponent.getMap());
      }

      mapManager.addMapManagerListener(mapManagerListener);
    }

    // Rebuild runs even for null so the action bar is emptied and the models are unregistered.
    rebuildActions();
    updateEnabledState();
  }

  /**
   * Returns list of currently visible models.
   */
  List<com.luciad.simulation.SimulatorModel> getVisibleModels() {
    return visibleModels;
  }

  /**
   * Check if model passes all filters of the active preview addon.
   * @param pModel the model to be checked
   * @return true if model is OK, false if the model should be skipped
   */
  private boolean passesFilters(com.luciad.simulation.SimulatorModel pModel) {
    for (com.luciad.util.ILcdFilter<com.luciad.simulation.SimulatorModel> aFilter : filters) {
      if (!aFilter.accept(pModel)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Rebuilds the preview range menu. Make sure to call this method while we are on the EDT.
   * <p/>
   * This method removes all actions from the action bar and detaches from the models and filters,
   * then iterates over the addon's simulator models and creates a new action for every model
   * that passes the filters.
   * <p/>
   * Avoid calling this method directly. Instead, the {@code refreshTimer} Timer should be restarted.
   * The timer is set up to do a coalesced refresh with a delay of 100ms, so a burst of flush events
   * is converted to only one flush event.
   */
  final void rebuildActions() {
    // remove previous actions
    for (ILcdAction action : getActionBarItems()) {
      actionBar.removeAction(action);
    }
    // unregister from the models
    for (com.luciad.simulation.SimulatorModel model : attachedModels) {
      model.removePropertyChangeListener(dateRangeListener);      
    }
    attachedModels.clear();
    visibleModels.clear();

    // unregister from the filters
    for (com.luciad.util.ILcdFilter filter : filters) {
      // Only filters that report changes get a listener; the same check on removal keeps add and
      // remove symmetric.
      if (filter instanceof com.luciad.util.ChangeSource) {
        ((com.luciad.util.ChangeSource) filter).removeChangeListener(filterChangeListener);
      }
    }
    filters.clear();

    // Shortcut if addon isn't set, so we can deal with an empty actionbar.
    if (fPreviewAddOn == null) {
      return;
    }

    // keep tabs on any active filters
    for (int i = 0; i < fPreviewAddOn.getFilterCount(); i++) {
      com.luciad.util.ILcdFilter<com.luciad.simulation.SimulatorModel> filter = fPreviewAddOn.getFilter(i);
      if (filter instanceof com.luciad.util.ChangeSource) {
        ((com.luciad.util.ChangeSource) filter).addChangeListener(filterChangeListener);
      }
      filters.add(filter);
    }    

    // create a new set of actions, one for every model of the addon
    for (int i = 0; i < fPreviewAddOn.getSimulatorModelCount(); i++) {
      com.luciad.simulation.SimulatorModel model = fPreviewAddOn.getSimulatorModel(i);
      // The date listener is attached before filtering so a range change can still trigger a
      // rebuild that re-evaluates the filters.
      model.addPropertyChangeListener(dateRangeListener);
      attachedModels.add(model);

      if (passesFilters(model)) {
        visibleModels.add(model);
        ModelRangeAction action = new ModelRangeAction(fPreviewAddOn, model);
        actionBar.insertAction(action, TLcyGroupDescriptor.DEFAULT);
      }
    }

    // add a "zoom to all", aka "reset time range" button
    ResetRangeAction resetAction = new ResetRangeAction(this);
    if (fPreviewAddOn.getSimulatorModelCount() > 0) {
      // A 0..1 range within 0..1 draws a full-width bar, showing the reset covers the whole
      // extent.
      resetAction.setIcon(new RangeIcon(0, 0, 1, 1));
    }
    actionBar.insertAction(resetAction, new TLcyGroupDescriptor("reset"));
  }

  /**
   * Updates the enable state of every action in the action bar depending on the start / stop
   * state of the preview addon.
   */
  final void updateEnabledState() {
    boolean enable = false;
    
    // Update the enabled state of the action bar
    if (fPreviewAddOn != null) {
      // Actions are enabled for every status except 1; with no addon all are disabled.
      enable = fPreviewAddOn.getStatus() != 1;
    }

    for (ILcdAction action : getActionBarItems()) {      
      action.setEnabled(enable);
    }
  }

  /**
   * Returns the list of actions in the action bar
   * @return the list of actions in the action bar
   */
  List<ILcdAction> getActionBarItems() {
    // get hold of current list of actions in action bar
    List<ILcdAction> result = new ArrayList<ILcdAction>();

    for (int i = 0; i < actionBar.getActionBarItemCount(); i++) {
      Object item = actionBar.getActionBarItem(i);
      if (!(item instanceof ILcdAction)) {
        // Every item is expected to be a MenuAction; anything else aborts the listing.
        throw new RuntimeException("Found action bar item [" + item + "] but expected it to be an ILcdAction");
      }
      result.add((ILcdAction) item);
    }
    return result;
  }

  /**
   * Attaches a map listener on the provided map
   */
  final void attachMapListener(com.luciad.view.ILcdView map) {
    // Only layered views expose a layer list; other views are ignored on both attach and detach.
    if (map instanceof com.luciad.view.LayeredView) {
      com.luciad.view.LayerList mapx = ((com.luciad.view.LayeredView) map).getLayerList();
      mapx.addLayerPropertyChangeListener(modelPropertyListener);
    }
  }

  /**
   * Detaches a map listener from the provided map (if any).
   */
  final void detachMapListener(com.luciad.view.ILcdView map) {
    if (map instanceof com.luciad.view.LayeredView) {
      com.luciad.view.LayerList mapx = ((com.luciad.view.LayeredView) map).getLayerList();
      mapx.removeLayerPropertyChangeListener(modelPropertyListener);
    }
  }
}
