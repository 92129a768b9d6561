package com.luciad.internal.model;

import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelChangedEventSupport;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Helper class that allows you to delegate model events to another model.
 */
public class TLinDelegatingModelEventSupport {

  private final ILcdModel owner;

  private final TLcdModelChangedEventSupport eventSupport;

  /**
   * These listeners are kept apart from eventSupport because forwarded events are sent to them
   * directly. The copy-on-write set allows listeners to be added or removed while an event is
   * being sent.
   */
  private final Set<ILcdModelListener> listeners = new CopyOnWriteArraySet<ILcdModelListener>();

  private final ILcdModelListener delegateListener;

  /**
   * Creates a new event support object.
   *
   * @param aOwner     The owner of the model events.
   * @param aDelegates The model(s) whose events will be passed to listeners in this event supoort.
   */
  public TLinDelegatingModelEventSupport( ILcdModel aOwner, ILcdModel... aDelegates ) {
    this( aOwner, true, aDelegates );
  }

  /**
   * Creates a new event support object.
   *
   * @param aOwner      The owner of the model events.
   * @param aAutoFire   : when set to {@code true}, aOwner will automatically send model changed events for all the delegate models.
   *                    When set to {@code false}, aOwner will copy all events between all delegate models.
   *                    <p>
   *                    If set to {@code false}, it is the Responsibility of the aOwner to fire the appropriate model changed events for all the
   *                    model changes. This can be done in the most efficient way for the specific aOwner.
   *                    E.g. while events to the same element are fired, aOwner can decide to fire only once. When events come from different
   *                    delegate models, but the events are on different elements, aOwner could decide to send a single allElementsChanged for all
   *                    events.
   *                    </p>
   * @param aDelegates  The models whose events will be passed to listeners in this support.
   */
  public TLinDelegatingModelEventSupport( ILcdModel aOwner, boolean aAutoFire, ILcdModel... aDelegates ) {
    owner = aOwner;
    eventSupport = new TLcdModelChangedEventSupport( aOwner );
    // One listener instance is created here and attached to every delegate, including models
    // attached later. So all delegates forward in the same mode.
    delegateListener = aAutoFire ?
        new ForwardingModelListener( this ) :
        new ManualFiringModelListener( this );

    for ( ILcdModel delegate : aDelegates ) {
      attach( delegate );
    }
  }

  public void attach( ILcdModel aModel ) {
    aModel.addModelListener( delegateListener );
  }

  /**
   * Each listener is registered in two places: eventSupport, for events fired through the element
   * methods below, and the set used for forwarded events. Removal must update both.
   */
  public void addModelListener( ILcdModelListener aModelListener ) {
    eventSupport.addModelListener( aModelListener );
    listeners.add( aModelListener );
  }

  public void removeModelListener( ILcdModelListener aModelListener ) {
    eventSupport.removeModelListener( aModelListener );
    listeners.remove( aModelListener );
  }

  public void elementRemoved( Object aObject, int aEventMode ) {
    eventSupport.elementRemoved( aObject, aEventMode );
  }

  public void elementChanged( Object aObject, int aEventMode ) {
    eventSupport.elementChanged( aObject, aEventMode );
  }

  public void allElementsChanged( int aEventMode ) {
    eventSupport.allElementsChanged( aEventMode );
  }

  public void elementAdded( Object aObject, int aEventMode ) {
    eventSupport.elementAdded( aObject, aEventMode );
  }

  public void allElementsRemoved( int aEventMode ) {
    eventSupport.allElementsRemoved( aEventMode );
  }

  /**
   * Event listener that forwards model changed events for a model that is being decorated.
   * All events fired on the delegate model will also be sent on the owner model.
   */
  private static class ForwardingModelListener extends ALcdWeakModelListener {
    private ForwardingModelListener( final TLinDelegatingModelEventSupport aOwner ) {
      super( aOwner );
    }

    /**
     * Rebuilds the delegate event with the owner as source and the same event code. Each element's
     * change code is copied into an identity map, so elements that are equal but distinct stay
     * separate entries.
     */
    public void forwardChanges( TLinDelegatingModelEventSupport aSupport, TLcdModelChangedEvent aEvent ) {

      Map<Object, Integer> changeMap = new IdentityHashMap<Object, Integer>();
      for ( Enumeration elements = aEvent.elements(); elements.hasMoreElements(); ) {
        Object key = elements.nextElement();
        changeMap.put( key, (int) aEvent.retrieveChange( key ) );
      }
      TLcdModelChangedEvent event = new TLcdModelChangedEvent( aSupport.owner, aEvent.getCode(), changeMap );
      // The event is delivered synchronously, on the thread that delivered the delegate event, and
      // skips eventSupport.
      for ( ILcdModelListener listener : aSupport.listeners ) {
        listener.modelChanged( event );
      }
    }

    @Override
    public void modelChangedImpl( Object aObject, TLcdModelChangedEvent aModelChangedEvent ) {
      forwardChanges( (TLinDelegatingModelEventSupport) aObject, aModelChangedEvent );
    }
  }

  /**
   * Event listener that forwards model changed events for a model that is being decorated.
   * For each event in the delegate model, the information in the event wil be copied
   * to send out the change on the owner model.
   */
  private static class ManualFiringModelListener extends ALcdWeakModelListener {
    private ManualFiringModelListener( TLinDelegatingModelEventSupport aEventSupport ) {
      super( aEventSupport );
    }

    /**
     * Replays the delegate event through the owner's support as separate calls, all with event
     * mode 1. The whole-model flags are handled before the per-element changes.
     */
    public void forwardEvents( TLinDelegatingModelEventSupport aSupport, TLcdModelChangedEvent aEvent ) {

      // all elements changed
      if ( ( aEvent.getCode() & 0x10 ) != 0 ) {
        aSupport.allElementsChanged( 1 );
      }

      // all elements removed
      if ( ( aEvent.getCode() & 8 ) != 0 ) {
        aSupport.allElementsRemoved( 1 );
      }

      for ( Enumeration elements = aEvent.elements(); elements.hasMoreElements(); ) {
        Object element = elements.nextElement();

        // per-element change codes: OBJECT_ADDED, OBJECT_CHANGED, OBJECT_REMOVED
        int change = aEvent.retrieveChange( element );
        if ( change == TLcdModelChangedEvent.OBJECT_ADDED ) {
          aSupport.elementAdded( element, 1 );
        }
        else if ( change == TLcdModelChangedEvent.OBJECT_CHANGED ) {
          aSupport.elementChanged( element, 1 );
        }
        else if ( change == TLcdModelChangedEvent.OBJECT_REMOVED ) {
          aSupport.elementRemoved( element, 1 );
        }
        else {
          // Any other change code stops forwarding, and elements later in the enumeration are not
          // fired.
          throw new IllegalStateException( "Unknown event change code " + change );
        }
      }
    }

    @Override
    public void modelChangedImpl( Object aObject, TLcdModelChangedEvent aModelChangedEvent ) {
      forwardEvents( (TLinDelegatingModelEventSupport) aObject, aModelChangedEvent );
    }
  }
}
