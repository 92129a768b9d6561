package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.PaintStateListener;

import java.awt.Graphics;
import java.util.List;

/**
 * This interface allows asynchronous layer painters.
 */
public interface LayerPainter {

  /**
   * (Re)set all state information.
   */
  public void reset();

  /**
   * Return the number of available paint modes.
   *
   * @return The number of available paint modes.
   */
  public int modeCount();

  /**
   * Return the GXYView that is used by layer painters when painting.
   *
   * @return The GXYView used by layer painters.
   */
  public ILcdGXYView getView();

  /**
   * Attaches the given view state to this painter.
   *
   * @param aState The view state to bind.
   */
  public void bindState(PaintContext2 aState);

  /**
   * <P>Paints the buffered layers for a given mode.
   * </P>
   *
   * <P>Calling this method will not re-paint the buffered layers but only attempt to flush an offscreen buffer to
   * the screen.
   *
   *
   * @param aGraphics      The graphics to paint the buffers to.
   * @param aMode          The mode to paint.
   * @param aCurrentState  The view to use as current view state.
   */
  public void paintBuffer(Graphics aGraphics, int aMode, ILcdGXYView aCurrentState);

  /**
   * Paints the layers listed in the provided list for the provided state.
   *
   * @param aState          The view state to use when painting the layers.
   * @param aMode           The paint mode to use when painting.
   * @param aLayers         The list of layers to paint.
   */
  public void paintLayers(PaintContext2 aState, int aMode, List aLayers);

  /**
   * Resume painting on this painter, which was previously suspended.
   */
  public void resumePainting();

  /**
   * Suspends painting.
   */
  public void suspendPainting();

  /**
   * Adds a PaintListener to the painter.
   *
   * @param aListenerAdapter The listener to add.
   */
  public void addPaintListener(PaintStateListener aListenerAdapter);

  /**
   * Removes a PaintListener from the painter.
   *
   * @param aListenerAdapter The listener to remove.
   */
  public void removePaintListener(PaintStateListener aListenerAdapter);

  /**
   * Destroys the painter and any resources it uses.
   */
  public void destroy();

}
