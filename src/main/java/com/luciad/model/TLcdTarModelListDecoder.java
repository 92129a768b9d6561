/*
 * Reads an archive whose name ends in .tar or .tar.gz entry by entry, hands each non-directory
 * entry to the first configured decoder that accepts it, and gathers the decoded models into one
 * container model. decode opens the archive through the current input stream factory, walks the
 * entries, calls decodeEntry for each, and then builds either a model tree node or a model list,
 * depending on the createModelTreeNodes flag. Every decoded model must share the first model's
 * reference, and a mismatch aborts decoding with an IOException. Entries that no decoder accepts
 * are skipped, leaving only a trace message.
 */
package com.luciad.model;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.io.TLcdTarInputStreamFactory;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Decodes models from <code>models.tar</code> or <code>models.tar.gz</code>
 * files into a <code>TLcdModelList</code> object containing separate models.
 * In the case that all the decoded models are instances of
 * <code>ILcd2DBoundsIndexedModel</code>, then a
 * <code>TLcd2DBoundsIndexedModelList</code> object will be returned.
 * All the decoded models need to have the same model reference.
 */
public class TLcdTarModelListDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdTarModelListDecoder.class.getName() );

  private static final String DEFAULT_DISPLAY_NAME = "tar";
  private static final String[] DEFAULT_EXTENSIONS = new String[]{
      ".tar",
      ".tar.gz"
  };

  /**
   * decode opens the archive itself through this factory, so replacing it via
   * setInputStreamFactory changes how the tar is read.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();


  private ILcdModelDecoder[] modelDecoders;
  private boolean createModelTreeNodes = false;

  /**
   * Creates a decoder that can decode tar files. It will look if the decoders
   * specified in the array are able to decode the models inside the tar file and
   * use these decoders to do so.
   *
   * @param aModelDecoders The decoders that can be used to decode the models inside the tar file.
   */
  public TLcdTarModelListDecoder( ILcdModelDecoder[] aModelDecoders ) {
    // Only a null array is rejected; an empty array is accepted, and then every entry is skipped,
    // so decode returns an empty container.
    if ( aModelDecoders == null )
      throw new IllegalArgumentException( "No decoders specified." );
    modelDecoders = aModelDecoders;
  }

  //
  // ILcdInputStreamFactoryCapable
  //

  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  //
  // Logging
  //

  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  public void setTraceOn( boolean aTraceOn ) {
    // sLogger is static, so this replaces the logger shared by every instance of the class, not
    // just this one.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setCreateModelTreeNodes( boolean aCreateModelTreeNodes ) {
    createModelTreeNodes = aCreateModelTreeNodes;
  }

  public boolean isCreateModelTreeNodes() {
    return createModelTreeNodes;
  }

  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  /**
   * The check looks only at the name's suffix, ignoring case: "Models.TAR.GZ" matches ".tar.gz".
   * The archive's contents are never read here.
   */
  public boolean canDecodeSource( String aSourceName ) {
    for ( int index = 0; index < DEFAULT_EXTENSIONS.length; index++ ) {
      String default_extension = DEFAULT_EXTENSIONS[index];
      if ( TLcdStringUtil.endsWithIgnoreCase( aSourceName, default_extension ) ) {
        return true;
      }
    }
    return false;
  }

  //
  // ILcdModelDecoder
  //

  public ILcdModel decode( String aSourceName ) throws IOException {
    if ( sLogger.isTraceEnabled() )
      sLogger.trace( "Decoding tar [" + aSourceName + "]" );

    Vector<ILcdModel> models = new Vector<ILcdModel>();

    // The stream is created before the try block, so if opening it fails there is nothing to
    // close.
    TarArchiveInputStream tar_stream = new TarArchiveInputStream( new BufferedInputStream( inputStreamFactory.createInputStream( aSourceName ) ) );

    try {
      ArchiveEntry entry = tar_stream.getNextEntry();
      while ( entry != null ) {
        if ( !entry.isDirectory() ) {
          if ( sLogger.isTraceEnabled() )
            sLogger.trace( "Decoding entry [" + entry.getName() + "]" );
          // Sub-decoders receive this composite path built from the archive name and the entry
          // name, not tar_stream, and open the entry through it themselves.
          String entry_source_name = TLcdTarInputStreamFactory.toEntryPath( aSourceName, entry.getName() );
          decodeEntry( entry_source_name, models );
        }

        entry = tar_stream.getNextEntry();
      }
    } finally {
      tar_stream.close();
    }

    ILcdModelDescriptor descriptor = new TLcdEditableModelListDescriptor( aSourceName, getDisplayName(), getDisplayName() );
    // The flag is read only here, so it must be set before decode is called to take effect.
    return createModelTreeNodes ? createModelTree( descriptor, models ) : createModelList( descriptor, models );
  }

  private void decodeEntry( String aSourceName, Vector<ILcdModel> aModels ) throws IOException {
    // Array order sets priority: the first decoder whose canDecodeSource accepts the path wins,
    // and the return below ensures each entry yields at most one model.
    for ( ILcdModelDecoder model_decoder : modelDecoders ) {
      if ( model_decoder.canDecodeSource( aSourceName ) ) {
        if ( sLogger.isTraceEnabled() )
          sLogger.trace( "Found decoder " + model_decoder.getDisplayName() + " for [" + aSourceName + "]" );
        ILcdModel model = model_decoder.decode( aSourceName );
        if ( sLogger.isTraceEnabled() )
          sLogger.trace( "Decoded model [" + model.getModelDescriptor().getDisplayName() + "]" );
        // The check compares against the first model with equals. For example, if entry one
        // decodes with a geodetic reference and entry two with a different one, the IOException
        // propagates out of decode, and the models decoded so far are dropped.
        if ( aModels.size() > 0 && !aModels.elementAt( 0 ).getModelReference().equals( model.getModelReference() ) ) {
          throw new IOException( "Tar file entry [" + aSourceName + "] has a different model reference" );
        }
        aModels.add( model );
        return;
      }
    }
    if ( sLogger.isTraceEnabled() )
      sLogger.trace( "No decoder found for [" + aSourceName + "]" );
  }

  private ILcdModel createModelList( ILcdModelDescriptor aModelDescriptor, Vector<ILcdModel> aModels ) {
    // An empty vector passes areAll2DBoundsIndexed, so an archive with no decodable entries yields
    // an empty TLcd2DBoundsIndexedModelList.
    TLcdModelList model_list = areAll2DBoundsIndexed( aModels ) ? new TLcd2DBoundsIndexedModelList( aModelDescriptor ) : new TLcdModelList( aModelDescriptor );
    for ( int index = 0; index < aModels.size(); index++ ) {
      model_list.addModel( aModels.elementAt( index ) );
    }
    return model_list;
  }

  private ILcdModel createModelTree( ILcdModelDescriptor aModelDescriptor, Vector<ILcdModel> aModels ) {
    // With no models, there is no first reference to copy, so a new geodetic reference is used
    // instead.
    ILcdModelTreeNode node = new TLcdModelTreeNode( aModels.size() > 0 ? aModels.elementAt( 0 ).getModelReference() : new TLcdGeodeticReference(), aModelDescriptor );
    for ( int i = 0; i < aModels.size(); i++ ) {
      node.addModel( aModels.elementAt( i ) );
    }
    return node;
  }

  private boolean areAll2DBoundsIndexed( Vector<ILcdModel> aModels ) {
    for ( int index = 0; index < aModels.size(); index++ ) {
      if ( !( aModels.elementAt( index ) instanceof ILcd2DBoundsIndexedModel ) ) {
        return false;
      }
    }
    return true;
  }
}
