package com.luciad.model.transformation;

import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.transformation.clustering.TLcdClusteringTransformer;
import com.luciad.view.ALcdPaintExecutorService;

/**
 * This factory creates default transforming model objects.
 */
public final class TLcdTransformingModelFactory {

  private TLcdTransformingModelFactory() {
  }

  /**
   * Returns a transforming model that uses the given transformer to transform the elements in the
   * original model.
   *
   * @param aOriginalModel the model containing the original elements.
   * @param aModelTransformer the transformer that does the actual transformation for the elements
   *                     in the original model.
   *
   * @return a transforming model that uses the given transformer to transform the elements in the
   * original model.
   */
  public static ALcdTransformingModel createTransformingModel(final ILcdModel aOriginalModel,
                                                              final TLcdClusteringTransformer aModelTransformer) {
    // Paint calls go to an executor built for the event dispatch thread.
    return createTransformingModel(aOriginalModel, aModelTransformer, ALcdPaintExecutorService.createEDT());
  }

  /**
   * Returns a transforming model that uses the given transformer to transform the elements in the
   * original model.
   *
   * @param aOriginalModel the model containing the original elements.
   * @param aModelTransformer the transformer that does the actual transformation for the elements
   *                     in the original model.
   * @param aPaintExecutorService  the paint executor that will be used to process the paint calls.
   *
   * @return a transforming model that uses the given transformer to transform the elements in the
   * original model.
   */
  public static ALcdTransformingModel createTransformingModel(final ILcdModel aOriginalModel,
                                                              final TLcdClusteringTransformer aModelTransformer,
                                                              final ALcdPaintExecutorService aPaintExecutorService) {
    // One worker thread named "TransformingModel" runs the transformations, so they are
    // serialized; an alive time of 5 lets the idle thread stop instead of being held forever.
    return new TransformingModelImpl(
        aOriginalModel,
        aModelTransformer,
        TLinThreadExecutorUtil.newBuilder()
                              .threadName("TransformingModel")
                              .threadCount(1)
                              .aliveTime(5L)
                              .build(),
        aPaintExecutorService);
  }
}
