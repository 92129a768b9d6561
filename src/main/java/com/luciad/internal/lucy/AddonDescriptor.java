/*
 * Describes one add-on: display name, class name, priority, index and an editable description,
 * plus the class loaded from the class name when the descriptor is built.
 */
package com.luciad.internal.lucy;

import com.luciad.lucy.addons.ALcyAddOn;

public class AddonDescriptor {

  private final int priority;
  private final String displayName;
  private final String className;
  private final int index;
  private String description;
  private Class<? extends ALcyAddOn> addonClass;

  public AddonDescriptor( int aPriority, String aDisplayName, String aClassName, String aDescription, int aIndex ) {
    displayName = aDisplayName;
    className = aClassName;
    description = aDescription;
    index = aIndex;
    priority = aPriority;
    try {
      // The cast is unchecked, so a loaded class that is not an add-on is still accepted here;
      // Class.forName also initializes the class.
      addonClass = (Class<? extends ALcyAddOn>) Class.forName( className );
    } catch ( Exception e ) {
      // A missing class, or one whose dependencies fail to load, leaves addonClass null, so
      // callers must check getAddonClass for null.
      addonClass = null;
    } catch ( NoClassDefFoundError e ) {
      addonClass = null;
    }
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getClassName() {
    return className;
  }

  public String getDescription() {
    return description;
  }

  public int getIndex() {
    return index;
  }

  public int getPriority() {
    return priority;
  }

  public void setDescription( String aDescription ) {
    description = aDescription;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public Class<? extends ALcyAddOn> getAddonClass() {
    return addonClass;
  }
}
