package com.luciad.view.lightspeed.controller.ruler;

import com.luciad.text.TLcdDistanceFormat;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.text.Format;

/**
 * <p>This {@link com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle ALspLabelTextProviderStyle}
 * provides the total length of an {@link ALspRulerMeasurement} formatted with the configured distance format.
 * If no distance format is provided, the value will be rendered as string.
 * </p>
 */
public class TLspRulerDistanceFormatStyle extends ALspLabelTextProviderStyle {

  /**
   * May be null, in which case the label uses the plain string form of the length.
   */
  private Format distanceFormat;

  /**
   * Creates new style using the given builder
   *
   * @param aBuilder builder to extract properties from
   */
  public TLspRulerDistanceFormatStyle(Builder<?> aBuilder) {
    super();
    // The builder's format is taken as is, including null.
    distanceFormat = aBuilder.distanceFormat;
  }

  /**
   * Creates a new builder for TLspRulerDistanceFormatStyle.
   *
   * @return A new builder.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // Copies this style's format into a fresh builder; other properties are copied only if the
    // superclass handles them.
    return newBuilder().all(this);
  }

  @Override
  public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
    // Other objects get no label text rather than an error.
    if (aDomainObject instanceof ALspRulerMeasurement) {
      ALspRulerMeasurement measurement = (ALspRulerMeasurement) aDomainObject;
      double totalLength = measurement.getTotalLength();
      // With a null format, a length of 1234.5 gives the label "1234.5".
      return new String[]{distanceFormat == null ? "" + totalLength : distanceFormat.format(totalLength)};
    }

    return new String[0];
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLspRulerDistanceFormatStyle)) return false;
    if (!super.equals(o)) return false;

    TLspRulerDistanceFormatStyle that = (TLspRulerDistanceFormatStyle) o;

    // Two styles are equal only when their formats are equal or both null, consistent with
    // hashCode below.
    if (distanceFormat != null ? !distanceFormat.equals(that.distanceFormat) : that.distanceFormat != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (distanceFormat != null ? distanceFormat.hashCode() : 0);
    return result;
  }

  public Format getDistanceFormat() {
    return distanceFormat;
  }

  /**
   * Builder class for building instances of {@link TLspRulerDistanceFormatStyle}.
   */
  public static class Builder<B extends Builder<B>> extends ALspLabelTextProviderStyle.Builder<B> {

    /**
     * Defaults to metres; an explicit null later disables formatting.
     */
    private Format distanceFormat = new TLcdDistanceFormat(TLcdDistanceUnit.METRE_UNIT);

    protected Builder() {
    }

    public B distanceFormat(Format aDistanceFormat) {
      this.distanceFormat = aDistanceFormat;
      return (B) this;
    }

    /**
     * Sets all properties to match the given style.
     *
     * @param aStyle the style to extract properties from.
     *
     * @return This builder.
     */
    @Override
    public B all(ALspStyle aStyle) {
      // Styles of other types leave this builder unchanged.
      if (aStyle instanceof TLspRulerDistanceFormatStyle) {
        TLspRulerDistanceFormatStyle style = (TLspRulerDistanceFormatStyle) aStyle;
        distanceFormat(style.distanceFormat);
      }
      return (B) this;
    }

    /**
     * Finalizes the construction of an {@link TLspRulerDistanceFormatStyle} and returns the new instance.
     *
     * @return The new {@link TLspRulerDistanceFormatStyle} configured by this builder.
     */

    @Override
    public TLspRulerDistanceFormatStyle build() {
      return new TLspRulerDistanceFormatStyle(this);
    }
  }
}
