/*
 * Copies shapes between layer models by cloning them, but only when the source and target model
 * references are equal. Otherwise it reports a failure to the log listener and returns null. Both
 * domain-object hooks of the base handler pass their object on as a shape through this reference
 * check.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.datatransfer.ALcyDefaultLayerSelectionTransferHandler;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;

/**
 * A transfer handler which creates a copy of the shape.
 */
public final class ShapeTransferHandler extends ALcyDefaultLayerSelectionTransferHandler {

  public ShapeTransferHandler(ILcdFilter aLayerFilter) {
    super(aLayerFilter);
  }

  protected ILcdShape createShapeCopy(ILcdShape aShape,
                                ILcdModel aSourceModel) {
    // The copy is whatever the shape's clone returns; the source model is not consulted.
    return (ILcdShape) aShape.clone();
  }

  protected ILcdShape copyDomainObjectForModels(ILcdShape aDomainObject,
                                             ILcdModel aSourceModel,
                                             ILcdModel aTargetModel) {
    // check again if source model/domain object and target model are compatible
    if(aSourceModel.getModelReference().equals(aTargetModel
        .getModelReference())) {
      return createShapeCopy(aDomainObject, aSourceModel);
    }

    getLogListener()
        .fail("Could not copy shape from source to destination reference");
    return null;
  }

  protected ILcdShape shapeForTargetModel(ILcdShape aShape,
                             ILcdModel aSourceModel,
                             ILcdModel aTargetModel) {
    // check again if source model/domain object and target model are compatible
    if(aSourceModel.getModelReference().equals(aTargetModel
        .getModelReference())) {
      return createShapeCopy(aShape, aSourceModel);
    }
    else {
      getLogListener()
          .fail("Could not copy shape from source to destination reference");
      return null;
    }
  }

  protected Object createDomainObjectForShape(final ILcdShape shape,
                                                final ILcdModel model,
                                                final ILcdModel model1) {
    // New domain objects go through the same equal-reference check as copied ones.
    return shapeForTargetModel(shape, model, model1);
  }

  protected Object createDomainObjectCopy(final Object o,
                                          final ILcdModel model,
                                          final ILcdModel model1) {
    // The cast throws ClassCastException if an object that is not a shape reaches this handler.
    return copyDomainObjectForModels((ILcdShape) o, model, model1);
  }
}
