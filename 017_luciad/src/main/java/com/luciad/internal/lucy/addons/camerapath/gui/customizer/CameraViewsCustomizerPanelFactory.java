/*
 * Creates a new CameraViewsCustomizerPanel bound to the stored Lucy environment on each request,
 * for objects accepted by the camera view filter, the same filter the panel itself uses.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

public class CameraViewsCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  public CameraViewsCustomizerPanelFactory( ILcyLucyEnv aLucyEnv ) {
    super( CameraViewsCustomizerPanel.CAMERA_VIEW_FILTER );
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    return new CameraViewsCustomizerPanel( fLucyEnv );
  }
}
