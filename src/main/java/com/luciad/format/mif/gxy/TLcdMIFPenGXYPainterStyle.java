package com.luciad.format.mif.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdLineStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.WeakHashMap;

/**
 * This style specifies what line style to use to paint MIF shapes on a GXY view.
 */
public class TLcdMIFPenGXYPainterStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  //The default selection color for MIF objects selected in a GXY view.
  private static final Color DEFAULT_SELECTION_COLOR = Color.red;
  /**
   * Null means selected shapes are drawn in the line style color.
   */
  private Color fSelectionColor;
  private TLcdLineStyle fLineStyle;

  /**
   * Creates a painter style with the default selection color.
   */
  public TLcdMIFPenGXYPainterStyle() {
    this(DEFAULT_SELECTION_COLOR);
  }

  /**
   * Creates a painter style with the given selection color.
   *
   * @param aSelectionColor the selection color to use
   */
  public TLcdMIFPenGXYPainterStyle(Color aSelectionColor) {
    super();
    // Could be null, in which case selected objects use the line color.
    fSelectionColor = aSelectionColor;
  }

  /**
   * Sets the color to use for painting selected objects.
   *
   * @param aSelectionColor the color to be used when painting selected objects.
   */
  public void setSelectionColor(Color aSelectionColor) {
    fSelectionColor = aSelectionColor;
  }

  /**
   * Returns the color to use when painting selected objects.
   *
   * @return the color to use when painting selected objects.
   */
  public Color getSelectionColor() {
    return fSelectionColor;
  }

  /**
   * Sets the line style for this painter style.
   *
   * @param aLineStyle the new line style
   */
  public void setLineStyle(TLcdLineStyle aLineStyle) {
    fLineStyle = aLineStyle;
  }

  /**
   * Returns the line style for this painter style.
   *
   * @return the line style for this painter style
   */
  public TLcdLineStyle getLineStyle() {
    return fLineStyle;
  }

  /**
   * Bit 0x20 of aMode picks the selection color when one is set; otherwise the line style color is
   * used. fLineStyle must be set before this is called.
   */
  @Override
  public void setupGraphics(Graphics aGraphics, Object aShape, int aMode, ILcdGXYContext aGXYContext) {
    //Update the line color dependent on the current selection mode
    aGraphics.setColor((aMode & 0x20) != 0 && fSelectionColor != null ? fSelectionColor : fLineStyle.getColor());

    //Update the graphic style with the stroke for the current line style.
    TLcdMIFPenGXYPainterStyle.StrokeFactory.applyStroke(aGraphics, fLineStyle);
  }

  /**
   * Returns a perfect clone instance as an <code>Object</code> of this painter style.
   *
   * @return a perfect clone instance as an <code>Object</code> of this painter style.
   */
  @Override
  public Object clone() {
    // The line style is cloned so that changing the clone's style leaves this one untouched. The
    // selection color is shared, and Color is immutable.
    try {
      TLcdMIFPenGXYPainterStyle loClone = (TLcdMIFPenGXYPainterStyle) super.clone();

      if (fLineStyle != null) {
        loClone.fLineStyle = (TLcdLineStyle) fLineStyle.clone();
      }
      return loClone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

  /**
   * A factory class to create <code>BasicStroke</code> objects with special dashing patterns.
   */
  private static class StrokeFactory {

    private static final int CAP_BUTT = BasicStroke.CAP_BUTT;
    private static final int JOIN_MITER = BasicStroke.JOIN_MITER;
    private static final float MITER_LIMIT = 10;

    // The dash patterns, indexed by line pattern minus one.
    private static final float[][] dashPatterns = {
        //Entries 0 and 1 are unused: patterns up to 2 are drawn without dashes.
        null,
        null,

        new float[]{
            1, 2
        },
        new float[]{
            2, 2
        },

        new float[]{
            4, 2
        },
        new float[]{
            8, 2
        },

        new float[]{
            16, 4
        },
        new float[]{
            32, 8
        },

        new float[]{
            5, 5
        },
        new float[]{
            1, 7
        },

        new float[]{
            4, 8
        },
        new float[]{
            8, 8
        },

        new float[]{
            16, 16
        },
        new float[]{
            11, 5, 1, 5
        },

        new float[]{
            18, 3, 1, 3
        },
        new float[]{
            18, 3, 4, 3
        },

        new float[]{
            16, 12, 6, 12
        },
        new float[]{
            16, 6, 4, 6, 4, 6
        },

        new float[]{
            16, 6, 4, 6, 4, 6
        },
        new float[]{
            11, 5, 1, 5, 1, 5
        },

        new float[]{
            20, 4, 1, 4, 1, 4
        },
        new float[]{
            20, 4, 1, 4, 1, 4, 1, 4
        },

        new float[]{
            6, 2, 1, 2
        },
        new float[]{
            6, 2, 1, 2, 1, 2
        },

        new float[]{
            10, 2, 1, 2, 4, 2, 1, 2
        },
    };

    // A cache used by this stroke painter style.
    private static WeakHashMap strokeCache = new WeakHashMap();

    /**
     * Applies the given line style to the given Graphics object.
     */
    public static void applyStroke(Graphics aGraphics, TLcdLineStyle aLineStyle) {
      // A Graphics that is not a Graphics2D has no stroke, so only the color set by the caller
      // applies.
      if (!(aGraphics instanceof Graphics2D)) {
        return;
      }
      // Each stroke is built once per line style key and then reused. The map is static, so all
      // pen styles share it, and an entry is dropped once its line style key is no longer
      // reachable.
      Stroke loStroke = (Stroke) strokeCache.get(aLineStyle);
      if (loStroke == null) {
        loStroke = createStroke(aLineStyle);
        strokeCache.put(aLineStyle, loStroke);
      }
      Graphics2D lo2DGraphics = (Graphics2D) aGraphics;
      lo2DGraphics.setStroke(loStroke);
    }

    /**
     * Returns the stroke corresponding to the given line style.
     */
    private static Stroke createStroke(TLcdLineStyle aLineStyle) {
      int loPattern = aLineStyle.getPattern();
      // The width is a whole number widened to float. Width 0 gives BasicStroke's thinnest line.
      int loWidth = aLineStyle.getWidth();

      // Patterns up to 2 and above 25 give a solid stroke, and 25 maps to the last entry of
      // dashPatterns. For example, pattern 3 reads dashPatterns[2]: dashes of 1 with gaps of 2.
      if ((loPattern <= 2) || (loPattern > 25)) {
        return new BasicStroke(
            (float) loWidth,
            CAP_BUTT,
            JOIN_MITER,
            MITER_LIMIT);
      } else {
        return new BasicStroke(
            (float) loWidth,
            CAP_BUTT,
            JOIN_MITER,
            MITER_LIMIT,
            dashPatterns[loPattern - 1],
            //Dash phase
            0.0f);
      }
    }
  }
}
