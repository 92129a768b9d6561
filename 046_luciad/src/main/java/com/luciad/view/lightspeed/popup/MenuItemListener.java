/*
 * Connects one popup menu item to selection changes in the view. While the item is highlighted
 * along the menu path, it previews the choice through applySelection; clicking the item commits it
 * through restoreSelection. It watches the shared MenuSelectionManager only between two
 * displayability changes of the item. After a click, further highlight changes are ignored.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.view.lightspeed.layer.LayerPaintKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MenuItemListener implements ActionListener, HierarchyListener {

  private final LayerPaintKey layerItem;
  private final PopupAnchor context;
  private final SelectionMode resolved;
  private final JMenuItem menuItem;
  /**
   * Non-null exactly while registered with the default MenuSelectionManager.
   */
  private ChangeListener selectionListener;
  /**
   * Set once and never reset, so every highlight change after a click is ignored.
   */
  private boolean actionFired;
  final ChoicePopup owner;

  public MenuItemListener(ChoicePopup aOwner, PopupAnchor aContext, SelectionMode aResolved, LayerPaintKey aItem, JMenuItem aMenuItem) {
    owner = aOwner;
    selectionListener = null;
    actionFired = false;
    context = aContext;
    resolved = aResolved;
    layerItem = aItem;
    menuItem = aMenuItem;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Set before restoreSelection, so any selection-path notification arriving during or after
    // that call skips applySelection.
    actionFired = true;
    if (SelectionPopupController.LOG.isTraceEnabled()) {
      SelectionPopupController.LOG.trace("actionPerformed: choosing[" +
                              layerItem.getObject() + "] on layer[" +
                              layerItem.getPaintLayer().getLabel() +
                              "]");
    }
    owner.controller.restoreSelection(context, resolved, layerItem);
  }

  @Override
  public void hierarchyChanged(HierarchyEvent event) {
    // Hierarchy events from ancestors are ignored; only changes to this item itself count.
    if (event.getChanged() == menuItem) {
      if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
        // Each displayability change toggles registration: the first adds the listener and the
        // next removes it.
        if (selectionListener == null) {
          @SuppressWarnings({"Convert2Lambda", "Anonymous2MethodRef"})
          ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
              // The default manager is shared by all menus, so this fires for any menu selection
              // change. An empty path, such as when the menu closes, triggers no call.
              MenuElement[] elements = MenuSelectionManager.defaultManager().getSelectedPath();
              if (elements.length > 0) {
                // True only when this item is the deepest element of the path; moving to a sibling
                // item or to a submenu gives false.
                boolean selected = (elements[elements.length - 1].getComponent() == menuItem);
                onSelectionChanged(selected);
              }
            }
          };
          selectionListener = listener;
          MenuSelectionManager.defaultManager().addChangeListener(selectionListener);
        } else {
          MenuSelectionManager.defaultManager().removeChangeListener(selectionListener);
          selectionListener = null;
        }
      }
    }
  }

  private void onSelectionChanged(boolean aSelected) {
    if (SelectionPopupController.LOG.isTraceEnabled()) {
      SelectionPopupController.LOG.trace("stateChanged: selected[" +
                              aSelected + "] [" +
                              layerItem.getObject() + "] on layer[" +
                              layerItem.getPaintLayer().getLabel() + "]",
                              this);
    }
    if (!actionFired) {
      owner.controller.applySelection(context, resolved, layerItem, aSelected);
    }
  }
}
