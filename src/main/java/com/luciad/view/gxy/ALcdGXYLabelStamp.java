package com.luciad.view.gxy;

import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * <p> This abstract base class defines the interface of a label stamp, i.e. an object that performs
 * the actual painting of a label.
 * </p>
 * <p> The label is painted by {@link #paint(java.awt.Graphics,Object,int,int,int,ILcdGXYContext,int,int,double) paint},
 * its dimensions are computed by {@link #dimensionSFCT(Graphics, Object, int, int, int, ILcdGXYContext, Dimension) dimensionSFCT},
 * and {@link #isTouched(Graphics,Object,int,int,int,ILcdGXYContext,int,int,double) isTouched}
 * checks whether the label is touched.
 * </p>
 */
public abstract class ALcdGXYLabelStamp implements Cloneable {

  private Dimension dimension = new Dimension();

  @Override
  protected Object clone() throws CloneNotSupportedException {
    ALcdGXYLabelStamp clone = (ALcdGXYLabelStamp) super.clone();
    // Each clone gets its own scratch Dimension, so clones do not share or overwrite it in
    // isTouched.
    clone.dimension = new Dimension(); // not cloned
    return clone;
  }

  /**
   * Returns the dimensions of the label being painted, in view coordinates.
   *
   * @param aGraphics   the graphics on which the label is painted.
   * @param aObject     the domain object for the label.
   * @param aLabel      The index of the label if multiple per domain object, 0 being the
   *                    main label
   * @param aSubLabel   the index of the label if this label contains several "sub" labels.
   * @param aEventType  the gxy event type, as defined in <code>{@link ILcdGXYPainter}</code>
   * @param aContext    the gxy context information, holding an <code>{@link ILcdGXYView}</code>
   * @param aDimensions this parameter serves as a holder and must not be null.
   */
  public abstract void dimensionSFCT( Graphics aGraphics,
                                      Object aObject,
                                      int aLabel,
                                      int aSubLabel,
                                      int aEventType,
                                      ILcdGXYContext aContext,
                                      Dimension aDimensions )
          throws TLcdNoBoundsException;

  /**
   * Paints a label.
   *
   * @param aGraphics  the graphics.
   * @param aObject    the object that owns the label.
   * @param aLabel     the index of the label if multiple per domain object.
   * @param aSubLabel  the index of the label if this label contains several "sub" labels.
   * @param aEventType the gxy event type, as defined in <code>{@link ILcdGXYPainter}</code>
   * @param aContext   the gxy context, holding an <code>{@link ILcdGXYView}.</code>
   * @param aX         the X position in SFCT coordinates where the painting should occur.
   * @param aY         the Y position in SFCT coordinates where the painting should occur.
   * @param aRotation  the orientation of the label in radians.
   */
  public abstract void paint( Graphics aGraphics,
                              Object aObject,
                              int aLabel,
                              int aSubLabel,
                              int aEventType,
                              ILcdGXYContext aContext,
                              int aX, int aY,
                              double aRotation );

  /**
   * Checks whether this label is touched at the position of the context.
   *
   * @param aGraphics      the graphics on which the label is painted.
   * @param aObject        the object that owns the label.
   * @param aLabelIndex    the index of the label if multiple per domain object.
   * @param aSubLabelIndex the index of the label if this label contains several "sub" labels.
   * @param aMode          the gxy event type, as defined in <code>{@link ILcdGXYPainter}</code>.
   * @param aContext       the gxy context, holding an <code>{@link ILcdGXYView}.</code>
   * @param aX             the X position in SFCT coordinates where the painting should occur.
   * @param aY             the Y position in SFCT coordinates where the painting should occur.
   * @param aRotation      the orientation of the label in radians.
   */
  public boolean isTouched( Graphics aGraphics,
                            Object aObject,
                            int aLabelIndex,
                            int aSubLabelIndex,
                            int aMode,
                            ILcdGXYContext aContext,
                            int aX, int aY,
                            double aRotation ) {
    try {
      // simple hit test against the label rectangle, widened by the sensitivity

      // handle out of bounds corner cases before doing a more detailed hit test
      int sensitivity = TLinGXYPainterUtil.getSensitivity( aContext, 0 );
      // Points left of or above the label by more than the sensitivity are rejected before
      // dimensionSFCT is called.
      if ( aContext.getX() < -sensitivity || aContext.getY() < -sensitivity ) {
        return false;
      }

      // The result is written into the shared field dimension, which is not synchronized, so
      // concurrent isTouched calls on one stamp overwrite each other.
      dimensionSFCT( aGraphics, aObject, aLabelIndex, aSubLabelIndex, aMode, aContext, dimension );

      // The context point is compared with the label size, so the label's top-left corner is the
      // origin. For example, with width 50, height 12 and sensitivity 2, x in [-2, 52) and y in
      // [-2, 14) count as touched.
      return ( aContext.getX() < dimension.width + sensitivity ) && ( aContext.getY() < dimension.height + sensitivity );
    }
    catch ( TLcdNoBoundsException e ) {
      // A label without bounds is never touched.
      return false;
    }
  }
}
