/*
 * Builds an OpenGL painter for domain objects whose delegate shape is drawn by a shape-list
 * painter. That painter is built around a CompositePainter made from the suppliers given at
 * construction. Its paint, bounds and anchor-point calls each unwrap the TLcySLDDomainObject to
 * its delegate shape before passing it on, so the list painter only receives the bare shape.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.CompositePainter;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLShapeListPainter;

import java.util.Collection;

/**
 * Supplies painters for painting a list of domain objects in OpenGL.
 *
 */
class DomainObjectShapeListSupplier extends ALcyGLDomainObjectSupplier {

  /**
   * Stored as passed in, without a copy. Each painter made by createGLPainter wraps it in its own
   * new CompositePainter.
   */
  private final Collection suppliers;

  /**
   * The first argument goes to the base supplier. The collection is kept for building composite
   * painters later.
   */
  public DomainObjectShapeListSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier, Collection aDomainObjectSuppliers) {
    super(aDomainObjectSupplier);
    suppliers = aDomainObjectSuppliers;
  }

  @Override
  public ILcdGLPainter createGLPainter() {
    // A new painter is built per call, so painters created from one supplier share only the
    // suppliers collection.
    return new TLcdGLShapeListPainter(new CompositePainter(suppliers)) {
      @Override
      public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext) {
        // The cast throws ClassCastException for any object that is not a TLcySLDDomainObject.
        super.paint(aGLDrawable, ((TLcySLDDomainObject)aObject).getDelegateShape(), aPaintMode, aGLContext);
      }



      // The object is unwrapped the same way as in paint, so the computed bounds describe the
      // shape that is actually painted.
      @Override
      public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds aBounds) throws TLcdNoBoundsException {
        super.boundsSFCT(aGLDrawable, ((TLcySLDDomainObject)aObject).getDelegateShape(), aPaintMode, aGLContext, aBounds);
      }



      // The object is unwrapped as in paint, so the anchor point is computed on the painted
      // delegate shape.
      @Override
      public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
        super.anchorPointSFCT(aGLDrawable, ((TLcySLDDomainObject)aObject).getDelegateShape(), aPaintMode, aGLContext, aPointSFCT);
      }
    };
  }

}
