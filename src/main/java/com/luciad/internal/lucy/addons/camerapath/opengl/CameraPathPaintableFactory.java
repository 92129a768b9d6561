/*
 * Creates paintables by passing every call unchanged to a single polyline paintable factory, so
 * the paintables and supported modes are exactly that factory's.
 */
package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;

/**
 * Paintable factory that simply delegates to a polyline paintable factory.
 */
class CameraPathPaintableFactory implements ILcdGLPaintableFactory {

  /**
   * Created once per instance and reused for every call, so all paintables come from the same
   * polyline factory.
   */
  private ILcdGLPaintableFactory factory = new TLcdGLPolylinePaintableFactory();

  public CameraPathPaintableFactory() {
  }

  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext) {
    return factory.createPaintable(aGLDrawable, aObject, aGLPaintableFactoryMode, aGLContext);
  }

  public boolean isModeSupported(TLcdGLPaintableFactoryMode aGLPaintableFactoryMode) {
    return factory.isModeSupported(aGLPaintableFactoryMode);
  }
}
