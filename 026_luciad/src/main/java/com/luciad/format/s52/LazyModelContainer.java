/*
 * Adds model-list operations to the lazily built container by casting the built delegate to a
 * ModelContainer and forwarding to it. Container listeners are recorded here, and whenever the
 * resolved delegate differs from the one they were last attached to, they are moved from the old
 * delegate to the new one. Every base-class call also goes through that check because getDelegate
 * is overridden.
 */
package com.luciad.format.s52;

import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.model.ModelContainerListener;
import com.luciad.model.TLcdModelList;
import com.luciad.model.ModelProducerEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Delegating model container whose delegate is built lazily.
 */
class LazyModelContainer extends DelegatingModelContainer implements TLcdModelList {

  private final List<ModelContainerListener> containerListeners = new ArrayList<ModelContainerListener>();
  /**
   * The delegate the recorded listeners are currently attached to, compared by identity.
   */
  private ModelContainer listenedDelegate;

  public LazyModelContainer( TLcdS52ModelListBuilder parent,
                             ILcdModel source,
                             BoundsIndexedModel delegate1, DisplaySettings settings) {
    super( parent, source, delegate1, settings);
  }

  protected ModelContainer getModelDelegate() {
    try {
      // The builder must produce a ModelContainer, or this cast throws ClassCastException.
      ModelContainer container = (ModelContainer) resolveDelegate();
      if ( container != listenedDelegate ) {
        for ( ModelContainerListener listener : containerListeners ) {
          if ( listenedDelegate != null ) {
            listenedDelegate.removeModelContainerListener( listener );
          }
          container.addModelContainerListener( listener );
        }
        listenedDelegate = container;
      }
      return container;
    } catch( IOException e ) {
      throw new RuntimeException( e );
    }
  }

  public boolean addModel( ILcdModel model ) {
    return getModelDelegate().addModel( model );
  }

  /**
   * Registers on the delegate resolved at this moment, and moves to each delegate rebuilt later.
   */
  public void addModelContainerListener( ModelContainerListener listener ) {
    // Resolving before recording the listener keeps the migration loop from attaching it, so it is
    // added to the current container exactly once.
    ModelContainer container = getModelDelegate();
    containerListeners.add( listener );
    container.addModelContainerListener( listener );
  }

  public ILcdModel getModel( int index ) {
    return getModelDelegate().getModel( index );
  }

  public int modelCount() {
    return getModelDelegate().modelCount();
  }

  public void modelProduced( ModelProducerEvent modelFactory ) {
    getModelDelegate().modelProduced( modelFactory );
  }

  public Enumeration models() {
    return getModelDelegate().models();
  }

  public boolean removeModel( ILcdModel model ) {
    return getModelDelegate().removeModel( model );
  }

  public void removeModelContainerListener( ModelContainerListener listener ) {
    getModelDelegate().removeModelContainerListener( listener );
    containerListeners.remove( listener );
  }

  /**
   * Routes calls inherited from DelegatingModelContainer through the listener migration.
   */
  protected BoundsIndexedModel getDelegate() {
    return getModelDelegate();
  }
}
