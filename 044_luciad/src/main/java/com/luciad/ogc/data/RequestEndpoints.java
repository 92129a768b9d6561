/*
 * Holds ordered GET and POST access-point lists. HttpTransport reads these by index when
 * collecting endpoints, and its createServiceProvider fills in a single GET entry.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

public class RequestEndpoints extends EndpointListBase {

  public RequestEndpoints() {
  }

  public RequestEndpoints(TLcdDataType aNote) {
    super(aNote);
  }

  public void addGetEndpoint(AccessPoint aGetEndpoint) {
    getGetEndpoints().add(aGetEndpoint);
  }

  public int getEndpointCount() {
    return getGetEndpoints().size();
  }

  public void removeGetEndpoint(int index) {
    getGetEndpoints().remove(index);
  }

  public AccessPoint getGetEndpoint(int index) {
    return (AccessPoint)getGetEndpoints().get(index);
  }

  public void addPostEndpoint(AccessPoint aPostEndpoint) {
    getPostEndpoints().add(aPostEndpoint);
  }

  public int postEndpointCount() {
    return getPostEndpoints().size();
  }

  public void removePostEndpoint(int index) {
    getPostEndpoints().remove(index);
  }

  public AccessPoint getPostEndpoint(int index) {
    return (AccessPoint)getPostEndpoints().get(index);
  }
}
