package com.luciad.lucy.addons;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ClassGuard;

/**
 * Add-ons are features that can be plugged into ILcyLucyEnv.
 */
public abstract class AddOn {

  private String configSourceName;
  private static int addOnCounter = 1;
  /**
   * The counter is static and shared by every add-on class: the first add-on created is AddOn#1,
   * the second AddOn#2, whatever their subclass.
   */
  private String displayName = "AddOn#"+(addOnCounter++);

  // runtime check performed when the class is loaded
  static {
    // Runs once when the class is loaded, before any add-on is constructed.
    ClassGuard.check( new byte[]{-117, -9, 89, 109, -17, 117, 90, 7} );
  }

  /**
   * Default constructor. Protected to enforce that subclasses use it.
   */
  protected AddOn() {
    // runtime check performed for every new add-on
    ClassGuard.check( new byte[]{-25} );
  }

  /**
   * Returns the display name of this add-on. The display name by default is set to <code>AddOn#N</code>,
   * where <code>N</code> is the order in which the add-on was created.
   *
   * @return The display name of this add-on.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Sets the display name of this add-on.
   *
   * @param displayName The new name.
   */
  public void setDisplayName(String displayName) {
    // Replaces the generated name; the counter value it used is not reused.
    this.displayName = displayName;
  }

  /**
   * Here the add-on is plugged into the ILcyLucyEnv.
   *
   * @param lucyEnv The lucyEnv to which the add-on should be attached.
   */
  public abstract void plugInto( ILcyLucyEnv lucyEnv);

  /**
   * Here the add-on is unplugged from the ILcyLucyEnv.
   * An implementation of this method should reverse all the operations performed in
   * {@link #plugInto(ILcyLucyEnv)}: it should restore the ILcyLucyEnv to the state it was
   * in before {@link #plugInto(ILcyLucyEnv)} was called.
   *
   * @param lucyEnv The ILcyLucyEnv from which the add-on is unplugged.
   */
  public abstract void unplugFrom( ILcyLucyEnv lucyEnv);

  /**
   * Returns the name of the config source which was used when instantiating the <code>AddOn</code>.
   *
   * @return The name of the config source which was used when instantiating the <code>AddOn</code>.
   */
  public String getConfigSourceName() {
    // Null until setConfigSourceName is called. Preference-based add-ons read it during plugInto.
    return configSourceName;
  }

  /**
   * Sets the name of the configuration source.
   *
   * @param configSourceName  The name of the config source for this add-on.
   */
  public void setConfigSourceName( String configSourceName) {
    this.configSourceName = configSourceName;
  }

}
