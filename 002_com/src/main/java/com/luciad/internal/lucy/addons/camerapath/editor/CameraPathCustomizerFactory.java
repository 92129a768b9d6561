package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.lucy.LucyEnv;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

public class CameraPathCustomizerFactory extends AbstractCustomizerPanelFactory {

  private LucyEnv fLucyEnv;

  public CameraPathCustomizerFactory( LucyEnv aLucyEnv ) {
    // The same filter that CameraViewsCustomizer uses decides which selections get a panel from
    // this factory.
    super( CameraViewsCustomizer.pathFilter );
    this.fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl( Object aDomainObject ) {
    // The domain object is not used; setObject supplies it later.
    return new CameraViewsCustomizer( fLucyEnv );
  }
}
