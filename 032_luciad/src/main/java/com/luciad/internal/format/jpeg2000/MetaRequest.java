/*
 * Builds a metadata request for the current session, sending as metareq the box list built by
 * JpipCacheClient.requestMetadata, plus any pending cache model.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.internal.io.source.UriRewriter;
import com.luciad.io.transport.Request;

class MetaRequest extends JpipRequest {

  final String metaRequest;
  final JpipCacheClient owner;

  MetaRequest(JpipCacheClient owner, String metaRequest) {
    super(owner);
    this.owner = owner;
    this.metaRequest = metaRequest;
  }

  @Override
  protected Request buildRequest() {
    StreamBuffer session = session();
    // The pending model is read before the reset so that entries recorded since the last request
    // go out with this one. It is null when nothing was recorded.
    String model = session.rangeTracker.toModelString();
    session.rangeTracker.reset();
    QueryBuilder requestQuery = QueryBuilder.create().add("cid", session.profile).add("tid", session.mimeType).add("stream", session.fileName).add("type", "jpp-stream").add("metareq", metaRequest).addInt("len", session.bufferSize).addOptional("model", model);
    return UriRewriter.withQuery(session.reader, requestQuery.build());
  }
}
