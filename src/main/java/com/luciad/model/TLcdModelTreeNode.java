package com.luciad.model;

import java.util.Enumeration;

/**
 * Model implementation containing nested models.
 * TLcdModelTreeNode is used to implement a compound model that can contain yet another
 * model or combination of models.
 */
public class TLcdModelTreeNode extends TLcdVectorModel implements ILcdModelTreeNode {

  // Support functionality for model tree nodes.
  private TLcdModelTreeNodeSupport nodeSupport;

  /**
   * Constructor.
   * The model contains no <code>ILcdGeoReference</code> and no <code>ILcdModelDescriptor</code>.
   * After creation this can be done using the <code>setModelReference</code> and <code>setModelDescriptor</code>
   * methods.
   * @see com.luciad.model.TLcdVectorModel#setModelReference
   * @see com.luciad.model.TLcdVectorModel#setModelDescriptor
   */
  public TLcdModelTreeNode() {
    // Every constructor must create the support object, because all container and listener methods
    // delegate to it.
    initSupport();
  }

  /**
   * Constructor.
   * The model contains the given <code>ILcdModelReference</code> and no <code>ILcdModelDescriptor</code>.
   * @param aModelReference the model's <code>ILcdModelReference</code>
   */
  public TLcdModelTreeNode( ILcdModelReference aModelReference ) {
    super( aModelReference );
    // The support is created after super returns, so the superclass constructor must not call any
    // of the delegating methods.
    initSupport();
  }

  /**
   * Constructor.
   * The model contains the given <code>ILcdModelReference</code> and <code>ILcdModelDescriptor</code>.
   * @param aModelReference the model's <code>ILcdModelReference</code>
   * @param aModelDescriptor the model's <code>ILcdModelDescriptor</code>
   */
  public TLcdModelTreeNode( ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor ) {
    super( aModelReference, aModelDescriptor );
    // Same as above: initialization must follow the super call.
    initSupport();
  }

  /**
   * Initializes the internal fields supporting ILcdModelTreeNode methods.
   */
  private void initSupport() {
    // The support keeps a reference to this node; it uses that reference to attach hierarchy model
    // listeners to the node itself.
    nodeSupport = new TLcdModelTreeNodeSupport( this );
  }

  /**
   * Adds a model to this model container. This model will be added on the highest level of this hierarchical
   * group model; if another level is required, then models should be added to the hierarchical group at that level.
   * @param aModel The model to be added.
   * @return <code>true</code> if the model was added, <code>false</code> otherwise.
   */
  @Override
  public boolean addModel( ILcdModel aModel ) {
    // The support also passes this container's hierarchy listeners to the added model.
    return nodeSupport.addModel( aModel );
  }

  /**
   * Removes a model from this model container without destroying it.
   * @param aModel The model to be removed.
   * @return <code>true</code> if the model could be removed, <code>false</code> otherwise.
   */
  @Override
  public boolean removeModel( ILcdModel aModel ) {
    // The support also detaches this container's hierarchy listeners from the removed model.
    return nodeSupport.removeModel( aModel );
  }

  /**
   * Adds an <code>ILcdModelContainerListener</code> to this model container. This container
   * listener will also be added to every child model that is an <code>ILcdModelTreeNode</code>.
   * @param aModelContainerListener the <code>ILcdModelContainerListener</code> that will
   * be notified when this container changes.
   */
  @Override
  public void addHierarchyModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    nodeSupport.addHierarchyModelContainerListener( aModelContainerListener );
  }

  /**
   * Removes an <code>ILcdModelContainerListener</code> from this model container.
   * @param aModelContainerListener the <code>ILcdModelContainerListener</code> to be removed.
   */
  @Override
  public void removeHierarchyModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    nodeSupport.removeHierarchyModelContainerListener( aModelContainerListener );
  }

  /**
   * Adds an <code>ILcdModelListener</code> to this model. This model listener will also be added to
   * every child model.
   * @param aModelListener the <code>ILcdModelListener</code> that will
   * be notified when this model changes.
   */
  @Override
  public void addHierarchyModelListener( ILcdModelListener aModelListener ) {
    nodeSupport.addHierarchyModelListener( aModelListener );
  }

  /**
   * Removes an <code>ILcdModelListener</code> from this model.
   * @param aModelListener the <code>ILcdModelListener</code> that needs to be removed
   */
  @Override
  public void removeHierarchyModelListener( ILcdModelListener aModelListener ) {
    nodeSupport.removeHierarchyModelListener( aModelListener );
  }

  // Implementations for ILcdModelContainer methods.

  @Override
  public int modelCount() {
    return nodeSupport.modelCount();
  }

  @Override
  public ILcdModel getModel( int aIndex ) {
    return nodeSupport.getModel( aIndex );
  }

  @Override
  public Enumeration models() {
    return nodeSupport.models();
  }

  @Override
  public void modelProduced( TLcdModelProducerEvent e ) {
    nodeSupport.modelProduced( e );
  }

  @Override
  public void addModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    nodeSupport.addModelContainerListener( aModelContainerListener );
  }

  @Override
  public void removeModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
    nodeSupport.removeModelContainerListener( aModelContainerListener );
  }

  @Override
  public boolean isEmpty() {
    // Emptiness counts the elements of this vector model, not the child models, so a node holding
    // only child models can still report empty.
    return size() == 0;
  }
}
