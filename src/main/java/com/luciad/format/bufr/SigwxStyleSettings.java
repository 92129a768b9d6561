package com.luciad.format.bufr;

import com.luciad.format.bufr.style.BufrStyle;

import java.util.Objects;

/**
 * Settings for the visual representation of data in a SIGWX layer.
 * Use the static field {@link SigwxStyleSettings#DEFAULT} to access the default style settings.
 */
public final class SigwxStyleSettings {

  /**
   * Uses the default style, the same as a builder on which no style was set.
   */
  public final static SigwxStyleSettings DEFAULT = new SigwxStyleSettings();

  /**
   * Relies on DEFAULT_STYLE and HIGHLIGHT_STYLE of BufrStyle being set up before this class is
   * initialised.
   */
  public final static SigwxStyleSettings ALTERNATE = builder().setStyle(BufrStyle.HIGHLIGHT_STYLE).build();

  private BufrStyle style = BufrStyle.DEFAULT_STYLE;

  SigwxStyleSettings() {
  }

  public BufrStyle getStyle() {
    return style;
  }

  /**
   * Package-private so that only the builder can change a style after construction; outside the
   * package, instances cannot be modified.
   */
  final void setStyle(BufrStyle theStyle) {
    style = theStyle;
  }

  /**
   * Builder class to construct {@link SigwxStyleSettings}
   * @return a new {@link SigwxStyleSettingsBuilder}
   */
  public static SigwxStyleSettingsBuilder builder() {
    return new SigwxStyleSettingsBuilder();
  }

  @Override
  public int hashCode() {
    return Objects.hash(style);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class comparison, so that equals stays symmetric in combination with hashCode on
    // style.
    if (getClass() != obj.getClass()) {
      return false;
    }
    SigwxStyleSettings other = (SigwxStyleSettings) obj;
    return Objects.equals(style, other.getStyle());
  }
}
