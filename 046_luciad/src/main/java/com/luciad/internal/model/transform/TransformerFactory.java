package com.luciad.internal.model.transform;

/**
 * Factory for {@link ModelTransformer}'s.
 */
public interface TransformerFactory {

  /**
   * Called by ModelTransformer.forObject with a model whose exact class was registered for this
   * factory.
   */
  ModelTransformer createTransformer(Object aModel);

}
