package com.luciad.format.xml;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Default implementation of the <code>ILcdXMLElementReaderProvider</code> interface.
 * Registered entries restrict the usability of the readers at the intended position in the XML document.
 *
 */
public class TLcdXMLElementReaderProvider implements ILcdXMLElementReaderProvider {

  /**
   * Entry k holds readers registered with k+1 names, keyed by the concatenated toString of those
   * names.
   */
  private Vector readerTables = new Vector();

  /**
   * Register this reader to be used to parse elements matching the given name stack.
   *
   * @param aName   The name stack of the element to be parsed.
   * @param aReader The reader to use for the element.
   *
   * @see com.luciad.format.xml.ILcdXMLNameStack
   */
  public void registerReader( TLcdXMLName[] aName, ILcdXMLElementReader aReader ) {
    // An empty name array gives order -1 and elementAt throws, so at least one name is needed.
    // Registering the same names again replaces the earlier reader.
    if ( aName.length <= readerTables.size() ) {
      int order = aName.length - 1;
      Hashtable reader_table = (Hashtable) readerTables.elementAt( order );
      reader_table.put( buildKey( aName ), aReader );
    } else {
      // Adds empty tables up to the needed depth, so the recursive call below takes the first
      // branch.
      int diff = aName.length - readerTables.size();
      for ( int i = 0; i < diff; i++ ) {
        readerTables.addElement( new Hashtable() );
      }

      registerReader( aName, aReader );
    }
  }

  /**
   * Returns a reader for the element with given <code>ILcdXMLNameStack</code>.
   *
   * @param aElementStack The name stack of the element we need a reader for.
   *
   * @return <code>null</code> if no such reader can be found.
   */
  public ILcdXMLElementReader getReaderForElement( ILcdXMLNameStack aElementStack ) {
    return findReader( aElementStack, aElementStack.getNameCount() - 1 );
  }


  /**
   * Returns the element reader. This method is capable of searching for less specific
   * entries. For instance, when the stack is 5 deep and nothing can be found for the
   * entire stack, entires of 4 levels deep in the stack are considered, etc.
   *
   * @param aElementStack The stack of the level we're interested in.
   * @param aStartOrder   The order we're interested in. This means that 0 is for the top name,
   *                      1 is for the top and the one above, etc.
   *
   * @return the element reader. This method is capable of searching for less specific
   *         entries. For instance, when the stack is 5 deep and nothing can be found for the
   *         entire stack, entires of 4 levels deep in the stack are considered, etc.
   */
  private ILcdXMLElementReader findReader( ILcdXMLNameStack aElementStack, int aStartOrder ) {
    // allow us to try matching the entire stack to a subpart of the stack. This way,
    // we can have less specific readers.
    int start_order = Math.min( Math.min( aElementStack.getNameCount(), readerTables.size() ) - 1, aStartOrder );
    // Tries the longest usable suffix first. With a 5-name stack and 3 tables, start_order is 2
    // and the key is built from names 2 to 4. On a miss it retries with names 3 to 4, then name 4
    // alone. Keys only match if the registered array lists names in the same order as the stack
    // indices.
    if ( start_order >= 0 ) {
      Hashtable reader_table = (Hashtable) readerTables.elementAt( start_order );
      ILcdXMLElementReader reader = (ILcdXMLElementReader) reader_table.get(
          buildStackKey( aElementStack, aElementStack.getNameCount() - start_order - 1 ) );
      if ( reader != null ) {
        return reader;
      } else {
        return findReader( aElementStack, start_order - 1 );
      }
    }

    return null;
  }

  private String buildKey( TLcdXMLName[] aStringArray ) {
    StringBuilder concatenated_string = new StringBuilder();
    for ( int i = 0; i < aStringArray.length; i++ ) {
      concatenated_string.append( aStringArray[i] );
    }
    return concatenated_string.toString();
  }

  private String buildStackKey( ILcdXMLNameStack aStack, int aStart ) {
    StringBuilder concatenated_string = new StringBuilder();
    for ( int i = aStart; i < aStack.getNameCount(); i++ ) {
      concatenated_string.append( aStack.getName( i ) );
    }
    return concatenated_string.toString();
  }

}
