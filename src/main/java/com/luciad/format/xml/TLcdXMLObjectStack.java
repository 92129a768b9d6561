package com.luciad.format.xml;

import com.luciad.format.xml.schema.TLcdXMLSchemaElement;

import java.util.EmptyStackException;

/**
 * <p>This class provides an implementation of <code>ILcdXMLEditableObjectStack</code>.</p>
 */
public class TLcdXMLObjectStack implements ILcdXMLEditableObjectStack {

  // Array that stores the objects in the hierarchy
  private Object[] elements = new Object[ 10 ];

  // Index of the top element
  private int top = -1;

  /**
   * Constructs an empty <code>TLcdXMLObjectStack</code>
   */
  public TLcdXMLObjectStack() {
  }

  /**
   * Constructs a <code>TLcdXMLObjectStack</code> from a given
   * <code>ILcdXMLObjectStack</code>
   *
   * @param aObjectStack the object stack to be copied.
   */
  public TLcdXMLObjectStack( ILcdXMLObjectStack aObjectStack ) {
    // The copy is sized exactly, so copying an empty stack gives a zero-length array that push
    // must be able to grow.
    elements = new Object[ aObjectStack.getObjectCount() ];
    for ( int i = 0; i < aObjectStack.getObjectCount(); i++ ) {
      elements[ i ] = aObjectStack.getObject( i );
    }
    top = aObjectStack.getObjectCount() - 1;
  }

  // Implementations for ILcdXMLEditableObjectStack

  /**
   * Pushes the given object on top of the stack.
   *
   * @param aObject The <code>Object</code> to be put on the stack.
   */
  public void push( Object aObject ) {

    // Increment top
    top++;

    // Resize stack if neccesary (a copied empty stack has a zero-length array)
    if ( top == elements.length ) {
      // Doubling keeps pushes amortised constant. The max with 1 covers the zero-length array left
      // by copying an empty stack.
      Object[] new_Array = new Object[ Math.max( elements.length * 2, 1 ) ];
      System.arraycopy( elements, 0, new_Array, 0, elements.length );
      elements = new_Array;
    }

    // Add the object
    elements[ top ] = aObject;
  }

  /**
   * Removes the object at the top of the stack.
   *
   * @return The <code>Object</code> at the top of the stack.
   * @throws EmptyStackException If the stack is empty.
   */
  public Object pop() {

    // Is stack empty?
    if ( top == -1 ) {
      throw new EmptyStackException();
    }
    // Return top object
    return ( elements[ top-- ] );
  }

  /**
   * Clears the stack.
   */
  public void clear() {
    clearObjectStack();
  }

  /**
   * Removes and returns the object at the top of the stack.
   */
  @Override
  public Object popObject() {
    return pop();
  }

  /**
   * Pushes an object on top of the stack.
   */
  @Override
  public void pushObject( Object aObject ) {
    push( aObject );
  }

  /**
   * Removes all objects from the stack.
   */
  @Override
  public void clearObjectStack() {
    // Only the index is reset. Objects stay referenced by the array until they are overwritten.
    top = -1;
  }

  /**
   * Returns the object at the top of the stack.
   */
  @Override
  public Object peekObject() {
    // Unlike pop, this has no emptiness check. On an empty stack it indexes -1 and throws
    // ArrayIndexOutOfBoundsException, not EmptyStackException.
    return elements[ top ];
  }

  /**
   * Returns the <code>Object</code> at the given location in the stack.
   *
   * @param aIndex The depth of the object in the stack, 0 being the bottom.
   */
  @Override
  public Object getObject( int aIndex ) {
    // aIndex must be below getObjectCount(). Higher slots can still hold popped objects.
    return ( elements[ aIndex ] );
  }

  /**
   * Returns <code>true</code> if the stack is empty.
   *
   * @return <code>true</code> if the stack is empty.
   */
  @Override
  public boolean isEmptyObjectStack() {
    return ( top == -1 );
  }

  /**
   * Returns the number of elements in the stack.
   *
   * @return the number of elements in the stack.
   */
  @Override
  public int getObjectCount() {
    return ( top + 1 );
  }

  /**
   * Converts the stack into a human-readable string format.
   *
   * @return the stack, as a human-readable string.
   */
  @Override
  public String toString() {
    StringBuilder s = new StringBuilder( "[" );

    for ( int i = 0; i < getObjectCount(); i++ ) {
      // Schema elements are printed by their name. Other objects use their own toString.
      if ( getObject( i ) instanceof TLcdXMLSchemaElement ) {
        s.append( ( (TLcdXMLSchemaElement) getObject( i ) ).getName() );
      } else {
        s.append( getObject( i ) );
      }
      if ( i < getObjectCount() - 1 ) {
        s.append( "," );
      }
    }

    s.append( "]" );

    return ( s.toString() );
  }
}
