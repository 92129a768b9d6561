package com.luciad.internal.lucy.addons.tea;

import java.util.Arrays;

/**
 * Progress listener for tasks that consist of a series of weighted steps.
 * The progress of the separate steps is reported as one continuous progress flow.
 */
public class WeightedProgressListener implements com.luciad.util.Z {
  private double accumulated = 0.0;
  private double previousTotal = 0.0;
  private com.luciad.util.bh progressSink;
  private String label;
  private double[] weights;
  private int weightIndex = 0;

  /**
   * Creates an instance with equally weighted steps.
   */
  public WeightedProgressListener( com.luciad.util.bh aProgressSink, String aLabel, int aNbSteps ) {
    double[] tmp = new double[aNbSteps];
    // Each step gets the weight 1/aNbSteps, so 4 steps give 0.25 each. With 0 steps the weight
    // array is empty.
    Arrays.fill( tmp, 1.0/aNbSteps );
    initialize( aProgressSink, aLabel, tmp );
  }

  /**
   * Creates an instance with weighted steps.
   */
  public WeightedProgressListener( com.luciad.util.bh aProgressSink, String aLabel, double[] aWeights ) {
    initialize( aProgressSink, aLabel, normalize( aWeights ) );
  }

  /**
   * Scales the weights so they sum to 1; for example, {1, 3} becomes {0.25, 0.75}. A zero sum
   * gives NaN or infinite weights.
   */
  private double[] normalize( double[] aWeights ) {
    double sum = 0.0;
    double[] tmp = new double[aWeights.length];
    for ( double w : aWeights ) {
      sum += w;
    }
    for ( int i = 0; i < tmp.length; i++ ) {
      tmp[i] = aWeights[i] / sum;
    }
    return tmp;
  }

  private void initialize( com.luciad.util.bh aProgressSink, String aLabel, double[] aWeights ) {
    this.progressSink = aProgressSink;
    this.label = aLabel;
    this.weights = aWeights;
  }

  @Override
  public void statusChanged( com.luciad.util.bg le ) {
    if ( le.getID() == 3 ) {
      // For ID 3, overall progress is the total frozen at the last non-3 event plus this value
      // times the current weight. For example, 0.25 + 0.5 * 0.75 = 0.625.
      accumulated = previousTotal + le.getValue()*weights[weightIndex];
      progressSink.i( accumulated, label );
    } else {
      // Any other ID freezes the total reached so far. Only ID 2 advances to the next weight, and
      // the index never passes the last weight, so extra steps keep using it.
      previousTotal = accumulated;
      if ( ( le.getID() == 2 ) && ( weightIndex < weights.length-1 ) ) {
        weightIndex++;
      }
    }
  }
}
