/*
 * Saves a LOS model in a workspace as an empty property set and restores it as a new, empty LOS
 * model. The states it held are written by the domain object codec registered in LosFormat.
 * canEncodeObject accepts any object.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.los.LosModels;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class LosModelCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  private String uid;

  public LosModelCodec(String aLongPrefix) {
    // The UID is the long prefix plus a fixed suffix, matching the naming used by
    // LosDomainObjectCodec.
    uid = (aLongPrefix + "LOSmodelCodec");
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aDomainObject) {
    return true;
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aDomainObject, OutputStream aOutputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    com.luciad.lucy.util.properties.TLcyStringProperties aMapProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    // Writes an empty property set, so the stream still holds valid encoded properties;
    // createObject never reads it.
    new com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec().encode(aMapProperties, aOutputStream);
  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aDomainObjectContext, InputStream aInputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    return LosModels.createLosModel();
  }
  
}
