package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.util.memory.ILinReferenceCounted;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A visual representation for raster objects.
 */
public interface ILinRasterVisualRepresentation extends ILinReferenceCounted {

  /**
   * The style info holds the domain object, its geometry, the geometry reference and the styles.
   */
  TLinRasterStyleInfo getRasterStyleInfo();

  /**
   * Paints the representation in the given pass and returns how far the painting got.
   */
  TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPass aPaintPass, TLspContext aContext);

  /**
   * Finds information for a raster object at the world position specified by the [rayOrigin,rayEnd] vector.
   *
   * @param rayOrigin The ray origin in world reference.
   * @param rayEnd    The ray end in world reference.
   * @return A TLspRasterWorldTouchInfo object holding the information regarding the raster painter.
   */
  public TLspRasterWorldTouchInfo query(TLinVector3d rayOrigin, TLinVector3d rayEnd, TLspContext aContext);

  /**
   * Registers a listener for raster painter specific events of this representation.
   */
  void addRasterPainterListener(ILinRasterPainterListener aPainterListener);

  /**
   * The representation is reference counted through ILinReferenceCounted.
   */
  void unlockResources();

  void cancelTiles();

  void release();

}
