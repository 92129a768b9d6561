/*
 * Static helpers for HTTP responses: one decides whether a failed status is worth retrying, and
 * the others read a response body fully into a byte array. readBody and readAllBytes look up a
 * Content-Length through contentLength and pass it to readBytes. readBytes presizes its buffer
 * when the length is known and copies in chunks when it is not. The class keeps no state and
 * cannot be instantiated.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.internal.util.HttpErrorSupport;
import com.luciad.ogc.data.HttpStatusException;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.data.ServiceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class HttpResponses {

  /**
   * Status classes are the hundreds digit of a code and are compared against status / 100 in
   * isRetryable.
   */
  private final static int INFORMATIONAL_CLASS = 1;
  private final static int SUCCESS_CLASS = 2;
  private final static int REDIRECTION_CLASS = 3;
  private final static int CLIENT_ERROR_CLASS = 4;
  private final static int UNAUTHORIZED = 401;
  private final static int PAYMENT_REQUIRED = 402;
  private final static int NOT_FOUND = 404;
  private final static int PROXY_AUTHENTICATION_REQUIRED = 407;

  public static final int URI_TOO_LONG = 414;
  private final static int SERVER_ERROR_CLASS = 5;

  private HttpResponses() {
  }

  /**
   * A known error from HttpErrorSupport returns true before the status class is checked. Otherwise
   * 2xx and 3xx give true, 4xx gives true only for 401, 402, 404 and 407, and 1xx, 5xx and
   * anything else give false. Example: 503 has class 5 and gives false, while 404 has class 4 and
   * gives true.
   */
  public static boolean isRetryable(HttpStatusException aHttpStatusException) {
    int status = aHttpStatusException.getStatusCode();
    int statusClass = status / 100;
    if (HttpErrorSupport.isKnownError(aHttpStatusException)) {
      return true;
    }
    switch (statusClass) {
    case INFORMATIONAL_CLASS:
      return false;
    case SUCCESS_CLASS:
      return true;
    case REDIRECTION_CLASS:
      return true;
    case CLIENT_ERROR_CLASS:
      if (status == UNAUTHORIZED) return true;
      if (status == PAYMENT_REQUIRED) return true;
      if (status == PROXY_AUTHENTICATION_REQUIRED) return true;
      if (status == NOT_FOUND) return true;
      return false;
    case SERVER_ERROR_CLASS:
      return false;
    default:
      return false;
    }
  }

  /**
   * Any IOException from reading becomes a ServiceException. A missing or unparsable
   * Content-Length yields -1, so readBytes reads without a size hint.
   */
  public static byte[] readBody(MimeResponseStream response) throws ServiceException {
    try {
      long contentLength = contentLength(response);
      return readBytes(response, contentLength);
    } catch (IOException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Only a MimeResponseStream can carry headers, so any other stream is read with an unknown
   * length of -1.
   */
  public static byte[] readAllBytes(InputStream stream) throws IOException {
    return readBytes(stream, stream instanceof MimeResponseStream ?
                                  contentLength((MimeResponseStream) stream) :
                                  -1L
    );
  }

  /**
   * A negative aContentLength means the length is unknown. Zero or more is treated as a hint, not
   * a limit, so a body shorter or longer than announced is still returned whole.
   */
  public static byte[] readBytes(InputStream stream, long aContentLength) throws IOException {
    if (aContentLength >= 0) {
      //we know the size, the buffer grows towards it as data arrives
      int length = (int) Math.min(aContentLength, Integer.MAX_VALUE - 8);
      byte[] buffer = new byte[Math.min(length, 8 * 1024)];
      int totalRead = 0;
      int numRead;

      while (true) {
        // With a length of zero the buffer is empty, so the loop exits at once and the one-byte
        // peek below decides whether any body exists.
        if (totalRead == buffer.length) {
          if (buffer.length >= length) {
            // filled buffer completely, may be more to read
            break;
          }
          // The buffer doubles but is clamped to length. For length 20000 it grows 8192, 16384,
          // 20000.
          buffer = Arrays.copyOf(buffer, (int) Math.min(2L * buffer.length, length));
        }
        numRead = stream.read(buffer, totalRead, buffer.length - totalRead);
        if (numRead == -1) {
          break;
        }
        totalRead += numRead;
      }

      // The stream ended early. For example, a reported 1000 bytes with only 600 received returns
      // a 600-byte copy.
      if (totalRead < length) {
        // response was shorter than reported length, copy buffer up to totalRead
        byte[] copy = new byte[totalRead];
        System.arraycopy(buffer, 0, copy, 0, totalRead);
        return copy;
      } else {
        // the stream could have more bytes
        int b = stream.read();
        if (b != -1) {
          // at least one more byte, have to use a bytearrayoutputstream
          ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(2L * length + 1, Integer.MAX_VALUE - 8));
          out.write(buffer);
          out.write(b);  // the first extra byte of our peek
          // buffer has already been written to out, so it is reused as scratch space for the
          // remaining reads.
          while ((numRead = stream.read(buffer)) != -1) {
            out.write(buffer, 0, numRead);
          }
          return out.toByteArray();
        } else {
          // there were no more bytes, just return the buffer
          return buffer;
        }
      }

    } else {
      // unknown content length
      byte[] buffer = new byte[8 * 1024];
      ByteArrayOutputStream out = new ByteArrayOutputStream(8 * 1024);
      int numRead;
      while ((numRead = stream.read(buffer)) != -1) {
        out.write(buffer, 0, numRead);
      }
      return out.toByteArray();
    }
  }

  /**
   * The header map is taken from getContent, and the key must be exactly "Content-Length". A
   * collection value contributes only its first element. The method returns -1 when the content is
   * not a Map, the header is absent, or its text does not parse as a long.
   */
  public static long contentLength(MimeResponseStream response) {
    Object content = response.getContent();
    if (content instanceof Map) {
      Map headers = (Map) content;
      Object contentLength = headers.get("Content-Length");
      if (contentLength instanceof Collection && !((Collection<?>) contentLength).isEmpty()) {
        contentLength = ((Collection<?>) contentLength).iterator().next();
      }
      if (contentLength != null) {
        try {
          return Long.parseLong(String.valueOf(contentLength));
        } catch (NumberFormatException e) {
          return -1L;
        }
      }
    }
    return -1L;
  }
}
