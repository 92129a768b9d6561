/*
 * Shows a popup menu over a view's component, at the event's location when it carries one and
 * otherwise at the component's centre. For a Lightspeed view the menu goes on its host component,
 * and the point is divided by a zoom derived from the view, overlay and pixel scale.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.BaseAction;
import com.luciad.gui.LocatedActionEvent;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.MenuView;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LightspeedView;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

/**
 * Action to show a popup menu on the view.
 */
public class PopupMenuAction2 extends BaseAction implements ILcdAction {

  private static Logger sLogger = LoggerFactory.getLogger(PopupMenuAction2.class.getName());

  private MenuView popupMenu;
  private ILcdView view;

  public PopupMenuAction2(MenuView aPopupMenu, ILcdView aView) {
    super(Language.getString("Popup Action Choice"));
    popupMenu = aPopupMenu;
    view = aView;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // A missing view is logged as an error, while a missing menu is skipped silently.
    if (view == null) {
      sLogger.error("actionPerformed: no ILcdView set");
      return;
    }

    if (popupMenu == null) {
      return;
    }

    Component lEventTarget = getViewComponent(view);
    if (lEventTarget != null) {
      int lX;
      int lY;

      if (aEvent instanceof LocatedActionEvent) {
        lX = ((LocatedActionEvent) aEvent).getLocation().x;
        lY = ((LocatedActionEvent) aEvent).getLocation().y;
      } else {
        // For example, an 800 by 600 component yields the point (400, 300).
        lX = lEventTarget.getWidth() / 2;
        lY = lEventTarget.getHeight() / 2;
      }

      // Scale the location from view coordinates to the overlay component's coordinates
      double zoom = 1;
      if (view instanceof LightspeedView) {
        LightspeedView lLs_view = (LightspeedView) view;
        Container lOverlayComp = lLs_view.getOverlayComponent();
        // A zero-sized overlay keeps the zoom at 1 and avoids dividing by zero. With view width
        // 2000, overlay width 1000 and pixel scale 1, the zoom is 2, so (400, 300) becomes (200,
        // 150).
        if (lOverlayComp.getWidth() > 0 && lOverlayComp.getHeight() > 0) {
          zoom = ((LightspeedView) view).getWidth() / (double) lOverlayComp.getWidth() / ((LightspeedView) view).getPixelScale();
        }
      }
      popupMenu.show(lEventTarget, (int) (lX / zoom), (int) (lY / zoom));
    }
  }

  /**
   * Null for a view that is neither Lightspeed nor an AWT component, in which case no menu is
   * shown.
   */
  private Component getViewComponent(ILcdView aMapView) {
    if (aMapView instanceof LightspeedView) {
      return ((LightspeedView) aMapView).getHostComponent();
    } else if (aMapView instanceof Component) {
      return (Component) aMapView;
    }
    return null;
  }
}
