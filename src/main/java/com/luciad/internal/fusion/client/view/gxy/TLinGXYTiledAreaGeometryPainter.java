/*
 * Paints an ILfnTiledSurface by handing each of its fill surfaces and outline shape lists to
 * painters obtained from two configurable painter providers. paint draws all fills before all
 * outlines, and each pass can be switched off by its flag. Bounds are the union of what the
 * delegate painters report, and the anchor point is the centre of those bounds. setObject must be
 * called and both providers set before painting, bounds, hit testing or snapping, since these
 * dereference them without checks. Cloning copies the providers, deeply when they support it,
 * gives the copy its own bounds buffer and clears its object.
 */
package com.luciad.internal.fusion.client.view.gxy;

import com.luciad.fusion.tilestore.model.vector.ILfnTiledSurface;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdDeepCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Painter for a tiled surface. It uses configurable
 * <code>ILcdGXYPainterProvider</code>s to paint the outlines and fills of the surface.
 *
 * @see ILcdGXYPainterProvider
 */
public class TLinGXYTiledAreaGeometryPainter implements ILcdDeepCloneable, ILcdGXYPainter {

  private ILcdGXYPainterProvider fOutlinePainterProvider;
  private ILcdGXYPainterProvider fFillPainterProvider;
  /**
   * The surface set through setObject.
   */
  private ILfnTiledSurface fTiledSurface;
  /**
   * A scratch buffer reused by every anchorPointSFCT call. Each clone gets its own.
   */
  private ILcd2DEditableBounds fBounds = new TLcdXYBounds();

  /**
   * Both passes are enabled by default.
   */
  private boolean fPaintOutlines = true;
  private boolean fPaintFills = true;

  public void setFillPainterProvider(ILcdGXYPainterProvider aFillPainterProvider) {
    fFillPainterProvider = aFillPainterProvider;
  }

  public void setOutlinePainterProvider(ILcdGXYPainterProvider aOutlinePainterProvider) {
    fOutlinePainterProvider = aOutlinePainterProvider;
  }

  public void setPaintOutlines(boolean aEnable) {
    fPaintOutlines = aEnable;
  }

  public void setPaintFills(boolean aEnable) {
    fPaintFills = aEnable;
  }

  public boolean getPaintOutlines() {
    return fPaintOutlines;
  }

  public boolean getPaintFills() {
    return fPaintFills;
  }

  @Override
  public void setObject(Object aObject) {
    // Any object that is not an ILfnTiledSurface causes a ClassCastException here.
    fTiledSurface = (ILfnTiledSurface) aObject;
  }

