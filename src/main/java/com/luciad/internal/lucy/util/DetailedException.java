/*
 * Runtime exception whose detail is the same text as the message passed to the constructor.
 */
package com.luciad.internal.lucy.util;

public class DetailedException extends RuntimeException {
  private final String detail;

  public DetailedException(String aMessage) {
    super(aMessage);
    this.detail = aMessage;
  }

  public String getDetail() {
    return detail;
  }
}
