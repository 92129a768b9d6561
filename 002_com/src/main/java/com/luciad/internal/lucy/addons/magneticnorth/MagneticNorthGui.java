/*
 * Supplies its GUI content as a single model panel, and models produced by that panel are added to
 * the active map. The superclass receives four empty index arrays and each per-index factory
 * returns null, so only createGUIContent contributes anything.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.C;
import com.luciad.lucy.gui.s;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

/**
 *  Creates a GUI for adding magnetic models.
 */
public class MagneticNorthGui extends s {

  public MagneticNorthGui(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, new int[0], new int[0], new int[0], new int[0]);
  }

  protected Component createModelPanel(ALcyProperties aProperties) {
    // Each call builds a new panel with its own listener.
    MagneticNorthPanel result = new MagneticNorthPanel(getLucyEnv());
    result.addModelProducerListener(new MagneticNorthModelListener(this));
    return result;
  }

  @Override
  protected ILcdAction createAction(int aIndx, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected C createActiveSettable(int aIndx, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected Component createComponent(int aIndx, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected Component createPanel(int aIndx, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected Object createGUIContent(ALcyProperties aProperties) {
    return createModelPanel(aProperties);
  }
}
