package com.luciad.earth.view.opengl;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the old OpenGL 3D view module's base painter of earth tile sets (not rebuilt: a renderer):
 * keeps its quality (0 to 1) and, for each tile set it was asked to paint, the tile context of that tile set
 * with its first coverage; it draws nothing, so the context holds no tiles and none pending. Bounds and
 * anchor points come from the tile set's bounds.
 */
public abstract class ALcdEarthGLPainter implements ILcdGLPainter {

  private double fQuality = 0.5;
  private final Map<Object, TLcdEarthTileContext> fTileContexts = Collections.synchronizedMap(new WeakHashMap<>());
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public double getQuality() {
    return fQuality;
  }

  public void setQuality(double aQuality) {
    double old = fQuality;
    fQuality = aQuality;
    fPropertyChangeSupport.firePropertyChange("quality", old, aQuality);
  }

  /**
   * @return the tile context of the tile set last painted as the given object, or null when it was not painted
   */
  public TLcdEarthTileContext getTileContext(Object aObject) {
    return fTileContexts.get(aObject);
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // Nothing is drawn and no tiles are requested; only an empty tile context with the first
    // coverage is recorded, unlike the library painter, which loads and draws the tiles of the
    // tile set.
    if (aObject instanceof ILcdEarthTileSet) {
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) aObject;
      ILcdEarthTileSetCoverage coverage = tileSet.getTileSetCoverageCount() > 0 ? tileSet.getTileSetCoverage(0) : null;
      fTileContexts.put(aObject, new TLcdEarthTileContext(tileSet, coverage, Collections.emptyMap(), 0));
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                         ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    if (!(aObject instanceof ILcdEarthTileSet)) {
      throw new TLcdNoBoundsException("Not an earth tile set: " + aObject);
    }
    aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(((ILcdEarthTileSet) aObject).getBounds(), aBoundsSFCT);
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                              ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    boundsSFCT(aGLDrawable, aObject, aMode, aContext, bounds);
    ILcdPoint location = bounds.getLocation();
    aPointSFCT.move3D(location.getX() + bounds.getWidth() / 2, location.getY() + bounds.getHeight() / 2,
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
