/*
 * Keeps one CoverageBinder per coverage name listed under the add-on's coverage-list property,
 * creating, reusing and unregistering binders as that list changes.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

class CoverageLayerManager {
  /**
   * Indexed like the last seen coverage list: linkers[i] belongs to the i-th old name.
   */
  private CoverageBinder[] linkers = new CoverageBinder[0];
  private final ALcyProperties properties;

  public CoverageLayerManager( ALcyProperties aProperties ) {
    properties = aProperties;

    aProperties.addPropertyChangeListener( TLcyLOSCoverageAddOn.COVERAGE_LIST_KEY, new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        // Wrapping the old and new values in TLcyStringProperties lets getStringArray turn each
        // into an array, with an empty array as the fallback.
        TLcyStringProperties props = new TLcyStringProperties();
        props.put( "old", evt.getOldValue() );
        props.put( "new", evt.getNewValue() );
        List oldCoverages = Arrays.asList( props.getStringArray( "old", new String[0] ) );
        List newCoverages = Arrays.asList( props.getStringArray( "new", new String[0] ) );

        for ( int i = 0; i < oldCoverages.size(); i++ ) {
          if ( !newCoverages.contains( oldCoverages.get( i ) ) ) {
            linkers[i].unregister();
          }
        }

        CoverageBinder newLinkers[] = new CoverageBinder[newCoverages.size()];
        for ( int i = 0; i < newCoverages.size(); i++ ) {
          String coverage = (String) newCoverages.get( i );
          if ( oldCoverages.contains( coverage ) ) {
            // Example: old [a, b] and new [b, c] unregister a's binder, move b's binder to index 0
            // and build a new binder for c.
            newLinkers[i] = linkers[oldCoverages.indexOf( coverage )];
          } else {
            newLinkers[i] = new CoverageBinder(
                properties,
                "TLcyLOSCoverageAddOn.layer.tea.coverage.",
                "TLcyLOSCoverageAddOn.gui.coverage.",
                coverage
            );
          }
        }

        CoverageLayerManager.this.linkers = newLinkers;
      }
    } );
  }
}
