/*
 * Builds a popup menu behind a "Range" button that holds one range action for each simulator model
 * of the attached preview add-on that passes every add-on filter, plus a reset action. setObject
 * attaches listeners to the add-on, to the map manager and to the layer tree of each map's main
 * view. rebuildActions attaches listeners to the filters and the models. Most later changes
 * restart one shared 100 ms non-repeating timer, and its firing calls rebuildActions, so a burst
 * of changes gives a single rebuild. rebuildActions always detaches what it attached on the
 * previous run before attaching again, so listeners do not pile up.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.common.gui.PopupMenuButton;
import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyPopupMenu;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

/**
 * Panel that is able to set ranges for the simulators in the Lucy preview panel.
 */
class TimeRangePicker extends JPanel implements Customizer {

  /**
   * Used only to warn when add-on events arrive off the event dispatch thread.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TimeRangePicker.class.getName());

  private final AddOnChangeListener addOnListener = new AddOnChangeListener();
  private final AddOnPropertyListener addOnPropertyListener = new AddOnPropertyListener();
  private final FilterChangeListener filterChangeListener = new FilterChangeListener();
  /**
   * Holds only the models that passed the filters, in add-on order, matching the range actions in
   * the menu.
   */
  private final List<ILcdSimulatorModel> simulatorModels = new ArrayList<ILcdSimulatorModel>();
  /**
   * Holds every model of the add-on, accepted or not, so that date changes on rejected models can
   * still trigger a rebuild.
   */
  private final List<ILcdSimulatorModel> listenedSimulatorModels = new ArrayList<ILcdSimulatorModel>();
  private final List<ILcdFilter<ILcdSimulatorModel>> simulatorModelFilters = new ArrayList<ILcdFilter<ILcdSimulatorModel>>();
  private final PropertyChangeListener labelChangeListener = new LabelChangeListener();
  private final PropertyChangeListener simulatorModelListener = new DateChangeListener();
  private final MapManagerListener mapManagerListener = new MapManagerListener();
  private final TLcyCombinedMapManager combinedMapManager;

  private TLcyPreviewAddOn fPreviewAddOn;
  private final ILcyActionBar actionBar;

