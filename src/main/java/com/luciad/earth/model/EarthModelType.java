package com.luciad.earth.model;

import com.luciad.model.ILcdModelDescriptor;

/**
 * Simple marker interface to indicate that the type of the model is an Earth model.
 * <p>
 * Models decoded with {@link TLcdEarthRepositoryModelDecoder} or
 * {@link TLcdEarthTerrainRepositoryModelDecoder} contain an {@link EarthRepositoryDescriptor},
 * which is an {@link EarthModelProvider} whose {@link EarthModelProvider#createModel} returns the
 * asset model that was defined for the repository.
 * </p>
 */
public interface EarthModelType extends ILcdModelDescriptor {
}
