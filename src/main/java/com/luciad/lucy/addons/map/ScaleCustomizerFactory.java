/*
 * Supplies an AreaOfInterestCustomizerPanel for objects that the panel's DomainObjectContextFilter
 * accepts. Each call creates a new panel with the scale list and the center-of-view flag given at
 * construction.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * A customizer factory for scale changes.
 *
 */
class ScaleCustomizerFactory extends ALcyCustomizerPanelFactory {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * The array is kept by reference, not copied, and every panel this factory creates receives the
   * same array.
   */
  final String[] scales;
  private boolean scaleAtCenterOfView;

  public ScaleCustomizerFactory(ILcyLucyEnv aLucyEnv, String[] aScales, boolean aScaleAtCenterOfView) {
    super(new AreaOfInterestCustomizerPanel.DomainObjectContextFilter());
    fLucyEnv = aLucyEnv;
    scales = aScales;
    scaleAtCenterOfView = aScaleAtCenterOfView;
  }

  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    return new AreaOfInterestCustomizerPanel(fLucyEnv, scales, scaleAtCenterOfView);
  }
}
