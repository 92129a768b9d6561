/*
 * Looks up a single-level vector feature by its string id.
 */
package com.luciad.internal.fusion.tilestore.model;

public interface ILinFeatureUniverse {

  TLinSingleLevelVectorFeature getFeature(String aId);

}
