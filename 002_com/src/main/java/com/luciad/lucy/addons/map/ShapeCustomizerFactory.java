/*
 * Creates a new AreaOfInterestCustomizer on every call, for objects accepted by the
 * AreaOfInterestPanelModel handed to the base factory. Each panel gets the environment, names
 * array and editable flag given at construction.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.CustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class ShapeCustomizerFactory extends CustomizerFactory {
  private final ILcyLucyEnv lucyEnv;
  final String[] panelNames;
  private boolean editable;

  public ShapeCustomizerFactory(ILcyLucyEnv env, String[] names, boolean isEditable) {
    super(new AreaOfInterestPanelModel());
    lucyEnv = env;
    panelNames = names;
    editable = isEditable;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object object) {
    return new AreaOfInterestCustomizer(lucyEnv, panelNames, editable);
  }
}
