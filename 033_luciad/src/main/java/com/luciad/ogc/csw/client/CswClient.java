/*
 * Connects to a catalogue service through a pluggable Transport and negotiates a protocol version
 * by sending GetCapabilities while the client is being constructed. It then issues GetRecords
 * requests against the operations the server advertised. The static open methods normalize the
 * base URI and build the client. The constructor parses vendor parameters from the URI query,
 * checks transport compatibility and runs negotiation, so a constructed client holds a negotiated
 * version and a capabilities object. storeCapabilities fills the operations map by name, and
 * sendRequest consults that map to pick an endpoint. Every response passes through executeRequest,
 * which turns exception documents into exceptions before any decoding.
 */
package com.luciad.ogc.csw.client;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.internal.io.IOUtil;
import com.luciad.internal.ogc.capabilities.header.CapabilitiesHeader;
import com.luciad.internal.ogc.csw.GetCapabilitiesObject;
import com.luciad.internal.ogc.exception.report.ExceptionResponseChecker;
import com.luciad.internal.ogc.util.ExceptionDocumentUtil;
import com.luciad.internal.ogc.util.VendorParameterUtil;
import com.luciad.internal.util.URIUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.ogc.common.client.DefaultTransport;
import com.luciad.ogc.common.client.OperationMetadata;
import com.luciad.ogc.common.client.Request;
import com.luciad.ogc.common.client.Response;
import com.luciad.ogc.common.client.ResponseReadException;
import com.luciad.ogc.common.client.ServiceException;
import com.luciad.ogc.common.client.ServiceExceptionEntry;
import com.luciad.ogc.common.client.ServiceExceptionReport;
import com.luciad.ogc.common.client.ServiceIOException;
import com.luciad.ogc.common.client.Transport;
import com.luciad.ogc.common.client.VersionNegotiationException;
import com.luciad.ogc.csw.decode.CswRecordDecoder;
import com.luciad.ogc.csw.model.GetRecordRequest;
import com.luciad.ogc.csw.model.ProfileObject;
import com.luciad.ogc.csw.model.ServiceDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.ext.EntityResolver2;

public class CswClient {

