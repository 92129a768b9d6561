/*
 * Grants every access request an ExternalView's core makes, whatever the flag, so no denial occurs
 * and the denial message stays empty.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.atmosphere.AccessPolicy;

class ExternalViewAccessPolicy implements AccessPolicy {

  final ExternalView view;

  ExternalViewAccessPolicy(ExternalView view) {
    this.view = view;
  }

  @Override
  public boolean isAccessAllowed(boolean b) {
    // Access is always allowed for external views.
    return true;
  }

  @Override
  public String getAccessDeniedMessage(Object o) {
    return "";
  }
}
