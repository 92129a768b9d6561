/*
 * Shows a toolbar in a small undecorated, non-modal, non-focusable window over a map. The toolbar
 * mirrors the action bar identified by the given ID for that map component, and a bidirectional
 * mediator keeps the two in sync. The window is placed near the top-left corner of the map view
 * each time it is shown, and dispose drops its references to the toolbar and map component.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class SubCurveTypeDialog extends JDialog {

  private ILcyActionBar actionBar;
  private ILcyMapComponent mapComponent;

  public SubCurveTypeDialog(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent, String aActionBarId) {
    super(
        TLcdAWTUtil.findParentFrame((Component) aMapComponent.getMainGXYView()),
        TLcyLang.getString("Sub-curve type"),
        false
    );

    mapComponent = aMapComponent;

    setLayout(new BorderLayout());

    actionBar = new TLcyToolBar(aLucyEnv.getHelpManager());
    TLcyActionBarMediatorBuilder.newInstance(aLucyEnv.getUserInterfaceManager().getActionBarManager())
        .sourceActionBar(aActionBarId, mapComponent)
        .targetActionBar(actionBar)
        .bidirectional()
        .mediate();
    getContentPane().add(actionBar.getComponent(), BorderLayout.CENTER);

    // Window close requests are ignored; the dialog is hidden through setVisible(false) or
    // dispose.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setUndecorated(true);
    setResizable(false);
    setFocusable(false);

    updateLocation();
    pack();
  }

  private void updateLocation() {
    Component gxyViewComponent = (Component) mapComponent.getMainGXYView();

    Container parent = getParent();

    // getLocationOnScreen throws IllegalComponentStateException for components that are not
    // showing. Positioning is therefore skipped until both the map view and the parent are on
    // screen, and setVisible retries it each time the dialog is shown.
    if (!(gxyViewComponent.isShowing() && parent.isShowing())) {
      return;
    }

    // A 10-pixel offset from the map's top-left corner, corrected by the difference between the
    // parent's location and its screen location. For example, a map at screen (200, 150) and a
    // parent at (100, 50) by both measures gives (210, 160).
    int x = 10;
    int y = 10;

    Point mapScreenLocation = gxyViewComponent.getLocationOnScreen();
    x += mapScreenLocation.x;
    y += mapScreenLocation.y;

    Point parentLocation = parent.getLocation();
    Point parentScreenLocation = getParent().getLocationOnScreen();
    x += (parentLocation.x - parentScreenLocation.x);
    y += (parentLocation.y - parentScreenLocation.y);

    setLocation(x, y);
  }

  @Override
  public void setVisible(boolean aVisible) {
    if (aVisible) {
      updateLocation();
      pack();
    }

    super.setVisible(aVisible);
  }

  @Override
  public void dispose() {
    // References are cleared only after the window is disposed; getActionBar returns null from
    // then on.
    super.dispose();

    actionBar = null;
    mapComponent = null;
  }

  public ILcyActionBar getActionBar() {
    return actionBar;
  }

}
