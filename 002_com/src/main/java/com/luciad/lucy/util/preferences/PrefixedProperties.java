/*
 * A property set that only accepts keys beginning with its prefix, checked on every raw write,
 * except for drawing settings values.
 */
package com.luciad.lucy.util.preferences;

import com.luciad.internal.lucy.addons.drawing.settings.DrawingSettingsValue;
import com.luciad.lucy.util.BasicProperties;

class PrefixedProperties extends BasicProperties {

  private String prefix;

  public PrefixedProperties(String prefix) {
    this.prefix = prefix;
  }

  @Override
  protected void setRawValue(String key, Object value) {
    // Drawing settings values are accepted under any key
    if (!key.startsWith(prefix) && !(value instanceof DrawingSettingsValue)) {
      // Example: with prefix "p." the key "q.x" and a string value is rejected here, while "p.x"
      // is stored.
      throw new IllegalArgumentException("Key " + key + " needs to start with " + prefix);
    }
    super.setRawValue(key, value);
  }
}
