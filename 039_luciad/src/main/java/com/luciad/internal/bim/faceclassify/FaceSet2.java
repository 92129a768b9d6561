package com.luciad.internal.bim.faceclassify;

import com.luciad.shape.ILcdBounded;

import java.util.Iterator;
import java.util.List;

/*
 * A set of faces is a container for a collection of {@link TriangleFace}s.
 */
public interface FaceSet2 extends ILcdBounded, Iterable<TriangleFace> {

  /*
   * Get the list of faces belonging to this FaceSet.
   * Not guaranteed to be a copy or not.
   */
  List<TriangleFace> getFaces();

  @Override
  /*
   * Get an iterator over the list of faces belonging to this FaceSet.
   * Not guaranteed to be a copy or not.
   */
  default Iterator<TriangleFace> iterator() {
    // Iterates whatever list getFaces returns, so removing through the iterator changes this set
    // only if that list is live.
    return getFaces().iterator();
  }
}
