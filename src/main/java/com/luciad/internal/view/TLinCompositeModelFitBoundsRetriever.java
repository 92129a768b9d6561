package com.luciad.internal.view;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Composes several other {@link ILinModelFitBoundsRetriever}s into one.
 * The composite retriever offers a
 * {@link #getInstance()} singleton instance.
 *
 * It also contains a default retriever, used when none of the
 * other retrievers returns bounds. The default
 * model fit bounds retriever returns
 * the bounds of the model, if the model is an
 * instance of {@link com.luciad.shape.ILcdBounded} with bounds,
 * or the defined bounds of its model metadata
 * if that metadata has a model reference.
 */
public enum TLinCompositeModelFitBoundsRetriever implements ILinModelFitBoundsRetriever {
  INSTANCE;

  private final List<ILinModelFitBoundsRetriever> retrievers = new ArrayList<ILinModelFitBoundsRetriever>();
  private final ILinModelFitBoundsRetriever defaultRetriever = new ModelBoundsRetriever();
  private final Object lock = new ReentrantReadWriteLock();

  public static TLinCompositeModelFitBoundsRetriever getInstance() {
    return INSTANCE;
  }

  /**
   * Adds a retriever: it is asked after the retrievers added earlier, and before the default one.
   */
  public void register(ILinModelFitBoundsRetriever aRetriever) {
    try (TLcdLockUtil.Lock writeLock = TLcdLockUtil.writeLock(lock)) {
      retrievers.add(aRetriever);
    }
  }

  /**
   * Retrievers are asked in list order and the first one with non-null bounds wins. Its bounds are
   * computed here only as a test and computed again by retrieveModelFitBounds. The default
   * retriever is used when none answers.
   */
  private ILinModelFitBoundsRetriever findRetriever(ILcdModel aModel) {
    try (TLcdLockUtil.Lock readLock = TLcdLockUtil.readLock(lock)) {
      for (ILinModelFitBoundsRetriever modelFitBoundsRetriever : retrievers) {
        if (modelFitBoundsRetriever.retrieveModelFitBounds(aModel) != null) {
          return modelFitBoundsRetriever;
        }
      }
    }
    return defaultRetriever;
  }

  @Override
  public ILcdBounds retrieveModelFitBounds(ILcdModel aModel) {
    ILinModelFitBoundsRetriever modelFitBoundsRetriever =
            findRetriever(aModel);
    return modelFitBoundsRetriever != null
           ? modelFitBoundsRetriever.retrieveModelFitBounds(aModel)
           : null;
  }

  private static class ModelBoundsRetriever implements ILinModelFitBoundsRetriever {
    @Override
    public ILcdBounds retrieveModelFitBounds(ILcdModel aModel) {
      // Bounds of an ILcdBounded model take precedence over the metadata bounds. aModel must be
      // non-null, because its metadata is read next.
      if (aModel instanceof ILcdBounded && ((ILcdBounded)aModel).getBounds() != null) {
        return ((ILcdBounded)aModel).getBounds();
      }

      TLcdModelMetadata modelMetadata = aModel.getModelMetadata();
      // Metadata bounds count only when a model reference is present and the bounds are defined.
      // Otherwise null is returned.
      if (modelMetadata != null && modelMetadata.getModelReference().isPresent()) {
        ILcdBounds metadataBounds = modelMetadata.getBounds();
        if (metadataBounds.isDefined()) {
          return metadataBounds;
        }
      }
      return null;
    }
  }
}
