/*
 * Restricts a model union to submodels that support 2D bounds queries, runs each bounds query on
 * the submodels in order, and merges their bounds into one box. Both query overloads wrap the
 * caller's function in a single ContinuationFilter shared by all submodels, so once the function
 * returns false no further submodel is queried. The returned count is the sum of the submodels'
 * counts.
 */
package com.luciad.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

import java.util.Objects;

/**
 * A <code>ModelGroup</code> consists of different submodels that each support 2D bounds queries.
 *
 * @see Bounds2DIndexedModel
 * @see BoundsIndexedModel
 */
public class ModelGroup extends ModelUnion implements Bounds2DIndexedModel {
  /**
   * Creates an empty <code>ModelGroup</code>.
   */
  public ModelGroup() {
  }

  /**
   * Creates a new <code>ModelGroup</code> with the given <code>ModelDescriptor</code>.
   *
   * @param aModelDescriptor the new <code>ModelDescriptor</code>
   */
  public ModelGroup(ILcdModelDescriptor aModelDescriptor) {
    super(aModelDescriptor);
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    return super.addModel(aModel);
  }

  @Override
  public boolean addModel(ILcdModel aModel, ILcdFilter aAddModelFilter) {
    return super.addModel(aModel, aAddModelFilter);
  }

  @Override
  public boolean canAddModel(ILcdModel aModel) {
    // Rejecting any model that is not a Bounds2DIndexedModel is what lets the query and bounds
    // methods cast every submodel without checking.
    return (aModel instanceof Bounds2DIndexedModel) && super.canAddModel(aModel);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aCompletelyInside, ILcdFunction aApplicable,
                                     double aPrecisionX, double aPrecisionY) {
    int count = 0;
    // The filter records the function's last result, and the loop condition reads it, so a false
    // return stops the loop before the next submodel.
    ContinuationFilter filter = new ContinuationFilter(this, aApplicable);

    // apply in order...
    for (int i = 0; i < getModelCount() && filter.isContinuing(); i++) {
      count += ((Bounds2DIndexedModel) getModel(i)).applyOnInteract2DBounds(
              aBounds,
              aCompletelyInside,
              filter,
              aPrecisionX,
              aPrecisionY);
    }

    return count;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aCompletelyInside, ILcdFunction aApplicable,
                                     double aPrecisionX, double aPrecisionY, double aWidth, double aHeight,
                                     boolean aWidthInJava) {
    int count = 0;
    ContinuationFilter filter = new ContinuationFilter(this, aApplicable);

    // apply in order...
    for (int i = 0; i < getModelCount() && filter.isContinuing(); i++) {
      count += ((Bounds2DIndexedModel) getModel(i)).applyOnInteract2DBounds(
              aBounds,
              aCompletelyInside,
              filter,
              aPrecisionX,
              aPrecisionY,
              aWidth,
              aHeight,
              aWidthInJava);
    }

    return count;
  }

  @Override
  public ILcdBounds getBounds() {
    // An empty group reports null bounds rather than empty bounds.
    if (getModelCount() < 1) {
      return null;
    }
    EditableBounds result = null;
    int i;
    // Finds the first submodel with bounds and copies them into editable bounds; i ends one past
    // it. For example, with bounds null, B, C, the loop stops at i = 2 with a copy of B.
    for (i = 0; i < getModelCount() && result == null; i++) {
      Bounds2DIndexedModel model = (Bounds2DIndexedModel) getModel(i);
      if (model.getBounds() != null) {
        result = model.getBounds().cloneAs3DEditableBounds();
      }
    }
    for (int j = i; j < getModelCount(); j++) {
      ILcdBounds b = ((Bounds2DIndexedModel) getModel(j)).getBounds();
      if (b != null) {
        // The result is always set here: the first loop only leaves i below the model count after
        // it finds bounds.
        Objects.requireNonNull(result).include(b);
      }
    }
    return result;
  }
}
