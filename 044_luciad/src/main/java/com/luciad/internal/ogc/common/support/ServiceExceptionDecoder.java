package com.luciad.internal.ogc.common.support;

import com.luciad.internal.ogc.exceptionreport.ExceptionReportReader;
import com.luciad.internal.ogc.ows.HttpResponses;
import com.luciad.ogc.data.CapabilitiesException;
import com.luciad.ogc.data.LocalizedText;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.client.data.TransportException;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Verifies if an OperationObject result is an OGC-Service Exception
 *
 */
public class ServiceExceptionDecoder {

  private ServiceExceptionDecoder() { }

  /**
   * Checks if the result of an operation is in fact an OGC-Service Exception
   *
   * @param result the result to inspect, or null if nothing has been transferred
   * @param mimeType the type of data.
   *
   * @throws TransportException if the result is no service exception and contains no useful data.
   * @throws CapabilitiesException if the result is an OGC-ServiceException
   */
  public static void checkServiceException(MimeResponseStream result, String mimeType) throws TransportException, CapabilitiesException {

    // Every path through this method throws: CapabilitiesException when the reader yields text,
    // TransportException otherwise.
    ExceptionReportReader reader = new ExceptionReportReader();
    // The factory ignores the requested target and always returns this result.
    reader.setInputStreamFactory(target -> result);
    LocalizedText text;
    try {
      text = reader.readFromPath("serviceexception");
    } catch (UnknownHostException e) {
      throw new TransportException("Server unavailable during the decoding of a service exception report - unknown result", e);
    } catch (IOException e) {
      throw new TransportException("IOException while decoding a service exception report: " + e.getMessage(), e);
    }
    if (text != null) {
      throw new CapabilitiesException(text);
    } else {
      //we should throw an unknown result exception
      throwUnknownResult(result, mimeType);
    }
    //not reached
  }

  /**
   * The body is drained before throwing. An IOException while draining is ignored, so the
   * TransportException below is always the one thrown.
   */
  private static void throwUnknownResult(MimeResponseStream result, String mimeType) throws TransportException {
    try {
      if (result != null) {
        // Drain the response body
        HttpResponses.readBody(result);
      }
    } catch (IOException e) {
    }
    throw new TransportException("Unknown result, content-type:  " + mimeType);
  }

}
