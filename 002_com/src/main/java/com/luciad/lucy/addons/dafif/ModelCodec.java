/*
 * Saves one DAFIF model in a workspace as a key rather than as data: the add-on reference, the
 * model's type, region and original index, and the subtypes selected for that type. On restore it
 * rebuilds the ModelKey and asks the add-on's loader manager to acquire a model for it. Which
 * objects it accepts is decided by the filter passed to the constructor.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

class ModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String addOnKey = "dafifAddOn";
  private static final String typeKey = "type";
  private static final String subtypeKey = "subtype";
  private static final String regionKey = "region";
  private static final String originalIndexKey = "originalIndex";

  private final String uid;
  private final String prefix;
  private final ILcdFilter filter;
  private final TLcyDAFIFAddOn addOn;

  public ModelCodec( String uid, String prefix, ILcdFilter filter, TLcyDAFIFAddOn addOn ) {
    this.uid = uid;
    this.prefix = prefix;
    this.filter = filter;
    this.addOn = addOn;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec codec, Object object, Object encodingContext ) {
    return filter.accept( object );
  }

  @Override
  public void encodeObject( ALcyWorkspaceCodec codec, Object object, Object encodingContext, OutputStream outputStream ) throws IOException, WorkspaceException {
    ALcyProperties props = new TLcyStringProperties();
    // Nothing is written if the add-on cannot be referenced, or if the loader manager knows no key
    // for this model.
    if ( codec.canEncodeReference( addOn ) ) {
      props.putString( prefix + addOnKey, codec.encodeReference( addOn ) );
      ILcdModel model = (ILcdModel) object;
      ModelKey key = addOn.getLoaderManager().keyOf( model );
      if ( key != null ) {
        props.putString( prefix + typeKey, key.getTypeName() );
        props.putString( prefix + regionKey, key.getRegion() );
        props.putInt( prefix + originalIndexKey, key.getOriginalIndex() );
        // Subtypes are stored under the subtype key plus a dot and the type name, the same key
        // createObject reads back; a null array writes no entry.
        String[] selectedSubTypes = addOn.getLoaderManager().getSelectedSubTypes( key.getTypeName() );
        if ( selectedSubTypes != null ) {
          props.putStringArray( prefix + subtypeKey + "." + key.getTypeName(), selectedSubTypes );
        }
        new PropertyFileCodec().store( props, outputStream );
      }
    }
  }

  @Override
  public Object createObject( ALcyWorkspaceCodec codec, Object encodingContext, InputStream inputStream ) throws IOException, WorkspaceException {
    PropertyFileCodec loader = new PropertyFileCodec();
    ALcyProperties props = loader.loadFromStream( inputStream );

    TLcyDAFIFAddOn resolvedAddOn = (TLcyDAFIFAddOn) codec.decodeReference( props.getString( prefix + addOnKey, null ) );
    if ( resolvedAddOn == null ) {
      resolvedAddOn = addOn;
    }
    try {
      String type = props.getString( prefix + typeKey, null );
      // Without a stored type no key can be built, so null is returned.
      if ( type == null ) {
        return null;
      }
      String region = props.getString( prefix + regionKey, null );
      // A missing index reads as -1, the same value ModelRegistry uses as the index of a whole
      // loaded model rather than one of its children.
      int index = props.getInt( prefix + originalIndexKey, -1 );
      String[] currentSubTypes = null;
      currentSubTypes = props.getStringArray( prefix + subtypeKey + "." + type, null );
      ModelKey key = new ModelKey( region, type, index );
      return resolvedAddOn.getLoaderManager().acquireModel( key, currentSubTypes );
    }
    catch ( IllegalArgumentException e ) {
      String errorMessage = Language.getString( "Couldn''t create DAFIF model because: {0}" );
      MessageFormat format = new MessageFormat( errorMessage );
      codec.getLogListener().warn( this, format.format( new Object[]{e.getMessage()} ) );
      return null;
    }
  }
}
