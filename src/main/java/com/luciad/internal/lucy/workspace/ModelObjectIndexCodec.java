/*
 * Stores a domain object in a workspace as its integer index within its parent model, and restores
 * it by looking that index up again. encodeObject asks the parent ILcdIntegerIndexedModel for the
 * object's index and writes it as one integer property under the prefix. createObject reads that
 * integer back and returns the element at that position in the parent passed in during decoding.
 * Restoring therefore relies on the parent holding its elements in the same order as when the
 * workspace was saved.
 */
package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Codec for domain objects of an integer indexed model.
 */
public class ModelObjectIndexCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;
  private ILcdFilter modelFilter;
  private String prefix;
  /**
   * Source name of the model most recently warned about, so that a run of unrestorable objects
   * from the same model logs a single warning; another model in between makes the warning appear
   * again.
   */
  private String lastSourceName; // to avoid showing warning twice

  /**
   * Creates a new domain object codec.
   *
   * @param aUID         the UID for this codec.
   * @param aModelFilter the model filter to apply to select the models this codec needs to encode.
   * @param aPrefix      the prefix to be used for the keys of the properties of this model.
   */
  public ModelObjectIndexCodec( String aUID, ILcdFilter aModelFilter, String aPrefix ) {
    uid = aUID;
    prefix = aPrefix;
    modelFilter = aModelFilter;
  }

  public ILcdFilter getModelFilter() {
    return modelFilter;
  }

  public void setModelFilter( ILcdFilter aModelFilter ) {
    modelFilter = aModelFilter;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix( String aPrefix ) {
    prefix = aPrefix;
  }

  public String getUID() {
    return uid;
  }

  public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
    // The test is on the parent, not on the object itself, so any object held by an accepted
    // integer-indexed model qualifies.
    return aParent instanceof ILcdIntegerIndexedModel && modelFilter.accept( aParent );
  }

  public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException, TLcyWorkspaceAbortedException {
    if ( !canEncodeObject( aWSCodec, aObject, aParent ) ) {
      throw new IOException( "Cannot encode object[" + aObject + "] of parent[" + aParent + "]" );
    }

    if ( aParent == null ) {
      throw new IOException( "Need parent to encode domain object[" + aObject + "]" );
    }

    ILcdIntegerIndexedModel model = (ILcdIntegerIndexedModel) aParent;

    int object_index;
    // If the index lookup throws, -1 is written instead; createObject turns any negative index
    // into null.
    try {
      object_index = model.indexOf( aObject );
    }
    catch ( Exception ignore ) {
      object_index = -1;
    }
    TLcyStringProperties properties = new TLcyStringProperties();
    properties.putInt( prefix + OBJECT_INDEX, object_index );

    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    codec.encode( properties, aOut );
  }

  public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {
    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    ALcyProperties config = codec.decode( aIn );

    if ( aParent instanceof ILcdIntegerIndexedModel ) {
      int defaultValue = -1;
      // A missing key yields -1, which is handled like a failed lookup and leads to null.
      int index = config.getInt( prefix + OBJECT_INDEX, defaultValue );
      if ( index >= 0 ) {
        ILcdIntegerIndexedModel model = (ILcdIntegerIndexedModel) aParent;
        try {
          return model.elementAt( index );
        }
        catch ( IndexOutOfBoundsException ignore ) {
          String source_name = model.getModelDescriptor().getSourceName();
          if ( lastSourceName == null || !lastSourceName.equals( source_name ) ) {
            lastSourceName = source_name;
            MessageFormat format = new MessageFormat( TLcyLang.getString( "Could not restore model object because {0} was probably modified." ) );
            aWSCodec.getLogListener().warn( this, format.format( new Object[]{source_name} ) );
          }
        }
      }
      // Reached for a negative index or an out-of-range index, after the warning.
      return null;
    }
    else if ( aParent == null ) {
      // A null parent gives null without an error; any other non-indexed parent falls through to
      // the exception below.
      return null;
    }

    throw new IOException( "Cannot decode object for parent[" + aParent + "], parent must be ILcdIntegerIndexedModel" );
  }

  private static final String OBJECT_INDEX = "objectIndex";
}
