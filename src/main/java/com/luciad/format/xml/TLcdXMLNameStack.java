package com.luciad.format.xml;

import java.util.EmptyStackException;

/**
 * <p>This class provides an implementation
 * of <code>ILcdXMLEditableNameStack</code> by storing an array
 * of <code>TLcdXMLName</code>s.</p>
 *
 * @see com.luciad.format.xml.TLcdXMLName
 */
public class TLcdXMLNameStack implements ILcdXMLEditableNameStack {

  // Array that stores the names on the stack
  private TLcdXMLName[] names = new TLcdXMLName[10];

  // Index of the top element
  private int top = -1;

  /**
   * Create an empty stack.
   */
  public TLcdXMLNameStack() {
  }

  /**
   * Creates a stack with the same content as the given stack.
   * The given stack is copied.
   *
   * @param aNameStack the name stack to be cloned.
   */
  public TLcdXMLNameStack( ILcdXMLNameStack aNameStack ) {
    // The copy is sized to the exact name count, so copying an empty stack gives a zero-length
    // array. The entries are the same TLcdXMLName references as in the source stack.
    names = new TLcdXMLName[ aNameStack.getNameCount() ];
    for ( int i = 0; i < aNameStack.getNameCount(); i++ ) {
      names[ i ] = aNameStack.getName( i );
    }
    top = aNameStack.getNameCount() - 1;
  }

  // Implementations for ILcdXMLNameStack

  /**
   * Pushes the given name on top of the stack.
   *
   * @param aName The <code>TLcdXMLName</code> containing
   *              the name to be put on the stack.
   */
  public void push( TLcdXMLName aName ) {

    // Increment top index
    top++;

    // Resize hierarchy if neccesary (a copied empty stack has a zero-length array)
    if (top == names.length) {
      // Doubling keeps pushes amortised constant, e.g. 10 -> 20 -> 40 slots. The max with 1 is
      // needed because doubling a zero-length array would leave it at zero and the store below
      // would overflow.
      TLcdXMLName[] new_Array = new TLcdXMLName[Math.max( names.length*2, 1 )];
      System.arraycopy( names, 0, new_Array, 0, names.length );
      names = new_Array;
    }

    // Add the name
    names[ top ] = aName;
  }

  /**
   * Removes the name at the top of the stack.
   *
   * @return The <code>TLcdXMLName</code> at the top of the stack.
   * @throws EmptyStackException If the stack is empty.
   */
  public TLcdXMLName pop() {

    // Is stack empty?
    if ( top == -1 ) {
      throw new EmptyStackException();
    }
    // Return top object
    return ( names[ top-- ] );
  }

  /**
   * Clears the stack.
   */
  public void clear() {
    clearNameStack();
  }

  /**
   * Removes and returns the name at the top of the stack.
   */
  @Override
  public TLcdXMLName popName() {
    return pop();
  }

  /**
   * Pushes the given name on to the top of the stack.
   */
  @Override
  public void pushName( TLcdXMLName aName ) {
    push( aName );
  }

  /**
   * Removes all names from the stack.
   */
  @Override
  public void clearNameStack() {
    // Only the index is reset. Popped or cleared names stay in the array until a later push
    // overwrites them.
    top = -1;
  }

  /**
   * Returns the name at the top of the stack.
   */
  @Override
  public TLcdXMLName peekName() {
    if ( top == -1 ) {
      throw new EmptyStackException();
    }
    return names[ top ];
  }

  /**
   * Returns the <code>TLcdXMLName</code> at the given location in the stack.
   *
   * @param aIndex depth of the name in the stack, 0 being the bottom.
   */
  @Override
  public TLcdXMLName getName( int aIndex ) {
    // aIndex must stay below getNameCount(). Slots above the top can still hold popped names.
    return ( names[ aIndex ] );
  }

  /**
   * Returns <code>true</code> if the stack is empty.
   */
  @Override
  public boolean isEmptyNameStack() {
    return ( top == -1 );
  }

  /**
   * Returns the number of names in the stack.
   */
  @Override
  public int getNameCount() {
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

    // Names A and B print as "[A,B]"; an empty stack prints "[]".
    for ( int i = 0; i < getNameCount(); i++ ) {
      s.append( getName( i ) );
      if ( i < getNameCount() - 1 ) {
        s.append( "," );
      }
    }

    s.append( "]" );

    return ( s.toString() );
  }
}
