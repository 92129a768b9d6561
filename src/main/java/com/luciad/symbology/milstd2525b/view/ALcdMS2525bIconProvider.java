package com.luciad.symbology.milstd2525b.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.gui.TLcdCompositeIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.io.TLcdIOUtil;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <code>ALcdMS2525bIconProvider</code> creates icons from MIL-STD-2525B symbol sets.
 * This class should be subclassed, and the behavior of the
 * <code>getIcon</code> method changed.
 */
public abstract class ALcdMS2525bIconProvider implements ILcdObjectIconProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdMS2525bIconProvider.class.getName() );

  private static final String IMAGE_SUFFIX = ".ims";

  private static final String ROOT_DIR = "old/";
  private static final String BG_INDEX_FILE = ROOT_DIR + "ms2525b_bg_index.txt";
  private static final String INDEX_FILE = ROOT_DIR + "ms2525b_index.txt";
  private static final String MOD_INDEX_FILE = ROOT_DIR + "ms2525b_mod_index.txt";

  private TLcdIOUtil ioUtil = new TLcdIOUtil();
  private StringBuffer fileNameBuffer = new StringBuffer();
  private StringBuffer symbolIdBuffer = new StringBuffer();

  private static final int DEFAULT_ICON_SIZE = 100;

  private Hashtable vectorIconCache = new Hashtable( DEFAULT_ICON_SIZE );
  private Hashtable nonSelectedIconCache = new Hashtable( DEFAULT_ICON_SIZE );
  private Hashtable selectedIconCache = new Hashtable( DEFAULT_ICON_SIZE );

  private int iconSize = 48;

  private final SizedSymbolIcon selectionMarker = new SizedSymbolIcon( 2, 10, Color.white );

  private boolean useCaching = true;
  private boolean useIconsForDarkBackground = false;

  private String[] backgroundIndex;
  private String[] symbolIndex;
  private String[] modifierIndex;

  public ALcdMS2525bIconProvider() {

    BufferedReader reader = null;

    ioUtil.setSourceName( BG_INDEX_FILE );

    try {
      reader = new BufferedReader( new InputStreamReader( ioUtil.retrieveInputStream() ) );
      int cnt = Integer.parseInt( reader.readLine() );

      backgroundIndex = new String[cnt];

      for ( int i = 0; i < cnt; i++ ) {
        backgroundIndex[i] = reader.readLine();
      }
    }
    catch ( IOException e ) {
      sLogger.error( "Failed to read index file " + BG_INDEX_FILE + " : " + e.getMessage() );
    }
    finally {
      if ( reader != null ) {
        try {
          reader.close();
        }
        catch ( IOException e ) {
        }
      }
    }

    ioUtil.setSourceName( INDEX_FILE );

    try {
      reader = new BufferedReader( new InputStreamReader( ioUtil.retrieveInputStream() ) );
      int cnt = Integer.parseInt( reader.readLine() );

      symbolIndex = new String[cnt];

      for ( int i = 0; i < cnt; i++ ) {
        symbolIndex[i] = reader.readLine();
      }
    }
    catch ( IOException e ) {
      sLogger.error( "Failed to read index file " + INDEX_FILE + " : " + e.getMessage() );
    }
    finally {
      if ( reader != null ) {
        try {
          reader.close();
        }
        catch ( IOException e ) {
        }
      }
    }

    ioUtil.setSourceName( MOD_INDEX_FILE );

    try {
      reader = new BufferedReader( new InputStreamReader( ioUtil.retrieveInputStream() ) );
      int cnt = Integer.parseInt( reader.readLine() );

      modifierIndex = new String[cnt];

      for ( int i = 0; i < cnt; i++ ) {
        modifierIndex[i] = reader.readLine();
      }
    }
    catch ( IOException e ) {
      sLogger.error( "Failed to read index file " + MOD_INDEX_FILE + " : " + e.getMessage() );
    }
    finally {
      if ( reader != null ) {
        try {
          reader.close();
        }
        catch ( IOException e ) {
        }
      }
    }
  }

  /**
   * Returns an icon for the given object.
   *
   * @param aMilitaryEntity the object for which to return the icon.
   *
   * @return the icon for the object.
   */
  protected ILcdIcon getSelectedIcon( ILcdMS2525bCoded aMilitaryEntity ) {
    return getSelectedIcon( aMilitaryEntity.getMS2525Code() );
  }

  /**
   * Returns an icon for the given MIL-STD-2525B symbol ID.
   *
   * @param aMs2525Code the symbol ID for which to return the icon.
   *
   * @return the icon for the object.
   */
  protected ILcdIcon getSelectedIcon( String aMs2525Code ) {
    TLcdCompositeIcon icon = getCachedIcon( aMs2525Code, true );
    icon.setIconHeight( iconSize );
    icon.setIconWidth( iconSize );
    return icon;
  }

  /**
   * Returns an icon for the given object.
   *
   * @param aMilitaryEntity the object for which to return the icon.
   *
   * @return the icon for the object.
   */
  protected ILcdIcon getIcon( ILcdMS2525bCoded aMilitaryEntity ) {
    return getIcon( aMilitaryEntity.getMS2525Code() );
  }

  /**
   * Returns an icon for the given MIL-STD-2525B symbol ID.
   *
   * @param aMs2525Code the symbol ID for which to return the icon.
   *
   * @return the icon for the object.
   */
  protected ILcdIcon getIcon( String aMs2525Code ) {
    TLcdCompositeIcon icon = getCachedIcon( aMs2525Code, false );
    icon.setIconHeight( iconSize );
    icon.setIconWidth( iconSize );
    return icon;
  }

  public boolean canGetIcon( Object aObject ) {
    return aObject instanceof ILcdMS2525bCoded ||
           aObject instanceof String;
  }

  /**
   * Indicates whether icons will be cached for reuse, or built anew each
   * time an icon is requested. True by default.
   *
   * @return true if icons are cached for reuse, false otherwise.
   */
  public boolean isUseCaching() {
    return useCaching;
  }

  /**
   * Indicates whether icons will be cached for reuse, or built anew each
   * time an icon is requested. True by default. Use this method to turn
   * that behavior off.
   *
   * @param aUseCaching true if icons must be cached for reuse, false otherwise.
   */
  public void setUseCaching( boolean aUseCaching ) {
    useCaching = aUseCaching;
  }

  /**
   * Indicates whether icons for dark backgrounds are used.
   *
   * @return true if icons for dark backgrounds are used, false otherwise.
   */
  public boolean isUseIconsForDarkBackground() {
    return useIconsForDarkBackground;
  }

  /**
   * Sets whether icons for dark backgrounds are used.
   * Set this value to true when the icons are used on a dark background.
   *
   * @param aUseIconsForDarkBackground true if icons for dark backgrounds must be used,
   *                                   false otherwise.
   */
  public void setUseIconsForDarkBackground( boolean aUseIconsForDarkBackground ) {
    useIconsForDarkBackground = aUseIconsForDarkBackground;
    nonSelectedIconCache.clear();
    selectedIconCache.clear();
    Vector keys_to_remove = new Vector();
    Enumeration enumeration = vectorIconCache.keys();
    while ( enumeration.hasMoreElements() ) {
      String key = enumeration.nextElement().toString();
      if ( key.startsWith( "MOD" ) ) {
        keys_to_remove.addElement( key );
      }
    }
    for ( int i = 0; i < keys_to_remove.size(); i++ ) {
      String key = keys_to_remove.elementAt( i ).toString();
      vectorIconCache.remove( key );
    }
  }

  /**
   * Creates the icon for the given object.
   *
   * @param aCompositeIconSFCT      the composite icon to which the generated icon images must
   *                                be added.
   * @param aMilitaryEntitySymbolID the symbol ID for the object for which the icon is to
   *                                be built.
   */
  private void buildIcon( TLcdCompositeIcon aCompositeIconSFCT,
                          String aMilitaryEntitySymbolID ) {

    symbolIdBuffer.delete( 0, symbolIdBuffer.length() );
    symbolIdBuffer.append( aMilitaryEntitySymbolID );

    // replace null characters by dashes
    for ( int c = 0; c < symbolIdBuffer.length(); c++ )
      if ( symbolIdBuffer.charAt( c ) == '\u0000' ) {
        symbolIdBuffer.setCharAt( c, '-' );
      }

    addIconLayers( aCompositeIconSFCT, ioUtil );
  }

  /**
   * Returns the size of the images used for the icons.
   *
   * @return the size of the icon images.
   */
  public int getIconSize() {
    return iconSize;
  }

  /**
   * Sets the size of the images used for the icons.
   *
   * @param aIconSize the icon image size to use.
   */
  public void setIconSize( int aIconSize ) {
    iconSize = aIconSize;
  }

  /**
   * Gets an icon from the cache or builds a new one if there is no icon for the
   * specified ID.
   *
   * @param aMilitaryEntitySymbolID the symbol ID for the military entity in
   *                                question.
   * @param aSelected               indicates whether the icon should somehow mark the
   *                                selection state.
   *
   * @return the cached icon for the given symbol ID.
   */
  private TLcdCompositeIcon getCachedIcon( String aMilitaryEntitySymbolID, boolean aSelected ) {
    TLcdCompositeIcon cachedIcon = null;
    if ( useCaching ) {
      if ( !aSelected ) {
        cachedIcon = (TLcdCompositeIcon) nonSelectedIconCache.get( aMilitaryEntitySymbolID );
      }
      else {
        cachedIcon = (TLcdCompositeIcon) selectedIconCache.get( aMilitaryEntitySymbolID );
      }
    }

    if ( cachedIcon == null ) {
      TLcdCompositeIcon nonSelectedIcon = new TLcdCompositeIcon();
      buildIcon( nonSelectedIcon, aMilitaryEntitySymbolID );
      nonSelectedIconCache.put( aMilitaryEntitySymbolID, nonSelectedIcon );

      TLcdCompositeIcon selectedIcon = new TLcdCompositeIcon();
      selectedIcon.addIcon( nonSelectedIcon );
      selectedIcon.addIcon( selectionMarker );
      selectedIconCache.put( aMilitaryEntitySymbolID, selectedIcon );

      cachedIcon = aSelected ? selectedIcon : nonSelectedIcon;
    }
    return cachedIcon;
  }

  /**
   * Adds all the layers to the icon, based on the symbol ID in the symbol
   * ID buffer.
   *
   * @param aCompositeIconSFCT the composite icon to which the generated icon images must
   *                           be added.
   * @param aIOUtil            an IO utility.
   */
  private void addIconLayers( TLcdCompositeIcon aCompositeIconSFCT,
                              TLcdIOUtil aIOUtil ) {

    char battleDimension = symbolIdBuffer.charAt( 2 );

    if ( battleDimension == '-' ) {
      return;
    }

    char affiliation = symbolIdBuffer.charAt( 1 );
    char mod1 = symbolIdBuffer.charAt( 10 );
    char mod2 = symbolIdBuffer.charAt( 11 );
    char function = symbolIdBuffer.charAt( 4 );
    char status = symbolIdBuffer.charAt( 3 );

    aCompositeIconSFCT.removeAll();

    String exception_part = symbolIdBuffer.substring( 4, 6 );
    boolean no_bg = ( battleDimension == 'U' && ( exception_part.equalsIgnoreCase( "WD" ) ||
                                                  exception_part.equalsIgnoreCase( "WM" ) ||
                                                  exception_part.startsWith( "N" ) ) ) ||
                    ( battleDimension == 'S' && function == 'O' );

    if ( !no_bg ) {
      addBackgroundIcon( battleDimension, affiliation, function, status, aCompositeIconSFCT );
    }
    addSymbolIcon( battleDimension, affiliation, aCompositeIconSFCT );
    addModifierIcons( aIOUtil, battleDimension, affiliation, function, mod1, mod2, aCompositeIconSFCT );
  }

  private boolean isBackgroundFile( String aSource ) {
    if ( backgroundIndex == null ) {
      return false;
    }

    for ( int i = 0; i < backgroundIndex.length; i++ ) {
      if ( aSource.equalsIgnoreCase( backgroundIndex[i] ) ) {
        return true;
      }
    }
    return false;
  }

  private boolean isSymbolFile( String aSource ) {
    if ( symbolIndex == null ) {
      return false;
    }

    for ( int i = 0; i < symbolIndex.length; i++ ) {
      if ( aSource.equalsIgnoreCase( symbolIndex[i] ) ) {
        return true;
      }
    }
    return false;
  }

  private boolean isModifierFile( String aSource ) {
    if ( modifierIndex == null ) {
      return false;
    }

    for ( int i = 0; i < modifierIndex.length; i++ ) {
      if ( aSource.equalsIgnoreCase( modifierIndex[i] ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Retrieves and adds to the icon the background layer for the specified
   * symbol ID elements.
   *
   * @param aBattleDimension the battle dimension.
   * @param aAffiliation     the affiliation.
   * @param aFunction        the function.
   * @param aStatus          the status.
   * @param aCompositeIcon   the composite icon to add the image to.
   */
  private void addBackgroundIcon( char aBattleDimension,
                                  char aAffiliation,
                                  char aFunction,
                                  char aStatus,
                                  TLcdCompositeIcon aCompositeIcon ) {
    String dimension = null;

    switch ( aBattleDimension ) {
      case 'A':
      case 'P':
        dimension = "AIR";
        break;
      case 'F':
      case 'G':
        dimension = "GND";
        break;
      case 'S':
        dimension = "SRF";
        break;
      case 'U':
        dimension = "SUB";
        break;
      default:
        break;
    }

    String function = String.valueOf( aFunction );
    String affiliation = null;

    switch ( aAffiliation ) {
      case 'A':
      case 'F':
        affiliation = "F";
        break;

      case 'H':
      case 'S':
        affiliation = "H";
        break;

      case 'J':
      case 'K':
        affiliation = "J";
        break;

      case 'N':
        affiliation = "N";
        break;

      case 'P':
      case 'U':
        affiliation = "U";
        break;

      default:
        break;
    }

    String status = "P";
    if ( aStatus == 'A' ) {
      status = "A";
    }

    String filename = null;

    fileNameBuffer.delete( 0, fileNameBuffer.length() );
    fileNameBuffer.append( "BG/" )
          .append( dimension ).append( '_' )
          .append( function ).append( '_' )
          .append( affiliation ).append( '_' )
          .append( status )
          .append( IMAGE_SUFFIX );
    String fileToTest = fileNameBuffer.toString();
    if ( isBackgroundFile( fileToTest ) ) {
      filename = fileToTest;
    }
    else {
      fileNameBuffer.delete( 0, fileNameBuffer.length() );
      fileNameBuffer.append( "BG/" )
            .append( dimension ).append( '_' )
            .append( affiliation ).append( '_' )
            .append( status )
            .append( IMAGE_SUFFIX );
      fileToTest = fileNameBuffer.toString();
      if ( isBackgroundFile( fileToTest ) ) {
        filename = fileToTest;
      }
    }

    if ( filename != null ) {
      TLcdVectorIcon icon = getVectorIcon( filename );
      if ( icon == null ) {
        return;
      }
      icon.setIconHeight( DEFAULT_ICON_SIZE );
      icon.setIconWidth( DEFAULT_ICON_SIZE );
      aCompositeIcon.addIcon( icon );
    }
  }

  /**
   * Retrieves and adds to the icon the main symbol for the specified
   * symbol ID elements.
   *
   * @param aBattleDimension the battle dimension.
   * @param aAffiliation     the affiliation.
   * @param aCompositeIcon   the composite icon to add the image to.
   */
  private void addSymbolIcon( char aBattleDimension,
                              char aAffiliation,
                              TLcdCompositeIcon aCompositeIcon ) {

    fileNameBuffer.delete( 0, fileNameBuffer.length() );
    fileNameBuffer.append( aBattleDimension )
          .append( '/' );
    // function ID characters
    for ( int position = 4; position <= 9; position++ ) {
      fileNameBuffer.append( symbolIdBuffer.charAt( position ) );
    }

    switch ( aAffiliation ) {
      case 'A':
      case 'F':
        fileNameBuffer.append( 'F' );
        break;

      case 'H':
      case 'S':
        fileNameBuffer.append( 'H' );
        break;

      case 'J':
      case 'K':
        if ( aBattleDimension == 'S' &&
             symbolIdBuffer.charAt( 4 ) == 'O' ) {
          fileNameBuffer.append( 'J' );
        }
        break;

      case 'N':
        fileNameBuffer.append( 'N' );
        break;

      case 'P':
      case 'U':
        fileNameBuffer.append( 'U' );
        break;

      default:
        break;
    }

    fileNameBuffer.append( IMAGE_SUFFIX );

    String filename = fileNameBuffer.toString();

    if ( !isSymbolFile( filename ) ) {
      return;
    }

    TLcdVectorIcon icon = getVectorIcon( filename );
    if ( icon == null ) {
      return;
    }
    icon.setIconHeight( DEFAULT_ICON_SIZE );
    icon.setIconWidth( DEFAULT_ICON_SIZE );
    aCompositeIcon.addIcon( icon );
  }

  /**
   * Retrieves and adds to the icon the modifier symbols for the specified
   * symbol ID elements.
   *
   * @param aIo            an IO utility.
   * @param aBattleDimension   the battle dimension.
   * @param aAffiliation       the affiliation.
   * @param aFunction          the function.
   * @param aModifier1         symbol ID digit.
   * @param aModifier2         symbol ID digit.
   * @param aCompositeIcon the composite icon to which the generated icon images must
   *                       be added.
   */
  private void addModifierIcons( TLcdIOUtil aIo,
                                 char aBattleDimension,
                                 char aAffiliation,
                                 char aFunction,
                                 char aModifier1,
                                 char aModifier2,
                                 TLcdCompositeIcon aCompositeIcon ) {

    String dimension = null;

    switch ( aBattleDimension ) {
      case 'A':
      case 'P':
        dimension = "AIR";
        break;
      case 'F':
      case 'G':
        dimension = "GND";
        break;
      case 'S':
        dimension = "SRF";
        break;
      case 'U':
        dimension = "SUB";
        break;
      default:
        break;
    }

    String function = String.valueOf( aFunction );
    String affiliation = null;

    switch ( aAffiliation ) {
      case 'A':
      case 'F':
      case 'J':
      case 'K':
        affiliation = "F";
        break;

      case 'H':
      case 'S':
        affiliation = "H";
        break;

      case 'N':
        affiliation = "N";
        break;

      case 'P':
      case 'U':
        affiliation = "U";
        break;

      default:
        break;
    }

    if ( ( ( aModifier1 == 'A' ) ||
           ( aModifier1 == 'B' ) ||
           ( aModifier1 == 'C' ) ||
           ( aModifier1 == 'D' ) ||
           ( aModifier1 == 'E' ) ||
           ( aModifier1 == 'F' ) ||
           ( aModifier1 == 'G' ) ||
           ( aModifier1 == '-' ) ) &&
         ( aModifier2 != '-' ) ) {
      fileNameBuffer.delete( 0, fileNameBuffer.length() );
      fileNameBuffer.append( "MOD/ECH_" )
            .append( aModifier2 );
      addModifierIcon( fileNameBuffer.toString(), dimension, affiliation, function, aIo, aCompositeIcon );
    }

    if ( ( aModifier1 == 'C' ) ||
         ( aModifier1 == 'D' ) ||
         ( aModifier1 == 'F' ) ||
         ( aModifier1 == 'G' ) ||
         ( ( aModifier1 == 'H' ) &&
           ( aModifier2 == 'B' ) ) ) {
      addModifierIcon( "MOD/FD", dimension, affiliation, function, aIo, aCompositeIcon );
    }

    if ( ( aModifier1 == 'B' ) ||
         ( aModifier1 == 'D' ) ||
         ( aModifier1 == 'E' ) ||
         ( aModifier1 == 'G' ) ) {
      addModifierIcon( "MOD/TF_S", dimension, affiliation, function, aIo, aCompositeIcon );
    }

    if ( ( aModifier1 >= 'A' ) &&
         ( aModifier1 <= 'D' ) ) {
      addModifierIcon( "MOD/HQ", dimension, affiliation, function, aIo, aCompositeIcon );
    }

    if ( aModifier1 == 'H' ) {
      addModifierIcon( "MOD/INST", dimension, affiliation, function, aIo, aCompositeIcon );
    }

    if ( ( aModifier1 == 'M' ) &&
         ( aModifier2 != '-' ) ) {
      fileNameBuffer.delete( 0, fileNameBuffer.length() );
      fileNameBuffer.append( "MOD/MOB_" )
            .append( aModifier2 );
      addModifierIcon( fileNameBuffer.toString(), dimension, affiliation, function, aIo, aCompositeIcon );
    }

    if ( aAffiliation == 'P' ) {
      addModifierIcon( "MOD/PENDING", dimension, affiliation, function, aIo, aCompositeIcon );
    }
    else if ( aAffiliation == 'A' ) {
      addModifierIcon( "MOD/AF", dimension, affiliation, function, aIo, aCompositeIcon );
    }
    else if ( aAffiliation == 'J' ) {
      addModifierIcon( "MOD/JKR", dimension, affiliation, function, aIo, aCompositeIcon );
    }
    else if ( aAffiliation == 'K' ) {
      addModifierIcon( "MOD/FKR", dimension, affiliation, function, aIo, aCompositeIcon );
    }
    else if ( aAffiliation == 'S' ) {
      addModifierIcon( "MOD/SUS", dimension, affiliation, function, aIo, aCompositeIcon );
    }
  }

  /**
   * Retrieves and adds the specified modifier symbol icon to the global
   * composite icon.
   *
   * @param aPart1         the name of the modifier symbol.
   * @param aDimension     the name of the combat dimension for the unit.
   * @param aAffiliation   the name of the affiliation for the unit.
   * @param aFunction      the function ID for the unit.
   * @param aIo            an IO utility.
   * @param aCompositeIcon the composite icon to which the generated icon images
   *                       must be added.
   */
  private void addModifierIcon( String aPart1,
                                String aDimension,
                                String aAffiliation,
                                String aFunction,
                                TLcdIOUtil aIo,
                                TLcdCompositeIcon aCompositeIcon ) {

    String filename = null;

    fileNameBuffer.delete( 0, fileNameBuffer.length() );
    fileNameBuffer.append( aPart1 ).append( '_' )
          .append( aDimension ).append( '_' )
          .append( aFunction ).append( '_' )
          .append( aAffiliation );
    if ( useIconsForDarkBackground ) {
      fileNameBuffer.append( "_W" );
    }
    fileNameBuffer.append( IMAGE_SUFFIX );
    String fileToTest = fileNameBuffer.toString();
    if ( isModifierFile( fileToTest ) ) {
      filename = fileToTest;
    }
    else {
      fileNameBuffer.delete( 0, fileNameBuffer.length() );
      fileNameBuffer.append( aPart1 ).append( '_' )
            .append( aDimension ).append( '_' )
            .append( aAffiliation );
      if ( useIconsForDarkBackground ) {
        fileNameBuffer.append( "_W" );
      }
      fileNameBuffer.append( IMAGE_SUFFIX );
      fileToTest = fileNameBuffer.toString();
      if ( isModifierFile( fileToTest ) ) {
        filename = fileToTest;
      }
      else {
        fileNameBuffer.delete( 0, fileNameBuffer.length() );
        fileNameBuffer.append( aPart1 ).append( '_' )
              .append( aDimension ).append( "_-" );
        if ( useIconsForDarkBackground ) {
          fileNameBuffer.append( "_W" );
        }
        fileNameBuffer.append( IMAGE_SUFFIX );
        fileToTest = fileNameBuffer.toString();
        if ( isModifierFile( fileToTest ) ) {
          filename = fileToTest;
        }
        else {
          fileNameBuffer.delete( 0, fileNameBuffer.length() );
          fileNameBuffer.append( aPart1 ).append( "_-_" )
                .append( aAffiliation );
          if ( useIconsForDarkBackground ) {
            fileNameBuffer.append( "_W" );
          }
          fileNameBuffer.append( IMAGE_SUFFIX );
          fileToTest = fileNameBuffer.toString();
          if ( isModifierFile( fileToTest ) ) {
            filename = fileToTest;
          }
          else {
            fileNameBuffer.delete( 0, fileNameBuffer.length() );
            fileNameBuffer.append( aPart1 ).append( "_-_-" );
            if ( useIconsForDarkBackground ) {
              fileNameBuffer.append( "_W" );
            }
            fileNameBuffer.append( IMAGE_SUFFIX );
            fileToTest = fileNameBuffer.toString();
            if ( isModifierFile( fileToTest ) ) {
              filename = fileToTest;
            }
          }
        }
      }
    }

    if ( filename != null ) {
      TLcdVectorIcon icon = getVectorIcon( filename );
      if ( icon == null ) {
        return;
      }
      icon.setIconHeight( DEFAULT_ICON_SIZE );
      icon.setIconWidth( DEFAULT_ICON_SIZE );
      aCompositeIcon.addIcon( icon );
    }
  }

  /**
   * Retrieves a vector icon, either from the cache or by creating a new
   * object based on the given file name.
   *
   * @param aFileName the file name to base the icon on.
   *
   * @return a vector icon.
   */
  private TLcdVectorIcon getVectorIcon( String aFileName ) {
    TLcdVectorIcon icon = null;
    if ( useCaching ) {
      icon = (TLcdVectorIcon) vectorIconCache.get( aFileName );
    }
    if ( icon == null ) {
      icon = new TLcdVectorIcon( ROOT_DIR + aFileName );
      vectorIconCache.put( aFileName, icon );
    }
    return icon;
  }

  /**
   * Inner class used to draw a selection marker. This implementation extends
   * <code>TLcdSymbol</code>, and adds support for the
   * <code>ILcdResizeableIcon</code> interface.
   */
  private class SizedSymbolIcon extends TLcdSymbol implements ILcdResizeableIcon {

    public SizedSymbolIcon( int aCol, int aCol1, Color aColor ) {
      super( aCol, aCol1, aColor );
    }

    public void setIconHeight( int aHeight ) {
      setSize( aHeight );
    }

    public void setIconWidth( int aWidth ) {
      setSize( aWidth );
    }
  }
}
