package com.luciad.lucy.addons.vertical;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Component;

/**
 * Base class for the component factories of the vertical view add-on.
 * This class takes care of holding the relevant references in order to
 * allow construction of the components.
 */
public abstract class AddOnComponentFactoryBase {

  /**
   * The environment to register the view listeners in
   */
  protected ILcyLucyEnv fLucyEnv;

  /**
   * The add-on
   */
  protected TLcyVerticalViewAddOn addOn;

  /**
   * Returns the environment to register the view listeners in
   */
  public ILcyLucyEnv getLucyEnv() {
    // Null until set by the two-argument constructor or setLucyEnv.
    return fLucyEnv;
  }

  /**
   * Sets the environment to register the view listeners in
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the add-on
   */
  public TLcyVerticalViewAddOn getAddOn() {
    // May be null with the no-argument constructor; createComponent checks for that.
    return addOn;
  }

  /**
   * Sets the add-on
   */
  public void setAddOn(TLcyVerticalViewAddOn aAddOn) {
    addOn = aAddOn;
  }

  /**
   * Creates a vertical view panel
   */
  public abstract Component createView();
}
