/*
 * Builds a view-window request for the current session. fsiz carries the frame size, roff the
 * region offset and rsiz the region size, and any pending cache model is added.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.internal.io.source.UriRewriter;
import com.luciad.io.transport.Request;

class WindowRequest extends JpipRequest {

  /**
   * JpipCacheClient.sendWindowRequest rejects negative widths and heights before construction, but
   * the offsets are passed on unchecked.
   */
  final int frameWidth;
  final int frameHeight;
  final int offsetX;
  final int offsetY;
  final int resolutionWidth;
  final int resolutionHeight;
  final JpipCacheClient owner;

  WindowRequest(JpipCacheClient owner, int frameWidth, int frameHeight, int offsetX, int offsetY, int resolutionWidth, int resolutionHeight) {
    super(owner);
    this.owner = owner;
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.resolutionWidth = resolutionWidth;
    this.resolutionHeight = resolutionHeight;
  }

  @Override
  protected Request buildRequest() {
    StreamBuffer session = session();
    // Pending entries, such as negated bins from a purge, are taken and then cleared, so each
    // entry travels with exactly one request.
    String model = session.rangeTracker.toModelString();
    session.rangeTracker.reset();
    // Each pair is joined with a comma. For example, a frameWidth of 1024 and a frameHeight of 768
    // give fsiz=1024,768.
    QueryBuilder requestQuery = QueryBuilder.create().add("cid", session.profile).add("tid", session.mimeType).add("stream", session.fileName).add("type", "jpp-stream").add("fsiz", frameWidth + "," + frameHeight).add("roff", offsetX + "," + offsetY).add("rsiz", resolutionWidth + "," + resolutionHeight).addInt("len", session.bufferSize).addOptional("model", model);
    return UriRewriter.withQuery(session.reader, requestQuery.build());
  }
}
