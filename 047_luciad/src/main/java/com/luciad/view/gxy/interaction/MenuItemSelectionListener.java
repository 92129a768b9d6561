package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Listener for the menu items of the selection popup that applies the selection mode
 * to the object of the menu item.
 */
class MenuItemSelectionListener implements ActionListener, ChangeListener {
    // Object and layer of the menu item:
    private Object object;
    private ILcdGXYLayer layer;
  // ChangeListener state variables:
  private boolean stateToggled;   // toggled on every state change
  /**
   * Captured when the item is built, so both previews and the final choice start from the state
   * before the popup opened.
   */
  private boolean initiallySelected;
  private boolean lastSelected;
  /**
   * Once this is set, stateChanged stops touching the selection, so a later change event cannot
   * undo the choice.
   */
  private boolean actionFired;

  // chosen selection Mode
  private int mode;

  final SwingPopupSelectionHandler handler;

  public MenuItemSelectionListener(SwingPopupSelectionHandler handler,
                                   Object obj, ILcdGXYLayer layer, int mode) {
    this.handler = handler;
    this.stateToggled = false;
    this.actionFired = false;

    this.object = obj;
    this.layer = layer;
    this.initiallySelected = layer.isSelected(obj);
    this.lastSelected = this.initiallySelected;

    this.mode = mode;
  }

  // applies the selection when the menu item is chosen
  @Override
  public void actionPerformed(ActionEvent e) {
    actionFired = true;
    if (handler.sLogger.isTraceEnabled())
      handler.sLogger.trace("actionPerformed: choosing[" + object + "] on layer[" + layer.getLabel() + "]");

    // Computed from the initial state, not the previewed one, so INVERT flips relative to the
    // state before the popup opened.
    boolean selected = computeSelected(initiallySelected, mode);

      layer.selectObject(object, selected, 0);
  }

  // previews the selection while the menu item changes state
  @Override
  public void stateChanged(ChangeEvent e) {
    // Each change event flips the flag, and it is read as the item being armed or disarmed.
    stateToggled = !stateToggled;
    if (handler.sLogger.isTraceEnabled())
      handler.sLogger.trace("stateChanged: selected[" + stateToggled + "] [" + object + "] on layer[" + layer.getLabel() + "]");

    // Leaving the item restores the initial state.
    boolean selected = stateToggled ? computeSelected(
        initiallySelected, mode) : initiallySelected;

    if (selected != lastSelected && !actionFired) {
        // only change the selection if it differs and the item was not chosen yet
        layer.selectObject(object, selected, 0);
      lastSelected = selected;
    }
  }

  private boolean computeSelected(boolean initiallySelected, int mode) {
    // Uses the same precedence as applySelection: ADD or FIRST_TOUCHED, then REMOVE, then INVERT.
    // With no HOW bit set, the object is selected.
    boolean selected = true;
    if ((mode & SelectControllerModel.SELECT_HOW_ADD) != 0 || (mode & SelectControllerModel.SELECT_HOW_FIRST_TOUCHED) != 0)
      selected = true;
    else if ((mode & SelectControllerModel.SELECT_HOW_REMOVE) != 0)
      selected = false;
    else if ((mode & SelectControllerModel.SELECT_HOW_INVERT) != 0)
      selected = !initiallySelected;
    else
      selected = true;
    return selected;
  }

}
