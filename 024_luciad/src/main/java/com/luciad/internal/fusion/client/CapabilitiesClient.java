package com.luciad.internal.fusion.client;

import com.luciad.fusion.b.a;
import com.luciad.fusion.b.b;
import com.luciad.fusion.tilestore.S;
import com.luciad.fusion.tilestore.T;
import com.luciad.fusion.tilestore.U;
import com.luciad.fusion.tilestore.W;
import com.luciad.internal.fusion.client.b.c;
import com.luciad.internal.fusion.core.b.G;
import com.luciad.internal.fusion.core.schema.X;
import com.luciad.internal.fusion.core.schema.Y;
import com.luciad.internal.fusion.tilestore.f_2;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.ReadableByteChannel;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

/**
 * Keeps track of the server endpoints and content of a Fusion service.
 */
public final class CapabilitiesClient {

  public static final String CAUSE_SEPARATOR = "\nCaused by: ";

  private final URI serviceUri;
  private final String serviceName;
  private final String version;

  private Map<String, b> operations = new HashMap<String, b>();

  /**
   * Creates a new instance.
   *
   * @param aCapabilities the capabilities data of the service, including its endpoints
   * @param aServiceName  the name of the service, e.g. LFS or LTS
   * @param aServiceUri   the endpoint where the client can process capabilities requests
   * @param aVersion      the protocol version
   */
  public CapabilitiesClient(com.luciad.internal.fusion.core.b.m aCapabilities, String aServiceName, URI aServiceUri, String aVersion) {
    serviceName = aServiceName;
    serviceUri = aServiceUri;
    version = aVersion;
    indexOperations(aCapabilities);
  }

  /**
   * The new operations are built before the map is cleared, so a failure while resolving links
   * leaves the previous map in place.
   */
  private synchronized void indexOperations(com.luciad.internal.fusion.core.b.m aCapabilities) {
    List<b> newOperations = buildOperations(aCapabilities);
    operations.clear();
    for (b operation : newOperations) {
      operations.put(operation.getName(), operation);
    }
  }

  /**
   * Finds the first operation matching one of the given names.
   *
   * @param someOperationNames the names of the operations to look for, ordered by order of preference
   * @return an operation
   * @throws java.lang.UnsupportedOperationException if no operation is found with any of the given names
   */
  public synchronized b findOperation(String... someOperationNames) {
    for (String name : someOperationNames) {
      b operation = operations.get(name);
      if (operation != null) {
        return operation;
      }
    }
    throw new UnsupportedOperationException("None of operations " + Arrays.toString(someOperationNames) + " are supported by the " + serviceName + " server.");
  }

  /**
   * Fetches the capabilities from the server and parses them into a format that is suitable for passing along to clients.
   *
   * @param aClient         the client to use for communicating with the server
   * @param aMetadataReader the reader to use for (un)marshalling XML content
   * @return the service capabilities
   * @throws java.io.IOException if an I/O error occurs while communicating with the server
   * @throws com.luciad.fusion.tilestore.S if the server gives back an error reply
   */
  public a getCapabilities(com.luciad.io.a.a aClient, f_2 aMetadataReader) throws IOException, S {
    com.luciad.internal.fusion.core.b.m capabilitiesData = fetchCapabilities(aClient, aMetadataReader);
    List<G> operationsData = capabilitiesData.cLe().azq();
    Collection<b> operations = new ArrayList<b>(operationsData.size());
    for (G data : operationsData) {
      // A null service URI leaves the links unresolved, so clients receive the paths exactly as
      // the server advertised them.
      List<com.luciad.io.a.c> links = resolveLinks(data.cLJ(), null, serviceName, version);
      operations.add(new b(data.getName(), links));
    }
    return new a(capabilitiesData.getVersion(), operations);
  }

  private com.luciad.internal.fusion.core.b.m fetchCapabilities(com.luciad.io.a.a aClient, f_2 aMetadataReader) throws IOException, S {
    com.luciad.internal.io.d.j urlBuilder = new com.luciad.internal.io.d.j(serviceUri);
    urlBuilder.cf("REQUEST", "GetCapabilities");
    urlBuilder.cf("VERSION", version);

    // A GetCapabilities operation must already be indexed, from the constructor's capabilities;
    // otherwise findOperation throws UnsupportedOperationException.
    com.luciad.io.a.f response = aClient.a(c.a(findOperation("GetCapabilities"), urlBuilder.gC()));
    com.luciad.internal.fusion.core.b.m result;
    try {
      result = (com.luciad.internal.fusion.core.b.m) readResponse(response, aMetadataReader);
      if (result == null) {
        throw toServiceException(response, aMetadataReader);
      }
    } finally {
      // The response is released even when parsing throws.
      com.luciad.internal.io.d.k.f(response);
    }
    assert result != null;
    result.setVersion(version);
    // The operation index is rebuilt from every fetch, so later findOperation calls see the
    // endpoints the server currently lists.
    indexOperations(result);
    return result;
  }

