/*
 * Runs on the event dispatch thread to search a component tree for a VerticalView, leaving the
 * result, or null, in slot 0 of the caller's array for reading after invokeAndWait returns.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.view.vertical.VerticalView;

import java.awt.Component;

class FindVerticalViewTask implements Runnable {

  final VerticalView[] foundView;

  final Object target;

  final VerticalViewCodec owner;

  FindVerticalViewTask( VerticalViewCodec source, VerticalView[] outputArrayForResultOfExecution,
                        Object targetToSearchIn ) {
    this.owner = source;
    this.foundView = outputArrayForResultOfExecution;
    this.target = targetToSearchIn;
  }

  @Override
  public void run() {
    foundView[0] = owner.findVerticalViewComponent( (Component)target );
  }
}
