/*
 * Saves and restores the add-on's root path and sub-type filtering flag as a prefixed property
 * block in a workspace. Only the exact add-on instance given at construction can be encoded.
 * createObject writes the decoded values back into that same instance and returns it, rather than
 * building a new object.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DafifAddOnCodec extends ALcyWorkspaceObjectCodec {

  private static final String ROOT_KEY = "dafifRoot";

  private static final String SUB_TYPES_KEY = "enableSubTypes";

  private final String uid;

  private final String prefix;

  private final TLcyDAFIFAddOn addOn;

  public DafifAddOnCodec(String uid, String prefix, TLcyDAFIFAddOn addOn) {
    this.uid = uid;
    this.prefix = prefix;
    this.addOn = addOn;
  }


  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aObjectID) {
    // This is an identity check, so the cast to the add-on in encodeObject only ever sees that one
    // instance.
    return addOn == aObject;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, final Object aParametersToEncode, Object aObjectID, OutputStream aOutputStream) throws IOException, WorkspaceException {

    final ALcyProperties properties = new TLcyStringProperties();
    // encode the root path
    String path = ((TLcyDAFIFAddOn) aParametersToEncode).getRootPath();
    String encoded = null;
    // A null root path is stored as null rather than passed through encodePath.
    if (path != null) {
      encoded = aCodec.encodePath(path);
    }
    properties.putString(prefix + ROOT_KEY, encoded);
    // encode whether the subtypes are filtered or not
    if (((TLcyDAFIFAddOn) aParametersToEncode).isSubTypeFiltering()) {
      properties.putBoolean(prefix + SUB_TYPES_KEY, ((TLcyDAFIFAddOn) aParametersToEncode).isSubTypeFiltering());
    }

    // Write to document...
    final PropertyFileCodec propertyFileCodec = new PropertyFileCodec();
    propertyFileCodec.store(properties, aOutputStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aObjectID, InputStream aInputStream) throws IOException, WorkspaceException {
    final PropertyFileCodec propertyFileCodec = new PropertyFileCodec();
    final ALcyProperties properties = propertyFileCodec.loadFromStream(aInputStream);
    // Root path...
    String encoded = properties.getString(prefix + ROOT_KEY, null);
    // A missing or undecodable path leaves the add-on's current root path untouched, whereas the
    // filtering flag below is always overwritten.
    if (encoded != null) {
      String rootPath = aCodec.decodePath(encoded);
      if (rootPath != null)
        addOn.setRootPath(rootPath);
    }
    // Use sub type filtering...
    boolean subTypeFiltering = properties.getBoolean(prefix + SUB_TYPES_KEY, false);
    addOn.setSubTypeFiltering(subTypeFiltering);

    return addOn;
  }
}
