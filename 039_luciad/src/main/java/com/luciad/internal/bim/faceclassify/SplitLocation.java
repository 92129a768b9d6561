/*
 * Lists the six ways a splitting point between two triangle faces can be found: the plane of one
 * face cut by each edge of the other. FaceSplitter tries these values in turn and computes one
 * point per value. isValidSplit rejects a point that does not lie on the edge the value names.
 * collectSplitEdges returns the values that would yield the same point, so FaceSplitter can skip
 * them.
 */
package com.luciad.internal.bim.faceclassify;

import java.util.ArrayList;
import java.util.List;

/**
 * Declaration order is the search order: FaceSplitter reads values() by index below 6, so
 * reordering or adding constants changes which two points form the splitting edge.
 */
enum SplitLocation {
  PLANE1_FACE2_EDGE01,
  PLANE1_FACE2_EDGE12,
  PLANE1_FACE2_EDGE20,

  PLANE2_FACE1_EDGE01,
  PLANE2_FACE1_EDGE12,
  PLANE2_FACE1_EDGE20;

  List<SplitLocation> collectSplitEdges(FaceLocation faceLocation1, FaceLocation faceLocation2) {
    // Collect the split locations of the other face's edges on which the found point already lies.
    List<SplitLocation> result = new ArrayList<>();
    switch (this) {
      case PLANE1_FACE2_EDGE01:
      case PLANE1_FACE2_EDGE12:
      case PLANE1_FACE2_EDGE20: {
        if (FaceLocation.isOnSide0(faceLocation1)) {
          result.add(PLANE2_FACE1_EDGE01);
        }
        if (FaceLocation.isOnSide1(faceLocation1)) {
          result.add(PLANE2_FACE1_EDGE12);
        }
        if (FaceLocation.isOnSide2(faceLocation1)) {
          result.add(PLANE2_FACE1_EDGE20);
        }
        break;
      }
      case PLANE2_FACE1_EDGE01:
      case PLANE2_FACE1_EDGE12:
      case PLANE2_FACE1_EDGE20: {
        if (FaceLocation.isOnSide0(faceLocation2)) {
          result.add(PLANE1_FACE2_EDGE01);
        }
        if (FaceLocation.isOnSide1(faceLocation2)) {
          result.add(PLANE1_FACE2_EDGE12);
        }
        if (FaceLocation.isOnSide2(faceLocation2)) {
          result.add(PLANE1_FACE2_EDGE20);
        }
        break;
      }
    }
    return result;
  }

  /**
   * faceLocation0 is the point's location on the first face and faceLocation1 on the second; for
   * example PLANE1_FACE2_EDGE12 passes only when the second-face location is on side 1.
   */
  boolean isValidSplit(FaceLocation faceLocation0, FaceLocation faceLocation1) {
    boolean pointFound = false;
    switch (this) {
      case PLANE1_FACE2_EDGE01:
        pointFound = FaceLocation.isOnSide0(faceLocation1);
        break;
      case PLANE1_FACE2_EDGE12:
        pointFound = FaceLocation.isOnSide1(faceLocation1);
        break;
      case PLANE1_FACE2_EDGE20:
        pointFound = FaceLocation.isOnSide2(faceLocation1);
        break;
      case PLANE2_FACE1_EDGE01:
        pointFound = FaceLocation.isOnSide0(faceLocation0);
        break;
      case PLANE2_FACE1_EDGE12:
        pointFound = FaceLocation.isOnSide1(faceLocation0);
        break;
      case PLANE2_FACE1_EDGE20:
        pointFound = FaceLocation.isOnSide2(faceLocation0);
        break;
    }

    if (!pointFound) {
      FaceSplitter.LOG.warn("Found a non expected splitting location for " + this + ": [" + faceLocation0 + "; " + faceLocation1 + "]");
    }
    return pointFound;
  }
}
