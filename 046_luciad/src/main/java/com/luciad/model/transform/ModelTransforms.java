package com.luciad.model.transform;

import com.luciad.internal.util.TaskExecutors;
import com.luciad.model.EventCopier;
import com.luciad.model.cluster.ClusteringTransformer;
import com.luciad.view.ILcdView;

/**
 * Holds only static factory methods. The private constructor prevents instances.
 */
public final class ModelTransforms {
  
  private ModelTransforms() {
  }

  /**
   * Creates a {@link TransformingModel} that synchronizes a target model based
   * on a source model and a transformer.
   *
   * @param aSourceModel the source model
   * @param aTransformer the transformer
   * @return the model that will contain the transformed data
   */
  public static TransformingModel create(EventCopier aSourceModel, ClusteringTransformer aTransformer) {
    // Uses View.defaultView() as the view for invokeAndWait calls.
    return create(aSourceModel, aTransformer, ILcdView.defaultView());
  }

  /**
   * Creates a {@link TransformingModel} that synchronizes a target model based
   * on a source model and a transformer.
   *
   * @param aSourceModel the source model
   * @param aTransformer the transformer
   * @param aView        the view, for {@link View#invokeAndWait(Runnable)} calls
   * @return the model that will contain the transformed data
   */
  public static TransformingModel create(EventCopier aSourceModel, ClusteringTransformer aTransformer, ILcdView aView) {
    // Each model gets its own executor with a pool size of 1, so tasks submitted to it run one at
    // a time.
    return new TransformingModel2(
        aSourceModel,
        aTransformer,
        TaskExecutors.builder()
                     .setName("TransformingModel")
                     .setPoolSize(1).build(),
        aView);
  }
}
