/*
 * Model container that keeps its own ordered list of models and notifies registered listeners on
 * each insertion and removal. Events carry the container given to the constructor as their source,
 * not this object. Models from a model producer event with ID 33 are appended through the same
 * path as addModel.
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

public class ModelContainerWrapper implements ILcdModelContainer {

  private ILcdModelContainer supportedContainer;

  /**
   * Copy-on-write list, so a dispatch loop runs over a snapshot: listeners added or removed during
   * a dispatch do not change that loop.
   */
  private CopyOnWriteArrayList<ILcdModelContainerListener> listeners = new CopyOnWriteArrayList<ILcdModelContainerListener>();
  /**
   * Plain list, so duplicates are allowed and models stay in insertion order.
   */
  private ArrayList<ILcdModel> modelList = new ArrayList<ILcdModel>();

  public ModelContainerWrapper( ILcdModelContainer aContainerToSupport ) {
    supportedContainer = aContainerToSupport;
  }

  @Override
  public int modelCount() {
    return modelList.size();
  }

  public boolean addModel( ILcdModel aModel ) {
    return insertModel( aModel, modelCount() );
  }

  /**
   * A null model fails before the list changes, and an index outside 0 to modelCount() makes the
   * list throw, also before any event is sent.
   */
  public boolean insertModel( ILcdModel aModel, int aIndex ) throws IndexOutOfBoundsException {
    Objects.requireNonNull( aModel, "Cannot add a null model to a model container" );
    modelList.add( aIndex, aModel );
    dispatchEvent( 17, aModel );
    return true;
  }


  /**
   * Removes only the first equal occurrence.
   */
  public boolean removeModel( ILcdModel aModel ) {
    boolean removed = modelList.remove( aModel );
    if ( removed ) {
      // Listeners are told only after the list no longer holds the model (MODEL_REMOVED, 0x21).
      dispatchEvent( 33, aModel );
    }
    return removed;
  }

  public void addModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    listeners.add( aModelContainerListener );
  }

  public void removeModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    listeners.remove( aModelContainerListener );
  }

  @Override
  public ILcdModel getModel( int aIndex ) {
    return modelList.get( aIndex );
  }

  public Enumeration models() {
    return Collections.enumeration( modelList );
  }

  @Override
  public void modelProduced( TLcdModelProducerEvent aModelProducerEvent ) {
    // Producer events with any other ID are ignored.
    if ( aModelProducerEvent.getID() == 33 ) {
      addModel( aModelProducerEvent.getModel() );
    }
  }

  private void dispatchEvent( int aID, ILcdModel aModel ) {
    // One event object is built and dispatched to each listener in turn.
    TLcdModelContainerEvent event = new TLcdModelContainerEvent( supportedContainer, aID, aModel );
    for ( ILcdModelContainerListener containerListener : listeners ) {
      event.dispatch( containerListener );
    }
  }
}
