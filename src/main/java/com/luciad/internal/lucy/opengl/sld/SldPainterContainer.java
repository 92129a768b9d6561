package com.luciad.internal.lucy.opengl.sld;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.util.List;

/**
 * A painter that consists of child {@link SldScaleRangePainter}s.
 */
public interface SldPainterContainer {

   /**
    * Initializes this container.
    *
    * @param aGLContext the context.
    */
   void init(ILcdGLContext aGLContext);

   /**
    * Paints the given object using the given scale range painters.
    *
    * @param aGLDrawable         The rendering surface
    * @param aModel              the object to paint.
    * @param aMode               the paint mode.
    * @param aContext            an object containing additional information relevant for rendering.
    * @param aScaleRangePainters the scale range painters.
    */
   void paintChildren(ILcdGLDrawable aGLDrawable, Object aModel, ILcdGLPaintMode aMode, ILcdGLContext aContext, List<SldScaleRangePainter> aScaleRangePainters);

   /**
    * Returns the children of this container
    */
   List<? extends SldScaleRangePainter> getChildren();

}
