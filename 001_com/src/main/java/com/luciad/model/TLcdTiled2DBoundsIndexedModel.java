package com.luciad.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class gives the possibility to place <code>ILcdModel</code>s in a model. This model is an
 * <code>ILcd2DBoundsIndexedModel</code> as well, and therefore has bounds.
 */
public class TLcdTiled2DBoundsIndexedModel implements ILcd2DBoundsIndexedModel {

  /**
   * The 2D bounds indexed model, containing all sub models.
   */
  private ILcd2DBoundsIndexedModel wrappedModel;

  /**
   * Cached model reference, taken from a sub model once one is available.
   */
  private ILcdModelReference fModelReference = null;

  /**
   * Cached model descriptor, taken from a sub model once one is available.
   */
  private ILcdModelDescriptor cachedModelDescriptor = null;

  /**
   * A known sub model.
   * Used in {@link #findSubModel()} to find a sub model
   */
  private volatile ILcd2DBoundsIndexedModel firstSubModel = null;

  /**
   * Creates a new TLcdTiled2DBoundsIndexedModel object, which is not initialized. The wrapped
   * model is a new <code>TLcd2DBoundsIndexedModel</code>.
   */
  public TLcdTiled2DBoundsIndexedModel() {
    // Uses an empty default container; no way to add tiles is shown, because this class rejects
    // addElement.
    this( new TLcd2DBoundsIndexedModel() );
  }

  /**
   * Creates a new TLcdTiled2DBoundsIndexedModel object
   *
   * @param a2DBoundsIndexedModel the wrapped model which will be used as a container for all
   *                              models.
   */
  public TLcdTiled2DBoundsIndexedModel( ILcd2DBoundsIndexedModel a2DBoundsIndexedModel ) {
    wrappedModel = a2DBoundsIndexedModel;
  }

  /**
   * Returns the enumeration of all models associated with this model.
   *
   * @return The enumeration of all models associated with this model.
   */
  public Enumeration models() {
    // The elements of the wrapped model are themselves the tile models, not domain objects.
    return wrappedModel.elements();
  }

  /**
   * @return The model reference of a sub model in the wrapped model. Return null if the
   *         wrapped model contains no sub models and the model reference hasn't been set yet.
   */
  @Override
  public synchronized ILcdModelReference getModelReference() {
    // Once a reference is found it is cached for good; while no tiles exist every call tries again
    // and returns null.
    if ( fModelReference == null ) {
      ILcd2DBoundsIndexedModel sub_model = findSubModel();
      if ( sub_model != null ) {
        fModelReference = sub_model.getModelReference();
      }
    }
    return fModelReference;
  }

  /**
   * Returns the model descriptor for this model. This is the model descriptor of a
   * submodel in the wrapped model, or null if there are no submodels.
   */
  @Override
  public synchronized ILcdModelDescriptor getModelDescriptor() {
    // Cached as soon as a tile is found, so later tiles with different descriptors are never
    // consulted.
    if ( cachedModelDescriptor == null ) {
      ILcd2DBoundsIndexedModel sub_model = findSubModel();
      if ( sub_model != null ) {
        cachedModelDescriptor = sub_model.getModelDescriptor();
      }
    }
    return cachedModelDescriptor;
  }

  // Finds a sub model on which we can ask the model descriptor and model reference.
  private ILcd2DBoundsIndexedModel findSubModel() {
    // Read once into a local because the field is volatile and is also written by elements() and
    // by applyOn outside this lock.
    ILcd2DBoundsIndexedModel sub_model = firstSubModel;
    if ( sub_model == null && wrappedModel.elements().hasMoreElements() ) {
      // Enumerates the container a second time to fetch the first tile; every tile must be an
      // ILcd2DBoundsIndexedModel, otherwise the cast fails.
      sub_model = (ILcd2DBoundsIndexedModel) wrappedModel.elements().nextElement();
      firstSubModel = sub_model;
    }
    return sub_model;
  }

