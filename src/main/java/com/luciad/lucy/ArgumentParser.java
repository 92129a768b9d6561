package com.luciad.lucy;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.List;

class ArgumentParser {

  static final String dataSourcesKey = "dataSources";

  /**
   * For ["-debug", "-config", "x.cfg", "a.shp"] this sets debug=true, config="x.cfg" and
   * dataSources=["a.shp"].
   */
  static void parseArguments( String[] args, ALcyProperties aProperties ) {
    List<String> sources = new ArrayList<String>();

    for ( int i = 0; i < args.length; i++ ) {
      String arg = args[i].trim();
      // A lone "-" has length 1, so it is treated as a data source, not a key.
      if ( arg.length() > 1 && arg.charAt( 0 ) == '-' ) {
        String key = arg.substring( 1 );
        if ( i + 1 < args.length ) {
          String val = args[i + 1].trim();
          // The same length rule applies here, so a following "-" is taken as the value of the
          // key.
          if ( val.length() > 1 && val.charAt( 0 ) == '-' ) {
            // args[i+1] is another key => key has no value
            aProperties.putBoolean( key, true );
          }
          else {
            // args[i+1] is the value associated with the key in args[i]
            aProperties.putString( key, val );
            // The value has been consumed, so it must not be read again as a key or source.
            i++;
          }
        }
        else {
          //the property does not have a value and so it's used as a flag
          aProperties.putBoolean( key, true );
        }
      }
      else {
        sources.add( arg );
      }
    }

    //add the sources
    aProperties.putStringArray( dataSourcesKey, sources.toArray( new String[sources.size()] ) );
  }

}
