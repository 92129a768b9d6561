/*
 * Talks to a WFS with key-value-pair requests. createWFSClient splits the URL into a bare service
 * address and vendor parameters, fetches the capabilities and checks their version. The instance
 * then builds DescribeFeatureType and GetFeature requests with that version. Every request goes
 * through perform, which buffers the whole answer in memory; getFeature relies on this to peek at
 * the root element and rewind before handing the stream on. The capabilities version decides the
 * parameter names (TYPENAME or TYPENAMES), the namespace bindings and the BBOX axis order.
 */
package com.luciad.ogc.wfs.client;

import com.luciad.format.xml.util.TLcdXMLPeeker;
import com.luciad.internal.format.gmlcommon.GMLGeometryReader;
import com.luciad.internal.ogc.common.request.KvpRequest;
import com.luciad.internal.ogc.wfs.client.WfsXmlReader;
import com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil;
import com.luciad.internal.util.TLinURLUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.filter.model.TLcdOGCBBoxOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.xml.TLcdOGCFilterEncoder;
import com.luciad.ogc.ows.model.ILcdOWSTransport;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureType;
import com.luciad.shape.ILcdBounds;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A client of an OGC Web Feature Service (WFS 1.0.0, 1.1.0 or 2.0.0). It reads the capabilities of
 * the service when it is created; the requests that follow (DescribeFeatureType, GetFeature) go to
 * the addresses that the capabilities list for their operations, through the client's transport.
 * Query parameters of the service URL other than SERVICE, REQUEST and VERSION are vendor
 * parameters: they are sent along with every request.
 */
public class TLcdWFSClient {

  /**
   * Sent as ACCEPTVERSIONS when no version is forced, newest first.
   */
  private static final String ACCEPT_VERSIONS = "2.0.0,1.1.0,1.0.0";

  private final URI uri;
  private final ILcdOWSTransport transport;
  private final Map<String, String> vendorParameters;
  private final TLcdWFSCapabilities capabilities;

  private TLcdWFSClient(URI aURI, ILcdOWSTransport aTransport, Map<String, String> aVendorParameters, TLcdWFSCapabilities aCapabilities) {
    uri = aURI;
    transport = aTransport;
    vendorParameters = aVendorParameters;
    capabilities = aCapabilities;
  }

