/*
 * Lets the data object codec read styles whose label settings were stored under separate polyline
 * or polygon prefixes. Writing goes straight to the delegate, so new styles use only its prefix.
 * Reading copies the properties, moves each known key from an old prefix to the delegate's prefix
 * in the copy, and hands the copy to the delegate. Both old prefixes are set after construction;
 * while one is null its remapping is skipped.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Codec that, when reading, remaps the properties stored under the data object polyline or polygon prefix
 * to the prefix of its delegate before passing the properties to its delegate.
 */
public final class PrefixRemappingStyleCodec implements LabelPainterStyleCodec {

  private final DataObjectLabelPainterStyleCodec delegate;

  /**
   * Prefix segment between aPrefix and the property name under which older settings were stored;
   * null turns that remapping off.
   */
  private String dataObjectPolylinePrefix;
  private String dataObjectPolygonPrefix;

  public PrefixRemappingStyleCodec( DataObjectLabelPainterStyleCodec aDelegate ) {
    delegate = aDelegate;
  }

  @Override
  public void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties ) {
    delegate.writeProperties( aLayer, aLabelPainter, aPrefix, aProperties );
  }

  @Override
  public void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties ) {
    // With neither prefix set, the caller's properties reach the delegate unchanged; otherwise the
    // delegate sees a copy and aStyleProperties is not altered.
    ALcyProperties props = remapProperties( aPrefix, aStyleProperties );
    delegate.readProperties( aLayer, aLabelPainter, aPrefix, props );
  }

  ALcyProperties remapProperties( String aPrefix, ALcyProperties aStyleProperties ) {
    ALcyProperties props = remapPolylineProperties( aPrefix, aStyleProperties );
    // Polygon moves run after polyline ones on the same copy, so a key present under both wins
    // with the polygon value: with aPrefix "p.", polyline prefix "l." and polygon prefix "g.",
    // "p.l.frame" and "p.g.frame" both end as "p." + delegate prefix + "frame" holding the "g."
    // value.
    props = remapPolygonProperties( aPrefix, props );
    return props;
  }

  private ALcyProperties remapPolylineProperties( String aPrefix, ALcyProperties aStyleProperties ) {
    if ( dataObjectPolylinePrefix == null ) {
      return aStyleProperties;
    }

    TLcyProperties result = new TLcyProperties();
    result.putAll( aStyleProperties );

    String oldPrefix = aPrefix + dataObjectPolylinePrefix;
    String newPrefix = aPrefix + delegate.getPrefix();

    // Only these names and the font subset are moved; any other key under the old prefix, such as
    // featureIndices, stays put, so the delegate's fallback from feature indices finds only
    // indices already under its own prefix.
    moveProperty( oldPrefix + "background", newPrefix + "background", result );
    // Font settings are a group of keys sharing this prefix, so the whole subset is moved rather
    // than one key.
    moveSubset( oldPrefix + "font", newPrefix + "font", result );
    moveProperty( oldPrefix + "foreground", newPrefix + "foreground", result );
    moveProperty( oldPrefix + "selectionColor", newPrefix + "selectionColor", result );
    moveProperty( oldPrefix + "frame", newPrefix + "frame", result );
    moveProperty( oldPrefix + "filled", newPrefix + "filled", result );
    moveProperty( oldPrefix + "haloEnabled", newPrefix + "haloEnabled", result );
    moveProperty( oldPrefix + "haloColor", newPrefix + "haloColor", result );
    moveProperty( oldPrefix + "haloThickness", newPrefix + "haloThickness", result );
    moveProperty( oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", result );
    moveProperty( oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", result );
    moveProperty( oldPrefix + "withPin", newPrefix + "withPin", result );
    moveProperty( oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", result );
    moveProperty( oldPrefix + "expressions", newPrefix + "expressions", result );

    return result;
  }

  private ALcyProperties remapPolygonProperties( String aPrefix, ALcyProperties aStyleProperties ) {
    if ( dataObjectPolygonPrefix == null ) {
      return aStyleProperties;
    }

    TLcyProperties result = new TLcyProperties();
    result.putAll( aStyleProperties );

    String oldPrefix = aPrefix + dataObjectPolygonPrefix;
    String newPrefix = aPrefix + delegate.getPrefix();

    moveProperty( oldPrefix + "background", newPrefix + "background", result );
    moveSubset( oldPrefix + "font", newPrefix + "font", result );
    moveProperty( oldPrefix + "foreground", newPrefix + "foreground", result );
    moveProperty( oldPrefix + "selectionColor", newPrefix + "selectionColor", result );
    moveProperty( oldPrefix + "frame", newPrefix + "frame", result );
    moveProperty( oldPrefix + "filled", newPrefix + "filled", result );
    moveProperty( oldPrefix + "haloEnabled", newPrefix + "haloEnabled", result );
    moveProperty( oldPrefix + "haloColor", newPrefix + "haloColor", result );
    moveProperty( oldPrefix + "haloThickness", newPrefix + "haloThickness", result );
    moveProperty( oldPrefix + "verticalSpacing", newPrefix + "verticalSpacing", result );
    moveProperty( oldPrefix + "withAnchorPoint", newPrefix + "withAnchorPoint", result );
    moveProperty( oldPrefix + "withPin", newPrefix + "withPin", result );
    moveProperty( oldPrefix + "haloPinEnabled", newPrefix + "haloPinEnabled", result );
    moveProperty( oldPrefix + "expressions", newPrefix + "expressions", result );

    return result;
  }

  private void moveProperty( String aOldKey, String aNewKey, ALcyProperties aProperties ) {
    if ( aProperties.containsKey( aOldKey ) ) {
      // Any value already under the new key is overwritten; an absent old key leaves both keys
      // untouched.
      aProperties.put( aNewKey, aProperties.get( aOldKey, null ) );
      aProperties.remove( aOldKey );
    }
  }

  /**
   * Keys are taken one at a time and removed from the subset after copying, so the loop runs once
   * per key and stops when the subset is empty.
   */
  private void moveSubset( String aOldPrefix, String aNewPrefix, ALcyProperties aProperties ) {
    ALcyProperties old = aProperties.subset( aOldPrefix );
    while ( old.size() > 0 ) {
      String oldKey = old.keys().next();
      aProperties.put( aNewPrefix + oldKey, old.get( oldKey, null ) );
      old.remove( oldKey );
    }
  }

  /**
   * Takes effect only for reads made after it is set; null disables polyline remapping.
   */
  public void setDataObjectPolylinePrefix( String aDataObjectPolylineLabelPainterStylePropertiesCodecPrefix ) {
    dataObjectPolylinePrefix = aDataObjectPolylineLabelPainterStylePropertiesCodecPrefix;
  }

  public void setDataObjectPolygonPrefix( String aDataObjectPolygonLabelPainterStylePropertiesCodecPrefix ) {
    dataObjectPolygonPrefix = aDataObjectPolygonLabelPainterStylePropertiesCodecPrefix;
  }
}
