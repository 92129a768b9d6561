package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * <code>GXYLabelPainter</code> paints labels associated with objects.
 *
 */
public interface GXYLabelPainter extends Serializable, Cloneable {

  /**
   * Additional custom label painter mode flag.
   *
   */
  public final static int LABEL_PAINTER_FLAG_16 = 1 << 4;

  /**
   * Additional custom label painter mode flag.
   *
   */
  public final static int LABEL_PAINTER_FLAG_32 = 1 << 5;

  /**
   * Sets the object for which this label painter provides a label, if any.
   * @param aObject the object for which this label painter provides a label, can be null.
   */
  public void setObject(Object aObject);

  /**
   * Returns the object for which this label painter provides a label.
   * @return the object for which this label painter provides a label, can be null.
   */
  public Object getObject();

  /**
   * Sets the label location index.
   *
   * @param aLabelIndex the location index.
   */
  public void setLocationIndex(int aLabelIndex);

  /**
   * Returns the label location index.
   *
   * @return the location index.
   */
  public int getLocationIndex();

  /**
   * Renders a label on the graphics object.
   *
   * @param aGraphics      The graphics to paint on.
   * @param aLabelFlags    The painting mode of the label.
   * @param aLabelContext  Contextual information for the label to paint.
   * @see #LABEL_PAINTER_FLAG_16
   * @see #LABEL_PAINTER_FLAG_32
   */
  public void paintLabel(Graphics aGraphics, int aLabelFlags, ILcdGXYContext aLabelContext);

  /**
   * Returns the number of possible locations used to display labels.
   *
   * @param aGraphics the graphics context to paint the label
   * @return the number of possible locations.
   */
  public int getPossibleLocationCount(Graphics aGraphics);


  /**
   * Computes the screen bounds of the label that would be painted by
   * <code>paintLabel()</code>.
   *
   * @param aGraphics     The graphics to be used to compute bounds
   * @param aLabelFlags        Label mode flag.
   * @param aLabelContext      Label context parameters.
   * @param outPaintedBounds The screen bounds of the label
   *
   * @return a value computed along with the bounds
   * @throws com.luciad.util.GXYException if the calculation cannot be done
   *
   * @see #LABEL_PAINTER_FLAG_16
   * @see #LABEL_PAINTER_FLAG_32
   */
  public double labelBoundsSFCT(Graphics aGraphics, int aLabelFlags, ILcdGXYContext aLabelContext,
                                Rectangle outPaintedBounds) throws TLcdNoBoundsException;

  /**
   * Clones this object.
   * @return A clone of this instance.
   */
  public Object clone();

}
