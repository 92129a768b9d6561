/*
 * Turns point-list objects into line paths for the 3D view, using the context's path factory with
 * its fixed-model-Z option switched off for the append and then restored.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.shape.ILcdPointList;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.TLcdGLPath;
import com.luciad.view.opengl.paintablefactory.ALcdGLLineBasedPaintableFactory;

/**
 * Line-based paintable factory for point lists, whose path is built without a fixed model Z.
 */

public class G4JPathPaintableFactory extends ALcdGLLineBasedPaintableFactory {

  /**
   * One path instance is reused for every call, so the returned path is overwritten by the next
   * retrievePath call.
   */
  private TLcdGLPath path = new TLcdGLPath();

  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aContext) {
    path.reset();
    ILcdGLPathFactory pathFactory = aContext.getPathFactory();
    boolean wasUseFixedModelHeight = pathFactory.isUseFixedModelZ();
    pathFactory.setUseFixedModelZ(false);
    pathFactory.append((ILcdPointList) aObject, aContext.getModelXYZWorldTransformation(), path);
    // Restores the previous setting so the context's shared factory is left as it was.
    pathFactory.setUseFixedModelZ(wasUseFixedModelHeight);
    return path;
  }

  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aContext) {
    return aObject instanceof ILcdPointList;
  }
}
