/*
 * Mutable import request: unlike the TLinRequest family, service, version, id and data are set
 * through setters after construction, so each stays null until set. The data channel is stored as
 * given and is neither read nor closed here.
 */
package com.luciad.internal.fusion.core;

import com.luciad.internal.fusion.core.model.TLinLTSRequest;

import java.nio.channels.ReadableByteChannel;

public class TLinImportResource extends TLinLTSRequest {

  private String service;
  private String fVersion;
  private String id;
  private ReadableByteChannel data;

  public String getService() {
    return service;
  }

  public void setService(String aService) {
    this.service = aService;
  }

  public String getVersion() {
    return fVersion;
  }

  public void setVersion(String aVersion) {
    this.fVersion = aVersion;
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    this.id = aId;
  }

  public ReadableByteChannel getData() {
    return data;
  }

  public void setData(ReadableByteChannel aData) {
    this.data = aData;
  }
}
