/*
 * Wraps a fill style so that it can serve as a hash key. Two keys are equal when their styles
 * agree on elevation mode, transparency, z order, stipple pattern, texture settings, items and
 * texture object. The texture matrix is compared only for pickable styles or patterned styles.
 * hashCode combines a subset of the properties that equals compares, so equal keys hash alike.
 */
package com.luciad.internal.view.engine.painter.paintable.keys;

import com.luciad.internal.view.paintable.RenderBufferUtils;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.StipplePattern;

import java.util.Arrays;

class StyleKey {

  private final TLspFillStyle style;

  StyleKey(TLspFillStyle aFillStyle) {
    style = aFillStyle;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires an exact class match, so a subclass instance never equals a StyleKey.
    if (o == null || getClass() != o.getClass()) return false;

    StyleKey that = (StyleKey) o;

    // Elevation mode, texture coordinates mode and interpolation type are compared by reference.
    if (style.getElevationMode() != that.style.getElevationMode()) {
      return false;
    }

    if (style.isTransparent() != that.style.isTransparent()) {
      return false;
    }
    if (style.getZOrder() != that.style.getZOrder()) return false;

    if (notEqual(style.getStipplePattern(), that.style.getStipplePattern())) {
      return false;
    }
    if (style.getTextureCoordinatesMode() != that.style.getTextureCoordinatesMode()) return false;
    if (style.isRepeatTexture() != that.style.isRepeatTexture()) return false;
    if (style.getTextureInterpolationType() != that.style.getTextureInterpolationType()) return false;
    if (notEqual(style.getTexture(), that.style.getTexture())) return false;
    if (notEqual(style.getTextureIcon(), that.style.getTextureIcon())) return false;

    // Pickable styles and styles with another stipple pattern need exactly equal transform matrices
    if (RenderBufferUtils.isPickable(style) ||
        (style.getStipplePattern() != null && !StipplePattern.SOLID.equals(style.getStipplePattern())
         && !StipplePattern.NONE.equals(style.getStipplePattern()))) {
      // Both matrices are read into fresh 16-element arrays and compared element by element. For
      // non-pickable styles whose stipple is absent, SOLID or NONE, keys that differ only in the
      // matrix stay equal.
      double[] styleTransformArray = new double[16];
      style.getTextureMatrixSFCT(styleTransformArray);
      double[] thatTransformArray = new double[16];
      that.style.getTextureMatrixSFCT(thatTransformArray);
      if (!Arrays.equals(styleTransformArray, thatTransformArray)) {
        return false;
      }
    }
    if (notEqual(style.getItems(), that.style.getItems())) return false;
    if (notEqual(style.getTextureObject(), that.style.getTextureObject())) return false;

    return true;
  }

  /**
   * Null-safe: two nulls count as equal, and a null never equals a non-null.
   */
  private static boolean notEqual(Object aThis, Object aThat) {
    return aThis != null ? !aThis.equals(aThat) : aThat != null;
  }

  @Override
  public int hashCode() {
    // Every hashed property is also compared in equals, which keeps the hash consistent with it.
    // The texture matrix is left out because equals compares it only in some cases.
    int result = 0;
    result = 31 * result + (style.isTransparent() ? 1 : 0);
    result = 31 * result + (style.getElevationMode() == null ? 0 : style.getElevationMode().hashCode());
    result = 31 * result + (style.getStipplePattern() != null ? style.getStipplePattern().hashCode() : 0);
    result = 31 * result + (style.getTexture() != null ? style.getTexture().hashCode() : 0);
    result = 31 * result + (style.getTextureIcon() != null ? style.getTextureIcon().hashCode() : 0);
    result = 31 * result + (style.isRepeatTexture() ? 1 : 0);
    // Interpolation type, coordinates mode and items are dereferenced without a null check, so the
    // style must supply all three.
    result = 31 * result + (style.getTextureInterpolationType().hashCode());
    result = 31 * result + (style.getTextureCoordinatesMode().hashCode());
    result = 31 * result + (style.getZOrder());
    result = 31 * result + (style.getItems().hashCode());
    result = 31 * result + (style.getTextureObject() != null ? style.getTextureObject().hashCode() : 0);
    return result;
  }
}
