/*
 * Outcomes of a tile read: found, transferred, not modified, or not found.
 */
package com.luciad.fusion.tilestore;

public interface ILfnGetTileHandler extends ILfnServiceFailureHandler {

  void found(long aLastModified, long aContentLength);

  void transferred();

  void notModified();

  void notFound();
}
