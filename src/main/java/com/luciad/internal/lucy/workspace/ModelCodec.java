package com.luciad.internal.lucy.workspace;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.lucy.util.ExceptionFormatter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Codec that is able to encode model state (i.e. model properties) and decode model sources of a
 * model. The states are collected from the models with a {@link DimensionFilterCodec}.
 */
public class ModelCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;
  private final ILcdFilter modelFilter;
  private final ILcdModelDecoder modelDecoder;
  private final String prefix;

  /**
   * Creates a new model codec.
   *
   * @param aUID         the UID for this codec.
   * @param aModelFilter the model filter to apply to select the models this codec needs to encode.
   * @param aModelDecoder the model decoder to decode previously encoded model properties.
   * @param aPrefix      the prefix to be used for the keys of the properties of this model.
   */
  public ModelCodec( String aUID, ILcdFilter aModelFilter, ILcdModelDecoder aModelDecoder, String aPrefix ) {
    uid = aUID;
    modelDecoder = aModelDecoder;
    prefix = aPrefix;
    modelFilter = aModelFilter;
  }

  protected final String getPrefix() {
    return prefix;
  }

  public String getUID() {
    return uid;
  }

  public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
    return aObject instanceof ILcdModel && modelFilter.accept( aObject );
  }

  public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException, TLcyWorkspaceAbortedException {
    if ( !canEncodeObject( aWSCodec, aObject, aParent ) ) {
      throw new IOException( "Cannot encode object[" + aObject + "]" );
    }

    ILcdModel model = (ILcdModel) aObject;
    TLcyStringProperties properties = new TLcyStringProperties();
    // The source name is written before the model properties; both use the same prefix, so the
    // property codec must avoid the "sourceName" key.
    writeSourceName( aWSCodec, model.getModelDescriptor().getSourceName(), properties );
    DimensionFilterCodec.encodeDimensionFilter( model, prefix, properties );

    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    codec.encode( properties, aOut );
  }

  /**
   * Writes the source name to the file. The returned source name will be used to decode the model.
   * You can override this method if you don't want the source name to be encoded or if you want to
   * encode it in another way (so you will have to override {@link #readSourceName(ALcyWorkspaceCodec, Object, Properties)},
   * as well).
   *
   * @param aWSCodec the workspace codec
   * @param aModelSourceName the name indicating the source of the model
   * @param aProperties for the workspace
   */
  protected void writeSourceName( ALcyWorkspaceCodec aWSCodec, String aModelSourceName, ALcyProperties aProperties ) {
    // A null or empty source name writes no key, and the model then decodes to null on load.
    if ( !( aModelSourceName == null || aModelSourceName.isEmpty() ) ) {
      // encodePath lets the workspace store the path in its own form, such as relative to the
      // workspace file, and decodePath must undo it.
      String name = aWSCodec.encodePath( aModelSourceName );
      aProperties.put( prefix + SOURCE_NAME, name );
    }

  }

  public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {
    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    ALcyProperties properties = codec.decode( aIn );
    // loadModel may return null; readProperties is still called with that null model.
    ILcdModel model = loadModel( aWSCodec, aParent, LcyPropertyUtils.asProperties( properties ) );
    DimensionFilterCodec.applyDimensionFilter( model, prefix, properties );
    return model;
  }


  /**
   * Loads a model from its source name.
   *
   * @param aWSCodec         codec for encoding and decoding the source name
   * @param aParent          the parent of the domain object
   * @param aProperties      the properties of the {@link ILcdModel} to be loaded
   * @return the loaded model, or <code>null</code> if no model could be loaded
   */
  public ILcdModel loadModel( ALcyWorkspaceCodec aWSCodec, Object aParent, Properties aProperties ) throws IOException,
                                                                                                           TLcyWorkspaceAbortedException {
    ILcdModel model = null;
    String source_name = readSourceName( aWSCodec, aParent, aProperties );
    if ( source_name != null ) {
      // Checking first separates "unsupported or missing file" from a decoder failure, so each
      // gets its own warning.
      if ( modelDecoder.canDecodeSource( source_name ) ) {
        try {
          model = modelDecoder.decode( source_name );
          if ( model == null ) {
            aWSCodec.getLogListener().warn( this, "createObject: Can't decode '" + source_name + "'" );
          }
        }
        catch ( Exception e ) {
          logLoadFailure( this, source_name, e, aWSCodec );
        }
      }
      else {
        String pattern = TLcyLang.getString( "Don''t know how to read file ''{0}'' or file does not exist." );
        MessageFormat format = new MessageFormat( pattern );
        aWSCodec.getLogListener().warn( this, format.format( new Object[]{source_name} ) );
      }
    }
    return model;
  }

  /**
   * Reads the source name of the model.
   *
   * @param aWSCodec configuration for the workspace to which the model is part of
   * @param aParent The parent of the model to be read, might be null
   * @param aProperties the {@link ILcdModel}'s properties
   *
   * @return the source name of the model
   */
  protected String readSourceName( ALcyWorkspaceCodec aWSCodec, Object aParent, Properties aProperties ) {
    String sourceName = aProperties.getProperty( prefix + SOURCE_NAME );
    if ( sourceName != null ) {
      return aWSCodec.decodePath( sourceName );
    }
    else {
      return null;
    }
  }

  public static void logLoadFailure( Object aInvoker, String aSourceName, Exception aException, ALcyWorkspaceCodec aCodec ) {
    // The doubled single quotes are MessageFormat escapes for a literal apostrophe and for quotes
    // around the file name.
    String pattern = TLcyLang.getString( "Couldn''t read file ''{0}'' because: {1}" );
    String message = MessageFormat.format( pattern, aSourceName, ExceptionFormatter.getThrowableMessage( aException ) );
    // Logs the full stack trace for developers, while the workspace log listener gets only the
    // message.
    TLcdLoggerFactory.getLogger( aInvoker.getClass() ).error( message, aException );
    aCodec.getLogListener().warn( aInvoker, message );
  }

  private static final String SOURCE_NAME = "sourceName";

}
