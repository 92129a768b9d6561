package com.luciad.internal.view.mesh;

import com.luciad.internal.util.JobContext;

/**
 * Job context for operations concerning texture retrieval.
 */
public final class TextureRetrieval<T> extends JobContext<T> {

  /**
   * Name passed to JobContext to label texture retrieval jobs.
   */
  public static final String TEXTURE_RETRIEVAL = "Texture retrieval";

  public TextureRetrieval() {
    super(TEXTURE_RETRIEVAL);
  }
}
