/*
 * Collects settings for a RenderParams through chained setters that each return the builder, then
 * build creates the RenderParams from the current values.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.view.lightspeed.TLspContext;

class TileRenderContextBuilder {
  TLspContext viewHolder;
  double pixelSize;
  /**
   * Defaults: at most 20 tiles, max area 4096, area factor 0.00001 and size factor 0.05; pixelSize
   * and sceneScaled start at zero and false.
   */
  int maxTiles = 20;
  boolean sceneScaled;
  double maxArea = 4096;
  double areaFactor = 0.00001;
  double sizeFactor = 0.05;

  TileRenderContextBuilder setViewHolder(TLspContext aHolder) {
    this.viewHolder = aHolder;
    return this;
  }

  TileRenderContextBuilder setPixelSize(double aPixelSize) {
    this.pixelSize = aPixelSize;
    return this;
  }

  TileRenderContextBuilder setMaxTiles(int aMaxTiles) {
    this.maxTiles = aMaxTiles;
    return this;
  }

  TileRenderContextBuilder setSceneScaled(boolean aSceneScaled) {
    this.sceneScaled = aSceneScaled;
    return this;
  }

  TileRenderContextBuilder setMaxArea(double aMaxArea) {
    this.maxArea = aMaxArea;
    return this;
  }

  TileRenderContextBuilder setAreaFactor(double aAreaFactor) {
    this.areaFactor = aAreaFactor;
    return this;
  }

  TileRenderContextBuilder setSizeFactor(double aSizeFactor) {
    this.sizeFactor = aSizeFactor;
    return this;
  }

  /**
   * viewHolder must be set first, because the RenderParams constructor reads its model reference.
   */
  RenderParams build() {
    return new RenderParams(this);
  }
}
