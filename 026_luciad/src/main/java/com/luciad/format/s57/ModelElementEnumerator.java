package com.luciad.format.s57;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Flattens the delegate's elements into the vertices of each compound point that the model's
 * filter accepts.
 */
class ModelElementEnumerator implements Enumeration {

  private Enumeration sourceEnumeration;

  /**
   * The compound point whose vertices are being returned; index is the position of the next vertex
   * inside it.
   */
  private CompoundPoint currentObject;
  private int index;

  final ReadOnlyModel model;

  ModelElementEnumerator(ReadOnlyModel aModel) {
    model = aModel;
    //Initialize the source
    sourceEnumeration = aModel.delegate.elements();
    currentObject = findNextObject();
  }

  @Override
  public boolean hasMoreElements() {
    // See if there is a current object and that it doesn't
    // have more elements left inside itself
    int size = 0;
    if (currentObject != null)
      size = currentObject.getVertexCount();
    // Moves on to the next accepted compound point whenever the current one has no vertices left;
    // index is reset for each new one.
    while (currentObject != null && index >= size) {
      //Find the next object and make it the current one
      currentObject = findNextObject();
      size = currentObject != null ? currentObject.getVertexCount() : 0;
      //Start on the first element of the next object
      index = 0;
    }
    //There either was a suitable current object left, or a new one was retrieved
    //Check if it could have more element
    return currentObject != null && index < size;
  }

  @Override
  public Object nextElement() {
    // Any move to the next compound point happens in hasMoreElements, so it must run before
    // reading the vertex.
    if (hasMoreElements()) {
      return currentObject.getVertex(index++);
    } else {
      throw new NoSuchElementException();
    }
  }

  /**
   * Skips elements that are not compound points or that the filter rejects. Returns null once the
   * source is exhausted.
   */
  private CompoundPoint findNextObject() {
    //Search through the source enumeration for the next compound
    //point that is accepted by the element filter of the model
    while (sourceEnumeration.hasMoreElements()) {
      Object lcdComplexPoint = sourceEnumeration.nextElement();
      if ((lcdComplexPoint instanceof CompoundPoint) && (model.elementFilter == null
          || model.elementFilter.accept(lcdComplexPoint))) {
        return (CompoundPoint) lcdComplexPoint;
      }
    }
    return null;
  }
}
