package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.internal.view.lightspeed.painter.shape.ShapeVertexArrays;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.internal.view.lightspeed.util.buffer.BufferUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * Helper class for merging multiple instances of {@link ILinNonInterleavedIndexedVertexArray}.
 *
 * This class only deals with the actual batching of the data of multiple vertex arrays.
 */
public class TLinpNonInterleavedIndexedVertexArrayMerger {

  /**
   * Only static helpers; no instances.
   */
  private TLinpNonInterleavedIndexedVertexArrayMerger() {
  }

  /**
   * Merges the given list of {@code aArrays} into as few arrays as possible.
   * If {@code aCheckCompatibility} is {@code true}, then the vertex arrays are grouped in different categories, and only
   * compatible instances are merged.
   * The checking logic itself is implemented in
   * {@link #canMerge(ILinNonInterleavedIndexedVertexArray, ILinNonInterleavedIndexedVertexArray)}.
   *
   * @param aArrays the array to merge and/or group. Must be a list of {@link ILinNonInterleavedIndexedVertexArray} instances. No other classes can be used.
   * @param aCheckCompatibility    Whether or not to check compatibility between the geometries.
   * @return the merged vertex arrays, or {@code aArrays} itself if it is {@code null} or holds fewer than two arrays.
   */
  public static ArrayList<ILinNonInterleavedIndexedVertexArray> merge( ArrayList<ILinNonInterleavedIndexedVertexArray> aArrays,
                                                                       boolean aCheckCompatibility, BufferMemoryPool aMemoryPool ) {
    // With null, an empty list or a single array there is nothing to merge, and the same list
    // instance is returned.
    if ( aArrays != null && aArrays.size() > 1 ) {
      // Check if we have to group the vertex arrays in different categories based on their compatibility.
      if ( !aCheckCompatibility ) {
        // Simply create a new array where all data is appended after each other
        ArrayList<ILinNonInterleavedIndexedVertexArray> list = new ArrayList<>( 1 );
        // Without the compatibility check, every array is assumed to match the first one's
        // attributes, buffer types and element arrays.
        list.add( mergeArrays( aArrays, aMemoryPool ) );
        return list;

      } else {
        // We arbitrarily select a template array to compare the other arrays with.
        ILinNonInterleavedIndexedVertexArray templateArray = aArrays.iterator().next();
        ArrayList<ILinNonInterleavedIndexedVertexArray> compatible = new ArrayList<>();
        ArrayList<ILinNonInterleavedIndexedVertexArray> incompatible = new ArrayList<>();

        // Compare the original template array to all other arrays, and put all compatible arrays in one category,
        // while placing the incompatible ones into a separate category.
        for ( int n = 0, aArraysSize = aArrays.size(); n < aArraysSize; n++ ) {
          ILinNonInterleavedIndexedVertexArray array = aArrays.get( n );
          if ( canMerge( array, templateArray ) ) {
             compatible.add( array );
          }
          else{
            incompatible.add( array );
          }
        }

        // Recursively treat incompatible arrays, make sure that the compatible ones are merged in one array
        ArrayList<ILinNonInterleavedIndexedVertexArray> result = new ArrayList<>();
        // If the compatible group has one element, mergeArrays returns that array itself rather
        // than a copy.
        ILinNonInterleavedIndexedVertexArray merged = mergeArrays( compatible, aMemoryPool );
        result.add( merged );
        if ( incompatible.size() > 0 ) {
          // Each pass removes at least the template, so the recursion ends. A final single
          // incompatible array is returned as a one-element list.
          ArrayList<ILinNonInterleavedIndexedVertexArray> other = merge( incompatible, aCheckCompatibility, aMemoryPool );
          result.addAll( other );
        }
        return result;
      }
    } else {
      return aArrays;
    }
  }

