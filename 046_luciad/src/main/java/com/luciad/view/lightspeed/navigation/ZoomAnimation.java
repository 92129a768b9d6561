/*
 * Looping animation run while a slider button is held. It shifts the view's altitude exaggeration
 * factor from its starting value by one full min-to-max range per unit of animation time, in the
 * handler's direction. The result is clamped to the slider range, and the indicator is moved to
 * match.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;

/**
 * This Animation class implements an animation that zooms continuously in the ILspView. The ZoomAnimation is used when clicking on the
 * plus or minus button of the ZoomSlider.
 */
class ZoomAnimation extends ALcdAnimation {
  /**
   * Factor captured at start, stop or restart; setTimeImpl always offsets from it.
   */
  private double startValue;
  final SliderMouseHandler handler;

  public ZoomAnimation(SliderMouseHandler handler, ILspView aView) {
    super( 1.0, new ILcdView[]{ aView } );
    this.handler = handler;
  }

  protected void setTimeImpl(double aValue) {
    // With min 1, max 61, direction 1 and start 11, time 0.25 gives 11 + 0.25 * 60 = 26.
    double r = ( handler.slider.maxValue - handler.slider.minValue ) * handler.direction;
    double toSet = startValue + aValue * r;
    toSet = Math.max( handler.slider.minValue, toSet );
    toSet = Math.min( handler.slider.maxValue, toSet );
    // Maps the clamped value to [0, 1] and then to the slider's [-1, 1]; for 26 that is about
    // -0.17.
    double p = ( toSet - handler.slider.minValue ) / ( handler.slider.maxValue - handler.slider.minValue );
    handler.slider.setPosition( p * 2 - 1 );
    handler.slider.view.setAltitudeExaggerationFactor( toSet );
    handler.slider.repaint();
  }

  @Override
  public void start() {
    startValue = handler.slider.view.getAltitudeExaggerationFactor();
  }

  @Override
  public void stop() {
    startValue = handler.slider.view.getAltitudeExaggerationFactor();
  }

  public void restart() {
    startValue = handler.slider.view.getAltitudeExaggerationFactor();
  }

  @Override
  public boolean isLoop() {
    // Keeps running until SliderMouseHandler removes it on mouse release.
    return true;
  }
}
