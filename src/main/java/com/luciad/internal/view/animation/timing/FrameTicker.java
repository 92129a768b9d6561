/*
 * Runs indefinitely and, on every frame, passes the current System.nanoTime in seconds to the
 * consumer, ignoring the interpolated fraction, so only differences between values are meaningful.
 * The constructor argument goes to Transition's target frame rate.
 */
package com.luciad.internal.view.animation.timing;

import com.luciad.internal.view.animation.Controllable;

import java.util.function.Consumer;

import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.util.Duration;

public class FrameTicker extends Transition implements Controllable {

  private final Consumer<Double> consumer;

  public FrameTicker(double aDuration, Consumer<Double> aConsumer) {
    super(aDuration);
    consumer = aConsumer;
    setCycleDuration(Duration.INDEFINITE);
    setCycleCount(Integer.MAX_VALUE);
    setInterpolator(Interpolator.LINEAR);
  }

  @Override
  protected void interpolate(double v) {
    consumer.accept(System.nanoTime() * 1e-9d);
  }

  @Override
  public void start() {
    play();
  }

}
