package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;

/**
 * Abstract base class for style classes in the Lightspeed styling framework.
 *
 * @see ILspStyler
 */
public abstract class ALspStyle implements ILspStyler {

  private final int zOrder;

  /**
   * Creates a style with the given z order.
   *
   * @param aZOrder the z order
   */
  protected ALspStyle(int aZOrder) {
    zOrder = aZOrder;
  }

  /**
   * Whether this style potentially renders transparent pixels.
   *
   * @return true if it does, false otherwise.
   */
  public abstract boolean isTransparent();

  @Override
  public int hashCode() {
    int result = zOrder;
    // The elevation mode is mixed in here so that subclasses that only add fields on top of
    // super.hashCode still hash by elevation mode.
    if (this instanceof ILspWorldElevationStyle) {
      result = 31 * result + (
          ((ILspWorldElevationStyle) this).getElevationMode() == null ? 0 : ((ILspWorldElevationStyle) this).getElevationMode().ordinal()
      );
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ALspStyle aStyle = (ALspStyle) o;
    if (this instanceof ILspWorldElevationStyle) {
      // The cast of o is valid because the class check above guarantees o has the same class as
      // this.
      if (((ILspWorldElevationStyle) this).getElevationMode() != ((ILspWorldElevationStyle) o).getElevationMode()) {
        return false;
      }
    }
    return zOrder == aStyle.zOrder;
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aListener) {

  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {

  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Every object is submitted with this same style; the style never varies per object.
    aStyleCollector.objects(aObjects)
                   .style(this)
                   .submit();
  }


  /**
   * Determine if this style is compatible with the given pass. Styles on terrain are only
   * compatible with draping passes and other styles only with non-draping passes, unless the
   * elevation mode is object dependent. Opaque styles only match opaque passes and transparent
   * styles only match transparent passes.
   */
  public boolean isCompatible(TLspPaintPass aPaintPass) {
    // OBJECT_DEPENDENT styles skip the draping check and may appear in both draping and
    // non-draping passes.
    if (!isObjectDependent()) {
      // ON_TERRAIN styles are only painted in draping passes, and all other modes only in
      // non-draping ones.
      if (isOnTerrain() && aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING) {
        return false;
      }
      if (!isOnTerrain() && aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING) {
        return false;
      }
    }
    // Opacity must match the pass in both directions, so each style lands in exactly one opacity
    // kind of pass.
    if (!isTransparent() && aPaintPass.getPaintOpacity() == TLspPaintPhase.PaintOpacity.TRANSPARENT) {
      return false;
    }
    if (isTransparent() && aPaintPass.getPaintOpacity() == TLspPaintPhase.PaintOpacity.OPAQUE) {
      return false;
    }
    return true;
  }

  /**
   * Styles without an elevation mode count as not on terrain, so they go to non-draping passes.
   */
  private boolean isOnTerrain() {
    return this instanceof ILspWorldElevationStyle
           && ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals(((ILspWorldElevationStyle) this).getElevationMode());
  }

  private boolean isObjectDependent() {
    return this instanceof ILspWorldElevationStyle
        && ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT.equals(((ILspWorldElevationStyle) this).getElevationMode());
  }

  /**
   * @return the zOrder
   */
  public int getZOrder() {
    return zOrder;
  }

  public abstract Builder<?> asBuilder();

  /**
   * Abstract base class for Builder classes.
   *
   */
  public static abstract class Builder<B extends Builder<B>> {
    protected Builder() {
    }

    /**
     * Initializes the builder with the properties of the given {@link ALspStyle}.
     *
     * @param aStyle the {@link ALspStyle} to copy the properties from
     * @return This builder, for chaining.
     */
    abstract public B all(ALspStyle aStyle);

    /**
     * Builds a {@link ALspStyle}.
     *
     * @return a new {@link ALspStyle}
     */
    public abstract ALspStyle build();

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      // The class must match exactly, so builders of different subclasses never compare equal even
      // when they would build equal styles.
      if (obj == null || !getClass().equals(obj.getClass())) {
        return false;
      }
      Builder otherBuilder = (Builder) obj;
      // Equality is decided by building both styles, so each comparison creates new objects and
      // relies on the built styles' equals.
      return build().equals(otherBuilder.build());
    }

    @Override
    public int hashCode() {
      // Hashing also builds a style, which keeps it consistent with equals, but the result changes
      // whenever the builder is modified.
      return build().hashCode();
    }
  }

}
