/*
 * Computes a hash and an equality test over the same set of ILinSymbologyStyle properties, so two
 * styles that isSameStyle accepts also get equal hashes. Both methods cover colors, sizes,
 * offsets, halo, symbol frame, fill and icon flags, fill percentage, the affiliation colors and
 * the vertical line flag. Label settings, line width and line style are read by neither method, so
 * styles that differ only in those count as the same.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy;

import java.awt.Color;
import java.util.Objects;

public final class LinStyleUtil {

  /**
   * Folds each property into a running value with multiplier 31, so the order of the terms affects
   * the result; a null color contributes 0.
   */
  public static int computeHash(ILinSymbologyStyle aStyle) {
    int result = (aStyle.getSelectionColor() != null ? aStyle.getSelectionColor().hashCode() : 0);
    result = 31 * result + (aStyle.getColor() != null ? aStyle.getColor().hashCode() : 0);
    result = 31 * result + (aStyle.getForcedColor() != null ? aStyle.getForcedColor().hashCode() : 0);
    result = 31 * result + aStyle.getSizeSymbol();
    result = 31 * result + aStyle.getOffsetX();
    result = 31 * result + aStyle.getOffsetY();
    result = 31 * result + (aStyle.isHaloEnabled() ? 1 : 0);
    result = 31 * result + (aStyle.getHaloColor() != null ? aStyle.getHaloColor().hashCode() : 0);
    result = 31 * result + aStyle.getHaloThickness();
    result = 31 * result + (aStyle.isSymbolFrameEnabled() ? 1 : 0);
    result = 31 * result + (aStyle.isSymbolFillEnabled() ? 1 : 0);
    result = 31 * result + (aStyle.isSymbolIconEnabled() ? 1 : 0);
    result = 31 * result + (aStyle.isAffiliationColorEnabled() ? 1 : 0);
    // Hashes the fill percentage by its IEEE bits, XORing the high and low 32 bits; both 0.0 and
    // -0.0 give 0 because -0.0 != 0.0f is false.
    final long temp = aStyle.getFillPercentage() != 0.0f ? Double.doubleToLongBits(aStyle.getFillPercentage()) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (aStyle.getAlternateFillColor() != null ? aStyle.getAlternateFillColor().hashCode() : 0);
    // Visits affiliation codes 0 through 17, which is 18 colors; a new affiliation constant above
    // AFFILIATION_EXERCISE_HOSTILE would need this bound and the one in isSameStyle changed
    // together.
    for (int affIndex = 0; affIndex <= ILinSymbologyStyle.AFFILIATION_EXERCISE_HOSTILE; affIndex++) {
      final Color color = aStyle.getAffiliationColor(affIndex);
      result = 31 * result + (color != null ? color.hashCode() : 0);
    }
    result = 31 * result + (aStyle.isVerticalLineEnabled() ? 1 : 0);

    return result;
  }

  /**
   * Must compare exactly the properties hashed by computeHash, or equal styles could get different
   * hashes.
   */
  public static boolean isSameStyle(ILinSymbologyStyle aStyle, ILinSymbologyStyle aOtherStyle) {
    if (aStyle == aOtherStyle) {
      return true;
    }
    // Cheap int and boolean checks run before the color equals calls, and the method returns at
    // the first mismatch.
    if (aStyle.getOffsetX() != aOtherStyle.getOffsetX()) {
      return false;
    }
    if (aStyle.getOffsetY() != aOtherStyle.getOffsetY()) {
      return false;
    }
    if (aStyle.getSizeSymbol() != aOtherStyle.getSizeSymbol()) {
      return false;
    }
    if (aStyle.isAffiliationColorEnabled() != aOtherStyle.isAffiliationColorEnabled()) {
      return false;
    }
    // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which is consistent
    // with the bit-based hash.
    if (Double.compare(aOtherStyle.getFillPercentage(), aStyle.getFillPercentage()) != 0) {
      return false;
    }
    if (aStyle.isSymbolFillEnabled() != aOtherStyle.isSymbolFillEnabled()) {
      return false;
    }
    if (aStyle.isSymbolFrameEnabled() != aOtherStyle.isSymbolFrameEnabled()) {
      return false;
    }
    if (aStyle.isSymbolIconEnabled() != aOtherStyle.isSymbolIconEnabled()) {
      return false;
    }
    // Null-aware comparison: two nulls match, while a null and a color do not.
    if (aStyle.getColor() != null ? !aStyle.getColor().equals(aOtherStyle.getColor()) : aOtherStyle.getColor() != null) {
      return false;
    }
    if (aStyle.isHaloEnabled() != aOtherStyle.isHaloEnabled()) {
      return false;
    }
    if (aStyle.getHaloColor() != null ? !aStyle.getHaloColor().equals(aOtherStyle.getHaloColor()) : aOtherStyle.getHaloColor() != null) {
      return false;
    }
    if (aStyle.getHaloThickness() != aOtherStyle.getHaloThickness()) {
      return false;
    }
    if (aStyle.getForcedColor() != null ? !aStyle.getForcedColor().equals(aOtherStyle.getForcedColor()) : aOtherStyle.getForcedColor() != null) {
      return false;
    }
    if (aStyle.getSelectionColor() != null ? !aStyle.getSelectionColor().equals(aOtherStyle.getSelectionColor()) : aOtherStyle.getSelectionColor() != null) {
      return false;
    }
    if (aStyle.getAlternateFillColor() != null ? !aStyle.getAlternateFillColor().equals(aOtherStyle.getAlternateFillColor()) : aOtherStyle.getAlternateFillColor() != null) {
      return false;
    }
    for (int affIndex = 0; affIndex <= ILinSymbologyStyle.AFFILIATION_EXERCISE_HOSTILE; affIndex++) {
      if (!Objects.equals(aStyle.getAffiliationColor(affIndex), aOtherStyle.getAffiliationColor(affIndex))) {
        return false;
      }
    }
    if (aStyle.isVerticalLineEnabled() != aOtherStyle.isVerticalLineEnabled()) {
      return false;
    }
    // Reached only when every compared property matched.
    return true;
  }
}
