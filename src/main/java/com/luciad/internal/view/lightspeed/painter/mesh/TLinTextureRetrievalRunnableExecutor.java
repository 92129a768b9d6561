package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.internal.util.TLinPriorityRunnableExecutor;

/**
 * Dedicated {@code TLinPriorityRunnableExecutor} for the retrieval of 3D icon textures.
 *
 */
public final class TLinTextureRetrievalRunnableExecutor<T> extends TLinPriorityRunnableExecutor<T> {

  /**
   * Passes a fixed executor name and does no other setup.
   */
  public TLinTextureRetrievalRunnableExecutor() {
    super( "Texture retrieval" );
  }

}
