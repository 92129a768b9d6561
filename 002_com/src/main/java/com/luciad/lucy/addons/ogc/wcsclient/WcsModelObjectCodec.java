/*
 * Workspace codec for an object below a WCS model. It writes no data for the object; on restore it
 * takes the first element of the restored parent model instead.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class WcsModelObjectCodec extends ALcyWorkspaceObjectCodec {
  /**
   * The id is "com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.modelObjectCodec.".
   */
  private static final String uidPrefix = TLcyWCSFormat.addOnPrefix + "modelObjectCodec" + '.';
  
  public WcsModelObjectCodec() {}
  
  @Override
  public String getUID()
  {
    return uidPrefix;
  }
  
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec workspaceCodec, Object object, Object object1)
  {
    // Accepts every object, so encodeObject never throws its IOException.
    return true;
  }
  
  @Override
  public void encodeObject(ALcyWorkspaceCodec workspaceCodec, Object object, Object object1, OutputStream outputStream) throws IOException, WorkspaceException
  {
    if (!canEncodeObject(workspaceCodec, object, object1)) {
      throw new IOException("Cannot encode object[" + object + "] of parent[" + object1 + "]");
    }
  }
  
  @Override
  public Object createObject(ALcyWorkspaceCodec workspaceCodec, Object parent, InputStream stream) throws IOException, WorkspaceException
  {
    Object object = null;
    if ((parent instanceof ILcdModel)) {
      // An empty model makes nextElement throw NoSuchElementException.
      object = ((ILcdModel)parent).elements().nextElement();
    } else if (parent != null) {
      // A null parent returns null; any other non-model parent is rejected.
      throw new IOException("Cannot decode object for parent[" + parent + "], parent must be TLcdWCSProxyModel.");
    }
    return object;
  }
}
