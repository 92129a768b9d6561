package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.TLcdGLCurvePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;

/**
 * Renders a {@link com.luciad.internal.lucy.addons.camerapath.shape.CameraPath}
 * using the primary and alternate paths. These two paths are rendered as a major and
 * minor line, regardless of the geometric length of the paths.
 */
public class CameraPathPainter2 extends TLcdGLPaintablePainter {

    public CameraPathPainter2() {
        super(new TLcdGLCurvePaintableFactory());
        setOutlineStyle(new CameraPathStyle2());
        setSelectionStyle(new CameraPathStyle2());
        setPaintOutline(true);
        setPaintFill(false);
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
        // When the path is painted as selected, only the main path is drawn and the alternate path
        // is skipped.
        if (!aGLPaintMode.isPaintAsSelected()) {
            // First paint the alternate path as a minor axis, once as regular line, once as dashed line
            ILcdGLPaintMode minor_undashed = new PaintModeWrapper(aGLPaintMode, false, false);
            ILcdGLPaintMode minor_dashed = new PaintModeWrapper(aGLPaintMode, false, true);
            CameraPath object2 = ((CameraPath) aObject).getAlternatePath();
            // The alternate path is drawn before the main path, so the main path ends up on top.
            super.paint(aGLDrawable, object2, minor_undashed, aGLContext);
            super.paint(aGLDrawable, object2, minor_dashed, aGLContext);
        }

        // Now paint the main path as major axis, once as regular line, once as dashed line
        ILcdGLPaintMode major_undashed = new PaintModeWrapper(aGLPaintMode, true, false);
        ILcdGLPaintMode major_dashed = new PaintModeWrapper(aGLPaintMode, true, true);
        // Each path is drawn twice over the same geometry, undashed first and then dashed on top,
        // each pass with its own style mode.
        super.paint(aGLDrawable, aObject, major_undashed, aGLContext);
        super.paint(aGLDrawable, aObject, major_dashed, aGLContext);
    }
}
