package com.luciad.view.animation;

import com.luciad.view.ILcdView;

import java.util.function.Consumer;

/**
 * An ad-hoc animation that will call a given callback at regular intervals.
 * This provides an easy hook into the animation engine.
 */
public class CallbackAnimation extends AbstractAnimation {

  /**
   * Holds the same value as the superclass duration, and getDuration returns this copy.
   */
  private final double duration;
  private final boolean loop;
  private final Consumer<Double> progressConsumer;
  private final Runnable onStart;
  private final Runnable onStop;

  /**
   * Constructs a new <code>CallbackAnimation</code>.
   *
   * @param aDuration         the length of the animation
   * @param aProgressConsumer the function that is called at regular intervals to indicate the progress
   */
  public CallbackAnimation(double aDuration, boolean aLoop, Consumer<Double> aProgressConsumer, ILcdView... aTargets) {
    // Without explicit callbacks, start and stop do nothing.
    this(aDuration, aLoop, aProgressConsumer, () -> {
    }, () -> {
    }, aTargets);
  }

  /**
   * Constructs a new <code>CallbackAnimation</code>.
   *
   * @param aDuration         the length of the animation
   * @param aProgressConsumer the function that is called at regular intervals to indicate the progress
   * @param aStart            called when the animation starts
   * @param aStop             called when the animation stops
   * @param aTargets          the views to apply the animation to
   */
  public CallbackAnimation(double aDuration, boolean aLoop, Consumer<Double> aProgressConsumer, Runnable aStart, Runnable aStop, ILcdView... aTargets) {
    super(aDuration, aTargets);
    duration = aDuration;
    loop = aLoop;
    progressConsumer = aProgressConsumer;
    onStart = aStart;
    onStop = aStop;
  }

  @Override
  public double getDuration() {
    return duration;
  }

  @Override
  public void start() {
    onStart.run();
  }

  @Override
  public void stop() {
    onStop.run();
  }

  @Override
  public boolean isLoop() {
    return loop;
  }

  @Override
  protected void setTimeImpl(double aTime) {
    // Turns the interpolated time back into a fraction: with duration 2, a time of 0.3125 gives
    // 0.15625. The consumer therefore sees shaped progress in 0..1.
    progressConsumer.accept(aTime / getDuration());
  }

  @Override
  public void restart() {
    // A looped restart runs onStop before onStart, so both callbacks fire every cycle.
    stop();
    start();
  }
}
