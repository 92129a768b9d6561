package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

import java.beans.Customizer;

/**
 * <p>
 * A factory that creates a customizer for the
 * {@link com.luciad.lucy.addons.previewer.TLcyPreviewAddOn}. Subclasses implement
 * {@link #createPreviewAddOnCustomizer()}.
 * </p>
 */

public abstract class ALcyPreviewAddOnCustomizerFactory {

  /**
   * Still assigned directly by the TLcyPreviewAddOnCustomizerFactory constructor; prefer the
   * getter and setter.
   */
  @Deprecated
  protected TLcyPreviewAddOn fPreviewAddOn;

  /**
   * Still assigned directly by the TLcyPreviewAddOnCustomizerFactory constructor; prefer the
   * getter and setter.
   */
  @Deprecated
  protected ILcyLucyEnv fLucyEnv;

  /**
   * Returns the associated preview add-on.
   *
   * @return the associated preview add-on.
   * @see #setPreviewAddOn(TLcyPreviewAddOn)
   */
  public TLcyPreviewAddOn getPreviewAddOn() {
    return fPreviewAddOn;
  }

  /**
   * Sets the associated preview add-on.
   *
   * @param aPreviewAddOn the associated preview add-on.
   * @see #getPreviewAddOn()
   */
  public void setPreviewAddOn(TLcyPreviewAddOn aPreviewAddOn) {
    fPreviewAddOn = aPreviewAddOn;
  }

  /**
   * Returns the associated Lucy environment.
   *
   * @return the associated Lucy environment.
   * @see #setLucyEnv(ILcyLucyEnv)
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Sets the associated Lucy environment.
   *
   * @param aLucyEnv the associated Lucy environment.
   * @see #getLucyEnv()
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Creates a new customizer for {@link TLcyPreviewAddOn TLcyPreviewAddOn} instances.
   *
   * @return a new customizer for {@link TLcyPreviewAddOn TLcyPreviewAddOn} instances.
   */
  public abstract Customizer createPreviewAddOnCustomizer();
}
