/*
 * Shows a Lucy popup menu over a view's AWT component, at the location carried by the triggering
 * event. For a Lightspeed AWT view the host component is used, and the location is divided by the
 * ratio of the view width to the overlay component width. A view that is itself a Component is
 * used directly. Nothing is shown when the view, the popup menu or the component is missing.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdActionAtLocationEvent;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspAWTView;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

public class ShowPopupMenuAction extends ALcdAction implements ILcdAction {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShowPopupMenuAction.class.getName());

  private ILcyPopupMenu popupMenu;
  private ILcdView view;

  public ShowPopupMenuAction(ILcyPopupMenu aPopupMenu, ILcdView aView) {
    super(TLcyLang.getString("Popup Action Choice"));
    popupMenu = aPopupMenu;
    view = aView;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // A missing view is logged as an error, while a missing popup menu returns silently.
    if (view == null) {
      sLogger.error("actionPerformed: no ILcdView set");
      return;
    }

    if (popupMenu == null) {
      return;
    }

    Component component = getViewComponent(view);
    if (component != null) {
      int x;
      int y;
      if (aEvent instanceof TLcdActionAtLocationEvent) {
        x = ((TLcdActionAtLocationEvent) aEvent).getLocation().x;
        y = ((TLcdActionAtLocationEvent) aEvent).getLocation().y;
      } else {
        // Events without a location put the menu at the component's centre, for example (400, 300)
        // for an 800x600 component, before scaling.
        x = component.getWidth() / 2;
        y = component.getHeight() / 2;
      }
      // Example: a view 2000 wide whose overlay is 1000 wide gives scale 2, so an event at (800,
      // 600) shows the menu at (400, 300). An overlay with zero width or height keeps the scale at
      // 1, which avoids dividing by zero.
      double resolutionScale = 1;
      if (view instanceof ILspAWTView) {
        Container overlayComponent = ((ILspAWTView) view).getOverlayComponent();
        if (overlayComponent.getWidth() > 0 && overlayComponent.getHeight() > 0) {
          resolutionScale = ((double) ((ILspAWTView) view).getWidth()) / overlayComponent.getWidth();
        }
      }
      x = (int) (x / resolutionScale);
      y = (int) (y / resolutionScale);
      popupMenu.show(component, x, y);
    }
  }

  /**
   * Returns null for a view that is neither a Lightspeed AWT view nor a Component, in which case
   * actionPerformed shows nothing.
   */
  private Component getViewComponent(ILcdView aView) {
    if (aView instanceof ILspAWTView) {
      return ((ILspAWTView) aView).getHostComponent();
    }
    if (aView instanceof Component) {
      return (Component) aView;
    }
    return null;
  }
}
