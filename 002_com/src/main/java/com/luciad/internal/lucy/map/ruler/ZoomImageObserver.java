/*
 * Image observer for the drag-zoom preview that asks the interaction's current view to repaint on
 * each image update.
 */
package com.luciad.internal.lucy.map.ruler;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Implementation class: image observer for image zooming.
 */
class ZoomImageObserver implements ImageObserver {

  final DragZoomInteraction interaction;

  /**
   * Instantiates a new ZoomImageObserver instance.
   */
  ZoomImageObserver(DragZoomInteraction aOuter){
    interaction = aOuter;
  }

  @Override
  public boolean imageUpdate(Image aImg, int aInfoflags,
                         int aX, int aY,
                         int aWidth, int aHeight) {
    ILcdGXYView view = interaction.getGXYView();
    // No repaint is requested when the interaction has no view.
    if (view != null) {
        view.repaint();
    }
    return (aInfoflags & ALLBITS) != 0;
  }
}
