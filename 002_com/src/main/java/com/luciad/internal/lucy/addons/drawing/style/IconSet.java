package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of icons read from an icons file, each with an optional description.
 */
public class IconSet {

  /**
   * Read-only after construction. Index i in iconFileNames, icons and iconDescriptions always
   * refers to the same entry.
   */
  private static Logger sLogger = LoggerFactory.getLogger( IconSet.class.getName() );
  private ILcdIcon[] icons = null;
  private String[] iconFileNames;
  private final Map<String, ILcdIcon> iconsByFileName = new HashMap<String, ILcdIcon>();
  private final Map<ILcdIcon, String> descriptionsByIcon = new HashMap<ILcdIcon, String>();
  private String[] iconDescriptions;

  public IconSet( String anIconsFile ) {
    TLcdInputStreamFactory factory = new TLcdInputStreamFactory();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader( new InputStreamReader( factory.createInputStream( anIconsFile ) ) );
      String iconFileName = reader.readLine();
      List<String> validIcons = new ArrayList<String>();
      while ( iconFileName != null ) {
        try {
          // lines starting with '#' are comments
          if ( !iconFileName.startsWith( "#" ) ) {
            String[] sep_lableDesc = iconFileName.split( ";" );
            InputStream inputStream = factory.createInputStream( sep_lableDesc[0] );
            inputStream.close();
            validIcons.add( iconFileName );
          }
        }
        catch ( IOException e ) {
          // A missing icon file is logged and skipped. Indices therefore count only the lines
          // whose files were found.
          sLogger.error( "plugInto: could not find iconFileName[" + iconFileName + "]" );
        }
        iconFileName = reader.readLine();
      }

      // Only lines whose icon files could be opened reach loadIcons.
      loadIcons( validIcons.toArray( new String[validIcons.size()] ) );
    }
    catch ( IOException e ) {
      sLogger.error( "plugInto: failed to read icons file [" + anIconsFile + "] with exception:" );
      sLogger.error( e.getMessage(), e );
      // When the icons file cannot be read, icons stays null and iconFileNames is empty.
      // getIconCount then reports 0.
      iconFileNames = new String[0];
    }
    finally {
      if ( reader != null ) {
        try {
          reader.close();
        }
        catch ( IOException ignored ) {
        }
      }
    }
  }

  public IconSet( String[] aIcons ) {
    loadIcons( aIcons );
  }

  public String getIconFileName( int iconIndex ) {
    return iconFileNames[iconIndex];
  }

  private void loadIcons( String... aIcons ) {
    iconFileNames = new String[aIcons.length];
    icons = new ILcdIcon[aIcons.length];
    iconDescriptions = new String[aIcons.length];

    for ( int i = 0; i < aIcons.length; i++ ) {
      //file names and descriptions are split up by using the ';' as a separator character
      String[] sep_lableDesc = aIcons[i].split( ";" );

      iconFileNames[i] = sep_lableDesc[0];
      icons[i] = new TLcdImageIcon( sep_lableDesc[0] );

      // A description is kept only when the line splits into exactly two fields. "a.png;b;c" gets
      // a null description.
      if ( sep_lableDesc.length == 2 ) {
        descriptionsByIcon.put( icons[i], sep_lableDesc[1] );
        iconDescriptions[i] = sep_lableDesc[1];
      }
      else {
        descriptionsByIcon.put( icons[i], null );
        iconDescriptions[i] = null;
      }

      //the icons can also be found using the file name as a key
      iconsByFileName.put( sep_lableDesc[0], icons[i] );
    }

  }

  public int getIconCount() {
    // Null-safe, because icons stays null when the icons file could not be read.
    return icons == null ? 0 : icons.length;
  }

  public ILcdIcon getIcon( int iconIndex ) {
    return icons[iconIndex];
  }

  public String getIconDescription( int iconIndex ) {
    return iconDescriptions[iconIndex];
  }
}
