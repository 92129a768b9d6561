/*
 * Collects LodContext settings through chained setters that each return this. Defaults: maxDepth
 * 20, maxSize 4096, areaFactor 1e-5, sizeFactor 0.05 and inset 0. Tolerance and the transform
 * parameter start at 0 and the flags at false, while the view context, model source and scale
 * range start at null. build hands the builder to the LodContext constructor, which copies the
 * fields. A model source must be set before build, because that constructor reads its model
 * reference.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.internal.view.layer.style.MosaicTileLoader;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ScaleRange;

public class LodContextBuilder {

  /**
   * Fields are package-private so LodContext can read them directly during construction.
   */
  TLspContext viewContext;
  double tolerance;
  int maxDepth = 20;
  boolean fastPath;
  double inset = 0.0;
  double maxSize = 4096;
  double areaFactor = 1e-5;
  double sizeFactor = 0.05;
  MosaicTileLoader modelSource;
  ScaleRange scaleRange;
  boolean transformEnabled;
  double transformParam;

  LodContextBuilder() {
  }

  public LodContextBuilder setViewContext(TLspContext aViewContext) {
    this.viewContext = aViewContext;
    return this;
  }

  public LodContextBuilder setTolerance(double aTolerance) {
    tolerance = aTolerance;
    return this;
  }

  public LodContextBuilder setMaxDepth(int aMaxDepth) {
    this.maxDepth = aMaxDepth;
    return this;
  }

  public LodContextBuilder setFastPath(boolean aFastPath) {
    this.fastPath = aFastPath;
    return this;
  }

  public LodContextBuilder setMaxSize(double aMaxSize) {
    this.maxSize = aMaxSize;
    return this;
  }

  public LodContextBuilder setAreaFactor(double aAreaRatio) {
    this.areaFactor = aAreaRatio;
    return this;
  }

  public LodContextBuilder setSizeFactor(double aSizeRatio) {
    this.sizeFactor = aSizeRatio;
    return this;
  }

  public LodContextBuilder setInset(double aInset) {
    this.inset = aInset;
    return this;
  }

  public LodContextBuilder setModelSource(MosaicTileLoader aModelSource) {
    this.modelSource = aModelSource;
    return this;
  }

  public LodContextBuilder setScaleRange(ScaleRange aScaleRange) {
    this.scaleRange = aScaleRange;
    return this;
  }

  /**
   * The flag and its parameter are set together; LodContext applies the parameter as an offset
   * only when the flag is true.
   */
  public LodContextBuilder setTransform(boolean aEnabled, double aParam) {
    this.transformEnabled = aEnabled;
    this.transformParam = aParam;
    return this;
  }

  public LodContext build() {
    return new LodContext(this);
  }

}
