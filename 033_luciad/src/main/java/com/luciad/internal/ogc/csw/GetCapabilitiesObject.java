/*
 * GetCapabilities request that turns itself into key-value query parameters and supplies no body
 * or resolved URI of its own; the value2 accessors pass straight through to a RequestDelegate.
 */
package com.luciad.internal.ogc.csw;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.common.request.RequestDelegate;
import com.luciad.internal.ogc.csw5.CswConstants;
import com.luciad.ogc.common.request.Request;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GetCapabilitiesObject extends CswObject implements Request {

  private final RequestDelegate delegate = new RequestDelegate();

  public GetCapabilitiesObject(TLcdDataType type) {
    super(type);
  }

  public GetCapabilitiesObject(List<String> aSectionList) {
    // A null list throws NullPointerException; sections are added in list order.
    aSectionList.forEach(this::addSection);
  }

  @Override
  public void setValue2(Object aValue) {
    delegate.setValue2(aValue);
  }

  @Override
  public Map getRequestParameters() {
    Map queryParams = delegate.getRequestParameters();
    queryParams.put(CswConstants.SERVICE_PARAM, CswConstants.CSW_SERVICE_NAME);
    queryParams.put(CswConstants.REQUEST_PARAM, CswConstants.GET_CAPABILITIES);
    final int versionsCount = getAcceptVersionCount();
    // The version list is written only when at least one version is accepted; for 2.0.2 and 3.0.0
    // the value is "2.0.2,3.0.0".
    if (versionsCount > 0) {
      String acceptVersions = getAcceptVersions().getVersionStrings().stream().collect(Collectors.joining(","));
      queryParams.put(CswConstants.ACCEPT_VERSION_PARAM, acceptVersions);
    }
    return queryParams;
  }

  @Override
  public InputStream getContent() {
    return null;
  }

  @Override
  public URI resolveUri(URI aUri) {
    return null;
  }

  @Override
  public Object getValue2() {
    return delegate.getValue2();
  }
}
