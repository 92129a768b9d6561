package com.luciad.internal.bim.faceclassify;

/**
 * A vertex together with the location at which it was added.
 */
class VertexAttachment {

  /**
   * Both references are held as given; no copy is taken.
   */
  private final Vertex vertex;
  private final FaceLocation attachment;

  VertexAttachment(Vertex vertex, FaceLocation attachment) {
    this.vertex = vertex;
    this.attachment = attachment;
  }

  public Vertex getVertex() {
    return vertex;
  }

  public FaceLocation getAttachment() {
    return attachment;
  }
}
