/*
 * Reads the stored active map reference back from the workspace properties and records on the
 * codec whether a component was restored. decode runs this task and rethrows any IOException it
 * leaves in errors[0].
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;

class DecodeActiveMapTask implements Runnable {
  final ALcyProperties properties;
  final ALcyWorkspaceCodec context;
  final IOException[] errors;
  final ActiveMapComponentCodec owner;

  DecodeActiveMapTask( ActiveMapComponentCodec aOwner, ALcyProperties aProperties, ALcyWorkspaceCodec aContext, IOException[] aErrors ) {
    owner = aOwner;
    properties = aProperties;
    context = aContext;
    errors = aErrors;
  }

  public void run() {
    final String encodedMapComponent = properties.getString( owner.keyPrefix + "activeMapComponent", null );
    if ( encodedMapComponent != null ) {
      try {
        owner.pendingComponent = (e_2) context.decodeReference( encodedMapComponent );
      } catch ( IOException e ) {
        errors[0] = e;
      }
      // pending becomes false even when decodeReference throws, so activation then uses
      // pendingComponent as it stands rather than choosing a default map.
      owner.pending = false;
    } else {
      owner.pending = true;
    }
  }
}
