/*
 * Paints an object by asking ProcedurePaintableFactory for an outline-mode paintable and, when
 * that is a PaintableList, painting each element in list order. StyledPaintable elements go
 * through an inner painter whose outline style comes from each element's own style provider. Other
 * elements paint themselves directly.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.util.List;

class CompositeOutlinePainter extends TLcdGLPaintablePainter2 {

  private TLcdGLPaintablePainter2 outlinePainter = new TLcdGLPaintablePainter2() {
    @Override
    protected ILcdGLPaintable getPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aPaintableFactoryMode, ILcdGLPaintableFactory aPaintableFactory, ILcdGLContext aGLContext) {
      // The inner painter receives objects that are already paintables, so it returns them
      // unchanged instead of building one through a factory.
      return (ILcdGLPaintable) aObject;
    }
  };

  public CompositeOutlinePainter() {
    super(new ProcedurePaintableFactory());

    outlinePainter.setOutlineStyleProvider(new ILcdGLObjectStyleProvider<TLcdGLOutlineStyle>() {
      @Override
      public TLcdGLOutlineStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aGLContext) {
        // The cast holds because paint hands this painter only StyledPaintable elements, so each
        // element supplies its own outline style.
        return ((ILcdGLObjectStyleProvider<TLcdGLOutlineStyle>) ((ProcedurePaintableFactory.StyledPaintable) aObject).getStyleProvider()).getStyle(aObject, aPaintMode, aStyleMode, aGLContext);
      }
    });
    // Only outlines are drawn by the inner painter, matching the OUTLINE factory mode used in
    // paint.
    outlinePainter.setPaintFill(false);
    outlinePainter.setPaintOutline(true);
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    ILcdGLPaintable paintable = getPaintable(aGLDrawable, aObject, TLcdGLPaintableFactoryMode.OUTLINE, getPaintableFactory(), aGLContext);
    // Any factory result that is not a PaintableList leaves this call with nothing painted.
    if (paintable instanceof ProcedurePaintableFactory.PaintableList) {
      List<ILcdGLPaintable> paintables = ((ProcedurePaintableFactory.PaintableList) paintable).getPaintables();
      for (ILcdGLPaintable glPaintable : paintables) {
        if (glPaintable instanceof ProcedurePaintableFactory.StyledPaintable) {
          outlinePainter.paint(aGLDrawable, glPaintable, aGLPaintMode, aGLContext);
        } else {
          glPaintable.paint(aGLDrawable);
        }
      }
    }
  }
}
