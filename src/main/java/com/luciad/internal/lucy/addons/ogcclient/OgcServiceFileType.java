/*
 * Describes an OGC service as a file type that is shown under the given service name and accepts
 * any location beginning with an HTTP or HTTPS scheme.
 */
package com.luciad.internal.lucy.addons.ogcclient;

import com.luciad.lucy.model.ALcyFileTypeDescriptor;

public class OgcServiceFileType extends ALcyFileTypeDescriptor {

  private final String serviceName;

  public OgcServiceFileType(String aServiceName) {
    serviceName = aServiceName;
  }

  @Override
  public String getDisplayName() {
    return serviceName;
  }

  @Override
  public boolean includes(String aLocation) {
    return aLocation.startsWith("http://") || aLocation.startsWith("https://"); //NON-NLS
  }

  @Override
  public String getDefaultExtension() {
    return null;
  }
}
