package com.luciad.model.transformation.clustering;

/**
 * The transformer that a transforming model ({@link com.luciad.model.transformation.ALcdTransformingModel})
 * is set with to group the elements of its original model into {@link TLcdCluster}s.
 * <p>
 * The callers in this code only pass it on as a type; none of them configures or calls it.
 * </p>
 */
public final class TLcdClusteringTransformer {
}
