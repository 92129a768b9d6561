/*
 * Customizer factory for layers painted by gxy.c, the painter that MagneticNorthLayerFactory
 * installs. The first a method accepts a painter only when it is of that type, and the second
 * builds a MagneticNorthCustomizerPanel for it.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

class MagneticNorthCustomizerFactory implements com.luciad.internal.lucy.gui.a.b.d.a {

  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  private String labelSuffix;

  MagneticNorthCustomizerFactory(com.luciad.lucy.ILcyLucyEnv fLucyEnv, String labelSuffix) {
    this.fLucyEnv = fLucyEnv;
    this.labelSuffix = labelSuffix;
  }

  @Override
  public boolean a(A aLayer, String aGXYObjectTypeName, I painter) {
    return painter instanceof com.luciad.format.magneticnorth.gxy.c;
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel a(A aLayer,
                                  String aStyleParameterPrefix,
                                  String aName,
                                  I aGXYObject) {
    // The suffix is appended to the caller's prefix. MagneticNorthFormat passes an empty suffix,
    // so the prefix reaches the panel unchanged.
    return new MagneticNorthCustomizerPanel(aName, fLucyEnv, aStyleParameterPrefix + labelSuffix);
  }
}
