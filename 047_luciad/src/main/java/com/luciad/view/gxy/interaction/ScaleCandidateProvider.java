package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.ILcdGXYView;

/**
 * Generic interface for providing scale candidates.
 */
public interface ScaleCandidateProvider {

  /**
   * Gets the scale candidates at the given position.
   *
   * @param aX       the x position
   * @param aY       the y position
   * @param aGXYView the view
   * @return an array of scale candidates.
   */
  ScaleCandidate[] scalesAt(int aX, int aY, ILcdGXYView aGXYView);

}
