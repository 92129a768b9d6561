/*
 * Orders layer search results by a chain of keys, each used only when the earlier ones tie. Hits
 * whose name path is shared by fewer hits in the same layer come first, then shorter name paths,
 * then smaller distance to the reference point, then higher layer index, then name. The counts and
 * layer order come prebuilt from LayerSearchCategory.sortResults, and every item must be a
 * SearchEntry present in the counts map.
 */
package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.internal.samples.lucy.search.SearchItem;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;

import java.util.Comparator;
import java.util.Map;

class ResultComparator implements Comparator {

  final Map countsByResult;
  final ILcdPoint referencePoint;
  final Map layerOrder;
  final LayerSearchCategory owner;

  ResultComparator( LayerSearchCategory owner, Map aCountsByResult, ILcdPoint aReferencePoint, Map aLayerOrder ) {
    this.owner = owner;
    countsByResult = aCountsByResult;
    referencePoint = aReferencePoint;
    layerOrder = aLayerOrder;
  }

  public int compareResults( SearchItem aResult, SearchItem aResult2 ) {
    // Example: a name path shared by 3 hits in its layer sorts after a unique path with a count of
    // 1.
    int compare = ( ( Integer ) countsByResult.get( aResult ) ).compareTo( ( Integer ) countsByResult.get( aResult2 ) );

    SearchEntry layerResult = ( SearchEntry ) aResult;
    SearchEntry layerResult2 = ( SearchEntry ) aResult2;
    if ( compare == 0 ) {
      String[] namePath = layerResult.getNamePath();
      String[] namePath2 = layerResult2.getNamePath();
      compare = Integer.compare( namePath.length, namePath2.length );
    }
    // Skipped when no reference point was found. If computing either distance throws aL, compare
    // stays 0 and the next key decides.
    if ( compare == 0 && referencePoint != null ) {
      try {
        compare = Double.compare(
            LayerSearchCategory.distanceTo( layerResult, referencePoint ),
            LayerSearchCategory.distanceTo( layerResult2, referencePoint )
        );
      } catch ( aL ignored ) {/*ignore*/}
    }
    if ( compare == 0 ) {
      // A layer missing from layerOrder yields null, which leaves the tie to the name comparison.
      Integer layerIndex = ( Integer ) layerOrder.get( layerResult.getLayer() );
      Integer layerIndex2 = ( Integer ) layerOrder.get( layerResult2.getLayer() );
      // Results of layers with a higher index come first
      if ( layerIndex != null && layerIndex2 != null ) {
        compare = layerIndex2.compareTo( layerIndex );
      }
    }
    if ( compare == 0 ) {
      // The last key is the natural compareTo order of getName.
      compare = aResult.getName().compareTo( aResult2.getName() );
    }
    return compare;
  }

  @Override
  public int compare( Object o1, Object o2 ) {
    // Raw Comparator entry point that List.sort in LayerSearchCategory calls.
    return compareResults( ( SearchItem ) o1, ( SearchItem ) o2 );
  }
}
