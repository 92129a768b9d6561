package com.luciad.internal.lucy.opengl.sld;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.util.List;

/**
 * Utility class for painting a list of {@link ILcdGLLabelPainter}s.
 */
public class SldLabelPainters {

   /**
    * Static helpers only; never instantiated.
    */
   private SldLabelPainters() {
   }

   /**
    * Paints labels with every {@link ILcdGLLabelPainter} in the given list; other elements are skipped.
    *
    * @param aLabelPainters   the label painters to paint the label
    * @param aGLDrawable         the rendering surface
    * @param aBusinessObject         the object to paint.
    * @param aLabelPainterMode the paint mode.
    * @param aGLContext        the context
    */
   public static void paintLabels(List aLabelPainters,
                                  ILcdGLDrawable aGLDrawable,
                                  Object aBusinessObject,
                                  ILcdGLPaintMode aLabelPainterMode,
                                  ILcdGLContext aGLContext) {
      // Painters run in list order, so later labels are drawn over earlier ones; an empty list
      // paints nothing.
      for (int label_painter_index = 0; label_painter_index < aLabelPainters.size(); label_painter_index++) {
         Object label_painter = aLabelPainters.get(label_painter_index);
         if (label_painter instanceof ILcdGLLabelPainter) {
            ((ILcdGLLabelPainter) label_painter).paintLabel(aGLDrawable, aBusinessObject, aLabelPainterMode, aGLContext);
         }
      }
   }
}
