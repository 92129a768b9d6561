/*
 * Fits an OpenGL view onto a KML object. The object's model bounds, read as geodetic coordinates,
 * are converted to world bounds in the view's world reference and handed to the inherited fit
 * action. accept must return true before handle, which casts the view and uses the bounds without
 * checking them.
 */
package com.luciad.format.kml22.view.opengl;

import com.luciad.format.kml22.view.KML22ObjectHandler;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.action.TLcdGLViewFitAction;

/**
 * Fits an OpenGL view on a KML object: its camera looks at the world bounds of the object.
 */
public class TLcdKML22GLViewFitAction extends TLcdGLViewFitAction implements KML22ObjectHandler {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdKML22GLViewFitAction.class.getName());

  @Override
  public boolean accept(Object aObject, ILcdView aView) {
    return aView instanceof ILcdGLView && KML22ObjectHandler.getModelBounds(aObject) != null;
  }

  @Override
  public void handle(Object aObject, ILcdView aView) {
    ILcdGLView view = (ILcdGLView) aView;
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    try {
      new TLcdDefaultModelXYZWorldTransformation(new TLcdGeodeticReference(), view.getXYZWorldReference())
          .modelBounds2worldSFCT(KML22ObjectHandler.getModelBounds(aObject), worldBounds);
    } catch (TLcdNoBoundsException e) {
      // When the bounds cannot be converted, a warning is logged and the view is left untouched.
      sLogger.warn("Cannot fit on " + aObject + ": " + e.getMessage());
      return;
    }
    // The view and bounds must both be set before fit, which works on them.
    setView(view);
    setBounds(worldBounds);
    fit();
  }
}
