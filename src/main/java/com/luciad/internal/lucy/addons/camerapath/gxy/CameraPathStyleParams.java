package com.luciad.internal.lucy.addons.camerapath.gxy;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdG2DLineStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * The {@link TLcdG2DLineStyle} for the rendering of camera views.
 */
public class CameraPathStyleParams extends TLcdG2DLineStyle {

  /** Render the inner line. */
  public static final int FLAG_DASHED = 0x1000;

  /** Render the outer line. */
  public static final int FLAG_SOLID = 0x2000;

  /** The colors used for this painter style. */
  public static final Color DARK_COLOR = Color.darkGray;
  
  public static final Color LIGHT_COLOR= Color.lightGray;

  /** The line thickness. */
  public static final int THIN_LINE_WIDTH = 2;

  /** The width for thick lines. */
  public static final int THICK_LINE_WIDTH = 4;


  /** The selection color. */
  public static final Color SELECTION_COLOR = LIGHT_COLOR;

  /** The selection color. */
  public static final Color SELECTION_DARK_COLOR = DARK_COLOR;

  /** The selection line thickness. */
  public static final int SELECTION_THIN_WIDTH = 2;

  /** The selection width for thick lines. */
  public static final int SELECTION_THICK_WIDTH = 4;

  public CameraPathStyleParams() {
    // Set non-selected coloring and width
    setColor(DARK_COLOR);
    setLineWidth(THIN_LINE_WIDTH);

    // Set selected coloring and width
    setSelectionColor(SELECTION_COLOR);
    setSelectionLineWidth(THIN_LINE_WIDTH);

    setAntiAliasing(true);
  }

  /**
   * Apply the combination of style flags to the graphics object.<br>
   * The flags select the stroke, the line width and the color.
   */
  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    super.setupGraphics(aGraphics, aObject, aMode, aGXYContext);
    Stroke stroke = new BasicStroke();
    if ((aMode & FLAG_DASHED) != 0) {
      // This stroke has no dash pattern. The FLAG_DASHED pass differs from the solid pass only in
      // width and color, which gives a thin inner line over a thick outer one.
      stroke = new BasicStroke(widthForMode(aMode), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10);
    } else if ((aMode & FLAG_SOLID) != 0) {
      stroke = new BasicStroke(widthForMode(aMode), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10);
    }
    // aGraphics must be a Graphics2D, or the cast below throws.
    aGraphics.setColor(colorForMode(aMode));
    ((Graphics2D) aGraphics).setStroke(stroke);
  }

  /**
   * Returns the color for the current modifying flags in this mode.
   * Bit 0x20 of the mode marks a selected object.
   *
   * @param aMode the render mode.
   *
   * @return the Color for the given mode.
   */
  public static Color colorForMode(int aMode) {
    if ((aMode & FLAG_DASHED) != 0) {
      // An unselected view is a dark inner line over a light outer line; selection (0x20) swaps
      // the two. FLAG_DASHED wins if both flags are set.
      return (aMode & 0x20) != 0 ? SELECTION_COLOR : DARK_COLOR;
    } else if ((aMode & FLAG_SOLID) != 0) {
      return (aMode & 0x20) != 0 ? SELECTION_DARK_COLOR : LIGHT_COLOR;
    }
    return Color.gray;
  }

  /**
   * Returns the line width for the current modifying flags in this mode.
   * Bit 0x20 of the mode marks a selected object.
   *
   * @param aMode the render mode.
   *
   * @return the line width for the render mode.
   */
  public static float widthForMode(int aMode) {
    if ((aMode & FLAG_DASHED) != 0) {
      // The widths are 2 for the inner line and 4 for the outer one, both with and without
      // selection. With neither flag the width is 0, matching the gray fallback color.
      return (aMode & 0x20) != 0 ? SELECTION_THIN_WIDTH : THIN_LINE_WIDTH;
    } else if ((aMode & FLAG_SOLID) != 0) {
      return (aMode & 0x20) != 0 ? SELECTION_THICK_WIDTH : THICK_LINE_WIDTH;
    }
    return 0;
  }
}
