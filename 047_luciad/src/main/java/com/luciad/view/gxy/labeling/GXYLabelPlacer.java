package com.luciad.view.gxy.labeling;

import com.luciad.util.Buffer3;
import com.luciad.util.StatusListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.util.List;

/**
 * Places labels on a GXY view.
 */
public interface GXYLabelPlacer extends Buffer3 {

  /**
   * Places the labels on the given view.
   *
   * @param aGraphics     graphics object used for bounding tests on labels
   * @param aView         view on which to place labels
   * @param aPaintContext callback that is notified when labeling has finished
   */
  void placeLabelsOnView(Graphics aGraphics, ILcdGXYView aView, PaintContext2 aPaintContext);

  /**
   * Places the labels for all the given layers on the given view.
   *
   * @param aGraphics     graphics object used for bounding tests on labels
   * @param aLayers       the layers to place labels on
   * @param aView         view on which to place labels
   * @param aPaintContext callback that is notified when labeling has finished
   */
  void placeLabelsOnLayers(Graphics aGraphics, List<ILcdGXYLayer> aLayers, ILcdGXYView aView, PaintContext2 aPaintContext);

  /**
   * Listeners receive the status events reported while labels are placed.
   */
  void addStatusListener(StatusListener aStatusListener);

  /**
   * Listeners added earlier stop receiving those events.
   */
  void removeStatusListener(StatusListener aStatusListener);
}
