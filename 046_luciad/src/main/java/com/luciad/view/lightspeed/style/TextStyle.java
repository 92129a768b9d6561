/*
 * Holds text rendering settings (font, text and halo colors, scale, alignment, line spacing,
 * transparency and elevation mode), all copied from a builder when the style is constructed.
 * Equality and hashing cover every one of these plus ALspStyle's own state, so two styles built
 * from equal values compare equal and hash alike.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.awt.Color;
import java.awt.Font;

/**
 * Text style
 */
public class TextStyle extends ALspStyle implements ILspWorldElevationStyle {
  final TextAlignment alignment;
  /**
   * Spacing between lines of multi-line text; the builder's default is 1.
   */
  final int verticalSpacing;

  private final Font font;
  private final Color textColor;
  private final Color haloColor;
  private final float scale;
  private final boolean transparent;
  private final ElevationMode elevationMode;

  /**
   * The z-order goes to ALspStyle; every other field is copied from the builder as it is at this
   * moment.
   */
  protected TextStyle(TextStyleBuilder builder) {
    super(builder.zOrder);
    font = builder.font;
    textColor = builder.textColor;
    haloColor = builder.haloColor;
    scale = builder.scale;
    alignment = builder.alignment;
    verticalSpacing = builder.verticalSpacing;
    transparent = builder.transparent;
    elevationMode = builder.elevationMode;
  }

  /**
   * The returned builder starts from its defaults: bold SansSerif 14, black text, white halo,
   * scale 1, left alignment, spacing 1, opaque and OBJECT_DEPENDENT.
   */
  public static TextStyleBuilder<?> builder() {
    return new TextStyleBuilder<>();
  }

  public TextStyleBuilder<?> toBuilder() {
    return builder().copyFrom(this);
  }

  public Font getFont() {
    return font;
  }

  public Color getTextColor() {
    return textColor;
  }

  public Color getHaloColor() {
    return haloColor;
  }

  public float getScale() {
    return scale;
  }

  public TextAlignment getAlignment() {
    return alignment;
  }

  public int getVerticalSpacing() {
    return verticalSpacing;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires an exact class match, so a subclass instance never equals a TextStyle even with the
    // same values.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TextStyle that = (TextStyle) o;

    // Float.compare treats -0.0 and 0.0 as different and NaN as equal to itself, unlike ==; the
    // null-aware checks accept null on either side for the font and both colors.
    return Float.compare(that.scale, scale) == 0
           && transparent == that.transparent
           && !(font != null ? !font.equals(that.font) : that.font != null)
           && !(haloColor != null ? !haloColor.equals(that.haloColor) : that.haloColor != null)
           && !(textColor != null ? !textColor.equals(that.textColor) : that.textColor != null)
           && !(alignment != that.alignment || verticalSpacing != that.verticalSpacing || elevationMode != that.elevationMode);

  }

  @Override
  public int hashCode() {
    // Starts from ALspStyle's hash so the base fields that equals checks also count here.
    int result = super.hashCode();
    result = 31 * result + (font != null ? font.hashCode() : 0);
    result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    // Both 0.0f and -0.0f hash to 0 here, which stays consistent because unequal styles may share
    // a hash.
    result = 31 * result + (scale != 0.0f ? Float.floatToIntBits(scale) : 0);
    result = 31 * result + (alignment != null ? alignment.hashCode() : 0);
    result = 31 * result + verticalSpacing;
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + (elevationMode != null ? elevationMode.hashCode() : 0);
    return result;
  }

  @Override
  public StyleBuilder asBuilder() {
    return toBuilder();
  }
}
