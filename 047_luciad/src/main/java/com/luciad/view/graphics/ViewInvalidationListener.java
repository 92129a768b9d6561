/*
 * Sets the support's printing flag when the view is invalidated for a reason other than 15 and the
 * message is present and differs from the asynchronous paint update text; nothing here clears it.
 */
package com.luciad.view.graphics;

import com.luciad.view.ViewInvalidationEvent;
import com.luciad.view.ViewListener;

class ViewInvalidationListener implements ViewListener {

  final GXYViewSupport support;

  ViewInvalidationListener(GXYViewSupport gxyViewSupport) {
    support = gxyViewSupport;
  }

  @Override
  public void viewInvalidated(ViewInvalidationEvent viewinvalidationevent) {
    if ( viewinvalidationevent.getReason() != 15 ) {
      if ( viewinvalidationevent.getMessage() != null &&
           !viewinvalidationevent.getMessage().equals("Asynchronous paint update.") ) {
        support.printing = true;
      }
    }
  }
}
