/*
 * Builds the shape paintable factory from two factories supplied by subclasses: one for
 * TLcdExtrudedShape objects and one for everything else. Both factories are created once per
 * createShapePaintableFactory call and captured by the returned factory, which picks one per
 * object. The method is final, so subclasses choose the factories but not how objects are routed
 * between them.
 */
package com.luciad.internal.lucy.addons.drawing.opengl;

import com.luciad.lucy.addons.drawing.opengl.ALcyGLShapeSupplier;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;

/**
 * Abstract shape paintable supplier for delegating paintable creation to a provided factory depending on the shape type
 */
public abstract class ExtrudedShapePaintableSupplier extends ALcyGLShapeSupplier {

  public abstract ILcdGLPaintableFactory createRegularPaintableFactory();

  public abstract ILcdGLPaintableFactory createExtrudedPaintableFactory();

  @Override
  public final ILcdGLPaintableFactory createShapePaintableFactory() {
    final ILcdGLPaintableFactory regular = createRegularPaintableFactory();
    final ILcdGLPaintableFactory extruded = createExtrudedPaintableFactory();

    return new ILcdGLPaintableFactory() {
      @Override
      public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext) {
        // Subclasses of TLcdExtrudedShape also take this branch. A null object fails instanceof
        // and goes to the regular factory.
        if (aObject instanceof TLcdExtrudedShape) {
          return extruded.createPaintable(aGLDrawable, aObject, aGLPaintableFactoryMode, aGLContext);
        }
        return regular.createPaintable(aGLDrawable, aObject, aGLPaintableFactoryMode, aGLContext);
      }

      @Override
      public boolean isModeSupported(TLcdGLPaintableFactoryMode aGLPaintableFactoryMode) {
        // A mode counts as supported when either factory supports it. This means createPaintable
        // can receive a mode that only the other factory supports.
        return regular.isModeSupported(aGLPaintableFactoryMode) || extruded.isModeSupported(aGLPaintableFactoryMode);
      }
    };
  }
}
