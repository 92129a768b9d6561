/*
 * Chooses a replacement vector icon for APP6A obstacle symbols whose obstacle kind is not encoded
 * in the SIDC. When the class loads, it records one SIDC per standard and builds one customizer
 * per obstacle type. Each customizer decodes its icon once, through a cache keyed by icon path.
 * TLcdAPP6AObjectIconProvider registers this provider for the nodes of those SIDCs and calls
 * getCustomizer for each symbol; the returned customizer's id becomes part of that provider's icon
 * cache key.
 */
package com.luciad.symbology.app6a.view;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ObstacleTypes;
import com.luciad.internal.symbology.app6a_ms2525b.model.ObstacleTypes.ObstacleType;
import com.luciad.internal.symbology.app6a_ms2525b.view.MilitarySymbolIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.TLinIMSIconDecoder;
import com.luciad.internal.view.TLinVectorIcon;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

class ObstacleIconCustomizer implements TLcdAPP6AObjectIconProvider.IconCustomizerProvider {

  /**
   * Holds one SIDC per standard: when ObstacleTypes yields several for a standard, each put
   * replaces the previous one, so the last is kept.
   */
  private static final Map<ELcdAPP6Standard, String> standardSidcs = new HashMap<>();
  private static final HashMap<ObstacleType, MilitarySymbolIcon.IconCustomizer> obstacleIcons = new HashMap<>();

  static {
    Stream.of( ELcdAPP6Standard.values() )
          .forEach( standard -> ObstacleTypes.getSidcs( standard ).forEach( sidc -> standardSidcs.put( standard, sidc ) ) );

    // Builds every customizer eagerly, so each obstacle icon is decoded when the class loads, not
    // on first use.
    Stream.of( ObstacleType.values() ).forEach(
            obstacleType -> obstacleIcons.put(
                    obstacleType,
                    new ObstacleIcon( obstacleType )
            )
    );
  }

  public Map<ELcdAPP6Standard, String> getStandardSidcs() {
    // Returns a copy so callers cannot change the shared static map.
    return new HashMap<>( standardSidcs );
  }

  @Override
  public MilitarySymbolIcon.IconCustomizer getCustomizer( ILcdAPP6ACoded aSymbol, ILinMilitarySymbolStyle aSymbolStyle ) {
    TLcdAPP6ANode node = TLcdAPP6ANode.get( aSymbol.getAPP6ACode(), aSymbol.getAPP6Standard() );
    // A symbol qualifies only when its node's code mask equals the SIDC stored for that node's
    // standard; an unknown code gives a null node and therefore no customizer.
    if ( node == null
         || !node.getCodeMask().equals( standardSidcs.get( node.getStandard() ) ) ) {
      return null;
    }
    ObstacleType obstacleType = ObstacleTypes.findObstacleType( aSymbol );
    if ( obstacleType == null ) {
      return null;
    }

    // Returns the same customizer instance for every symbol of a type, so its id gives stable
    // cache keys.
    return obstacleIcons.get( obstacleType );
  }

  static class ObstacleIcon implements MilitarySymbolIcon.IconCustomizer {

    private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( ObstacleIcon.class );
    private static final TLinIdentityString notFound = new TLinIdentityString( "icon not found" );
    /**
     * Keyed by icon path and shared by all types; each value is either a decoded icon or the
     * notFound marker.
     */
    private static final Map<String, Object> iconCache = new HashMap<>();

    private static TLinVectorIcon loadIcon( ObstacleType aObstacleType ) {
      Object cachedObject = iconCache.get( aObstacleType.getIconPath() );
      // A path that failed before returns null at once, with no new lookup or decode.
      if ( notFound.equals( cachedObject ) ) {
        return null;
      }

      TLinVectorIcon icon = (TLinVectorIcon) cachedObject;
      if ( icon == null ) {
        URL url = aObstacleType.getResourceProvider().getResource( aObstacleType.getIconPath() );
        if ( url != null ) {
          try {
            icon = TLinIMSIconDecoder.decodeURL( url );
            iconCache.put( aObstacleType.getIconPath(), icon );
          } catch ( IOException e ) {
            logger.error( "Could not retrieve the antitank obstacle's icon for path " + aObstacleType.getIconPath() + " and obstacle type " + aObstacleType, e );
            iconCache.put( aObstacleType.getIconPath(), notFound );
          }
        } else {
          // A missing resource and a decode failure both store notFound, so each path is tried at
          // most once.
          iconCache.put( aObstacleType.getIconPath(), notFound );
        }
      }
      return icon;
    }

    private final ObstacleType obstacleType;
    private final TLinVectorIcon icon;

    public ObstacleIcon( ObstacleType aObstacleType ) {
      this.obstacleType = aObstacleType;
      // May be null when the icon could not be loaded.
      this.icon = loadIcon( obstacleType );
    }

    @Override
    public Object getId() {
      // The icon provider adds this obstacle type to its cache key as the subtype.
      return obstacleType;
    }

    @Override
    public TLinVectorIcon customizeIcon( String aSymbologyCode, CommonSymbology aSymbologyStandard, ILinMilitarySymbolStyle aSymbologyStyle, TLinVectorIcon aIcon ) {
      // Ignores the code, standard, style and incoming icon, and returns the icon decoded at
      // construction.
      return icon;
    }
  }
}
