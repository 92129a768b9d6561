/*
 * Creates customizers only for objects that CameraViewsCustomizer.pathFilter accepts; each request
 * gets a new CameraViewsCustomizer sharing this factory's Lucy environment, and the domain object
 * itself is not inspected here.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

public class CameraPathCustomizerFactory extends AbstractCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  public CameraPathCustomizerFactory( ILcyLucyEnv aLucyEnv ) {
    super( CameraViewsCustomizer.pathFilter );
    this.fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl( Object aDomainObject ) {
    return new CameraViewsCustomizer( fLucyEnv );
  }
}
