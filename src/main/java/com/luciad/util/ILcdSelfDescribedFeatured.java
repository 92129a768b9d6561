package com.luciad.util;

/**
 * An {@link ILcdFeatured} that describes its own features.
 */
public interface ILcdSelfDescribedFeatured extends ILcdFeatured {
}
