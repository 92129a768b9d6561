package com.luciad.lucy.addons.pim;

/**
 * Provides the PIM track format bar for map views.
 */
class TrackToolBarProvider extends com.luciad.lucy.gui.b.b {

  /**
   * Provides a PIM format bar for each map view.
   */
  public static final String TOOL_BAR_ID = "pimToolBar";


  com.luciad.lucy.ILcyLucyEnv lucyEnv;
  TLcyPIMTrackAddOn addOn;

  public TrackToolBarProvider( com.luciad.lucy.ILcyLucyEnv aLucyEnv, TLcyPIMTrackAddOn addOn ) {
    this.lucyEnv = aLucyEnv;
    this.addOn = addOn;
  }

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  private com.luciad.lucy.map.ILcyMapComponent findMapLayer( com.luciad.view.ILcdView aView ) {
    return (com.luciad.lucy.map.ILcyMapComponent) lucyEnv.getCombinedMapManager().ao( aView );
  }

  /**
   * Returns <code>true</code> if a format bar can be created for the context.
   *
   * @param aMapView the provided map view
   * @param aLayer   the layer
   * @return whether a format bar can be created
   */
  @Override
  public boolean canCreateFormatBar( com.luciad.view.ILcdView aMapView, com.luciad.view.ILcdLayer aLayer ) {
    com.luciad.lucy.map.ILcyMapComponent mapLayer = findMapLayer( aMapView );
    // A null layer is allowed. A format bar is refused when the view has no map layer, or when the
    // layer holds a PimWaypointModel.
    return mapLayer != null && ( aLayer == null || !( aLayer.getModel() instanceof PimWaypointModel ) );
  }

  /**
   * Creates a format bar for the given context.
   *
   * @param aMapView the provided map view
   * @param aLayer   the layer
   * @return a format bar instance
   */
  @Override
  public com.luciad.lucy.gui.b.a createFormatBar( com.luciad.view.ILcdView aMapView, com.luciad.view.ILcdLayer aLayer ) {
    // This assumes canCreateFormatBar returned true, so mapLayer is non-null.
    com.luciad.lucy.map.ILcyMapComponent mapLayer = findMapLayer( aMapView );
    return new TrackFormatBar( addOn, mapLayer );
  }

}
