package com.luciad.view.lightspeed;

/**
 * Class that contains progress info during a particular paint phase.
 *
 */
public final class TLspPaintProgress {

  /**
   * Progress constant that can be used to indicate the total work amount is unknown.
   */
  public static final TLspPaintProgress INDETERMINATE = new TLspPaintProgress(0, 100, false);

  /**
   * Progress constant that can be used to indicate completion.
   */
  public static final TLspPaintProgress COMPLETE = new TLspPaintProgress(100, 100, true);

  private final int amountDone;
  private final int totalWork;
  private final boolean complete;

  /**
   * Creates a new TLspPaintProgress with total amount of work units plus the amount of work
   * units already done.
   *
   * @param aAmountDone the amount of work already done.
   * @param aTotalWork  the total amount of work.
   * @param aComplete   the completeness of the painting.
   */
  public TLspPaintProgress(int aAmountDone, int aTotalWork, boolean aComplete) {
    // Values are stored as given; amountDone is not clamped to the range 0..totalWork.
    amountDone = aAmountDone;
    totalWork = aTotalWork;
    complete = aComplete;
  }

  /**
   * Returns the amount of work already done.
   */
  public final int getAmountDone() {
    return amountDone;
  }

  /**
   * Returns the total amount of work.
   */
  public final int getTotalWork() {
    return totalWork;
  }

  /**
   * Completion status for repaints.
   *
   * @return {@code true} if painting is complete, and {@code false} otherwise.
   */
  public final boolean isComplete() {
    return complete;
  }

  /**
   * Returns the ratio between work done and total work, or 1 when the total work is 0.
   */
  public final double getProgress() {
    // A zero total counts as finished rather than dividing by zero; e.g. 25 of 100 gives 0.25, 0
    // of 0 gives 1.0.
    return totalWork == 0 ? 1.0 : (double) amountDone / totalWork;
  }
}
