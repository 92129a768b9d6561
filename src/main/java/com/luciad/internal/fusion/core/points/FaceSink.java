/*
 * Receives a face's output: a reference for the face, each ring with its point, edge and start
 * counts and caption placement, and each edge with its last point and orientation. Every entry is
 * keyed by target id, zoom level, tile x and y, and external id.
 */
package com.luciad.internal.fusion.core.points;

public interface FaceSink {

    void addFaceRef (String targetId, int zoomLevel, int tileX, long tileY, long externalId);

    void addRing (String targetId, int zoomLevel, int tileX, long tileY, long externalId,
                  String ringId, int pointCount, int edgeCount, int startIndex,
                  long indexRingLat, long indexRingLon,
                  String caption,
                  FontFamily fontFamily, double textOrientation, double captionX, double captionY);

    void addFaceEdge (String targetId, int zoomLevel, int tileX, long tileY, long externalId,
                      double lastX, double lastY, double orientation);
}
