package com.luciad.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

/**
 * The model list class <code>TLcd2DBoundsIndexedModelList</code> offers the same functionality as
 * the superclass <code>TLcdModelList</code>, but restricts the models that can be added
 * to models implementing the {@link ILcd2DBoundsIndexedModel} interface.
 * <p/>
 * Queries are forwarded to each submodel in turn, until the applied function
 * returns <code>false</code>. The bounds of this model list are the union of
 * the bounds of its submodels.
 */
public class TLcd2DBoundsIndexedModelList extends TLcdModelList implements ILcd2DBoundsIndexedModel {

  /**
   * Constructs an empty model list.
   */
  public TLcd2DBoundsIndexedModelList() {

  }

  /**
   * Creates a model list with given descriptor.
   *
   * @param aModelDescriptor The model descriptor.
   */
  public TLcd2DBoundsIndexedModelList(ILcdModelDescriptor aModelDescriptor) {
    super(aModelDescriptor);
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    // Kept as an explicit override that simply forwards; which models are accepted is decided by
    // canAddModel.
    return super.addModel(aModel);
  }

  @Override
  public boolean addModel(ILcdModel aModel, ILcdFilter aObjectInModelFilter) {
    return super.addModel(aModel, aObjectInModelFilter);
  }

  @Override
  public boolean canAddModel(ILcdModel aModel) {
    // Only 2D bounds indexed models are accepted, so the casts in the query and bounds methods
    // below cannot fail for models added this way.
    return aModel instanceof ILcd2DBoundsIndexedModel && super.canAddModel(aModel);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunction,
                                     double aPrecisionX,
                                     double aPrecisionY) {
    int result = 0;
    // The wrapper records the last result, so once the function returns false no further submodels
    // are queried.
    final ResultTrackingFunction state_function = new ResultTrackingFunction(aFunction);
    // A submodel stops on its own when the function returns false; this check keeps later
    // submodels from being visited.
    for (int submodel_index = 0; (submodel_index < getModelCount()) && state_function.isLastResultAccepted(); submodel_index++) {
      ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) getModel(submodel_index);
      // The total is the sum of the counts reported by each visited submodel.
      result += model.applyOnInteract2DBounds(aBounds, aStrictInteract, state_function, aPrecisionX, aPrecisionY);
    }
    return result;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunction,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints) {
    int result = 0;
    // Same early stop as the five-argument form, with the minimum size and point options passed on
    // to each submodel.
    final ResultTrackingFunction state_function = new ResultTrackingFunction(aFunction);
    for (int submodel_index = 0; (submodel_index < getModelCount()) && state_function.isLastResultAccepted(); submodel_index++) {
      ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) getModel(submodel_index);
      result += model.applyOnInteract2DBounds(aBounds, aStrictInteract, state_function, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
    }
    return result;
  }

  @Override
  public ILcdBounds getBounds() {
    // An empty list has no bounds and returns null, not an empty bounds.
    if (getModelCount() < 1)
      return null;

    int start_model_index = 0;
    ILcd3DEditableBounds result = null;
    // compute 1st defined bounds (or null)
    while (start_model_index < getModelCount() && result == null) {
      ILcd2DBoundsIndexedModel indexedModel = (ILcd2DBoundsIndexedModel) getModel(start_model_index);
      if (indexedModel.getBounds() != null) {
        // A copy is made, so growing the union never changes a submodel's own bounds.
        result = indexedModel.getBounds().cloneAs3DEditableBounds();
      }
      start_model_index++;
    }
    // compute union
    for (int i = start_model_index; i < getModelCount(); i++) {
      final ILcdBounds bounds = ((ILcd2DBoundsIndexedModel) getModel(i)).getBounds();
      if (bounds != null) {
        // The union is taken in 3D, so a result can span the heights of all submodels, not just
        // their 2D extent.
        result.setTo3DUnion(bounds);
      }
    }
    return result;
  }

  /**
   * Wraps a function and remembers its last result, so that iteration over
   * the submodels can stop once the function returns <code>false</code>.
   */
  private class ResultTrackingFunction implements ILcdFunction {
    private ILcdFunction wrappedFunction;
    /**
     * Starts as true, so the first submodel is always queried.
     */
    private boolean lastResult = true;

    public ResultTrackingFunction(ILcdFunction aFunctionToWrap) {
      wrappedFunction = aFunctionToWrap;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // Only the most recent result is kept; an earlier false followed by true would let iteration
      // continue.
      lastResult = wrappedFunction.applyOn(aObject);
      return lastResult;
    }

    public boolean isLastResultAccepted() {
      return lastResult;
    }
  }
}
