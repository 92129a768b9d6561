/*
 * Turns a TLcyDomainObjectContext stored under one key into an array of workspace reference
 * strings on encode, and back into a context on decode. The array holds the domain object, model
 * and layer, followed by the view when includeView is set. Encode and decode must use the same
 * includeView, because decode reads index 3 only in that case. When encoding fails, the key is
 * removed instead of keeping the object; a decode that yields no context also removes the key.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.preferences.binding.PreferenceBinding;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Preference binding that automatically handles storage of DomainContext properties.
 */
public class DomainContextProperty implements PreferenceBinding {
  /**
   * Shared by all instances and used only to report IOExceptions from the codec; the exception
   * itself is not passed to the logger.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = TLcdLoggerFactory.getLogger( DomainContextProperty.class.getName() );

  private String key;
  /**
   * When false, the view is neither written nor read, and decoded contexts carry a null view.
   */
  private boolean includeView;

  /**
   * Includes the view by default, which gives four-element reference arrays.
   */
  public DomainContextProperty( String key ) {
    this( key, true );
  }

  public DomainContextProperty( String key, boolean aIncludeView ) {
    this.key = key;
    this.includeView = aIncludeView;
  }

  public void setKey( String key ) {
    this.key = key;
  }

  @Override
  public void encode( ALcyWorkspaceCodec encoder, ALcyProperties properties ) {
    TLcyDomainObjectContext encodedDomainContext = null;
    encodedDomainContext = (TLcyDomainObjectContext) properties.get( key, null, TLcyDomainObjectContext.class );
    String[] references = null;
    if ( encodedDomainContext != null ) {
      // Without an encoder no references are made, so the key ends up removed even when a context
      // is stored.
      if ( encoder != null ) {
        references = encodeContext( encodedDomainContext, encoder, includeView );
      }
    }
    // references is null when the context is absent, when encoding threw, or when any required
    // reference came back null; in each of these cases the key is removed.
    if ( references != null ) {
      properties.putStringArray( key, references );
    }
    else {
      properties.remove( key );
    }
  }

  @Override
  public void decode( ALcyWorkspaceCodec encoder, ALcyProperties properties ) {
    TLcyDomainObjectContext encodedDomainContext = null;
    String[] references = properties.getStringArray( key, null );
    if ( references != null ) {
      // With a null encoder the stored string array is left in place unchanged.
      if ( encoder != null ) {
        encodedDomainContext = decodeContext( references, encoder, includeView );
        if ( encodedDomainContext != null ) {
          properties.put( key, encodedDomainContext, TLcyDomainObjectContext.class );
        }
        else {
          // No context could be rebuilt, for example because the domain object or model resolved
          // to null, so the stored strings are dropped.
          properties.remove( key );
        }
      }
    }
  }

  private static String[] encodeContext( TLcyDomainObjectContext domainContext, ALcyWorkspaceCodec aEncoder, boolean aIncludeView ) {
    String[] encodedDomainContext = null;
    try {
      // The domain object is encoded relative to its model, while the model, layer and view are
      // each encoded on their own.
      String domainObject = aEncoder.encodeReference( domainContext.getDomainObject(), domainContext.getModel() );
      String model = aEncoder.encodeReference( domainContext.getModel(), null );
      String layer = aEncoder.encodeReference( domainContext.getLayer(), null );
      String view = null;
      if (aIncludeView) {
        view = aEncoder.encodeReference( domainContext.getView(), null );
      }
      // Only a complete set yields an array; with aIncludeView, a null view reference means
      // nothing is encoded at all.
      if ( aIncludeView ) {
        if ( domainObject != null && model != null && layer != null && view  != null ) {
          encodedDomainContext = new String[] { domainObject, model, layer, view };
        }
      } else {
        if ( domainObject != null && model != null && layer !=null ) {
          encodedDomainContext = new String[] { domainObject, model, layer };
        }
      }
    }
    catch ( IOException e ) {
      sLogger.error( "Could not encode DomainContext object." );
    }
    return encodedDomainContext;
  }

  private static TLcyDomainObjectContext decodeContext( String[] references, ALcyWorkspaceCodec aEncoder, boolean aIncludeView ) {
    TLcyDomainObjectContext domainContext = null;
    try {
      // Expects at least three entries, or four when aIncludeView is set; a shorter array throws
      // ArrayIndexOutOfBoundsException, which this try does not catch.
      String domainObjectReference = references[0];
      String modelReference = references[1];
      String layerReference = references[2];
      String viewReference = null;
      if ( aIncludeView ) {
        viewReference = references[3];
      }
      if ( aIncludeView ) {
        if ( domainObjectReference != null && modelReference != null && layerReference != null && viewReference != null ) {
          Object domainObject = aEncoder.decodeReference( domainObjectReference );
          com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel) aEncoder.decodeReference( modelReference );
          // Only the domain object and the model must resolve; layer and view are decoded
          // afterwards and may be null in the resulting context.
          if ( domainObject != null && model != null ) {
            com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) aEncoder.decodeReference( layerReference );
            com.luciad.view.ILcdView view = (com.luciad.view.ILcdView) aEncoder.decodeReference( viewReference );
            domainContext = new TLcyDomainObjectContext( domainObject, model, layer, view );
          }
        }
      } else {
        if ( domainObjectReference != null && modelReference != null && layerReference != null ) {
          Object domainObject = aEncoder.decodeReference( domainObjectReference );
          com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel) aEncoder.decodeReference( modelReference );
          if ( domainObject != null && model != null ) {
            com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) aEncoder.decodeReference( layerReference );
            domainContext = new TLcyDomainObjectContext( domainObject, model, layer, null );
          }
        }

      }
    }
    catch ( IOException e ) {
      // An IOException leaves domainContext null, so decode removes the key.
      sLogger.error( "Could not decode DomainContext object." );
    }
    return domainContext;
  }
}
