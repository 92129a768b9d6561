/*
 * Callback for EdgeStore.visit: it gets one call per node link, then one per feature backlink.
 */
package com.luciad.internal.fusion.core.points;

public interface EdgeVisitor {
  void onNodeLink(int nodeId);

  void onFeatureBacklink(int edgeId);
}
