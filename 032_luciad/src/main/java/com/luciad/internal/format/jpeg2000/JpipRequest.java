package com.luciad.internal.format.jpeg2000;

import com.luciad.io.transport.Request;

import java.io.IOException;

abstract class JpipRequest {

  private final JpipCacheClient client;
  private boolean keepSession;
  private boolean purgeModel;
  private StreamBuffer session;

  JpipRequest(JpipCacheClient owner) {
    client = owner;
  }

  protected abstract Request buildRequest();

  JpipRequest withKeepSession(boolean keepSession) {
    this.keepSession = keepSession;
    return this;
  }

  JpipRequest withPurgeModel(boolean keepModel) {
    this.purgeModel = keepModel;
    return this;
  }

  /**
   * Null until execute has run, so buildRequest implementations depend on execute being called
   * first.
   */
  protected StreamBuffer session() {
    return session;
  }

  /**
   * Executes this request.
   *
   * @return <code>true</code> when the entire response was received.
   * @throws java.io.IOException when a network failure occurs
   */
  boolean execute() throws IOException {
    // Creates a session when none is valid. Creating one can itself send a model update when
    // FLAG_KEEP_SESSION is set.
    session = client.getSession(true);
    return true;
  }
}
