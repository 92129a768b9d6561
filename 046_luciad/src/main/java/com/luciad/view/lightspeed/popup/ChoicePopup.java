/*
 * Builds and shows a popup menu that lets the user pick one object among several candidates.
 * showPopup first clears the previous menu. It then asks the controller to group the candidates by
 * layer and adds one item per object, either in one submenu per layer or flat with separators
 * between layers, and stops once the menu passes 90% of the screen height. Each item records the
 * object's current selection state in controller.selectionStates and gets a MenuItemRefresher,
 * which clearEntries disposes on the next call. The menu is shown later on the event thread
 * through PopupShowTask, at a position the controller computes.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ChoicePopup {

  final SelectionPopupController controller;
  /**
   * Refreshers registered on the items' views for the current menu, kept so clearEntries can
   * unregister them before the menu is rebuilt.
   */
  private final List<MenuItemRefresher> modelListeners;
  /**
   * Reused across calls; MenuItemRefresher and PopupShowTask reach it through their owner
   * reference.
   */
  JPopupMenu popupMenu;

  @SuppressWarnings({"Convert2Lambda", "Anonymous2MethodRef"})
  ChoicePopup(SelectionPopupController aController) {
    controller = aController;
    modelListeners = new ArrayList<MenuItemRefresher>();
    popupMenu = new JPopupMenu("Choose:");
  }

  @SuppressWarnings("unchecked")
  final void showPopup(PopupAnchor aContext, SelectionMode aResolved, ILspView aView, List<LayerPaintKey> aObjects) {
    // A JPopupMenu needs an AWT component to attach to, so other views only log an error and show
    // nothing.
    if (!(aView instanceof ComponentView)) {
      SelectionPopupController.LOG.error("Can't show popup menu: view ["+
                                         aView.getClass().getName()+
                                         "] is not an ILspAWTView");
      return;
    }

    ComponentView componentView = (ComponentView) aView;
    Component vComp = componentView.getComponent();
    // Without this, refreshers from the previous menu would stay registered and the new items
    // would be appended to the old ones.
    clearEntries();

    if (SelectionPopupController.LOG.isTraceEnabled()) {
      SelectionPopupController.LOG.trace("Filter selection:");
    }

    Map<ILspLayer, List<LayerPaintKey>> grouped = controller.groupByLayer(aObjects);

    boolean omit = false;
    // In flat mode separators go only between groups, so three layers give two separators.
    boolean filterSeparator = true;
    for (Map.Entry<ILspLayer, List<LayerPaintKey>> entry : grouped.entrySet()) {
      if (!controller.useSubmenus) {
        if (filterSeparator) {
          filterSeparator = false;
        } else {
          popupMenu.addSeparator();
        }
      }

      ILspLayer layer = entry.getKey();
      List<LayerPaintKey> layerObjects = entry.getValue();
      if (SelectionPopupController.LOG.isTraceEnabled()) {
        SelectionPopupController.LOG.trace("   ["+ layer.getLabel() +"]:");
      }
      JComponent sub;
      if (controller.useSubmenus) {
        JMenu tmp = new JMenu(layer.getLabel());
        sub = tmp;
      } else {
        sub = popupMenu;
      }
      // Stop adding items once the menu grows beyond 90% of the screen height
      for (Iterator<LayerPaintKey> objectIter = layerObjects.iterator();
           objectIter.hasNext() && !omit;) {
        LayerPaintKey item = objectIter.next();
        addItem(aContext, aResolved, item, sub);
        // The check runs after each addition, so the item that crosses the limit stays in; with a
        // 1000 px screen the item that makes the height 910 is kept and the loop stops. In submenu
        // mode a layer's JMenu joins popupMenu only after its loop, so the measured height counts
        // earlier layer entries, not the items of the current submenu.
        Dimension size = popupMenu.getPreferredSize();
        omit = (size.getHeight() > (0.9 * Toolkit.getDefaultToolkit().getScreenSize().getHeight()));
      }
      if (controller.useSubmenus) {
        popupMenu.add((JMenuItem) sub);
      }
    }

    // Once omit is set, later layers get no items, but the outer loop still runs for them.
    if (omit) {
      addOmittedNotice();
    }

    // With no candidates the grouped map is empty, nothing is added and no popup appears.
    if (popupMenu.getComponentCount() > 0) {
      showAt(aContext.getLocation(), vComp);
    }
    if (SelectionPopupController.LOG.isTraceEnabled()) {
      SelectionPopupController.LOG.trace("Filter selection DONE");
    }
  }

  private void addOmittedNotice() {
    popupMenu.addSeparator();
    JMenuItem rOmitted = new JMenuItem("(Rest omitted)");
    // Disabled so the notice cannot be chosen.
    rOmitted.setEnabled(false);
    popupMenu.add(rOmitted);
  }

  private void clearEntries() {
    for (MenuItemRefresher listener : modelListeners) {
      listener.dispose();
    }
    modelListeners.clear();
    popupMenu.removeAll();
    // addItem refills these states as the new items are built.
    controller.selectionStates.clear();
  }

  @SuppressWarnings({"Convert2Lambda", "Anonymous2MethodRef"})
  private void addItem(final PopupAnchor aContext, final SelectionMode aResolved,
                       final LayerPaintKey aItem, final Object aParent) {
    // The state is read once, at build time.
    boolean selected = aItem.getPaintLayer().isSelected(aItem.getObject());
    controller.selectionStates.put(aItem, selected);
    final JMenuItem menuItem = new JMenuItem(controller.labelFormatter.format(aItem));

    // One listener handles both hierarchy and action events, because it needs the action flag when
    // handling selection changes.
    final MenuItemListener listener = new MenuItemListener(this, aContext, 
                                                           aResolved, aItem, menuItem);
    menuItem.addHierarchyListener(listener);
    menuItem.addActionListener(listener);
    MenuItemRefresher modelListener = new MenuItemRefresher(this, aItem.getView(),
                                                            aItem.getObject(), menuItem);
    modelListeners.add(modelListener);
    aItem.getView().addLayerModelListener(modelListener);

    // Any other parent type leaves the item unattached.
    if (aParent instanceof JMenu) {
      ((JMenu) aParent).add(menuItem);
    } else if (aParent instanceof JPopupMenu) {
      ((JPopupMenu) aParent).add(menuItem);
    }
  }

  private void showAt(Point aPoint, Component aComponent){
    Dimension size = popupMenu.getPreferredSize();
    // The position is derived from the popup's preferred size, the component's size and the anchor
    // point; casting to int then truncates it toward zero.
    ILcd2DEditablePoint result = controller.computePopupLocation(size.width, size.getHeight(),
                                                     aComponent.getWidth(), aComponent.getHeight(),
                                                     new TLcdXYPoint(aPoint.x, aPoint.y));
    final int popupx = (int) result.getX();
    final int popupy = (int) result.getY();

    SwingUtilities.invokeLater(new PopupShowTask(this, aComponent, popupx, popupy));
  }
}
