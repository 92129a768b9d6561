package com.luciad.internal.lucy.addons.tea;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * <code>MouseListener</code> for list of shape view controllers
 * <p/>
 * Displays a context menu for a shape view controller and performs
 * the menu action. Double clicking a shape will result in
 * fitting the map on the shape.
 */
class ListPopupHandler extends MouseAdapter {

  private JPopupMenu popupMenu = new JPopupMenu();

  private Action fitAction;
  private JList list;

  public ListPopupHandler(ViewPropertyList aList) {
    list = aList;

    fitAction = new FitMapAction(aList);
    // Fit map is created first and kept, so a double click can run it directly.
    addAction(fitAction, aList);
    addAction(new CenterMapAction(aList), aList);
  }

  private void addAction(Action aAction, JList aList) {
    popupMenu.add(new JMenuItem(aAction));
    KeyStroke stroke = (KeyStroke) aAction.getValue(Action.ACCELERATOR_KEY);
    if (stroke != null) {
      // Only actions with an accelerator get a key binding, active while the list has focus. The
      // action name is the action map key, so two actions with the same name overwrite each other.
      InputMap inputMap = aList.getInputMap(JComponent.WHEN_FOCUSED);
      Object actionName = aAction.getValue(Action.NAME);
      inputMap.put(stroke, actionName);
      aList.getActionMap().put(actionName, aAction);
    }
  }

  /**
   * Check for a popup trigger and show the popup menu
   */
  @Override
  public void mousePressed(MouseEvent aEvent) {
    // The popup trigger is checked on both press and release, because platforms differ in which
    // event carries it.
    showPopupIfTriggered(aEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aEvent) {
    showPopupIfTriggered(aEvent);
  }

  /**
   * Always show the popupmenu on an popuptrigger
   */
  private void showPopupIfTriggered(MouseEvent aEvent) {
    // Handle open popup
    if (aEvent.isPopupTrigger()) {
      int index = list.locationToIndex(aEvent.getPoint());
      // A clicked row that is not selected is added to the existing selection instead of replacing
      // it.
      if (!list.isSelectedIndex(index)) {
        list.getSelectionModel().addSelectionInterval(index, index);
      }
      popupMenu.show(aEvent.getComponent(), aEvent.getX(), aEvent.getY());
    }
  }

  /**
   *  Double left click --> fit map on shape
   * */
  @Override
  public void mouseClicked(MouseEvent aEvent) {
    // Only a left double click on an enabled fit action triggers it. The list is passed as the
    // event source.
    if (aEvent.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(aEvent) && fitAction.isEnabled()) {
      fitAction.actionPerformed(new ActionEvent(aEvent.getSource(), ActionEvent.ACTION_PERFORMED, ""));
    }
  }
}
