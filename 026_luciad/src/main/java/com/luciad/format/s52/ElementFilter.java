/*
 * Accepts an object only if it is, by identity, one of the elements of the wrapped S57 data set,
 * which is loaded first. If the load returns null, every object is rejected, and an IOException is
 * rethrown as an IllegalStateException.
 */
package com.luciad.format.s52;

import java.io.IOException;
import java.util.Enumeration;

class ElementFilter implements com.luciad.util.ILcdFilter {
  private com.luciad.internal.format.s57.S57DataSet dataSet;

  ElementFilter( com.luciad.internal.format.s57.S57DataSet aDataSet ) {
    dataSet = aDataSet;
  }

  @Override
  public boolean accept( Object aObject ) {
    try {
      if ( dataSet.load( false ) == null ) {
        return false;
      }
      // Bounded objects that lie outside the data set's 2D bounds are rejected without scanning
      // the elements.
      if ( aObject instanceof com.luciad.shape.ILcdBounded &&
           !dataSet.getBounds().interacts2D( ( (com.luciad.shape.ILcdBounded) aObject ).getBounds() ) ) {
        return false;
      }
      Enumeration e = dataSet.elements();
      while ( e.hasMoreElements() ) {
        if ( e.nextElement() == aObject ) {
          return true;
        }
      }
    }
    catch ( IOException e ) {
      throw new IllegalStateException( e );
    }
    return false;
  }
}
