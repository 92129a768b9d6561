package com.luciad.internal.lucy.addons.tea;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import java.util.Arrays;

/**
 * A progress processor, which we can use to divide up the progress over different tasks.
 */
public class WeightedProgressListener implements ILcdStatusListener {

  private TLcdStatusEvent.Progress progressListener;
  private String fMessage;
  private double[] weights;
  private double currentProgress = 0;
  private double baseProgress = 0;
  private int currentIndex = 0;

  /**
   * Creates a {@link WeightedProgressListener} with equal weights on each task.
   *
   * @param aStatusListener a status listener
   * @param aMessage        the message, which accompanies the progress updates.
   * @param aNumberOfStartBusy the number of tasks, which perform the progress updates.
   */
  public WeightedProgressListener(TLcdStatusEvent.Progress aStatusListener, String aMessage, int aNumberOfStartBusy) {
    double[] new_weights = new double[aNumberOfStartBusy];
    // Each task gets an equal share; for example 4 tasks get 0.25 each. Zero tasks gives an empty
    // weight array.
    double uniform_weight = 1.0 / aNumberOfStartBusy;
    Arrays.fill(new_weights, uniform_weight);
    init(aStatusListener, aMessage, new_weights);
  }

  /**
   * Creates a {@link WeightedProgressListener} with a certain weight on each task.
   *
   * @param aStatusListener a status listener
   * @param aMessage        the message, which accompanies the progress updates.
   * @param aWeights the relative weights of each task in the array.
   */
  public WeightedProgressListener(TLcdStatusEvent.Progress aStatusListener, String aMessage, double[] aWeights) {
    double[] normalized_weights = normalize(aWeights);
    init(aStatusListener, aMessage, normalized_weights);
  }

  private double[] normalize(double[] aWeights) {
    double[] normalized_weights = new double[aWeights.length];

    double length = 0;
    for (double weight : aWeights) {
      length += weight;
    }
    for (int i = 0; i < normalized_weights.length; i++) {
      // Weights are scaled to sum to 1; for example {1, 3} becomes {0.25, 0.75}. An all-zero array
      // yields NaN weights.
      normalized_weights[i] = aWeights[i] / length;
    }
    return normalized_weights;
  }

  private void init(TLcdStatusEvent.Progress aStatusListener, String aMessage, double[] aWeights) {
    progressListener = aStatusListener;
    fMessage = aMessage;
    weights = aWeights;
  }

  @Override
  public void statusChanged(TLcdStatusEvent aStatusEvent) {
    // PROGRESS carries progress: the current task's fraction is scaled by its weight and added to the
    // progress of finished tasks. Example: weights {0.25, 0.75}, second task at 0.5 gives 0.25 +
    // 0.375 = 0.625.
    if (aStatusEvent.getID() == TLcdStatusEvent.PROGRESS) {
      currentProgress = baseProgress + aStatusEvent.getValue() * weights[currentIndex];
      progressListener.progress(currentProgress, fMessage);
    } else {
      // Any other event fixes the progress so far as the base; END_BUSY also moves to the next task,
      // never past the last weight.
      baseProgress = currentProgress;
      if (aStatusEvent.getID() == TLcdStatusEvent.END_BUSY) {
        if (currentIndex < weights.length - 1) {
          currentIndex++;
        }
      }
    }
  }
}
