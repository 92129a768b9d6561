/*
 * Applies a preset's operator to images that pass the preset's filter, refusing all others, and
 * treats two instances as equal when their settings are equal.
 */
package com.luciad.internal.lucy.imageops;

import com.luciad.d.j;

import java.util.Objects;

public final class PresetImageOperator extends com.luciad.d.a.c {
  private final PresetSettings settings;

  public PresetImageOperator(PresetSettings aSettings) {
    settings = Objects.requireNonNull(aSettings, "Preset image operator settings should not be null");
  }

  @Override
  public j apply(j aImage) {
    if (!settings.getFilter().test(aImage)) {
      // Rejected images throw IllegalArgumentException that names the preset by its internal name,
      // not its display name.
      throw new IllegalArgumentException(settings.getName() + ": unsupported image [" + aImage + "]");
    }
    return settings.getOperator().apply(aImage);
  }

  public PresetSettings getSettings() {
    return settings;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    PresetImageOperator that = (PresetImageOperator) aO;

    // PresetSettings compares names only, so two operators whose presets share a name are equal
    // even if their operators differ.
    return settings.equals(that.settings);
  }

  @Override
  public int hashCode() {
    return settings.hashCode();
  }
}
