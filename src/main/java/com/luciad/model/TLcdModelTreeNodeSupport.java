package com.luciad.model;

import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helper class for tree nodes.
 */
public class TLcdModelTreeNodeSupport implements ILcdModelContainer {

  // The node to which this support is related.
  private ILcdModelTreeNode node;
  // The container.
  private com.luciad.internal.model.ModelContainerWrapper container;

  // Field for hierarchy container listener.
  private CopyOnWriteArrayList<ILcdModelContainerListener> hierarchyContainerListeners = new CopyOnWriteArrayList<ILcdModelContainerListener>();
  // Field for hierarchy model listener.
  private CopyOnWriteArrayList<ILcdModelListener> hierarchyModelListeners = new CopyOnWriteArrayList<ILcdModelListener>();

  /**
   * Creates a new model tree node support object.
   * @param aNode the node on which this support object will be based.
   */
  public TLcdModelTreeNodeSupport( ILcdModelTreeNode aNode ) {
    node = aNode;
    container = new com.luciad.internal.model.ModelContainerWrapper( node );
  }

  /**
   * Adds a model to this model container. This model will be added on the highest level of this hierarchical
   * group model; if another level is required, then models should be added to the hierarchical group at that level.
   * @param aModel The model to be added.
   * @return <code>true</code> if the model was added, <code>false</code> otherwise.
   */
  @Override
  public boolean addModel( ILcdModel aModel ) {
    // Listeners are propagated only when the container accepted the model, so a rejected add
    // leaves listeners untouched.
    boolean result = container.addModel( aModel );
    if ( result ) {
      // Tree nodes receive both listener kinds through their own hierarchy methods, which carries
      // them to every level below; plain models can only take model listeners.
      if ( aModel instanceof ILcdModelTreeNode ) {
        ILcdModelTreeNode node = (ILcdModelTreeNode) aModel;
        for ( ILcdModelContainerListener listener : hierarchyContainerListeners ) {
          node.addHierarchyModelContainerListener( listener );
        }
        for ( ILcdModelListener listener : hierarchyModelListeners ) {
          node.addHierarchyModelListener( listener );
        }
      } else {
        for ( ILcdModelListener listener : hierarchyModelListeners ) {
          aModel.addModelListener( listener );
        }
      }
    }
    return result;
  }

  /**
   * Removes a model from this model container without destroying it.
   * @param aModel The model to be removed.
   * @return <code>true</code> if the model could be removed, <code>false</code> otherwise.
   */
  @Override
  public boolean removeModel( ILcdModel aModel ) {
    // Mirrors addModel: listeners are detached only if the model was actually removed.
    boolean result = container.removeModel( aModel );
    if ( result ) {
      if ( aModel instanceof ILcdModelTreeNode ) {
        ILcdModelTreeNode node = (ILcdModelTreeNode) aModel;
        for ( ILcdModelContainerListener listener : hierarchyContainerListeners ) {
          node.removeHierarchyModelContainerListener( listener );
        }
        for ( ILcdModelListener listener : hierarchyModelListeners ) {
          node.removeHierarchyModelListener( listener );
        }
      } else {
        for ( ILcdModelListener listener : hierarchyModelListeners ) {
          aModel.removeModelListener( listener );
        }
      }
    }
    return result;
  }

