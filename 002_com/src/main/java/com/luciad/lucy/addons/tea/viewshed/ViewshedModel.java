/*
 * Model whose computeViewshed reads eye point and area settings from its descriptor's properties
 * and hands them to the viewshed add-on's computer. The computer runs once per eye point; the
 * partial results are then merged and converted into a multilevel raster. Missing keys, no
 * resolvable area, or an interrupted thread make it return null. Progress reaches listeners
 * registered through addStatusListener via a shared status notifier.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ao;
import com.luciad.internal.lucy.addons.tea.as;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.TLcdViewshedMultilevelRaster;
import com.luciad.util.bg;
import com.luciad.util.bh;
import com.luciad.util.bj;

import java.util.ArrayList;
import java.util.List;

class ViewshedModel extends com.luciad.internal.lucy.g.j {

  /**
   * Used at compute time to find the viewshed add-on and its computer.
   */
  private com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private a_2 properties;
  /**
   * Relays status events from each computation to the listeners registered on this model.
   */
  private final bj statusNotifier = new bj();

  /**
   * Constructs a viewshed model.
   *
   * @param aModelReference the model reference.
   * @param aTerrainModelDescriptor the model descriptor.
   * @param aLucyEnv the Lucy environment.
   */
  ViewshedModel( ILcdModelReference aModelReference, com.luciad.model.ILcdModelDescriptor aTerrainModelDescriptor, com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super( aModelReference, aTerrainModelDescriptor );
    lucyEnv = aLucyEnv;
  }

  /**
   * Runs on the calling thread. The interrupt checks return null rather than throwing and leave
   * the thread's interrupt flag set.
   */
  TLcdViewshedMultilevelRaster computeViewshed() throws InterruptedException {
    String[] VIEWSHED_KEYS = ViewshedDefaults.getKeys( getProperties(), TLcyViewshedAddOn.LAYER_VIEWSHED_PREFIX, null );
    if ( VIEWSHED_KEYS == null || VIEWSHED_KEYS.length == 0 ) {
      return null;
    }
    String[] AREA_KEYS = ViewshedDefaults.getKeys( getProperties(), TLcyViewshedAddOn.LAYER_AREA_PREFIX, null );
    if ( AREA_KEYS == null || AREA_KEYS.length == 0 ) {
      return null;
    }

    // When nothing is stored, an empty model array is passed to the computer under the plain key
    // "models".
    com.luciad.model.ILcdModel[] lModels = ( com.luciad.model.ILcdModel[] ) getProperties().get( TLcyViewshedAddOn.LAYER_PREFIX + "models", new com.luciad.model.ILcdModel[0] );
    Identity lComputer = lucyEnv.retrieveAddOnByClass( TLcyViewshedAddOn.class ).getViewshedComputer();
    // Quality is a plain double, for example 1000.0 when the property is missing.
    double lQuality = getProperties().getDouble( TLcyViewshedAddOn.QUALITY_KEY, TLcyViewshedAddOn.DEFAULT_QUALITY );

    if ( Thread.currentThread().isInterrupted() ) {
      return null;
    }

    // Area keys that ViewshedDefaults cannot resolve are skipped. With keys a, b and c where b is
    // unresolved, the list holds two contexts and computation continues.
    List areaBoundsList = new ArrayList( AREA_KEYS.length );
    for ( String key : AREA_KEYS ) {
      com.luciad.lucy.util.context.TLcyDomainObjectContext areaBounds = ViewshedDefaults.getArea( getProperties(), TLcyViewshedAddOn.LAYER_AREA_PREFIX, key );
      if ( areaBounds != null) {
        areaBoundsList.add( areaBounds );
      }
    }
    if ( areaBoundsList.isEmpty() ) {
      return null;
    }

    // One parameter set is reused for every eye point. The per-eye-point entries below overwrite
    // the previous ones, while models, areas, this model and quality stay shared.
    com.luciad.lucy.util.properties.TLcyStringProperties lCompositeParameters = new com.luciad.lucy.util.properties.TLcyStringProperties();
    lCompositeParameters.put( "models", lModels );
    lCompositeParameters.put( "areaBoundsList", areaBoundsList );
    lCompositeParameters.put( "viewshedModel", this  );
    lCompositeParameters.putColor( "quality", lQuality );

    //a viewshed is computed for each eye point
    List viewshedList = new ArrayList( VIEWSHED_KEYS.length );
    List modelList = new ArrayList();

    // Status flows from the computer to handler, then into the multi-status, then out through
    // statusNotifier. The handler is sized to VIEWSHED_KEYS.length steps, including keys that
    // later resolve to no eye point.
    bh lMultiStatus = bg.a( statusNotifier.asListener(), this, "Computing viewshed" );
    as handler = new as( lMultiStatus, "Computing viewshed", VIEWSHED_KEYS.length );


    for ( String VIEWSHED_KEY : VIEWSHED_KEYS ) {
      if ( Thread.currentThread().isInterrupted() ) {
        return null;
      }

      com.luciad.lucy.util.context.TLcyDomainObjectContext eyePointArea = ViewshedDefaults.getArea( getProperties(), TLcyViewshedAddOn.LAYER_VIEWSHED_PREFIX, VIEWSHED_KEY );
      if ( eyePointArea != null ) {
        com.luciad.shape.shape3D.ILcd3DEditablePoint eyePoint = ao.e( eyePointArea ).cloneAs3DEditablePoint();
        ILcdModelReference eyePointReference = eyePointArea.getModel().getModelReference();

        //Set all the parameters needed for the viewshed
        lCompositeParameters.put( "eyePoint", eyePoint );
        lCompositeParameters.put( "eyePointReference", eyePointReference );
        // The altitude type is stored in its string form rather than as the object itself.
        lCompositeParameters.put( "altitudeType", ViewshedDefaults.getAltitudeType( getProperties(), TLcyViewshedAddOn.LAYER_VIEWSHED_PREFIX, VIEWSHED_KEY ).toString() );
        double lStartAngle = ViewshedDefaults.getStartAngle( getProperties(), TLcyViewshedAddOn.LAYER_VIEWSHED_PREFIX, VIEWSHED_KEY );
        double lArcAngle = ViewshedDefaults.getArcAngle( getProperties(), TLcyViewshedAddOn.LAYER_VIEWSHED_PREFIX, VIEWSHED_KEY );
        double lMaxVerticalAngle = ViewshedDefaults.getMaxVerticalAngle( getProperties(), TLcyViewshedAddOn.LAYER_VIEWSHED_PREFIX, VIEWSHED_KEY );
        lCompositeParameters.putColor( "minVerticalAngle", ViewshedDefaults.getMinVerticalAngle( getProperties(), TLcyViewshedAddOn.LAYER_VIEWSHED_PREFIX, VIEWSHED_KEY ) );
        lCompositeParameters.putColor( "maxVerticalAngle", lMaxVerticalAngle );
        lCompositeParameters.putColor( "startAngle", lStartAngle );
        lCompositeParameters.putColor( "arcAngle", lArcAngle );

        ArrayList lModelList = new ArrayList();

        // The handler is attached only around a single call, so it receives status from just this
        // eye point's computation.
        lComputer.addStatusListener( handler );

        //Viewshed is created...
        ILcdViewshed viewshed = lComputer.b( lCompositeParameters, lModelList );

        // A null result is dropped, so viewshedList can be shorter than the key count, or empty.
        if ( viewshed !=  null) {
          viewshedList.add( viewshed );
        }

        lComputer.removeStatusListener( handler );

        //...and its models are collected without duplicates
        for ( Object aLModelList : lModelList ) {
          com.luciad.model.ILcdModel m = ( com.luciad.model.ILcdModel ) aLModelList;
          // contains uses equals, and the models keep the order in which they were first seen. For
          // example, runs returning [m1, m2] and [m2, m3] give [m1, m2, m3].
          if ( !modelList.contains( m ) ) {
            modelList.add( m );
          }
        }
      }
    }

    // This reads the LAYER_PREFIX key, not the plain "models" key filled above. An array of
    // exactly the collected size is overwritten in place; otherwise a new array is stored under
    // that key.
    com.luciad.model.ILcdModel[] models = ( com.luciad.model.ILcdModel[] ) lCompositeParameters.get( TLcyViewshedAddOn.LAYER_PREFIX + "models", null );
    if ( models != null && models.length == modelList.size() ) {
      for ( int i = 0; i < models.length; i++ ) {
        models[i] = ( com.luciad.model.ILcdModel ) modelList.get( i );
      }
    }
    else {
      lCompositeParameters.put( TLcyViewshedAddOn.LAYER_PREFIX + "models", modelList.toArray( new com.luciad.model.ILcdModel[modelList.size()] ) );
    }

    //All intermediate results are combined into a single viewshed.
    ILcdViewshed lViewshed = lComputer.im( viewshedList );

    // A fresh property set carries only what the final conversion needs. The fixed height offset
    // is read once for the whole viewshed prefix rather than per eye point.
    com.luciad.lucy.util.properties.TLcyStringProperties lResultProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    lResultProperties.put( "models", lCompositeParameters.get( TLcyViewshedAddOn.LAYER_PREFIX + "models", null ) );
    lResultProperties.put("viewshed", lViewshed );
    lResultProperties.put( "areaBoundsList", areaBoundsList );
    lResultProperties.put( "viewshedModel", this );
    lResultProperties.putColor( "quality", lQuality );
    lResultProperties.putColor( "fixedHeightOffset",
        ViewshedDefaults.getFixedHeightOffset( getProperties(), TLcyViewshedAddOn.LAYER_VIEWSHED_PREFIX ) );

    // Ended before the raster conversion, so that last step is not reported through the
    // multi-status.
    lMultiStatus.end();

    //the combined result is converted into the final multi-level raster
    TLcdViewshedMultilevelRaster rc = lComputer.cO( lResultProperties );
    return rc;
  }

  /**
   * Wraps the descriptor's properties under PROPERTY_PREFIX on first use and caches the wrapper.
   * The descriptor must be a Properties instance, or the cast throws ClassCastException.
   */
  private a_2 getProperties() {
    if ( properties == null ) {
      properties = new com.luciad.internal.lucy.util.d.d( TLcyViewshedAddOn.PROPERTY_PREFIX, ( ( Properties ) getModelDescriptor() ).getProperties() );
    }
    return properties;
  }

  /**
   * Listeners added here receive the status that computeViewshed reports through statusNotifier.
   */
  void addStatusListener( com.luciad.util.Z aStatusListener ) {
    statusNotifier.addStatusListener( aStatusListener );
  }

  void removeStatusListener( com.luciad.util.Z aStatusListener ) {
    statusNotifier.removeStatusListener( aStatusListener );
  }
}
