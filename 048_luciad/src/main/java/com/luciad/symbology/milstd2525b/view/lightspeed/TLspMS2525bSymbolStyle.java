package com.luciad.symbology.milstd2525b.view.lightspeed;

import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

/**
 * Instances of this class define the style for an {@link ILcdMS2525bCoded MS2525b object}.
 * <p/>
 * Instances of this class are immutable. Use the {@link TLspMS2525bSymbolStyle.Builder Builder} to create an instance.
 * @see TLspMS2525bSymbolStyler
 */
public class TLspMS2525bSymbolStyle extends ALspStyle implements ILspWorldElevationStyle {

  /**
   * coded is never null in a built style, because Builder.build() rejects a missing coded.
   */
  private final ILcdMS2525bCoded coded;
  private final TLcdMilitarySymbolStyle militarySymbolStyle;
  private final ElevationMode elevationMode;

  /**
   * Creates and returns a new <code>Builder</code> instance.
   *
   * @return a new <code>Builder</code> instance
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // all() copies the z-order, coded, military symbol style and elevation mode.
    return newBuilder().all(this);
  }

  protected TLspMS2525bSymbolStyle(Builder<?> aBuilder) {
    super(aBuilder.zOrder);
    coded = aBuilder.coded;
    militarySymbolStyle = aBuilder.militarySymbolStyle;
    elevationMode = aBuilder.elevationMode;
  }

  /**
   * Always reports opaque, whatever the symbol style contains.
   */
  public boolean isTransparent() {
    return false;
  }

  /**
   * Returns the custom object for which this object provides a style.
   *
   * @return a custom object
   */
  public ILcdMS2525bCoded getMS2525bCoded() {
    return coded;
  }

  /**
   * Returns this style's symbology style.
   *
   * @return a symbology style
   * @deprecated use {@link #getMilitarySymbolStyle()} instead
   */
  public ILcdMS2525bStyle getMS2525bStyle() {
    return (ILcdMS2525bStyle) TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(militarySymbolStyle);
  }

  /**
   * Returns this style's symbology style.
   *
   * @return a symbology style
   */
  public TLcdMilitarySymbolStyle getMilitarySymbolStyle() {
    return militarySymbolStyle;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Equality also depends on the fields compared by ALspStyle.equals.
    if (!super.equals(o)) return false;

    TLspMS2525bSymbolStyle that = (TLspMS2525bSymbolStyle) o;

    if (coded != null ? !coded.equals(that.coded) : that.coded != null) return false;
    if (militarySymbolStyle != null ? !militarySymbolStyle.equals(that.militarySymbolStyle) : that.militarySymbolStyle != null) return false;
    return elevationMode == that.elevationMode;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (coded != null ? coded.hashCode() : 0);
    result = 31 * result + (militarySymbolStyle != null ? militarySymbolStyle.hashCode() : 0);
    // A null elevation mode set on the builder hashes to 0.
    result = 31 * result + (elevationMode != null ? elevationMode.ordinal() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLspMS2525bSymbolStyle{" +
           "Coded=" + coded +
           ", Style=" + militarySymbolStyle +
           ", ElevationMode=" + elevationMode +
           '}';
  }


  /**
   * Builder class for {@code TLspMS2525bSymbolStyle} objects.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspWorldElevationStyle.Builder {

    /**
     * Builder defaults are z-order 0, no coded, the shared default military style instance and
     * OBJECT_DEPENDENT elevation.
     */
    private int zOrder = 0;
    private ILcdMS2525bCoded coded = null;
    private TLcdMilitarySymbolStyle militarySymbolStyle = TLcdMilitarySymbolStyle.getInstance();
    private ILspWorldElevationStyle.ElevationMode elevationMode = ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT;

    /**
     * The constructor is private, so instances only come from TLspMS2525bSymbolStyle.newBuilder().
     */
    private Builder() {
    }

    /**
     * Sets the coded for this style
     *
     * @param aCoded the custom object for this style
     * @return this builder
     */
    public B ms2525bCoded(ILcdMS2525bCoded aCoded) {
      if (aCoded == null) {
        throw new NullPointerException();
      }
      coded = aCoded;
      // This unchecked cast to B lets subclass builders chain their own methods.
      return (B) this;
    }

    /**
     * Sets the MS2525b style for this style.
     *
     * @param aStyle the style to use for a related symbol
     * @return this builder
     * @deprecated use {@link #militarySymbolStyle(TLcdMilitarySymbolStyle)} instead
     */
    public B ms2525bStyle(ILcdMS2525bStyle aStyle) {
      if (aStyle == null) {
        throw new NullPointerException();
      }
      // The deprecated style is wrapped so the built style stores only TLcdMilitarySymbolStyle.
      militarySymbolStyle = TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(aStyle);
      return (B) this;
    }

    /**
     * Sets the MS2525b style for this style.
     *
     * @param aSymbologyStyle the style to use for a related symbol
     * @return this builder
     */
    public B militarySymbolStyle(TLcdMilitarySymbolStyle aSymbologyStyle) {
      if (aSymbologyStyle == null) {
        throw new NullPointerException();
      }
      militarySymbolStyle = aSymbologyStyle;
      return (B) this;
    }

    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }

    @Override
    public B elevationMode(ElevationMode aElevationMode) {
      elevationMode = aElevationMode;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      // Other style types are ignored and leave the builder unchanged. A source style whose coded
      // is null would throw, but built styles always have one.
      if (aStyle instanceof TLspMS2525bSymbolStyle) {
        TLspMS2525bSymbolStyle symbolStyle = (TLspMS2525bSymbolStyle) aStyle;
        zOrder(aStyle.getZOrder());
        ms2525bCoded(symbolStyle.coded);
        militarySymbolStyle(symbolStyle.militarySymbolStyle);
        elevationMode(symbolStyle.elevationMode);
      }
      return (B) this;
    }

    /**
     * Creates and returns a new {@link TLspMS2525bSymbolStyle} with the values from this builder.
     */
    @Override
    public TLspMS2525bSymbolStyle build() {
      // coded is the one required value; the military style always has a default.
      if (coded == null) {
        throw new IllegalArgumentException("You must specify an ILcdMS2525bCoded, not null");
      }
      return new TLspMS2525bSymbolStyle(this);
    }

    @Override
    public String toString() {
      return "Builder{" +
             "ZOrder=" + zOrder +
             ", Coded=" + coded +
             ", Style=" + militarySymbolStyle +
             '}';
    }
  }
}