  /**
   * Creates a client for the service at the given URL: it requests and reads the service's
   * capabilities.
   *
   * @param aURI       the URL of the service
   * @param aTransport the transport that sends the requests, or null for plain HTTP
   * @param aVersion   the WFS version to ask for, or null to let the service choose among the
   *                   versions this client reads
   * @throws TLcdOWSServerException             the service answered with an exception report
   * @throws TLcdOWSTransportException          the request failed
   * @throws TLcdOWSUnsupportedVersionException the service answered in a version this client does
   *                                            not read
   * @throws TLcdOWSDecodingException           the answer is no WFS capabilities document
   */
  public static TLcdWFSClient createWFSClient(URI aURI, ILcdOWSTransport aTransport, String aVersion)
      throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
    ILcdOWSTransport transport = aTransport == null ? new TLcdOWSHttpTransport() : aTransport;
    Map<String, String> vendorParameters;
    URI serviceURI;
    try {
      // Vendor parameters come from the raw query. The GetCapabilities address is rebuilt from
      // scheme, authority and path only, dropping query and fragment, so the vendor parameters
      // travel only as request parameters.
      vendorParameters = TLinURLUtil.extractVendorParameters(aURI.getRawQuery());
      serviceURI = new URI(aURI.getScheme(), aURI.getRawAuthority(), aURI.getRawPath(), null, null);
    } catch (UnsupportedEncodingException | URISyntaxException e) {
      throw new TLcdOWSTransportException("Invalid WFS URL " + aURI, e);
    }
    // GetCapabilities carries no VERSION unless one is asked for; otherwise the service picks from
    // ACCEPTVERSIONS.
    KvpRequest request = createRequest("GetCapabilities", null, vendorParameters);
    if (aVersion != null) {
      request.putParameter("VERSION", aVersion);
    } else {
      request.putParameter("ACCEPTVERSIONS", ACCEPT_VERSIONS);
    }
    TLcdOWSOperation operation = new TLcdOWSOperation("GetCapabilities");
    operation.addDCP(transport.createDCP(serviceURI));
    InputStream response = perform(transport, operation, request);
    // The version the service answered in is checked, not the one asked for, and it becomes the
    // version of every later request.
    TLcdWFSCapabilities capabilities = WfsXmlReader.readCapabilities(WfsXmlReader.parse(response));
    String version = capabilities.getVersion();
    if (!TLinWFSCommonUtil.isVersion10(version) && !TLinWFSCommonUtil.isVersion11(version) && !TLinWFSCommonUtil.isVersion20(version)) {
      throw new TLcdOWSUnsupportedVersionException(version);
    }
    // aURI is stored as given, query included, and getOperation falls back to it for operations
    // that the capabilities do not list.
    return new TLcdWFSClient(aURI, transport, vendorParameters, capabilities);
  }

  /**
   * A client of the service that the given capabilities describe, sending its requests to the
   * addresses they list through the given transport; it reads no capabilities itself.
   */
  static TLcdWFSClient createWFSClient(TLcdWFSCapabilities aCapabilities, ILcdOWSTransport aTransport) {
    // Without a GetCapabilities address the client has no URI, so any operation missing from the
    // capabilities then fails in getOperation. This client sends no vendor parameters.
    String address = TLinWFSCommonUtil.extractOperationURL(aCapabilities, "GetCapabilities", false);
    return new TLcdWFSClient(address == null ? null : URI.create(address), aTransport, Collections.emptyMap(), aCapabilities);
  }

  /**
   * The URL of the service, as given to {@link #createWFSClient(URI, ILcdOWSTransport, String)}.
   */
  public URI getURI() {
    return uri;
  }

  /**
   * The capabilities that the client read when it was created.
   */
  public TLcdWFSCapabilities getCachedCapabilities() {
    return capabilities;
  }

  /**
   * Asks the service for the schema of the feature type (DescribeFeatureType) and returns the name
   * of the feature type's geometry property, or null when it has none.
   */
  QName getGeometryPropertyName(TLcdWFSFeatureType aFeatureType) throws IOException {
    KvpRequest request = createRequest("DescribeFeatureType", capabilities.getVersion(), vendorParameters);
    // The type name gets the prefix and namespace binding that putTypeName decides for the
    // capabilities version.
    putTypeName(request, aFeatureType.getName());
    InputStream response = perform(transport, getOperation("DescribeFeatureType"), request);
    return WfsXmlReader.readGeometryPropertyName(WfsXmlReader.parse(response), aFeatureType.getName());
  }

  /**
   * Asks the service for the features of the feature type (GetFeature) that pass the filter, and
   * returns the answer.
   *
   * @param aOutputFormat  the format of the answer, or null for the service's default (GML)
   * @param aFilter        the filter, or null for all features; a bounding box filter is sent as the
   *                       BBOX parameter, in the reference of the features
   * @param aReference     the reference of the features, named by the feature type's default SRS
   */
  InputStream getFeature(TLcdWFSFeatureType aFeatureType, String aOutputFormat, TLcdOGCFilter aFilter, ILcdModelReference aReference) throws IOException {
    String version = capabilities.getVersion();
    KvpRequest request = createRequest("GetFeature", version, vendorParameters);
    putTypeName(request, aFeatureType.getName());
    if (aOutputFormat != null) {
      request.putParameter("OUTPUTFORMAT", aOutputFormat);
    }
    // A filter whose whole condition is a bounding box becomes a BBOX parameter. Any other
    // condition is encoded as an XML FILTER parameter, and a null filter or condition adds
    // neither.
    if (aFilter != null && aFilter.getCondition() instanceof TLcdOGCBBoxOperator) {
      request.putParameter("BBOX", toBBoxParameter(((TLcdOGCBBoxOperator) aFilter.getCondition()).getBounds(), aFeatureType.getDefaultSRS(), aReference));
    } else if (aFilter != null && aFilter.getCondition() != null) {
      request.putParameter("FILTER", TLcdOGCFilterEncoder.encodeToString(aFilter));
    }
    InputStream response = perform(transport, getOperation("GetFeature"), request);
    // perform always returns a ByteArrayInputStream, so mark is honoured with any limit and reset
    // rewinds to the start after peeking.
    response.mark(Integer.MAX_VALUE);
    QName root = peekRootElement(response);
    response.reset();
    // Both exception report root names are recognised by local name and passed to
    // checkExceptionReport. Any other answer, XML or not, is returned from its start.
    if (root != null && ("ExceptionReport".equals(root.getLocalPart()) || "ServiceExceptionReport".equals(root.getLocalPart()))) {
      WfsXmlReader.checkExceptionReport(WfsXmlReader.parse(response));
    }
    return response;
  }

  /**
   * The bounding box as minimum and maximum coordinates; from WFS 1.1.0 on with the name of its
   * reference, and latitude first where that name says so (EPSG URNs of geodetic references).
   */
  private String toBBoxParameter(ILcdBounds aBounds, String aSRS, ILcdModelReference aReference) {
    // Bounds give the minimum corner and the size, so the maxima are the location plus the width
    // or height.
    double minX = aBounds.getLocation().getX();
    double minY = aBounds.getLocation().getY();
    double maxX = minX + aBounds.getWidth();
    double maxY = minY + aBounds.getHeight();
    // WFS 1.0.0, or a feature type without a default SRS, gets four plain numbers.
    if (TLinWFSCommonUtil.isVersion10(capabilities.getVersion()) || aSRS == null) {
      return minX + "," + minY + "," + maxX + "," + maxY;
    }
    // For example, bounds from x 4 to 6 and y 50 to 52 with a latitude-first SRS give
    // 50.0,4.0,52.0,6.0 followed by the SRS name. Java prints each double with at least one
    // decimal.
    return GMLGeometryReader.isLatitudeFirst(aReference, aSRS) ?
           minY + "," + minX + "," + maxY + "," + maxX + "," + aSRS :
           minX + "," + minY + "," + maxX + "," + maxY + "," + aSRS;
  }

  /**
   * The type name parameter with the prefix of the feature type's name, and (from WFS 1.1.0 on) the
   * namespace that the prefix stands for.
   */
  private void putTypeName(KvpRequest aRequest, QName aName) {
    String version = capabilities.getVersion();
    // A name with a namespace but no prefix is sent with the prefix ns0, for example ns0:roads,
    // and ns0 is bound to that namespace. A name without a namespace or prefix is sent as its
    // local part alone.
    String prefix = aName.getPrefix().isEmpty() && !aName.getNamespaceURI().isEmpty() ? "ns0" : aName.getPrefix();
    aRequest.putParameter(TLinWFSCommonUtil.isVersion20(version) ? "TYPENAMES" : "TYPENAME",
                          prefix.isEmpty() ? aName.getLocalPart() : prefix + ":" + aName.getLocalPart());
    // WFS 1.0.0 sends no namespace binding; 2.0.0 uses NAMESPACES and 1.1.0 uses NAMESPACE,
    // formatted by createNameSpaceEntry for the version.
    if (!prefix.isEmpty() && !TLinWFSCommonUtil.isVersion10(version)) {
      aRequest.putParameter(TLinWFSCommonUtil.isVersion20(version) ? "NAMESPACES" : "NAMESPACE",
                            TLinWFSCommonUtil.createNameSpaceEntry(prefix, aName.getNamespaceURI(), version));
    }
  }

  /**
   * The operation as the capabilities list it; an operation they do not list is sent to the
   * service URL.
   */
  private TLcdOWSOperation getOperation(String aName) throws TLcdOWSTransportException {
    // An operation that is listed without any DCP counts as not listed.
    TLcdOWSOperation operation = capabilities.getOperationsMetadata().getOperationByName(aName);
    if (operation != null && operation.getDCPCount() > 0) {
      return operation;
    }
    if (uri == null) {
      throw new TLcdOWSTransportException("The WFS capabilities list no address for " + aName);
    }
    operation = new TLcdOWSOperation(aName);
    operation.addDCP(transport.createDCP(uri));
    return operation;
  }

  /**
   * Vendor parameters are added after SERVICE, REQUEST and VERSION on every request.
   */
  private static KvpRequest createRequest(String aRequest, String aVersion, Map<String, String> aVendorParameters) {
    KvpRequest request = new KvpRequest();
    request.putParameter("SERVICE", "WFS");
    request.putParameter("REQUEST", aRequest);
    if (aVersion != null) {
      request.putParameter("VERSION", aVersion);
    }
    aVendorParameters.forEach(request::putParameter);
    return request;
  }

  /**
   * Sends the request and reads the whole answer, which is returned as a stream that supports
   * mark and reset.
   */
  private static InputStream perform(ILcdOWSTransport aTransport, TLcdOWSOperation aOperation, KvpRequest aRequest) throws TLcdOWSTransportException {
    // The whole answer is read into memory, and the transport stream is closed before returning.
    // Transport exceptions pass through unchanged, and other read errors are wrapped with the
    // operation's name.
    try (InputStream response = aTransport.performRequest(aOperation, aRequest)) {
      return new ByteArrayInputStream(response.readAllBytes());
    } catch (TLcdOWSTransportException e) {
      throw e;
    } catch (IOException e) {
      throw new TLcdOWSTransportException("Could not read the answer to " + aOperation.getName(), e);
    }
  }

  /**
   * The name of the root element of an XML answer, or null for an answer that is no XML (such as
   * GeoJSON).
   */
  private static QName peekRootElement(InputStream aResponse) {
    // Any I/O or runtime error while peeking gives null, which getFeature treats as an answer that
    // is not an exception report.
    try {
      return TLcdXMLPeeker.decodeRootElementName(aResponse);
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }
}
