package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;

import java.awt.Graphics;
import java.util.List;

/**
 * <p>A GXY asynchronous paint buffer adds two functions to the <code>ILcdGXYView</code>
 * interface:</p>
 * <ol>
 * <li>An asynchronous rendering process can render on a buffer through the <code>ILcdGXYView</code>
 * returned by <code>getAsynchronousView</code>.</li>
 * <li>A display thread can get the buffer result through <code>paintFromBuffer</code>.</li>
 * </ol>
 */
public interface ILinGXYAsynchronousPaintBufferSet {
  // Keeping up with the layer

  /**
   * Resets the buffer to its state before any rendering occurred.
   */
  public void reset();

  /**
   * <p>Returns an <code>ILcdGXYView</code> which sets its state on this buffer rather than on the
   * display. An asynchronous rendering process should use this <code>ILcdGXYView</code> to render
   * on the buffer.</p>
   *
   * @return An <code>ILcdGXYView</code> which functions as an entry to this buffer.
   */
  public ILcdGXYView getAsynchronousView();

  /**
   * Applies the given view state to the <code>ILcdGXYView</code> returned by
   * <code>getAsynchronousView</code>, so that it answers queries according to
   * <code>aViewState</code>.
   *
   * @param aViewState The view state to apply.
   */
  public void applyViewState( TLinGXYViewState aViewState );

  // Communication with the display thread

  /**
   * Paints the contents of the buffer on the given <code>Graphics</code>. The affine transform
   * attribute of <code>aGraphics</code> is in the screen coordinate system.
   *
   * @param aGraphics The <code>Graphics</code> on which the buffer content will be painted. When
   *                  using Java2D, this will be a subclass of <code>Graphics2D</code>.
   * @param aMode     The <code>ILcdGXYLayer</code> mode for which the buffer content will be
   *                  returned. This includes <code>ILcdGXYLayer</code>.EDIT, ILcdGXYLayer.SELECTED,
   *                  ILcdGXYLayer.LABEL, ....
   * @param aView     The view to which <code>aGraphics</code> applies.
   */
  public void paintFromBuffer( Graphics aGraphics, int aMode, ILcdGXYView aView );

  /**
   * <p>Paints the given layers asynchronously on the buffer for the given mode, according to the
   * given view state, and swaps the image in the buffer set afterwards.</p>
   *
   * @param aViewState A view state giving information how the given layers should be painted
   * @param aMode    The ILcdGXYLayer mode used for painting.
   *                 <code>ILcdGXYLayer</code>.NORMAL,...
   * @param aLayers  The layers this method should paint, in the order of the list. Every
   *                 <code>Object</code> in <code>aLayers</code> should be an
   *                 <code>ILcdGXYAsynchronousLayerWrapper</code>.
   */
  public void paintOnBuffer( TLinGXYViewState aViewState, int aMode, List aLayers );

  /**
   * Clears the abort state set by {@link #abort()}, so that <code>paintOnBuffer</code> paints
   * again. Otherwise calls to <code>paintOnBuffer</code> would just be ignored.
   */
  public void resetAbort();

  /**
   * If this method is called between the start and the end of a <code>paintOnBuffer</code> session,
   * this method should interrupt the ongoing actions as soon as possible.
   */
  public void abort();

  /**
   * Adds an <code>ILcdGXYAsynchronousPaintListener</code> to the list of listeners to be notified
   * of <code>TLcdGXYAsynchronousPaintEvent</code>s.
   *
   * @param aListener The <code>ILcdGXYAsynchronousPaintListener</code> to add.
   */
  public void addGXYAsynchronousPaintListener( ILcdGXYAsynchronousPaintListener aListener );

  /**
   * Removes an <code>ILcdGXYAsynchronousPaintListener</code> from the list of listeners to be
   * notified of <code>TLcdGXYAsynchronousPaintEvent</code>s.
   *
   * @param aListener The <code>ILcdGXYAsynchronousPaintListener</code> to remove.
   */
  public void removeGXYAsynchronousPaintListener( ILcdGXYAsynchronousPaintListener aListener );
}
