package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Creates customizer panels for a camera path.
 */
public class CameraPathCustomizerPanelFactory2 extends ALcyCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  /**
   * Create a new <code>CameraPathCustomizerPanelFactory2</code>.
   * @param aLucyEnv Lucy environment in which customizer panels will be used
   */
  public CameraPathCustomizerPanelFactory2( ILcyLucyEnv aLucyEnv ) {
    // The factory accepts exactly the objects the composite panel accepts.
    super( CameraPathCompositePanel.DOMAIN_OBJECT_FILTER );
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    // aObject is not passed to the panel; each call builds a new composite panel.
    return new CameraPathCompositePanel( fLucyEnv );
  }

}
