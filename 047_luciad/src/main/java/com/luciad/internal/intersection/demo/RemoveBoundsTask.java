/*
 * Removes the demo's bounds layer from its view, reading the field when run.
 */
package com.luciad.internal.intersection.demo;

class RemoveBoundsTask implements Runnable {

  final IntersectionDemo owner;

  RemoveBoundsTask(IntersectionDemo intersectionDemo) {
    owner = intersectionDemo;
  }

  @Override
  public void run() {
    owner.view.removeLayer(owner.boundsLayer);
  }
}
