package com.luciad.internal.lucy.addons.camerapath.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * The {@link TLcdG2DLineStyle} for the rendering of camera paths.
 */
public class CameraPathLineStyle extends TLcdG2DLineStyle {

  /** Render the line in dashes. */
  public static final int FLAG_DASHED = 0x1000;

  /** Render the line solid. */
  public static final int FLAG_SOLID = 0x2000;

  /** Render the line for the alternate path. */
  public static final int FLAG_SECONDARY = 0x4000;

  /** Render the line for the main path. */
  public static final int FLAG_HIGHLIGHTED = 0x8000;


  /** The light color. */
  public static final Color LIGHT_COLOR = new Color(224, 224, 224); 

  /** The dark color. */
  public static final Color DARK_COLOR = new Color(32, 32, 32);

  /** The transparent light color. */
  public static final Color LIGHT_TRANSLUCENT_COLOR = new Color(224, 224, 224, 160);

  /** The transparent dark color. */
  public static final Color DARK_TRANSLUCENT_COLOR = new Color(32, 32, 32, 160);

  /** The line thickness. */
  public static final int THIN_LINE_WIDTH = 2;

  /** The width for thick lines. */
  public static final int THICK_LINE_WIDTH = 4;

  /** The size of the HotPoint. */
  public static final int SMALL_HOT_POINT_SIZE = 1;

  /** The small line width. */
  public static final int SMALL_SELECTION_WIDTH = 1;


  /** The selection color. */
  public static final Color SELECTION_COLOR = DARK_COLOR;

  /** The selection color. */
  public static final Color SELECTION_LIGHT_COLOR = LIGHT_COLOR;

  /** The selection color. */
  public static final Color SELECTION_TRANSLUCENT_COLOR = DARK_TRANSLUCENT_COLOR;

  /** The selection color. */
  public static final Color SELECTION_LIGHT_TRANSLUCENT_COLOR = LIGHT_TRANSLUCENT_COLOR;

  /** The selection line thickness. */
  public static final int SELECTION_THIN_WIDTH = 2;

  /** The selection width for thick lines. */
  public static final int SELECTION_THICK_WIDTH = 4;

  /** The small selection line width. */
  public static final int SELECTION_SMALL_WIDTH = 1;

  /** The size of the HotPoint. */
  public static final int SELECTION_SMALL_HOT_POINT_SIZE = 1;

  /**
   * Defaults for the super class. The selection width reuses THIN_LINE_WIDTH.
   */
  public CameraPathLineStyle() {
    // Set non-selected coloring and width
    setColor(LIGHT_COLOR);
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
    // The super class runs first; the stroke and color set below then override its settings. A
    // mode with neither FLAG_DASHED nor FLAG_SOLID gets a default 1-wide stroke in gray.
    super.setupGraphics(aGraphics, aObject, aMode, aGXYContext);
    Stroke stroke = new BasicStroke();
    if ((aMode & FLAG_DASHED) != 0) {
      // The dash is 4 pixels on and 7 off, starting at phase 0, with miter limit 10.
      stroke = new BasicStroke(widthForMode(aMode), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[]{4, 7}, 0);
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
      // FLAG_DASHED is checked before FLAG_SOLID, and FLAG_HIGHLIGHTED before FLAG_SECONDARY.
      // Selection (0x20) swaps light and dark. An unselected main path is a light dash over a dark
      // casing, and a selected one is a dark dash over a light casing. With neither path flag, the
      // result is white here and black in the solid branch.
      return (aMode & FLAG_HIGHLIGHTED) != 0 ? (aMode & 0x20) != 0 ? SELECTION_COLOR : LIGHT_COLOR : (aMode & FLAG_SECONDARY) != 0 ? (aMode & 0x20) != 0 ? SELECTION_TRANSLUCENT_COLOR : LIGHT_TRANSLUCENT_COLOR : Color.white;
    } else if ((aMode & FLAG_SOLID) != 0) {
      return (aMode & FLAG_HIGHLIGHTED) != 0 ? (aMode & 0x20) != 0 ? SELECTION_LIGHT_COLOR : DARK_COLOR : (aMode & FLAG_SECONDARY) != 0 ? (aMode & 0x20) != 0 ? SELECTION_LIGHT_TRANSLUCENT_COLOR : DARK_TRANSLUCENT_COLOR : Color.black;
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
      // A main path is a 2-wide dash over a 4-wide solid casing. An alternate path is 1 wide for
      // both passes. With no path flag the width is 0, which BasicStroke draws as the thinnest
      // line.
      return (aMode & FLAG_HIGHLIGHTED) != 0 ? (aMode & 0x20) != 0 ? SELECTION_THIN_WIDTH : THIN_LINE_WIDTH : (aMode & FLAG_SECONDARY) != 0 ? (aMode & 0x20) != 0 ? SELECTION_SMALL_WIDTH : SMALL_SELECTION_WIDTH : 0;
    } else if ((aMode & FLAG_SOLID) != 0) {
      return (aMode & FLAG_HIGHLIGHTED) != 0 ? (aMode & 0x20) != 0 ? SELECTION_THICK_WIDTH : THICK_LINE_WIDTH : (aMode & FLAG_SECONDARY) != 0 ? (aMode & 0x20) != 0 ? SELECTION_SMALL_WIDTH : SMALL_SELECTION_WIDTH : 0;
    }
    return 0;
  }

  /**
   * Create a new icon object for this style, which draws a slash in the style of the main path.
   *
   * @param aWidth the width of the icon.
   * @param aHeight the height of the icon.
   *
   * @return the newly created icon.
   */
  public static ILcdIcon createIcon(int aWidth, int aHeight) {
    // Every icon gets its own style instance.
    return new LineStyleIcon(aWidth, aHeight, new CameraPathLineStyle());
  }

  /**
   * Icon that draws a line with a given painter style.
   */
  private static class LineStyleIcon implements ILcdIcon {
    private int fWidth;
    private int fHeight;
    private ILcdGXYPainterStyle painterStyle;

    /**
     * Creates a new icon for the given dimensions, for the given painter style.
     */
    public LineStyleIcon(int aWidth, int aHeight, ILcdGXYPainterStyle aStyle) {
      fWidth = aWidth;
      fHeight = aHeight;
      painterStyle = aStyle;
    }

    /**
     * Clones an existing icon.
     *
     * @param aIcon the icon to clone.
     */
    public LineStyleIcon(LineStyleIcon aIcon) {
      // The copy shares the same style instance as the original.
      this(aIcon.fWidth, aIcon.fHeight, aIcon.painterStyle);
    }

    @Override
    public int getIconWidth() {
      return fWidth;
    }

    @Override
    public int getIconHeight() {
      return fHeight;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      // Mode bit 1 is the body.
      painterStyle.setupGraphics(aGraphics, null, 1 | CameraPathLineStyle.FLAG_HIGHLIGHTED | CameraPathLineStyle.FLAG_SOLID, null);
      // This is a diagonal from lower left to upper right, inset 1 pixel at the sides and 3 at top
      // and bottom. It is drawn twice, solid then dashed, the way an unselected main path is
      // drawn.
      aGraphics.drawLine(aX + 1, aY + fHeight - 3, aX + fWidth - 1, aY + 3);
      painterStyle.setupGraphics(aGraphics, null, 1 | CameraPathLineStyle.FLAG_HIGHLIGHTED | CameraPathLineStyle.FLAG_DASHED, null);
      aGraphics.drawLine(aX + 1, aY + fHeight - 3, aX + fWidth - 1, aY + 3);
    }

    @Override
    public Object clone() {
      return new LineStyleIcon(this);
    }
  }
}