  @Override
  public Object getObject() {
    return fTiledSurface;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Fills are drawn first, so outlines end up on top of them.
    if (fPaintFills) {
      for (ILcdSurface fill : fTiledSurface.getFills()) {
        fFillPainterProvider.getGXYPainter(fill).paint(aGraphics, aMode, aGXYContext);
      }
    }

    if (fPaintOutlines) {
      for (ILcdShapeList outline : fTiledSurface.getOutlines()) {
        fOutlinePainterProvider.getGXYPainter(outline).paint(aGraphics, aMode, aGXYContext);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Tracks whether aBoundsSFCT has received a delegate's bounds yet. Its incoming content is
    // discarded on the first success. These bounds cover fills and outlines whatever the paint
    // flags say.
    boolean haveBounds = false;
    // A copy of the target, used as a buffer for each delegate, so a delegate only affects the
    // result through mergeBounds.
    ILcd2DEditableBounds tmpBounds = aBoundsSFCT.cloneAs2DEditableBounds();

    for (ILcdSurface fill : fTiledSurface.getFills()) {
      try {
        fFillPainterProvider.getGXYPainter(fill).boundsSFCT(aGraphics, aMode, aGXYContext, tmpBounds);
        mergeBounds(tmpBounds, aBoundsSFCT, haveBounds);
        haveBounds = true;
      } catch (TLcdNoBoundsException e) {
        // next, please
      }
    }

    for (ILcdShapeList outline : fTiledSurface.getOutlines()) {
      try {
        fOutlinePainterProvider.getGXYPainter(outline).boundsSFCT(aGraphics, aMode, aGXYContext, tmpBounds);
        mergeBounds(tmpBounds, aBoundsSFCT, haveBounds);
        haveBounds = true;
      } catch (TLcdNoBoundsException e) {
        // next, please
      }
    }

    // The exception is raised only when no fill or outline produced bounds, including when the
    // surface has none.
    if (!haveBounds) {
      throw new TLcdNoBoundsException();
    }
  }

  /**
   * On the first merge the target is overwritten with the delegate bounds, and later merges widen
   * it. Example: a stale target (0,0,1,1) and first bounds (10,10,5,5) give (10,10,5,5). Then
   * (20,12,2,2) widens it to x 10..22 and y 10..15, i.e. (10,10,12,5).
   */
  private static void mergeBounds(ILcdBounds aBounds, ILcd2DEditableBounds aTargetBounds, boolean aTargetBoundsInitialized) {
    if (!aTargetBoundsInitialized) {
      aTargetBounds.move2D(aBounds.getLocation());
      aTargetBounds.setWidth(aBounds.getWidth());
      aTargetBounds.setHeight(aBounds.getHeight());
    }
    aTargetBounds.setTo2DUnion(aBounds);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Outlines are tested first and the first hit wins. Unlike boundsSFCT, disabled passes are not
    // hit-tested.
    if (fPaintOutlines) {
      for (ILcdShapeList outline : fTiledSurface.getOutlines()) {
        if (fOutlinePainterProvider.getGXYPainter(outline).isTouched(aGraphics, aMode, aGXYContext)) {
          return true;
        }
      }
    }

    if (fPaintFills) {
      for (ILcdSurface fill : fTiledSurface.getFills()) {
        if (fFillPainterProvider.getGXYPainter(fill).isTouched(aGraphics, aMode, aGXYContext)) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // Any TLcdNoBoundsException propagates to the caller. With bounds at (10,10), width 12 and
    // height 5, the centre is (16, 12.5), which Point.setLocation rounds to (16, 13).
    boundsSFCT(aGraphics, aMode, aGXYContext, fBounds);
    aPointSFCT.setLocation(fBounds.getLocation().getX() + fBounds.getWidth() * 0.5, fBounds.getLocation().getY() + fBounds.getHeight() * 0.5);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Support is always claimed, though only outline painters can actually supply a target.
    return true;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Only outlines are searched, whether or not outline painting is enabled. The first non-null
    // target from a painter that supports snapping is returned.
    for (ILcdShapeList outline : fTiledSurface.getOutlines()) {
      ILcdGXYPainter painter = fOutlinePainterProvider.getGXYPainter(outline);

      Object snapTarget;
      if (painter.supportSnap(aGraphics, aGXYContext) && (snapTarget = painter.snapTarget(aGraphics, aGXYContext)) != null) {
        return snapTarget;
      }
    }
    return null;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return null;
  }

  @Override
  public String getDisplayName() {
    return "Tiled Vector Geometry Painter";
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // no property change events are fired
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // no property change events are fired
  }

  @Override
  public Object clone(Map aObjectDictionary) {
    // The dictionary maps originals to copies, so the same painter reached twice within one deep
    // clone resolves to a single copy.
    TLinGXYTiledAreaGeometryPainter clone = (TLinGXYTiledAreaGeometryPainter) aObjectDictionary.get(this);
    if (clone == null) {
      try {
        clone = (TLinGXYTiledAreaGeometryPainter) super.clone();
        // The copy is registered before the providers are cloned, so a provider that refers back
        // to this painter finds the copy instead of recursing.
        aObjectDictionary.put(this, clone);
        clone.fFillPainterProvider = cloneProvider(fFillPainterProvider, aObjectDictionary);
        clone.fOutlinePainterProvider = cloneProvider(fOutlinePainterProvider, aObjectDictionary);
        clone.fBounds = new TLcdXYBounds();
        // The clone starts without an object and needs setObject before use.
        clone.fTiledSurface = null;
      } catch (CloneNotSupportedException e) {
        // never happens, this is Cloneable
        throw new RuntimeException(e);
      }
    }
    return clone;
  }

  @SuppressWarnings("unchecked")
  private <T extends ILcdGXYPainterProvider> T cloneProvider(T aPainterProvider, Map aObjectDictionary) {
    if (aPainterProvider instanceof ILcdDeepCloneable) {
      return (T) ((ILcdDeepCloneable) aPainterProvider).clone(aObjectDictionary);
    } else {
      return (T) aPainterProvider.clone();
    }
  }

  @Override
  public TLinGXYTiledAreaGeometryPainter clone() {
    // An IdentityHashMap matches originals by reference, not by equals, so distinct but equal
    // providers get separate copies.
    return (TLinGXYTiledAreaGeometryPainter) clone(new IdentityHashMap());
  }

}
