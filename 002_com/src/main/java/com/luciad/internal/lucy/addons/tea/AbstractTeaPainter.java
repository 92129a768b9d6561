/*
 * Base for painter providers that configure themselves from a property set and reconfigure when a
 * dependent key changes. configure runs on every property assignment, and PainterKeyListener runs
 * it again when a changed key matches getDependentKeys.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.addons.tea.TeaLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

public abstract class AbstractTeaPainter implements ILcdGXYPainterProvider {

  TeaLayerFactory addon;

  ALcyProperties properties;

  private PainterKeyListener keyListener = new PainterKeyListener(this);

  /**
   * The dependent keys are taken once, from the constructor's properties; updateProperties keeps
   * them.
   */
  public AbstractTeaPainter(TeaLayerFactory addon, ALcyProperties properties) {
    this.addon = addon;
    setProperties(properties);
    keyListener.setKeys(getDependentKeys(properties));
  }

  protected abstract void configure(TeaLayerFactory addOn, ALcyProperties properties);

  protected abstract String[] getDependentKeys(ALcyProperties properties);

  public void updateProperties(ALcyProperties properties) {
    setProperties(properties);
  }

  private void setProperties(ALcyProperties properties) {
    if (this.properties != null) {
      this.properties.removePropertyChangeListener(keyListener);
    }
    this.properties = properties;
    if (this.properties != null) {
      configure(this.addon, this.properties);
      // Removing before adding keeps the listener registered once even if these properties already
      // had it.
      this.properties.removePropertyChangeListener(keyListener);
      this.properties.addPropertyChangeListener(keyListener);
    }
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies fields shallowly, so the clone shares keyListener, addon and
      // properties with the original.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Unable to clone painter");
    }
  }

}
