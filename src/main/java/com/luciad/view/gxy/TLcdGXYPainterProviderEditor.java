package com.luciad.view.gxy;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

/**
 * <p>This is the PropertyEditor for the TLcdGXYPainterProvider.
 * A PropertyEditor is only used at designtime.</p>
 *
 * <p>The implementation of the property editor in this case, will provide you with a customized
 * property editor, namely: TLcdGXYPainterProviderCustomizer</p>
 *
 * @see java.beans.PropertyEditor
 * @see TLcdGXYPainterProviderCustomizer
 * @see java.beans.Customizer
 * @see java.beans.BeanInfo
 * @see TLcdGXYPainterProviderBeanInfo
 */
public class TLcdGXYPainterProviderEditor extends PropertyEditorSupport implements PropertyEditor {
  TLcdGXYPainterProvider provider;
  TLcdGXYPainterProviderCustomizer customizer;

  public TLcdGXYPainterProviderEditor() {
    super();
  }

  /**
   * Returns true because you can override the <code>paintValue</code> method.
   * @return true
   */
  @Override
  public boolean isPaintable() {
    return true;
  }

  /**
   * Paints a representation of the <code>TLcdGXYPainterProvider</code>; currently paints nothing.
   * @param gfx The graphics context.
   * @param box The bounding box for the <code>TLcdGXYPainterProvider</code> representation.
   */
  @Override
  public void paintValue(Graphics gfx, Rectangle box) {
    if (provider != null) {
    }
  }

  /**
   * Gets a customizer for the <code>TLcdGXYPainterProvider</code>.
   * @return a GUI environment for editing the TLcdGXYPainterProvider
   */
  @Override
  public Component getCustomEditor() {
    // the customizer is cached, but is refreshed with the current provider
    // each time this method is called.
    if (customizer == null) {
      // Passing this editor lets the customizer push edits back through setValue.
      customizer = new TLcdGXYPainterProviderCustomizer(this);
    }
    // setObject clones the current provider again on every call, so the panel always shows the
    // latest value.
    customizer.setObject(provider);
    return customizer.getComponent();
  }

  /**
   * Returns true because a custom editor is available.
   * @return true.
   */
  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Sets the TLcdGXYPainterProvider that this class refers to.
   * Values that are not a TLcdGXYPainterProvider are ignored.
   * The value is also set by the TLcdGXYPainterProviderCustomizer.
   * @param value the TLcdGXYPainterProvider that you are editing.
   */
  @Override
  public void setValue(Object value) {
    // null and other types are ignored, so the provider and the superclass value stay unchanged.
    if (value instanceof TLcdGXYPainterProvider) {
      provider = (TLcdGXYPainterProvider)value;
      // The superclass stores the value and notifies this editor's listeners.
      super.setValue(provider);
    }
  }
}
