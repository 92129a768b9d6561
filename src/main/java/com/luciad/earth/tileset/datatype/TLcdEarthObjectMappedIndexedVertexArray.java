package com.luciad.earth.tileset.datatype;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;

/**
 * An indexed vertex array that maps objects to consecutive ranges of its vertex elements.
 */
public class TLcdEarthObjectMappedIndexedVertexArray extends TLcdEarthIndexedVertexArray {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthObjectMappedIndexedVertexArray.class.getName());

  /**
   * Both arrays stay null until setObjects, so the lookups throw before then.
   */
  private Object[] objects = null;
  private int[] offsets = null;

  /**
   * Sets the objects mapped to the vertices and their starting offset, expressed as an index in this vertex array
   *
   * @param aObjects the objects mapped to the vertices
   * @param aOffsets the starting offsets of the objects
   * @throws IllegalArgumentException when the lengths of aObjects and aOffsets differ, or when the first offset is not 0
   */
  public void setObjects(Object[] aObjects, int[] aOffsets) {
    if (aOffsets.length != aObjects.length) {
      throw new IllegalArgumentException("aObjects and aOffsets array lengths must be equal");
    }

    // Run after the length check, so when both arrays are empty this read throws
    // ArrayIndexOutOfBoundsException instead of IllegalArgumentException.
    if (aOffsets[0] != 0) {
      throw new IllegalArgumentException("aOffsets[0] is expected to be 0");
    }

    objects = aObjects;
    // The binary search in getMappedObject needs these offsets in ascending order; setObjects does
    // not check that.
    offsets = aOffsets;
  }

  /**
   * Returns the object mapped to the (element of the) vertex at the given index
   *
   * @param aElementIndex the index of the vertex element
   * @return the object whose range of vertex elements contains the given index
   */
  public Object getMappedObject(int aElementIndex) {
    // An exact hit is an object's start offset. On a miss, the search returns -(insertionPoint) -
    // 1.
    int index = Arrays.binarySearch(offsets, aElementIndex);
    if (index < 0) {
      // Not a start offset: take the object whose range starts before the index
      index = -(index + 1) - 1;
    }
    // With offsets {0, 5, 9}, element 7 gives insertion point 2 and so object 1.
    return getObject(index);
  }

  /**
   * Returns the number of objects mapped to this vertex array
   *
   * @return the number of objects mapped to this vertex array
   */
  public int getObjectCount() {
    return objects.length;
  }

  /**
   * Returns the object at the given index
   *
   * @param aObjectIndex the index of the object
   * @return the object at the given index
   */
  public Object getObject(int aObjectIndex) {
    return objects[aObjectIndex];
  }

  /**
   * Returns the index of the first vertex element that is mapped to the object with the given index
   *
   * @param aObjectIndex the index of the object
   * @return the index of the first vertex element that is mapped to the object with the given index
   */
  public int getObjectStartOffset(int aObjectIndex) {
    return offsets[aObjectIndex];
  }

  /**
   * Returns the index of the last vertex element that is mapped to the object with the given index
   *
   * @param aObjectIndex the index of the object
   * @return the index of the last vertex element that is mapped to the object with the given index
   */
  public int getObjectEndOffset(int aObjectIndex) {
    // Every object but the last ends just before the next object's start.
    if (aObjectIndex < offsets.length - 1) {
      return offsets[aObjectIndex + 1] - 1;
    } else {
      // The last object runs to the end of the index buffer, measured by its capacity rather than
      // its limit.
      return getIndices().capacity() - 1;
    }
  }
}
