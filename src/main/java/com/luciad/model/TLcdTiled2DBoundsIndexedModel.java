package com.luciad.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Model that can be used to represent an extremely large indexed model that
 * is composed out of a number of separate sub models.
 * <p>
 * The application can manually build and add the sub models that represent the tiles on
 * request.
 * <p>
 * The default implementation of this class keeps all the models in memory
 * and is not more memory efficient than <code>TLcd2DBoundsIndexedModel</code> in this respect.
 * To obtain a model with lower memory usage, one can replace
 * the <code>ILcd2DBoundsIndexedModel</code> that is used to keep track
 * of the sub models, by one that does keep these sub models in weak or soft references.
 */
public class TLcdTiled2DBoundsIndexedModel
    implements ILcd2DBoundsIndexedModel {

  /**
   * Holds the sub models as its elements, so its spatial index decides which tiles a query visits.
   */
  private ILcd2DBoundsIndexedModel container;
  private ILcdModelReference modelReference = null;
  private ILcdModelDescriptor modelDescriptor = null;
  /**
   * The last sub model seen by elements or a spatial query; volatile because it is written outside
   * the synchronized getters.
   */
  private volatile ILcd2DBoundsIndexedModel currentModel = null;

  /**
   * Creates a <code>TLcdTiled2DBoundsIndexedModel</code> containing
   * <code>TLcd2DBoundsIndexedModel</code>s for its model container.
   */
  public TLcdTiled2DBoundsIndexedModel() {
    // The container's bounds are also this model's bounds, so they depend on the container.
    this( new TLcd2DBoundsIndexedModel());
  }

  /**
   * Creates a <code>TLcdTiled2DBoundsIndexedModel</code> containing
   * <code>TLcd2DBoundsIndexedModel</code>s for its model container, and
   * with the given bounds as its main bounds.
   */
  public TLcdTiled2DBoundsIndexedModel( ILcdBounds aModelBounds) {
    this( new TLcd2DBoundsIndexedModel( aModelBounds));
  }
  
  /**
   * Creates a <code>TLcdTiled2DBoundsIndexedModel</code> that will use the
   * given <code>ILcd2DBoundsIndexedModel</code> as container of its sub models.
   * The bounds of this model are the bounds of the given model.
   *
   * @param a2DBoundsIndexedModel the wrapped model.
   */
  public TLcdTiled2DBoundsIndexedModel( ILcd2DBoundsIndexedModel a2DBoundsIndexedModel ) {
    container = a2DBoundsIndexedModel;
  }

  /**
   * Sets the model reference of this model. If this method is not called, the
   * reference of this model will be the reference of the first returned sub model.
   *
   * @param aModelReference The model reference of this model.
   */
  public void setModelReference( ILcdModelReference aModelReference ) {
    // Set explicitly, it is never replaced by a sub model's reference; null restores the lazy
    // lookup.
    modelReference = aModelReference;
  }

  /**
   * Sets the model descriptor for this model. If this method is not called, the
   * descriptor of this model will be the descriptor of the first returned sub model.
   *
   * @param aModelDescriptor The model descriptor to be used.
   */
  public void setModelDescriptor( ILcdModelDescriptor aModelDescriptor ) {
    modelDescriptor = aModelDescriptor;
  }

  /**
   * Adds the specified model to this tiled model.
   *
   * @param aModel         the sub model to be added.
   * @param aFireEventMode the event firing mode.
   * @see ILcdModel#addElement(Object, int)
   */
  public void addModel( ILcd2DBoundsIndexedModel aModel, int aFireEventMode ) {
    // Sub models go into the container; adding through addElement on this model is refused.
    container.addElement( aModel, aFireEventMode );
  }

  /**
   * Removes the specified model from this tiled model.
   *
   * @param aModel         the sub model to be removed.
   * @param aFireEventMode the event firing mode.
   * @see ILcdModel#removeElement(Object, int)
   */
  public void removeModel( ILcd2DBoundsIndexedModel aModel, int aFireEventMode ) {
    container.removeElement( aModel, aFireEventMode );
  }

  /**
   * Returns an enumeration of all the sub models of this tiled model.
   *
   * @return an enumeration of all the sub models of this tiled model.
   */
  public Enumeration models() {
    return container.elements();
  }

  //
  // ILcdModelXYWorldReferenced
  //    Provides information about the layer.
  //

  /**
   * Returns the reference of this model as set by <code>setModelReference</code>
   * or the model reference of a sub model.
   *
   * @return This model's reference.
   * @see #setModelReference
   */
  public synchronized ILcdModelReference getModelReference() {
    // The first reference found is cached; later sub models with another reference do not change
    // it, and with no sub models this stays null.
    if ( modelReference == null ) {
      ILcd2DBoundsIndexedModel sub_model = getSubModel();
      if (sub_model != null) {
        modelReference = sub_model.getModelReference();
      }
    }
    return modelReference;
  }

  /**
   * Returns the model descriptor of this model as set by <code>setModelDescriptor</code>
   * or the model descriptor of a sub model.
   *
   * @return The model descriptor of this model.
   * @see #setModelDescriptor
   */
  public synchronized ILcdModelDescriptor getModelDescriptor() {
    // As with the reference, the first found descriptor is cached for good.
    if ( modelDescriptor == null ) {
      ILcd2DBoundsIndexedModel sub_model = getSubModel();
      if (sub_model != null) {
        modelDescriptor = sub_model.getModelDescriptor();
      }
    }
    return modelDescriptor;
  }

  private ILcd2DBoundsIndexedModel getSubModel() {
    // Reads the volatile field once, so a concurrent write cannot make the check and the return
    // see different models.
    ILcd2DBoundsIndexedModel sub_model = currentModel;
    if (sub_model == null) {
      // Calls elements twice, so the container must list the same first model both times for this
      // to be consistent.
      if (container.elements().hasMoreElements()) {
        sub_model = (ILcd2DBoundsIndexedModel)container.elements().nextElement();
        currentModel = sub_model;
      }
    }
    return sub_model;
  }

  //
  // ILcdStructurable
  //   Provides methods for full interaction with a model.
  //

  /**
   * Returns <code>null</code> since the tiled model cannot be encoded to a file.
   * <p/>
   * To encode the complete model, use {@link #models()} to loop over all
   * sub models, and encode each sub model on its own.
   *
   * @return <code>null</code>.
   */
  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  //
  // ILcdStructured
  //   Provides access to objects within the model.
  //

  /**
   * Returns an enumeration of all the objects within the sub models of
   * this tiled model. If a sub model does not contain any objects,
   * then no objects of that sub model are added to the enumeration.
   * Hence, if this model does not contain any objects, an empty enumeration will
   * be returned.
   *
   * @return an enumeration of the objects within this model.
   */
  public Enumeration elements() {
    // Each sub model's enumeration is taken now; sub models added later are not included.
    Enumeration models = container.elements();
    Enumeration all_model_elements = null;
    while ( models.hasMoreElements() ) {
      ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) models.nextElement();
      Enumeration model_elements = model.elements();
      // Nests one concatenation per sub model, so deep nesting builds up with many tiles.
      all_model_elements = all_model_elements == null ? model_elements : new TLcdConcatEnumeration(all_model_elements, model_elements);
      //Remember the sub model for getModelReference and getModelDescriptor.
      currentModel = model;
    }
    return all_model_elements == null ? TLcdEmptyEnumeration.getInstance() : all_model_elements;
  }

  //
  // ILcdEditableStructured
  //   Provides add, remove and change methods.
  //

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the tiled model doesn't allow to have objects added to the model.
   *
   * @param aObject    The object to be added.
   * @param aEventMode The mode by which events should be fired for this operation. Can be
   *                   either ILcdModel.ADD or ILcdModel.FIRE_LATER
   * @see ILcdModel#ADD
   */
  public void addElement( Object aObject, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot add any element." );
  }

  /**
   * Always returns <code>false</code>.
   *
   * @param aObject    The object that could be added to this model.
   * @return <code>false</code>
   */
  public boolean canAddElement( Object aObject ) {
    return false;
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the tiled model doesn't allow to have objects added to the model.
   *
   * @param aObjects   The objects to be added.
   * @param aEventMode The mode by which events should be fired for this operation. Can be
   *                   either ILcdModel.ADD or ILcdModel.FIRE_LATER
   * @see ILcdModel#ADD
   */
  public void addElements( Vector aObjects, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot add any element." );
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the tiled model doesn't allow to have objects removed from the model.
   *
   * @param aObject    The object to be removed.
   * @param aEventMode The mode by which events should be fired for this operation. Can be
   *                   either ILcdModel.REMOVE or ILcdModel.FIRE_LATER
   * @see ILcdModel#REMOVE
   */
  public void removeElement( Object aObject, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot remove any element." );
  }

  /**
   * Always returns <code>false</code>.
   *
   * @param aObject The object that could be removed from this model.
   * @return <code>false</code>
   */
  public boolean canRemoveElement( Object aObject ) {
    return false;
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the tiled model doesn't allow to have objects removed from the model.
   *
   * @param aObjects   The objects to be removed.
   * @param aEventMode The mode by which events should be fired for this operation. Can be
   *                   either ILcdModel.REMOVE or ILcdModel.FIRE_LATER
   * @see ILcdModel#REMOVE
   */
  public void removeElements( Vector aObjects, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot remove any element." );
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the tiled model doesn't allow to have objects removed from the model.
   *
   * @param aEventMode The mode by which events should be fired for this operation. Can be
   *                   either ILcdModel.REMOVE or ILcdModel.FIRE_LATER
   * @see ILcdModel#REMOVE
   */
  public void removeAllElements( int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot remove any element." );
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the tiled model allow no objects to be changed.
   *
   * @param aObject    The object to be changed.
   * @param aEventMode The mode by which events should be fired for this operation. Can be
   *                   either ILcdModel.FIRE_NOW or ILcdModel.FIRE_LATER
   * @see ILcdModel#FIRE_NOW
   */
  public void elementChanged( Object aObject, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot be changed." );
  }

  /**
   * Always throws an <code>UnsupportedOperationException</code>
   * because the tiled model allow no objects to be changed.
   *
   * @param aObjects   The objects to be changed.
   * @param aEventMode The mode by which events should be fired for this operation. Can be
   *                   either ILcdModel.FIRE_NOW or ILcdModel.FIRE_LATER
   * @see ILcdModel#FIRE_NOW
   */
  public void elementsChanged( Vector aObjects, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot be changed." );
  }

  /**
   * The tiled model never fires events collected, as this model neither allows
   * objects to be changed, nor allows objects to be deleted. Calling this method has no effect.
   * <p/>
   * Note that the sub models themselves, however, may have model changes collected, which can be
   * fired by calling fireCollectedModelChanges on the sub models. This tiled model does <b>not</b>
   * forward this call to its sub models.
   */
  public void fireCollectedModelChanges() {
  }

  //
  // ILcdModel
  //   Provides management of the model observers.
  //

  /**
   * The tiled model never fires any model change event, so the listener is not stored.
   * Calling this method with a valid listener has no effect whatsoever.
   *
   * @param aModelListener the model listener that is to be added.
   * @throws NullPointerException if <code>aModelListener == null</code>
   */
  public void addModelListener( ILcdModelListener aModelListener ) {
    if ( aModelListener == null ) throw new NullPointerException();
  }

  /**
   * The tiled model never fires any model change event, so no listeners are stored.
   * Calling this method with a valid listener has no effect whatsoever.
   *
   * @param aModelListener the model listener that should be removed.
   * @throws NullPointerException if <code>aModelListener == null</code>
   */
  public void removeModelListener( ILcdModelListener aModelListener ) {
    if ( aModelListener == null ) throw new NullPointerException();
    //There cannot be any listeners for this model so there are no listeners to remove.
  }

  /**
   * Disposes this tiled model and all of its sub models.
   */
  public void dispose() {
    // Sub models are disposed before the container, since disposing the container first could make
    // them unreachable.
    Enumeration models = container.elements();
    while ( models.hasMoreElements() ) {
      ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) models.nextElement();
      model.dispose();
    }
    container.dispose();
  }

  //
  // ILcdBoundsProvider
  //   Provides the model's bounds
  //

  /**
   * Returns the total 2d bounds of this model.
   *
   * @return The model's total bounds.
   */
  public ILcdBounds getBounds() {
    // Comes from the container alone, not from the sub models; a container made with fixed bounds
    // keeps them as tiles are added.
    return container.getBounds();
  }

  /**
   * Executes the given function on all sub models at all elements that interact with the
   * given bounds.
   *
   * @param aBounds a bounds.
   * @return the sum of the counts returned by the interacting sub models.
   * @see com.luciad.model.ILcd2DBoundsIndexedModel#applyOnInteract2DBounds(ILcdBounds, boolean, ILcdFunction, double, double)
   */
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictInteract,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX,
                                      double aPrecisionY ) {
    // Zero minimum sizes and no point inclusion, matching the eight-argument variant.
    return applyOnInteract2DBounds( aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0.0, 0.0, false );
  }

  /**
   * Executes the given function on all sub models at all elements that interact with the
   * given bounds.
   *
   * @param aBounds a bounds.
   * @return the sum of the counts returned by the interacting sub models.
   * @see com.luciad.model.ILcd2DBoundsIndexedModel#applyOnInteract2DBounds(ILcdBounds, boolean, ILcdFunction, double, double, double, double, boolean)
   */
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictInteract,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX,
                                      double aPrecisionY,
                                      double aMinSizeX,
                                      double aMinSizeY,
                                      boolean aIncludePoints ) {
    if ( aBounds == null ) {
      throw new NullPointerException( "Bounds are null." );
    }
    if ( aFunctionToApply == null ) {
      throw new NullPointerException( "Function is null." );
    }

    // The container query selects interacting tiles; this function then runs the same query inside
    // each of them.
    SubModelInteractFunction function = new SubModelInteractFunction( aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );
    container.applyOnInteract2DBounds( aBounds, aStrictInteract, function, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );
    // The container's own return value is ignored; the count is summed from the sub models, e.g.
    // tiles giving 3 and 5 return 8.
    return function.interactionCount;
  }

  //
  // Private interface.
  //

  /**
   * Delegates to the wrapped function and remembers whether all its results were <code>true</code>.
   */
  private class ConjunctiveFunction implements ILcdFunction {
    ILcdFunction function;
    /**
     * Starts true and only falls, so one false result stays false for the rest of the query.
     */
    boolean allResults;

    public ConjunctiveFunction( ILcdFunction aFunction ) {
      function = aFunction;
      allResults = true;
    }

    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      // Every result is combined, while each individual result is still returned to the sub model.
      boolean result = function.applyOn( aObject );
      allResults &= result;
      return result;
    }
  }

  /**
   * Applies the wrapped function on the interacting elements of each sub model it is applied on.
   */
  private class SubModelInteractFunction implements ILcdFunction {
    private ILcdBounds fBounds;
    private boolean strictInteract;
    private double precisionX;
    private double precisionY;
    private double minSizeX;
    private double minSizeY;
    private boolean includePoints;
    private ConjunctiveFunction wrappedFunction;
    private int interactionCount = 0;

    public SubModelInteractFunction( ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints ) {
      fBounds = aBounds;
      strictInteract = aStrictInteract;
      precisionX = aPrecisionX;
      precisionY = aPrecisionY;
      minSizeX = aMinSizeX;
      minSizeY = aMinSizeY;
      includePoints = aIncludePoints;
      wrappedFunction = new ConjunctiveFunction( aFunctionToApply );
    }

    /**
     * Returning allResults tells the container to stop visiting tiles once the wrapped function
     * has returned false in any earlier tile.
     */
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      // The container must hold only ILcd2DBoundsIndexedModel elements, or this cast throws
      // ClassCastException.
      ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) aObject;
      interactionCount += model.applyOnInteract2DBounds( fBounds, strictInteract, wrappedFunction, precisionX, precisionY, minSizeX, minSizeY, includePoints );
      //Remember the sub model for getModelReference and getModelDescriptor.
      currentModel = model;
      return wrappedFunction.allResults;
    }
  }

}
