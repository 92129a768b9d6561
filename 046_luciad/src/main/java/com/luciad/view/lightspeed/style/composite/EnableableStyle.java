package com.luciad.view.lightspeed.style.composite;

import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.Loggers;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This class wraps a {@link Style}, making it easy to enable and disable it.
 */
public final class EnableableStyle implements ILcdPropertyChangeSource {

  private static final Logger logger = Loggers.getLogger(EnableableStyle.class);

  private final String name;
  private final String displayName;
  private final PropertyChangeSupport changeSupport;
  private ALspStyle style;
  private boolean enabled;

  /**
   * Creates a new instance.
   *
   * @param style   the style.
   * @param enabled indicates whether this style should be enabled when created.
   */
  public EnableableStyle(ALspStyle style, boolean enabled) {
    this(style, enabled, null, null);
  }

  /**
   * Creates a new instance.
   *
   * @param style       the style.
   * @param enabled     indicates whether this style should be enabled when created.
   * @param name        the name associated with the style. May be <code>null</code>.
   * @param displayName the display name associated with the style. May be <code>null</code>.
   */
  public EnableableStyle(ALspStyle style, boolean enabled, String name, String displayName) {
    if (style == null) {
      // A null style is rejected; setEnabled(false) is the way to turn styling off.
      throw new IllegalArgumentException(EnableableStyle.class.getSimpleName() + ": it is not possible to create an instance with a null style. Disable the style instead");
    }
    this.style = style;
    this.name = name;
    this.displayName = displayName;
    this.enabled = enabled;
    // Listeners can be added only after construction, so the initial values never fire events.
    this.changeSupport = new PropertyChangeSupport(this);
  }

  /**
   * Returns the name associated with this style.
   *
   * @return the name associated with this style.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the display name associated with this style.
   *
   * @return the display name associated with this style.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Returns the {@link Style} wrapped by this {@link EnableableStyle}.
   *
   * @return the {@link Style} wrapped by this {@link EnableableStyle}.
   */
  public ALspStyle getStyle() {
    return style;
  }

  /**
   * Sets the {@link Style} wrapped by this {@link EnableableStyle}.
   * <p/>
   * To disable styling objects of this type, call {@link #setEnabled(boolean)} with <code>false</code>.
   *
   * @param style the new style.
   */
  public void setStyle(ALspStyle style) {
    if (style == null) {
      throw new IllegalArgumentException(EnableableStyle.class.getSimpleName() + ": it is not possible to set a null style. Disable the style instead.");
    }
    ALspStyle old = this.style;
    this.style = style;
    if (logger.isTraceEnabled()) {
      logger.trace(this + ": Style changed from " + old + " to " + this.style);
    }
    // PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting the
    // same style again is silent.
    firePropertyChange("style", old, this.style);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  private void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Returns the current enabled state, that indicates whether this style should be used.
   * </p>
   * Use {@link #setEnabled(boolean)} to modify the state.
   *
   * @return true if enabled.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Enables or disables the use of this style for styling rendering of objects.
   *
   * @param enabled if true, the style is enabled.
   */
  public void setEnabled(boolean enabled) {
    // No event and no log entry when the state does not change.
    if (enabled != this.enabled) {
      this.enabled = enabled;
      if (logger.isTraceEnabled()) {
        logger.trace(this + ": enabled state changed from " + !enabled + " to " + enabled);
      }
      // The old value is the negation of the new one, as only an actual toggle reaches here.
      firePropertyChange("enabled", !this.enabled, this.enabled);
    }
  }

}