  /**
   * @return The complete collection of elements from all sub models.
   */
  @Override
  public Enumeration elements() {
    Enumeration models = wrappedModel.elements();
    Enumeration all_model_elements = null;
    while ( models.hasMoreElements() ) {
      ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) models.nextElement();
      Enumeration model_elements = model.elements();
      // Builds a left-nested chain of concatenations, one level deeper per tile; the
      // sub-enumerations are created eagerly but read lazily.
      all_model_elements = all_model_elements == null ? model_elements : new TLcdConcatEnumeration(
          all_model_elements, model_elements );

      // Records the last tile visited as a known submodel for later descriptor and reference
      // lookups.
      firstSubModel = model;
    }

    return all_model_elements == null ? TLcdEmptyEnumeration.getInstance() : all_model_elements;
  }

  /**
   * The addition and deletion of elements into or out of the wrapped model will throw
   * an <code>UnsupportedOperationException</code> since the canAdd and the canRemove methods will
   * always return <code>false</code>.
   *
   * @throws UnsupportedOperationException Since the deletion and addition of elements will not be
   *                                       allowed anymore.
   */
  @Override
  public void addElement( Object aObject, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot add any element." );
  }

  /**
   * This model doesn't allow any elements to be added.
   *
   * @return false, independently whether the object can be added to the wrapped model or not.
   */
  @Override
  public boolean canAddElement( Object aObject ) {
    return false;
  }

  /**
   * The addition and deletion of elements into or out of the wrapped model will throw
   * an <code>UnsupportedOperationException</code> since the canAdd and the canRemove methods will
   * always return <code>false</code>.
   *
   * @throws UnsupportedOperationException Since the deletion and addition of elements will not be
   *                                       allowed anymore.
   */
  @Override
  public void removeElement( Object aObject, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot remove any element." );
  }

  /**
   * This model doesn't allow any elements to be removed.
   *
   * @return false, independently whether the object can be removed from the wrapped model or not.
   */
  @Override
  public boolean canRemoveElement( Object aObject ) {
    return false;
  }

  /**
   * The addition and deletion of elements into or out of the wrapped model will throw
   * an <code>UnsupportedOperationException</code> since the canAdd and the canRemove methods will
   * always return <code>false</code>.
   *
   * @throws UnsupportedOperationException Since the deletion and addition of elements will not be
   *                                       allowed anymore.
   */
  @Override
  public void removeElements( Vector aObjects, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot remove any element." );
  }

  /**
   * The addition and deletion of elements into or out of the wrapped model will throw
   * an <code>UnsupportedOperationException</code> since the canAdd and the canRemove methods will
   * always return false.
   *
   * @throws UnsupportedOperationException Since the deletion and addition of elements will not be
   *                                       allowed anymore.
   */
  @Override
  public void removeAllElements( int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot remove any element." );
  }

  /**
   * A measure to change to the model.
   *
   * @param aObject    The object to change.
   * @param aEventMode The event mode.
   *
   * @throws UnsupportedOperationException Changing this model is not allowed.
   */
  @Override
  public void elementChanged( Object aObject, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot be changed." );
  }

  /**
   * A measure to change to the model.
   *
   * @param aObjects   The objects to change.
   * @param aEventMode The event mode.
   *
   * @throws UnsupportedOperationException Changing this model is not allowed.
   */
  @Override
  public void elementsChanged( Vector aObjects, int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot be changed." );
  }

  /**
   * Does nothing.
   */
  @Override
  public void fireCollectedModelChanges() {
  }

  /**
   * Checks the given model listener; listeners are not registered.
   *
   * @param aModelListener the model listener to add.
   *
   * @throws NullPointerException If no model listener was given.
   */
  @Override
  public void addModelListener( ILcdModelListener aModelListener ) {
    // Listeners are only checked, never stored, so this model never fires change events of its
    // own.
    if ( aModelListener == null ) {
      throw new NullPointerException();
    }
  }

  /**
   * Checks the given model listener; listeners are not registered.
   *
   * @param aModelListener the model listener to remove
   *
   * @throws NullPointerException If no model listener was given.
   */
  @Override
  public void removeModelListener( ILcdModelListener aModelListener ) {
    if ( aModelListener == null ) {
      throw new NullPointerException();
    }
  }

  /**
   * Disposes the wrapped model and all its sub models.
   */
  @Override
  public void dispose() {
    // Tiles are disposed before the container, so each tile is still reachable while it is being
    // disposed.
    Enumeration models = wrappedModel.elements();
    while ( models.hasMoreElements() ) {
      ( (ILcd2DBoundsIndexedModel) models.nextElement() ).dispose();
    }

    wrappedModel.dispose();
  }

  // Implementations for ILcd2DBoundsIndexedModel

  /**
   * @return The <code>ILcdBounds</code> of the wrapped model.
   */
  @Override
  public ILcdBounds getBounds() {
    return wrappedModel.getBounds();
  }

  /**
   * Applies the given function to the elements of the sub models that interact with the given bounds.
   */
  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictInteract,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX, double aPrecisionY ) {

    return applyOnInteract2DBounds( aBounds, aStrictInteract,
                                    aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, false );
  }

  /**
   * Iterates over the contained models and applies the function on each of them.
   *
   * @return The sum of the counts returned by the sub models.
   */
  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictInteract,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX, double aPrecisionY,
                                      double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {
    // Checked here so that a null argument fails before any tile is visited.
    if ( aBounds == null ) {
      throw new NullPointerException( "Bounds are null." );
    }

    if ( aFunctionToApply == null ) {
      throw new NullPointerException( "Function is null." );
    }

    SubModelInteractFunction function =
        new SubModelInteractFunction( aBounds, aStrictInteract, aFunctionToApply,
                                      aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );

    // The container calls the function once for each tile whose bounds interact; each tile is then
    // queried with the same arguments.
    wrappedModel.applyOnInteract2DBounds( aBounds, aStrictInteract, function,
                                          aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );

    // The total counts elements matched across all visited tiles, including those for which the
    // caller's function returned false.
    return function.count;
  }

  private class SubModelInteractFunction implements ILcdFunction {
    private ILcdBounds fBounds;
    private boolean strictInteract;
    private double fPrecisionX;
    private double fPrecisionY;
    private double minSizeX;
    private double minSizeY;
    private boolean includePoints;
    private ResultTrackingFunction resultTracker;

    private int count = 0;

    public SubModelInteractFunction( ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX, double aPrecisionY,
                                     double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {
      this.fBounds = aBounds;
      this.strictInteract = aStrictInteract;
      this.fPrecisionX = aPrecisionX;
      this.fPrecisionY = aPrecisionY;
      this.minSizeX = aMinSizeX;
      this.minSizeY = aMinSizeY;
      this.includePoints = aIncludePoints;
      this.resultTracker = new ResultTrackingFunction( aFunctionToApply );
    }

    @Override
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) aObject;
      count += model.applyOnInteract2DBounds( fBounds, strictInteract, resultTracker, fPrecisionX, fPrecisionY, minSizeX, minSizeY, includePoints );
      firstSubModel = model;
      // Returning false once any call has failed tells the container to stop visiting further
      // tiles. The flag never resets, so every later tile is skipped too.
      return resultTracker.allApplied;
    }
  }

  /**
   * Delegates to the given function and tracks whether all calls returned true.
   */
  private class ResultTrackingFunction implements ILcdFunction {
    ILcdFunction delegate;
    boolean allApplied;

    public ResultTrackingFunction( ILcdFunction aFunction ) {
      delegate = aFunction;
      allApplied = true;
    }

    @Override
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      boolean result = delegate.applyOn( aObject );
      // Only records failure; the delegate's own result still goes back unchanged to the tile that
      // called it.
      allApplied &= result;
      return result;
    }
  }
}
