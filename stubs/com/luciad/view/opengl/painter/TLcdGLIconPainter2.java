package com.luciad.view.opengl.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.style.ILcdGLStyle;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the old OpenGL 3D view module's icon painter (not rebuilt: a renderer): keeps its icon
 * providers, whether it draws a vertical line and its style, scaling mode, size factor, position and vertical
 * offset; drawing does nothing.
 * The anchor point of a point is its world point, its bounds that point without extent.
 */
public class TLcdGLIconPainter2 implements ILcdGLPainter {

  /**
   * Whether the size factor scales the icon in view pixels or in world units.
   */
  public enum IconScalingMode {
    VIEW,
    WORLD
  }

  /**
   * Where the icon stands relative to its point.
   */
  public enum IconPosition {
    CENTER,
    NORTH,
    SOUTH,
    EAST,
    WEST
  }

  private ILcdObjectIconProvider fIconProvider;
  private ILcdObjectIconProvider fSelectionIconProvider;
  private boolean fDrawVerticalLine;
  private ILcdGLStyle fVerticalLineStyle;
  private IconScalingMode fIconScalingMode = IconScalingMode.VIEW;
  private IconPosition fIconPosition = IconPosition.CENTER;
  private float fSizeFactor = 1f;
  private float fVerticalIconOffset;
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public ILcdObjectIconProvider getIconProvider() {
    return fIconProvider;
  }

  public void setIconProvider(ILcdObjectIconProvider aIconProvider) {
    fIconProvider = aIconProvider;
  }

  public ILcdObjectIconProvider getSelectionIconProvider() {
    return fSelectionIconProvider;
  }

  public void setSelectionIconProvider(ILcdObjectIconProvider aSelectionIconProvider) {
    fSelectionIconProvider = aSelectionIconProvider;
  }

  public void setDrawVerticalLine(boolean aDrawVerticalLine) {
    fDrawVerticalLine = aDrawVerticalLine;
  }

  public ILcdGLStyle getVerticalLineStyle() {
    return fVerticalLineStyle;
  }

  public void setVerticalLineStyle(ILcdGLStyle aVerticalLineStyle) {
    fVerticalLineStyle = aVerticalLineStyle;
  }

  public IconScalingMode getIconScalingMode() {
    return fIconScalingMode;
  }

  public void setIconScalingMode(IconScalingMode aIconScalingMode) {
    fIconScalingMode = aIconScalingMode;
  }

  public IconPosition getIconPosition() {
    return fIconPosition;
  }

  public void setIconPosition(IconPosition aIconPosition) {
    fIconPosition = aIconPosition;
  }

  public float getSizeFactor() {
    return fSizeFactor;
  }

  public void setSizeFactor(float aSizeFactor) {
    float old = fSizeFactor;
    fSizeFactor = aSizeFactor;
    fPropertyChangeSupport.firePropertyChange("sizeFactor", old, aSizeFactor);
  }

  public float getVerticalIconOffset() {
    return fVerticalIconOffset;
  }

  public void setVerticalIconOffset(float aVerticalIconOffset) {
    fVerticalIconOffset = aVerticalIconOffset;
  }

  /**
   * The library's painter draws the provider's icon with OpenGL at the object's anchor point. This
   * stub reads none of the icon, vertical line, scaling, position or offset settings.
   */
  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // Stand-in: no icon is drawn.
  }

  /**
   * Draws the icons painted since the last flush, which the module batches; the stand-in draws none.
   */
  public void flush() {
    // Stand-in: no icons are batched.
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                         ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    TLcdXYZPoint world = new TLcdXYZPoint();
    anchorPointSFCT(aGLDrawable, aObject, aMode, aContext, world);
    aBoundsSFCT.move3D(world.getX(), world.getY(), world.getZ());
    aBoundsSFCT.setWidth(0);
    aBoundsSFCT.setHeight(0);
    aBoundsSFCT.setDepth(0);
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                              ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    pointAnchorSFCT(aObject, aContext, aPointSFCT);
  }

  /**
   * Puts the world point of a point object in aPointSFCT (the anchor of an icon painted at it).
   */
  static void pointAnchorSFCT(Object aObject, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT)
      throws TLcdNoBoundsException {
    if (!(aObject instanceof ILcdPoint)) {
      throw new TLcdNoBoundsException("Not a point: " + aObject);
    }
    try {
      aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT((ILcdPoint) aObject, aPointSFCT);
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException("Point outside the world reference: " + aObject);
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
