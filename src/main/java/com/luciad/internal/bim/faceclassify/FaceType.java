package com.luciad.internal.bim.faceclassify;

/*
 * This enum represents a classification of an entire face with respect to another object.
 * It is either:
 *   <ul>
 *     <li>{@link FaceType#UNKNOWN}, when classification has not been performed or has not come up with an answer, or</li>
 *     <li>{@link FaceType#INSIDE}, when it is completely inside all other faces of another object, or</li>
 *     <li>{@link FaceType#OUTSIDE}, when it is completely outside all other faces of another object, or</li>
 *     <li>{@link FaceType#SAME}, when it is completely on the boundary of the other object and faces in the same direction as the nearest face of the other object, or</li>
 *     <li>{@link FaceType#OPPOSITE}, when it is completely on the boundary of the other object and faces in the opposite direction as the nearest face of the other object, or</li>
 *     <li>{@link FaceType#OTHER}, when it is partially inside and/or outside and/or intersecting the other object.
 *   </ul>
 *
 */
public enum FaceType {
  /**
   * VertexKind.fromRelation folds SAME and OPPOSITE into BOUNDARY. MeshBuilder gives each value
   * its own colour, and any value it does not list is drawn white.
   */
  UNKNOWN,
  INSIDE,
  OUTSIDE,
  SAME,
  OPPOSITE,
  OTHER;
}
