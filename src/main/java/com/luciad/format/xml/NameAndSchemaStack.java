package com.luciad.format.xml;

import com.luciad.format.xml.schema.TLcdXMLSchemaElement;
import com.luciad.internal.format.xml.EditableSchemaElementStack;

import java.util.EmptyStackException;

/**
 * This class keeps a name stack and a schema element stack side by side. Popping a name trims the
 * schema stack to the same depth.
 */
class NameAndSchemaStack implements ILcdXMLEditableNameStack, EditableSchemaElementStack {

  // Array that stores the names on the stack
  private TLcdXMLName[] names = new TLcdXMLName[10];

  // Index of the top element
  private int nameTop = -1;

  // Array that stores the schema elements on the stack
  private TLcdXMLSchemaElement[] schemaElements = new TLcdXMLSchemaElement[10];

  // Index of the top element
  private int schemaTop = -1;

  // Set by markPending(), reset whenever a name is pushed
  private boolean marked;

  /**
   * Constructs an empty name stack.
   */
  public NameAndSchemaStack() {
  }

  @Override
  public void pushName( TLcdXMLName aName ) {
    // Increment nameTop top index
    nameTop++;

    // Resize hierarchy if necessary
    if ( nameTop == names.length ) {
      // No guard for zero length is needed here, because the arrays start at 10 slots and never
      // shrink.
      TLcdXMLName[] new_Array = new TLcdXMLName[names.length * 2];
      System.arraycopy( names, 0, new_Array, 0, names.length );
      names = new_Array;
    }

    // Add the name
    names[ nameTop ] = aName;
    // A pending mark only holds until the next name is pushed.
    marked = false;
  }

  @Override
  public TLcdXMLName popName() {
    // Is stack empty?
    if ( nameTop == -1 ) {
      throw new EmptyStackException();
    }
    // Return top object
    TLcdXMLName name = names[ nameTop-- ];
    // This trims the schema element count so it does not exceed the new name count. For example,
    // with 3 names and 3 schema elements, one popName leaves 2 of each.
    schemaTop = Math.min( schemaTop, nameTop );
    return name;
  }

  @Override
  public void clearNameStack() {
    // Only the name stack is reset. The schema elements and the pending mark are left unchanged.
    nameTop = -1;
  }

  @Override
  public TLcdXMLName peekName() {
    if ( nameTop == -1 ) {
      throw new EmptyStackException();
    }
    return names[ nameTop ];
  }

  @Override
  public TLcdXMLName getName( int aIndex ) {
    return ( names[ aIndex ] );
  }

  @Override
  public boolean isEmptyNameStack() {
    return ( nameTop == -1 );
  }

  @Override
  public int getNameCount() {
    return ( nameTop + 1 );
  }

  @Override
  public void pushSchemaElement( TLcdXMLSchemaElement aSchemaElement ) {
    // Increment top
    schemaTop++;

    // Resize stack if neccesary
    if ( schemaTop == schemaElements.length ) {
      TLcdXMLSchemaElement[] new_Array = new TLcdXMLSchemaElement[schemaElements.length * 2];
      System.arraycopy( schemaElements, 0, new_Array, 0, schemaElements.length );
      schemaElements = new_Array;
    }

    // Add the object
    schemaElements[ schemaTop ] = aSchemaElement;
  }

  @Override
  public TLcdXMLSchemaElement popSchemaElement() {
    // Is stack empty?
    if ( schemaTop == -1 ) {
      // An empty schema stack throws here, just as the name stack does.
      throw new EmptyStackException();
    }
    // Return top object
    return ( schemaElements[ schemaTop-- ] );
  }

  @Override
  public TLcdXMLSchemaElement peekSchemaElement() {
    if ( schemaTop == -1 ) {
      throw new EmptyStackException();
    }
    return schemaElements[ schemaTop ];
  }

  @Override
  public TLcdXMLSchemaElement getSchemaElement( int aIndex ) {
    return ( schemaElements[ aIndex ] );
  }

  @Override
  public boolean isEmptySchemaElementStack() {
    return ( schemaTop == -1 );
  }

  @Override
  public int getSchemaElementCount() {
    return ( schemaTop + 1 );
  }

  @Override
  public boolean isPending() {
    return marked;
  }

  @Override
  public void markPending() {
    marked = true;
  }

  /**
   * Converts the stack into a human-readable string format.
   *
   * @return the stack, as a human-readable string.
   */
  @Override
  public String toString() {
    StringBuilder s = new StringBuilder( "[" );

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
