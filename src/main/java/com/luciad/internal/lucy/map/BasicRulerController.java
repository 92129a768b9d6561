/*
 * Adds the map component's interaction delegate to the advanced ruler controller and calls the
 * delegate around each step of the ruler's lifecycle and painting.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.map.TLcdAdvancedMapRulerController;

import java.awt.Graphics;

/**
 * The ruler controller of a map component when no terrain ruler is available: the advanced map
 * ruler, with the navigation controller of the map component available while it is active.
 */
public class BasicRulerController extends TLcdAdvancedMapRulerController {

  private final MapComponentInteractionDelegate interactionDelegate;

  public BasicRulerController(ILcyMapComponent aMapComponent) {
    interactionDelegate = new MapComponentInteractionDelegate(aMapComponent);
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // The delegate starts before the ruler and stops after it, so the delegate spans the whole
    // ruler interaction.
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
    // The delegate repaints and paints after the ruler does, so anything the delegate paints lies
    // on top of the ruler.
    super.viewRepaint(aGXYView);
    interactionDelegate.viewRepaint(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    interactionDelegate.paint(aGraphics);
  }
}
