/*
 * Interaction tool for GRIB data on a Lucy map. It pairs the inherited GRIB controller with a map
 * interaction helper that receives the same start, terminate, repaint and paint calls. Every mouse
 * event in which the middle button counts as pressed is dropped before it reaches the superclass.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class GribInteractionTool extends com.luciad.format.grib.a.d {

  GribInteractionTool(TLcyGRIBDecoderAddOn aAddOn, com.luciad.lucy.map.ILcyMapComponent aMap) {
    addOn = aAddOn;
    map = aMap;
    interactionHelper = new com.luciad.internal.lucy.map.bg(map);
  }

  @Override
  public void startInteraction(com.luciad.view.gxy.ILcdGXYView aGXYView) {
    // The helper starts before the superclass, while terminateInteraction stops them in the
    // reverse order, so the helper's active period encloses the superclass's.
    interactionHelper.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(com.luciad.view.gxy.ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    interactionHelper.terminateInteraction(aGXYView);
  }

  @Override
  public void viewRepaint(com.luciad.view.gxy.ILcdGXYView aGXYView) {
    // The helper is notified after the superclass, so it sees the view state the superclass has
    // already handled.
    super.viewRepaint(aGXYView);
    interactionHelper.viewRepaint(aGXYView);
  }

  @Override
  public void paint(Graphics aGC) {
    // The superclass paints first and the helper second, so the helper's drawing lands on top.
    super.paint(aGC);
    interactionHelper.paint(aGC);
  }

  @Override
  public void mouseClicked(MouseEvent aMouseEvent) {
    // SwingUtilities.isMiddleMouseButton tests the event modifiers, so clicks, drags and even
    // moves or enter and exit events with the middle button held are all ignored here.
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseClicked(aMouseEvent);
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseDragged(aMouseEvent);
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseEntered(aMouseEvent);
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseExited(aMouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseMoved(aMouseEvent);
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mousePressed(aMouseEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseReleased(aMouseEvent);
  }

  
  private com.luciad.internal.lucy.map.bg interactionHelper;

final com.luciad.lucy.map.ILcyMapComponent map;
final TLcyGRIBDecoderAddOn addOn;
}
