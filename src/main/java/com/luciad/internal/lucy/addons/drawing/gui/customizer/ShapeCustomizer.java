/*
 * Adds to the codec-based panel a format customizer, tied to the Lucy environment, that holds the
 * model reference of the edited shape's layer. Subclasses take their coordinate, distance and
 * altitude formats from it. setObject pushes the new object's model reference, or null, into it
 * before the superclass handles the object.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.customizer.LcyFormatCustomizer;
import com.luciad.internal.lucy.gui.customizer.LucyEnvFormatCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.util.ILcdFilter;

/**
 * Super class of the default shape customizers. Extends the shape customization panels with
 * a customizer to set a model reference.
 */
public abstract class ShapeCustomizer extends CodecShapeCustomizerPanel {

  private final ILcyLucyEnv fLucyEnv;
  private final LcyFormatCustomizer customizer;

  protected ShapeCustomizer(String aDisplayName, ALcyShapeCodec aShapeCodec, ILcdFilter aFilter,
                            ILcyLucyEnv aLucyEnv) {
    super(aDisplayName, aShapeCodec, aFilter);
    fLucyEnv = aLucyEnv;
    // createCustomizer is overridable and runs from the constructor, so an override runs before
    // any subclass field is initialized.
    customizer = createCustomizer();
  }

  protected LcyFormatCustomizer createCustomizer() {
    return new LucyEnvFormatCustomizer(fLucyEnv) {
      // Forwards the format customizer's refresh callback to this panel's own
      // updateCustomizerPanelFromObject.
      public void updateCustomizerPanelFromObject() {
        ShapeCustomizer.this.updateCustomizerPanelFromObject();
      }
    };
  }

  protected ShapeCustomizer(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeSupplier, aShapeContextFilter);
    fLucyEnv = aLucyEnv;
    customizer = createCustomizer();
  }

  public void setObject(Object aObject) {
    if (aObject != null) {
      // The cast requires a TLcyShapeContext; any other non-null object throws ClassCastException.
      TLcyShapeContext context = (TLcyShapeContext)aObject;
      customizer.applyModelReference(context.getLayer().getModel().getModelReference(), false);
    } else {
      customizer.applyModelReference(null, false);
    }
    super.setObject(aObject);
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  protected LcyFormatCustomizer getCustomizer() {
    return customizer;
  }
}
