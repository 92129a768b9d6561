/*
 * Link-event listener that forwards each event to a weakly held CameraLinkerBase, which then
 * applies its link state.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import java.lang.ref.WeakReference;

/**
 * A weak listener to the link manager.
 */
class WeakLinkListener implements com.luciad.internal.lucy.addons.g.g {

  private final WeakReference<CameraLinkerBase> target;
  private final LinkIcon linkIcon;

  WeakLinkListener(CameraLinkerBase aTarget, LinkIcon aLinkIcon) {
    target = new WeakReference<CameraLinkerBase>(aTarget);
    linkIcon = aLinkIcon;
  }

  @Override
  public void a(com.luciad.internal.lucy.addons.g.e aLinkEvent) {
    CameraLinkerBase delegate = target.get();
    if ( delegate != null) {
      delegate.onLinkEvent(aLinkEvent);
    } else {
      // Once the linker has been collected, the listener removes itself from the link icon, so a
      // dead listener lasts only until the next event.
      linkIcon.b(this);
    }
  }

}
