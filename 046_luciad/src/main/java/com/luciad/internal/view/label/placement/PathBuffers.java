package com.luciad.internal.view.label.placement;

import com.luciad.internal.earth.geometry.EarthShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.util.collections.DoubleBuffer2;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of common buffers used during label processing.
 * By caching them, re-use is possible, storing intermediate results.
 */
class PathBuffers {
  private final EarthShape earthShape;
  private final PathLabelLayout curveState;
  private final List<Movable3D> shapeBuffer;
  private final List<ILcdPoint> pointBuffer;
  private final DoubleBuffer2 scratchA;
  private final DoubleBuffer2 scratchB;
  private final float[] floatScratch;

  /**
   * readOnly is true only for buffers created per call. Their earth shape then gets 0 instead of
   * 512.
   */
  PathBuffers(boolean readOnly) {
    this.earthShape = new EarthShape(readOnly ? 0 : 512);
    this.curveState = new PathLabelLayout();
    this.shapeBuffer = new ArrayList<Movable3D>(8);
    this.pointBuffer = new ArrayList<ILcdPoint>(8);
    this.scratchA = new DoubleBuffer2(8);
    this.scratchB = new DoubleBuffer2(8);
    this.floatScratch = new float[4];
  }

  public EarthShape getEarthShape() {
    return earthShape;
  }

  /**
   * Each getter clears or resets its buffer before returning it, so a second call invalidates what
   * an earlier caller got from that getter. The float scratch is never cleared.
   */
  public PathLabelLayout getCurveState() {
    curveState.reset();
    return curveState;
  }

  public List<Movable3D> getGlyphShapes() {
    shapeBuffer.clear();
    return shapeBuffer;
  }

  public List<ILcdPoint> getPointList() {
    this.pointBuffer.clear();
    return pointBuffer;
  }

  public DoubleBuffer2 getScratchA() {
    scratchA.clear();
    return scratchA;
  }

  public DoubleBuffer2 getScratchB() {
    scratchB.clear();
    return scratchB;
  }

  public float[] getFloatScratch() {
    return floatScratch;
  }

}
