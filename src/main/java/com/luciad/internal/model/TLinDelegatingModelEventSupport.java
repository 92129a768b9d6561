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
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Internal class for listening to {@code ILcdModel}s and relaying their model events on behalf of an owner model,
 * using an internal {@code TLcdModelChangedEventSupport}.
 * <p/>
 * Typical use-case would be compound {@code ILcdModel} implementations, for instance when overriding
 * {@code addModel}.
 * <p/>
 * A typical setup looks like this:
 * <p/>
 * <pre>{@code
 * public class CompoundModel implements ILcdModel {
 *
 *   private final TLinDelegatingModelEventSupport fDelegatingModelEventSupport = new TLinDelegatingModelEventSupport( this );
 *
 *   private ILcdModel fModel1 = ...
 *   private ILcdModel fModel2 = ...
 *
 *   public CompoundModel(){
 *     fDelegatingModelEventSupport.attach(fModel1);
 *     fDelegatingModelEventSupport.attach(fModel2);
 *   }
 *
 *   ...
 *
 *   @Override
 *   public void addModelListener( ILcdModelListener aModelListener ) {
 *     fDelegatingModelEventSupport.addModelListener( aModelListener );
 *   }
 *
 *   @Override
 *   public void removeModelListener( ILcdModelListener aListener ) {
 *     fDelegatingModelEventSupport.removeModelListener( aListener );
 *   }
 *
 * }
 * }</pre>
 *
 */
public class TLinDelegatingModelEventSupport {

  private final ILcdModel owner;
  private final TLcdModelChangedEventSupport eventSupport;
  /**
   * Used only by the auto-firing path. Copy-on-write lets a listener add or remove listeners while
   * an event is forwarded, without ConcurrentModificationException.
   */
  private final Set<ILcdModelListener> listeners = new CopyOnWriteArraySet<>();
  /**
   * One instance is shared by all delegates, so detach removes exactly what attach added.
   */
  private final ILcdModelListener delegateListener;

  /**
   * Creates a new instance, with auto-firing events by default, where the given owner will be used as "model"
   * (typically {@code this}) for the generated {@code TLcdModelChangedEvent} instances. All events relayed by the {@code TLcdModelChangedEventSupport}
   * are forwarded to all {@link ILcdModelListener ILcdModelListener}s. It starts listening to the given delegate models
   * immediately, so before attaching {@code ILcdModelListener}s.
   */
  public TLinDelegatingModelEventSupport(ILcdModel aOwner, ILcdModel... aDelegates) {
    this(aOwner, true, aDelegates);
  }

  /**
   * Advanced constructor.
   * Creates a new instance, where the given owner will be used as "model"
   * (typically {@code this}) for the generated {@code TLcdModelChangedEvent} instances. All events relayed by the {@code TLcdModelChangedEventSupport}
   * are forwarded to all
   * {@link ILcdModelListener ILcdModelListener}s. It starts listening to the given delegates immediately, so before attaching {@code ILcdModelListener}s.
   *
   * @param aAutoFire whether listeners should be automatically notified after a delegate {@code ILcdModel} has sent an event.
   */
  public TLinDelegatingModelEventSupport(ILcdModel aOwner, boolean aAutoFire, ILcdModel... aDelegates) {
    owner = aOwner;
    eventSupport = new TLcdModelChangedEventSupport(aOwner);
    // Auto mode forwards each delegate event straight to the listeners. Manual mode replays the
    // changes into eventSupport with mode 1, so they reach listeners only through
    // fireCollectedModelChanges.
    delegateListener = aAutoFire ? new AutoFiringListener(this) : new ManualFiringListener(this);
    // Delegates are attached before any listener exists. In auto mode their early events reach
    // nobody; in manual mode they are collected.
    for (ILcdModel delegate : aDelegates) {
      attach(delegate);
    }

  }     // constructor

  public void attach(ILcdModel aModel) {
    aModel.addModelListener(delegateListener);
  }

  public void detach(ILcdModel aModel) {
    aModel.removeModelListener(delegateListener);
  }

