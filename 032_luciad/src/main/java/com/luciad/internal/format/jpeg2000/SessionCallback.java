/*
 * Records each data bin reported by the cache during a purge as a negated entry in the session's
 * pending model, so the server learns it was dropped.
 */
package com.luciad.internal.format.jpeg2000;

class SessionCallback implements ResultSink {

  final StreamBuffer session;
  final JpipCacheClient owner;

  SessionCallback(JpipCacheClient owner, StreamBuffer session) {
    this.owner = owner;
    this.session = session;
  }

  @Override
  public void onProgress(int classIndex, long codeStream, long binId) {
    session.rangeTracker.appendNegated(classIndex, codeStream, binId);
  }
}
