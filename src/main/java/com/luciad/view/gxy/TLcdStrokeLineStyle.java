package com.luciad.view.gxy;

import com.luciad.internal.view.TLinViewUtil;
import com.luciad.util.ILcdCloneable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * This class is the most straight-forward implementation of {@code ILcdGXYPainterStyle}
 * and is used by other building blocks.  If you do not require special functionality,
 * you will be perfectly served by this class.
 * <p>
 * It provides three properties.
 * <ul>
 * <li>{@code color} for the style representation.</li>
 * <li>{@code selectionColor} for the style representation when an object is selected.</li>
 * <li>{@code antiAliassing} for the style representation.</li>
 * </ul>
 * Additionally, it is configured with a {@code Stroke}. The {@link TLcdStrokeLineStyleBuilder}
 * creates strokes with a given line width.
 * You can, however, set a {@code Stroke} manually, if you require a more fine-grained configuration.
 *
 * @see ILcdGXYPainterStyle
 * @see ALcdGXYPen
 * @see Stroke
 */
public class TLcdStrokeLineStyle
    implements ILcdCloneable, ILcdGXYPainterStyle {

  /**
   * These defaults match those of TLcdStrokeLineStyleBuilder, so a style built with no settings
   * equals a new instance.
   */
  private Color fColor = Color.lightGray;
  private Color fSelectionColor = Color.white;
  private boolean fAntiAliasing = false;
  private Stroke fStroke = new BasicStroke(1.f);
  private Stroke fSelectionStroke = new BasicStroke(1.f);

  /**
   * Creates a default TLcdStrokeLineStyle.
   */
  public TLcdStrokeLineStyle() {
  }

  /**
   * Creates a new TLcdStrokeLineStyle using the values of another.
   *
   * @param aLineStyle The TLcdStrokeLineStyle to get the values from.
   */
  public TLcdStrokeLineStyle(TLcdStrokeLineStyle aLineStyle) {
    fColor = aLineStyle.fColor;
    fSelectionColor = aLineStyle.fSelectionColor;
    fAntiAliasing = aLineStyle.fAntiAliasing;
    fStroke = aLineStyle.fStroke;
    fSelectionStroke = aLineStyle.fSelectionStroke;
  }

  /**
   * Creates a new {@code TLcdStrokeLineStyle} builder that builds a {@code TLcdStrokeLineStyle}.
   * @return the newly created builder.
   */
  public static TLcdStrokeLineStyleBuilder newBuilder() {
    return new TLcdStrokeLineStyleBuilder();
  }

  /**
   * Obtain the color to use when normally rendering geometries.
   *
   * @return the color.
   */
  public Color getColor() {
    return fColor;
  }

  /**
   * Sets the color to use when normally rendering geometries.
   *
   * @param aColor the new color.
   */
  public void setColor(Color aColor) {
    fColor = aColor;
  }

  /**
   * Obtain the color to use when rendering selected geometries.
   *
   * @return the color.
   */
  public Color getSelectionColor() {
    return fSelectionColor;
  }

  /**
   * Sets the color to use when rendering selected geometries.
   *
   * @param aSelectionColor the new color.
   */
  public void setSelectionColor(Color aSelectionColor) {
    fSelectionColor = aSelectionColor;
  }

  /**
   * Returns whether anti-aliasing should be used for rendering.
   *
   * @return {@code true} if anti-aliasing is used, {@code false} otherwise.
   */
  public boolean isAntiAliasing() {
    return fAntiAliasing;
  }

  /**
   * Sets whether to use anti-aliasing during rendering.
   *
   * @param aAntiAliasing {@code true} if anti-aliasing is used, {@code false} otherwise.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    fAntiAliasing = aAntiAliasing;
  }

  /**
   * Obtain the line stroke properties to use when normally rendering geometries.
   *
   * @return the line stroke properties.
   */
  public Stroke getStroke() {
    return fStroke;
  }

  /**
   * Sets the line stroke properties to use when normally rendering geometries.
   *
   * @param aStroke the new line stroke.
   */
  public void setStroke(Stroke aStroke) {
    fStroke = aStroke;
  }

  /**
   * Obtain the line stroke properties to use when rendering selected geometries.
   *
   * @return the line stroke properties.
   */
  public Stroke getSelectionStroke() {
    return fSelectionStroke;
  }

  /**
   * Sets the line stroke properties to use when rendering selected geometries.
   *
   * @param aSelectionStroke the new line stroke.
   */
  public void setSelectionStroke(Stroke aSelectionStroke) {
    fSelectionStroke = aSelectionStroke;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    // Requires a Graphics2D; any other Graphics makes this cast throw ClassCastException.
    Graphics2D g = (Graphics2D) aGraphics;

    // 0x20 marks the selected rendering mode
    if ((aMode & 0x20) != 0) {
      aGraphics.setColor(getSelectionColor());
      g.setStroke(getSelectionStroke());
    } else {
      aGraphics.setColor(getColor());
      g.setStroke(getStroke());
    }

    // On HiDPI screens, use a stroke with round joins
    if (TLinViewUtil.isHiDPIEnabled(g)) {
      // Reads the stroke back from the graphics so it wraps whichever of the two strokes was just
      // chosen.
      Stroke stroke = toHiDPIStroke(((Graphics2D) aGraphics).getStroke());
      ((Graphics2D) aGraphics).setStroke(stroke);
    }

    // The hint is only ever switched on here, never off; a graphics that arrives with
    // anti-aliasing on keeps it.
    if (isAntiAliasing()) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  /**
   * Copies every BasicStroke property except the join, which is forced to round.
   */
  static Stroke toHiDPIStroke(Stroke aStroke) {
    if (aStroke instanceof BasicStroke) {
      BasicStroke strk = (BasicStroke) aStroke;
      return new BasicStroke(strk.getLineWidth(),
                             strk.getEndCap(),
                             BasicStroke.JOIN_ROUND,
                             strk.getMiterLimit(),
                             strk.getDashArray(),
                             strk.getDashPhase());

    } else {
      // Other strokes are returned unchanged
      return aStroke;
    }
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: colors and strokes are shared with the clone.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

}
