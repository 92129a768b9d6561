/*
 * Receives each resource metadata a query yields through got, plus done and failure callbacks.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;

public interface ILfnQueryHandler extends ILfnFailureHandler {

  void got(ALfnResourceMetadata aMetadata);

  void done();
}
