package com.luciad.format.aixm51.model;

import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51Feature;

/**
 * Chooses the time slice that gives the state of a feature, for example the state at a moment of a
 * simulation. The geometry a feature shows is that of this time slice.
 */
public interface ILcdAIXM51TimeSliceProvider {

  /**
   * @return the time slice that gives the state of the feature, or null when the feature has no
   *         state to show
   */
  TLcdAIXM51AbstractAIXMTimeSlice getTimeSlice(TLcdAIXM51Feature aFeature);
}