  /**
   * Adds an <code>ILcdModelContainerListener</code> to this model container. This container
   * listener will also be added to every child model that is an <code>ILcdModelTreeNode</code>.
   * @param aModelContainerListener the <code>ILcdModelContainerListener</code> that will
   * be notified when this container changes.
   */
  public void addHierarchyModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    if ( aModelContainerListener == null ) {
      throw new NullPointerException( "A null listener cannot be added" );
    }
    // The copy-on-write list allows duplicates, so the same listener added twice is propagated
    // twice and needs two removals.
    if ( hierarchyContainerListeners.add( aModelContainerListener ) ) {
      for ( Enumeration models = models(); models.hasMoreElements(); ) {
        ILcdModel model = (ILcdModel) models.nextElement();
        if ( model instanceof ILcdModelTreeNode ) {
          ILcdModelTreeNode node = (ILcdModelTreeNode) model;
          node.addHierarchyModelContainerListener( aModelContainerListener );
        }
      }
      // The listener is registered on this container last, after all child nodes have it.
      container.addModelContainerListener( aModelContainerListener );
    }
  }

  public void removeHierarchyModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    if ( aModelContainerListener == null ) {
      throw new NullPointerException( "A null listener cannot be removed" );
    }
    // Children are updated only if this node held the listener, so removing an unknown listener
    // changes nothing.
    if ( hierarchyContainerListeners.remove( aModelContainerListener ) ) {
      for ( Enumeration models = models(); models.hasMoreElements(); ) {
        ILcdModel model = (ILcdModel) models.nextElement();
        if ( model instanceof ILcdModelTreeNode ) {
          ILcdModelTreeNode node = (ILcdModelTreeNode) model;
          node.removeHierarchyModelContainerListener( aModelContainerListener );
        }
      }
      container.removeModelContainerListener( aModelContainerListener );
    }
  }

  /**
   * Adds an <code>ILcdModelListener</code> to this model. This model listener will also be added to
   * every child model.
   * @param aModelListener the <code>ILcdModelListener</code> that will
   * be notified when this model changes.
   */
  public void addHierarchyModelListener( ILcdModelListener aModelListener ) {
    if ( aModelListener == null ) {
      throw new NullPointerException( "A null listener cannot be added" );
    }
    if ( hierarchyModelListeners.add( aModelListener ) ) {
      // The listener is attached to this node as well as to every descendant.
      node.addModelListener( aModelListener );
      for ( Enumeration models = models(); models.hasMoreElements(); ) {
        ILcdModel model = (ILcdModel) models.nextElement();
        if ( model instanceof ILcdModelTreeNode ) {
          ILcdModelTreeNode node = (ILcdModelTreeNode) model;
          node.addHierarchyModelListener( aModelListener );
        } else {
          model.addModelListener( aModelListener );
        }
      }
    }
  }

  /**
   * Removes an <code>ILcdModelListener</code> from this model.
   * @param aModelListener the <code>ILcdModelListener</code> that needs to be removed
   */
  public void removeHierarchyModelListener( ILcdModelListener aModelListener ) {
    if ( aModelListener == null ) {
      throw new NullPointerException( "A null listener cannot be removed" );
    }
    // Mirrors the add: this node first, then each child recursively or directly.
    if ( hierarchyModelListeners.remove( aModelListener ) ) {
      node.removeModelListener( aModelListener );
      for ( Enumeration models = models(); models.hasMoreElements(); ) {
        ILcdModel model = (ILcdModel) models.nextElement();
        if ( model instanceof ILcdModelTreeNode ) {
          ILcdModelTreeNode node = (ILcdModelTreeNode) model;
          node.removeHierarchyModelListener( aModelListener );
        } else {
          model.removeModelListener( aModelListener );
        }
      }
    }
  }

  @Override
  public void addModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    if ( aModelContainerListener == null ) {
      throw new NullPointerException( "A null listener cannot be added" );
    }
    container.addModelContainerListener( aModelContainerListener );
  }

  @Override
  public void removeModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    if ( aModelContainerListener == null ) {
      throw new NullPointerException( "A null listener cannot be removed" );
    }
    container.removeModelContainerListener( aModelContainerListener );
  }

  @Override
  public int modelCount() {
    return container.modelCount();
  }

  @Override
  public ILcdModel getModel( int aIndex ) {
    return container.getModel( aIndex );
  }

  @Override
  public Enumeration models() {
    return container.models();
  }

  @Override
  public void modelProduced( TLcdModelProducerEvent e ) {
    container.modelProduced( e );
  }
}
