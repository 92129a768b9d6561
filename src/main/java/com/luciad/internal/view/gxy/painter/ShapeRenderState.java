/*
 * Collects static helpers that translate render and paint flag bits into edit states, pick resize
 * cursors from angles, run hit and sensitivity tests, and set and restore rendering hints. No
 * state is held apart from one fixed cursor table, so the methods can be called in any order.
 * Paint-mode bits are checked in a fixed priority by the mode converters, and enableHints and
 * restoreHints pass the saved hints between them, with runWithHints pairing them so the restore
 * always runs.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class ShapeRenderState {
    /**
     * The three lowest bits form the hit state checked by hasSelectionBits, hasTouchBits and
     * isInsideBounds.
     */
    private static final int EDITABLE = 0x1;
    private static final int FREE = 0x2;
    private static final int TOUCH = 0x4;

    private static final int MODIFIER_LEFT_CLICK_AND_DRAG = 0x10;
    private static final int MODIFIER_SHIFT_DOWN = 0x20;

    private static final int PAINT_BODY = 0x40;
    private static final int PAINT_RESHAPE = 0x100;
    private static final int PAINT_RESIZE = 0x80;

    /**
     * Each edit constant pairs one paint bit with FREE, so choosing a paint mode also marks the
     * state as free.
     */
    private static final int EDIT_FREE = FREE;
    private static final int EDIT_PAINT_BODY = PAINT_BODY | EDIT_FREE;
    private static final int EDIT_PAINT_RESHAPE = PAINT_RESHAPE | EDIT_FREE;
    private static final int EDIT_PAINT_RESIZE = PAINT_RESIZE | EDIT_FREE;

    /**
     * Eight cursors ordered clockwise from north in 45 degree steps, indexed by getResizeCursor.
     */
    private static Cursor[] sCursorResizing = new Cursor[]{
            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR)
    };


    /**
     * @return editMode for render state.
     */
    public static int editModeFlags(int aPaintMode) {
        // Starts from a fixed base value and adds exactly one edit combination, with reshape
        // before resize before body; for example 0x180 has both bits, reshape wins and the result
        // is 0x23 | 0x102 = 0x123.
        int mode = 0x0023;

        if ( (aPaintMode & 0x100) != 0 ) {
            mode |= EDIT_PAINT_RESHAPE;
        } else if ( (aPaintMode & 0x80) != 0 ) {
            mode |= EDIT_PAINT_RESIZE;
        } else {
            mode |= EDIT_PAINT_BODY;
        }
        return mode;
    }

    public static int paintModeToEditMode(int aPaintMode) {
        // Checks body first, then reshape, and falls back to resize even when no paint bit is set,
        // so 0x0 yields 0x80 and 0x140 yields 0x40.
        int mode = 0;

        if ( (aPaintMode & PAINT_BODY) != 0 ) {
            mode = PAINT_BODY;
        } else if ( (aPaintMode & PAINT_RESHAPE) != 0 ) {
            mode = PAINT_RESHAPE;
        } else {
            mode = PAINT_RESIZE;
        }
        return mode;
    }

    public static boolean isReshapeMode(int aMode) {
        return (aMode & PAINT_RESHAPE) != 0;
    }

    public static boolean isMoveMode(int aMode) {
        return (aMode & PAINT_BODY) != 0 || (aMode & PAINT_RESIZE) != 0;
    }

    public static boolean isDragMode(int aMode) {
        // Also counts bit 0x200 as a drag, a bit not named among the constants here.
        return (aMode & PAINT_RESHAPE) != 0 || (aMode & 0x200) != 0;
    }

    public static int clearFlags(int aSourceFlags, int... aFlags) {
        // Each mask is cleared in turn; with no masks the input is returned unchanged.
        for (int flag : aFlags) {
            aSourceFlags &= ~flag;
        }
        return aSourceFlags;
    }

    public static int replaceFlags(int aSourceFlags, int aMask, int aNewFlags) {
        // Only replaces when any bit of the mask is present: source 0x41, mask 0x40, new 0x80
        // gives 0x81, but source 0x01 stays 0x01.
        if ((aSourceFlags & aMask) != 0) {
            aSourceFlags = clearFlags(aSourceFlags, aMask) | aNewFlags;
        }
        return aSourceFlags;
    }

    public static boolean isResizeMode(int aFlags) {
        return (aFlags & PAINT_RESIZE) != 0;
    }


    public static int getEditFlags(int aGXYRenderFlags, ILcdLayer aLayer) {
        // For example render bits 0x1 | 0x4 give 0x10 | 0x1 = 0x11.
        return modifierFlagsToEdit(aGXYRenderFlags) | editableFlags(aGXYRenderFlags, aLayer);
    }

    private static int modifierFlagsToEdit(int aGXYRenderFlags) {
        int flags = 0;
        if ((aGXYRenderFlags & 0x1) != 0) {
            flags |= MODIFIER_LEFT_CLICK_AND_DRAG;
        }
        if ((aGXYRenderFlags & 0x2) != 0) {
            flags |= MODIFIER_SHIFT_DOWN;
        }
        return flags;
    }

    private static int editableFlags(int aGXYRenderFlags, ILcdLayer aLayer) {
        int flags = 0;
        if ((aGXYRenderFlags & 0x4) != 0) {
            flags |= ShapeRenderState.EDITABLE;
        }
        // The layer is only queried when bit 0x8 is set, so a null layer is tolerated otherwise;
        // FREE also needs the layer both editable and supporting edits.
        if ((aGXYRenderFlags & 0x8) != 0 && aLayer.isEditable() && aLayer.isEditableSupported()) {
            flags |= ShapeRenderState.FREE;
        }
        return flags;
    }


    public static int getSensitivity(ILcdGXYContext aLabelContext, int aDefault) {
        int s = aLabelContext.getSensitivity();
        // A negative sensitivity from the context means none was set, so the default is used.
        return s >=0 ? s : aDefault;
    }

    public static int getMaxSensitivity(ILcdGXYContext aLabelContext, int aDefault) {
        int s = aLabelContext.getSensitivity();
        return s >=0? Math.max(s, aDefault) : aDefault;
    }

    public static boolean isWithinDistance(double p, double x, double aDefault) {
        // Strict absolute difference test: p 3, x 5, limit 2 gives a distance of 2, which is not
        // below 2, so false.
        return ((p - x) <= 0.0) ? -(p - x) < aDefault : (p - x) < aDefault;
    }

    public static boolean isWithinTolerance(double cx, double cy, double px, double py, int tolerance) {
        // Tests a square, not a circle, around the center, with inclusive edges.
        return px >= cx - tolerance && py >= cy - tolerance && px <= cx + tolerance && py <= cy + tolerance;
    }

    public static boolean isInsideBounds(int aHitTestMode, ILcdGXYContext aLabelContext, ILcd2DEditablePoint lPoint, ILcdBounded aBoundable) {
        try {
            // Without the EDITABLE bit no conversion is attempted and the result is false.
            if ((aHitTestMode & EDITABLE) == 0) {
                return false;
            }

            // lPoint is overwritten with the world point of the context's view location, so
            // callers pass a scratch point.
            aLabelContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aLabelContext.getX(), aLabelContext.getY(), lPoint);
            ILcd3DEditablePoint modelPoint = aLabelContext.getModelXYWorldTransformation().getModelReference().makeModelPoint().cloneAs3DEditablePoint();
            aLabelContext.getModelXYWorldTransformation().worldPoint2modelSFCT(lPoint, modelPoint);
            return aBoundable.getBounds().contains2D(modelPoint.getX(), modelPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
            // A location outside the model's valid area counts as not inside instead of failing.
            return false;
        }
    }

    public static boolean hasSelectionBits(int aRenderState) {
        // True when any of the three low hit bits is set.
        return (aRenderState & EDITABLE) != 0 || (aRenderState & FREE) != 0 || (aRenderState & TOUCH) != 0;
    }

    public static boolean hasTouchBits(int aRenderState) {
        return (aRenderState & EDITABLE) != 0 || (aRenderState & FREE) != 0 || (aRenderState & TOUCH) != 0;
    }

    public static Cursor getResizeCursor(double angle) {
        // Adding 22 degrees centers each 45 degree sector on its cursor: 90 gives 112 * 8 / 360 =
        // 2.49, index 2, east; 338 normalizes to 0, index 0, north.
        int a = (int) (8.0 * normalizeAngle(angle + 22.0) / 360.0);
        return sCursorResizing[a];
    }

    /**
     * Turns on anti-aliasing and pure stroke control when aState is true, and returns the previous hints, or null
     * when nothing was changed.
     */
    public static Object enableHints(Graphics aGraphics, boolean aState) {
        if (aState) {
            // The cast requires a Graphics2D; the three current hints are captured before being
            // overwritten so restoreHints can put them back.
            Object aa = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            Object ta = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            Object sc = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);

            ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            return new Object[]{aa, ta, sc};
        }
        // A false state changes nothing and returns null, which restoreHints treats as nothing to
        // restore.
        return null;
    }

    public static void restoreHints(Graphics aGraphics, Object aHints) {
        if (aHints != null) {
            Object[] ha = (Object[]) aHints;

            Object aa = ha[0];
            Object ta = ha[1];
            Object sc = ha[2];

            ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    aa != null ? aa : RenderingHints.VALUE_ANTIALIAS_DEFAULT);

            ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    ta != null ? ta : RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

            ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                    sc != null ? sc : RenderingHints.VALUE_STROKE_DEFAULT);
        }
    }

    public static void runWithHints(Runnable aRunnable, Graphics aGraphics, boolean b) {
        Object hints = enableHints(aGraphics, b);
        try {
            aRunnable.run();
        } finally {
            // Restoring in finally keeps the Graphics hints unchanged even when the runnable
            // throws.
            restoreHints(aGraphics, hints);
        }
    }

    private static double normalizeAngle(double a) {
        // Java's remainder keeps the sign of the dividend, so -90 gives -90 here and becomes 270
        // below.
        double value = a % 360.0;
        if (value < 0.0) {
            value += 360.0;
        }
        return value;
    }


    public static int paintModeFlags(boolean aIsRotate, boolean aIsMove) {
        int paintMode = 0;
        // Rotate wins over move, and with neither flag the body mode is chosen.
        if (aIsRotate) {
            paintMode |= PAINT_RESHAPE;
        } else if (aIsMove) {
            paintMode |= PAINT_RESIZE;
        } else {
            paintMode |= PAINT_BODY;
        }
        return paintMode;
    }

    public static int roundToInt(double x){
        // Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3, unlike Math.round, which
        // gives -2 for -2.5.
        return x >= 0.0 ? (int)(x + 0.5) : (int)(x - 0.5);
    }


}
