/*
 * Callback that receives a ComponentHit to act on.
 */
package com.luciad.internal.lucy.addons.vpf;

interface ComponentHitHandler {

  void handleHit(ComponentHit hit);

}
