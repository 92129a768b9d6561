package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.view.lightspeed.DrapingMode;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.RepresentationKey;
import com.luciad.view.lightspeed.TransparencyMode;
import com.luciad.view.lightspeed.style.composite.PaintRequest;
import com.luciad.view.lightspeed.style.composite.StyleChangeListener;

import java.util.Collection;

/**
 * <p>
 * Base class of all styles.
 * </p>
 * <p>
 * Styles are constructed using builder patterns. When a style needs to be updated, it
 * can use the {@link #asBuilder()}-method to create a builder that is configured with
 * the style's current attribute values.
 * </p>
 * <p>
 * Every style has a z-order ({@link #getZOrder()}).
 * </p>
 */
public abstract class BaseStyle implements PaintRequest {

  private final int zOrder;

  protected BaseStyle(int aZOrder) {
    zOrder = aZOrder;
  }

  /**
   * Returns true if painting this style involves transparent colors.
   *
   * @return true if painting this style involves transparent colors, false otherwise
   */
  public abstract boolean isTransparent();

  /**
   * Styles without an elevation mode hash on z-order alone. A null mode contributes 0.
   */
  @Override
  public int hashCode() {
    int result = zOrder;
    if (this instanceof ILspWorldElevationStyle) {
      result = 31 * result + (((ILspWorldElevationStyle) this).getElevationMode() == null ? 0 : ((ILspWorldElevationStyle) this).getElevationMode().ordinal());
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class must match, so the cast to ILspWorldElevationStyle below is valid whenever this
    // instance implements it.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BaseStyle that = (BaseStyle) o;

    if (this instanceof ILspWorldElevationStyle) {
      if (((ILspWorldElevationStyle) this).getElevationMode() != ((ILspWorldElevationStyle) o).getElevationMode()) {
        return false;
      }
    }
    if (zOrder != that.zOrder) {
      return false;
    }
    return true;
  }

  /**
   * Listener registration is ignored because nothing in this class ever reports a style change.
   */
  @Override
  public void addStyleChangeListener(StyleChangeListener aStyleChangeListener) {
  }

  @Override
  public void removeStyleChangeListener(StyleChangeListener aStyleChangeListener) {
  }

  /**
   * Submits all given objects with this same style as a single request.
   */
  @Override
  public void style(Collection<?> aObjects, com.luciad.view.lightspeed.style.composite.StyleBuilder aStyleCollector, LayerViewRef aLayerViewRef) {
    aStyleCollector.objects(aObjects)
                   .style(this)
                   .submit();
  }

  /**
   * Returns whether the given representation key is compatible with this style or not.
   * Note that this style's transparency has to match the representation key, and that
   * a style's draping mode has to match the representation key.
   *
   * @param aKey the key to check
   * @return true for compatibility, false otherwise
   */
  public boolean isCompatible(RepresentationKey aKey) {
    // an object dependent style doesn't need to match the draping mode of the representation.
    if (!this.isObjectDependent()) {
      // Styles that are not ILspWorldElevationStyle count as not on terrain, so they match only
      // non-draping keys.
      if (this.isOnTerrain() && aKey.getDrapingMode() == DrapingMode.NOT_DRAPING) {
        return false;
      } else if (!this.isOnTerrain() && aKey.getDrapingMode() == DrapingMode.DRAPING) {
        return false;
      }
    }

    {
      // Transparency must match exactly: opaque styles reject TRANSPARENT keys, and transparent
      // styles reject OPAQUE keys.
      if (!isTransparent() && aKey.getTransparency() == TransparencyMode.TRANSPARENT) {
        return false;
      } else if (isTransparent() && aKey.getTransparency() == TransparencyMode.OPAQUE) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns true if and only if the style's elevation mode is on terrain.
   *
   * @return true or false
   */
  private boolean isOnTerrain() {
    return (this instanceof ILspWorldElevationStyle && ElevationMode.ON_TERRAIN.equals(((ILspWorldElevationStyle) this).getElevationMode()));
  }

  /**
   * Returns true if and only if the style's elevation mode is object dependent.
   *
   * @return true or false
   */
  private boolean isObjectDependent() {
    return (this instanceof ILspWorldElevationStyle && ElevationMode.OBJECT_DEPENDENT.equals(((ILspWorldElevationStyle) this).getElevationMode()));
  }

  /**
   * Returns the z-order of this style, used to specify overlapping objects drawn by
   * this style.
   *
   * @return the z-order of this style, used to specify overlapping objects drawn by
   * this style.
   */
  public int getZOrder() {
    return zOrder;
  }

  /**
   * Convert this style into a {@link StyleBuilder}.
   *
   * @return a style builder corresponding to this style.
   */
  public abstract StyleBuilder<?> asBuilder();
}