  /**
   * Each listener calls restart, which postpones firing; once the constructor sets coalescing and
   * no repeats, three changes 30 ms apart give one rebuild 100 ms after the last change.
   */
  private Timer refreshTimer = new Timer(100, new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      rebuildActions();
    }
  });

  public TimeRangePicker(TLcyCombinedMapManager aMapManager) {
    JPopupMenu popupMenu = new JPopupMenu();
    actionBar = new TLcyPopupMenu(popupMenu);

    PopupMenuButton moreButton = new PopupMenuButton(popupMenu);
    moreButton.setText(TLcyLang.getString("Range"));

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(TLcyAlwaysFitJToolBar.createToolBarPanel(moreButton));

    combinedMapManager = aMapManager;

    // No add-on is set yet, so this only empties the menu and returns early.
    rebuildActions();
    updateEnabledState();

    refreshTimer.setCoalesce(true);
    refreshTimer.setRepeats(false);
  }

  TLcyPreviewAddOn getPreviewAddOn() {
    return fPreviewAddOn;
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject != null && !(aObject instanceof TLcyPreviewAddOn)) {
      throw new IllegalArgumentException("Only accepts instances of TLcyPreviewAddOn");
    }
    // The listeners on the old add-on and on the map views must be removed before the field is
    // replaced, or the old add-on would keep driving this panel.
    if (fPreviewAddOn != null) {
      fPreviewAddOn.removePropertyChangeListener(addOnPropertyListener);
      fPreviewAddOn.removePreviewAddOnListener(addOnListener);
      for (ILcyGenericMapComponent mapComponent : combinedMapManager.getMapComponents()) {
        removeHierarchyListener(mapComponent.getMainView());
      }
      combinedMapManager.removeMapManagerListener(mapManagerListener);
    }
    // A null argument is allowed: the panel ends up detached with an empty menu.
    fPreviewAddOn = (TLcyPreviewAddOn) aObject;
    if (fPreviewAddOn != null) {
      fPreviewAddOn.addPropertyChangeListener(addOnPropertyListener);
      fPreviewAddOn.addPreviewAddOnListener(addOnListener);
      for (ILcyGenericMapComponent mapComponent : combinedMapManager.getMapComponents()) {
        addHierarchyListener(mapComponent.getMainView());
      }
      combinedMapManager.addMapManagerListener(mapManagerListener);
    }
    rebuildActions();
    updateEnabledState();
  }

  List<ILcdSimulatorModel> getSimulatorModels() {
    return simulatorModels;
  }

  /**
   * Returns true only if every filter accepts the model; with no filters, every model is accepted.
   */
  private boolean acceptsSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    for (ILcdFilter<ILcdSimulatorModel> f : simulatorModelFilters) {
      if (!f.accept(aSimulatorModel)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Removes every action in the bar, including the reset action, and detaches every listener from
   * the previous run before reading the add-on again.
   */
  private void rebuildActions() {
    for (ILcdAction a : getActions()) {
      actionBar.removeAction(a);
    }
    for (ILcdSimulatorModel sm : listenedSimulatorModels) {
      sm.removePropertyChangeListener(simulatorModelListener);
    }
    listenedSimulatorModels.clear();
    simulatorModels.clear();
    for (ILcdFilter<ILcdSimulatorModel> f : simulatorModelFilters) {
      if (f instanceof ILcdChangeSource) {
        ((ILcdChangeSource) f).removeChangeListener(filterChangeListener);
      }
    }
    simulatorModelFilters.clear();

    if (fPreviewAddOn == null) {
      return;
    }

    // The filters are copied before the models are tested, because acceptsSimulatorModel reads
    // this list.
    for (int i = 0; i < fPreviewAddOn.getSimulatorModelFilterCount(); i++) {
      ILcdFilter<ILcdSimulatorModel> f = fPreviewAddOn.getSimulatorModelFilter(i);
      if (f instanceof ILcdChangeSource) {
        ((ILcdChangeSource) f).addChangeListener(filterChangeListener);
      }
      simulatorModelFilters.add(f);
    }

    for (int index = 0; index < fPreviewAddOn.getSimulatorModelCount(); index++) {
      ILcdSimulatorModel simulatorModel = fPreviewAddOn.getSimulatorModel(index);
      simulatorModel.addPropertyChangeListener(simulatorModelListener);
      listenedSimulatorModels.add(simulatorModel);

      if (acceptsSimulatorModel(simulatorModel)) {
        simulatorModels.add(simulatorModel);
        ModelRangeAction setTimeRangeAction = new ModelRangeAction(fPreviewAddOn, simulatorModel);
        actionBar.insertAction(setTimeRangeAction, TLcyGroupDescriptor.DEFAULT);
      }
    }
    // The reset action is added whenever an add-on is set, in its own "reset" group; it gets an
    // icon only if the add-on has at least one model.
    ResetTimeRangeAction reset = new ResetTimeRangeAction();
    if (fPreviewAddOn.getSimulatorModelCount() > 0) {
      reset.setIcon(new RangeIcon(0L, 0L, 1L, 1L));
    }
    actionBar.insertAction(reset, new TLcyGroupDescriptor("reset"));
  }

  /**
   * Actions are enabled only when an add-on is set and its status is not 1.
   */
  private void updateEnabledState() {
    boolean enabled = false;
    if (fPreviewAddOn != null) {
      int status = fPreviewAddOn.getStatus();
      enabled = status != 1;
    }
    for (ILcdAction a : getActions()) {
      a.setEnabled(enabled);
    }
  }

  /**
   * Throws a RuntimeException if the bar holds anything other than an ILcdAction, so only actions
   * may be inserted into it.
   */
  List<ILcdAction> getActions() {
    ArrayList<ILcdAction> actions = new ArrayList<ILcdAction>();
    for (int i = 0; i < actionBar.getActionBarItemCount(); i++) {
      Object item = actionBar.getActionBarItem(i);
      if (!(item instanceof ILcdAction)) {
        throw new RuntimeException("Found action bar item [" + item + "] but expected it to be an ILcdAction");
      }
      actions.add((ILcdAction) item);
    }
    return actions;
  }

  /**
   * Only tree-layered views get the listener, and it is placed on the root node as a hierarchy
   * listener, so label changes anywhere in the layer tree reach it.
   */
  private void addHierarchyListener(ILcdView aView) {
    if (aView instanceof ILcdTreeLayered) {
      ((ILcdTreeLayered) aView).getRootNode().addHierarchyPropertyChangeListener(labelChangeListener);
    }
  }

  private void removeHierarchyListener(ILcdView aView) {
    if (aView instanceof ILcdTreeLayered) {
      ((ILcdTreeLayered) aView).getRootNode().removeHierarchyPropertyChangeListener(labelChangeListener);
    }
  }

  private class AddOnPropertyListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // A status change only toggles the enabled state; a dateFormat change rebuilds at once
      // without going through the timer.
      if ("status".equals(aEvent.getPropertyName())) {
        updateEnabledState();
      } else if ("dateFormat".equals(aEvent.getPropertyName())) {
        rebuildActions();
      }
    }

  }

  private class AddOnChangeListener implements ILcyPreviewAddOnListener {

    @Override
    public void previewAddOnChange(TLcyPreviewAddOnEvent aEvent) {
      int type = aEvent.getType();
      // Other event types are ignored; invokeLater makes the restart happen on the event dispatch
      // thread even when the event comes from elsewhere.
      if (type == 1 || type == 2) {
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            refreshTimer.restart();
          }
        });
        if (!EventQueue.isDispatchThread()) {
          sLogger.warn("previewAddOnChange: not on event dispatch thread, might cause modellist to be rebuilt right away");
        }
      }
    }
  }

  private class DateChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // A null event counts as a change, and the date property names are matched
      // case-insensitively.
      if (evt == null || "beginDate".equalsIgnoreCase(evt.getPropertyName()) ||
          "endDate".equalsIgnoreCase(evt.getPropertyName())) {
        refreshTimer.restart();
      }
    }
  }

  private class FilterChangeListener implements ILcdChangeListener {
    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      refreshTimer.restart();
    }
  }

  private class ResetTimeRangeAction extends ALcdAction {

    public ResetTimeRangeAction() {
      super(TLcyLang.getString("Reset time range"));
      setShortDescription(TLcyLang.getString("Reset previewer time range to its full extent"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Sets the filter range back to the add-on's full begin and end dates.
      fPreviewAddOn.setFilterBeginDate(fPreviewAddOn.getBeginDate());
      fPreviewAddOn.setFilterEndDate(fPreviewAddOn.getEndDate());
    }
  }

  private class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent aMapManagerEvent) {
      ILcdView view = aMapManagerEvent.getMapComponent().getMainView();
      // Id 0 attaches the label listener to the main view of the reported map and id 1 detaches
      // it; other ids are ignored.
      switch (aMapManagerEvent.getId()) {
      case 0:
        addHierarchyListener(view);
        break;
      case 1:
        removeHierarchyListener(view);
        break;
      default:
        break;
      }
    }
  }

  private class LabelChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Unlike the date listener, the "label" name is matched case-sensitively; a null event also
      // triggers a rebuild.
      if (evt == null || "label".equals(evt.getPropertyName())) {
        refreshTimer.restart();
      }
    }
  }
}
