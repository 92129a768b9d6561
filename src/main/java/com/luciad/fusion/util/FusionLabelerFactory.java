package com.luciad.fusion.util;

import com.luciad.model.ILcdModel;

/**
 * Factory interface for creating labelers.
 */
@Deprecated
public interface FusionLabelerFactory {

  /**
   * Create a labeler for the specified model.
   *
   * @param model The model for which to create a labeler.
   * @return A labeler for the specified model.
   */
  FusionLabeler createLabeler(ILcdModel model);

}
