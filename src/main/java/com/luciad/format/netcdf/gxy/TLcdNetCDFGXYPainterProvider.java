package com.luciad.format.netcdf.gxy;

import com.luciad.internal.view.gxy.c.e;
import com.luciad.model.ILcdModel;
import com.luciad.util.ap;
import com.luciad.view.gxy.I;
import com.luciad.view.gxy.J;

/**
 * <p>
 * A GXY painter provider for netCDF models.
 * </p>
 * <p>
 * NetCDFGXYPainterProvider can be directly instantiated and passed as a GXY painter provider
 * to a 2D layer, similar to other GXY painter providers.<br/>
 * <b>Example</b>:
 * </p>
 * <pre>
 * NetCDFGXYPainterProvider tgppNetCDF = new NetCDFGXYPainterProvider(aModel);
 * gxyLayerNetCDF.setGXYPainterProvider(tgppNetCDF);
 * </pre>
 */
public class NetCDFGXYPainterProvider implements J {
  /**
   * The painting instance
   */
  private I painter;

  /**
   * Creates a new NetCDFGXYPainterProvider for the given model
   * @param aGridCoverage the model to visualize
   */
  public NetCDFGXYPainterProvider(ILcdModel aGridCoverage) {
    // This runs the overridable createImagePainter during construction, so a subclass override
    // sees its own fields still uninitialised.
    this.painter = createImagePainter(aGridCoverage);
  }

  /**
   * Creates an <code>ap</code> for the data.
   *
   * @param aModel the model for which a default color map should be created.
   * @return the default color map
   */
  public static ap createDefaultColorMap(Object aModel) {
    com.luciad.internal.format.a giff = new com.luciad.internal.format.a();
    return giff.createDefaultColorMap(aModel);
  }

  /**
   * Returns the painter, set to the given object, or {@code null} if there is no painter.
   */
  public I getGXYPainter(Object aObject) {
    // Every call shares one painter instance and each call retargets it, so use the result before
    // asking for another object. A null from createImagePainter is returned as is.
    if (this.painter != null) {
      this.painter.setObject(aObject);
    }
    return this.painter;
  }

  /**
   * Creates a color mapping aware painter for the given model.
   * @param aGridCoverage the model to visualize.
   */
  protected I createImagePainter(ILcdModel aGridCoverage) {
    com.luciad.internal.format.a giff = new com.luciad.internal.format.a();
    e camp = new e(giff.a(aGridCoverage, null));
    return camp;
  }

  @Override
  public Object clone() {
    try {
      final NetCDFGXYPainterProvider tmp = (NetCDFGXYPainterProvider) super.clone();
      // The painter is cloned too, so setObject calls on a clone don't retarget this provider's
      // painter.
      tmp.painter = (I) this.painter.clone();
      return tmp;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
