/*
 * Writes a reference to the map manager's current active map component into the workspace
 * properties. encode runs this task, rethrows any IOException left in errors[0], and then streams
 * the properties.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;

class EncodeActiveMapTask implements Runnable {
  final ALcyWorkspaceCodec context;
  final ALcyProperties properties;
  final IOException[] errors;
  final ActiveMapComponentCodec owner;

  EncodeActiveMapTask( ActiveMapComponentCodec aOwner, ALcyWorkspaceCodec aContext, ALcyProperties aProperties, IOException[] aErrors ) {
    owner = aOwner;
    context = aContext;
    properties = aProperties;
    errors = aErrors;
  }

  public void run() {
    e_2 component = owner.mapManager.getActiveMapComponent();
    // When the reference cannot be encoded, nothing is written, so decoding finds no key and marks
    // activation as pending. With the prefix that TLcyGenericMapAddOn passes, the key is
    // TLcyCombinedMapManager.activeMapComponent.
    if ( context.canEncodeReference( component ) ) {
      try {
        properties.putString( owner.keyPrefix + "activeMapComponent", context.encodeReference( component ) );
      } catch ( IOException e ) {
        errors[0] = e;
      }
    }
  }
}
