package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.gui.binding.PropertyNamed;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Binds the property name of a field to the settings group stored in the properties, and keeps it up to date
 * when that group changes.
 */
class ViewshedPropertyBinder {

  public ViewshedPropertyBinder(PropertyNamed aTarget, ALcyProperties aProperties, String aPreference, String aGroup, String aFieldname) {
    String key = ViewshedDefaults.getPropertyKey(aPreference);

    String group = aProperties.getString(key, null);
    // With no group stored under the key, the field gets a null property name.
    aTarget.setPropertyName(buildPropertyPath(group, aGroup, aFieldname));
    // Keeps the field's property name in step with later changes to the group key.
    aProperties.addPropertyChangeListener(key, new ViewshedPropertyListener(aTarget, aGroup, aFieldname));
  }

  static String buildPropertyPath(String aGroup, String aType, String aFieldName) {
    // No separator is inserted after aType, so aType must end with its own. For example, "p." +
    // "g1" + "." + "arcAngle" gives "p.g1.arcAngle". A null group gives null.
    return aGroup != null ? aType  + aGroup + "." + aFieldName : null;
  }
}
