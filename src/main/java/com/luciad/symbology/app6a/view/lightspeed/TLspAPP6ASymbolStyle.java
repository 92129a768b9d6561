package com.luciad.symbology.app6a.view.lightspeed;

import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

/**
 * Lightspeed 'style' for instances of <code>ILcdAPP6ACoded</code>.
 * It combines the coded entity, its military symbol style and an elevation mode;
 * two styles are equal when all of these are equal.
 *
 * @see #hashCode()
 * @see #equals(Object)
 * @see ILcdAPP6ACoded
 * @see ILcdAPP6AStyle
 */
public class TLspAPP6ASymbolStyle extends ALspStyle implements ILspWorldElevationStyle {

  /**
   * Never null after build(): Builder.build() rejects a missing coded entity.
   */
  private final ILcdAPP6ACoded coded;
  private final ILcdAPP6AStyle style;
  private final ElevationMode elevationMode;

  /**
   * The wildcard lets subclasses' builders chain their own setters.
   */
  public static TLspAPP6ASymbolStyle.Builder<?> newBuilder() {
    return new TLspAPP6ASymbolStyle.Builder<>();
  }

  @Override
  public TLspAPP6ASymbolStyle.Builder<?> asBuilder() {
    // all() does not copy elevationMode, so the copy goes back to OBJECT_DEPENDENT.
    return TLspAPP6ASymbolStyle.newBuilder().all(this);
  }

  protected TLspAPP6ASymbolStyle(TLspAPP6ASymbolStyle.Builder<?> aBuilder) {
    super(aBuilder.zOrder);
    this.coded = aBuilder.coded;
    this.style = aBuilder.style;
    this.elevationMode = aBuilder.elevationMode;
  }

  @Override
  public boolean isTransparent() {
    // Always opaque, whatever the symbol style holds.
    return false;
  }

  /**
   * Returns the APP6A coded description for this style.
   * @return the APP6A coded description for this style.
   */
  public ILcdAPP6ACoded getAPP6ACoded() {
    return this.coded;
  }

  public ILcdAPP6AStyle getAPP6AStyle() {
    return this.style;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Includes the base class state, such as z-order, in the comparison.
    if (!super.equals(o)) {
      return false;
    }
    TLspAPP6ASymbolStyle that = (TLspAPP6ASymbolStyle) o;

    if (coded != null ? !coded.equals(that.coded) : that.coded != null) {
      return false;
    }
    if (style != null ? !style.equals(that.style) : that.style != null) {
      return false;
    }
    // Enum values can be compared by identity.
    if (elevationMode != that.elevationMode) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (coded != null ? coded.hashCode() : 0);
    result = 31 * result + (style != null ? style.hashCode() : 0);
    // A null elevationMode, which elevationMode(null) allows, hashes to 0. The
    // ordinal is used because it stays fixed within a run, unlike the identity hash.
    result = 31 * result + (elevationMode != null ? elevationMode.ordinal() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLspAPP6ASymbolStyle{" +
           "Coded=" + this.coded +
           ", Style=" + this.style +
           ", ElevationMode=" + this.elevationMode +
           '}';
  }

  public static class Builder<B extends TLspAPP6ASymbolStyle.Builder<B>> extends ALspStyle.Builder<B> implements ILspWorldElevationStyle.Builder {
    private int zOrder = 0;
    private ILcdAPP6ACoded coded = null;
    /**
     * Defaults to the shared getInstance(), while the layer builder uses newInstance().
     */
    private ILcdAPP6AStyle style = TLcdDefaultAPP6AStyle.getInstance();
    /**
     * elevationMode(...) allows null, which equals() and hashCode() both handle.
     */
    private ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;

    private Builder() {
    }

    public B app6aCoded(ILcdAPP6ACoded aCoded) {
      if (aCoded == null) {
        throw new NullPointerException();
      }

      this.coded = aCoded;
      // An unchecked cast that returns the subclass builder type for chaining.
      return (B) this;
    }

    public B app6aStyle(ILcdAPP6AStyle aStyle) {
      if (aStyle == null) {
        throw new NullPointerException();
      }
      this.style = aStyle;
      return (B) this;
    }

    /**
     * Sets the z-order of this style.
     *
     * @param aZOrder the z-order of this style.
     * @return this builder
     */
    public B zOrder(int aZOrder) {
      this.zOrder = aZOrder;
      return (B) this;
    }

    @Override
    public B elevationMode(ElevationMode aElevationMode) {
      elevationMode = aElevationMode;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspAPP6ASymbolStyle) {
        TLspAPP6ASymbolStyle symbolStyle = (TLspAPP6ASymbolStyle) aStyle;
        // Only styles of this exact family are copied; any other style leaves the builder
        // unchanged. Elevation mode is not copied.
        zOrder(aStyle.getZOrder());
        app6aCoded(symbolStyle.coded);
        // Goes through the checked setters, so a null coded entity in the source would throw here.
        app6aStyle(symbolStyle.style);
        elevationMode(symbolStyle.elevationMode);
      }
      return (B) this;
    }

    @Override
    public TLspAPP6ASymbolStyle build() {
      // Checked at build time because the default for coded is null.
      if (coded == null) {
        throw new IllegalArgumentException("You must specify an ILcdAPP6ACoded, not null");
      }
      return new TLspAPP6ASymbolStyle(this);
    }

    @Override
    public String toString() {
      return "Builder{" +
             "ZOrder=" + zOrder +
             ", Coded=" + coded +
             ", Style=" + style +
             '}';
    }
  }

}
