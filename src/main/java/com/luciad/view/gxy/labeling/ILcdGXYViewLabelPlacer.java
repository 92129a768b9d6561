package com.luciad.view.gxy.labeling;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.util.List;

/**
 * Interface that defines an object that is responsible for placing labels on an {@link ILcdGXYView}.
 *
 * @see TLcdGXYLabelPlacer an implementation of this interface.
 */
public interface ILcdGXYViewLabelPlacer extends ILcdCloneable {

  /**
   * Calculate the placement of the labels for the layers of the given GXYView.
   * <p/>
   * The given callback is executed after the labels have been placed by the label placer. When the label placing
   * is, for example, done asynchronously, the callback can be used to ask for the labels to be repainted.
   *
   * @param aGraphics the graphics instance to use.
   * @param aGXYView  The GXYView for which the labels are calculated.
   * @param aCallback the callback that is invoked after the labels are placed.
   */
  void placeLabels(Graphics aGraphics, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback);

  /**
   * Calculate the placement of the labels for the given layers located in the given GXYView.
   * <p/>
   * The given callback is executed after the labels have been placed by the label placer. When the label placing
   * is, for example, done asynchronously, the callback can be used to ask for the labels to be repainted.
   *
   * @param aGraphics  the graphics instance to use.
   * @param aGXYLayers The GXYLayers for which the labels are calculated.
   * @param aGXYView   The GXYView for which the labels are calculated.
   * @param aCallback  the callback that is invoked after the labels are placed.
   */
   void placeLabels(Graphics aGraphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback);

  /**
   * Adds the given status listener to this label placer. The listener is notified on status changes of
   * the label placer.
   *
   * @param aListener the status listener
   *
   * @see ILcdStatusListener#statusChanged
   */
  public void addStatusListener(ILcdStatusListener aListener);

  /**
   * Removes the given status listener from this label placer.
   *
   * @param aListener the status listener.
   */
  public void removeStatusListener(ILcdStatusListener aListener);

  /**
   * The interface for a callback that is invoked when the layer placing is finished or updated.
   */
  public static interface ViewLabelPlacerCallback {
    /**
     * Invoked when the label placer has made changes to the placement of the labels.
     */
    public void labelPlacingUpdated();

    /**
     * Invoked when the label placer has ended the label placing.
     */
    public void labelPlacingEnded();
  }
}
