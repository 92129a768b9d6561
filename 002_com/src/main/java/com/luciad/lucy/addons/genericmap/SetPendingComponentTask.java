/*
 * Hands the component restored by DecodeActiveMapTask to the owning codec's map manager through D.
 */
package com.luciad.lucy.addons.genericmap;

class SetPendingComponentTask implements Runnable {
  final ActivateMapComponentTask task;

  SetPendingComponentTask( ActivateMapComponentTask aTask ) { task = aTask; }

  public void run() {
    task.owner.mapManager.D( task.owner.pendingComponent );
  }
}
