package com.luciad.internal.dimension;

import com.luciad.internal.ogc.wmts.TileMatrixSetMatcher;
import com.luciad.internal.ogc.wmts.model.Capabilities;
import com.luciad.internal.ogc.wmts.model.LayerDefinition;
import com.luciad.internal.ogc.wmts.model.OperationMetadata;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.ogc.wmts.model.WmtsDimension;
import com.luciad.internal.util.StringUtil;
import com.luciad.ogc.common.model.BoundingBoxType;
import com.luciad.ogc.wmts.WmtsLayer;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Pair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Transforms a {@link LayerDefinition} object, parsed from a
 * {@link Capabilities} object retrieved from a WMTS server to a {@link WmtsLayer},
 * the public API representation of a Layer.
 */
public final class LayerFactory {
  private LayerFactory() {
  }

  public static WmtsLayer createLayer( LayerDefinition aLayer, Capabilities aCapabilities, double aPreferredScale, URI aProviderUri ) {
    List<String> styles = aLayer.getStyles().stream().map( link -> link.getIdentifier().getName() )
                                               .collect( Collectors.toList() );
    String defaultStyle = findDefaultName( aLayer );
    List<String> formats = aLayer.getFormats();
    List<String> infoFormats = aLayer.getInfoFormats();

    // Values keep server order, but a non-empty default is moved to the front, and only its first
    // duplicate is removed.
    Map<String, Collection<String>> dimensions = new HashMap<>();
    for ( WmtsDimension wmtsDimension : aLayer.getDimensions() ) {
      List<String> values = new ArrayList<>( wmtsDimension.getValue() );
      String defaultValue = wmtsDimension.getDefaultValue();
      if ( StringUtil.isNotEmpty( defaultValue ) ) {
        values.remove( defaultValue );
        values.add( 0, defaultValue );
      }
      dimensions.put( wmtsDimension.getIdentifier().getName(), values );
    }
    // Dimensions with a null default are left out; duplicate identifiers make toMap throw.
    Map<String, String> defaultDimensionValues = defaultValues( aLayer );
    String name = aLayer.getIdentifier().getCode();

    final List<TileMatrixSet> availableTileMatrixSets = aCapabilities.getContents().getTileMatrixSets();

    // Only checks that some tile matrix set matches, used as the queryable flag.
    Pair defaultDefinition = TileMatrixSetMatcher.match(
        aLayer,
        availableTileMatrixSets,
        true,
        aPreferredScale
    );
    // Entries with no matching tile matrix set are dropped.
    List<Pair<String, List<String>>> entries = aLayer.getTileMatrixSetEntries()
                                                   .stream()
                                                   .map( entry -> findMatch( entry, aLayer, availableTileMatrixSets, aPreferredScale ) )
                                                   .filter( Objects::nonNull )
                                                   .collect( Collectors.toList() );

    ILcdBounds bounds = null;
    // Bounds are only taken when exactly one bounding box is present.
    if ( aLayer.getBoundingBoxes() != null && aLayer.getBoundingBoxes().size() == 1 ) {
      bounds = ( (BoundingBoxType) aLayer.getBoundingBoxes().get( 0 ) ).getBounds();
    }
    return new WmtsLayer(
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

  private static Pair<String, List<String>> findMatch( OperationMetadata entry, LayerDefinition aLayer, List<TileMatrixSet> availableTileMatrixSets, double aPreferredScale ) {
    // Tries the strict match first and falls back to the lenient one.
    Pair match = TileMatrixSetMatcher.matchEntry( aLayer, entry, availableTileMatrixSets, true, aPreferredScale );
    if ( match == null ) {
      match = TileMatrixSetMatcher.matchEntry( aLayer, entry, availableTileMatrixSets, false, aPreferredScale );
    }
    if ( match == null ) {
      return null;
    }
    return new Pair( ( (TileMatrixSet) match.getKey() ).getIdentifier().getName(), sortedValueNames( (TileMatrixSet) match.getKey() ) );
  }

  /**
   * Matrix names ordered by decreasing scale denominator, coarsest first.
   */
  private static List<String> sortedValueNames( TileMatrixSet aTileMatrixSet ) {
    return aTileMatrixSet.getTileMatrices()
                                    .stream()
                                    .sorted( ( o1, o2 ) -> Double.compare( o2.getScaleDenominator(), o1.getScaleDenominator() ) )
                                    .map( tileMatrix -> tileMatrix.getIdentifier().getName() )
                                    .collect( Collectors.toList() );
  }

  /**
   * The first style marked default, else the first style, else the empty string.
   */
  private static String findDefaultName( LayerDefinition aLayer ) {
    return aLayer.getStyles()
                 .stream()
                 .filter( link -> link.isDefault() != null && link.isDefault() )
                 .findFirst()
                 .map( link -> link.getIdentifier().getName() )
                 .orElseGet( () -> findFirstName( aLayer ) );
  }

  private static String findFirstName( LayerDefinition aLayer ) {
    return aLayer.getStyles()
                 .stream()
                 .findFirst()
                 .map( link -> link.getIdentifier().getName() )
                 .orElse( "" );
  }

  private static Map<String, String> defaultValues( LayerDefinition aLayer ) {
    return aLayer.getDimensions()
                 .stream()
                 .filter( wmtsDimension -> wmtsDimension.getDefaultValue() != null )
                 .collect( Collectors.toMap( wmtsDimension -> wmtsDimension.getIdentifier().getName(), WmtsDimension::getDefaultValue ) );
  }
}