  /**
   * Fetches the service metadata, including its capabilities.
   *
   * @param aClient         the client to use for communicating with the server
   * @param aMetadataReader the reader to use for (un)marshalling XML content
   * @param aServiceKeywordsByOperation the keywords for each of the service operations
   * @return the service metadata
   * @throws java.io.IOException if an I/O error occurs while communicating with the server
   * @throws com.luciad.fusion.tilestore.S if the server gives back an error reply
   */
  public T getMetadata(com.luciad.io.a.a aClient, f_2 aMetadataReader, Map<String, List<W>> aServiceKeywordsByOperation) throws IOException, S {
    com.luciad.internal.fusion.core.b.m capabilitiesData = fetchCapabilities(aClient, aMetadataReader);
    Y serviceMetadataData = capabilitiesData.cLd();
    try {
      U serviceMetadata = com.luciad.internal.fusion.core.util.j.b(serviceMetadataData);

      List<G> operationsData = capabilitiesData.cLe().azq();
      Collection<W> serviceKeywords = new ArrayList<W>(operationsData.size());
      for (G data : operationsData) {
        List<W> keywords = aServiceKeywordsByOperation.get(data.getName());
        if (keywords != null) {
          serviceKeywords.addAll(keywords);
        }
      }
      return new T(capabilitiesData.bgG(), serviceMetadata, serviceKeywords);
    } catch (ParseException e) {
      // A metadata parse failure is reported as a service error with status 400.
      throw new S("Failed to parse metadata", 400, null, null);
    }
  }

  private List<b> buildOperations(com.luciad.internal.fusion.core.b.m aCapabilities) {
    List<G> operationsData = aCapabilities.cLe().azq();
    List<b> operations = new ArrayList<b>(operationsData.size());
    for (G data : operationsData) {
      List<com.luciad.io.a.c> links = resolveLinks(data.cLJ(), serviceUri, serviceName, version);
      operations.add(new b(data.getName(), links));
    }
    return operations;
  }

  public static List<com.luciad.io.a.c> resolveLinks(Collection<com.luciad.internal.fusion.core.b.z> someLinks, URI serviceUri, String aServiceName, String aVersion) {
    List<com.luciad.io.a.c> result = new ArrayList<com.luciad.io.a.c>();
    for (com.luciad.internal.fusion.core.b.z dataLink : someLinks) {
      String name = dataLink.cLA();
      com.luciad.format.xml.bind.a.a.g link = (com.luciad.format.xml.bind.a.a.g) dataLink.cLB().Fc();
      try {
        URI finalUri = resolveUri(serviceUri, link.abQ(), aServiceName, aVersion);
        com.luciad.io.a.c operation = new com.luciad.io.a.c(name, finalUri);
        result.add(operation);
      } catch (URISyntaxException unused) {
        // skip link
      }
    }
    return result;
  }

  private static URI resolveUri(URI serviceUri, String newPath, String aServiceName, String aVersion) throws URISyntaxException {
    URI newUri = new URI(newPath);
    if (serviceUri != null) {
      String combinedPath;
      // Newer service versions treat advertised paths as relative to the service path. Older ones
      // use the advertised path as it stands, on the service host.
      if (isVersionSupported(aServiceName, aVersion)) {
        String serviceUriPath = serviceUri.getPath();
        String newUriPath = newUri.getPath();
        // Exactly one slash is inserted between the two paths. For example, "/lts" and "ops"
        // become "/lts/ops", while "/lts/" and "ops" stay "/lts/ops".
        if (serviceUriPath.isEmpty() || serviceUriPath.endsWith("/") || newUriPath.isEmpty() || newUriPath.startsWith("/")) {
          combinedPath = serviceUriPath + newUriPath;
        } else {
          combinedPath = serviceUriPath + "/" + newUriPath;
        }
      } else {
        combinedPath = newUri.getPath();
      }
      // The scheme, host, port, query and fragment always come from the service URI. Only the path
      // is taken from the advertised link.
      newUri =
          new URI(
              serviceUri.getScheme(),
              serviceUri.getUserInfo(),
              serviceUri.getHost(),
              serviceUri.getPort(),
              combinedPath,
              serviceUri.getQuery(),
              serviceUri.getFragment());
    }
    return newUri;
  }

  private static boolean isVersionSupported(String aServiceName, String aVersion) {
    if ("LTS".equals(aServiceName)) {
      return com.luciad.internal.fusion.core.util.j.bP(aVersion, "1.0.8") >= 0;
    } else if ("LFS".equals(aServiceName)) {
      return com.luciad.internal.fusion.core.util.j.bP(aVersion, "1.1.0") >= 0;
    }
    // Any name other than LTS or LFS throws IllegalArgumentException, which is not caught in
    // resolveLinks.
    throw new IllegalArgumentException("Unknown service name: " + aServiceName);
  }

  // Generic parsing

  public static Object parseChannel(ReadableByteChannel aContent, f_2 aMetadataReader) throws IOException {
    try {
      return aMetadataReader.b(aContent);
    } catch (XMLStreamException e) {
      throw new IOException("Unable to process XML", e);
    }
  }

  public static Object readResponse(com.luciad.io.a.f aResponse, f_2 aMetadataReader) throws IOException, S {
    if (aResponse.bgF() == 200) {
      return parseChannel(aResponse.cKs(), aMetadataReader);
    }
    if (aResponse.bgF() == 404) {
      return null;
    }
    // handle other status codes
    throw toServiceException(aResponse, aMetadataReader);
  }

  public static S toServiceException(com.luciad.io.a.f aResponse, f_2 aMetadataReader) throws IOException {
    String statusMessage = aResponse.bgE();
    String message = statusMessage;
    // The body is parsed for a detail message only when the content type passes this check.
    // Otherwise the HTTP status message is used alone.
    if (com.luciad.internal.io.d.f.Ia(aResponse.fqy())) {
      Object xml = parseChannel(aResponse.cKs(), aMetadataReader);
      if (xml instanceof X) {
        X data = (X) xml;
        StringBuilder buffer = new StringBuilder();
        buffer.append(data.getMessage());
        String cause = data.cLZ();
        if (cause != null) {
          buffer.append(CAUSE_SEPARATOR).append(cause).append('\n');
        }
        message = buffer.toString();
      }
    }
    return new S(message, aResponse.bgF(), statusMessage, null);
  }

}
