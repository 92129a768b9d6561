/*
 * Combines a list of painters for one object. Bounds become the union of the bounds of every
 * painter that reports some, the anchor point comes from the first painter that supplies one, and
 * painting asks each painter in turn. Elements that are not ILcdGLPainter are skipped, and both
 * the bounds and the anchor point methods throw TLcdNoBoundsException when no painter contributes.
 */
package com.luciad.internal.lucy.opengl.sld;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.util.List;

/**
 * Utility class for painting a list of {@link ILcdGLPainter}s.
 */
public class SldPainters {

   private SldPainters() {
   }

   public static void computeBounds(List<?> aPainters,
                                    ILcdGLDrawable aGLDrawable,
                                    Object aBusinessObject,
                                    ILcdGLPaintMode aPaintMode,
                                    ILcdGLContext aGXYContext,
                                    ILcd3DEditableBounds aEditableBounds) throws TLcdNoBoundsException {
      // The union is kept apart from aEditableBounds because that object is reused as the output
      // for every painter call and gets overwritten each time.
      ILcd3DEditableBounds work_bounds = null;

      for (int painter_count = 0; painter_count < aPainters.size(); painter_count++) {
         if ((aPainters.get(painter_count) instanceof ILcdGLPainter)) {
            ILcdGLPainter painter = (ILcdGLPainter) aPainters.get(painter_count);
            try {
               painter.boundsSFCT(aGLDrawable, aBusinessObject, aPaintMode, aGXYContext, aEditableBounds);
               if (work_bounds == null) {
                  // The first result is copied, not referenced, since the next boundsSFCT call
                  // will overwrite aEditableBounds.
                  work_bounds = aEditableBounds.cloneAs3DEditableBounds();
               } else {
                  // Example: painter A reports x from 0 to 10 and painter B reports x from 5 to
                  // 20, so work_bounds spans x from 0 to 20.
                  work_bounds.setTo3DUnion(aEditableBounds);
               }
            } catch (TLcdNoBoundsException e) {
               //do nothing
            }
         }
      }

      if (work_bounds != null) {
         // Writes the union back field by field, because aEditableBounds still holds the last
         // painter's output rather than the combined result.
         aEditableBounds.move3D(work_bounds.getLocation());
         aEditableBounds.setWidth(work_bounds.getWidth());
         aEditableBounds.setHeight(work_bounds.getHeight());
         aEditableBounds.setDepth(work_bounds.getDepth());
      } else {
         // Reached when the list is empty, holds no ILcdGLPainter, or every painter threw
         // TLcdNoBoundsException.
         throw new TLcdNoBoundsException("boundsSFCT: nothing will be rendered by this painter for this object.");
      }
   }

   public static void computeAnchorPoint(List<?> aPainters,
                                         ILcdGLDrawable aGLDrawable,
                                         Object aBusinessObject,
                                         ILcdGLPaintMode aPainterMode,
                                         ILcdGLContext aGLContext,
                                         ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
      boolean found = false;
      // The !found condition stops at the first painter that succeeds, so earlier painters in the
      // list take priority over later ones.
      for (int painter_index = 0; painter_index < aPainters.size() && !found; painter_index++) {
         if ((aPainters.get(painter_index) instanceof ILcdGLPainter)) {
            ILcdGLPainter painter = (ILcdGLPainter) aPainters.get(painter_index);
            try {
               painter.anchorPointSFCT(aGLDrawable, aBusinessObject, aPainterMode, aGLContext, aPointSFCT);
               found = true;
            } catch (TLcdNoBoundsException e) {
               //do nothing
            }
         }
      }
      if (!found) {
         throw new TLcdNoBoundsException("anchorPointSFCT: nothing will be rendered by this painter for this object.");
      }
   }

   public static void paintPainters(List<?> aPainters,
                                    ILcdGLDrawable aGLDrawable,
                                    Object aBusinessObject,
                                    ILcdGLPaintMode aPainterMode,
                                    ILcdGLContext aGLContext) {
      for (int painter_index = 0; painter_index < aPainters.size(); painter_index++) {
         if ((aPainters.get(painter_index) instanceof ILcdGLPainter)) {
            ILcdGLPainter painter = (ILcdGLPainter) aPainters.get(painter_index);
            // No applicability or bounds check happens here, so every ILcdGLPainter in the list is
            // asked to paint the object.
            painter.paint(aGLDrawable, aBusinessObject, aPainterMode, aGLContext);
         }
      }
   }
}
