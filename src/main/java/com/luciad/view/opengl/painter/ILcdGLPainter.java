package com.luciad.view.opengl.painter;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Paints the objects of an {@link com.luciad.view.opengl.ILcdGLLayer} on an OpenGL drawable, in
 * the world coordinates of the view that the context gives. It reports changes to its settings as
 * property changes, so that the view can repaint.
 */
public interface ILcdGLPainter extends ILcdPropertyChangeSource {

  /**
   * Paints the object in the given mode.
   */
  void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext);

  /**
   * Sets the bounds, in world coordinates, of the object as this painter paints it.
   *
   * @throws TLcdNoBoundsException when the object has no bounds in this context
   */
  void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                  ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException;

  /**
   * Sets the point, in world coordinates, at which the object's label and icon are anchored.
   *
   * @throws TLcdNoBoundsException when the object has no anchor point in this context
   */
  void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                       ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException;
}
