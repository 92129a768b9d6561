/*
 * Wraps a response body as an InputStream together with its MIME type and an optional detail
 * object. HttpTransport passes the response headers as that detail object.
 */
package com.luciad.ogc.data;

import java.io.FilterInputStream;
import java.io.InputStream;

public class MimeResponseStream extends FilterInputStream {

  private String mimeType;

  private Object detail;

  public MimeResponseStream(String aMimeType, InputStream aInputStream) {
    this(aMimeType, aInputStream, null);
  }

  /**
   * The MIME type and the stream must be non-null; the detail object may be null.
   */
  public MimeResponseStream(String aMimeType, InputStream aInputStream, Object aDetail) {
    super(aInputStream);
    if (aMimeType == null) {
      throw new NullPointerException("MIME type must not be null");
    }
    if (aInputStream == null) {
      throw new NullPointerException("Underlying input stream must not be null");
    }
    mimeType = aMimeType;
    detail = aDetail;
  }

  public String getMimeType() {
    return mimeType;
  }

  public Object getDetail() {
    return detail;
  }
}
