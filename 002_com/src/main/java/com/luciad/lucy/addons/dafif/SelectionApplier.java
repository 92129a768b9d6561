/*
 * Applies a saved DAFIF selection to a loader when run: continents first, then regions, then
 * types, then the subtypes of each type in the map.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.TLcdDAFIFLoader;

import java.util.Map;

class SelectionApplier implements Runnable {

  final TLcdDAFIFLoader loader;
  final String[] continents;
  final String[] regions;
  final String[] types;
  final Map subTypes;

  final DafifLoaderCodec codec;

  SelectionApplier( DafifLoaderCodec codec, TLcdDAFIFLoader loader, String[] continents, String[] regions, String[] types, Map subTypes ) {
    this.codec = codec;
    this.loader = loader;
    this.continents = continents;
    this.regions = regions;
    this.types = types;
    this.subTypes = subTypes;
  }

  @Override
  public void run() {
    loader.getDAFIFRegionChooser().setSelectedContinents( continents );
    loader.getDAFIFRegionChooser().setSelectedRegions( regions );
    loader.setSelectedTypes( types );
    // Keys are type names and values the subtype name arrays for that type, as built by
    // DafifLoaderCodec.restoreSelection.
    for ( Object o : subTypes.entrySet() ) {
      Map.Entry entry = (Map.Entry) o;
      loader.setSelectedSubTypes( (String) entry.getKey(), (String[]) entry.getValue() );
    }
  }
}
