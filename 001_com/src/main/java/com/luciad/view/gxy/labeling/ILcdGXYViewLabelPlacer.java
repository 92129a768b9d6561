package com.luciad.view.gxy.labeling;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.util.List;

/**
 * Interface for managing label placement for an {@link ILcdGXYView}.
 */
public interface ILcdGXYViewLabelPlacer extends ILcdCloneable {

  /**
   * Place the labels for the given objects in the given layers.
   * <p/>
   * Note that the label placement does not necessarily have to be in the same thread as the caller.
   * In such a case, the <code>aGraphics</code> object can be used for the label calculations, but should
   * not be used to perform any drawing operations.
   * <p/>
   *
   * @param aGraphics  the context in which labeling is done.
   * @param aGXYLayers the layers for which to place labels at this moment.
   * @param aGXYView   the view in which the labeling has to be done.
   * @param aCallback  the callback to notify when labels are placed.
   */
  void placeLabels(Graphics aGraphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback);

  /**
   * Callback through which a placer reports its results to the view. The asynchronous placer may
   * call labelPlacingUpdated several times before it calls labelPlacingEnded once, and both calls
   * arrive on the paint thread.
   */
  public interface ViewLabelPlacerCallback {
    /**
     * Client code should fire a view painted event when receiving this method
     * call. Furthermore, it is responsible for also redrawing the found labels.
     */
    void labelPlacingUpdated();

    /**
     * Client code should inform its listeners that the labeling of the layers has ended.
     */
    void labelPlacingEnded();
  }

  /**
   * Adds a status listener to this label placer.
   * @param aListener The listener to add.
   */
  void addStatusListener(ILcdStatusListener aListener);

  /**
   * Removes a status listener from this label placer, if it was in the list.
   * @param aListener The listener to remove.
   */
  void removeStatusListener(ILcdStatusListener aListener);
}
