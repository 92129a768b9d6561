package com.luciad.view.gxy.interaction;

import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Shows a popup menu with the selection candidates, allowing to choose one of them.
 * The choice effects on the selections are determined by the SELECT_HOW_ modes
 * of {@link SelectControllerModel}.
 */
public class SwingPopupSelectionHandler implements SelectionModeProvider {

  /**
   * This logger is shared by all instances. Both trace setters replace this one shared reference.
   */
  static Logger sLogger = LoggerFactory.getLogger(SwingPopupSelectionHandler.class.getName());

  /**
   * @param classTraceOn true to enable tracing for all instances of this class.
   */
  public static void setClassTraceOn(boolean classTraceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, classTraceOn);
  }

  /**
   * @param traceOn true to make this instance trace. False otherwise.
   */
  public void setTraceOn(boolean traceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, traceOn);
  }

  /**
   * @return true if this instance is enabled for tracing. False otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Routes handleMouse formatting through this handler's overridable formatObject.
   */
  private final PopupFormatterAdapter formatterAdapter = new PopupFormatterAdapter(this);

  /**
   * One menu is reused across calls, and showPopup empties it before rebuilding.
   */
  JPopupMenu popupMenu = new JPopupMenu("Choose:");

  // track model change events on stale selected choices
  private List modelListeners = new ArrayList();

  private int popupDeltaX = 20;
  private int popupDeltaY = -20;


  public SwingPopupSelectionHandler() {
    // Hiding the menu unregisters the items' model listeners, so they do not outlive the popup.
    popupMenu.addPopupMenuListener(new PopupDismissListener(this));
  }

  /**
   * Horizontal delta of the popup menu with respect to the mouse click location.
   * <p/>
   * Default value is +20 pixels.
   *
   * @param deltaX horizontal coordinate offset of the popup menu.
   */
  public void setPopupDeltaX(int deltaX) {
    this.popupDeltaX = deltaX;
  }

  /**
   * Horizontal offset of the popup menu with respect to the mouse click location.
   *
   * @return horizontal coordinate offset of the popup menu.
   */
  public int getPopupDeltaX() {
    return popupDeltaX;
  }


  /**
   * Vertical delta of the popup menu with respect to the mouse click location.
   * <p/>
   * Default value is -20 pixels.
   *
   * @param deltaY vertical coordinate offset of the popup menu.
   */
  public void setPopupDeltaY(int deltaY) {
    this.popupDeltaY = deltaY;
  }

  /**
   * Vertical offset of the popup menu with respect to the mouse click location.
   *
   * @return vertical coordinate offset of the popup menu.
   */
  public int getPopupDeltaY() {
    return popupDeltaY;
  }


  /**
   * Returns the region for the modifiers of the given event: 2 for shift together with the
   * shortcut key, 1 for alt, 0 otherwise.
   */
  @Override
  public int regionAt(MouseEvent trigger) {
    // Shift with shortcut is checked first, so it wins over alt. Shift+shortcut+alt gives 2.
    if (trigger.isShiftDown() && ModifierKeys.isPlatformModifierDown(trigger)) {

      return 2;
    }
    else if (trigger.isAltDown()) {
      return 1;
    }
    else {

      return 0;
    }
  }

  /**
   * Shows the selection popup for the given snap set; chosen objects are added to the selection.
   */
  @Override
  public void handleMouse(SnapSet snap, MouseEvent mouse, ILcdGXYView gxyView) {
    // Chosen items are always added, regardless of the event's modifiers.
    showPopup(gxyView, snap, SelectControllerModel.SELECT_HOW_ADD, mouse.getX(), mouse.getY(), formatterAdapter);

  }

  /**
   * Displays a popup menu allowing for selection of a single model element on the GXYView component.
   * <p/>
   * The snap contains the candidate objects per layer.
   */
  void showPopup(ILcdGXYView gxyView, SnapSet snap, int selectHows, int screenX, int screenY, ObjectFormatter formatter) {
    // extract view component:
    if (gxyView instanceof Component) {
      Component comp = (Component) gxyView;

      // build the choice menu:
      clearMenuItems();
      // The previous menu's model listeners were disposed just above, and now its items are
      // removed too.
      popupMenu.removeAll();
      if (sLogger.isTraceEnabled())
        sLogger.trace("Filter selection:");
      // nlayers counts the layers already handled. A separator goes before the first item of every
      // layer after the first.
      int nlayers = 0;
      // Once this flag is set, both loops stop and the remaining hits get no item.
      boolean isOverflow = false;
      // append the hits in the snap:
      for (Enumeration l = snap.layers(); l.hasMoreElements() && !isOverflow;) {
        ILcdGXYLayer layer = (ILcdGXYLayer) l.nextElement();
        if (sLogger.isTraceEnabled())
          sLogger.trace("   [" + layer.getLabel() + "]:");
        int createdForLayer = 0;
        for (Enumeration hit = snap.layerSubset(layer); hit.hasMoreElements() && !isOverflow;) {
          Object obj = hit.nextElement();
          JMenuItem item = new JMenuItem(formatter.formatObject(obj, layer));
          // One listener receives change events for the hover preview and the action event for the
          // final choice.
          MenuItemSelectionListener listener = new MenuItemSelectionListener(this, obj, layer, selectHows);
          item.addChangeListener(listener);
          item.addActionListener(listener);
          if (nlayers > 0 && createdForLayer == 0)
            popupMenu.addSeparator();
          popupMenu.add(item);
          // Each item watches the view's models so it can drop itself when its object changes. The
          // listeners are kept so they can be removed later.
          MenuItemModelListener modelListener = new MenuItemModelListener(this, gxyView, obj, item);
          modelListeners.add(modelListener);
          gxyView.addModelListener(modelListener);
          createdForLayer++;
          // adjust for huge lists ... don't build pop-up more than 90% of the screen height:
          isOverflow = popupMenu.getPreferredSize().getHeight() > Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.9;
        }
        nlayers++;
      }
      // Truncation is marked with a disabled item, which cannot be chosen.
      if (isOverflow) {
        popupMenu.addSeparator();
        JMenuItem goodByMenuItem = new JMenuItem("(Rest omitted)");
        goodByMenuItem.setEnabled(false);
        popupMenu.add(goodByMenuItem);
      }
      // With no hits, no popup is shown.
      if (popupMenu.getComponentCount() > 0) {
        Dimension size = popupMenu.getPreferredSize();
        // Keep the pop-up on the component and visible for the clicked point if possible:
        int x = screenX;
        int y = screenY;
        // ensure the popup is fully visible:
        if (popupDeltaX >= 0) {
          x = x + popupDeltaX;
          if (x + size.width > comp.getSize().width) {
            x -= 2 * popupDeltaX;
            x -= size.width;
          }
        } else {
          // A negative delta puts the right edge |delta| left of the click, flipping right if x <
          // 0. For example: click 50, delta -20, width 150. Then x = -120, and after the flip x =
          // -120 + 40 + 150 = 70, which is 20 right of the click.
          x = x + popupDeltaX - size.width;
          if (x < 0) {
            x -= 2 * popupDeltaX;
            x += size.width;
          }
        }
        if (popupDeltaY >= 0) {
          y = y + popupDeltaY;
          if (y + size.height > comp.getSize().height) {
            y -= 2 * popupDeltaY;
            y -= size.height;
          }
        } else {
          // The default delta of -20 puts the bottom edge 20 above the click. For example: click
          // 30, height 100. Then y = -90, and after the flip y = -90 + 40 + 100 = 50, with the top
          // 20 below the click.
          y = y - size.height + popupDeltaY;
          if (y < 0) {
            y -= 2 * popupDeltaY;
            y += size.height;
          }
        }
        // show the popup asynchronously:
        TLinThreadInvocationUtil.invokeLaterInSwingThread(new PopupShowTask(this, comp, x, y));
      }
      if (sLogger.isTraceEnabled())
        sLogger.trace("Filter selection DONE");
    } else {
      // For views that are not components, only an error is logged and no popup appears.
      sLogger.error("Cannot find Component for PopupMenu");
    }

  }

  /**
   * Removes the model listener observing stale menu choices for each menu item.
   */
  final void clearMenuItems() {
    // Unregisters every item's model listener from its view and forgets them. This runs on each
    // rebuild and on every dismissal.
    for (Iterator iter = modelListeners.iterator(); iter.hasNext();) {
      MenuItemModelListener l = (MenuItemModelListener) iter.next();
      l.dispose();
    }
    modelListeners.clear();
  }

  /**
   * Subclasses may override this to display extra information in the selection pop-up menu.
   *
   * @param object The object to be formatted to a String
   * @param layer  The layer where the object belongs to.
   */
  public String formatObject(Object object, ILcdGXYLayer layer) {
    // This is the default label. A null object throws NullPointerException.
    return object.toString();
  }


}
