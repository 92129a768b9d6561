package com.luciad.view.opengl.controller;

import com.luciad.view.ILcdLayer;

/**
 * Stand-in for the old OpenGL 3D view module's hit record (not rebuilt: a renderer): an object of a layer
 * found under a pick region, with its nearest and farthest depth.
 */
public class TLcdGLHitRecord {

  private final ILcdLayer fLayer;
  private final Object fObject;
  private final long fMinz;
  private final long fMaxz;

  public TLcdGLHitRecord(ILcdLayer aLayer, Object aObject, long aMinz, long aMaxz) {
    fLayer = aLayer;
    fObject = aObject;
    fMinz = aMinz;
    fMaxz = aMaxz;
  }

  public ILcdLayer getLayer() {
    return fLayer;
  }

  public Object getObject() {
    return fObject;
  }

  public long getMinz() {
    return fMinz;
  }

  public long getMaxz() {
    return fMaxz;
  }
}
