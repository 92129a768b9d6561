/*
 * Lets Lightspeed views show KML 2.2 models. A model is accepted when its descriptor is a KML 2.2
 * model descriptor. Such models get layers from the KML layer factory and balloons from one KML
 * balloon content provider. Both are built by looking up the shared resource provider service in
 * the Lucy environment when they are created.
 */
package com.luciad.lucy.addons.kml22.lightspeed;

import com.luciad.format.kml22.model.TLcdKML22ModelDescriptor;
import com.luciad.format.kml22.view.swing.TLcdKML22BalloonContentProvider;
import com.luciad.internal.lucy.addons.kml22.ResourceProviderHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.hyperlink.TLcyCompositeHyperlinkListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;

/**
 * General KML format for Lightspeed views
 */
class TLcyLspKML22GeneralFormat extends ALcyLspGeneralFormat {

  /**
   * Create the format.
   *
   * @param aLucyEnv     Lucy's environment.
   * @param aLongPrefix  The long prefix.
   * @param aShortPrefix The short prefix.
   * @param aProperties  The Lucy properties for this format.
   */
  public TLcyLspKML22GeneralFormat( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aProperties );
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    // The lookup yields null when no such service is registered, and the factory then receives a
    // null resource provider.
    ResourceProviderHolder serviceContainer = getLucyEnv().
        <ResourceProviderHolder>getService( ResourceProviderHolder.class );
    return new TLcyLspKML22LayerFactory(
        serviceContainer == null ? null : serviceContainer.getResourceProvider(),
        getLucyEnv()
    );
  }

  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    ResourceProviderHolder serviceContainer = getLucyEnv().
        <ResourceProviderHolder>getService( ResourceProviderHolder.class );
    TLcdKML22BalloonContentProvider balloonProvider = new TLcdKML22BalloonContentProvider( serviceContainer == null ? null : serviceContainer.getResourceProvider() ) {

      // Descriptors other than model-element balloon descriptors are rejected before the
      // superclass check runs.
      @Override
      public boolean canGetContent( ALcdBalloonDescriptor aBalloonDescriptor ) {
        return aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor && super.canGetContent( aBalloonDescriptor );
      }
    };
    // Hyperlinks clicked inside a balloon go to a composite listener built from the Lucy
    // environment.
    balloonProvider.addHyperLinkListener( new TLcyCompositeHyperlinkListener( getLucyEnv() ) );
    return new ILcdBalloonContentProvider[]{ balloonProvider };
  }

  @Override
  public boolean canHandleModel( ILcdModel aModel ) {
    // Only the descriptor type is tested, so a model with a null descriptor gives false. The model
    // itself must not be null.
    return aModel.getModelDescriptor() instanceof TLcdKML22ModelDescriptor;
  }
}
