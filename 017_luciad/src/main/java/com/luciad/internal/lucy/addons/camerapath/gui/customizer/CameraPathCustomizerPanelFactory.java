package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Factory class for {@link CameraPathCustomizerPanel}.
 */
public class CameraPathCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  /**
   * Constructs a new CameraPathCustomizerPanelFactory using the filter of the created ILcyCustomizerPanels
   *
   * @param aLucyEnv the Lucy env passed to the created panels
   */
  public CameraPathCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // The factory uses the same filter as the panels it creates, so it only offers panels for
    // camera path contexts.
    super(CameraPathCustomizerPanel.PATH_FILTER);
    fLucyEnv = aLucyEnv;
  }

  /**
   * Creates an ILcyCustomizerPanel for the given domain object
   *
   * @param aObject the domain object
   * @return an ILcyCustomizerPanel for the given domain object
   */
  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // The given object is not used here; the panel receives it later through setObject.
    return new CameraPathCustomizerPanel(fLucyEnv);
  }
}
