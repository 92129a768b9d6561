/*
 * Hands one image painter to a GXY layer. The constructor creates it through the overridable
 * createImagePainter, and every getGXYPainter call points that same painter at the requested
 * object. clone gives the copy its own painter, so the two providers don't retarget each other's
 * painter.
 */
package com.luciad.format.netcdf.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

/**
 * <p>
 * A GXY painter provider for netCDF models.
 * </p>
 * <p>
 * TLcdNetCDFGXYPainterProvider can be directly instantiated and passed as a GXY painter provider
 * to a 2D layer, similar to other GXY painter providers.<br/>
 * <b>Example</b>:
 * </p>
 * <pre>
 * TLcdNetCDFGXYPainterProvider tgppNetCDF = new TLcdNetCDFGXYPainterProvider(aModel);
 * gxyLayerNetCDF.setGXYPainterProvider(tgppNetCDF);
 * </pre>
 */
public class TLcdNetCDFGXYPainterProvider implements ILcdGXYPainterProvider<ILcdGXYPainter> {
  /**
   * The painting instance
   */
  private ILcdGXYPainter painter;

  /**
   * Creates a new TLcdNetCDFGXYPainterProvider for the given model
   * @param aGridCoverage the model to visualize
   */
  public TLcdNetCDFGXYPainterProvider(ILcdModel aGridCoverage) {
    // This runs the overridable createImagePainter during construction, so a subclass override
    // sees its own fields still uninitialised.
    this.painter = createImagePainter(aGridCoverage);
  }

  /**
   * Returns the painter, set to the given object, or {@code null} if there is no painter.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Every call shares one painter instance and each call retargets it, so use the result before
    // asking for another object. A null from createImagePainter is returned as is.
    if (this.painter != null) {
      // setObject runs on every request, even when the same object is asked for again.
      this.painter.setObject(aObject);
    }
    return this.painter;
  }

  /**
   * Creates a painter for the images of the given model; it paints the image of a NetCDF data
   * object for the model's current dimension filter.
   * @param aGridCoverage the model to visualize.
   */
  protected ILcdGXYPainter createImagePainter(ILcdModel aGridCoverage) {
    // The model argument is not used: every provider gets a fresh default image painter. A
    // subclass can override this to build one from the model.
    return new TLcdGXYImagePainter();
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the field, so until it is replaced below the clone shares this
      // provider's painter.
      final TLcdNetCDFGXYPainterProvider tmp = (TLcdNetCDFGXYPainterProvider) super.clone();
      // The painter is cloned too, so setObject calls on a clone don't retarget this provider's
      // painter.
      tmp.painter = (ILcdGXYPainter) this.painter.clone();
      return tmp;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked, so clone needs no throws clause.
      throw new RuntimeException(e);
    }
  }
}
