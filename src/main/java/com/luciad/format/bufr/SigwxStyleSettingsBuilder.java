package com.luciad.format.bufr;

import com.luciad.format.bufr.style.BufrStyle;

import java.util.Objects;

/**
 * Builder for the styling of the elements in a SIGWX layer.
 * Use {@link SigwxStyleSettings#builder()} to create a builder.
 */
public final class SigwxStyleSettingsBuilder {

  private BufrStyle style;

  SigwxStyleSettingsBuilder() {

  }

  /**
   * Sets the style settings for the SIGWX data.
   *
   * @param theStyle the {@link BufrStyle}
   * @return the {@link SigwxStyleSettingsBuilder}
   */
  public SigwxStyleSettingsBuilder setStyle(BufrStyle theStyle) {
    // Rejects null so that build never has to ignore a style that was set explicitly.
    Objects.requireNonNull(theStyle, "Cannot set a null SIGWX style settings");
    style = theStyle;
    return this;
  }

  /**
   * Copies the style settings from the provided {@link SigwxStyleSettings} instance to this builder.
   * This method is equivalent to calling {@link #setStyle(BufrStyle)} with the style settings from the specified {@link SigwxStyleSettings} instance.
   *
   * @param toCopyFrom the {@link SigwxStyleSettings} instance from which to copy the style settings.
   * @return the {@link SigwxStyleSettingsBuilder}
   */
  public SigwxStyleSettingsBuilder copyStyle(SigwxStyleSettings toCopyFrom) {
    // Throws NullPointerException when toCopyFrom is null, and also when its style is null.
    return setStyle(toCopyFrom.getStyle());
  }

  /**
   * Builds the {@link SigwxStyleSettings}
   * @return the {@link SigwxStyleSettings}
   */
  public SigwxStyleSettings build() {
    SigwxStyleSettings builtSettings = new SigwxStyleSettings();
    // When no style was set, the built settings keep the default style, so the result equals
    // SigwxStyleSettings.DEFAULT.
    if (style != null) {
      builtSettings.setStyle(style);
    }
    return builtSettings;
  }
}
