package com.luciad.internal.lucy.addons.camerapath.realtime.gxy;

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
 * <p>Style for the simulator version of {@link com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelList}.</p>
 *
 * <p>The two basic painting modes specific to these layers are {@link #FLAG_PRIMARY} and {@link #FLAG_SECONDARY}.</p>
 *
 */
public class CameraPathSimulatorLineStyle extends TLcdG2DLineStyle {

  /**
   * Bits 12 and 13 sit above the standard paint mode bits, so they can be OR'ed into a mode
   * without clashing with bit 0x20 or the body bit 1.
   */
  public static final int FLAG_PRIMARY = 1 << 12;
  public static final int FLAG_SECONDARY = 1 << 13;

  public static final Color PRIMARY_COLOR = Color.green;
  public static final Color SECONDARY_COLOR = Color.darkGray;

  public static final int PRIMARY_LINE_WIDTH = 2;
  /**
   * The secondary line is wider so that, drawn first, it shows as an outline around the primary
   * line.
   */
  public static final int SECONDARY_LINE_WIDTH = 4;

  public static final Color SELECTED_PRIMARY_COLOR = Color.red;
  public static final Color SELECTED_SECONDARY_COLOR = Color.lightGray;

  public static final int SELECTED_PRIMARY_LINE_WIDTH = 2;
  public static final int SELECTED_SECONDARY_LINE_WIDTH = 4;

  /**
   * Creates a primary styler.
   */
  public CameraPathSimulatorLineStyle() {
    setColor(PRIMARY_COLOR);
    setLineWidth(PRIMARY_LINE_WIDTH);
    setSelectionColor(SELECTED_PRIMARY_COLOR);
    setSelectionLineWidth(SELECTED_PRIMARY_LINE_WIDTH);
    setAntiAliasing(true);
  }

  /**
   * Sets up the graphics settings (pen color, stroke, etc.) as specified by the given mode for the object at the given location.
   *
   * @param aGraphics   a {@link Graphics} used to set up the painter.
   * @param aObject     the location object.
   * @param aMode       the int mode determining in which color the object should be painted.
   * @param aGXYContext the GXYContext provided by the GXYView.
   */
  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    super.setupGraphics(aGraphics, aObject, aMode, aGXYContext);

    // With neither flag set, a default one-pixel stroke is used.
    Stroke stroke = new BasicStroke();

    // Both branches build the same stroke shape; only the width taken from the mode differs.
    if ((aMode & FLAG_PRIMARY) != 0) {
      stroke = new BasicStroke(lineWidthFor(aMode), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10);
    } else if ((aMode & FLAG_SECONDARY) != 0) {
      stroke = new BasicStroke(lineWidthFor(aMode), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10);
    }

    // Without a flag this sets the color to gray, overriding whatever the superclass set.
    aGraphics.setColor(colorFor(aMode));
    ((Graphics2D) aGraphics).setStroke(stroke);
  }

  /**
   * Determines the color corresponding to a given {@link #FLAG_PRIMARY} or {@link #FLAG_SECONDARY} mode.
   */
  public static Color colorFor(int aMode) {
    // 0x20 is the selected bit of the paint mode
    if ((aMode & FLAG_PRIMARY) != 0) {
      // Example: FLAG_PRIMARY | 0x20 gives red, FLAG_PRIMARY alone gives green.
      return (aMode & 0x20) != 0 ? SELECTED_PRIMARY_COLOR : PRIMARY_COLOR;
    } else if ((aMode & FLAG_SECONDARY) != 0) {
      return (aMode & 0x20) != 0 ? SELECTED_SECONDARY_COLOR : SECONDARY_COLOR;
    }
    // Fallback for modes without either flag.
    return Color.gray;
  }

  /**
   * Determines the line width corresponding to a given {@link #FLAG_PRIMARY} or {@link #FLAG_SECONDARY} mode.
   */
  public static float lineWidthFor(int aMode) {
    if ((aMode & FLAG_PRIMARY) != 0) {
      return (aMode & 0x20) != 0 ? SELECTED_PRIMARY_LINE_WIDTH : PRIMARY_LINE_WIDTH;
    } else if ((aMode & FLAG_SECONDARY) != 0) {
      return (aMode & 0x20) != 0 ? SELECTED_SECONDARY_LINE_WIDTH : SECONDARY_LINE_WIDTH;
    }
    // A zero width reaches BasicStroke only if a caller passes a mode without a flag;
    // setupGraphics does not do that.
    return 0;
  }

  /**
   * Creates a new icon.
   *
   * @param aWidth  the icon width
   * @param aHeight the icon height
   *
   * @return a new icon
   */
  public static ILcdIcon createIcon(int aWidth, int aHeight) {
    // Each icon gets its own style instance, so icons do not share style state.
    return new LineStyleIcon(aWidth, aHeight, new CameraPathSimulatorLineStyle());
  }

  /**
   * Icon that displays a {@link CameraPathSimulatorLineStyle}.
   */
  private static class LineStyleIcon implements ILcdIcon {

    private int fWidth;
    private int fHeight;
    private ILcdGXYPainterStyle painterStyle;

    public LineStyleIcon(int aWidth, int aHeight,
                         ILcdGXYPainterStyle aStyle) {
      fWidth = aWidth;
      fHeight = aHeight;

      painterStyle = aStyle;
    }

    public LineStyleIcon(LineStyleIcon aIcon) {
      // The copy shares the painter style object with the original.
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
      aGraphics.translate(aX, aY);
      // the extra bit 1 is the body paint mode
      painterStyle.setupGraphics(aGraphics, null, FLAG_SECONDARY | 1, null);
      // The secondary (wide, dark) pass is drawn first so the primary pass lands on top of it.
      aGraphics.drawLine(1, fHeight - 3, fWidth - 1, 3);
      aGraphics.drawLine(fWidth / 2, 3, fWidth - 2, 3);
      aGraphics.drawLine(fWidth - 3, fHeight / 2 + 1, fWidth - 1, 3);

      // Same three lines again, narrower and green, over the outline.
      painterStyle.setupGraphics(aGraphics, null, FLAG_PRIMARY | 1, null);
      aGraphics.drawLine(1, fHeight - 3, fWidth - 1, 3);
      aGraphics.drawLine(fWidth / 2, 3, fWidth - 2, 3);
      aGraphics.drawLine(fWidth - 3, fHeight / 2 + 1, fWidth - 1, 3);
      aGraphics.translate(-aX, -aY);
    }

    @Override
    public Object clone() {
      return new LineStyleIcon(this);
    }
  }
}
