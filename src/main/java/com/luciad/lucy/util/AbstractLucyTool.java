package com.luciad.lucy.util;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * An abstract Lucy tool that handles ILcyLucyEnv.
 */
public abstract class AbstractLucyTool implements ILcdPropertyChangeSource {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractLucyTool.class);

  private ILcyLucyEnv lucyEnv;
  /**
   * Events carry this tool as their source.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aPropertyChangeListener) {
    // Registration still goes ahead; only a warning is logged. Named-property registration is the
    // case the warning is about.
    if (aPropertyChangeListener instanceof ALcdWeakPropertyChangeListener) {
      LOGGER.warn("The ALcdWeakPropertyChangeListener [" + aPropertyChangeListener + "] is registered to an " +
                  "ALcyTool instance [" + this + "] for a specific property name [" + aPropertyName + "]. " +
                  "The listener will never be able to de-register itself. " +
                  "Consult the class javadoc of ALcdWeakPropertyChangeListener for more information.");
    }
    // Only events for aPropertyName reach this listener.
    propertyChangeSupport.addPropertyChangeListener(aPropertyName, aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyName, aPropertyChangeListener);
  }

  public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    propertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Gets the lucy environment.
   */
  public ILcyLucyEnv getLucyEnv() {
    // Throws IllegalStateException until plugInto has been called.
    assertPlugged();
    return lucyEnv;
  }

  /**
   * Plug this object into the given lucy environment.
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    Preconditions.checkNotNull(aLucyEnv, "Given ILcyLucyEnv must not be null");
    // Plugging in twice fails even with the same environment; unplugFrom must be called first.
    if (lucyEnv != null) {
      throw new IllegalArgumentException("Can't plug into ILcyLucyEnv[" + aLucyEnv + "] while already plugged in ILcyLucyEnv[" + lucyEnv + "]");
    } else {
      lucyEnv = aLucyEnv;
    }
  }

  /**
   * Unplug this object from the given lucy environment.
   */
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    Preconditions.checkNotNull(aLucyEnv, "Given ILcyLucyEnv must not be null");
    if (lucyEnv == null) {
      // Unplugging when never plugged in is a state error, so it throws IllegalStateException
      // rather than IllegalArgumentException.
      throw new IllegalStateException("Can't unplug from ILcyLucyEnv[" + aLucyEnv + "] while never plugged into one.");
    }
    // Compared by identity: only the exact instance passed to plugInto can unplug this tool.
    if (lucyEnv == aLucyEnv) {
      lucyEnv = null;
    } else {
      throw new IllegalArgumentException("Can't unplug from ILcyLucyEnv[" + aLucyEnv + "] while plugged in other ILcyLucyEnv[" + lucyEnv + "]");
    }
  }

  protected void assertPlugged() {
    if (lucyEnv == null) {
      throw new IllegalStateException("ILcyLucyEnv associated to [" + this + "] is null. Please call the plugInto method first.");
    }
  }

  /**
   * Gets a String with the package name of the given class.
   * The prefix will end with a "."
   * This is a convenience method, that can be used in implementations for specifying property names or bundle keys.
   */
  public static String getLongPrefix(Class aClass) {
    Package p = aClass.getPackage();
    // getPackage may return null. That is refused instead of producing a prefix.
    if (p == null) {
      throw new IllegalArgumentException("Class " + aClass + " does not have any package information available. Cannot create a long prefix for this class.");
    }
    // For a class a.b.C this gives "a.b.".
    return p.getName() + '.';
  }

  /**
   * Gets a String with the package-qualified class name.
   * The prefix will end with a "."
   * This is a convenience method, that can be used in implementations for specifying property names or bundle keys.
   */
  public static String getLongPrefixWithClassName(Class aClass) {
    // For a class a.b.C this gives "a.b.C.".
    return aClass.getName() + '.';
  }


  /**
   * Gets a String with the class name.
   * The prefix will end with a "."
   * This is a convenience method, that can be used in implementations for specifying property names or bundle keys.
   */
  public static String getShortPrefix(Class aClass) {
    String className = aClass.getName();
    // For "a.b.C" this gives "C.". In the default package lastIndexOf is -1, so the whole name is
    // kept. A nested class keeps its '$' part, as in "C$D.".
    return className.substring(className.lastIndexOf('.') + 1) + '.';
  }
}
