/*
 * Fills a JavaFX context menu with the candidate items, grouped by layer into one submenu per
 * layer or separated by separators. For each added item it records the item's current selection in
 * the controller and attaches an action handler and a model listener. It stops adding items once
 * the menu's preferred height passes 90% of the screen height and then appends a "(Rest omitted)"
 * entry. If any entry was added, it positions the menu and shows it on the FX thread through
 * PopupMenuShower.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspFXView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

class PopupMenuBuilder {
  /**
   * Model listeners for the items currently in the menu, kept so clearMenu can detach them from
   * their views before the menu is rebuilt.
   */
  private final List<MenuItemModelListener> menuWindows;
  final SelectionPopupController controller;
  /**
   * Shared with MenuItemModelListener, which removes items from it, and with PopupMenuShower,
   * which shows it.
   */
  ContextMenu contextMenu;

  PopupMenuBuilder(SelectionPopupController aController) {
    controller = aController;
    menuWindows = new ArrayList<MenuItemModelListener>();
    contextMenu = new ContextMenu();
  }

  final void buildMenu(PopupAnchor aAnchor, SelectionMode aSelectionMode, ILspView aSourceView, List<com.luciad.view.lightspeed.layer.LayerPaintKey> aFilteredItems) {
    // Only a TLspFXView supplies the FX node that showAt anchors the menu to; for any other view
    // the call logs and builds nothing.
    if (!(aSourceView instanceof TLspFXView)) {
      SelectionPopupController.LOG.error("Can't show popup menu: view [" + aSourceView.getClass().getName() + "] is not an TLspFXView");
      return;
    }

    // Disposes the previous listeners, empties the menu and clears the controller's recorded
    // states, so nothing from an earlier popup carries over into this one.
    clearMenu();

    if (SelectionPopupController.LOG.isTraceEnabled()) {
      SelectionPopupController.LOG.trace("Filter selection:");
    }
    Map<ILspLayer, List<com.luciad.view.lightspeed.layer.LayerPaintKey>> groupedItems = controller.groupByLayer(aFilteredItems);
    // Ensures separators go only between layer groups, never before the first one.
    boolean firstIteration = true;
    // Set once the preferred height passes 0.9 times the screen height, for example 972 pixels on
    // a 1080-pixel screen. After that, this group's loop and every later group's loop add no more
    // items.
    boolean reachedHalfMenuLength = false;
    for (Map.Entry<ILspLayer, List<com.luciad.view.lightspeed.layer.LayerPaintKey>> entry : groupedItems.entrySet()) {
      if (!controller.useSubmenus) {
        if (firstIteration) {
          firstIteration = false;
        } else {
          SeparatorMenuItem separatorMenuItem = new SeparatorMenuItem();
          contextMenu.getItems().add(separatorMenuItem);
        }
      }
      ILspLayer layer = entry.getKey();
      List<com.luciad.view.lightspeed.layer.LayerPaintKey> paintKeys = entry.getValue();
      if (SelectionPopupController.LOG.isTraceEnabled()) {
        SelectionPopupController.LOG.trace("   [" + layer.getLabel() + "]:");
      }

      Object menu;
      if (controller.useSubmenus) {
        menu = new Menu(entry.getKey().getLabel());
      } else {
        menu = contextMenu;
      }

      Iterator<com.luciad.view.lightspeed.layer.LayerPaintKey> itemIter = paintKeys.iterator();
      while (itemIter.hasNext() && !reachedHalfMenuLength) {
        if (controller.useSubmenus) {
          addMenuItem(aAnchor, aSelectionMode, itemIter.next(), (Menu) menu);
        } else {
          addContextMenuItem(aAnchor, aSelectionMode, itemIter.next(), (ContextMenu) menu);
        }
        // Applying CSS first makes the prefHeight computed next reflect the styling of the item
        // just added.
        contextMenu.getScene().getRoot().applyCss();
        reachedHalfMenuLength = contextMenu.prefHeight(-1) > 0.9 * Toolkit.getDefaultToolkit().getScreenSize().getHeight();
      }

      if (controller.useSubmenus) {
        // In submenu mode the layer's submenu joins the context menu only after its items have
        // been added.
        contextMenu.getItems().add((MenuItem) menu);
      }
    }

    if (reachedHalfMenuLength) {
      addRestOmittedItem();
    }
    // An empty item list leaves the menu empty, so nothing is shown.
    if (contextMenu.getItems().size() > 0) {
      showAt(aAnchor.getLocation(), (TLspFXView) aSourceView);
    }
    if (SelectionPopupController.LOG.isTraceEnabled()) {
      SelectionPopupController.LOG.trace("Filter selection DONE");
    }
  }

  private void addRestOmittedItem() {
    SeparatorMenuItem separatorMenuItem = new SeparatorMenuItem();
    contextMenu.getItems().add(separatorMenuItem);

    MenuItem menuItem = new MenuItem("(Rest omitted)");
    contextMenu.getItems().add(menuItem);
  }


  private void clearMenu() {
    for (MenuItemModelListener model : menuWindows) {
      model.dispose();
    }
    menuWindows.clear();
    contextMenu.getItems().clear();
    // With the map cleared, isPreviouslySelected returns false for any item that is not recorded
    // again below.
    controller.selectionStates.clear();
  }

  /**
   * Records whether the object is selected before the menu shows it. The same handler listens for
   * both actions and text changes. This method matches addContextMenuItem except for the container
   * it adds to.
   */
  private void addMenuItem(PopupAnchor aAnchor, SelectionMode aSelectionMode, com.luciad.view.lightspeed.layer.LayerPaintKey aItem, Menu aPopup) {
    boolean selected = aItem.getPaintLayer().isSelected(aItem.getObject());
    controller.selectionStates.put(aItem, selected);
    MenuItem menuItem = new MenuItem(controller.labelFormatter.format(aItem));
    MenuItemActionHandler actionHandler = new MenuItemActionHandler(this, aAnchor, aSelectionMode, aItem);
    menuItem.addEventHandler(ActionEvent.ACTION, actionHandler);
    menuItem.textProperty().addListener(actionHandler);
    MenuItemModelListener modelListener = new MenuItemModelListener(this, aItem.getView(), aItem.getObject(), menuItem);
    menuWindows.add(modelListener);
    aItem.getView().addLayerModelListener(modelListener);
    aPopup.getItems().add(menuItem);
  }

  private void addContextMenuItem(PopupAnchor aAnchor, SelectionMode aSelectionMode, com.luciad.view.lightspeed.layer.LayerPaintKey aItem, ContextMenu aContextMenu) {
    boolean selected = aItem.getPaintLayer().isSelected(aItem.getObject());
    controller.selectionStates.put(aItem, selected);
    MenuItem menuItem = new MenuItem(controller.labelFormatter.format(aItem));
    MenuItemActionHandler actionHandler = new MenuItemActionHandler(this, aAnchor, aSelectionMode, aItem);
    menuItem.addEventHandler(ActionEvent.ACTION, actionHandler);
    menuItem.textProperty().addListener(actionHandler);
    MenuItemModelListener modelListener = new MenuItemModelListener(this, aItem.getView(), aItem.getObject(), menuItem);
    menuWindows.add(modelListener);
    aItem.getView().addLayerModelListener(modelListener);
    aContextMenu.getItems().add(menuItem);
  }

  /**
   * Converts the canvas bounds to screen coordinates and adds their origin to the view-relative
   * location from computePopupLocation. With zero deltas, a click at x 700 with a menu 200 wide in
   * an 800-wide view exceeds the width, so the menu moves to x 500.
   */
  private void showAt(Point aPoint, TLspFXView aFXView) {
    Node canvas = aFXView.getFXNode();
    Bounds canvasScreenPos = canvas.localToScreen(canvas.getBoundsInLocal());
    int screenCanvasOriginX = (int) canvasScreenPos.getMinX();
    int screenCanvasOriginY = (int) canvasScreenPos.getMinY();

    ILcd2DEditablePoint location = controller.computePopupLocation(contextMenu.getWidth(), contextMenu.getHeight(), aFXView.getWidth(), aFXView.getHeight(), new TLcdXYPoint(aPoint.x, aPoint.y));
    int screenPopupX = (int) location.getX() + screenCanvasOriginX;
    int screenPopupY = (int) location.getY() + screenCanvasOriginY;
    // Showing is posted to the JavaFX application thread.
    Platform.runLater(new PopupMenuShower(this, aFXView, screenPopupX, screenPopupY));
  }
}
