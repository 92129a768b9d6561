/*
 * Recenters a GXY view on a left click. The clicked view point is converted to world coordinates
 * and made the world origin, and that origin is then mapped to the view center. The interaction
 * delegate receives the start, end, repaint and paint calls alongside the base controller. It is
 * started before and terminated after the base controller's own handling, so it spans this
 * controller's whole interaction.
 */
package com.luciad.internal.lucy.map.controller;

import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYController;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Controller that recenters the map on the point that is clicked with the left mouse button. While
 * it is active, the navigation controller of the map component stays available.
 */
public class RecenterController extends ALcdGXYController implements MouseListener {

  private final MapComponentInteractionDelegate interactionDelegate;

  public RecenterController(ILcyMapComponent aMapComponent) {
    interactionDelegate = new MapComponentInteractionDelegate(aMapComponent);
    setName(TLcyLang.getString("Recenter"));
    setShortDescription(TLcyLang.getString("Click on the map to center it on that point"));
    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    interactionDelegate.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    interactionDelegate.terminateInteraction(aGXYView);
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    interactionDelegate.viewRepaint(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    interactionDelegate.paint(aGraphics);
  }

  /**
   * Moves the world point under the click to the center of the view.
   */
  @Override
  public void mouseClicked(MouseEvent aEvent) {
    ILcdGXYView view = getGXYView();
    if (view == null || !SwingUtilities.isLeftMouseButton(aEvent)) {
      return;
    }
    TLcdXYPoint world_point = new TLcdXYPoint();
    // Writes the world location under the clicked view point into world_point.
    view.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(aEvent.getPoint(), world_point);
    // The world origin is shown at the view origin. Setting the view origin to the center, for
    // example (400,300) in an 800x600 view, therefore puts the clicked location in the middle.
    // Only the last call passes true.
    view.setWorldOrigin(world_point, false);
    view.setViewOrigin(new Point(view.getWidth() / 2, view.getHeight() / 2), true);
  }

  @Override
  public void mousePressed(MouseEvent aEvent) {
    // only the click recenters
  }

  @Override
  public void mouseReleased(MouseEvent aEvent) {
    // only the click recenters
  }

  @Override
  public void mouseEntered(MouseEvent aEvent) {
    // only the click recenters
  }

  @Override
  public void mouseExited(MouseEvent aEvent) {
    // only the click recenters
  }
}
