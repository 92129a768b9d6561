/*
 * Holds the line values of one S-52 style. A LineStyleBuilder creates one instance, fills its
 * fields, and keeps changing that same instance after build() has returned it, so a built style is
 * not fixed until its builder is no longer used. The builder's setIcon sets stroke and color
 * together from a line style icon, while setColorToken and setStroke set them apart.
 */
package com.luciad.format.s52;

import java.awt.Stroke;

/**
 * The line style of an S-52 style: a color token and a stroke (LS instruction), or the complex
 * stroke of a line style icon (LC instruction), and an optional secondary line style. Built and
 * edited through its {@link LineStyleBuilder}.
 */
class LineStyleImpl implements ILcdS52LineStyle {

  private String colorToken;
  private Stroke stroke;
  private ILcdS52LineStyle secondaryLineStyle;

  private LineStyleImpl() {
  }

  @Override
  public String getColorToken() {
    return colorToken;
  }

  @Override
  public Stroke getStroke() {
    return stroke;
  }

  @Override
  public ILcdS52LineStyle getSecondaryLineStyle() {
    return secondaryLineStyle;
  }

  /**
   * Edits one line style: {@link #build()} returns that style, and later calls still change it.
   */
  static class LineStyleBuilder {
    /**
     * Each builder owns exactly one style, so two builds from one builder return the same object.
     */
    private final LineStyleImpl style = new LineStyleImpl();

    LineStyleBuilder() {
    }

    /**
     * Starts from the values of the given line style.
     */
    LineStyleBuilder(ILcdS52LineStyle aLineStyle) {
      // Starts as a field-by-field copy of the given style, so later edits change only the copy.
      style.colorToken = aLineStyle.getColorToken();
      style.stroke = aLineStyle.getStroke();
      style.secondaryLineStyle = aLineStyle.getSecondaryLineStyle();
    }

    public void setColorToken(String aColorToken) {
      style.colorToken = aColorToken;
    }

    public void setStroke(Stroke aStroke) {
      style.stroke = aStroke;
    }

    /**
     * Strokes the line with the pattern of a line style icon, in the icon's color; an unknown
     * icon ({@code null}) leaves the style as it is.
     */
    public void setIcon(ILcdS52Icon aIcon) {
      // With a known icon both fields change together, the stroke built from the icon's shape and
      // width and the color taken from the icon, so a color token set earlier is overwritten.
      if (aIcon != null) {
        style.stroke = new TLcdS52ComplexStroke(aIcon.getShape(), aIcon.getIconWidth(), aIcon);
        style.colorToken = aIcon.getColor();
      }
    }

    public void setSecondaryLineStyle(ILcdS52LineStyle aLineStyle) {
      style.secondaryLineStyle = aLineStyle;
    }

    public LineStyleImpl build() {
      return style;
    }
  }
}
