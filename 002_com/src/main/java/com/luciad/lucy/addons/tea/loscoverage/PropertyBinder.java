package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.gui.binding.PropertyNamed;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Coupled a property field to a named properties instance and syncs the two when either changes.
 * The provided property name is prepended by a prefix.
 */
class PropertyBinder {

  public PropertyBinder(PropertyNamed aField, ALcyProperties aProperties, String aKey, String aPrmPrefix, String aPropertyName) {
    // The listener below is registered on this converted key, so the initial lookup and later
    // updates use the same entry.
    aKey = CoverageDefaults.toPropertyKey(aKey);
    String path = qualify(aProperties.getString(aKey, null), aPrmPrefix, aPropertyName);
    aField.setPropertyName(path);
    aProperties.addPropertyChangeListener(aKey, new PropertyBinderListener(aField, aPrmPrefix, aPropertyName));
  }

  static String qualify(String aPropertyValue, String aPropertyPrefix, String aPropertyName) {
    // Example: value "x", prefix "p." and name "altitude" give "p.x.altitude". No separator
    // follows the prefix, and a null value yields a null name.
    return aPropertyValue != null ? (aPropertyPrefix + aPropertyValue + "." + aPropertyName) : null;
  }
}