  /**
   * Versions offered during negotiation. The version the server answers with must be one of these,
   * or construction fails with VersionNegotiationException.
   */
  private static final String[] SUPPORTED_VERSIONS = new String[]{"2.0.2", "3.0.0"};

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CswClient.class);

  private final URI baseUri;
  private final Transport transport;
  /**
   * Set by storeCapabilities during negotiation and returned as is by getCapabilities.
   */
  private ProfileObject capabilities;

  /**
   * Operation metadata keyed by the operation name advertised in the capabilities. Each entry
   * already carries the vendor parameters of the base URI, and sendRequest looks up endpoints
   * here.
   */
  private final Map<String, OperationMetadata> operations = new HashMap<>();

  /**
   * Version reported in the server's capabilities header, used to seed new GetRecordRequest
   * objects.
   */
  private String negotiatedVersion;

  private final CswRecordDecoder reader = new CswRecordDecoder();
  /**
   * Query parameters of the base URI, copied onto every advertised operation. The field stays null
   * if parsing the query fails.
   */
  private Map<String, String> vendorParameters;

  /**
   * <p>Connect to a CSW service server, using the default transport.</p>
   *
   * @param aBaseUri the URI of the CSW service
   */
  public static CswClient open(URI aBaseUri) throws ServiceException, ServiceIOException, ResponseReadException, VersionNegotiationException {
    // Uses a fresh DefaultTransport and no credentials. The call contacts the server before it
    // returns.
    return create(aBaseUri, new DefaultTransport(), null, null, null);
  }

  /**
   * <p>Connect to a CSW service server.</p>
   *
   * @param aBaseUri   the URI of the CSW service
   * @param aTransport the transport to use for the connection
   */
  public static CswClient open(URI aBaseUri, Transport aTransport, Object aCredentials) throws ServiceException, ServiceIOException, ResponseReadException, VersionNegotiationException {
    return create(aBaseUri, aTransport, aCredentials, null, null);
  }

  public static CswClient open(URI aBaseUri, Transport aTransport, Object aCredentials, Collection<TLcdDataModel> aModels) throws ServiceException, ServiceIOException, ResponseReadException, VersionNegotiationException {
    return create(aBaseUri, aTransport, aCredentials, null, aModels);
  }

  /**
   * A null URI or transport fails with NullPointerException before any network access. A URI that
   * cannot be rebuilt surfaces as an unchecked RuntimeException wrapping the cause.
   */
  private static CswClient create(URI aBaseUri, Transport aTransport, Object aCredentials, EntityResolver2 aResolver, Collection<TLcdDataModel> aModels) throws ServiceException, ServiceIOException, ResponseReadException, VersionNegotiationException {
    if (aBaseUri == null) {
      throw new NullPointerException("URI cannot be null");
    } else if (aTransport == null) {
      throw new NullPointerException("Transport cannot be null");
    }

    // Rebuild the base URI without user info and fragment
    try {
      String lQueryString = URIUtil.getQueryString(aBaseUri);
      // Passing null for user info and fragment drops them. A port of -1 from getPort is passed
      // back unchanged, which the constructor reads as no port.
      aBaseUri = new URI(aBaseUri.getScheme(), null, aBaseUri.getHost(), aBaseUri.getPort(), aBaseUri.getPath(), lQueryString, null);
    } catch (UnsupportedEncodingException | URISyntaxException e) {
      throw new RuntimeException(e);
    }

    return new CswClient(aBaseUri, aTransport, aCredentials);
  }

  /**
   * Order matters here. Vendor parameters are parsed before negotiation because storeCapabilities
   * copies them onto each operation, and the compatibility check runs before any request is sent.
   */
  private CswClient(URI aBaseUri, Transport aTransport, Object aCredentials) throws ServiceIOException, ResponseReadException, VersionNegotiationException, ServiceException {
    baseUri = aBaseUri;
    try {
      vendorParameters = URIUtil.parseQuery(aBaseUri.getQuery());
    } catch (UnsupportedEncodingException e) {
      LOGGER.warn("Could not determine vendor parameters for URI " + aBaseUri, e);
    }
    transport = aTransport;
    if (!aTransport.isCompatible(aBaseUri)) {
      throw new IllegalArgumentException("Base URI is not compatible with the specified transport: " + aBaseUri.toString());
    }
    LOGGER.trace("Created WCS client for base URL " + baseUri.toString(), this);
    // The server has not yet described GetCapabilities, so its metadata is built by hand from the
    // transport's endpoint for the base URI.
    OperationMetadata lGetCapabilities = new OperationMetadata();
    lGetCapabilities.setEndpoint(aTransport.createEndpoint(aBaseUri));
    lGetCapabilities.setName("GetCapabilities");
    negotiateVersion(lGetCapabilities, aCredentials);
  }

  /**
   * Sends one GetCapabilities listing all supported versions and buffers the whole response. It
   * reads only the header first to learn the version, then parses the full document from the same
   * bytes. For example, a server answering with 3.0.0 gets that version negotiated, while one
   * answering 1.0.0 triggers VersionNegotiationException carrying that version.
   */
  private void negotiateVersion(OperationMetadata aGetCapabilities, Object aCredentials) throws ServiceIOException, ResponseReadException, VersionNegotiationException, ServiceException {
    LOGGER.trace("Negotiating CSW version");
    GetCapabilitiesObject lCapabilities = new GetCapabilitiesObject(Arrays.asList(SUPPORTED_VERSIONS));
    lCapabilities.setCredentials(aCredentials);
    ILcdInputStreamFactory lContentFactory = null;
    CapabilitiesHeader lCapabilitiesDocument;
    try (Response lResponse = executeRequest(aGetCapabilities, lCapabilities)) {
      // The bytes are kept in an input stream factory because the response is closed when this try
      // block ends, yet the document is parsed again below.
      lContentFactory = IOUtil.createInputStreamFactory(readBytes(lResponse));
      lCapabilitiesDocument = CapabilitiesHeader.read(lContentFactory, "");
    } catch (IOException e) {
      throw new ServiceIOException(e.getMessage(), e);
    }

    String lRequestedVersion = lCapabilitiesDocument.getVersion();
    if (Arrays.asList(SUPPORTED_VERSIONS).contains(lRequestedVersion)) {
      String lVersion = lCapabilitiesDocument.getVersion();
      LOGGER.trace("CSW version negotiated:" + lCapabilitiesDocument.getVersion(), this);

      this.negotiatedVersion = lVersion;
      try (InputStream in = lContentFactory.createInputStream("")) {
        storeCapabilities(parseCapabilities(in, lVersion));
      } catch (ServiceException | ServiceIOException | ResponseReadException aE) {
        throw aE;
      } catch (IOException e) {
        throw new ServiceIOException(e.getMessage(), e);
      }
    } else {
      LOGGER.trace("No CSW version could be negotiated", this);
      throw new VersionNegotiationException(lRequestedVersion);
    }
  }

  public URI getURI() {
    return baseUri;
  }

  /**
   * Replaces the operation table. Existing entries are cleared first, then each advertised
   * operation receives the base URI's vendor parameters and is stored under its name, so a later
   * operation with a duplicate name overwrites an earlier one.
   */
  private void storeCapabilities(ProfileObject aCapabilities) {
    capabilities = aCapabilities;
    List<OperationMetadata> lCSWOperationList = aCapabilities.getOperationsMetadata().getOperations();
    operations.clear();
    for (OperationMetadata lOperation : lCSWOperationList) {
      VendorParameterUtil.addVendorParameters(lOperation, vendorParameters);
      operations.put(lOperation.getName(), lOperation);
    }
  }

  /**
   * Decodes the stream with the base URI as system id, against which relative references in the
   * document are resolved. A decoded ServiceExceptionEntry becomes a ServiceException, and any
   * other decoded type leaves the result null.
   */
  private ProfileObject parseCapabilities(InputStream aCapabilitiesStream, String aVersion) throws ServiceIOException, ServiceException {
    ProfileObject lCapabilities = null;

    try {
      ILcdDataObject lObject = reader.decodeDataObject(new StreamSource(aCapabilitiesStream, getURI().toASCIIString()));
      if (lObject instanceof ProfileObject) {
        lCapabilities = (ProfileObject) lObject;
      } else if (lObject instanceof ServiceExceptionEntry) {
        throwServiceException(lObject);
      }
    } catch (IOException e) {
      throw new ServiceIOException(e);
    }
    return lCapabilities;
  }

  /**
   * Wraps the single entry in a new report so the failure reaches callers as a report-based
   * ServiceException.
   */
  private void throwServiceException(Object aServiceExceptionObject) throws ServiceException {
    ServiceExceptionReport lServiceExceptionReport = new ServiceExceptionReport();
    lServiceExceptionReport.addException((ServiceExceptionEntry) aServiceExceptionObject);
    throw new ServiceException(lServiceExceptionReport);
  }

  private OperationMetadata findOperation(String aName) {
    return operations.get(aName);
  }

  /**
   * Only operations advertised in the capabilities can be sent. A name the server did not list
   * fails with UnsupportedOperationException and no request is made.
   */
  private Response sendRequest(final String aOperation, Request aRequest) throws ResponseReadException, ServiceIOException, ServiceException {

    if (aOperation == null) {
      throw new NullPointerException("Operation name cannot be null");
    } else if (aRequest == null) {
      throw new NullPointerException("Request cannot be null");
    }

    OperationMetadata lOperationMetaData = findOperation(aOperation);
    if (lOperationMetaData != null) {
      return executeRequest(lOperationMetaData, aRequest);
    }

    throw new UnsupportedOperationException("Operation '" + aOperation + "' is not supported by the CSW server");
  }

  /**
   * Checks each response for a service exception before returning it. Responses typed as OGC
   * exception XML go straight to ExceptionResponseChecker. Responses with no, blank or text
   * content type are buffered and inspected. Any other content type is returned untouched.
   */
  private Response executeRequest(OperationMetadata aOperationMetaData, Request aRequest) throws ResponseReadException, ServiceIOException, ServiceException {
    Response lResponse = transport.execute(aOperationMetaData, aRequest);
    if (lResponse.getContentType() != null && (lResponse.getContentType().startsWith("application/vnd.ogc.se_xml"))) {
      ExceptionResponseChecker.checkResponse(lResponse, lResponse.getContentType());
    } else if ((lResponse.getContentType() == null) || (lResponse.getContentType().trim().length() == 0) || (lResponse.getContentType().startsWith("text"))) {
      // Without a specific mime type, inspect the content itself for an exception document
      byte[] lBytes = readBytes(lResponse);
      // readBytes has consumed the original stream, so the response is rebuilt over the buffered
      // bytes. A second stream over the same bytes is used for inspection, so the returned stream
      // still starts at the first byte.
      lResponse = new Response(lResponse.getContentType(), new ByteArrayInputStream(lBytes), lResponse.getHeaders());
      ByteArrayInputStream bis = new ByteArrayInputStream(lBytes);
      if (ExceptionDocumentUtil.isExceptionDocument(bis)) {
        ExceptionResponseChecker.checkResponse(lResponse, lResponse.getContentType());
      }
    }
    return lResponse;
  }

  /**
   * Seeds the new request with the version agreed during negotiation.
   */
  public GetRecordRequest createRequestParameters() {
    return new GetRecordRequest(negotiatedVersion);
  }

  public ProfileObject getCapabilities() {
    return capabilities;
  }

  /**
   * Reads the response to its end and turns a read failure into ResponseReadException, keeping the
   * message and cause.
   */
  private static byte[] readBytes(Response aResponse) throws ResponseReadException {
    try {
      return IOUtil.readFully(aResponse);
    } catch (IOException e) {
      throw new ResponseReadException(e.getMessage(), e);
    }
  }

  /**
   * This method is used to discover catalogue records that match a certain query.
   *
   * @param aRequest the GetRecords request object
   * @throws java.io.IOException if the request or its response fails
   */
  public ServiceDescriptor getRecords(GetRecordRequest aRequest) throws IOException, XMLStreamException {
    // The response is closed whether decoding succeeds or fails. A ServiceDescriptor result is
    // returned and a decoded exception report becomes a ServiceException. Anything else, including
    // null, raises a RuntimeException naming the value.
    try (Response lResponse = sendRequest("GetRecords", aRequest)) {
      ILcdDataObject lResult = reader.decodeDataObject(new StreamSource(lResponse));
      if (lResult instanceof ServiceDescriptor) {
        return (ServiceDescriptor) lResult;
      } else if (lResult instanceof ServiceExceptionReport) {
        throw new ServiceException((ServiceExceptionReport) lResult);
      } else {
        throw new RuntimeException("Unexpected type for getRecords result: " + lResult);
      }
    }
  }
}
