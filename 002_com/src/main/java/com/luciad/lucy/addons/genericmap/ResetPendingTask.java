/*
 * Marks activation as pending, so ActivateMapComponentTask picks a default map unless decoding
 * clears this first.
 */
package com.luciad.lucy.addons.genericmap;

class ResetPendingTask implements Runnable {
  final ActiveMapComponentCodec owner;

  ResetPendingTask( ActiveMapComponentCodec aOwner ) { owner = aOwner; }

  public void run() { owner.pending = true; }
}
