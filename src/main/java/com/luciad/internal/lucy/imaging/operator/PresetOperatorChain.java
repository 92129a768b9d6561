package com.luciad.internal.lucy.imaging.operator;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;

import java.util.Objects;

/**
 * Operator for an image or for a certain type of image.
 */
public final class PresetOperatorChain extends ALcdImageOperatorChain {

  private final PresetImageOperatorSettings settings;

  /**
   * Creates a new {@code PresetOperatorChain} with the given settings.
   * @param aPresetImageOperatorSettings the given settings
   */
  public PresetOperatorChain(PresetImageOperatorSettings aPresetImageOperatorSettings) {

    Objects.requireNonNull(aPresetImageOperatorSettings, "Preset image operator settings should not be null");
    settings = aPresetImageOperatorSettings;
  }

  @Override
  public ALcdImage apply(ALcdImage aInput) {
    // Images rejected by the preset's filter raise IllegalArgumentException naming the preset,
    // instead of being passed to the chain.
    if (!settings.getImageFilter().test(aInput)) {
      throw new IllegalArgumentException(settings.getName() + ": unsupported image [" + aInput + "]");
    }
    return settings.getOperatorChain().apply(aInput);
  }

  /**
   * Returns the settings used by this preset operator chain.
   * @return the settings used by this preset operator chain.
   */
  public PresetImageOperatorSettings getSettings() {
    return settings;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    PresetOperatorChain that = (PresetOperatorChain) aO;

    // Equality and hash delegate to the settings, which compare by name only. Two chains with the
    // same preset name are equal even if their operators differ.
    return (settings.equals(that.settings));
  }

  @Override
  public int hashCode() {
    return settings.hashCode();
  }
}
