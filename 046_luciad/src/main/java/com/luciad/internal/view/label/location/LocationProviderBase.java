package com.luciad.internal.view.label.location;

import com.luciad.internal.view.adaptive.StyleProvider;
import com.luciad.internal.view.labeling.GridLineLabelProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.label.placement.LabelPlacer;
import com.luciad.view.lightspeed.label.placement.PlacementStrategy;
import com.luciad.view.lightspeed.labeling.algorithm.FixedInPathLabelLocationProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one placer per distinct LabelConfig, in two separate maps. Keys are matched by LabelConfig
 * equals and hashCode. Entries are never removed, so each distinct key builds its placers at most
 * once for the lifetime of this object.
 */
public abstract class LocationProviderBase implements StyleProvider {

  private final Map<LabelConfig, AbstractLabelPlacer> boundsCache = new HashMap<>();
  /**
   * Kept apart from boundsCache because the same key maps to different placers: one built by
   * createProvider for locations, one backed by GridLineLabelProvider for bounds.
   */
  private final Map<LabelConfig, AbstractLabelPlacer> locationCache = new HashMap<>();

  /**
   * Resolve an "anchor" object for the given point and view.
   * The anchor can be used as a key, so that similar anchors can reuse the same label location
   * and bounds computations.
   *
   * @param aPoint the object to label
   * @param aView View for which to compute this
   */
  protected abstract LabelStyleSettings resolveAnchor( Object aPoint, TLspContext aView );

  /**
   * Create a location provider for the given anchor, if it isn't cached yet.
   *
   * @param aAnchor Anchor as computed by {@link #resolveAnchor(Object, TLspContext)}
   */
  protected abstract CornerLineLocationProvider createProvider( LabelConfig aAnchor );

  /**
   * A null settings object yields a null key. Callers then return null without touching either
   * cache.
   */
  private LabelConfig resolveAnchorKey( Object aPoint, TLspContext aView ) {
    LabelStyleSettings settings = resolveAnchor( aPoint, aView );
    if ( settings == null ) {
      return null;
    }
    return settings.toLinLabelSettings();
  }

  protected final AbstractLabelPlacer createLocation( boolean aUseAutoPlacement, LabelConfig aOffsetSpec ) {
    return buildLocation( aUseAutoPlacement, aOffsetSpec );
  }

  /**
   * aOffsetSpec is only read when auto placement is on. The fixed-in-path branch ignores it.
   */
  private AbstractLabelPlacer buildLocation( boolean aUseAutoPlacement, LabelConfig aOffsetSpec ) {
    // Margins are taken from the offsets of the configuration
    if (aUseAutoPlacement) {
      LabelPlacer placer = new LabelPlacer();
      placer.setAdjustable( false );
      // Margins are passed in the order left, right, bottom, top. The int casts truncate toward
      // zero, for example 2.9 becomes 2 and -1.5 becomes -1.
      placer.setMargins(
          (int) aOffsetSpec.getLeftOffset(), (int) aOffsetSpec.getRightOffset(),
          (int) aOffsetSpec.getBottomOffset(), (int) aOffsetSpec.getTopOffset()
      );
      return placer;
    }
    else {
      return new PlacementStrategy( new FixedInPathLabelLocationProvider() );
    }
  }

  protected final AbstractLabelPlacer getCachedLocation( Object aPoint, TLspContext aLayerView ) {
    LabelConfig anchor = resolveAnchorKey( aPoint, aLayerView );
    if ( anchor == null ) {
      return null;
    }

    AbstractLabelPlacer result = locationCache.get( anchor );
    if ( result == null ) {
      result = new PlacementStrategy( createProvider( anchor ) );
      locationCache.put( anchor, result );
    }
    return result;
  }

  protected final AbstractLabelPlacer getCachedBounds( Object aPoint, TLspContext aLayerView ) {
    LabelConfig anchor = resolveAnchorKey( aPoint, aLayerView );
    if ( anchor == null ) {
      return null;
    }

    AbstractLabelPlacer result = boundsCache.get( anchor );
    if ( result == null ) {
      result = new PlacementStrategy( new GridLineLabelProvider( anchor, false ) );
      boundsCache.put( anchor, result );
    }
    return result;
  }
}
