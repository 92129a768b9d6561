/*
 * Exposes the settings object of type a; SettingsView returns its observed settings here.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.internal.samples.gxy.b.a;

public interface SettingsProvider {
  a getSettings();
}
