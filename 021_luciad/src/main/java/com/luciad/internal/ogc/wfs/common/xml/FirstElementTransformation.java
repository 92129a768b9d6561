/*
 * Narrows a list of type names to its first entry, and widens a single value back into a
 * one-element list.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.util.logging.LoggerFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class FirstElementTransformation extends ALcdObjectTransformation {
  @Override
  public Object transform( Object source, Map<Object, Object> transformationHints ) {
    // Anything that is not a non-empty list yields null. Example: [A, B, C] returns A and logs a
    // warning naming [B, C], which are dropped.
    Object result = null;
    if ( source instanceof List && ( (List) source ).size() > 0 ) {
      result = ( (List) source ).get( 0 );
      if ( ( (List) source ).size() > 1 ) {
        LoggerFactory.getLogger( TLinWFSEncoder.class )
            .warn( "Losing typenames in wfs:Query due to conversion to WFS 1.0.0: " + ( (List) source ).subList( 1, ( (List) source ).size() ) );
      }
    }
    return result;
  }

  @Override
  protected Object invert( Object target, Map<Object, Object> transformationHints ) {
    return Arrays.asList( target );
  }
}
