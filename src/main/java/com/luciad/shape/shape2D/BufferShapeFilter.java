/*
 * Decides which shapes BufferedShape accepts as its axis: editable 2D points, Ellipse2D2 instances
 * and polygons, or an editable complex polygon whose every member polygon is an editable 2D shape.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;

/**
 * <p>This class checks for acceptable types of input for a BufferedShape.</p>
 *
 */
final class BufferShapeFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
        if (aObject instanceof ILcd2DEditableShape) {
            if (aObject instanceof ILcdPoint ||
                aObject instanceof Ellipse2D2 ||
                aObject instanceof ILcdPolygon) {
                return true;
            }
        }

        if (aObject instanceof ILcdEditableComplexPolygon) {
            ILcdComplexPolygon circle = (ILcdComplexPolygon) aObject;
            int shapes = circle.getPolygonCount();

            // A single member that is not an ILcd2DEditableShape rejects the whole complex
            // polygon, while a complex polygon with zero members is accepted.
            for (int i = 0; i < shapes; i++) {
                if (!(circle.getPolygon(i) instanceof ILcd2DEditableShape)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }
}
