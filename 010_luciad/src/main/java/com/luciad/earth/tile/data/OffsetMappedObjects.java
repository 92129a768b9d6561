package com.luciad.earth.tile.data;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Arrays;

/**
 * Indexed vertex array in which (a range of) indices map to objects. The start indices of these ranges are specified as offsets. For instance, a 0-4 index range may map to object1, and a 5-12 index range may map to object2. For example:
 *
 * <pre>
 * <code>vertexArray.setObjectsAndOffsets( new Object[]{ "object1", "object2" }, new int[]{ 0, 5 } );</code>
 * </pre>
 */
public class OffsetMappedObjects extends IndexedVertexArray {

  private static Logger sLogger = LoggerFactory.getLogger( OffsetMappedObjects.class.getName() );

  private Object[] objects = null;
  private int[] offsets = null;

  /**
   * Fill the offset/object mapping list with new values
   *
   * @param aObjects array containing objects to be set with their index range
   * @param aOffsets array containing the start offsets for the index range
   */
  public void setObjectsAndOffsets( Object[] aObjects, int[] aOffsets ) {
    // Each object pairs with the offset at the same position, so the lengths must match.
    if ( aOffsets.length != aObjects.length ) {
      throw new IllegalArgumentException( "aObjects and aOffsets array lengths must be equal" );
    }
    // Offsets must also be sorted ascending for the binary search in getObjectAtOffset.
    if ( aOffsets[0] != 0 ) {
      // this would cause issues when looking for objects with data indices which are smaller than aOffsets[0]
      throw new IllegalArgumentException( "aOffsets[0] is expected to be 0" );
    }
    this.objects = aObjects;
    // Both arrays are kept by reference; changing them afterwards changes the mapping.
    this.offsets = aOffsets;
  }

  /**
   * Get the object for the data at the given index
   *
   * @param aIndex the data index to check for
   *
   * @return the first object with aIndex in its index range
   */
  public Object getObjectAtOffset( int aIndex ) {
    // An exact match returns that offset's object; otherwise binarySearch returns -(insertion
    // point) - 1.
    int index = Arrays.binarySearch( offsets, aIndex );
    if ( index < 0 ) {
      // Converts the insertion point into the range that starts before aIndex. With offsets {0,
      // 5}, index 7 gives -3, insertion point 2, range 1. Because offsets[0] is 0, a non-negative
      // index never yields -1.
      index = -( index + 1 ) - 1;
    }
    return getObjectAtIndex( index );
  }

  /**
   * Get the number of objects in this array
   *
   * @return the total number of entries in the object array
   */
  public int getObjectCount() {
    return objects.length;
  }

  /**
   * Get the object at index aIndex in the offset/object array
   */
  public Object getObjectAtIndex( int aIndex ) {
    return objects[aIndex];
  }

  /**
   * Get the start offset index for the aIndex'th object
   */
  public int getOffsetAt( int aIndex ) {
    return offsets[aIndex];
  }

  /**
   * Get the end offset index for the aIndex'th object
   */
  public int getEndOffsetAt( int aIndex ) {
    if ( aIndex < offsets.length - 1 )
      return offsets[aIndex + 1] - 1;

    // The last range runs to the end of the index buffer, so getIndices() must be non-null here.
    // With offsets {0, 5} and capacity 13, range 1 ends at 12.
    return getIndices().capacity() - 1;
  }
}
