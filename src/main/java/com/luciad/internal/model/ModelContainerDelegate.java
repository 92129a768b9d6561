/*
 * Holds an ordered model list and a listener list on behalf of a container. Each insertion, and
 * each removal that finds its model, builds one TLcdModelContainerEvent whose source is that
 * container and dispatches it to every listener. Models arriving through modelProduced are
 * appended by way of addModel. The listener list is copy-on-write, so each dispatch loop runs over
 * a snapshot unaffected by concurrent add or remove.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.TLcdModelContainerEvent;
import com.luciad.model.TLcdModelProducerEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Proxy class for implementing <code>ILcdModelContainer</code>s; events are fired
 * with the supported container as source.
 */
public class ModelContainerDelegate implements ILcdModelContainer {

  private ILcdModelContainer container;

  private CopyOnWriteArrayList<ILcdModelContainerListener> listeners = new CopyOnWriteArrayList<ILcdModelContainerListener>();

  private ArrayList<ILcdModel> models = new ArrayList<ILcdModel>();

  public ModelContainerDelegate( ILcdModelContainer aContainerToSupport ) {
    container = aContainerToSupport;
  }

  @Override
  public int modelCount() {
    return models.size();
  }

  @Override
  public boolean addModel( ILcdModel aModel ) {
    return insertModel( aModel, modelCount() );
  }

  /**
   * The index must be between 0 and modelCount inclusive, or ArrayList.add throws. A null model
   * fails before the list changes, so no event is sent. Duplicate models are allowed.
   */
  public boolean insertModel( ILcdModel aModel, int aIndex ) throws IndexOutOfBoundsException {
    Objects.requireNonNull(aModel, "Cannot add a null model to a model container");
    models.add( aIndex, aModel );
    dispatchModelEvent( 17, aModel );
    return true;
  }

  @Override
  public boolean removeModel( ILcdModel aModel ) {
    // Removes the first equal entry, and fires the event only if one was found.
    boolean result = models.remove( aModel );
    if ( result ) {
      dispatchModelEvent( 33, aModel );
    }
    return result;
  }

  @Override
  public ILcdModel getModel( int aIndex ) {
    return models.get( aIndex );
  }

  @Override
  public Enumeration models() {
    // Enumerates the live list, so changing the models while enumerating can throw
    // ConcurrentModificationException.
    return Collections.enumeration( models );
  }

  @Override
  public void addModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    listeners.add( aModelContainerListener );
  }

  @Override
  public void removeModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    listeners.remove( aModelContainerListener );
  }

  @Override
  public void modelProduced( TLcdModelProducerEvent aModelProducerEvent ) {
    // Only producer events with this ID add their model, appending it at the end.
    if ( aModelProducerEvent.getID() == 33 ) {
      addModel( aModelProducerEvent.getModel() );
    }
  }

  private void dispatchModelEvent( int aID, ILcdModel aModel ) {
    // One event object is built and then dispatched to each listener in turn.
    TLcdModelContainerEvent event = new TLcdModelContainerEvent( container, aID, aModel );
    for ( ILcdModelContainerListener containerListener : listeners ) {
      event.dispatch( containerListener );
    }
  }
}
