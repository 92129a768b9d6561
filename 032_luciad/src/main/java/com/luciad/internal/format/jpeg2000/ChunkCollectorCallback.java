/*
 * Records each data bin reported by the cache as a plain, non-negated entry in a
 * ModelStringBuilder, building a model of already-cached data.
 */
package com.luciad.internal.format.jpeg2000;

class ChunkCollectorCallback implements ResultSink {

  final ModelStringBuilder collector;
  final JpipCacheClient owner;

  ChunkCollectorCallback(JpipCacheClient owner, ModelStringBuilder modelCollector) {
    this.owner = owner;
    collector = modelCollector;
  }

  @Override
  public void onProgress(int classIndex, long codeStream, long binId) {
    collector.appendRecord(classIndex, codeStream, binId);
  }
}
