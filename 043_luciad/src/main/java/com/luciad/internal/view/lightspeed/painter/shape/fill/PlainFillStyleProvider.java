/*
 * Turns the first TLspFillStyle found in a style list into a descriptor whose payload is a
 * FillDescriptor wrapping that style. selectFillStyles picks the style, createDescriptor or
 * createDescriptorFor wraps it with a z-order, and matches recognizes any descriptor carrying a
 * FillDescriptor. FillDescriptor equality compares the wrapped styles' properties rather than
 * object identity, so two distinct style objects with the same settings give equal descriptors.
 */
package com.luciad.internal.view.lightspeed.painter.shape.fill;

import com.luciad.internal.view.lightspeed.painter.shape.BaseStyleProvider;
import com.luciad.internal.view.lightspeed.painter.shape.FillStyleUtil;
import com.luciad.internal.view.lightspeed.painter.shape.PathUtil;
import com.luciad.internal.view.lightspeed.painter.shape.StyleProvider;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Plain style provider that creates a {@link FillDescriptor} based on the selected {@link TLspFillStyle}.
 */
public class PlainFillStyleProvider implements StyleProvider<TLspFillStyle, TLspFillStyle> {

  @Override
  public StyleProvider.StyleDifference compare(Collection<TLspFillStyle> aOldStyles, Collection<TLspFillStyle> aNewStyles) {
    return PathUtil.compareFillStyles(aOldStyles, aNewStyles);
  }

  @Override
  public Collection<TLspFillStyle> selectFillStyles(Collection<ALspStyle> aStyles) {
    // The result is either a one-element set or null, never an empty collection.
    TLspFillStyle TLspFillStyle = findFillStyle(aStyles);
    return TLspFillStyle == null ? null : Collections.singleton(TLspFillStyle);
  }

  /**
   * Returns the first fill style in iteration order, so when a list holds two fill styles only the
   * earlier one is used.
   */
  public TLspFillStyle findFillStyle(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }
    for (ALspStyle style : aStyles) {
      if (style instanceof TLspFillStyle) {
        return (TLspFillStyle) style;
      }
    }
    return null;
  }

  @Override
  public boolean matches(Object aDescriptor) {
    // Only the payload type is checked, so every descriptor wrapping a FillDescriptor matches,
    // whatever its z-order.
    if (aDescriptor instanceof StyleProvider.Descriptor) {
      Object descriptor = ((StyleProvider.Descriptor) aDescriptor).getDescriptor();
      if (descriptor instanceof FillDescriptor) {
        return true;
      }
    }
    return false;
  }

  @Override
  public StyleProvider.Descriptor createDescriptor(Collection<TLspFillStyle> aStyles) {
    if (aStyles != null && aStyles.size() == 1 && aStyles.iterator().next() != null) {
      TLspFillStyle template = aStyles.iterator().next();
      // The z-order comes from BaseStyleProvider.computeZOrder over the whole collection, while
      // createDescriptorFor reads it straight from the single style.
      return new StyleProvider.Descriptor(BaseStyleProvider.computeZOrder(aStyles), 100, new FillDescriptor(template));
    }
    return null;
  }

  public StyleProvider.Descriptor createDescriptorFor(TLspFillStyle aStyle) {
    if (aStyle != null) {
      return new StyleProvider.Descriptor(aStyle.getZOrder(), 100, new FillDescriptor(aStyle));
    }
    return null;
  }

  /**
   * Value wrapper used as a descriptor payload; its equals and hashCode decide whether two fill
   * styles count as the same descriptor.
   */
  private static class FillDescriptor {
    private final TLspFillStyle style;

    private FillDescriptor(TLspFillStyle aFillStyle) {
      style = aFillStyle;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      FillDescriptor that = (FillDescriptor) o;

      // Enum-valued and primitive properties are compared with != and object-valued ones through
      // notEqual, so each property must match for the descriptors to be equal.
      if (style.getElevationMode() != that.style.getElevationMode()) return false;
      if (style.isTransparent() != that.style.isTransparent()) return false;
      if (style.getZOrder() != that.style.getZOrder()) return false;
      if (notEqual(style.getStipplePattern(), that.style.getStipplePattern())) return false;
      if (style.getTextureCoordinatesMode() != that.style.getTextureCoordinatesMode())
        return false;
      if (style.isRepeatTexture() != that.style.isRepeatTexture()) return false;
      if (style.getTextureInterpolationType() != that.style.getTextureInterpolationType())
        return false;
      if (notEqual(style.getTexture(), that.style.getTexture())) return false;
      if (notEqual(style.getTextureIcon(), that.style.getTextureIcon())) return false;

      //Only check the texture matrix if the texture or the stipple pattern needs it
      if (FillStyleUtil.isTextured(style)
          || ((style.getStipplePattern() != null)
              && !TLspFillStyle.StipplePattern.FULL_TONE
                         .equals(style.getStipplePattern())
              && !TLspFillStyle.StipplePattern.EMPTY_TONE
                         .equals(style.getStipplePattern()))) {
        // The texture matrices are copied into 16-element arrays and compared element by element;
        // for an untextured style with no stipple pattern, or a full or empty tone, differing
        // matrices do not break equality.
        double[] thisTextureMatrix = new double[16];
        style.getTextureMatrixSFCT(thisTextureMatrix);
        double[] thatTextureMatrix = new double[16];
        that.style.getTextureMatrixSFCT(thatTextureMatrix);
        if (!Arrays.equals(thisTextureMatrix, thatTextureMatrix)) {
          return false;
        }
      }

      if (notEqual(style.getEffectsHints(), that.style.getEffectsHints())) return false;

      // The texture object is the last check: equal objects, or both null, make the descriptors
      // equal.
      return notEqual(style.getTextureObject(), that.style.getTextureObject()) == false;
    }

    /**
     * Null-safe inequality: two nulls count as equal, and a null against a non-null value counts
     * as unequal.
     */
    private static boolean notEqual(Object aThis, Object aThat) {
      return aThis != null ? !aThis.equals(aThat) : aThat != null;
    }

    @Override
    public int hashCode() {
      // Hashes only properties that equals also compares, and leaves out the texture matrix, so
      // descriptors that are equal always get the same hash.
      int result = 0;
      result = 31 * result + (style.isTransparent() ? 1 : 0);
      result = 31 * result + (style.getElevationMode() == null ? 0 : style.getElevationMode().hashCode());
      result = 31 * result + (style.getStipplePattern() != null ? style.getStipplePattern().hashCode() : 0);
      result = 31 * result + (style.getTexture() != null ? style.getTexture().hashCode() : 0);
      result = 31 * result + (style.getTextureIcon() != null ? style.getTextureIcon().hashCode() : 0);
      result = 31 * result + (style.isRepeatTexture() ? 1 : 0);
      result = 31 * result + style.getTextureInterpolationType().hashCode();
      result = 31 * result + style.getTextureCoordinatesMode().hashCode();
      result = 31 * result + style.getZOrder();
      result = 31 * result + style.getEffectsHints().hashCode();
      result = 31 * result + (style.getTextureObject() != null ? style.getTextureObject().hashCode() : 0);
      return result;
    }
  }
}
