/*
 * Gives a layer a GL painter that draws nothing and leaves the anchor point untouched, so its only
 * real work is bounds. boundsSFCT turns an ILcdBounded object's model bounds into world bounds
 * through the context's model-to-world transformation, and throws TLcdNoBoundsException for
 * anything else. Property change listeners are kept in a PropertyChangeSupport, but no code here
 * fires an event.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DummyPainter implements ILcdGLPainter {
  /**
   * Created in the constructor and never replaced, so the add and remove calls always reach the
   * same listener list.
   */
  private PropertyChangeSupport fPropertyChangeSupport;

  public DummyPainter() {
    fPropertyChangeSupport = new PropertyChangeSupport(this);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aOriginalObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint aResultAnchorPointSFCT) throws TLcdNoBoundsException {
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aOriginalObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds aResultBoundsSFCT) throws TLcdNoBoundsException {
    // Both checks are needed: a bounded object whose getBounds() returns null also ends in the
    // exception instead of passing null to the transformation.
    if (aOriginalObject instanceof ILcdBounded && ((ILcdBounded) aOriginalObject).getBounds() != null) {
      aGLContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(((ILcdBounded) aOriginalObject).getBounds(), aResultBoundsSFCT);
    } else {
      throw new TLcdNoBoundsException();
    }
  }

  /**
   * Has an empty body, so asking this painter to paint leaves the drawable as it was.
   */
  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext) {
  }
}
