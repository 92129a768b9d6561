package com.luciad.internal.lucy.opengl.sld;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Base for painters that draw only within a distance range; subclasses decide what paintInternal
 * draws.
 */
public abstract class SldScaleRangePainter {

   public abstract void paintInternal(ILcdGLDrawable aGLDrawable, ILcdGLPaintMode aMode, ILcdGLContext aContext, boolean aTransparent);

   /**
    * The default implementation ignores the given distance range and delegates to
    * {@link #paintInternal(ILcdGLDrawable, ILcdGLPaintMode, ILcdGLContext, boolean)}.
    */
   public void paintInScaleRange(ILcdGLDrawable aGLDrawable, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                                 double aMinDistance, double aMaxDistance, boolean aTransparent) {
      // The range arguments are dropped here, so subclasses that must honour the range override
      // this method.
      paintInternal(aGLDrawable, aMode, aContext, aTransparent);
   }

}
