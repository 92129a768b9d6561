package com.luciad.model;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.io.TLcdZipInputStreamFactory;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class implements an <code>ILcdModelDecoder</code>
 * for a ZIP file containing other files.
 *
 * When decoding a ZIP file containing model files,
 * this decoder creates a <code>TLcdModelList</code> with
 * all the decoded model files in it and returns this as an
 * <code>ILcdModel</code>.
 * All the models read from the ZIP file must have the same model
 * reference.
 *
 * Note that the <code>ILcdInputStreamFactory</code> is set to not automatically unzip
 * zipped files in its constructor.
 */
public class TLcdZipModelListDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdZipModelListDecoder.class.getName() );

  private static final String DEFAULT_DISPLAY_NAME = "zip";
  /**
   * These are matched as case-insensitive suffixes, so "Data.ZIP" matches ".zip".
   */
  private static final String[] DEFAULT_EXTENSIONS = new String[]{ ".zip", "zip.gz" };

  private ILcdInputStreamFactory inputStreamFactory;

  private ILcdModelDecoder[] modelDecoders;

  private boolean createModelTreeNodes = false;

  /**
   * Creates a <code>TLcdZipModelListDecoder</code>
   * that will be able to decode any of the file types
   * supported by the given decoders.
   * The <code>ILcdInputStreamFactory</code> is set to not automatically unzip
   * zipped files.
   * @param aModelDecoders The decoders that are used to decode the files in the ZIP archive.
   * @see  #setInputStreamFactory(ILcdInputStreamFactory)
   */
  public TLcdZipModelListDecoder( ILcdModelDecoder[] aModelDecoders ) {
    if ( aModelDecoders == null ) {
      throw new IllegalArgumentException( "No decoders specified." );
    }
    modelDecoders = aModelDecoders;
    // Auto-unzip is off because decode wraps this stream in a ZipInputStream, which needs the raw
    // archive bytes.
    TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
    inputStreamFactory.setUnzipAutomatically( false );
    this.inputStreamFactory = inputStreamFactory;
  }

  /**
   * Sets the input stream factory used by this capable, for actual data reading.
   *
   * @param aInputStreamFactory the input stream factory used for this capable to
   *        actually read data.
   */
  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    // A replacement factory must also deliver the raw archive, for the same ZipInputStream reason.
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns The input stream factory used by this capable, for actual data reading.
   * @return The input stream factory used by this capable, for actual data reading.
   * @see #setInputStreamFactory(com.luciad.io.ILcdInputStreamFactory)
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Allows all trace options of this class to be turned on or off at once.
   * @param aClassTraceOn indicates whether all trace options should be set on.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // sLogger is static, so this and setTraceOn change tracing for every instance, not just one.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Turns on or off all trace and debug options of this class.
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Indicates whether all trace and debug options of this class are turned on.
   * @return true if all trace options are on, false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether this decoder will create trees with subnodes
   * (instances of <code>ILcdModelTreeNode</code>) and leaf nodes
   * (decoded models for each file in the ZIP file).
   * If "false", a <code>TLcdModelList</code> will be created with
   * each decoded file as node.
   * @param aCreateModelTreeNodes <code>true</code> to create trees in the
   *                               method <code>decode</code>, <code>false</code>
   *                               to create a <code>TLcdModelList</code>.
   */
  public void setCreateModelTreeNodes( boolean aCreateModelTreeNodes ) {
    createModelTreeNodes = aCreateModelTreeNodes;
  }

  /**
   * Indicates whether this decoder will create trees or model lists, when decoding
   * a ZIP file.
   * @return <code>true</code> if it will create trees,
   * <code>false</code> if it will create a <code>TLcdModelList</code>.
   */
  public boolean isCreateModelTreeNodes() {
    return createModelTreeNodes;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource( String aSourceName ) {
    for ( int i = 0; i < DEFAULT_EXTENSIONS.length; i++ ) {
      String s = DEFAULT_EXTENSIONS[i];
      if ( TLcdStringUtil.endsWithIgnoreCase( aSourceName, s ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Decoding zip [" + aSourceName + "]" );
    }
    Vector models = new Vector();
    // The stream is only used to list entries. Each entry is decoded through the composed source
    // name below.
    ZipInputStream in =
        new ZipInputStream( new BufferedInputStream( inputStreamFactory.createInputStream( aSourceName ) ) );
    try {
      ZipEntry entry = in.getNextEntry();
      while ( entry != null ) {
        // Directory entries are skipped, so only file entries reach the decoders.
        if ( !entry.isDirectory() ) {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "Decoding entry [" + entry.getName() + "]" );
          }
          // The archive name and entry name are combined so that the entry decoders can open the
          // entry themselves.
          String entrySourceName = TLcdZipInputStreamFactory.toEntryPath( aSourceName, entry.getName() );
          decodeEntry( entrySourceName, models );
        }
        entry = in.getNextEntry();
      }
    }
    finally {
      // The stream is closed even when an entry fails to decode.
      in.close();
    }
    ILcdModelDescriptor desc = new TLcdEditableModelListDescriptor(
        aSourceName,
        getDisplayName(),
        getDisplayName()
    );
    // An archive with no decodable entries still returns an empty list or tree node.
    return createModelTreeNodes ? createTreeNode( desc, models ) : createModelList( desc, models );
  }

  private void decodeEntry( String aSourceName, Vector aModels ) throws IOException {
    // Array order decides: the first decoder that accepts the entry is the only one used.
    for ( int i = 0; i < modelDecoders.length; i++ ) {
      ILcdModelDecoder modelDecoder = modelDecoders[i];
      if ( modelDecoder.canDecodeSource( aSourceName ) ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Found decoder " + modelDecoder.getDisplayName() + " for [" + aSourceName + "]" );
        }
        // An IOException here aborts the whole archive, and no partial result is returned.
        ILcdModel model = modelDecoder.decode( aSourceName );
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Decoded model [" + model.getModelDescriptor().getDisplayName() + "]" );
        }
        // Every model is compared with the first one decoded. A single mismatch fails the entire
        // decode.
        if ( aModels.size() > 0 &&
                !( ( ILcdModel ) aModels.elementAt( 0 ) ).getModelReference().equals( model.getModelReference() ) ) {
          throw new IOException( "Zip file entry [" + aSourceName + "] has a different model reference" );
        }
        aModels.add( model );
        return;
      }
    }
    // Entries that no decoder accepts are skipped, and this trace is the only sign of it.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "No decoder found for [" + aSourceName + "]" );
    }
  }

  private ILcdModel createModelList( ILcdModelDescriptor aModelDescriptor, Vector aModels ) {
    // The bounds-indexed list is used only when every model is bounds-indexed. An empty vector
    // also passes this test.
    TLcdModelList metaModel = allBoundsIndexed( aModels )
                              ? new TLcd2DBoundsIndexedModelList( aModelDescriptor )
                              : new TLcdModelList( aModelDescriptor );
    for ( int i = 0; i < aModels.size(); i++ ) {
      ILcdModel model = ( ILcdModel ) aModels.elementAt( i );
      metaModel.addModel( model );
    }
    return metaModel;
  }

  private ILcdModel createTreeNode( ILcdModelDescriptor aModelDescriptor, Vector aModels ) {
    // The reference comes from the first model. An empty archive falls back to a geodetic
    // reference.
    ILcdModelTreeNode node = new TLcdModelTreeNode(
        aModels.size() > 0 ? ( ( ILcdModel ) aModels.elementAt( 0 ) ).getModelReference() : new TLcdGeodeticReference(),
        aModelDescriptor
    );
    for ( int i = 0; i < aModels.size(); i++ ) {
      ILcdModel model = ( ILcdModel ) aModels.elementAt( i );
      node.addModel( model );
    }
    return node;
  }

  private boolean allBoundsIndexed( Vector aModels ) {
    for ( int i = 0; i < aModels.size(); i++ ) {
      Object element = aModels.elementAt( i );
      if ( !( element instanceof ILcd2DBoundsIndexedModel ) ) {
        return false;
      }
    }
    return true;
  }

}
