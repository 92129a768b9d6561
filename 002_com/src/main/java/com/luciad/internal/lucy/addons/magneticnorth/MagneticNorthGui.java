package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.gui.e;
import com.luciad.lucy.d;
import com.luciad.lucy.gui.C;
import com.luciad.lucy.gui.s;
import com.luciad.lucy.util.properties.a_2;

import java.awt.Component;

/**
 *  Creates a GUI for adding magnetic models.
 */
public class MagneticNorthGui extends s {

  /**
   * No indices are passed, and each per-index factory below returns null. The only content is the
   * model panel.
   */
  public MagneticNorthGui(d aLucyEnv) {
    super(aLucyEnv, new int[0], new int[0], new int[0], new int[0]);
  }

  protected Component createModelPanel(a_2 aProperties) {
    MagneticNorthPanel result = new MagneticNorthPanel(getLucyEnv());
    // Produced models are handed to MagneticNorthModelListener, which puts them on the map.
    result.addModelProducerListener(new MagneticNorthModelListener(this));
    return result;
  }

  @Override
  protected e createAction(int aIndx, a_2 aProperties) {
    return null;
  }

  @Override
  protected C createActiveSettable(int aIndx, a_2 aProperties) {
    return null;
  }

  @Override
  protected Component createComponent(int aIndx, a_2 aProperties) {
    return null;
  }

  @Override
  protected Component createPanel(int aIndx, a_2 aProperties) {
    return null;
  }

  @Override
  protected Object createGUIContent(a_2 aProperties) {
    return createModelPanel(aProperties);
  }
}
