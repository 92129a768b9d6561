package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.lightspeed.PaintProgress;

import java.util.List;

/**
 * null stands for the empty paint state in every method here.
 */
public class TerrainStateUtils {

  private TerrainStateUtils() {
  }

  /**
   * Returns the empty paint state.
   *
   * @return {@code null}, which represents the empty paint state.
   */
  public static PaintProgress empty() {
    return null;
  }

  /**
   * Merges two paint states.
   * If either state is empty, the other state is returned. Otherwise the result is COMPLETE
   * when both states are complete, and INITIAL in all other cases.
   *
   * @param state1 One paint state to merge
   * @param state2 Another paint state to merge
   * @return the merged state.
   */
  public static PaintProgress merge(PaintProgress state1,
                                    PaintProgress state2) {
    if (state1 == null) {
      return state2;
    }
    if (state2 == null) {
      return state1;
    }
    // Both states are non-empty here.
    if (state1.isComplete() && state2.isComplete()) {
      return PaintProgress.COMPLETE_PROGRESS;
    }
    return PaintProgress.INITIAL;
  }

  /**
   * Returns the given paint state, or COMPLETE when it is empty.
   *
   * @param state the state to possibly replace with the default
   * @return <code>state</code> if non-null, otherwise COMPLETE.
   */
  public static PaintProgress orDefault(PaintProgress state) {
    return (null == state ? PaintProgress.COMPLETE_PROGRESS : state);
  }

  /**
   * Merges two paint states, guaranteeing a result that is not the empty one.
   *
   * @param state1 One paint state to merge.
   * @param state2 Another paint state to merge.
   * @return a non-empty paint state
   */
  public static PaintProgress combine(PaintProgress state1, PaintProgress state2) {
    // Merging into the empty state returns state1 unchanged. Two null states therefore give
    // COMPLETE.
    return orDefault(merge(merge(TerrainStateUtils.empty(), state1), state2));
  }

  /**
   * Merges all non-null paint states of the given list.
   *
   * @param progressStatus a list containing paint states. Null values are skipped.
   * @return the merged state, or {@link #empty()} if the list contains no non-null state
   */
  public static PaintProgress mergeAll(List<PaintProgress> progressStatus) {
    PaintProgress state = null;
    for (PaintProgress progressState : progressStatus) {
      if (progressState != null) {
        // Null entries are skipped, so merge never gets a null second argument here. An empty list
        // gives null.
        state = merge(state, progressState);
      }
    }
    return state;
  }

}
