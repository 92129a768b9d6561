/*
 * Holds one style together with an enabled flag and an optional identifier and display name.
 * Changes to the style and the flag are reported through a java.beans PropertyChangeSupport. The
 * style and the flag are mutable, while the identifier and name are fixed at construction. The
 * shorter constructors default to enabled, with a null identifier and name. The customizable
 * styler listens to these events to restyle objects.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A style that a user can change and switch on or off, with an identifier and a name to show.
 * Changes of the "style" and "enabled" properties are told to the property change listeners.
 */
public class TLspCustomizableStyle implements ILcdPropertyChangeSource {

  /**
   * PropertyChangeSupport skips firing when the old and new values are equal and non-null, so
   * setting the same style or flag again reports nothing.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  private ALspStyle style;
  private boolean enabled;
  private final String identifier;
  private final String displayName;

  public TLspCustomizableStyle(ALspStyle aStyle) {
    this(aStyle, true);
  }

  public TLspCustomizableStyle(ALspStyle aStyle, boolean aEnabled) {
    this(aStyle, aEnabled, null, null);
  }

  public TLspCustomizableStyle(ALspStyle aStyle, boolean aEnabled, String aIdentifier) {
    this(aStyle, aEnabled, aIdentifier, null);
  }

  public TLspCustomizableStyle(ALspStyle aStyle, boolean aEnabled, String aIdentifier, String aDisplayName) {
    style = aStyle;
    enabled = aEnabled;
    identifier = aIdentifier;
    displayName = aDisplayName;
  }

  public ALspStyle getStyle() {
    return style;
  }

  public void setStyle(ALspStyle aStyle) {
    ALspStyle oldStyle = style;
    style = aStyle;
    propertyChangeSupport.firePropertyChange("style", oldStyle, aStyle);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean aEnabled) {
    boolean oldEnabled = enabled;
    enabled = aEnabled;
    propertyChangeSupport.firePropertyChange("enabled", oldEnabled, aEnabled);
  }

  public String getIdentifier() {
    return identifier;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public String toString() {
    // The display name is preferred in the text. The identifier shows only when no display name is
    // set, and it may itself print as null.
    return "TLspCustomizableStyle[" + (displayName != null ? displayName : identifier) + ", " + style + ", enabled=" + enabled + "]";
  }
}
