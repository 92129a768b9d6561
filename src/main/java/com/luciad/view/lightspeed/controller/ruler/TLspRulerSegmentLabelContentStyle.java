/*
 * Produces label lines for a ruler measurement from the azimuths of its segments. getText picks
 * one segment when the sub-label ID is an Integer and all segments otherwise. Every azimuth goes
 * through the private format method, which uses the configured Format, or plain string conversion
 * when that is null. The format is set through the generic Builder, and equals and hashCode
 * include it.
 */
package com.luciad.view.lightspeed.controller.ruler;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

/**
 * Label text style for the segments of a ruler measurement: the azimuth of a segment (in degrees,
 * clockwise from north), formatted with the azimuth format. A label whose sub-label ID is a
 * segment index shows that segment; any other label shows every segment, one line each.
 */
public class TLspRulerSegmentLabelContentStyle extends ALspLabelTextProviderStyle {

  private final Format azimuthFormat;

  /**
   * The builder's format is taken as is, so a null set on the builder gives unformatted output.
   */
  public TLspRulerSegmentLabelContentStyle(Builder<?> aBuilder) {
    super();
    azimuthFormat = aBuilder.azimuthFormat;
  }

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // Copying through all keeps the format, an explicit null included.
    return newBuilder().all(this);
  }

  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  @Override
  public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
    if (!(aDomainObject instanceof ALspRulerMeasurement)) {
      // Objects other than measurements get no lines, not an error.
      return new String[0];
    }
    List<ALspRulerMeasurement.Segment> segments = ((ALspRulerMeasurement) aDomainObject).getSegments();
    if (aSubLabelID instanceof Integer) {
      int index = (Integer) aSubLabelID;
      // With three segments, ID 1 gives one line for the middle segment, while IDs -1 or 3 give no
      // lines.
      if (index < 0 || index >= segments.size()) {
        return new String[0];
      }
      return new String[]{format(segments.get(index).getAzimuth())};
    }
    // Any non-Integer ID, null included, gives one line per segment in segment order.
    String[] result = new String[segments.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = format(segments.get(i).getAzimuth());
    }
    return result;
  }

  private String format(double aAzimuth) {
    // Without a format, 45.4 shows as 45.4; the default format rounds to whole degrees, so it
    // shows 45 with a degree sign.
    return azimuthFormat == null ? "" + aAzimuth : azimuthFormat.format(aAzimuth);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLspRulerSegmentLabelContentStyle)) return false;
    if (!super.equals(o)) return false;
    TLspRulerSegmentLabelContentStyle that = (TLspRulerSegmentLabelContentStyle) o;
    return azimuthFormat != null ? azimuthFormat.equals(that.azimuthFormat) : that.azimuthFormat == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (azimuthFormat != null ? azimuthFormat.hashCode() : 0);
    return result;
  }

  public static class Builder<B extends Builder<B>> extends ALspLabelTextProviderStyle.Builder<B> {

    /**
     * Defaults to whole degrees with a degree sign; an explicit null disables formatting.
     */
    private Format azimuthFormat = new DecimalFormat("0\u00B0");

    protected Builder() {
    }

    public B azimuthFormat(Format aAzimuthFormat) {
      azimuthFormat = aAzimuthFormat;
      // The unchecked cast returns the concrete builder type, so chained calls keep subclass
      // methods.
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspRulerSegmentLabelContentStyle) {
        azimuthFormat(((TLspRulerSegmentLabelContentStyle) aStyle).azimuthFormat);
      }
      return (B) this;
    }

    @Override
    public TLspRulerSegmentLabelContentStyle build() {
      return new TLspRulerSegmentLabelContentStyle(this);
    }
  }
}
