package com.luciad.internal.lucy.style.codec.layer;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Codec for some basic ILcdLayer properties
 *
 */
public class LayerPropertiesCodec<T extends ILcdLayer> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( LayerPropertiesCodec.class );

  /**
   * The file extension of style properties files.
   */
  public static final String STYLE_EXTENSION = "sty";

  private TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  private ILcdOutputStreamFactory outputStreamFactory = new ILcdOutputStreamFactory() {
    @Override
    public OutputStream createOutputStream( String aSource ) throws IOException {
      return new BufferedOutputStream( new FileOutputStream( aSource ) );
    }
  };

  private ALcyProperties defaultProperties;
  private boolean publicPropertiesOnly;
  private String header;

  /**
   * Creates a new codec.
   *
   * @param aHeader the header written when storing properties.
   * @throws IllegalArgumentException when aHeader is null or empty
   */
  public LayerPropertiesCodec( String aHeader ) {
    if ( aHeader == null || aHeader.isEmpty() ) {
      throw new IllegalArgumentException( "Header must not be null or the empty string" );
    }
    header = aHeader;
    publicPropertiesOnly = true;
  }

  public void setPublicPropertiesOnly( boolean aPublicPropertiesOnly ) {
    publicPropertiesOnly = aPublicPropertiesOnly;
  }

  /**
   * Saves the properties handled by this codec.
   *
   * @param aLayer The layer for which the encoder is saving the style.
   * @param aPrefix The prefix string to put in front each saved property string.
   * @param aStyleProperties The properties where the encoded properties should be stored.
   */
  public void saveStyle( T aLayer, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( !publicPropertiesOnly ) {
      if ( aLayer.getModel() != null && aLayer.getModel().getModelDescriptor() != null ) {
        // Escaped characters in the source name are replaced before storing, so the stored value
        // may differ from the model's raw source name.
        aStyleProperties.putString( aPrefix + "source.internal",
                                    TLinStringUtil.replaceURIEscapedCharactersInSourceName(
                                        aLayer.getModel().getModelDescriptor().getSourceName() ) );
      }

      aStyleProperties.putBoolean( aPrefix + "selectableSupported", aLayer.isSelectableSupported() );
      aStyleProperties.putBoolean( aPrefix + "editableSupported", aLayer.isEditableSupported() );
      aStyleProperties.putBoolean( aPrefix + "visible.enabled.internal", !TLcdLayerTreeNodeUtil.isEmptyNode( aLayer ) );
    }

    // The "selectable" and "editable" keys are only written when the layer supports them, so they
    // can be missing from the output.
    aStyleProperties.putBoolean( aPrefix + "visible", aLayer.isVisible() );
    if ( aLayer.isSelectableSupported() ) {
      aStyleProperties.putBoolean( aPrefix + "selectable", aLayer.isSelectable() );
    }
    if ( aLayer.isEditableSupported() ) {
      aStyleProperties.putBoolean( aPrefix + "editable", aLayer.isEditable() );
    }
    aStyleProperties.putString( aPrefix + "label", aLayer.getLabel() );
  }

  /**
   * Loads the properties handled by this codec.
   *
   * @param aLayer the layer for which we are loading the styles.
   * @param aPrefix the prefix string to put in front each saved property string.
   * @param aStyleProperties the object which contains the properties
   */
  public void loadStyle( T aLayer, String aPrefix, ALcyProperties aStyleProperties ) {
    aLayer.setVisible( aStyleProperties.getBoolean( aPrefix + "visible", aLayer.isVisible() ) );
    // This checks the layer's own support flags, not the stored "selectableSupported" key, so
    // unsupported capabilities are never changed on load.
    if ( aLayer.isSelectableSupported() ) {
      aLayer.setSelectable( aStyleProperties.getBoolean( aPrefix + "selectable", aLayer.isSelectable() ) );
    }
    if ( aLayer.isEditableSupported() ) {
      aLayer.setEditable( aStyleProperties.getBoolean( aPrefix + "editable", aLayer.isEditable() ) );
    }
    // Every getter falls back to the layer's current value, so a missing key leaves that setting
    // unchanged.
    aLayer.setLabel( aStyleProperties.getString( aPrefix + "label", aLayer.getLabel() ) );
  }

  /**
   * Find the style file that corresponds with the given data file on the system.
   *
   * @param  aModel the model for which we should find the styles
   * @param  aPossibleExtensions the extensions that we should check for available style properties files.
   * @return The style properties from a style file matching a data file. If the style properties file does not exist or if the
   *         data name extension is unsupported, this method returns the default style properties.
   */
  public ALcyProperties findStyleProperties( ILcdModel aModel, String[] aPossibleExtensions ) {
    // The result may be null when no default properties have been set.
    if ( aPossibleExtensions == null ) {
      return getDefaultProperties();
    }

    // Try to load model-specific properties
    String model_source_name = aModel.getModelDescriptor().getSourceName();
    if ( model_source_name == null ) {
      return getDefaultProperties();
    }

    // Extensions are tried in array order, and the first file that loads wins. Missing or
    // unreadable files move on to the next extension.
    for ( String s : aPossibleExtensions ) {
      if ( s != null ) {
        String layerStyleFile = styleFileName( model_source_name, s );
        try {
          if ( layerStyleFile != null ) {
            return loadProperties( layerStyleFile );
          }
        } catch ( FileNotFoundException ex ) {
          // FileNotFoundException is a subclass of IOException, so this catch must stay before the
          // IOException one or missing files would be logged as unreadable.
          continue; // Just do not use a specific sty file
        } catch ( IOException e ) {
          // layerStyleFile seems to exist but can't be read => log
          LOGGER.debug( "Style file[" + layerStyleFile + "] for data file[" + model_source_name + "] seems to exist, but could not be read: " + e.getMessage() + "  Enable trace level logging to see full stack trace." );
          LOGGER.trace( "Stack trace for above exception: ", e );
          // Continue looking for the specific properties source.
          continue;
        }
      }
    }
    return getDefaultProperties();
  }


  /**
   * Returns the style properties file name for the given source name.
   * @param aModelSourceName the  model source name for which we should find the styles
   * @param aStyleFileExtension the extensions of the style file.
   * @return String the name of the style file or null.
   */
  public static String styleFileName( String aModelSourceName, String aStyleFileExtension ) {
    if ( aModelSourceName != null && aStyleFileExtension != null && aModelSourceName.length() > 0 ) {
      // An http source with a query string cannot be turned into a sibling style file name, so no
      // name is returned.
      if ( aModelSourceName.startsWith( "http" ) && aModelSourceName.contains( "?" ) ) {
        return null;
      }
      String parent_name = TLcdIOUtil.getDirectoryPath( aModelSourceName );
      String file_name = TLcdIOUtil.getFileName( aModelSourceName );
      String name_without_extension = aModelSourceName;
      if ( file_name != null ) {
        int last_dot_index = file_name.lastIndexOf( '.' );
        int lastSlashIndex = file_name.lastIndexOf( '/' );
        // A URL whose last segment has no extension after its last slash gets no style file name.
        if ( lastSlashIndex > last_dot_index && aModelSourceName.startsWith( "http" ) ) {
          return null;
        }
        // The index must be above 0, so a leading-dot name such as ".hidden" keeps its full name.
        // For example, "dir/a.shp" with extension "sty" becomes "dir/a.sty".
        if ( last_dot_index > 0 ) {
          name_without_extension = parent_name + file_name.substring( 0, last_dot_index );
        }
      }

      // A URL without a strippable extension is rejected instead of getting ".sty" appended to the
      // raw URL.
      if ( name_without_extension.equals( aModelSourceName ) && name_without_extension.contains( "://" ) )
        return null;

      String result = name_without_extension + '.' + aStyleFileExtension;
      // This prevents returning the data file itself, for example "a.sty" with extension "sty".
      if ( result.equals( aModelSourceName ) ) {
        return null;
      }
      // Backslashes become forward slashes, so Windows paths are returned in '/' form.
      return result.replace( '\\', '/' );
    }
    return null;
  }

  /**
   * Loads a properties file with the given source name, returned as ALcyProperties.
   *
   * @param aSourceName source path of the properties.
   * @return ALcyProperties loaded from the given source.
   * @throws java.io.FileNotFoundException when the given file name is not found.
   * @throws java.io.IOException exception occurring when reading a file.
   */
  public ALcyProperties loadProperties( String aSourceName ) throws IOException {
    Properties properties = new Properties();
    // The stream is closed on both success and failure. A missing source surfaces as
    // FileNotFoundException, which findStyleProperties relies on.
    try ( InputStream input_stream = getInputStreamFactory().createInputStream( aSourceName ) ) {
      properties.load( input_stream );
      return LcyPropertyUtils.toLcyProperties( properties );
    }
  }

  /**
   * Store the given properties under the given name.
   *
   * @param aProperties the properties to store
   * @param aDestinationName a destination name where the given properties should be stored
   * @throws java.io.IOException exception occurring when writing a file.
   */
  public void storeProperties( ALcyProperties aProperties, String aDestinationName ) throws IOException {
    Properties copy = LcyPropertyUtils.asProperties( aProperties );

    try ( OutputStream out = getOutputStreamFactory().createOutputStream( aDestinationName ) ) {
      // The header is written as the comment line of the properties file. The constructor
      // guarantees it is non-empty.
      copy.store( out, header );
    }
  }

  /**
   * Provides access to the input stream factory used to load properties files.
   *
   * @return the input stream factory to read properties files from.
   */
  protected ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }
  /**
   * Provides access to the output stream factory used to store properties files.
   *
   * @return the output stream factory to write to.
   */
  protected ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Gets the default properties.
   *
   * @return ALcyProperties.
   */
  public ALcyProperties getDefaultProperties() {
    return defaultProperties;
  }

  /***
   * Sets the default properties.
   *
   * @param aProperties the default properties to be set
   */
  public void setDefaultProperties( ALcyProperties aProperties ) {
    defaultProperties = aProperties;
  }

  /**
   * Returns the header used for storing.
   *
   * @return the header used for storing.
   */
  public String getHeader() {
    return header;
  }

}
