package com.luciad.lucy.addons.kml22.opengl;

import com.luciad.format.kml22.model.TLcdKML22ModelDescriptor;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.view.opengl.TLcdKML22GLRegionFilter;
import com.luciad.format.kml22.view.swing.TLcdKML22BalloonContentProvider;
import com.luciad.internal.lucy.addons.kml22.ResourceProviderHolder;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.util.StyledLayerFilters;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.hyperlink.TLcyCompositeHyperlinkListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Lucy format for KML models in OpenGL views.
 */
class TLcyKML22OpenGLFormat extends ALcyGLFormatWithStyle {

  public TLcyKML22OpenGLFormat( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aProperties );
  }

  /**
   * This method returns a KML layer factory used to create an {@link KmlLayerFactory.KmlLayer} for a given KML model.
   *
   * @return the KML layer factory.
   */
  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return new KmlLayerFactory( getLucyEnv() );
  }

  /**
   * This method checks whether a model is a KML model.
   *
   * @param aModel the model to be checked.
   *
   * @return true if the model has a KML model descriptor, false otherwise.
   */
  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return ( aModel.getModelDescriptor() instanceof TLcdKML22ModelDescriptor );
  }

  /**
   * This method creates a KML codec used to serialize/deserialize an {@link KmlLayerFactory.KmlLayer} in a workspace.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new KMLStyledLayerWorkspaceCodec( getLongPrefix() + "GLLayerCodec", StyledLayerFilters.LAYER_FILTER )
    };
  }

  /**
   *
   * @return A content provider for balloons with support for KML documents.
   */
  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {

    ResourceProviderHolder serviceContainer = getLucyEnv().
        <ResourceProviderHolder>getService( ResourceProviderHolder.class );
    TLcdKML22BalloonContentProvider balloonProvider = new TLcdKML22BalloonContentProvider( serviceContainer == null ? null : serviceContainer.getResourceProvider() ) {

      // Only balloons for model elements are supported
      @Override
      public boolean canGetContent( ALcdBalloonDescriptor aBalloonDescriptor ) {
        return aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor && super.canGetContent( aBalloonDescriptor );
      }
    };
    balloonProvider.addHyperLinkListener( new TLcyCompositeHyperlinkListener( getLucyEnv() ) );
    return new ILcdBalloonContentProvider[]{ balloonProvider };
  }

  /**
   * Workspace codec for KML layers that also stores the view of the model's region filter.
   */
  protected class KMLStyledLayerWorkspaceCodec extends StyledLayerWorkspaceCodec {

    private static final String VIEW_KEY = "view";

    // Configurations kept from decodeCustom until decodeObject has finished
    private HashMap<ILcdGLLayer, ALcyProperties> pendingConfigurations = new HashMap<ILcdGLLayer, ALcyProperties>();

    public KMLStyledLayerWorkspaceCodec( String aUID, ILcdFilter aFilter ) {
      super( aUID, aFilter );
    }

    @Override
    public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException, TLcyWorkspaceAbortedException {
      // Encode layer/model
      super.encodeObject( aWSCodec, aObject, aParent, aOut );
      // Encode KML properties
      TLcyStringProperties properties = new TLcyStringProperties();
      // The view reference is written only for layers whose model is a renderable KML model with a
      // GL region filter; other layers get an empty property block.
      if ( aObject instanceof ILcdLayer &&
           ( ( ILcdLayer ) aObject ).getModel() instanceof TLcdKML22RenderableModel &&
           ( ( TLcdKML22RenderableModel ) ( ( ILcdLayer ) aObject ).getModel() ).getDelegateModel().getRegionFilter() instanceof TLcdKML22GLRegionFilter ) {
        TLcdKML22GLRegionFilter regionFilter =
            ( TLcdKML22GLRegionFilter ) ( ( ( TLcdKML22RenderableModel ) ( ( ILcdLayer ) aObject ).getModel() ).getDelegateModel().getRegionFilter() );
        // The view is stored as a workspace reference ID, not inline, so decoding can resolve it
        // to the same view object.
        String id = aWSCodec.encodeReference( regionFilter.getGLView() );
        // The key is the format's short prefix followed by "view.", and decodeObject must read
        // exactly the same key.
        properties.putString( TLcyKML22OpenGLFormat.this.getShortPrefix() + VIEW_KEY + ".", id );
      }
      // Properties are always written, even when empty, so every encoded object carries a
      // properties block after the layer data.
      new TLcyStringPropertiesCodec().encode( properties, aOut );
    }

    @Override
    protected void decodeCustom( ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix ) throws IOException, TLcyWorkspaceAbortedException {
      // Keep configuration for later when the layer is fully decoded
      pendingConfigurations.put( aLayer, aConfiguration );
    }

    @Override
    public void decodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {
      // The superclass decode must run first, because it fills pendingConfigurations through
      // decodeCustom.
      super.decodeObject( aWSCodec, aObject, aParent, aIn );

      // Restore the view on the decoded KML layer
      if ( aObject instanceof ILcdGLLayer ) {
        // This assumes decodeCustom ran for this layer; with no stored entry, properties is null
        // and the next line throws NullPointerException.
        ALcyProperties properties = pendingConfigurations.remove( aObject );
        String id = properties.getString( TLcyKML22OpenGLFormat.this.getShortPrefix() + VIEW_KEY + ".", null );

        // A null ID means no view was encoded for this layer, so the layer is left unchanged.
        if ( id != null ) {
          Object v = aWSCodec.decodeReference( id );
          // The view is restored only if the reference resolves to a GL view and the layer is a
          // KmlLayer; otherwise it is silently skipped.
          if ( v instanceof ILcdGLView ) {
            ILcdGLView view = ( ILcdGLView ) v;
            if ( aObject instanceof KmlLayerFactory.KmlLayer ) {
              KmlLayerFactory.KmlLayer gllation = ( KmlLayerFactory.KmlLayer ) aObject;
              gllation.setView( view );
            }
          }
        }
      }
    }
  }
}
