/*
 * Builds the request that asks the server to close the JPIP session: it reuses the session's cid,
 * tid, stream and len values and adds cclose=*.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.internal.io.source.UriRewriter;
import com.luciad.io.transport.Request;

/**
 * Requests the server to close the JPIP session.
 */
class CloseRequest extends JpipRequest {

  final JpipCacheClient owner;

  CloseRequest(JpipCacheClient owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  protected Request buildRequest() {
    StreamBuffer session = session();
    // Clears any pending model entries, because they would be meaningless once the session is
    // closed.
    session.rangeTracker.reset();
    QueryBuilder requestQuery = QueryBuilder.create().add("cid", session.profile).add("tid", session.mimeType).add("stream", session.fileName).add("type", "jpp-stream").addInt("len", session.bufferSize).add("cclose", "*");
    return UriRewriter.withQuery(session.reader, requestQuery.build());
  }
}
