/*
 * Painting does nothing when no factory is set; otherwise the fill is painted before the outline,
 * and each step is skipped when its flag is off or the factory gives no paintable. Only the two
 * paint flag setters fire property change events, so listeners hear nothing when the factory or a
 * style changes. A cloned painter gets its own empty listener support, so listeners added to the
 * original are not carried over.
 */
package com.luciad.view.opengl.painter;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLFillStyleCapable;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the old OpenGL 3D view module's paintable painter (not rebuilt: a renderer): keeps its
 * paintable factory, fill/outline styles and flags, asks the factory for the paintables of an object when painting
 * and paints them (which draw nothing) between the set up and clean up of the fill or outline style, and gives an object's world bounds and anchor point from its model bounds.
 */
public class TLcdGLPaintablePainter implements ILcdGLPainter, ILcdGLFillStyleCapable, Cloneable {

  private static final ILcdGLStyleMode FILL_MODE = styleMode(true);
  private static final ILcdGLStyleMode OUTLINE_MODE = styleMode(false);

  private ILcdGLPaintableFactory fPaintableFactory;
  private ILcdGLStyle fFillStyle;
  private ILcdGLStyle fOutlineStyle;
  private boolean fPaintFill = true;
  private boolean fPaintOutline = true;
  protected transient PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public TLcdGLPaintablePainter(ILcdGLPaintableFactory aPaintableFactory) {
    fPaintableFactory = aPaintableFactory;
  }

  public ILcdGLPaintableFactory getPaintableFactory() {
    return fPaintableFactory;
  }

  public void setPaintableFactory(ILcdGLPaintableFactory aPaintableFactory) {
    fPaintableFactory = aPaintableFactory;
  }

  @Override
  public ILcdGLStyle getFillStyle() {
    return fFillStyle;
  }

  public void setFillStyle(ILcdGLStyle aFillStyle) {
    fFillStyle = aFillStyle;
  }

  public ILcdGLStyle getOutlineStyle() {
    return fOutlineStyle;
  }

  public void setOutlineStyle(ILcdGLStyle aOutlineStyle) {
    fOutlineStyle = aOutlineStyle;
  }

  public boolean isPaintFill() {
    return fPaintFill;
  }

  public void setPaintFill(boolean aPaintFill) {
    boolean old = fPaintFill;
    fPaintFill = aPaintFill;
    fPropertyChangeSupport.firePropertyChange("paintFill", old, aPaintFill);
  }

  public boolean isPaintFillSupported() {
    return true;
  }

  public boolean isPaintOutline() {
    return fPaintOutline;
  }

  public void setPaintOutline(boolean aPaintOutline) {
    boolean old = fPaintOutline;
    fPaintOutline = aPaintOutline;
    fPropertyChangeSupport.firePropertyChange("paintOutline", old, aPaintOutline);
  }

  public boolean isPaintOutlineSupported() {
    return true;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    if (fPaintableFactory == null) {
      return;
    }
    if (fPaintFill) {
      ILcdGLPaintable paintable = getPaintable(aGLDrawable, aObject, TLcdGLPaintableFactoryMode.FILL, fPaintableFactory, aContext);
      if (paintable != null) {
        paintFilled(aGLDrawable, aObject, aMode, FILL_MODE, aContext, paintable);
      }
    }
    if (fPaintOutline) {
      ILcdGLPaintable paintable = getPaintable(aGLDrawable, aObject, TLcdGLPaintableFactoryMode.OUTLINE, fPaintableFactory, aContext);
      if (paintable != null) {
        paintOutlined(aGLDrawable, aObject, aMode, OUTLINE_MODE, aContext, paintable);
      }
    }
  }

  /**
   * Paints the fill paintable of an object between the set up and clean up of the fill style.
   */
  protected void paintFilled(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode,
                             ILcdGLContext aContext, ILcdGLPaintable aPaintable) {
    paintStyled(fFillStyle, aGLDrawable, aObject, aMode, aStyleMode, aContext, aPaintable);
  }

  /**
   * Paints the outline paintable of an object between the set up and clean up of the outline style.
   */
  protected void paintOutlined(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode,
                               ILcdGLContext aContext, ILcdGLPaintable aPaintable) {
    paintStyled(fOutlineStyle, aGLDrawable, aObject, aMode, aStyleMode, aContext, aPaintable);
  }

  private static void paintStyled(ILcdGLStyle aStyle, ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode,
                                  ILcdGLStyleMode aStyleMode, ILcdGLContext aContext, ILcdGLPaintable aPaintable) {
    if (aStyle != null) {
      aStyle.setUp(aGLDrawable, aObject, aMode, aStyleMode, aContext);
    }
    aPaintable.paint(aGLDrawable);
    if (aStyle != null) {
      aStyle.cleanUp(aGLDrawable, aObject, aMode, aStyleMode, aContext);
    }
  }

  /**
   * The style mode of filling (or else of outlining) an object.
   */
  static ILcdGLStyleMode styleMode(boolean aFill) {
    return new ILcdGLStyleMode() {
      @Override
      public boolean isFill() {
        return aFill;
      }

      @Override
      public boolean isOutline() {
        return !aFill;
      }
    };
  }

  /**
   * The paintable the factory makes for the object in the mode, or null when the factory does not support the mode
   * or accept the object.
   */
  protected ILcdGLPaintable getPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode,
                                         ILcdGLPaintableFactory aPaintableFactory, ILcdGLContext aContext) {
    if (aPaintableFactory == null || !aPaintableFactory.isModeSupported(aMode)) {
      return null;
    }
    return aPaintableFactory.createPaintable(aGLDrawable, aObject, aMode, aContext);
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                         ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdBounds modelBounds;
    if (aObject instanceof ILcdBounds) {
      modelBounds = (ILcdBounds) aObject;
    } else if (aObject instanceof ILcdBounded) {
      modelBounds = ((ILcdBounded) aObject).getBounds();
    } else {
      throw new TLcdNoBoundsException("Object has no bounds: " + aObject);
    }
    aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(modelBounds, aBoundsSFCT);
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                              ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    if (aObject instanceof ILcdPoint) {
      try {
        aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT((ILcdPoint) aObject, aPointSFCT);
        return;
      } catch (TLcdOutOfBoundsException e) {
        throw new TLcdNoBoundsException("Point outside the world reference: " + aObject);
      }
    }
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

  @Override
  public Object clone() throws CloneNotSupportedException {
    TLcdGLPaintablePainter clone = (TLcdGLPaintablePainter) super.clone();
    clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
    return clone;
  }
}
