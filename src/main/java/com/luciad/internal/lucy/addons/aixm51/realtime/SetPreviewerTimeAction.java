/*
 * Popup action on the time slice table that moves the preview add-on's clock to the time under the
 * mouse. It forwards mouse presses and releases on the table to AbstractTimeAction, which records
 * the clicked time. It also re-checks its enabled state whenever the add-on's
 * applicationPaneActive property changes.
 */
package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.internal.lucy.addons.aixm51.TableCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;

class SetPreviewerTimeAction extends AbstractTimeAction {
  private final ILcyLucyEnv fLucyEnv;

  SetPreviewerTimeAction(String name, TableCustomizerPanel aTableCustomizerPanel, ILcyLucyEnv aLucyEnv) {
    super(name, aTableCustomizerPanel);
    fLucyEnv = aLucyEnv;
    // Listeners are installed before the first updateEnabled call, and the action starts enabled
    // only if a preview add-on exists and its application pane is active.
    initListeners();
    updateEnabled();
  }

  @Override
  protected void updateEnabled() {
    setEnabled(fLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class) != null && fLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class).isApplicationPaneActive());
  }

  private void initListeners() {
    // initialize the listeners so we can update the current time when user updates the mouse location within the Table
    TLcyPreviewAddOn addon = fLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    if (addon != null) {
      // A weak property change listener, so the add-on's listener list does not by itself keep
      // this action alive.
      addon.addPropertyChangeListener(new AppPaneActiveListener(this));
    }
    if (getTable() != null) {
      // Forwarding both events lets handleMouse store the latest event and compute selectedTime on
      // whichever one is the popup trigger.
      tableMouseAdapter = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent aMouseEvent) {
          handleMouse(aMouseEvent);
        }

        @Override
        public void mouseReleased(MouseEvent aMouseEvent) {
          handleMouse(aMouseEvent);
        }
      };
      getTable().addMouseListener(tableMouseAdapter);
    }
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // this action should not be activated if lastMouseEvent is null or the table is null
    if (lastMouseEvent != null && getTable() != null) {
      // selectedTime holds epoch milliseconds as a double and is truncated here; for example
      // 1500000000000.7 becomes 1500000000000L.
      fLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class).setDate(new Date((long) selectedTime));
    }
  }

  private static class AppPaneActiveListener extends ALcdWeakPropertyChangeListener<SetPreviewerTimeAction> {
    private AppPaneActiveListener(SetPreviewerTimeAction aSetPreviewerTimeAction) {
      super(aSetPreviewerTimeAction);
    }

    protected void onApplicationPaneChanged(SetPreviewerTimeAction aAction, PropertyChangeEvent aPropertyChangeEvent) {
      // Any other property change of the add-on is ignored.
      if ("applicationPaneActive".equals(aPropertyChangeEvent.getPropertyName())) {
        aAction.updateEnabled();
      }
    }

    @Override
    protected void propertyChangeImpl(SetPreviewerTimeAction o, PropertyChangeEvent event) {
      onApplicationPaneChanged(o, event);
    }
  }

}
