/*
 * Base for painters that hand painting, querying, styling, layer registration and paint-group
 * change handling to a wrapped painter, which a subclass supplies through getWrappedPainter.
 * Listeners register with this wrapper's own property change support, not with the wrapped
 * painter. A weakly referencing inner listener comes from createPropertyChangeListener; the
 * subclass attaches it to the wrapped painter, and it re-fires each event with the wrapper as
 * source. Most delegating methods check the wrapped painter for null and then fall back to a
 * neutral result: false for query, null for getStyler, COMPLETE for paintObjects, and nothing for
 * the rest.
 */
package com.luciad.internal.view.lightspeed.painter.wrapper;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.List;

abstract class BasePainterWrapper implements ILspEditableStyledPainter {

  private final PropertyChangeSupport fPropertyChangeSupport;

  BasePainterWrapper() {
    fPropertyChangeSupport = new PropertyChangeSupport( this );
  }

  /**
   * Holds all three targets weakly, so being registered on the wrapped painter does not keep the
   * wrapper or its change support reachable.
   */
  private static final class WrappedPropertyChangeListener implements PropertyChangeListener {

    private final WeakReference<PropertyChangeSupport> supportRef;
    private final WeakReference<BasePainterWrapper> wrapperRef;
    private final WeakReference<ILspPainter> painterRef;

    private WrappedPropertyChangeListener( BasePainterWrapper aPainterWrapper, ILspPainter aWrappedPainter, PropertyChangeSupport aPropertyChangeSupport ) {
      wrapperRef = new WeakReference<BasePainterWrapper>( aPainterWrapper );
      supportRef = new WeakReference<PropertyChangeSupport>( aPropertyChangeSupport );
      painterRef = new WeakReference<ILspPainter>( aWrappedPainter );
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // While the wrapper is alive, the event is copied with the wrapper as source and the same
      // propagation id, so listeners see the wrapper as the origin rather than the wrapped
      // painter.
      BasePainterWrapper painter = wrapperRef.get();
      if ( painter != null ) {
        PropertyChangeSupport support = supportRef.get();
        if ( support != null ) {
          PropertyChangeEvent newEvent = new PropertyChangeEvent( painter, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
          newEvent.setPropagationId( evt.getPropagationId() );
          support.firePropertyChange( newEvent );
        }
      } else {
        // Once the wrapper has been collected, this listener removes itself from the wrapped
        // painter on the next event that arrives; until then it stays attached.
        ILspPainter wrappedPainter = painterRef.get();
        if ( wrappedPainter != null ) {
          wrappedPainter.removePropertyChangeListener( this );
        }
      }
    }
  }

  /**
   * Subclasses add the returned listener to the wrapped painter, as ALinPainterWrapper does in its
   * constructor, and events then reach listeners added through addPropertyChangeListener.
   */
  PropertyChangeListener createPropertyChangeListener( ILspPainter aWrappedPainter ) {
    return new WrappedPropertyChangeListener( this, aWrappedPainter, fPropertyChangeSupport );
  }

  /**
   * This is the source for every delegating method below; their null checks allow an
   * implementation to return null, which turns querying, painting and change handling into no-ops.
   */
  public abstract ILspPainter getWrappedPainter() throws IllegalStateException;

  @Override
  public void registerLayer( ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    getWrappedPainter().registerLayer( aLayer, aPaintRepresentation );
  }

  @Override
  public void unregisterLayer( ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    getWrappedPainter().unregisterLayer( aLayer, aPaintRepresentation );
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
  public <T> boolean query( List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext ) {
    if ( getWrappedPainter() != null ) {
      return getWrappedPainter().query( aPaintGroups, aQuery, aPaintRepresentationState, aContext );
    }
    return false;
  }

  /**
   * Lets subclasses announce their own property changes to the same listeners that receive the
   * relayed events from the wrapped painter.
   */
  protected void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
    fPropertyChangeSupport.firePropertyChange( propertyName, oldValue, newValue );
  }
  protected void firePropertyChange( PropertyChangeEvent evt ) {
    fPropertyChangeSupport.firePropertyChange( evt );
  }

  @Override
  public ILspStyler getStyler( TLspPaintState aPaintState ) {
    ILspPainter painter = getWrappedPainter();
    if ( painter != null ) {
      return painter.getStyler( aPaintState );
    } else {
      return null;
    }
  }

  @Override
  public void setStyler( TLspPaintState aPaintState, ILspStyler aStyler ) {
    ILspPainter painter = getWrappedPainter();
    // If the wrapped painter is null or not editable, this call does nothing, so getStyler keeps
    // returning the previous styler.
    if ( painter instanceof ILspEditableStyledPainter ) {
      ( (ILspEditableStyledPainter) painter ).setStyler( aPaintState, aStyler );
    }
  }

  @Override
  public TLspPaintProgress paintObjects( ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    TLspPaintProgress result = TLspPaintProgress.COMPLETE;
    if ( getWrappedPainter() != null ) {
      result = getWrappedPainter().paintObjects( aGLDrawable, aPaintGroups, aPass, aContext );
    }
    return result;
  }

  @Override
  public void prepareChanges( List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback ) {
    if ( getWrappedPainter() != null ) {
      getWrappedPainter().prepareChanges( aEvents, aEventId, aCallback );
    }
  }

  @Override
  public void commitChanges( Object aEventId ) {
    if ( getWrappedPainter() != null ) {
      getWrappedPainter().commitChanges( aEventId );
    }
  }
}
