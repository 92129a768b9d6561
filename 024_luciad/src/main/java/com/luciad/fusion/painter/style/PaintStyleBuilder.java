package com.luciad.fusion.painter.style;

import com.luciad.view.gxy.K;

/**
 * A builder for {@link DefaultPaintStyle}s.
 * <p>
 * The builder is a mutable object that is
 * used to create new {@link DefaultPaintStyle}s.
 * <p>
 * Every property starts with the value the builder was created with,
 * therefore one need not set every property before building.
 * <p>
 * <code>
 * style = DefaultPaintStyle.defaultBuilder().withName(styleName).build();
 * </code>
 */
@Deprecated
public class PaintStyleBuilder {

  /**
   * build() reads the current fields each time, so one builder can produce several styles. Later
   * setter calls leave styles already built unchanged.
   */
  private String name;
  private com.luciad.gui.j linePaint;
  private com.luciad.gui.j fillPaint;
  private K pointStyle;
  private K selectedTileStyle;
  private K tileStyle;

  /**
   * Package-private; reached through DefaultPaintStyle.defaultBuilder() or toBuilder(). The
   * parameter order mirrors the DefaultPaintStyle constructor.
   */
  PaintStyleBuilder(
      String aName,
      com.luciad.gui.j aLinePaint,
      com.luciad.gui.j aFillPaint,
      K aPointStyle,
      K aSelectedTileStyle,
      K aTileStyle
  ) {
    name = aName;
    linePaint = aLinePaint;
    fillPaint = aFillPaint;
    pointStyle = aPointStyle;
    selectedTileStyle = aSelectedTileStyle;
    tileStyle = aTileStyle;
  }

  /**
   * Sets the name of the style.
   *
   * @param aName The name to set.
   * @return the builder.
   */
  public PaintStyleBuilder withName(String aName) {
    // The name is not checked, so null is stored and returned by getName().
    name = aName;
    return this;
  }

  /**
   * Sets the paints to use.
   *
   * @param aLinePaint the line paint.
   * @param aFillPaint the fill paint.
   * @return the builder.
   */
  public PaintStyleBuilder withPaints(com.luciad.gui.j aLinePaint,
                                      com.luciad.gui.j aFillPaint) {
    // Both paints are always replaced together; there is no setter for only one of them.
    linePaint = aLinePaint;
    fillPaint = aFillPaint;
    return this;
  }

  /**
   * Sets the style in which the points need to be rendered.
   *
   * @param aPointStyle a single {@link K} that is used
   *                    to render the points.
   * @return the builder.
   */
  public PaintStyleBuilder withPointStyle(K aPointStyle) {
    pointStyle = aPointStyle;
    return this;
  }

  /**
   * Sets the styles to be used for
   * tiles.
   *
   * @param aSelectedTileStyle the style to be used for selected tiles.
   * @param aTileStyle         the style to be used for unselected tiles.
   * @return the builder.
   */
  public PaintStyleBuilder withTileStyles(
      K aSelectedTileStyle,
      K aTileStyle) {
    // Both tile styles are always replaced together.
    selectedTileStyle = aSelectedTileStyle;
    tileStyle = aTileStyle;
    return this;
  }

  /**
   * Builds the resulting
   * {@link DefaultPaintStyle}.
   *
   * @return the created instance.
   */
  public DefaultPaintStyle build() {
    // The arguments are positional, so swapping two of the same type still compiles.
    return new DefaultPaintStyle(this.name, this.linePaint,
                                 this.fillPaint, this.pointStyle,
                                 this.selectedTileStyle, this.tileStyle
    );
  }
}
