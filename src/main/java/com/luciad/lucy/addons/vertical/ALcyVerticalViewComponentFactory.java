package com.luciad.lucy.addons.vertical;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Component;

/**
 * <p>
 * {@link com.luciad.lucy.addons.vertical.TLcyVerticalViewAddOn} has its own implementation
 * details, like specialized codecs for application panes and our vertical view components. However,
 * developers might want to insert their own custom vertical view. In order to do that, it needs to
 * know how to create a vertical view component. That's exactly what this ALcyVerticalViewComponentFactory
 * is used for: it has a method to create a new vertical view component, and a given factory instance is
 * registered with the TLcyVerticalViewAddOn.
 * </p>
 */
public abstract class ALcyVerticalViewComponentFactory {

  // Instance fields

  /**
   * Set by the vertical view add-on. See {@link #setLucyEnv(com.luciad.lucy.ILcyLucyEnv)}.
   */
  protected ILcyLucyEnv fLucyEnv;

  /**
   * Set by the vertical view add-on. See {@link #setVerticalViewAddOn(com.luciad.lucy.addons.vertical.TLcyVerticalViewAddOn)}.
   */
  protected TLcyVerticalViewAddOn fVerticalViewAddOn;

  /**
   * Returns the LucyEnv, see {@link #setLucyEnv(com.luciad.lucy.ILcyLucyEnv)}.
   * @return the Lucy environment
   */
  public ILcyLucyEnv getLucyEnv() {
    // Null until setLucyEnv is called, so never available during construction.
    return fLucyEnv;
  }

  /**
   * <p>
   * Sets the LucyEnv for this component factory. It is not available during construction;
   * it is set before createVerticalViewComponent() is called.
   * </p>
   * @param aLucyEnv the Lucy environment
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    // The vertical view add-on sets this again before every component it creates, so a value set
    // elsewhere lasts only until the next creation.
    fLucyEnv = aLucyEnv;
  }

  /**
   * The vertical view add-on attached to Lucy. When re-creating vertical views from a
   * workspace, this methods allows instances of this class to discover the new
   * add-on which is used for all operations.
   *
   * @return the vertical view add-on which will be in charge of vertical views
   *         created by this factory.
   */
  public TLcyVerticalViewAddOn getVerticalViewAddOn() {
    // Null until the add-on calls setVerticalViewAddOn.
    return fVerticalViewAddOn;
  }

  /**
   * <p>
   * Sets the vertical view add-on for this factory. This will be set before
   * {@link #createVerticalViewComponent()} is actually called, so it is not available during
   * construction.
   * </p>
   *
   * @param aVerticalViewAddOn the {@link TLcyVerticalViewAddOn} instance which will use this component factory
   */
  public void setVerticalViewAddOn(TLcyVerticalViewAddOn aVerticalViewAddOn) {
    // Set by the add-on both when it plugs in and before each createVerticalViewComponent call.
    fVerticalViewAddOn = aVerticalViewAddOn;
  }

  /**
   * This method should create and return a new vertical view component.
   */
  public abstract Component createVerticalViewComponent();
}
