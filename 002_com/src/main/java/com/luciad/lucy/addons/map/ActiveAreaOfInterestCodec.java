/*
 * Saves and restores one bounds object of an area of interest layer as a workspace reference
 * string stored under a property key. Method b casts the layer and takes the bounds from fJI().
 * When the workspace codec can encode those bounds as a reference within the layer's model, b
 * stores the reference string. Method a reads that string back and passes the decoded object, cast
 * to j, to the layer's h method.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;

/**
 * Encodes and decodes the active area of interest of an area of interest layer.
 *
 */
class ActiveAreaOfInterestCodec extends com.luciad.internal.lucy.p.y {

  /**
   * Appended directly to the caller's key with no separator, so a key of "layer." yields
   * "layer.activeAreaOfInterest".
   */
  private static final String activeAreaOfInterestKey = "activeAreaOfInterest";

  public ActiveAreaOfInterestCodec( String aUID, com.luciad.util.ILcdFilter aObjectFilter, com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aCategoryKey, com.luciad.internal.lucy.p.t aNodeFactory ) {
    super( aUID, aObjectFilter, aLucyEnv, aCategoryKey, aNodeFactory);
  }

  @Override
  protected void b( com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, com.luciad.view.gxy.ILcdGXYLayer aObject, ALcyProperties aProperties, String aKey ) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    com.luciad.lucy.map.TLcyAreaOfInterestLayer lLayer = (com.luciad.lucy.map.TLcyAreaOfInterestLayer)aObject;
    com.luciad.shape.shape2D.ILcd2DEditableBounds lArea = lLayer.fJI();
    // If the bounds cannot be encoded as a reference, no property is written at all.
    if( aWorkspaceCodec.canEncodeReference( lArea, lLayer.getModel() ) ) {
      String encoded = aWorkspaceCodec.encodeReference( lArea, lLayer.getModel() );
      aProperties.putString( aKey + activeAreaOfInterestKey, encoded );
    }
  }

  @Override
  protected void a( com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, com.luciad.view.gxy.ILcdGXYLayer aObject, ALcyProperties aProperties, String aKey ) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    com.luciad.lucy.map.TLcyAreaOfInterestLayer lLayer = (com.luciad.lucy.map.TLcyAreaOfInterestLayer)aObject;
    if( lLayer != null ) {
      String encoded = aProperties.getString( aKey + activeAreaOfInterestKey, null );
      lLayer.h( (com.luciad.internal.lucy.addons.r.j)aWorkspaceCodec.decodeReference( encoded ) );
    }
  }
}
