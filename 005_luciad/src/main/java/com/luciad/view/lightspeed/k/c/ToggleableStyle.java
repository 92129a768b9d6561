package com.luciad.view.lightspeed.k.c;

import com.luciad.util.T;
import com.luciad.view.lightspeed.k.e;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A holder of a style, with an associated boolean enabled state.
 * Toggleable styles can be identified using their identifier or their display name.
 * The style and the enabled state can be changed with a setter in this object; changes are reported to property change listeners.
 * <p>
 * The style field may not be null in this object, to avoid inconsistencies in the styling logic
 */
public final class ToggleableStyle implements T {

  /**
   * Used only for trace output on changes.
   */
  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ToggleableStyle.class);

  private final String identifier;
  private final String displayName;

  private final PropertyChangeSupport changeSupport;

  private e style;
  private boolean enabled;

  /**
   * Creates a new <code>ToggleableStyle</code> with the given style and enabled state. Identifiers can not be set.
   *
   * @param style   the style
   * @param enabled the enabled state
   */
  public ToggleableStyle(e style, boolean enabled) {
    // Identifier and display name are null for styles made this way.
    this(style, enabled, null, null);
  }

  /**
   * Creates a new ToggleableStyle with the given style, enabled state, identifier and display name of the style.
   * The style parameter may not be null.
   *
   * @param style       the style
   * @param enabled     the enabled state
   * @param identifier  the identifier of the style
   * @param displayName the name of the style, e.g. for displaying in a GUI
   */
  public ToggleableStyle(e style, boolean enabled, String identifier, String displayName) {
    // Null is rejected because disabling, not a null style, is the way to turn a style off.
    if (style == null) {
      throw new IllegalArgumentException(ToggleableStyle.class.getSimpleName() + ": it is not possible to create an instance with a null style. Disable the style instead");
    }
    this.style = style;
    this.identifier = identifier;
    this.displayName = displayName;
    this.enabled = enabled;
    // Created last; no listener can be registered during construction, so no event fires here.
    this.changeSupport = new PropertyChangeSupport(this);
  }

  /**
   * Returns the identifier for identifying this style. May be null.
   *
   * @return identifier the identifier of the style
   */
  public String getIdentifier() {
    return identifier;
  }

  /**
   * Returns the name of this style for displaying in the GUI. May be null.
   *
   * @return the name of this style for displaying in the GUI
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Returns the style.
   *
   * @return the style
   */
  public e getStyle() {
    return style;
  }

  /**
   * Sets the style. The style may not be null.
   *
   * @param style the style
   */
  public void setStyle(e style) {
    if (style == null) {
      throw new IllegalArgumentException("" + ToggleableStyle.class.getSimpleName() + ": it is not possible to set a null style. Disable the style instead.");
    }
    // The event fires even when the new style equals the old one, though PropertyChangeSupport
    // drops it if both are equal and non-null.
    e oldStyle = this.style;
    this.style = style;
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace(this + ": Style changed from " + oldStyle + " to " + this.style);
    }
    firePropertyChange("style", oldStyle, this.style);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  private void firePropertyChange(String property, Object oldValue, Object newValue) {
    changeSupport.firePropertyChange(property, oldValue, newValue);
  }

  /**
   * Get the enabled state of this toggleable style.
   *
   * @return isEnabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Set the enabled state of this toggleable style.
   *
   * @param enabled is enabled
   */
  public void setEnabled(boolean enabled) {
    // No event when the state does not change.
    if (enabled != this.enabled) {
      this.enabled = enabled;
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace(this + ": enabled state changed from " + !enabled + " to " + enabled);
      }
      // After the assignment, !this.enabled is the old value; true to false reports old true, new
      // false.
      firePropertyChange("enabled", !this.enabled, this.enabled);
    }
  }
}
