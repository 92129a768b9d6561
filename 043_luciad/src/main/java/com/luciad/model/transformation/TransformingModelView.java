/*
 * Declares a model view that joins the indexed, multidimensional, view-parameterized and
 * lock-dependent model contracts, exposes the model it was built from, and takes a new internal
 * model or new parameters through its two apply methods.
 */
package com.luciad.model.transformation;

import com.luciad.internal.model.transformation.InternalModel;
import com.luciad.internal.model.transformation.TLinParameters;
import com.luciad.internal.util.concurrent.ILinLockDependent;
import com.luciad.internal.view.ILinViewParameterizedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;

interface TransformingModelView extends ILinLockDependent, ILinViewParameterizedModel, ILcdIntegerIndexedModel, ILcdModel,
                                        ILcdMultiDimensionalModel {

  ILcdModel getOriginalModel();

  boolean contains(Object object);

  void applyInternalModel(InternalModel aNewInternalModel);

  void applyParameters(TLinParameters aParameters);
}
