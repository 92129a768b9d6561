package com.luciad.internal.lucy;

import com.luciad.lucy.addons.ALcyAddOn;

/**
 * @exclude
 *
 * Describes an add-on.
 */
public class TLinAddOnDescriptor {

  private final String displayName;
  private final String className;
  private String configFileName;
  private final int nestingLevel;
  private final int priority;

  private Class<? extends ALcyAddOn> addOnClass;

  /**
   * Stores the add-on settings. If the add-on class cannot be loaded, construction still succeeds.
   */
  public TLinAddOnDescriptor(int aPriority,
                             String aDisplayName,
                             String aClassName,
                             String aConfigFileName,
                             int aNestingLevel) {
    displayName = aDisplayName;
    className = aClassName;
    configFileName = aConfigFileName;
    nestingLevel = aNestingLevel;
    priority = aPriority;
    try {
      // Fails when the class or one of its dependencies cannot be loaded. The error is swallowed
      // and addOnClass stays null.
      addOnClass = (Class<? extends ALcyAddOn>) Class.forName(aClassName);
    } catch (Exception | NoClassDefFoundError aE) {
      addOnClass = null;
    }
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getClassName() {
    return className;
  }

  /**
   * Gets the configuration file name.
   * @return The configuration file name.
   */
  public String getConfigFileName() {
    return configFileName;
  }

  /**
   * Gets the nesting level.
   * @return The nesting level.
   */
  public int getNestingLevel() {
    return nestingLevel;
  }

  /**
   * Gets the priority of the add-on.
   * @return the priority of the add-on.
   */
  public int getPriority() {
    return priority;
  }

  /**
   * The only mutable field. The other properties are fixed at construction.
   */
  public void setConfigFileName(String aConfigFileName) {
    configFileName = aConfigFileName;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  /**
   * Returns null when the class named at construction could not be loaded.
   */
  public Class<? extends ALcyAddOn> getAddOnClass() {
    return addOnClass;
  }
}