  /**
   * Registered in both places: eventSupport serves manual mode and the direct element* calls, and
   * the set serves auto forwarding.
   */
  public void addModelListener(ILcdModelListener aModelListener) {
    eventSupport.addModelListener(aModelListener);
    listeners.add(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    eventSupport.removeModelListener(aModelListener);
    listeners.remove(aModelListener);
  }

  public void elementsAdded(Vector aObjects, int aEventMode) {
    eventSupport.elementsAdded(aObjects, aEventMode);
  }

  public void elementsRemoved(Vector aObjects, int aEventMode) {
    eventSupport.elementsRemoved(aObjects, aEventMode);
  }

  public void elementRemoved(Object aObject, int aEventMode) {
    eventSupport.elementRemoved(aObject, aEventMode);
  }

  public void elementChanged(Object aObject, int aEventMode) {
    eventSupport.elementChanged(aObject, aEventMode);
  }

  public void allElementsChanged(int aEventMode) {
    eventSupport.allElementsChanged(aEventMode);
  }

  public void elementAdded(Object aObject, int aEventMode) {
    eventSupport.elementAdded(aObject, aEventMode);
  }

  public void elementsChanged(Vector aObjects, int aEventMode) {
    eventSupport.elementsChanged(aObjects, aEventMode);
  }

  public void allElementsRemoved(int aEventMode) {
    eventSupport.allElementsRemoved(aEventMode);
  }

  public void fireCollectedModelChanges() {
    eventSupport.fireCollectedModelChanges();
  }

  /**
   * Only mode 0 triggers firing; any other mode leaves the collected changes pending.
   */
  public void fireCollectedModelChanges(int aEventMode) {
    if (aEventMode == 0) {
      eventSupport.fireCollectedModelChanges();
    }
  }

  private static class AutoFiringListener extends ALcdWeakModelListener<TLinDelegatingModelEventSupport> {
    private AutoFiringListener(TLinDelegatingModelEventSupport aOwner) {
      super(aOwner);
    }

    @Override
    public void modelChangedImpl(TLinDelegatingModelEventSupport aSupport, TLcdModelChangedEvent aEvent) {
      forwardChange(aSupport, aEvent);
    }

    public void forwardChange(TLinDelegatingModelEventSupport aSupport, TLcdModelChangedEvent aEvent) {
      // Make a change event instance that is the same, except for the source
      Map<Object, Integer> changeMap = new IdentityHashMap<Object, Integer>();
      // Identity keys keep each element object with its own change code, even when distinct
      // elements are equals().
      for (Enumeration elements = aEvent.elements(); elements.hasMoreElements(); ) {
        Object key = elements.nextElement();
        changeMap.put(key, aEvent.retrieveChange(key));
      }
      // Same code and changes, but with the owner as model. Built outside eventSupport, so it is
      // never merged with collected changes.
      TLcdModelChangedEvent event = new TLcdModelChangedEvent(aSupport.owner, aEvent.getCode(), changeMap);

      // Fire the event to all listeners
      for (ILcdModelListener listener : aSupport.listeners) {
        // Called synchronously in the delegate's firing thread; an exception from one listener
        // stops delivery to the rest.
        listener.modelChanged(event);
      }
    }
  }

  private static class ManualFiringListener extends ALcdWeakModelListener<TLinDelegatingModelEventSupport> {
    private ManualFiringListener(TLinDelegatingModelEventSupport aEventSupport) {
      super(aEventSupport);
    }

    @Override
    public void modelChangedImpl(TLinDelegatingModelEventSupport aSupport, TLcdModelChangedEvent aEvent) {
      applyChange(aSupport, aEvent);
    }

    // Manual mode: collects the delegate's changes in the event support, to be fired with the collected changes
    public void applyChange(TLinDelegatingModelEventSupport aSupport, TLcdModelChangedEvent aEvent) {
      // Apply the change on the event support
      if ((aEvent.getCode() & 0x10) != 0) {
        // Both flags are checked independently, so one event can record an all-changed, an
        // all-removed and per-element changes.
        aSupport.allElementsChanged(1);
      }
      if ((aEvent.getCode() & 8) != 0) {
        aSupport.allElementsRemoved(1);
      }
      for (Enumeration elements = aEvent.elements(); elements.hasMoreElements(); ) {
        Object element = elements.nextElement();
        int change = aEvent.retrieveChange(element);
        // Per-element codes 2, 1 and 3 are replayed as add, change and remove. Any other code
        // throws and drops the rest of this event.
        if (change == 2) {
          aSupport.elementAdded(element, 1);
        } else if (change == 1) {
          aSupport.elementChanged(element, 1);
        } else if (change == 3) {
          aSupport.elementRemoved(element, 1);
        } else {
          throw new IllegalStateException("Unknown event change code " + change);
        }
      }
    }

  }
}
