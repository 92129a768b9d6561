package com.luciad.internal.ogc.common.support;

import com.luciad.internal.io.IOUtil;
import com.luciad.internal.io.mime.MimeTypes;
import com.luciad.internal.ogc.ows.HttpResponses;
import com.luciad.internal.ogc.util.ExceptionReportDetector;
import com.luciad.ogc.data.CapabilitiesException;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.data.OperationObject;
import com.luciad.ogc.data.RequestParams;
import com.luciad.ogc.data.ServiceException;
import com.luciad.ogc.data.Transport;
import com.luciad.ogc.client.data.TransportException;

import java.io.ByteArrayInputStream;

/**
 * Fetches a response for a certain request and certain parameters and checks if it's an exception report
 */
public final class ResponseFetcher {

  private ResponseFetcher() { }

  /**
   * Fetches a response. If the returned MimeResponseStream is a
   * service exception report (detected from the content type or the body),
   * a CapabilitiesException is thrown.
   *
   * @param method the method.
   * @param params the parameters.
   * @param transport the transport to use for the request.
   *
   * @return A MimeResponseStream with the result
   *
   * @throws CapabilitiesException if a service exception report is detected.
   * @throws TransportException if a service exception report could not be decoded
   * @throws ServiceException if executing the request fails
   *
   */
  public static MimeResponseStream fetchResponse(OperationObject method, RequestParams params, Transport transport) throws ServiceException, TransportException, CapabilitiesException {
    MimeResponseStream result = transport.execute(method, params);

    // Exception reports with content type application/vnd.ogc.se_xml
    if (result.getMimeType() != null && result.getMimeType().startsWith("application/vnd.ogc.se_xml")) {
      // checkServiceException throws in every case, so this branch ends in CapabilitiesException
      // or TransportException.
      ServiceExceptionDecoder.checkServiceException(result, result.getMimeType());
      return result;
    }

    // A missing content type or one accepted by MimeTypes.isXml may still carry an exception report in the body
    boolean tryToParseBody = (result.getMimeType() == null || result.getMimeType().trim().isEmpty());
    // Any other content type is returned without its body being read.
    tryToParseBody |= MimeTypes.isXml(result.getMimeType());

    if (tryToParseBody) {
      // The original stream can only be read once, so the buffered body is wrapped in a new MimeResponseStream
      byte[] body;
      try {
        // The whole body is held in memory. The original stream is closed even when reading fails.
        body = HttpResponses.readBody(result);
      } finally {
        IOUtil.close(result);
      }
      // The mime type and detail come from the closed original. The new stream replays the
      // buffered bytes from the start.
      result = new MimeResponseStream(result.getMimeType(), new ByteArrayInputStream(body), result.getDetail());
      // The detector reads its own copy of the buffer, so the stream passed on to the caller or
      // decoder is not consumed.
      if (ExceptionReportDetector.isExceptionReport(new ByteArrayInputStream(body))) {
        ServiceExceptionDecoder.checkServiceException(result, result.getMimeType());
        return result;
      }
    }
    return result;

  }
}
