package com.luciad.internal.view.fit;

/**
 * An easing function that sequentially travels along two functions.
 * The first function is used before the break point, the second function after it.
 */
class CompositeEasing implements EasingFunction {

  private final EasingFunction easing1;
  private final EasingFunction easing2;
  private final double breakpoint;

  CompositeEasing(EasingFunction aEasing1, EasingFunction aEasing2, double aBreakPoint) {
    easing1 = aEasing1;
    easing2 = aEasing2;
    breakpoint = aBreakPoint;
  }

  @Override
  public double ease(double value) {
    // Each part gets its own 0..1 range. With break 0.5, input 0.75 becomes easing2.ease(0.5), and
    // the break point itself goes to easing2 with 0.
    if (value < breakpoint) {
      return easing1.ease(value / breakpoint);
    } else {
      return easing2.ease((value - breakpoint) / (1.0 - breakpoint));
    }
  }
}
