package com.luciad.view.lightspeed.vertex;

/**
 * Vertex data that include one or more sets of indices.
 */
public interface BufferedVertexData extends VertexData {

  /**
   * Returns the number of index streams of this data.
   */
  int getStreamCount();

  /**
   * Returns the index stream at the given index.
   *
   * @param aStreamIndex index of the index stream
   * @return the index stream
   */
  VertexArrayData getStream(int aStreamIndex);

}