  /**
   * Returns whether the given vertex arrays are compatible (and therefore may be merged, or fall into the same category).
   * Two vertex arrays are compatible if they are the same instance, or if all the following is true:
   *
   * <ul>
   * <li>neither of them is a non-batchable shape vertex array,</li>
   * <li>they have the same number of vertex attributes,</li>
   * <li>they have the same coordinate origin,</li>
   * <li>the vertex attributes are in the same order and are equal,</li>
   * <li>the buffers of the vertex attributes are of the same type,</li>
   * <li>they have the same number of element arrays,</li>
   * <li>and the element arrays represent the same primitive type (points, lines, etc.)</li>
   * </ul>
   *
   * @param aArray1 the first vertex array
   * @param aArray2 the second vertex array
   * @return {@code true} if the two vertex arrays can be merged, {@code false} otherwise.
   */
  public static boolean canMerge( ILinNonInterleavedIndexedVertexArray aArray1, ILinNonInterleavedIndexedVertexArray aArray2 ) {
    // Identity short-circuits every check, including the non-batchable one, so a non-batchable
    // array is compatible with itself.
    if ( aArray1 == aArray2 ) {
      return true;
    }

    if (aArray1 instanceof ShapeVertexArrays.BatchableVertexArray) {
      ShapeVertexArrays.BatchableVertexArray cva = (ShapeVertexArrays.BatchableVertexArray) aArray1;
      if (!cva.isBatchable()) {
        return false;
      }
    }
    if (aArray2 instanceof ShapeVertexArrays.BatchableVertexArray) {
      ShapeVertexArrays.BatchableVertexArray cva = (ShapeVertexArrays.BatchableVertexArray) aArray2;
      if (!cva.isBatchable()) {
        return false;
      }
    }

    // Check number of vertex attributes
    if ( aArray1.getVertexAttributeCount() != aArray2.getVertexAttributeCount() ) {
      return false;
    }

    // Check the origin
    if ( aArray1.getCoordinateOrigin() != null ) {
      // Coordinate origins are compared with equals; two null origins also count as a match.
      if (!aArray1.getCoordinateOrigin().equals( aArray2.getCoordinateOrigin() ) ){
        return false;
      }
    } else if ( aArray2.getCoordinateOrigin() != null ){
      return false;
    }

    // Check vertex attributes
    int nbVertexAttributes = aArray1.getVertexAttributeCount();
    // This repeats the attribute count check above and never fails here.
    if ( nbVertexAttributes != aArray2.getVertexAttributeCount() ) {
      return false;
    }
    for ( int i = 0; i < nbVertexAttributes; i++ ) {
      // Check if the attributes are equal
      if ( !aArray1.getVertexAttribute( i ).equals( aArray2.getVertexAttribute( i ) ) ){
        return false;
      }
      // Check if the types are equal
      if ( !haveSameBufferType( aArray1.getData(i), aArray2.getData(i) ) ){
        return false;
      }
    }

    // Check number of element arrays and their primitive type
    int nbElementArrays = aArray1.getElementArrayCount();
    if ( nbElementArrays != aArray2.getElementArrayCount() ) {
      return false;
    }
    for ( int i = 0; i < nbElementArrays; i++ ) {
      // Only primitive types are compared; the index counts of the element arrays may differ.
      if ( !aArray1.getElementArray( i ).getPrimitiveType().equals( aArray2.getElementArray( i ).getPrimitiveType() ) ){
        return false;
      }
    }

    return true;
  }

  /**
   * Buffer types other than float, double, int and byte never match, not even with themselves.
   */
  private static boolean haveSameBufferType( Buffer aBuffer1, Buffer aBuffer2 ) {
    if (aBuffer1 instanceof FloatBuffer && aBuffer2 instanceof FloatBuffer) {
      return true;
    }
    if (aBuffer1 instanceof DoubleBuffer && aBuffer2 instanceof DoubleBuffer) {
      return true;
    }
    if (aBuffer1 instanceof IntBuffer && aBuffer2 instanceof IntBuffer) {
      return true;
    }
    if (aBuffer1 instanceof ByteBuffer && aBuffer2 instanceof ByteBuffer) {
      return true;
    }
    return false;
  }

