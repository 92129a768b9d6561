/*
 * Wraps one WCS 1.0.0 service behind a transport. The factory method fetches and checks the
 * capabilities before any client exists. Each later request is built by request, sent by perform
 * to the address that operationAddress picks from those capabilities, and then either decoded or
 * returned as a stream. The address, transport and capabilities are fixed at creation; the only
 * mutable state is the cache of coverage offerings, which getCoverageOffering fills under the
 * instance lock. Every answer that is decoded goes through read, which closes the stream.
 */
package com.luciad.ogc.wcs.client;

import com.luciad.internal.ogc.common.request.KvpRequest;
import com.luciad.internal.ogc.wcs.client.WcsDocumentDecoder;
import com.luciad.internal.ogc.wcs.common.TLinWCSConstants;
import com.luciad.internal.ogc.wcs.common.TLinWCSUtil;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.ows.model.ILcdOWSTransport;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageDescription;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOffering;
import com.luciad.ogc.wcs.common.model.TLcdWCSInterpolationMethod;
import com.luciad.ogc.wcs.common.model.TLcdWCSOperationsMetadata;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * A client of an OGC Web Coverage Service (WCS 1.0.0). It reads the capabilities of the service
 * when it is created, and sends the DescribeCoverage and GetCoverage requests of the service
 * through an {@link ILcdOWSTransport}, to the addresses that the capabilities give for them.
 */
public class TLcdWCSClient {

  /**
   * The version of the WCS requests and documents that this client handles.
   */
  private static final String VERSION = "1.0.0";

  /**
   * Used as the fallback address for operations and in error messages.
   */
  private final URI fURI;
  private final ILcdOWSTransport fTransport;
  private final TLcdWCSCapabilities fCapabilities;
  /**
   * Coverage offerings by name, filled lazily by getCoverageOffering and only touched inside that
   * synchronized method.
   */
  private final Map<String, TLcdWCSCoverageOffering> fCoverageOfferings = new HashMap<>();

  /**
   * Package-private; instances come from createWCSClient, which has already checked the
   * capabilities version.
   */
  TLcdWCSClient(URI aURI, ILcdOWSTransport aTransport, TLcdWCSCapabilities aCapabilities) {
    fURI = aURI;
    fTransport = aTransport;
    fCapabilities = aCapabilities;
  }

