package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * This painter can paint a label at a supplied location.
 *
 * <p>The following abstract methods are defined:</p>
 * <ul>
 *   <li>{@link #dimensionSFCT(Graphics, Object, int, int, int, LabelContext, Dimension)}: Returns the dimensions the label is to be rendered on.</li>
 *   <li>{@link #paint(java.awt.Graphics, Object, int, int, int, LabelContext, int, int, double)}: This method
 *       paints the specified object at the specified location with the specified size.</li>
 * </ul>
 */
public abstract class AbstractSizedLabelPainter implements Cloneable{
  // Cached dimension
  private Dimension cachedDimension = new Dimension();

  /**
   * Clones this instance.
   * @return the clone.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException {
    // Each clone gets its own cached dimension, because isTouched writes into it.
    AbstractSizedLabelPainter _clone = (AbstractSizedLabelPainter) super.clone();
    _clone.cachedDimension = new Dimension();
    return _clone;
  }

  /**
   * Returns the dimensions the label is to be rendered on.
   *
   * @param aGraphics an awt Graphics
   * @param aObject the label object
   * @param aPaintMode the paint mode
   * @param aPointX the X location of the label in screen coordinates
   * @param aPointY the Y location of the label in screen coordinates
   * @param aLabelContext a LabelContext
   * @param aOutDimension The dimension containing the width and height of the rendered label.
   * @throws GXYException if the calculation cannot be done
   */
  public abstract void dimensionSFCT(Graphics aGraphics, Object aObject, int aPaintMode, int aPointX, int aPointY, ILcdGXYContext aLabelContext,
                                     Dimension aOutDimension) throws TLcdNoBoundsException;

  /**
   * This method paints the specified object at the specified location with the specified size.
   *
   * @param aGraphics an awt Graphics
   * @param aObject the object that is to be painted
   * @param aPaintMode the paint mode
   * @param aPointX the X location to paint the object at
   * @param aPointY the Y location to paint the object at
   * @param aLabelContext a LabelContext
   * @param aWidth the width in screen coordinates of the area to paint the object in
   * @param aHeight the height in screen coordinates of the area to paint the object in
   * @param aZLocation the Z location to paint the object at
   */
  public abstract void paint(Graphics aGraphics, Object aObject, int aPaintMode, int aPointX, int aPointY, ILcdGXYContext aLabelContext,
                             int aWidth, int aHeight, double aZLocation);

  /**
   * Tests whether the point of the label context lies within the dimension of the label,
   * widened by the context's sensitivity.
   *
   * @param aGraphics      an awt Graphics
   * @param aObject        the object that is to be painted
   * @param aPaintMode     the paint mode
   * @param aPointX        the X location to paint the object at
   * @param aPointY        the Y location to paint the object at
   * @param aLabelContext  a LabelContext
   * @param aWidth         the width in screen coordinates of the area to paint the object in
   * @param aHeight        the height in screen coordinates of the area to paint the object in
   * @param aZLocation     the Z location to paint the object at
   * @return whether the label is touched; false if its dimension cannot be computed
   */
  public boolean isTouched(Graphics aGraphics, Object aObject, int aPaintMode, int aPointX, int aPointY, ILcdGXYContext aLabelContext,
                           int aWidth, int aHeight, double aZLocation) {
    try {
      int _sensitivity = ShapeRenderState.getSensitivity(aLabelContext, 0);
      // The context point is checked against the range from -sensitivity up to, but not including,
      // the size plus sensitivity. aPointX and aPointY are not used in this check. Example: width
      // 40 and sensitivity 2 accept x from -2 to 41.
      if ((aLabelContext.getX() < -_sensitivity) || (aLabelContext.getY() < -_sensitivity)) {
        return false;
      }
      // Writes into the cached dimension instead of allocating a new one. Calls on the same
      // painter therefore share it.
      dimensionSFCT(aGraphics, aObject, aPaintMode, aPointX, aPointY, aLabelContext, cachedDimension);
      return aLabelContext.getX() < cachedDimension.width + _sensitivity
          && aLabelContext.getY() < cachedDimension.height + _sensitivity;
    } catch (TLcdNoBoundsException e) {
      // A label that cannot be sized counts as not touched.
      return false;
    }
  }
}
