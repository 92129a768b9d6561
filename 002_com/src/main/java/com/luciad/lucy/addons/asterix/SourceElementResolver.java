package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.aC;
import com.luciad.format.asterix.aJ;

/**
 * Resolves the descriptor of a data object: {@link aC} objects get the given descriptor,
 * all other objects are resolved by the source model.
 */
class SourceElementResolver
    implements com.luciad.util.ILcdFeaturedDescriptorProvider {

  final com.luciad.util.ILcdFeaturedDescriptor element;
  final aJ source;
  final TrackSimulatorModel owner;


  SourceElementResolver(TrackSimulatorModel aTrackSimulatorModel, com.luciad.util.ILcdFeaturedDescriptor aDescriptor, aJ aSourceModel) {
    owner = aTrackSimulatorModel;
    element = aDescriptor;
    source = aSourceModel;
  }

  @Override
  public com.luciad.util.ILcdFeaturedDescriptor getFeaturedDescriptor(com.luciad.util.ILcdFeatured aDataObject) {
    // The instanceof check decides which descriptor to return: element for aC objects, the source
    // model's lookup for anything else.
    if (aDataObject instanceof aC) {
      return element;
    } else {
      return source.d(aDataObject);
    }
  }
}
