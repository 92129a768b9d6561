/*
 * Implements every painter method with an empty body. Nothing is drawn, listeners are not kept,
 * and the anchor point and bounds arguments keep whatever values they had. No
 * TLcdNoBoundsException is ever thrown. CompositePainter uses it for objects that none of its
 * suppliers can handle.
 */
package com.luciad.internal.lucy.addons.drawing.opengl;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeListener;

public class NoOpPainter implements ILcdGLPainter {

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {

  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {

  }

  /**
   * The point passed in keeps its previous coordinates, so callers see no change rather than an
   * exception.
   */
  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint a3DEditablePoint) throws TLcdNoBoundsException {

  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds a3DEditableBounds) throws TLcdNoBoundsException {

  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {

  }
}
