package com.luciad.band;

import com.luciad.model.ModelDescriptor;

/**
 * Marker interface extending {@link ModelDescriptor}.
 */
public interface ImageSource extends ModelDescriptor {
}
