package com.luciad.internal.geometry;

import com.luciad.tiled3d.processor.TilesProcessorBuilder;
import com.luciad.util.ProgressReporter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Arrays;

public class ProgressMonitor {
    private static final Logger logger = LoggerFactory.getLogger(TilesProcessorBuilder.class);

    private final ProgressReporter reporter;
    private double startProgress = 0.0, endProgress = 0.0, localProgress = 0.0;

    /**
     * The sum of all step weights is 226. Each stage gets weight/226 of the overall range; for
     * example, SIMPLIFICATION gets 100/226, about 0.44.
     */
    private static final double totalWeight = Arrays.stream(TaskStep.values()).map(TaskStep::getWeight).reduce(Double::sum).orElse(Double.NaN);

    private TaskStep currentStage = null;

    public ProgressMonitor(ProgressReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Start the next stage of the progress.
     * Reports the stage's message and progress.
     */
    public void startStage(TaskStep stage) {
        currentStage = stage;
        localProgress = 0;
        // Stages are laid out back to back in call order. Overall progress reaches 1.0 only when
        // every step has been started once.
        startProgress = endProgress;
        endProgress += stage.getWeight() / totalWeight;
        logger.info(currentStage::getMessage);
        setProgress(0, stage.getMessage());
    }

    /**
     * Report this message as a finished task.
     */
    public void reportMessage(String message) {
        // Local progress 1 puts the overall value at the end of the current stage's slice.
        setProgress(1, message);
        logger.info(() -> message);
    }


    // ========= Progress Handling =========

    /**
     * Immediately sets the progress value, represented by number between 0.0 and 1.0.
     */
    public synchronized void setProgress(double progress, String message) {
        applyProgress(progress, message);
    }

    /**
     * Immediately sets the progress value, represented by number between 0.0 and 1.0,
     * relative to the currently ongoing stage.
     */
    public synchronized void setProgressForStage(double progress) {
        // startStage must have been called first, since currentStage is null until then.
        applyProgress(progress, currentStage.getMessage());
    }

    /**
     * Making progress on the same task, increments the progress by the specified amount.
     */
    public synchronized void advanceProgress(double progress, String message) {
        // The increment is added to the last applied local value, including one set through
        // setProgress.
        applyProgress(localProgress + progress, message);
    }

    /**
     * Making progress on the same stage, increments the progress by the specified amount.
     */
    public synchronized void advanceProgressForStage(double progress) {
        applyProgress(localProgress + progress, currentStage.getMessage());
    }

    private void applyProgress(double progress, String message) {
        this.localProgress = progress;
        // The stage-local 0..1 value is mapped into the stage's slice. For example, a slice
        // 0.5..0.75 with local 0.4 gives 0.6.
        double overallProgress = startProgress + localProgress * (endProgress - startProgress);
        reporter.reportProgress(overallProgress, message);
    }

    public void error(String message) {
        reporter.reportError(message);
    }
}
