/*
 * Map view that passes settings.esw() to the inherited a(...) once at construction and again after
 * each property change on settings.esu(), through a SettingsChangeListener; getSettings returns
 * that same observed object.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.internal.samples.gxy.b.a;
import com.luciad.view.map.W;

public class SettingsView extends W implements SettingsProvider {
  private final com.luciad.internal.samples.gxy.b.b settings = new com.luciad.internal.samples.gxy.b.b();

  public SettingsView() {
    applySettings();

    settings.esu().addPropertyChangeListener(new SettingsChangeListener(this));
  }

  final void applySettings() {
    a(settings.esw());
  }

  public a getSettings() {
    return settings.esu();
  }
}
