/*
 * With no delegate painter set, painting does nothing and both lookups throw
 * TLcdNoBoundsException. In a shape list, shapes whose painter reports no bounds are skipped, so
 * the bounds lookup fails only when no shape has bounds.
 */
package com.luciad.view.opengl.painter;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the old OpenGL 3D view module's shape list painter (not rebuilt: a renderer): hands each
 * shape of a shape list (or the object itself when it is no shape list) to its painter; the bounds are the union
 * of the shapes' bounds, the anchor point that of the first shape.
 */
public class TLcdGLShapeListPainter implements ILcdGLPainter {

  private ILcdGLPainter fPainter;
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public TLcdGLShapeListPainter() {
  }

  public TLcdGLShapeListPainter(ILcdGLPainter aPainter) {
    fPainter = aPainter;
  }

  public ILcdGLPainter getPainter() {
    return fPainter;
  }

  public void setPainter(ILcdGLPainter aPainter) {
    fPainter = aPainter;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    if (fPainter == null) {
      return;
    }
    if (aObject instanceof ILcdShapeList) {
      ILcdShapeList list = (ILcdShapeList) aObject;
      for (int i = 0; i < list.getShapeCount(); i++) {
        fPainter.paint(aGLDrawable, list.getShape(i), aMode, aContext);
      }
    } else {
      fPainter.paint(aGLDrawable, aObject, aMode, aContext);
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                         ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    if (fPainter == null) {
      throw new TLcdNoBoundsException("No painter");
    }
    if (!(aObject instanceof ILcdShapeList)) {
      fPainter.boundsSFCT(aGLDrawable, aObject, aMode, aContext, aBoundsSFCT);
      return;
    }
    ILcdShapeList list = (ILcdShapeList) aObject;
    boolean found = false;
    TLcdXYZBounds shapeBounds = new TLcdXYZBounds();
    for (int i = 0; i < list.getShapeCount(); i++) {
      ILcdShape shape = list.getShape(i);
      try {
        fPainter.boundsSFCT(aGLDrawable, shape, aMode, aContext, shapeBounds);
      } catch (TLcdNoBoundsException e) {
        continue;
      }
      if (found) {
        aBoundsSFCT.setTo3DUnion(shapeBounds);
      } else {
        // The first shape with bounds overwrites aBoundsSFCT instead of joining it, so whatever
        // the argument held before never enters the union.
        aBoundsSFCT.move3D(shapeBounds.getLocation());
        aBoundsSFCT.setWidth(shapeBounds.getWidth());
        aBoundsSFCT.setHeight(shapeBounds.getHeight());
        aBoundsSFCT.setDepth(shapeBounds.getDepth());
        found = true;
      }
    }
    if (!found) {
      throw new TLcdNoBoundsException("No shape with bounds in " + aObject);
    }
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                              ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    if (fPainter == null) {
      throw new TLcdNoBoundsException("No painter");
    }
    if (aObject instanceof ILcdShapeList) {
      ILcdShapeList list = (ILcdShapeList) aObject;
      if (list.getShapeCount() == 0) {
        throw new TLcdNoBoundsException("Empty shape list");
      }
      fPainter.anchorPointSFCT(aGLDrawable, list.getShape(0), aMode, aContext, aPointSFCT);
    } else {
      fPainter.anchorPointSFCT(aGLDrawable, aObject, aMode, aContext, aPointSFCT);
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }
}
