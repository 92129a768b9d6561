/*
 * Joins a list of keyword strings into one space-separated string, and splits such a string back
 * into a keyword list.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.internal.format.ows.model.OwsDataModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class KeywordsTransformation extends ALcdObjectTransformation {
  @Override
  public Object transform( Object source, Map<Object, Object> transformationHints ) {
    ILcdDataObject serviceIdentification = (ILcdDataObject) source;
    String keywordString = "";
    for ( Iterator iter = ( (List) serviceIdentification.getValue( serviceIdentification.getDataType().getProperty( "Keyword" ) ) ).iterator(); iter.hasNext(); ) {
      String keyword = (String) iter.next();
      // Example: ["roads", "rivers"] builds "roads rivers ", and the final space is then cut off;
      // an empty list gives an empty string.
      keywordString += keyword + " ";
    }
    // strip the trailing separator, if any keyword was appended
    if ( keywordString.isEmpty() ) {
      return keywordString;
    }
    return keywordString.substring( 0, keywordString.length() - 1 );
  }

  @Override
  public Object invert( Object source, Map<Object, Object> transformationHints ) {
    ILcdDataObject serviceIdentification = (ILcdDataObject) OwsDataModel.keywordsType.newInstance();
    Collection keywords = (Collection) serviceIdentification.getValue( "Keyword" );
    // Because the split is on single spaces, a keyword that itself contains a space comes back as
    // several keywords.
    String[] split = ( (String) source ).split( " " );
    for ( int i = 0; i < split.length; i++ ) {
      String s = split[ i ];
      keywords.add( s );
    }
    return serviceIdentification;
  }
}
