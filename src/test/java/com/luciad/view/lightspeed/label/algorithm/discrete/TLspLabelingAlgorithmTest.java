/*
 * Sets a quality of 0.5, clones the algorithm, and checks that the clone starts at 0.5. Changing
 * the clone afterwards must leave the original unchanged.
 */
package com.luciad.view.lightspeed.label.algorithm.discrete;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A clone of the labeling algorithm keeps the quality it was cloned with, and its quality is its
 * own.
 */
class TLspLabelingAlgorithmTest {

  @Test
  void qualityOfCloneIsIndependentOfOriginal() {
    TLspLabelingAlgorithm original = new TLspLabelingAlgorithm();
    original.setQuality(0.5);

    TLspLabelingAlgorithm clone = original.clone();
    assertEquals(0.5, clone.getQuality(), 0.0);
    // Only the clone is changed, so the next two assertions show that the two objects do not share
    // quality.
    clone.setQuality(0.2);

    assertEquals(0.5, original.getQuality(), 0.0);
    assertEquals(0.2, clone.getQuality(), 0.0);
  }
}
