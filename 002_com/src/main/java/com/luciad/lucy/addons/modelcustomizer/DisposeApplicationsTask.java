/*
 * Run synchronously by ModelCustomizerWorkspaceListener. It reaches the delegate's application
 * list through the owner's codecDelegate field.
 */
package com.luciad.lucy.addons.modelcustomizer;

import com.luciad.internal.lucy.addons.s.p;

import java.util.ArrayList;
import java.util.List;

/**
* Disposes the application panes of all entries of the codec delegate.
*/
class DisposeApplicationsTask implements Runnable {

  final ModelCustomizerWorkspaceListener owner;

  DisposeApplicationsTask(ModelCustomizerWorkspaceListener aOwner) {
    owner = aOwner;
  }

  @Override
  public void run() {
    List<p> applications = owner.codecDelegate.dyh();
    // The loop runs over a copy, so any change disposeApp makes to the delegate's list does not
    // affect the iteration.
    List<p> toRemove = new ArrayList<p>();

    toRemove.addAll(applications);

    for (p modelApplication : toRemove) {
      modelApplication.getApplicationPane().disposeApp();
    }
  }

}
