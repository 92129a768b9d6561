package com.luciad.internal.view.mesh;

import com.luciad.internal.util.PriorityTaskQueue;

/**
 * Job context for operations concerning texture retrieval.
 */
public final class TextureRetrieval<T> extends PriorityTaskQueue<T> {

  /**
   * Name passed to PriorityTaskQueue to label texture retrieval jobs.
   */
  public static final String TEXTURE_RETRIEVAL = "Texture retrieval";

  public TextureRetrieval() {
    super(TEXTURE_RETRIEVAL);
  }
}