  /**
   * Returns a single vertex array with merged data from the arrays in the given list, or {@code null} if the given list is null or empty.
   * @param aArrays the vertex arrays to merge
   * @return a single merged vertex array
   */
  private static ILinNonInterleavedIndexedVertexArray mergeArrays( ArrayList<ILinNonInterleavedIndexedVertexArray> aArrays, BufferMemoryPool aMemoryPool ) {
    // Returning the single input as-is means callers may receive one of the original arrays rather
    // than a new one.
    if ( aArrays == null || aArrays.isEmpty() ) {
      return null;

    } else {
      ILinNonInterleavedIndexedVertexArray templateArray = aArrays.iterator().next();
      if ( aArrays.size() == 1 ) {
        return templateArray;

      } else {
        // The origin, attributes and element arrays of the first array are used for the result;
        // this relies on all inputs matching it.
        ILcdPoint origin = templateArray.getCoordinateOrigin();
        int nbAttributes = templateArray.getVertexAttributeCount();
        int nbElementArrays = templateArray.getElementArrayCount();

        // Determine the total size for the given vertex array instances
        int[] totalAttributeBufferSize = new int[nbAttributes];
        // Only the last array's buffer is kept per attribute; it is used solely as a type template
        // for allocation.
        Buffer bufferType[] = new Buffer[nbAttributes];
       for ( int n = 0, aArraysSize = aArrays.size(); n < aArraysSize; n++ ) {
          ILinNonInterleavedIndexedVertexArray array = aArrays.get(n);
          try {
            array.lock();
            for( int i = 0; i< nbAttributes; i++){
              // Sizes are summed from capacity, not limit, so each buffer's whole capacity is
              // merged. For example, capacities 6 and 9 give 15.
              totalAttributeBufferSize[i]+= array.getData(i).capacity();
              bufferType[i] = array.getData(i);
            }
          } finally {
            array.unlock();
          }
        }

        // Merge the data from the individual attributes into a single attribute
        Buffer newData[] = new Buffer[nbAttributes];
        for ( int i = 0; i < nbAttributes; i++ ) {
          newData[i] = BufferUtils.allocateLike( aMemoryPool, bufferType[i], totalAttributeBufferSize[i] );
        }
        for ( int n = 0, aArraysSize = aArrays.size(); n < aArraysSize; n++ ) {
          ILinNonInterleavedIndexedVertexArray array = aArrays.get( n );
          try {
            array.lock();
            for ( int i = 0; i < nbAttributes; i++ ) {
              // clear() resets position to 0 and limit to capacity, so slice() covers the whole
              // buffer, matching the summed capacity.
              Buffer buffer = array.getData( i ).clear();
              // Only float, double, int and byte buffers are copied. Data of any other buffer type
              // leaves that region of the merged buffer unfilled.
              if ( buffer instanceof FloatBuffer ) {
                ( (FloatBuffer) newData[ i ] ).put( ( (FloatBuffer) buffer ).slice() );
              } else if ( buffer instanceof DoubleBuffer ) {
                ( (DoubleBuffer) newData[ i ] ).put( ( (DoubleBuffer) buffer ).slice() );
              } else if ( buffer instanceof IntBuffer ) {
                ( (IntBuffer) newData[ i ] ).put( ( (IntBuffer) buffer ).slice() );
              } else if ( buffer instanceof ByteBuffer ) {
                ( (ByteBuffer) newData[ i ] ).put( ( (ByteBuffer) buffer ).slice() );
              }
            }
          } finally {
            array.unlock();
          }
        }

        // The same for the element arrays: merge the individual arrays into one.
        TLinElementArray[] elementArrays = new TLinElementArray[nbElementArrays];
        for ( int i = 0; i < nbElementArrays; i++ ) {
          TLspPrimitiveType primitiveType = templateArray.getElementArray( i ).getPrimitiveType();
          if ( primitiveType.equals( TLspPrimitiveType.LINE_STRIP ) ) {
            elementArrays[ i ] = mergeLineStripElementArray( i, primitiveType, aArrays, aMemoryPool );
          } else {
             elementArrays[ i ] = mergeElementArray( i, primitiveType, aArrays, aMemoryPool );
          }
        }

        // Create a vertex array with the output data.
        TLinNonInterleavedIndexedVertexArray result = new TLinNonInterleavedIndexedVertexArray( origin, elementArrays );
        for ( int i = 0; i < nbAttributes; i++ ) {
          // The puts leave the position at the end, so it is rewound before handing the buffer to
          // the result.
          newData[i].rewind();
          result.setVertexAttribute( templateArray.getVertexAttribute( i ), newData[i]);
        }
        return result;
      }
    }
  }

