package com.luciad.internal.lucy.addons.settings;

import com.luciad.model.V;
import com.luciad.model.u;

class ModelChangeListener implements u {

  final BoundsFollower owner;

  ModelChangeListener(BoundsFollower owner) {
    this.owner = owner;
  }

  @Override
  public void modelChanged(V event) {
    // Every model change reruns the callback, which may dispose the follower.
    owner.refreshBounds();
  }
}
