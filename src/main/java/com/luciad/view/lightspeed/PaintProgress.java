package com.luciad.view.lightspeed;

/**
 * Progress of painting.
 */
public final class PaintProgress {
    /**
     * Starts at 0 of 100 and is not complete; COMPLETE_PROGRESS is 100 of 100 and complete.
     */
    public static final PaintProgress INITIAL = new PaintProgress(0, 100, false);
    public static final PaintProgress COMPLETE_PROGRESS = new PaintProgress(100, 100, true);

    private final int completed;
    private final int total;
    private final boolean complete;

    /**
     * No check ties complete to completed == total, and none requires total to be positive.
     */
    public PaintProgress(int completed, int total, boolean complete) {
        this.completed = completed;
        this.total = total;
        this.complete = complete;
    }

    /**
     * Returns the completed amount.
     * @return the completed amount
     */
    public final int getCompleted() { return completed; }

    /**
     * Returns the total amount.
     * @return the total amount
     */
    public final int getTotal() { return total; }

    /**
     * Returns whether painting is complete.
     * @return whether painting is complete
     */
    public final boolean isComplete() { return complete; }

    /**
     * Returns the completed amount divided by the total amount, or 1 when the total is 0.
     */
    public final double getFraction() { return total == 0 ? 1.0 : (double) completed / (double) total; }

    @Override
    public String toString() {
        // When complete, the word is appended directly after the total, e.g.
        // "TLspPaintProgress[100/100COMPLETE]".
        return "TLspPaintProgress["+ completed +"/"+ total +(complete ? "COMPLETE" : "") +']';
    }
}
