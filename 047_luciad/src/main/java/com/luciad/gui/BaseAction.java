package com.luciad.gui;

import com.luciad.beanedit.BeanManager;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

/**
 * Base class for actions. Gives default return values for the name and the short and long
 * descriptions.
 */

public abstract class BaseAction implements ILcdAction {

  private static Logger logger = LoggerFactory.getLogger(BaseAction.class.getName());

  /**
   * Registers this class in the logger.
   *
   * @param trace Logger is active or not
   */
  public static void setClassTraceOn(boolean trace) {
    // Reassigns the shared static logger, so the setting applies to all instances.
    logger = LogConfig.withTraceAll(logger, trace);
  }

  /**
   * Register this instance with the logging.
   *
   * @param yesNo Traceing is on or not.
   */
  public void setTraceOn(boolean yesNo) {
    // Also replaces the static logger, so isTraceOn on any instance reflects the latest call.
    logger = LogConfig.withTracedObject(logger, this, yesNo);
  }

  /**
   * Is Tracing enabled or not.
   *
   * @return logger can trace
   */
  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  /**
   * Hashtable rejects null values, which is why a null value removes the key instead of storing
   * it.
   */
  private Hashtable values = new Hashtable(5);
  /**
   * Kept apart from the "Name" value; changing one does not change the other.
   */
  private String displayName = "ALcdAction";

  // register a meaningful formatter for this class
  private static ActionNameFormatter NAME_FORMATTER = new ActionNameFormatter();

  /**
   * The support for the property listeners
   */
  protected PropertyChangeSupport changeSupport;

  private boolean enabled = true;

  /**
   * Constructor for an action. Name is "?".
   */
  public BaseAction() {
    // Constructors use the private putValueInternal rather than the overridable putValue. No
    // listener exists yet, so no event fires.
    putValueInternal("Name", "?");
  }

  /**
   * Constructor for an action with name
   *
   * @param name Name action.
   */
  public BaseAction(String name) {
    putValueInternal("Name", name);
  }

  /**
   * Constructor for an action with name and icon
   *
   * @param name Name of the action.
   * @param icon Icon of the action.
   */
  public BaseAction(String name, ILcdIcon icon) {
    this(name);
    putValueInternal("SmallIcon", icon);
  }


  /**
   * Registers the current instance with the bean manager, using the action name formatter.
   */
  protected void registerInstance() {
    // The formatter shows the action's "Name" value instead of toString.
    BeanManager.addBean(this, NAME_FORMATTER);
  }


  /**
   * Set the displayname for this instance.
   *
   * @param displayName Name to be set in this action
   */
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * Gets the displayed name for this instance.
   *
   * @return display name of this action.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Gets an attribute value from this action.
   *
   * @param key a non-null <code>String</code> specifying the key for the action
   * @return the <code>Object</code> which corresponds to the specified property
   */
  public Object getValue(String key) {
    return values.get(key);
  }

  /**
   * Set a value for this action.
   *
   * @param key   retrieve the particular action value
   * @param value the new value
   */
  public synchronized void putValue(String key, Object value) {
    putValueInternal(key, value);
  }

  // synchronization friendly version of synchronized putValue.
  private void putValueInternal(String key, Object value) {

    // save the old object
    Object oldObject = null;
    // An absent key reports an old value of null. PropertyChangeSupport skips equal non-null
    // values, but a null put on an absent key still fires with both values null.
    if (values.containsKey(key)) {
      oldObject = values.get(key);
    }

    // check if we need to add/remove the entry
    // and adapt the hashtable accordingly
    if (value != null) {
      values.put(key, value);
    } else {
      values.remove(key);
    }

    // notify the property change listeners
    firePropertyChange(key, oldObject, value);
  }

  /**
   * Returns true if the action is enabled.
   *
   * @return true if the action is active
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets the enabled state of this action.
   *
   * @param enabled true if the action is to be enabled
   */
  public synchronized void setEnabled(boolean enabled) {
    // Fires only on a real change, with Boolean old and new values.
    if (enabled != this.enabled) {
      this.enabled = enabled;
      if (this.enabled) {
        firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
      } else {
        firePropertyChange("enabled", Boolean.TRUE, Boolean.FALSE);
      }
    }
  }


  /**
   * Fires a PropertyChange event to all the PropertyChangeListeners
   *
   * @param key      retrieve the particular action value
   * @param oldValue the old value
   * @param newValue the new value
   */
  protected void firePropertyChange(final String key, final Object oldValue, final Object newValue) {
    // Returns when no listener was ever added; changeSupport is created lazily on the first add.
    if (changeSupport == null) {
      return;
    }
    changeSupport.firePropertyChange(key, oldValue, newValue);
  }

  /**
   * Adds a PropertyChangeListener to this action.
   *
   * @param listener the PropertyChangeListener to be added
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Removes a PropertyChangeListener from this action.
   *
   * @param listener the PropertyChangeListener to be removed
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport == null) {
      return;
    }
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Gets the name of this action.
   *
   * @return Name of this action instance.
   */
  public String getName() {
    // The "Name" value must be a String or this cast throws. "action?" appears only when the key
    // is absent, for example after setName(null).
    String res = (String) getValue("Name");
    if (res == null) {
      res = "action?";
    }
    return res;
  }


  /**
   * Set the name of this action.
   *
   * @param name Name to set.
   */
  public void setName(String name) {
    putValue("Name", name);
  }

  /**
   * Return the icon of this Action.
   *
   * @return The Icon2 of this action.
   */
  public ILcdIcon getIcon() {
    Object icon = getValue("SmallIcon");
    // A "SmallIcon" value that is not an Icon2 makes this cast throw; an absent one returns null.
    return (ILcdIcon) icon;
  }

  /**
   * Sets the icon for this action.
   *
   * @param icon the icon to set for this action
   */
  public void setIcon(ILcdIcon icon) {
    putValue("SmallIcon", icon);
  }

  /**
   * Gets the shortDescription of this action.
   *
   * @return Short description of this action instance.
   */
  public String getShortDescription() {
    // Never returns null: an absent description gives "".
    String str = null;
    Object obj = getValue("ShortDescription");
    if (obj != null) {
      str = (String) obj;
    } else {
      str = "";
    }
    return str;
  }

  /**
   * Sets the shortDescription of this action.
   *
   * @param descr is the description to save.
   */
  public void setShortDescription(String descr) {
    putValue("ShortDescription", descr);
  }

  /**
   * Sets the longDescription of this action.
   *
   * @param descr is the description to save.
   */
  public void setLongDescription(String descr) {
    putValue("LongDescription", descr);
  }

  /**
   * Gets the longDescription of this action.
   *
   * @return long description.
   */
  public String getLongDescription() {
    String str;
    Object obj = getValue("LongDescription");
    if (obj != null) {
      str = (String) obj;
    } else {
      str = "";
    }
    return str;
  }


}
