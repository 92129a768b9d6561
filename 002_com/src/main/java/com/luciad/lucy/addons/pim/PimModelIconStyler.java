/*
 * A Lightspeed styler that renders each TrajectoryTrack as a 3D icon chosen by the track's MS2525
 * code, combined with the model style and submitted with the default style. All other objects get
 * only the default style. loadIconStyle resolves an icon location for a type index from the
 * format's properties, falls back to a bundled plane model, and caches the loaded result per index
 * in iconCache. getStyles exposes the model and default customizable styles, and style() reads
 * their current values on each pass.
 */
package com.luciad.lucy.addons.pim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PimModelIconStyler extends com.luciad.view.lightspeed.style.styler.ALspStyler implements com.luciad.view.lightspeed.k.c.p {
  private final TLcyLspPIMRealtimeFormat format;
  /**
   * Maps a type index to its loaded icon style; an entry is created on first use and kept for the
   * styler's lifetime.
   */
  private final Map<Integer, com.luciad.view.lightspeed.g.d.a> iconCache;
  private final com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle modelStyle;
  private final com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle defaultStyle;

  PimModelIconStyler( TLcyLspPIMRealtimeFormat aFormat ) {
    super();
    format = aFormat;
    iconCache = new HashMap<Integer, com.luciad.view.lightspeed.g.d.a>( 5 );

    // modelStyle's current value goes into every per-track style built in style().
    modelStyle = new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle( com.luciad.view.lightspeed.k.p.gBS()
                                             .a( com.luciad.view.lightspeed.k.r.WSv )
                                             .rr( 1.0 )
                                             .rt( 1.0 )
                                             .fkd(), true );
    defaultStyle = new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle( com.luciad.view.lightspeed.k.aF.gEn()
                                                .gEp(), true );
  }

  @Override
  public void style( Collection<?> aObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aStyler, com.luciad.view.lightspeed.TLspContext aLayerContext ) {
    List<Object> nonpim = new ArrayList<Object>();

    for ( Object object : aObjects ) {
      if ( object instanceof TrajectoryTrack ) {
        TrajectoryTrack track = (TrajectoryTrack) object;

        // icon type derived from the track's MS2525 code
        int iconIndex = PimTrajectory.typeFromSymbol( track.getMS2525Code() );

        // A new style per track combines the current model style value with the cached icon for
        // its index, so edits to modelStyle appear on the next pass.
        com.luciad.view.lightspeed.k.p iconStyle = com.luciad.view.lightspeed.k.p.gBS()
                             .M( modelStyle.dhQ() )
                             .a( loadIconStyle( iconIndex ) )
                             .fkd();

        // The track gets its icon style first, followed by the default style.
        aStyler.object( track )
               .styles( iconStyle, defaultStyle.dhQ() )
               .submit();
      }
      else {
        nonpim.add( object );
      }
    }

    // default styling for all other objects.
    aStyler.objects( nonpim ).styles( defaultStyle.dhQ() ).submit();
  }

  private com.luciad.view.lightspeed.g.d.a loadIconStyle( int aIndex ) {
    // A null entry counts as a miss, so an index whose icon loads as null is loaded again on every
    // call.
    com.luciad.view.lightspeed.g.d.a result = iconCache.get( aIndex );
    if ( result == null ) {
      String loc = null;

      // Indices 0 to 4 each select one property key; any other index, such as -1 or 7, leaves loc
      // null and ends up with the fallback.
      switch ( aIndex ) {
      case 0:
        // Each key is the layer style prefix plus a fixed suffix; an unset key returns the null
        // default.
        loc = format.getProperties().getString( TLcyLspPIMRealtimeFormat.layerStylePrefix + "3DFixedWingIcon", null );
        break;
      case 1:
        loc = format.getProperties().getString( TLcyLspPIMRealtimeFormat.layerStylePrefix + "3DRotaryWingIcon", null );
        break;
      case 2:
        loc = format.getProperties().getString( TLcyLspPIMRealtimeFormat.layerStylePrefix + "3DGroundIcon", null );
        break;
      case 3:
        loc = format.getProperties().getString( TLcyLspPIMRealtimeFormat.layerStylePrefix + "3DSeaSurfaceIcon", null );
        break;
      case 4:
        loc = format.getProperties().getString( TLcyLspPIMRealtimeFormat.layerStylePrefix + "3DSubsurfaceIcon", null );
        break;
      default:
        break;
      }

      // Only null is replaced, so a property set to an empty string reaches loadIcon unchanged and
      // yields a null icon.
      if ( loc == null ) {
        loc = "lucy/pim/plane.obj";//$NON-NLS-1$
      }

      result = loadIcon( loc );
      iconCache.put( aIndex, result );
    }
    return result;
  }

  @Override
  public Collection<com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle> getStyles() {
    return Arrays.asList( modelStyle, defaultStyle );
  }

  /**
   * Returns null for a null or empty location. Any other location is built into a style, and the
   * gBT() result of that style is returned.
   */
  private static com.luciad.view.lightspeed.g.d.a loadIcon( String aLoc ) {

    if ( ( aLoc != null ) && !aLoc.isEmpty() ) {
      return com.luciad.view.lightspeed.k.p.gBS()
                   .aav( aLoc )
                   .fkd()
                   .gBT();
    }

    return null;
  }
}
