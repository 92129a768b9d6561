/*
 * Builds a request that only reports a cache model to the server for the current session, with no
 * window or metadata parameters.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.internal.io.source.UriRewriter;
import com.luciad.io.transport.Request;

class ModelRequest extends JpipRequest {

  /**
   * JpipCacheClient.sendModelUpdate passes a non-null string here and resets its builder itself,
   * so this request leaves the session's rangeTracker untouched.
   */
  final String model;
  final JpipCacheClient owner;

  ModelRequest(JpipCacheClient owner, String model) {
    super(owner);
    this.owner = owner;
    this.model = model;
  }

  @Override
  protected Request buildRequest() {
    StreamBuffer session = session();
    QueryBuilder requestQuery = QueryBuilder.create().add("cid", session.profile).add("tid", session.mimeType).add("stream", session.fileName).add("type", "jpp-stream").addInt("len", session.bufferSize).addOptional("model", model);
    return UriRewriter.withQuery(session.reader, requestQuery.build());
  }
}
