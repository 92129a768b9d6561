/*
 * Backs the cached-model hooks of LazyS57Model with a soft reference, so the garbage collector may
 * reclaim the decoded model under memory pressure. Once that happens, getCachedModel returns null
 * again.
 */
package com.luciad.internal.format.s57;

import com.luciad.model.BaseModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;

import java.lang.ref.SoftReference;

/**
 * A lazily loaded model that keeps the decoded model in a soft reference.
 */
public class CachedModelReference extends LazyS57Model {

  /**
   * Starts as a reference to null, so getCachedModel returns null before the first setCachedModel
   * call instead of throwing.
   */
  private SoftReference<BaseModel> cachedModel = new SoftReference<BaseModel>(null);

  public CachedModelReference() {
    this(null, null);
  }

  public CachedModelReference(String fileName, ILcdModelDecoder decoder) {
    this(fileName, decoder, null, null);
  }

  public CachedModelReference(String fileName, ILcdModelDecoder decoder, ILcdModelReference parent, ILcdShape shape) {
    super(fileName, decoder, parent, shape);
  }

  public CachedModelReference(String source, ILcdModelDecoder decoder, BaseModel model) {
    super(source, decoder, model);
  }

  @Override
  protected BaseModel getCachedModel() {
    return cachedModel.get();
  }

  @Override
  protected void setCachedModel(BaseModel model) {
    // A new reference replaces the old one, and passing null clears the cache.
    cachedModel = new SoftReference<BaseModel>(model);
  }
}
