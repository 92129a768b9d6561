package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JLabel;

/**
 * <p>
 * Delegating action that dynamically calls one of two actions depending on
 * the user selection.
 * </p>
 */
class HypsometryLayerAction2 extends ALcdAction {

  private ILcdAction firstAction;
  private ILcdAction secondAction;
  /**
   * Package-visible because the worker calls it from its background thread. It is null when no
   * valid selection exists.
   */
  ILcdAction activeAction;

  private TLcyHypsometryAddon addon;

  /**
   * True means a click starts a worker; false means a click cancels the running one.
   */
  private boolean creating = true;
  private HypsometryLayerWorker worker;

  /**
   * Property change listener that monitors selection changes.
   */
  private ProviderSelectionListener providerListener = new ProviderSelectionListener(this);

  /**
   * <p>
   * Create a new action that delegates to the action selected in the given properties.
   * </p>
   *
   * @param aLucyEnv The Lucy environment.
   * @param aAddon   The backend add-on.
   * @param aAdp     The properties holding the selected action.
   */
  public HypsometryLayerAction2(ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aAddon, ALcyProperties aAdp) {
    putValue(Action.NAME, Language.getString("Create"));
    if (aAddon == null) {
      throw new NullPointerException("The backend add-on cannot be null.");
    }

    // Create the actual actions that do the actual thing.
    this.firstAction = HypsometryLayerAction.create(aLucyEnv, aAddon, aAdp);
    this.secondAction = HypsometryShapeAction.create(aLucyEnv, aAddon, aAdp);

    // Store some stuff and give the selection some initial value.
    this.addon = aAddon;
    // A missing selection reads as -1, which leaves the action disabled.
    selectProvider(aAdp.getInt("TLcyHypsometryAddon.gui.provider.selectedAction", -1));

    // Start listening to changes to the selected action.
    aAdp.addPropertyChangeListener("TLcyHypsometryAddon.gui.provider.selectedAction", this.providerListener);
  }

  /**
   * <p>
   * Starts a worker that runs the selected action, or cancels the running worker.
   * </p>
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (this.creating) {
      worker = new HypsometryLayerWorker(this, e);
      worker.start();
    } else {
      // Disabled until the worker ends, so repeated clicks cannot cancel more than once.
      setEnabled(false);
      worker.cancel();
    }
  }

  final void selectProvider(int aIndex) {
    // Index 0 selects the layer action and 1 the shape action; any other index clears the active
    // action.
    this.activeAction = (aIndex == 0) ? this.firstAction : (aIndex == 1) ? this.secondAction : null;
    this.setEnabled(aIndex != -1);
  }

  private void setAppContentVisible(boolean aVisible) {
    ApplicationPane applicationPane = addon.getLucyEnv().getApplicationPane();
    if (applicationPane != null) {
      // Labels and action buttons stay enabled so the Cancel button remains usable.
      ComponentLabels.setEnabledRecursiveExcept(
          applicationPane.getAppContentPane(),
          aVisible,
          new Class[]{JLabel.class, ActionButton.class}
      );
      // Re-enables according to the selection, undoing the disable made when cancelling.
      this.setEnabled(this.activeAction != null);
    }
  }

  final void resetToCreate() {
    this.putValue(Action.NAME, Language.getString("Create"));
    this.creating = true;
    this.setAppContentVisible(true);
  }

  final void switchToCancel() {
    this.putValue(Action.NAME, Language.getString("Cancel"));
    this.creating = false;
    this.setAppContentVisible(false);
  }
}
