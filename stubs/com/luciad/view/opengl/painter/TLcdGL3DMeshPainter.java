package com.luciad.view.opengl.painter;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGL3DMeshStyleProvider;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the old OpenGL 3D view module's mesh painter (not rebuilt: a renderer): keeps its style
 * provider; painting a styled mesh sets up and cleans up the style of each primitive (which draw
 * nothing), and it gives a mesh's world bounds and anchor point from the mesh bounds.
 */
public class TLcdGL3DMeshPainter implements ILcdGLPainter {

  private static final ILcdGLStyleMode FILL_MODE = TLcdGLPaintablePainter.styleMode(true);

  private TLcdGL3DMeshStyleProvider fStyleProvider = new TLcdGL3DMeshStyleProvider();
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public TLcdGL3DMeshStyleProvider getStyleProvider() {
    return fStyleProvider;
  }

  public void setStyleProvider(TLcdGL3DMeshStyleProvider aStyleProvider) {
    fStyleProvider = aStyleProvider;
  }

  /**
   * Only the style calls run here. The library's painter also draws each primitive's geometry with
   * OpenGL between the set up and clean up of that primitive's style.
   */
  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    if (!(aObject instanceof ILcdStyled3DMesh) || fStyleProvider == null) {
      return;
    }
    ILcdStyled3DMesh mesh = (ILcdStyled3DMesh) aObject;
    for (int i = 0; i < mesh.getPrimitiveCount(); i++) {
      ILcdGLStyle style = fStyleProvider.getGLStyle(mesh.getStyleForPrimitive(i));
      if (style != null) {
        style.setUp(aGLDrawable, aObject, aMode, FILL_MODE, aContext);
        style.cleanUp(aGLDrawable, aObject, aMode, FILL_MODE, aContext);
      }
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                         ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    if (!(aObject instanceof ILcd3DMesh)) {
      throw new TLcdNoBoundsException("Object is no mesh: " + aObject);
    }
    ILcdBounds modelBounds = ((ILcd3DMesh) aObject).getBounds();
    aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(modelBounds, aBoundsSFCT);
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                              ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    boundsSFCT(aGLDrawable, aObject, aMode, aContext, bounds);
    ILcdPoint location = bounds.getLocation();
    aPointSFCT.move3D(location.getX() + bounds.getWidth() / 2,
                      location.getY() + bounds.getHeight() / 2,
                      location.getZ() + bounds.getDepth() / 2);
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
