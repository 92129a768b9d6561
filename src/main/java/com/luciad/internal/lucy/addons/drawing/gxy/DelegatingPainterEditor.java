/*
 * Wraps a separate GXY painter and editor behind one object that acts as painter, editor and
 * undoable source for drawing domain objects. setObject unwraps the domain object, and both
 * delegates work on its delegate shape. Painting, bounds, touch, anchor, snap-target and cursor
 * calls go to the painter. Edit, creation click count and snap acceptance go to the editor.
 * Property changes from both delegates, and undoables from the editor, are re-fired from this
 * object's own supports, so listeners register only here.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DelegatingPainterEditor implements ILcdUndoableSource, ILcdGXYEditor, ILcdGXYPainter {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( ILcdGXYPainter.class );

  /**
   * Its property changes are re-fired from this object; it is never asked for undoables.
   */
  private ILcdGXYPainter delegatePainter;
  /**
   * Can be swapped with setDelegateEditor; its undoables are forwarded only when it is an
   * ILcdUndoableSource.
   */
  private ILcdGXYEditor delegateEditor;
  // Display name
  private String displayName;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );

  /**
   * Keeps the wrapper given to setObject, while the delegates only ever see its delegate shape, so
   * getObject returns the wrapper rather than the shape.
   */
  private TLcySLDDomainObject domainObject;

  /**
   * Kept in a field so setDelegateEditor can unregister this exact listener instance from the
   * outgoing editor.
   */
  private PropertyChangeListener fRedirector;
  private ILcdUndoableListener fUndoRedirector;

  public DelegatingPainterEditor( ILcdGXYPainter aPainter, ILcdGXYEditor aEditor, String aDisplayName ) {
    delegatePainter = aPainter;
    delegateEditor = aEditor;
    // Must run after both delegates are assigned, because it registers listeners on them.
    attachListeners();
    displayName = aDisplayName;
  }

  private void attachListeners() {
    // Forward the property change events
    PropertyChangeListener redirector = new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        // Re-fired with this object as source; PropertyChangeSupport drops the event when the old
        // and new values are equal and non-null.
        fPropertyChangeSupport.firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
      }
    };
    // Register the property change redirector
    fRedirector = redirector;
    delegatePainter.addPropertyChangeListener( redirector );
    delegateEditor.addPropertyChangeListener( redirector );

    fUndoRedirector = new ILcdUndoableListener() {
      @Override
      public void undoableHappened( TLcdUndoableEvent aUndoableEvent ) {
        // Only the undoable is passed on, to the listeners registered on this object through
        // addUndoableListener.
        undoSupport.fireUndoableHappened( aUndoableEvent.getUndoable() );
      }
    };
    // Editors that are not undoable sources are not listened to for undoables at all.
    if ( delegateEditor instanceof ILcdUndoableSource ) {
      ILcdUndoableSource undoableSource = (ILcdUndoableSource) delegateEditor;
      undoableSource.addUndoableListener( fUndoRedirector );
    }
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aILcdUndoableListener ) {
    undoSupport.addUndoableListener( aILcdUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aILcdUndoableListener ) {
    undoSupport.removeUndoableListener( aILcdUndoableListener );

  }

  @Override
  public void setObject( Object aObject ) {
    TLinCheck.checkTrue( aObject instanceof TLcySLDDomainObject, "Drawing painter used on a non drawing object" );
    domainObject = (TLcySLDDomainObject) aObject;
    // Both delegates get the same shape, so painting and editing act on one geometry.
    delegatePainter.setObject( domainObject.getDelegateShape() );
    delegateEditor.setObject( domainObject.getDelegateShape() );
  }

  @Override
  public Object getObject() {
    return domainObject;
  }

  @Override
  public boolean edit( Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext ) {
    return delegateEditor.edit( aGraphics, aMode, aILcdGXYContext );
  }

  @Override
  public int getCreationClickCount() {
    return delegateEditor.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aILcdGXYContext ) {
    return delegateEditor.acceptSnapTarget( aGraphics, aILcdGXYContext );
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext ) {
    delegatePainter.paint( aGraphics, aMode, aILcdGXYContext );
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, ILcd2DEditableBounds aILcd2DEditableBounds ) throws TLcdNoBoundsException {
    delegatePainter.boundsSFCT( aGraphics, aMode, aILcdGXYContext, aILcd2DEditableBounds );
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext ) {
    return delegatePainter.isTouched( aGraphics, aMode, aILcdGXYContext );
  }

  @Override
  public void anchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, Point aPoint ) throws TLcdNoBoundsException {
    delegatePainter.anchorPointSFCT( aGraphics, aMode, aILcdGXYContext, aPoint );
  }

  @Override
  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aILcdGXYContext ) {
    return delegatePainter.supportSnap( aGraphics, aILcdGXYContext );
  }

  @Override
  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aILcdGXYContext ) {
    return delegatePainter.snapTarget( aGraphics, aILcdGXYContext );
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext ) {
    return delegatePainter.getCursor( aGraphics, aMode, aILcdGXYContext );
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the clone would still share the delegates, the
      // supports and the redirectors, whose anonymous classes fire into the original's supports.
      DelegatingPainterEditor clone = (DelegatingPainterEditor) super.clone();
      clone.delegatePainter = (ILcdGXYPainter) delegatePainter.clone();
      clone.delegateEditor = (ILcdGXYEditor) delegateEditor.clone();
      // New supports stop the original's listeners from hearing the clone's events, and
      // attachListeners then builds redirectors bound to the clone and registers them on the
      // cloned delegates; domainObject and displayName remain shared with the original.
      clone.fPropertyChangeSupport = new PropertyChangeSupport( clone );
      clone.undoSupport = new TLcdUndoSupport( clone );
      clone.attachListeners();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      LOGGER.error( e.getMessage(), e );
      throw new RuntimeException( e );
    }
  }

  /**
   * @return the delegate painter.
   */
  public ILcdGXYPainter getDelegatePainter() {
    return delegatePainter;
  }

  /**
   * Set the new delegate editor.
   *
   * @param aEditor new delegate editor.
   */
  public void setDelegateEditor( ILcdGXYEditor aEditor ) {
    // Detaches first so the outgoing editor no longer feeds events into this object; aEditor must
    // be non-null, since listeners are added to it right after.
    delegateEditor.removePropertyChangeListener( fRedirector );
    if ( delegateEditor instanceof ILcdUndoableSource ) {
      ( (ILcdUndoableSource) delegateEditor ).removeUndoableListener( fUndoRedirector );
    }
    delegateEditor = aEditor;
    delegateEditor.addPropertyChangeListener( fRedirector );
    if ( delegateEditor instanceof ILcdUndoableSource ) {
      ( (ILcdUndoableSource) delegateEditor ).addUndoableListener( fUndoRedirector );
    }
    // Before any setObject call there is no shape to hand over, so the new editor has no object
    // until setObject runs.
    if ( domainObject != null ) {
      delegateEditor.setObject( domainObject.getDelegateShape() );
    }
  }

}
