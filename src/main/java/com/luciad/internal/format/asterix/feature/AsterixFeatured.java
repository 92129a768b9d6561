package com.luciad.internal.format.asterix.feature;

import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

/**
 * <p/>
 * Marker interface for ASTERIX objects whose properties can be
 * conveniently accessed with the methods of the featured interface.
 */
public interface AsterixFeatured extends ILcdFeatured, ILcdFeaturedDescriptorProvider {

}
