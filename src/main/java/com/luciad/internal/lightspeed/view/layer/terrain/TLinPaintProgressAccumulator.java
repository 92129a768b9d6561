/*
 * Static helpers with no state of their own: callers carry the running total from call to call,
 * and the private constructor keeps the class from being instantiated.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.lightspeed.TLspPaintProgress;

import java.util.List;

/**
 * Adds up the paint progress of several parts of one paint (paint groups, painters, delegates).
 * The running total starts at {@link #init()}, which is the empty progress ({@code null}), takes
 * each part with {@link #accumulate(TLspPaintProgress, TLspPaintProgress)} and ends with
 * {@link #finish(TLspPaintProgress)}, which never returns the empty progress: nothing painted
 * counts as complete. The total is complete only when every part is; its amount done and total
 * work are the sums of the parts'.
 */
public final class TLinPaintProgressAccumulator {

  private TLinPaintProgressAccumulator() {
  }

  /**
   * Returns the empty progress that an accumulation starts from.
   *
   * @return {@code null}, which stands for the empty progress.
   */
  public static TLspPaintProgress init() {
    return null;
  }

  /**
   * Adds a part's progress to a running total.
   *
   * @param aTotal    the running total, or the empty progress
   * @param aProgress the progress of one part; {@code null} (the empty progress) adds nothing
   * @return the new running total
   */
  public static TLspPaintProgress accumulate(TLspPaintProgress aTotal, TLspPaintProgress aProgress) {
    if (aTotal == null) {
      // An empty total takes the part as it is, even when the part is empty too, so a run of empty
      // parts stays empty until finish.
      return aProgress;
    }
    if (aProgress == null) {
      return aTotal;
    }
    // Example: 3 of 10 done and not complete, plus 5 of 5 done and complete, gives 8 of 15, not
    // complete.
    return new TLspPaintProgress(aTotal.getAmountDone() + aProgress.getAmountDone(),
                                 aTotal.getTotalWork() + aProgress.getTotalWork(),
                                 aTotal.isComplete() && aProgress.isComplete());
  }

  /**
   * Adds up the progress of all given parts and finishes the total.
   *
   * @param aProgresses the progress of each part; {@code null} entries are skipped
   * @return the finished total, {@link TLspPaintProgress#COMPLETE} for no parts
   */
  public static TLspPaintProgress accumulate(List<TLspPaintProgress> aProgresses) {
    TLspPaintProgress total = init();
    // A null list throws; an empty one leaves the total empty, which finish turns into COMPLETE.
    for (TLspPaintProgress progress : aProgresses) {
      total = accumulate(total, progress);
    }
    return finish(total);
  }

  /**
   * Ends an accumulation.
   *
   * @param aTotal the running total
   * @return the total, or {@link TLspPaintProgress#COMPLETE} when it is the empty progress
   */
  public static TLspPaintProgress finish(TLspPaintProgress aTotal) {
    return aTotal == null ? TLspPaintProgress.COMPLETE : aTotal;
  }

  /**
   * Adds up the progress of two parts and finishes the total.
   *
   * @param aFirst  the progress of one part
   * @param aSecond the progress of another part
   * @return the finished total, never the empty progress
   */
  public static TLspPaintProgress combine(TLspPaintProgress aFirst, TLspPaintProgress aSecond) {
    // Example: combine(null, p) returns p unchanged, and combine(null, null) returns COMPLETE.
    return finish(accumulate(accumulate(init(), aFirst), aSecond));
  }
}
