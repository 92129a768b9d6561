/*
 * Builds the public WMTSLayer from a parsed capabilities Layer and the capabilities' tile matrix
 * sets. It gathers the style names and the default style, a value list per dimension with its
 * default first, and the default value per dimension. For each tile matrix set link it also
 * records the matching set's identifier and its tile matrix names ordered by descending scale
 * denominator. The strict default tile matrix set lookup decides the flag passed in the
 * constructor's queryable position, and WGS84 bounds are passed when the layer has them.
 */
package com.luciad.internal.dimension;

import com.luciad.internal.ogc.wmts.WmtsUtil;
import com.luciad.internal.ogc.wmts.client.WmtsClientDefaults;
import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.OperationMetadata;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.ogc.wmts.model.WMTSCapabilities;
import com.luciad.internal.ogc.wmts.model.WmtsDimension;
import com.luciad.ogc.wmts.WMTSLayer;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Transforms a {@link Layer} object, parsed from a
 * {@link WMTSCapabilities} object retrieved from a WMTS server to a {@link WMTSLayer},
 * the public API representation of a Layer.
 */
public final class LayerFactory {
  private LayerFactory() {
  }

  public static WMTSLayer createLayer( Layer aLayer, WMTSCapabilities aCapabilities, URI aProviderUri ) {
    // Style names keep the order of the layer's style links.
    List<String> styles = aLayer.getStyles().stream().map( link -> link.getIdentifier().getName() )
                                               .collect( Collectors.toList() );
    String defaultStyle = findDefaultName( aLayer );
    List<String> formats = aLayer.getFormats();
    List<String> infoFormats = aLayer.getInfoFormats();

    Map<String, Collection<String>> dimensions = new HashMap<>();
    // Each value list is a copy with the default moved to the front: [a, b, c] with default c
    // becomes [c, a, b]. A default that is missing from the list is still inserted, and a null or
    // empty default leaves the order unchanged. A repeated dimension name overwrites the earlier
    // entry.
    for ( WmtsDimension wmtsDimension : aLayer.getDimensions() ) {
      List<String> values = new ArrayList<>( wmtsDimension.getValue() );
      String defaultValue = wmtsDimension.getDefaultValue();
      if ( defaultValue != null && !defaultValue.isEmpty() ) {
        values.remove( defaultValue );
        values.add( 0, defaultValue );
      }
      dimensions.put( wmtsDimension.getIdentifier().getName(), values );
    }
    // Unlike the loop above, this map keeps empty-string defaults, and Collectors.toMap throws
    // IllegalStateException on duplicate dimension names.
    Map<String, String> defaultDimensionValues = defaultValues( aLayer );
    String name = aLayer.getIdentifier().getCode();

    final List<TileMatrixSet> availableTileMatrixSets = aCapabilities.getContents().getTileMatrixSets();

    // Only the strict lookup (true) is tried here, and its result matters only as found or not
    // found.
    TLcdPair defaultDefinition = WmtsUtil.findTileMatrixSet(
        aLayer,
        availableTileMatrixSets,
        true,
        WmtsClientDefaults.TILE_STRUCTURE_FILTER
    );
    // Links that match no available tile matrix set are dropped.
    List<TLcdPair<String, List<String>>> entries = aLayer.getTileMatrixSetLinks()
                                                   .stream()
                                                   .map( entry -> findMatch( entry, availableTileMatrixSets ) )
                                                   .filter( Objects::nonNull )
                                                   .collect( Collectors.toList() );

    ILcdBounds bounds = null;
    // Bounds are only taken when the layer has lon/lat bounds.
    if ( aLayer.getWGS84BoundingBox() != null ) {
      bounds = aLayer.getWGS84BoundingBox();
    }
    return new WMTSLayer(
        aProviderUri,
        name,
        aLayer.getTitle(),
        aLayer.getAbstract(),
        formats,
        infoFormats,
        styles,
        defaultStyle,
        dimensions,
        defaultDimensionValues,
        entries,
        defaultDefinition != null,
        bounds
    );
  }

  private static TLcdPair<String, List<String>> findMatch( OperationMetadata entry, List<TileMatrixSet> availableTileMatrixSets ) {
    // Tries the strict (quad tree) match first and falls back to the lenient one.
    TLcdPair match = WmtsUtil.matchLink( entry, availableTileMatrixSets, true, WmtsClientDefaults.TILE_STRUCTURE_FILTER );
    if ( match == null ) {
      match = WmtsUtil.matchLink( entry, availableTileMatrixSets, false, WmtsClientDefaults.TILE_STRUCTURE_FILTER );
    }
    if ( match == null ) {
      return null;
    }
    // The pair key is the matched set's identifier name, and the value is its tile matrix names.
    return new TLcdPair( ( (TileMatrixSet) match.getKey() ).getIdentifier().getName(), sortedValueNames( (TileMatrixSet) match.getKey() ) );
  }

  private static List<String> sortedValueNames( TileMatrixSet aTileMatrixSet ) {
    return aTileMatrixSet.getTileMatrices()
                                    .stream()
                                    .sorted( ( o1, o2 ) -> Double.compare( o2.getScaleDenominator(), o1.getScaleDenominator() ) )
                                    .map( tileMatrix -> tileMatrix.getIdentifier().getName() )
                                    .collect( Collectors.toList() );
  }

  private static String findDefaultName( Layer aLayer ) {
    return aLayer.getStyles()
                 .stream()
                 .filter( link -> link.isDefault() != null && link.isDefault() )
                 .findFirst()
                 .map( link -> link.getIdentifier().getName() )
                 .orElseGet( () -> findFirstName( aLayer ) );
  }

  /**
   * The empty string stands for a layer without styles.
   */
  private static String findFirstName( Layer aLayer ) {
    return aLayer.getStyles()
                 .stream()
                 .findFirst()
                 .map( link -> link.getIdentifier().getName() )
                 .orElse( "" );
  }

  private static Map<String, String> defaultValues( Layer aLayer ) {
    return aLayer.getDimensions()
                 .stream()
                 .filter( wmtsDimension -> wmtsDimension.getDefaultValue() != null )
                 .collect( Collectors.toMap( wmtsDimension -> wmtsDimension.getIdentifier().getName(), WmtsDimension::getDefaultValue ) );
  }
}
