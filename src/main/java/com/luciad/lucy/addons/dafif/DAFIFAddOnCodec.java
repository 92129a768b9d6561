/*
 * Saves and restores the DAFIF add-on's state in a workspace as string properties. Encoding writes
 * the root path, passed through the workspace codec's path encoding, and the sub-type filtering
 * flag under keys that start with the given prefix. Decoding reads them back and applies them to
 * the single add-on instance held by the codec, which is also the object it returns.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DAFIFAddOnCodec extends ALcyWorkspaceObjectCodec {

  // Workspace keys
  private static final String ROOT_KEY = "dafifRoot";
  private static final String SUB_TYPES_KEY = "enableSubTypes";

  private final String uid;
  private final String prefix;
  private final TLcyDAFIFAddOn addOn;

  public DAFIFAddOnCodec(String aUID, String aPrefix, TLcyDAFIFAddOn aDAFIFAddOn) {
    uid = aUID;
    prefix = aPrefix;
    addOn = aDAFIFAddOn;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Matches by identity, so only the add-on passed to the constructor is handled by this codec.
    return addOn == aObject;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec,
                           Object aObject,
                           Object aParent,
                           OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringProperties();
    String root = ((TLcyDAFIFAddOn)aObject).getRootPath();
    // A null root is stored as null instead of being passed to encodePath.
    String path = (root != null ? aWSCodec.encodePath(root) : null);
    configuration.putString((prefix + ROOT_KEY), path);
    // The flag is written only when true; createObject reads a missing key as false, so both
    // states round-trip.
    if(((TLcyDAFIFAddOn) aObject).isSubTypeFilteringEnabled()) {
      configuration.putBoolean((prefix + SUB_TYPES_KEY), ((TLcyDAFIFAddOn) aObject).isSubTypeFilteringEnabled());
    }
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec,
                             Object aParent,
                             InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    String dafif_root = configuration.getString((prefix + ROOT_KEY), null);
    // When no root was stored, or it cannot be decoded, the add-on keeps its current root path.
    if (dafif_root != null) {
      String root = aWSCodec.decodePath(dafif_root);
      if(root != null) {
        addOn.setRootPath(root);
      }
    }
    boolean enableSubTypes = configuration.getBoolean(prefix + SUB_TYPES_KEY, false);
    // Always called, so after a workspace is decoded the add-on uses this flag instead of its
    // configuration file setting.
    addOn.setSubTypeFilteringForced(enableSubTypes);
    // Returns the existing add-on instead of a new object.
    return addOn;
  }

}
