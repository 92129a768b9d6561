/*
 * Extends failure handling with a case for service exceptions (TLfnServiceException).
 */
package com.luciad.fusion.tilestore;

public interface ILfnServiceFailureHandler extends ILfnFailureHandler {

  void threw(TLfnServiceException aServiceException);
}
