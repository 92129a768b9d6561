package com.luciad.internal.lucy.gui.label.style;

import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Default label style provider that binds given label settings from the
 * layer to simple label style properties.
 */
public class DefaultLabelStyleProvider implements LabelStyleProvider {

  /**
   * Passed as aPrefix to build property keys as aKey + name + suffix. For example, key "a." and
   * name "b." give "a.b.font".
   */
  private String name;
  private ILcyLucyEnv lucyEnv;

  /**
   * Construct a new default label style provider.
   * @param name the name of this label provider
   * @param lucyEnv the lucy environment
   */
  public DefaultLabelStyleProvider(String name, ILcyLucyEnv lucyEnv) {
    this.name = name;
    this.lucyEnv = lucyEnv;
  }

  protected String getName() {
    return name;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aKey, ILcdGXYPainter aPainter) {
    // Only the painter type decides; the layer and key are ignored.
    return aPainter instanceof GXYLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createStyle(ILcdGXYLayer aLayer, String aKey, String aLabel, ILcdGXYPainter aPainter) {
    final DerivedPropertiesCustomizer customizer = newStyle(aLabel);
    LabelStyleUi.addDefaultProperties(lucyEnv, aKey, getName(), customizer);
    return customizer;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Subclasses override this to return a specialised customizer. createStyle calls it before
   * adding the style properties.
   */
  protected DerivedPropertiesCustomizer newStyle(String aLabel) {
    return new DerivedPropertiesCustomizer(aLabel);
  }
}
