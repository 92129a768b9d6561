package com.luciad.lucy.util;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p>
 * Super class of all the tools that can be plugged into a TLcyLucyEnv.
 * </p>
 * <p>
 * Each tool will receive its reference to the TLcyLucyEnv by calling the plugInto method. You can retrieve the reference to the TLcyLucyEnv using the getLucyEnv method. The unplugFrom method removes that reference again.
 * </p>
 */
public abstract class ALcyTool implements ILcdPropertyChangeSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyTool.class);

  private ILcyLucyEnv fLucyEnv;
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void addPropertyChangeListener(String aProperty, PropertyChangeListener aListener) {
    // A named-property registration cannot be found by the weak listener's unnamed removal, so it
    // would stay registered forever. This only warns and still registers.
    if (aListener instanceof ALcdWeakPropertyChangeListener) {
      LOGGER.warn("The ALcdWeakPropertyChangeListener [" + aListener + "] is registered to an ALcyTool instance [" + this + "] for a specific property name [" + aProperty + "]. The listener will never be able to de-register itself. Consult the class javadoc of ALcdWeakPropertyChangeListener for more information.");
    }
    fPropertyChangeSupport.addPropertyChangeListener(aProperty, aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(String aProperty, PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aProperty, aListener);
  }

  protected void firePropertyChange(String aProperty, Object aOldValue, Object aNewValue) {
    fPropertyChangeSupport.firePropertyChange(aProperty, aOldValue, aNewValue);
  }

  /**
   * This is the method to acquire the instance of TLcyLucyEnv. This is provided to ALcyTools when they are plugged in, so it cannot be called before plugInto.
   *
   * @return The instance you can use to interact with your TLcyLucyEnv implementation.
   */
  public ILcyLucyEnv getLucyEnv() {
    assertPlugged();
    return fLucyEnv;
  }

  /**
   * Sets the reference to the given TLcyLucyEnv. This allows the tool to interact with that instance at run time.
   *
   * @param aLucyEnv The a reference to the calling TLcyLucyEnv.
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinCheck.checkNotNull(aLucyEnv, "Given ILcyLucyEnv must not be null");
    // A tool is plugged into at most one environment at a time. Plugging again, even into the same
    // environment, throws.
    if (fLucyEnv != null) {
      throw new IllegalArgumentException("Can't plug into ILcyLucyEnv[" + aLucyEnv + "] while already plugged in ILcyLucyEnv[" + fLucyEnv + "]");
    }
    fLucyEnv = aLucyEnv;
  }

  /**
   * Undoes the assignment made by the plugInto method.
   *
   * @param aLucyEnv The a reference to the calling TLcyLucyEnv.
   */
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    TLinCheck.checkNotNull(aLucyEnv, "Given ILcyLucyEnv must not be null");
    // Unplugging requires the very same instance by identity; any other environment throws and
    // leaves the tool plugged.
    if (fLucyEnv == null) {
      throw new IllegalStateException("Can't unplug from ILcyLucyEnv[" + aLucyEnv + "] while never plugged into one.");
    } else if (fLucyEnv == aLucyEnv) {
      fLucyEnv = null;
    } else {
      throw new IllegalArgumentException("Can't unplug from ILcyLucyEnv[" + aLucyEnv + "] while plugged in other ILcyLucyEnv[" + fLucyEnv + "]");
    }
  }

  protected void assertPlugged() {
    if (fLucyEnv == null) {
      throw new IllegalStateException("ILcyLucyEnv associated to [" + this + "] is null. Please call the plugInto method first.");
    }
  }

  public static String getLongPrefix(Class aClass) {
    Package aPackage = aClass.getPackage();
    // Classes without package information, such as arrays or primitives, cannot get a long prefix.
    if (aPackage == null) {
      throw new IllegalArgumentException("Class " + aClass + " does not have any package information available. Cannot create a long prefix for this class.");
    }
    return aPackage.getName() + '.';
  }

  public static String getLongPrefixWithClassName(Class aClass) {
    return aClass.getName() + '.';
  }

  public static String getShortPrefix(Class aClass) {
    String name = aClass.getName();
    int dot_index = name.lastIndexOf('.');
    // For a class in the default package, lastIndexOf returns -1, so the whole name is used.
    // Example: "a.b.Foo" gives "Foo.".
    return name.substring(dot_index + 1, name.length()) + '.';
  }
}
