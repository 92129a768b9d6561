package com.luciad.internal.format.object3d.a;

import com.luciad.format.object3d.Indices;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.PrimitiveType;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a primitive that uses triples of indices to indicate how the data in a model should be interpreted.
 */
public class IndexedPrimitive implements Primitive {

  private final PrimitiveType type;
  private final ArrayList<IndexTriple> triples;


  /**
   * @param type   the type of the primitive
   * @param pA     indices of vertices
   * @param qA     indices of normals
   * @param qB     indices of texture coordinates
   */
  public IndexedPrimitive(PrimitiveType type, List<Integer> pA, List<Integer> qA, List<Integer> qB) {
    this.type = type;
    // The count comes from pA alone; qA and qB must be at least as long, or get throws
    // IndexOutOfBoundsException.
    int tripleCount = pA.size();
    triples = new ArrayList<IndexTriple>(pA.size());
    for (int i = 0; i < tripleCount; i++) {
      // Each triple holds the vertex, normal and texture index at the same position i.
      triples.add(new IndexTriple(pA.get(i), qA.get(i), qB.get(i)));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public PrimitiveType getType() {
    return type;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTripleCount() {
    return triples.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Indices getIndices(int triple) {
    return triples.get(triple);
  }
}
