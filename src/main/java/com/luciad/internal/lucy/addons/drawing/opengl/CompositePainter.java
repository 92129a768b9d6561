/*
 * Sends each painter call for an object to the painter of the first supplier whose domain object
 * supplier can handle that object. If no supplier can handle it, the call goes to a painter that
 * does nothing. Painters are created lazily the first time their supplier matches, and are then
 * reused per supplier. The supplier collection is stored as given, so suppliers are scanned in its
 * iteration order. Property change listeners are ignored.
 */
package com.luciad.internal.lucy.addons.drawing.opengl;

import com.luciad.lucy.addons.drawing.opengl.ALcyGLDomainObjectSupplier;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom {@link ILcdGLPainter} that delegates to the painter of the first domain object supplier
 * that can handle the object; objects that no supplier handles are not painted.
 */
public class CompositePainter implements ILcdGLPainter {

  /**
   * Fallback for objects that no supplier handles. Its methods are empty, so such objects are not
   * drawn, and their anchor point and bounds arguments are left unchanged.
   */
  private final ILcdGLPainter defaultPainter = new NoOpPainter();
  private final Collection<ALcyGLDomainObjectSupplier> suppliers;
  /**
   * Holds at most one entry per supplier that has matched an object. The entry is created by
   * getOrCreatePainter and reused on every later call.
   */
  private final Map<ALcyGLDomainObjectSupplier, ILcdGLPainter> painterCache = new HashMap<ALcyGLDomainObjectSupplier, ILcdGLPainter>();

  /**
   * Constructs a new instance for the given domain object suppliers.
   *
   * @param aGLDomainObjectSuppliers the suppliers whose painters should get delegated to.
   */
  public CompositePainter( Collection<ALcyGLDomainObjectSupplier> aGLDomainObjectSuppliers ) {
    suppliers = aGLDomainObjectSuppliers;
  }

  /**
   * Runs on every painter call. When several suppliers can handle the same object, the earliest
   * one in iteration order wins. An empty collection always yields the fallback.
   */
  private ILcdGLPainter findPainter( Object aObject ) {
    for ( ALcyGLDomainObjectSupplier aGLDomainObjectSupplier : suppliers ) {
      if ( aGLDomainObjectSupplier.getDomainObjectSupplier().canHandle( aObject ) ) {
        return getOrCreatePainter( aGLDomainObjectSupplier );
      }
    }
    return defaultPainter;
  }


  private ILcdGLPainter getOrCreatePainter( ALcyGLDomainObjectSupplier aDomainObjectSupplier ) {
    ILcdGLPainter painter = painterCache.get( aDomainObjectSupplier );
    if ( painter == null ) {
      painter = aDomainObjectSupplier.createGLPainter();
      painterCache.put( aDomainObjectSupplier, painter );
    }
    return painter;
  }


  /**
   * Listeners are neither stored nor notified, so registering one has no effect.
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
  }

  @Override
  public void anchorPointSFCT( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint a3DEditablePoint ) throws TLcdNoBoundsException {
    // For unhandled objects the fallback leaves the point unchanged and throws no
    // TLcdNoBoundsException.
    findPainter( aObject ).anchorPointSFCT( aGLDrawable, aObject, aGLPaintMode, aGLContext, a3DEditablePoint );
  }

  @Override
  public void boundsSFCT( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds a3DEditableBounds ) throws TLcdNoBoundsException {
    findPainter( aObject ).boundsSFCT( aGLDrawable, aObject, aGLPaintMode, aGLContext, a3DEditableBounds );
  }

  @Override
  public void paint( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext ) {
    findPainter( aObject ).paint( aGLDrawable, aObject, aGLPaintMode, aGLContext );
  }
}
