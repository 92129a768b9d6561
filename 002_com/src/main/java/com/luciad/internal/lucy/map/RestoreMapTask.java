/*
 * Runs the event-dispatch part of decodeObject: it restores the map name, reports progress, then
 * applies map, view and layer state before the caller reads the layer tree.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.MessageType;
import com.luciad.util.StatusEvent;

import java.io.IOException;
import java.text.MessageFormat;

class RestoreMapTask implements Runnable {
  final ILcyGenericMapComponent map;
  final ALcyProperties state;
  final ALcyWorkspaceCodec context;
  final AbstractMapStateCodec codec;

  RestoreMapTask(AbstractMapStateCodec aCodec, ILcyGenericMapComponent aMapComponent, ALcyProperties aState, ALcyWorkspaceCodec aContext) {
    codec = aCodec;
    map = aMapComponent;
    state = aState;
    context = aContext;
  }

  @Override
  public void run() {
    try {
      codec.readMapName(map, state);
      // MessageFormat turns the doubled apostrophes into literal single quotes, so the status
      // message shows the restored map name quoted.
      String msg = MessageFormat.format(Language.getString("Restoring ''{0}''"), map.getMapName());
      StatusEvent.fire(context.getStatusListener(), codec, msg, MessageType.INFO);

      // restore map state
      codec.writeMapState(map, state);

      // restore view state
      codec.readViewState(map, state, context);

      codec.restoreMapLayers(map, state, context);
    } catch (IOException e) {
      // Runnable.run cannot throw checked exceptions, so the IOException is wrapped to surface
      // through invokeAndWait.
      throw new RuntimeException(e);
    }
  }
}
