package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>Decoder that can decode directories containing S-57 files and all their (sub)directories. The directory <code>String</code>
 * passed on to the <code>decode</code> method should point to the parent directory containing all S-57 files and sub directories to be decoded. All
 * files which have <code>.000</code> extension will be loaded
 * as S-57 cells. Subdirectories will be searched too. An example of such a datastructure is the
 * ENCROOT directories containing directories with iso 8211 cells with a <code>.000</code> extension. </p>
 *
 * <p>All S-57 cells that are decoded fit in one pre-defined scale structure. If a decoded S-57 cell matches
 * one of the levels in this fixed scale structure it is added to the model
 * on the level corresponding to the intended usage of the S-57 data set. Only levels containing data are added
 * to the returned model. The standard level count is 10.</p>
 *
 */

public class TLcdS57DirectoryModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * The logger is named after the catalogue decoder class, so this decoder's messages appear under
   * that name.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdS57CatalogueModelDecoder.class.getName() );

  /**
   * Intended usage values 1 to 10 map to array slots 0 to 9; any other value causes an
   * ArrayIndexOutOfBoundsException, which the per-file catch below handles.
   */
  private static int levelCount = 10;

  /**
   * The default display name returned by {@link #getDisplayName}.
   */
  public static final String DEFAULT_DISPLAY_NAME = "S-57 Directory Catalogue";

  private TLcdS57ModelDecoder s57ModelDecoder;

  private boolean ignoreInvalidCells = false;

  /**
   * By default an invalid cell is logged and rethrown, so the decode stops unless
   * ignoreInvalidCells is true.
   */
  private ILcdS57InvalidCellExceptionHandler invalidCellExceptionHandler = new ILcdS57InvalidCellExceptionHandler() {
    public void handleInvalidCellException( String aSourceName, IOException aInvalidCellException ) throws IOException {
      sLogger.error( aInvalidCellException.getMessage(), aInvalidCellException );
      throw aInvalidCellException;
    }
  };

  /**
   * Creates a TLcdS57DirectoryModelDecoder.
   */
  public TLcdS57DirectoryModelDecoder() {
    // Every setter and getter below delegates to this cell decoder, so settings are shared with
    // it.
    this( new TLcdS57ModelDecoder() );
  }

  /**
   * Creates a TLcdS57DirectoryModelDecoder with the given S-57 ModelDecoder. This constructor can be used for instance to provide a
   * specially configured S-57 ModelDecoder (eg. for only loading a certain depth range, or other loading characteristics).
   *
   * @param aS57ModelDecoder the <code>TLcdS57ModelDecoder</code> to use.
   */
  public TLcdS57DirectoryModelDecoder( TLcdS57ModelDecoder aS57ModelDecoder ) {
    s57ModelDecoder = aS57ModelDecoder;
  }

  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    s57ModelDecoder.setInputStreamFactory( aInputStreamFactory );
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return s57ModelDecoder.getInputStreamFactory();
  }

  /**
   * Sets whether invalid cells should be ignored or not.
   *
   * @param aIgnoreInvalidCells <code>true</code> if invalid cells should be ignored, <code>false</code> otherwise.
   */
  public void setIgnoreInvalidCells( boolean aIgnoreInvalidCells ) {
    ignoreInvalidCells = aIgnoreInvalidCells;
  }

  /**
   * Returns whether invalid cells are completely ignored or not.
   *
   * @return <code>true</code> if invalid cells are completely ignored, <code>false</code> otherwise.
   */
  public boolean isIgnoreInvalidCells() {
    return ignoreInvalidCells;
  }

  /**
   * Sets the <code>ILcdS57InvalidCellExceptionHandler</code> that is called when invalid cells are detected.
   *
   * @param aInvalidCellExceptionHandler the <code>ILcdS57InvalidCellExceptionHandler</code> to be used or <code>null</code> if invalid
   *                                     cells should be skipped without notification.
   */
  public void setInvalidCellExceptionHandler( ILcdS57InvalidCellExceptionHandler aInvalidCellExceptionHandler ) {
    invalidCellExceptionHandler = aInvalidCellExceptionHandler;
  }

  /**
   * Returns the <code>ILcdS57InvalidCellExceptionHandler</code> that is used when invalid cells are detected.
   *
   * @return the <code>ILcdS57InvalidCellExceptionHandler</code> that is used when invalid cells are detected.
   */
  public ILcdS57InvalidCellExceptionHandler getInvalidCellExceptionHandler() {
    return invalidCellExceptionHandler;
  }

  /**
   * Resets the S-57 object class selection mask.
   */
  public void resetObjectClassSelection() {
    s57ModelDecoder.resetObjectClassSelection();
  }

  /**
   * Sets the S-57 object class selection to be used. Only objects that have a class in the given selection will be decoded.
   *
   * @param aSelection the S-57 object class selection.
   */
  public void setObjectClassSelection( int[] aSelection ) {
    s57ModelDecoder.setObjectClassSelection( aSelection );
  }

  /**
   * Resets the S-57 object classes mask for which no features objects are generated and no inferred edges are generated for areas.
   */
  public void resetExcludedObjectClasses() {
    s57ModelDecoder.resetExcludedObjectClasses();
  }

  /**
   * Sets the S-57 object classes mask for which no features objects are generated and no inferred edges are generated for areas. <p> This
   * method requires an acute knowledge of both the S-57 structure and the implementation of this reader. <p> For example, filtering out
   * VRMEDGE's should be done via this method rather than with {@link #setObjectClassSelection(int[])}. This option ensures that all topology
   * is retained. </p>
   *
   * @param aExclusions S-57 object classes for which no features will be created.
   */
  public void setExcludedObjectClasses( int[] aExclusions ) {
    s57ModelDecoder.setExcludedObjectClasses( aExclusions );
  }

  /**
   * Sets the object class map that should be used when parsing object classes from an S-57 object.
   *
   * @param aObjectClassMap the <code>TLcdS57ObjectClassMap</code> to be used.
   */
  public void setObjectClassMap( TLcdS57ObjectClassMap aObjectClassMap ) {
    s57ModelDecoder.setObjectClassMap( aObjectClassMap );
  }

  /**
   * Gets the <code>TLcdS57ObjectClassMap</code> that is used when parsing object classes from an S-57 object.
   *
   * @return the <code>TLcdS57ObjectClassMap</code> to be used.
   */
  public TLcdS57ObjectClassMap getObjectClassMap() {
    return s57ModelDecoder.getObjectClassMap();
  }

  /**
   * Sets the attribute class map that should be used when parsing attribute classes from an S-57 object.
   *
   * @param aAttributeClassMap the <code>TLcdS57AttributeClassMap</code> to be used.
   */
  public void setAttributeClassMap( TLcdS57AttributeClassMap aAttributeClassMap ) {
    s57ModelDecoder.setAttributeClassMap( aAttributeClassMap );
  }

  /**
   * Gets the <code>TLcdS57AttributeClassMap</code> that is used when parsing attribute classes from an S-57 object.
   *
   * @return the <code>TLcdS57AttributeClassMap</code> to be used.
   */
  public TLcdS57AttributeClassMap getAttributeClassMap() {
    return s57ModelDecoder.getAttributeClassMap();
  }

  /**
   * Returns a human readable name for the format.
   *
   * @return a human readable name for the format.
   */
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  /**
   * Returns <code>true</code> if this decoder can decode the given source.
   *
   * @param aSourceName a <code>String</code> representing the source.
   * @return <code>true</code> if this decoder can decode the given source.
   */
  public boolean canDecodeSource( String aSourceName ) {
    File dir = new File( aSourceName );
    // Any directory is accepted, whether or not it contains S-57 cells.
    return dir.isDirectory();
  }

  /**
   * Returns a model for the given <code>String</code>.
   *
   * @param aSourceName a <code>String</code> representing the source.
   * @return a model for the given <code>String</code>.
   */
  public ILcdModel decode( String aSourceName ) throws IOException {
    // collect all cell names first
    Collection<File> files = collectCellFiles( new File( aSourceName ) );

    // Data model of the object class map, if any
    TLcdDataModel dataModel = getObjectClassMap().getDataModel();

    // Create array of 2D bounds indexed models, one for each level
    TLcd2DBoundsIndexedModelList[] level_models = new TLcd2DBoundsIndexedModelList[levelCount];
    // One level model is built for every level, and the level numbers passed to the descriptors
    // start at 1.
    for ( int i = 0; i < levelCount; i++ ) {
      TLcdS57LevelModelDescriptor descriptor;
      if ( dataModel != null ) {
        // The declared types of the data model are passed twice, once as the model's types and
        // once as the types it may hold.
        descriptor = new TLcdS57LevelModelDescriptor( aSourceName, TLcdIOUtil.getFileName( aSourceName ), i + 1,
                                                      dataModel, dataModel.getDeclaredTypes(), dataModel.getDeclaredTypes() );
      } else {
        descriptor = new TLcdS57LevelModelDescriptor( aSourceName, TLcdIOUtil.getFileName( aSourceName ), i + 1 );
      }
      TLcd2DBoundsIndexedModelList modelList = new TLcd2DBoundsIndexedModelList( descriptor );
      level_models[i] = modelList;
    }

    // Put the models in the level models
    for ( File file : files ) {
      // One failing cell does not stop the others unless the handler throws and ignoreInvalidCells
      // is false.
      try {
        if ( s57ModelDecoder.canDecodeSource( file.getAbsolutePath() ) ) {
          ILcd2DBoundsIndexedModel model = ( ILcd2DBoundsIndexedModel ) s57ModelDecoder.decode( file.getAbsolutePath() );
          int level = ( ( TLcdS57ModelDescriptor ) model.getModelDescriptor() ).getIntendedUsage();
          // A missing or out-of-range intended usage throws here and is handled like any other
          // invalid cell.
          level_models[level - 1].addModel( model );
        }
      } catch ( Exception e ) {
        // With a null handler, failures are skipped silently whatever ignoreInvalidCells says.
        if ( invalidCellExceptionHandler != null ) {
          IOException ioe;
          if ( e instanceof IOException ) {
            ioe = ( IOException ) e;
          } else {
            // Non-IO failures are wrapped so the handler always receives an IOException, and the
            // original is kept as the cause.
            ioe = new IOException( e.toString() );
            ioe.initCause( e );
          }
          try {
            invalidCellExceptionHandler.handleInvalidCellException( file.getAbsolutePath(), ioe );
          } catch ( IOException e2 ) {
            if ( !ignoreInvalidCells ) {
              // Rethrowing aborts the whole decode, and cells already decoded are discarded.
              throw e2;
            }
          }
        }
      }
    }

    // Create the super model
    TLcdS57CatalogueModelDescriptor descriptor;
    if ( dataModel != null ) {
      descriptor = new TLcdS57CatalogueModelDescriptor( aSourceName,
                                                        TLcdIOUtil.getFileName( aSourceName ), dataModel,
                                                        dataModel.getDeclaredTypes(), dataModel.getDeclaredTypes() );
    } else {
      descriptor = new TLcdS57CatalogueModelDescriptor( aSourceName, TLcdIOUtil.getFileName( aSourceName ) );
    }

    TLcd2DBoundsIndexedModelList super_model = new TLcd2DBoundsIndexedModelList( descriptor );
    for ( int i = 0; i < levelCount; i++ ) {
      // A level that received no cells has null bounds and is left out of the returned model.
      if ( level_models[i].getBounds() != null ) {
        super_model.addModel( level_models[i] );
      }
    }
    return super_model;
  }

  /**
   * Recurses into every subdirectory and keeps only paths ending in ".000"; the match is case
   * sensitive.
   */
  private Collection<File> collectCellFiles( final File aDirectory ) {
    Collection<File> encCells = new ArrayList<File>();

    // listFiles returns null when the path is not a readable directory, and the loop then throws a
    // NullPointerException.
    File[] files = aDirectory.listFiles();
    //  For each file in the directory
    for ( File file : files ) {
      if ( file.isDirectory() ) {
        //Add all files contained in a 'subdirectory'
        encCells.addAll( collectCellFiles( file ) );
      } else if ( file.getAbsolutePath().endsWith( ".000" ) ) {
        // Add a .000 file
        encCells.add( file );
      }
    }
    return encCells;
  }

}
