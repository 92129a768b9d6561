package com.luciad.lucy.addons.glmap;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for a 3D view. This codec returns the view of an existing map component.
 * Do not use this class. It exists only for the purpose of workspace migration.
 */
class LegacyGLViewCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;
  private final String prefix;

  public LegacyGLViewCodec(String aUID, String aPrefix) {
    uid = aUID;
    prefix = aPrefix;
  }

  public String getUID() {
    return uid;
  }

  /**
   * Never chosen for encoding, so encodeObject is only reached by a direct call.
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    //this is only compatible for reading a workspace
    throw new IllegalArgumentException("Legacy codec: only use for decoding");
  }

  /**
   * Returns the main view of an already decoded map component instead of creating a view. A
   * missing "GLViewComponent" entry returns null without a message. A reference that does not
   * resolve is logged as a failure and also yields null.
   */
  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    String glview_component_ref = properties.getString(prefix + "GLViewComponent", null);
    if (glview_component_ref != null) {
      ILcyGenericMapComponent glview_component = (ILcyGenericMapComponent) aWSCodec.decodeReference(glview_component_ref);
      if (glview_component != null) {
        return glview_component.getMainView();
      }
      aWSCodec.getLogListener().fail(this, "Could not restore the reference to the 3D view");
      return null;
    } else {
      return null;
    }
  }
}
