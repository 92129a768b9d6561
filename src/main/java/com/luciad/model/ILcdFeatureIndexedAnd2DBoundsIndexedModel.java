package com.luciad.model;

/**
 * A model which supports both features/attributes indexing and bounds indexing <br>
 *
 * see {@link com.luciad.model.ILcdFeatureIndexedModel}
 * see {@link com.luciad.model.ILcd2DBoundsIndexedModel}
 */
public interface ILcdFeatureIndexedAnd2DBoundsIndexedModel extends ILcd2DBoundsIndexedModel, ILcdFeatureIndexedModel {
}
