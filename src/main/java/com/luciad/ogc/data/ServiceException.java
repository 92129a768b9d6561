/*
 * Checked IOException subclass, so handlers of IOException also catch it; its three constructors
 * pass message and cause straight to IOException.
 */
package com.luciad.ogc.data;

import java.io.IOException;

/**
 * Thrown when a {@link Transport} cannot send a request or read its response.
 */
public class ServiceException extends IOException {

  public ServiceException(String aMessage) {
    super(aMessage);
  }

  public ServiceException(String aMessage, Throwable aCause) {
    super(aMessage, aCause);
  }

  public ServiceException(Throwable aCause) {
    super(aCause);
  }
}
