/*
 * Re-fires each status event from the ruler's active sub-controller on the ruler, as built by
 * StatusEvent.copyOf from the ruler and that event.
 */
package com.luciad.view.gxy.touch;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class RulerStatusListener implements StatusListener {

  final Ruler ruler;

  RulerStatusListener(Ruler ruler) {
    this.ruler = ruler;
  }

  @Override
  public void statusChanged(StatusEvent originalEvent) {
    ruler.fireStatusEvent(StatusEvent.copyOf(ruler, originalEvent));
  }
}
