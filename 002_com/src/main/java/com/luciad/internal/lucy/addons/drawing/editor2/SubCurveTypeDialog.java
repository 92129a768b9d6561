package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ActionBarMediatorBuilder;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.JDialog;

/**
 * Undecorated dialog that shows the actions of a named action bar over the map.
 */
public class SubCurveTypeDialog extends JDialog {

  /**
   * Creates a new SubCurveTypeDialog.
   * @param aLucyApplication The currently running application
   * @param aLayer The map over which the dialog is shown.
   * @param aActionBarName The name of the action bar whose actions are shown.
   */
  public SubCurveTypeDialog(ILcyLucyEnv aLucyApplication, ILcyMapComponent aLayer, String aActionBarName) {
    // The dialog is owned by the frame that contains the map view and is non-modal, so the map
    // stays usable while it is shown.
    super(TLcdAWTUtil.findParentFrame((Component) aLayer.getMainGXYView()),
          Language.getString("Sub-curve type"), false);

    fLayer = aLayer;

    setLayout(new BorderLayout());
    // Create the action bar that receives the actions of the named action bar.
    fActionBar = new ToolBarHost(aLucyApplication.getHelpManager());

    // Shows the actions of the named action bar, resolved for this map, in fActionBar.
    ActionBarMediatorBuilder.newInstance(aLucyApplication.getUserInterfaceManager().getActionBarManager())
                            .sourceActionBarByName(aActionBarName, fLayer)
                            .targetActionBar(fActionBar)
                            .enableSyncTargetItems()
                            .mediate2();

    getContentPane().add(fActionBar.getComponent(), BorderLayout.CENTER);

    // Close requests from the window system are ignored. The dialog is hidden only through
    // setVisible or dispose.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    setUndecorated(true);
    setResizable(false);
    setFocusable(false);

    updateLocation();
    pack();
  }

  private void updateLocation() {
    Component mapComponent = (Component) fLayer.getMainGXYView();
    Container drawingContainer = getParent();

    // Component.getLocationOnScreen throws IllegalComponentStateException for components that are
    // not showing, so the position is kept until both are showing.
    if (!mapComponent.isShowing() || !drawingContainer.isShowing()) {
      // Screen locations can only be computed for components that are showing
      return;
    }

    int xOffset = 10;
    int yOffset = 10;

    // Offset the dialog from the map's top-left corner on screen.
    Point drawingScreenLoc = mapComponent.getLocationOnScreen();
    int screenX = xOffset + drawingScreenLoc.x;
    int screenY = yOffset + drawingScreenLoc.y;

    // Correct for the difference between the parent's location and its location on screen.
    Point drawingParentScreenLoc = drawingContainer.getLocation();
    Point parentScreenLoc = getParent().getLocationOnScreen();

    // drawingContainer is the parent itself, so this correction is 0 for a top-level parent, whose
    // location is already in screen coordinates. Example: a map at screen (100, 200) puts the
    // dialog at (110, 210).
    screenX += drawingParentScreenLoc.x - parentScreenLoc.x;
    screenY += drawingParentScreenLoc.y - parentScreenLoc.y;

    setLocation(screenX, screenY);
  }

  @Override
  public void setVisible(boolean visible) {
    // The position is recomputed on every show because the map may have moved since construction.
    if (visible) {
      updateLocation();
      pack();
    }
    super.setVisible(visible);
  }

  @Override
  public void dispose() {
    // After dispose, getActionBar returns null.
    super.dispose();
    fActionBar = null;
    fLayer = null;
  }

  public ILcyActionBar getActionBar() {
    return fActionBar;
  }

  private ILcyActionBar fActionBar;
  private ILcyMapComponent fLayer;
}
