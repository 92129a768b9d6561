/*
 * Declares a factory that builds paint grouping strategies for a given layer and view, each using
 * an object identification strategy to decide whether two objects reference the same model
 * element.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;

public interface ILinPaintGroupingStrategyFactory {
  ALinPaintGroupingStrategy createSingleNonCullingPaintGroupingStrategy( TLspLayer aLspLayer, ILspView aView, ILinObjectIdentification aObjectIdentification );
  ALinPaintGroupingStrategy createSinglePaintGroupingStrategy( TLspLayer aLspLayer, ILspView aView, ILinObjectIdentification aObjectIdentification );
}
