package com.luciad.internal.view.label.placement;

import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;

import java.util.Collection;

/**
 * Animation that keeps enqueuing the labels of the painter that are still fading.
 */
class LabelFadeAnimation extends ALcdAnimation {

  final LabelCachePainter owner;

  LabelFadeAnimation( LabelCachePainter owner ) {
    super( new ILcdView[0] );
    this.owner = owner;
  }

  /**
   * Each tick re-enqueues the objects still fading so their scaled opacity is applied again.
   */
  protected void setTimeImpl( double v ) {
    Collection<Object> active = owner.fadeSupport.getActiveKeys();
    if ( !active.isEmpty() ) {
      owner.updateQueue.enqueue( active, true );
    }
  }

  @Override
  public double getDuration() {
    //a bit longer than the fade duration
    return owner.fadeSupport.getFadeDuration() * 1.1 / 1000d;
  }
}
