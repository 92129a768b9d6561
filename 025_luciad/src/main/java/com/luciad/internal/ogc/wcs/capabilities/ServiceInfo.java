/*
 * Pairs a ServiceMetadata with a value of type C under one object; it does not build or check
 * either, so both getters return null until set.
 */
package com.luciad.internal.ogc.wcs.capabilities;

import com.luciad.ogc.wcs.coverage.C;

public class ServiceInfo {

  private ServiceMetadata serviceMetadata;
  private C operationsMetadata;

  public ServiceMetadata getServiceMetadata() {
    return serviceMetadata;
  }

  public void setServiceMetadata(ServiceMetadata aServiceMetadata) {
    serviceMetadata = aServiceMetadata;
  }

  public C getOperationsMetadata() {
    return operationsMetadata;
  }

  public void setOperationsMetadata(C aOperationsMetadata) {
    operationsMetadata = aOperationsMetadata;
  }
}
