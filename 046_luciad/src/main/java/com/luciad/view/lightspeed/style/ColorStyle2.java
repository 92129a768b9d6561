/*
 * Immutable color style made from a ColorStyleBuilder2. The constructor copies the builder's
 * color, transparency flag and effects hints, and toBuilder and asBuilder rebuild a builder from
 * the style through copyFrom. Equality and hashing add color, transparency and items to the
 * superclass checks.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public final class ColorStyle2 extends ALspStyle implements ItemsProvider {

  private final Color color;
  private final boolean transparent;
  private final Collection<EffectsHint> items;

  public static ColorStyleBuilder2<?> newBuilder() {
    return new ColorStyleBuilder2<>();
  }

  ColorStyle2(ColorStyleBuilder2<?> aBuilder) {
    super(0);
    this.color = aBuilder.color;
    // The style is transparent if the builder flag is set or the color alpha is below 255. For
    // example, alpha 128 with the flag false still gives true. This relies on a non-null color,
    // which the builder's white default and null check in color() supply.
    this.transparent = aBuilder.transparent ? true : color.getAlpha() < 255;
    // The HashSet drops duplicate hints and their order, so equals ignores both. The unmodifiable
    // wrapper keeps getItems callers from changing the set.
    this.items = Collections.unmodifiableSet(new HashSet<EffectsHint>(aBuilder.items));
  }

  public Color getColor() {
    return color;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  @Override
  public Collection<EffectsHint> getItems() {
    return items;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    ColorStyle2 that = (ColorStyle2) o;

    if (transparent != that.transparent) return false;
    if (color != null ? !color.equals(that.color) : that.color != null) return false;
    return items != null ? items.equals(that.items) : that.items == null;

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + (items != null ? items.hashCode() : 0);
    return result;
  }

  /**
   * Convert this {@link ColorStyle2} into a {@link ColorStyleBuilder2}.
   *
   * @return a {@link ColorStyleBuilder2} corresponding to this style.
   */
  public ColorStyleBuilder2<?> toBuilder() {
    // The round trip keeps the derived transparent value as the new builder's flag.
    return newBuilder().copyFrom(this);
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }

}
