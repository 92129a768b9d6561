package com.luciad.internal.lucy.gui.label.style;

import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYObjectLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Default label style provider that binds given label settings from the
 * layer to simple label style properties.
 */
public class ObjectLabelStyleProvider implements LabelStyleProvider {

  private ILcyLucyEnv lucyEnv;
  /**
   * Passed as aPrefix to build property keys as aKey + name + suffix. For example, key "a." and
   * name "b." give "a.b.font".
   */
  private String name;

  /**
   * Construct a new default label style provider.
   * @param aName the name of this label provider
   * @param aLucyEnv the lucy environment
   */
  public ObjectLabelStyleProvider(String aName, ILcyLucyEnv aLucyEnv) {
    name = aName;
    lucyEnv = aLucyEnv;
  }

  protected String getName() {
    return name;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aKey, ILcdGXYPainter aPainter) {
    // Only the painter type decides; the layer and key are ignored.
    return aPainter instanceof GXYObjectLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createStyle(ILcdGXYLayer aLayer, String aKey, String aLabel, ILcdGXYPainter aPainter) {
    final DerivedPropertiesCustomizer customizer = newStyle(aLabel);
    LabelStyleUi.addDefaultProperties(lucyEnv, aKey, getName(), customizer);
    return customizer;
  }

  /**
   * Subclasses override this to return a specialised customizer. createStyle calls it before
   * adding the style properties.
   */
  protected DerivedPropertiesCustomizer newStyle(String aLabel) {
    return new DerivedPropertiesCustomizer(aLabel);
  }

  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }
}
