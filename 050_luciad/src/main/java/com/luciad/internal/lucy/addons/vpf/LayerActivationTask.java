/*
 * Runnable that, when the owning descriptor allows activation for this name and map component,
 * fetches that component's decoder, renames it, activates it and brings its application pane to
 * front.
 */
package com.luciad.internal.lucy.addons.vpf;

class LayerActivationTask implements Runnable {

  final String name;
  final Object mapComponent;
  final VpfModelDescriptor owner;

  LayerActivationTask(VpfModelDescriptor aOwner, String aName, Object aMapComponent) {
    owner = aOwner;
    name = aName;
    mapComponent = aMapComponent;
  }

  public void run() {
    if (owner.canActivate(name, mapComponent)) {
      final VpfDecoder vpfDecoder = owner.getDecoder((com.luciad.lucy.map.l) mapComponent);
      vpfDecoder.setName(name);
      vpfDecoder.setActive(true);
      vpfDecoder.getApplicationPane().bringAppToFront();
    }
  }
}
