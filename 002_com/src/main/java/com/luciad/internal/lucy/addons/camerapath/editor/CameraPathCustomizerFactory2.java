/*
 * Supplies camera path customizers for objects in CameraPathsCustomizer.cameraPathGroup. Every
 * request builds a new CameraPathsCustomizer with the environment stored at construction, whatever
 * domain object is passed in.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

/**
 * <p>
 * Factory for customizers of camera paths.
 * </p>
 *
 */
public class CameraPathCustomizerFactory2 extends com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  public CameraPathCustomizerFactory2(ILcyLucyEnv aLucyEnv) {
    super(CameraPathsCustomizer.cameraPathGroup);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanelImpl( Object aDomainObject ) {
    return new CameraPathsCustomizer( fLucyEnv );
  }
}