  /**
   * Connects to the WCS at the given address: sends it a GetCapabilities request and reads the
   * answer.
   *
   * @param aURI       the address of the service (query parameters of it are kept in the requests)
   * @param aTransport the transport that sends the requests
   * @param aVersion   the WCS version to ask for, or null for 1.0.0, the only version this client reads
   * @return a client holding the capabilities of the service
   * @throws TLcdOWSUnsupportedVersionException when another version is asked for or the service answers with one
   * @throws TLcdOWSServerException             when the service answers with an exception report
   * @throws TLcdOWSTransportException          when the service cannot be reached
   * @throws TLcdOWSDecodingException           when the answer is not a WCS capabilities document
   */
  public static TLcdWCSClient createWCSClient(URI aURI, ILcdOWSTransport aTransport, String aVersion)
      throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
    // The requested version is checked before any request is sent, so an unsupported one costs no
    // round trip to the service.
    if (aVersion != null && !VERSION.equals(aVersion)) {
      throw new TLcdOWSUnsupportedVersionException(aVersion);
    }
    // GetCapabilities goes straight to the given address, since no capabilities exist yet to name
    // another.
    TLcdOWSOperation getCapabilities = new TLcdOWSOperation(TLinWCSConstants.GET_CAPABILITIES);
    getCapabilities.addDCP(aTransport.createDCP(aURI));
    byte[] answer = read(aTransport.performRequest(getCapabilities, request(TLinWCSConstants.GET_CAPABILITIES)));
    TLcdWCSCapabilities capabilities = WcsDocumentDecoder.decodeCapabilities(aURI, answer);
    // The answer is checked as well: a document with no version is accepted, and one naming
    // another version is refused.
    if (capabilities.getVersion() != null && !VERSION.equals(capabilities.getVersion())) {
      throw new TLcdOWSUnsupportedVersionException(capabilities.getVersion());
    }
    return new TLcdWCSClient(aURI, aTransport, capabilities);
  }

  /**
   * The address of the service, as given when this client was created.
   */
  public URI getURI() {
    return fURI;
  }

  /**
   * The capabilities that the service gave when this client was created.
   */
  public TLcdWCSCapabilities getCachedCapabilities() {
    return fCapabilities;
  }

  /**
   * The full description of the coverage of the given name, as the service's DescribeCoverage
   * answers it (asked once per coverage).
   *
   * @throws IOException when the service cannot describe the coverage
   */
  public synchronized TLcdWCSCoverageOffering getCoverageOffering(String aCoverageName) throws IOException {
    // Only offerings that were found are cached; when the description lacks the name, the
    // exception leaves the map unchanged, so a later call asks the service again.
    TLcdWCSCoverageOffering offering = fCoverageOfferings.get(aCoverageName);
    if (offering == null) {
      KvpRequest request = request(TLinWCSConstants.DESCRIBE_COVERAGE);
      request.putParameter("COVERAGE", aCoverageName);
      URI address = operationAddress(TLcdWCSOperationsMetadata.DESCRIBE_COVERAGE);
      TLcdWCSCoverageDescription description = WcsDocumentDecoder.decodeCoverageDescription(address, read(perform(TLcdWCSOperationsMetadata.DESCRIBE_COVERAGE, address, request)));
      // A description can list several offerings; the loop stops at the first whose name equals
      // the requested one exactly.
      for (int i = 0; i < description.getCoverageOfferingCount() && offering == null; i++) {
        if (aCoverageName.equals(description.getCoverageOffering(i).getName())) {
          offering = description.getCoverageOffering(i);
        }
      }
      if (offering == null) {
        throw new TLcdOWSDecodingException("The WCS at " + fURI + " does not describe the coverage [" + aCoverageName + "]");
      }
      fCoverageOfferings.put(aCoverageName, offering);
    }
    return offering;
  }

  /**
   * Sends a GetCoverage request for the given part of a coverage and returns the answer.
   *
   * @param aCoverageName  the name of the coverage
   * @param aCRS           the identifier of the reference of the bounds, and of the answer
   * @param aBounds        the part of the coverage, in that reference
   * @param aWidth         the width of the answer, in pixels
   * @param aHeight        the height of the answer, in pixels
   * @param aFormat        the format of the answer, one that the coverage offering lists
   * @param aInterpolation the interpolation method, or null for the default one of the service
   * @return the answer, which the caller closes
   * @throws IOException when the request fails or the service answers with an exception report
   */
  public MimeResponseStream getCoverage(String aCoverageName, String aCRS, ILcdBounds aBounds, int aWidth, int aHeight,
                                        String aFormat, TLcdWCSInterpolationMethod aInterpolation) throws IOException {
    KvpRequest request = request(TLinWCSConstants.GET_COVERAGE);
    request.putParameter("COVERAGE", aCoverageName);
    request.putParameter("CRS", aCRS);
    // BBOX is minX,minY,maxX,maxY, derived from the lower corner and the size; a location of (10,
    // 20) with width 5 and height 3 gives 10, 20, 15 and 23 in that order.
    request.putParameter("BBOX", aBounds.getLocation().getX() + "," + aBounds.getLocation().getY() + "," +
                                 (aBounds.getLocation().getX() + aBounds.getWidth()) + "," + (aBounds.getLocation().getY() + aBounds.getHeight()));
    request.putParameter("WIDTH", Integer.toString(aWidth));
    request.putParameter("HEIGHT", Integer.toString(aHeight));
    request.putParameter("FORMAT", aFormat);
    if (aInterpolation != null) {
      request.putParameter("INTERPOLATION", aInterpolation.toString());
    }
    URI address = operationAddress(TLcdWCSOperationsMetadata.GET_COVERAGE);
    MimeResponseStream answer = perform(TLcdWCSOperationsMetadata.GET_COVERAGE, address, request);
    // The substring test catches XML MIME types such as text/xml and application/vnd.ogc.se_xml.
    if (answer.getMimeType().contains("xml")) {
      // An XML answer to a GetCoverage request holds no coverage, but an exception report.
      WcsDocumentDecoder.throwXMLAnswer(address, read(answer));
    }
    return answer;
  }

  /**
   * The GET address that the capabilities give for the operation, or the service address when
   * they give none.
   */
  private URI operationAddress(String aOperationName) {
    // The capability section is tested before the lookup, so capabilities without one fall back to
    // fURI instead of being searched.
    String address = fCapabilities.getCapability() != null ? TLinWCSUtil.extractOperationURL(fCapabilities, aOperationName, false) : null;
    return address != null ? URI.create(address) : fURI;
  }

  private MimeResponseStream perform(String aOperationName, URI aAddress, KvpRequest aRequest) throws TLcdOWSTransportException {
    // Each request builds a fresh operation with a single DCP for the chosen address, so the
    // transport is handed exactly that address.
    TLcdOWSOperation operation = new TLcdOWSOperation(aOperationName);
    operation.addDCP(fTransport.createDCP(aAddress));
    return fTransport.performRequest(operation, aRequest);
  }

  /**
   * Every request carries SERVICE, VERSION and REQUEST; callers add their own parameters to the
   * returned request.
   */
  private static KvpRequest request(String aRequestName) {
    KvpRequest request = new KvpRequest();
    request.putParameter("SERVICE", TLinWCSConstants.WCS_SERVICE);
    request.putParameter("VERSION", VERSION);
    request.putParameter("REQUEST", aRequestName);
    return request;
  }

  private static byte[] read(InputStream aAnswer) throws TLcdOWSTransportException {
    // try-with-resources closes the answer whether reading succeeds or fails; read errors become
    // TLcdOWSTransportException, which createWCSClient already declares.
    try (InputStream in = aAnswer) {
      return in.readAllBytes();
    } catch (IOException e) {
      throw new TLcdOWSTransportException("Could not read the answer of the WCS", e);
    }
  }
}
