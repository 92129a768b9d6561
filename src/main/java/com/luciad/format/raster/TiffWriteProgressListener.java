/*
 * Turns Image I/O write progress over a sequence of images into status events for the given
 * listeners. start must come before writing, since it creates the status handle every callback
 * updates, and finish ends it. Each image owns a share of the total, and finished shares
 * accumulate in progress as imageComplete advances the image index.
 */
package com.luciad.format.raster;

import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSupport;

class TiffWriteProgressListener implements IIOWriteProgressListener {

  private final TLcdGeoTIFFModelEncoder encoder;
  private final String label;


  private final StatusSupport statusNotifier;
  private double progress;
  private int imageIndex;

  //Array holding the weight of each image. Most of the weight is on the first one.
  private double[] imageWeights;

  private StatusHandle progressTracker;

  public TiffWriteProgressListener(TLcdGeoTIFFModelEncoder aEncoder, String aLabel, StatusListener[] aListeners, int aImageCount) {
    encoder = aEncoder;
    label = aLabel;
    statusNotifier = new StatusSupport<>();
    for (StatusListener listener : aListeners) {
      statusNotifier.addStatusListener(listener);
    }

    // Compute weight for the images.
    imageWeights = new double[aImageCount];

    // An image count of zero throws here, as the last weight is written before the loop.
    int[] weights = new int[aImageCount];
    //Each image weighs four times as much as the next one.
    weights[weights.length - 1] = 1;
    int sumWeights = 1;

    // Weights grow fourfold toward the first image and are then normalized by their sum; e.g.
    // three images give 16, 4, 1 out of 21, about 0.76, 0.19 and 0.05.
    for (int i = weights.length - 2; i >= 0; i--) {
      sumWeights += weights[i] = weights[i + 1]*4;
    }

    for (int i = 0; i < weights.length; i++) {
      imageWeights[i] = (double) weights[i]/sumWeights;
    }

    progress = 0;
  }

  @Override
  public void imageStarted(ImageWriter source, int imageIndex) {
    progressTracker.setProgress(progress);
  }

  @Override
  public void imageProgress(ImageWriter source, float percentageDone) {
    // An interrupted writing thread aborts the writer, yet progress is still reported for this
    // call.
    if (Thread.currentThread().isInterrupted()) {
      source.abort();
    }

    // Percentages run 0 to 100, so halfway through the second of three images reports 16/21 + 4/21
    // × 0.5, about 0.857.
    progressTracker.setProgress(progress + imageWeights[this.imageIndex] * (percentageDone / 100.0));
  }

  @Override
  public void imageComplete(ImageWriter source) {
    //We have reached the end of a pyramid level.
    progress += imageWeights[imageIndex];
    progressTracker.setProgress(progress);
    // The index advances only here, so the index passed to imageStarted plays no part in
    // weighting.
    imageIndex++;
  }

  @Override
  public void thumbnailStarted(ImageWriter source, int imageIndex, int thumbnailIndex) {
  }

  @Override
  public void thumbnailProgress(ImageWriter source, float percentageDone) {
  }

  @Override
  public void thumbnailComplete(ImageWriter source) {
  }

  @Override
  public void writeAborted(ImageWriter source) {

  }


  public void start() {
    progressTracker = StatusEvent.startBusy(statusNotifier.asListener(), encoder, label);
  }

  public void finish() {
    progressTracker.end();
  }


}