  /**
   * Concatenates one simple element array from every input into a single index buffer, shifting
   * indices so they point into the merged vertex data.
   */
  private static TLinElementArray mergeElementArray( int elementArrayIndex, TLspPrimitiveType aPrimitiveType, ArrayList<ILinNonInterleavedIndexedVertexArray> aArrays, BufferMemoryPool aMemoryPool ) {
    // Determine the total size of the index buffers, in order to allocate buffers with the correct capacity and limit.
    int totalIndicesSize = 0;
    for ( int n = 0, aArraysSize = aArrays.size(); n < aArraysSize; n++ ) {
      ILinNonInterleavedIndexedVertexArray array = aArrays.get( n );
      try {
        array.lock();
        // Only the first index buffer of each element array is counted and merged.
        totalIndicesSize += array.getElementArray( elementArrayIndex ).getSize()[0];
      } finally {
        array.unlock();
      }
    }
    IntBuffer newIndices = allocateIndexBuffer( totalIndicesSize, aMemoryPool );
    // Merge the indices from the different array instances.
    int indexOffset = 0;
    for ( int n = 0, aArraysSize = aArrays.size(); n < aArraysSize; n++ ) {
      ILinNonInterleavedIndexedVertexArray array = aArrays.get( n );
      try {
        array.lock();
        IntBuffer indices = array.getElementArray( elementArrayIndex ).getData()[0];
        indices.rewind();
        // The offset is 0 only for the first array, unless earlier arrays had size 0, in which
        // case copying without a shift is equally correct.
        if ( indexOffset == 0 ) {
          // The data of the first element array can be copied directly
          newIndices.put( indices );
          indices.rewind();
        } else {
          // Make sure that the previous index for the positions of the current element array is renumbered
          // to a new index for the merged element array, and make sure that the offset is increased accordingly.
          int capacity = indices.capacity();
          for ( int k = 0; k < capacity; k++ ) {
            int oldIndex = indices.get();
            // Example: if the first array has 4 vertices, index 2 of the second array becomes 6.
            newIndices.put( oldIndex + indexOffset );
          }
          indices.rewind();
        }
        // Advances by the array's vertex count, because its vertices were appended in full before
        // the next array's vertices.
        indexOffset += array.getSize();
      } finally {
        array.unlock();
      }
    }
    newIndices.rewind();
    return new TLinElementArray( newIndices, newIndices.capacity(), aPrimitiveType );
  }

  /**
   * Keeps each line strip as its own index buffer instead of concatenating them, so strips from
   * different arrays are not joined into one.
   */
  private static TLinElementArray mergeLineStripElementArray( int elementArrayIndex, TLspPrimitiveType aPrimitiveType,
                                                              ArrayList<ILinNonInterleavedIndexedVertexArray> aArrays,
                                                              BufferMemoryPool aMemoryPool ) {
    //this is a bit tricky : this element array can consist of multiple buffers (so multiple line strips)
    int indexOffset = 0;
    int totalCount = 0;
    for ( int n = 0, aArraysSize = aArrays.size(); n < aArraysSize; n++ ) {
      ILinNonInterleavedIndexedVertexArray array = aArrays.get( n );
      // This counting pass reads the element arrays without locking, unlike the copy pass below.
      totalCount += array.getElementArray( elementArrayIndex ).getData().length;
    }

    // Example: arrays with 2 and 3 strips give 5 result buffers.
    int[] resultSizes = new int[totalCount];
    IntBuffer[] resultIndices = new IntBuffer[totalCount];

    int index = 0;
    for ( int n = 0, aArraysSize = aArrays.size(); n < aArraysSize; n++ ) {
      ILinNonInterleavedIndexedVertexArray array = aArrays.get( n );
      try {
        array.lock();
        ILspElementArray elementArray = array.getElementArray( elementArrayIndex );
        for( int k = 0; k < elementArray.getData().length; k++){
          IntBuffer indices = array.getElementArray( elementArrayIndex ).getData()[k];
          IntBuffer newIndices = allocateIndexBuffer( indices.capacity(), aMemoryPool );
          indices.rewind();
          if ( indexOffset == 0 ) {
            // The data of the first element array can be copied directly
            newIndices.put( indices );
            indices.rewind();
          } else {
            // Make sure that the previous index for the positions of the current element array is renumbered
            // to a new index for the merged element array, and make sure that the offset is increased accordingly.
            int capacity = indices.capacity();
            for ( int l = 0; l < capacity; l++ ) {
              int oldIndex = indices.get();
              newIndices.put( oldIndex + indexOffset );
            }
            indices.rewind();
          }
          // Each strip's size is its full capacity, so the source buffers are expected to be
          // exactly full.
          resultSizes[index] = newIndices.capacity();
          resultIndices[index] = newIndices;
          newIndices.rewind();
          index++;
        }
        // All strips of one array share the same offset, because they index the same block of
        // vertices.
        indexOffset += array.getSize();
      } finally {
        array.unlock();
      }
    }
    return new TLinElementArray( resultIndices, resultSizes, aPrimitiveType );
  }

  /**
   * Uses a pooled segment when a pool is given and it can supply one; otherwise allocates a plain
   * heap buffer of the same capacity.
   */
  private static IntBuffer allocateIndexBuffer( int aCapacity, BufferMemoryPool aMemoryPool ) {
    if( aMemoryPool == null){
      return IntBuffer.allocate( aCapacity );
    }
    IntBuffer segment = aMemoryPool.allocateIntBufferPoolSegment( aCapacity );
    if( segment !=null ){
      return segment;
    }
    return IntBuffer.allocate( aCapacity );
  }

}
