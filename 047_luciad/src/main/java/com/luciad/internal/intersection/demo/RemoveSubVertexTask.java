/*
 * Removes the sub-vertex layer at the given index from the demo's view, reading that slot when
 * run.
 */
package com.luciad.internal.intersection.demo;

class RemoveSubVertexTask implements Runnable {
  final int index;
  final IntersectionDemo owner;

  RemoveSubVertexTask(IntersectionDemo intersectionDemo, int anIndex) {
    owner = intersectionDemo;
    index = anIndex;
  }

  @Override
  public void run() {
    owner.view.removeLayer(owner.subVertexLayers[index]);
  }
}
