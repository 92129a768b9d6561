package com.luciad.model;

/**
 * Combination of {@link Bounds2DIndexedModel} and {@link LegacyListModel}.
 *
 * @see Model
 */
@Deprecated
public interface LegacyModel extends Bounds2DIndexedModel, LegacyListModel {

}
