/*
 * Links a shape supplier to customizer panels. The constructor wraps the supplier in a private
 * filter, and canCreateCustomizerPanel asks that filter, which lets through only shape contexts
 * holding a non-null shape that the supplier can handle. Subclasses supply createCustomizerPanel,
 * and the panels they build can reuse the same filter through getCustomizerContext. The factory
 * and its panels therefore accept the same objects.
 */
package com.luciad.internal.samples.lucy.drawing;

import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.ILcdFilter;

/**
 * Creates the customizer panels for the shapes of one {@link ALcyShapeSupplier}: it accepts the
 * {@link TLcyShapeContext}s whose shape the supplier handles. Subclasses create the panel.
 */
public abstract class ShapeCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  private final ALcyShapeSupplier shapeSupplier;
  private final ILcdFilter customizerContext;

  /**
   * @param aShapeSupplier the supplier of the shapes that the panels of this factory customize
   */
  protected ShapeCustomizerPanelFactory(ALcyShapeSupplier aShapeSupplier) {
    shapeSupplier = aShapeSupplier;
    // One filter is built per factory, once, so every call and every panel share the same
    // instance.
    customizerContext = new ShapeContextFilter(aShapeSupplier);
  }

  /**
   * @return the supplier of the shapes that the panels of this factory customize
   */
  public ALcyShapeSupplier getShapeSupplier() {
    return shapeSupplier;
  }

  /**
   * @return the filter that accepts the shape contexts whose shape the supplier handles, which
   *         the panels of this factory use to tell the objects they can customize
   */
  public ILcdFilter getCustomizerContext() {
    return customizerContext;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return customizerContext.accept(aObject);
  }

  @Override
  public abstract ILcyCustomizerPanel createCustomizerPanel(Object aObject);

  private static class ShapeContextFilter implements ILcdFilter {

    private final ALcyShapeSupplier shapeSupplier;

    ShapeContextFilter(ALcyShapeSupplier aShapeSupplier) {
      shapeSupplier = aShapeSupplier;
    }

    @Override
    public boolean accept(Object aObject) {
      // The checks run in this order so the cast only happens on a shape context and canHandle is
      // never given a null shape.
      return aObject instanceof TLcyShapeContext &&
             ((TLcyShapeContext) aObject).getShape() != null &&
             shapeSupplier.canHandle(((TLcyShapeContext) aObject).getShape());
    }
  }
}
