package com.luciad.view.opengl.painter;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGL3DIcon;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLObjectIconProvider;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the old OpenGL 3D view module's 3D icon painter (not rebuilt: a renderer): keeps its icon
 * provider, icon scale and vertical line settings; drawing does nothing. The anchor point of a point is its world
 * point; its bounds are those of its 3D icon, scaled by the icon scale, placed at (or, when recentering, centered
 * on) that world point.
 */
public class TLcdGL3DIconPainter implements ILcdGLPainter {

  private ILcdGLObjectIconProvider fIconProvider;
  private double fIconScale = 1;
  private boolean fRecenterIcon = true;
  private boolean fDrawVerticalLine;
  private Color fVerticalLineColor = Color.white;
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public void setIconProvider(ILcdGLObjectIconProvider aIconProvider) {
    fIconProvider = aIconProvider;
  }

  public ILcdGLObjectIconProvider getIconProvider() {
    return fIconProvider;
  }

  public double getIconScale() {
    return fIconScale;
  }

  public void setIconScale(double aIconScale) {
    fIconScale = aIconScale;
  }

  public void setRecenterIcon(boolean aRecenterIcon) {
    fRecenterIcon = aRecenterIcon;
  }

  public void setDrawVerticalLine(boolean aDrawVerticalLine) {
    fDrawVerticalLine = aDrawVerticalLine;
  }

  public Color getVerticalLineColor() {
    return fVerticalLineColor;
  }

  public void setVerticalLineColor(Color aVerticalLineColor) {
    fVerticalLineColor = aVerticalLineColor;
  }

  /**
   * Turns the icon's axes to the object's local frame on the globe.
   */
  protected void applyGeocentricBaseOrientation(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // Stand-in: no transformation is applied.
  }

  /**
   * Moves, scales and turns the GL frame so that the icon of the object is drawn at its place.
   */
  protected void transformIcon(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcdGL3DIcon aIcon) {
    // Stand-in: no transformation is applied.
  }

  /**
   * The library's painter draws the provider's 3D icon here with OpenGL. In this stub the icon
   * provider, scale and vertical line settings, and the two transform hooks, are never used for
   * drawing.
   */
  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // Stand-in: nothing is drawn.
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                              ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    TLcdGLIconPainter2.pointAnchorSFCT(aObject, aContext, aPointSFCT);
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                         ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdGL3DIcon icon = fIconProvider == null || !fIconProvider.canGet3DIcon(aObject) ? null : fIconProvider.get3DIcon(aObject);
    if (icon == null) {
      throw new TLcdNoBoundsException("No 3D icon for " + aObject);
    }
    TLcdXYZPoint world = new TLcdXYZPoint();
    anchorPointSFCT(aGLDrawable, aObject, aMode, aContext, world);
    ILcdBounds iconBounds = icon.getBounds();
    double scale = getIconScale();
    ILcdPoint location = iconBounds.getLocation();
    double x = location.getX();
    double y = location.getY();
    double z = location.getZ();
    if (fRecenterIcon) {
      x = -iconBounds.getWidth() / 2;
      y = -iconBounds.getHeight() / 2;
      z = -iconBounds.getDepth() / 2;
    }
    aBoundsSFCT.move3D(world.getX() + x * scale, world.getY() + y * scale, world.getZ() + z * scale);
    aBoundsSFCT.setWidth(iconBounds.getWidth() * scale);
    aBoundsSFCT.setHeight(iconBounds.getHeight() * scale);
    aBoundsSFCT.setDepth(iconBounds.getDepth() * scale);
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
