package com.luciad.format.netcdf.gxy;

import com.luciad.format.netcdf.i;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.aS;

/**
 * <p>
 * Generates a non-selectable GXY layer for models whose model descriptor is a netCDF model descriptor.
 * The resulting {@link aS} layer is painted by a {@link NetCDFGXYPainterProvider}.
 * </p> <p>
 * Note: The TLcdNetCDFGXYLayerFactory is registered as {@link ILcdGXYLayerFactory} with annotation {@link com.luciad.util.f.a}.
 * </p>
 */
@com.luciad.util.f.a(
    eGq = ILcdGXYLayerFactory.class,
    eGr = 20000
)
public class TLcdNetCDFGXYLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Default constructor.
   */
  public TLcdNetCDFGXYLayerFactory() {
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    // Only models whose descriptor is an i are accepted, and initLayer configures each layer built
    // for them.
    return aS.asFactory(
        model -> ((model.getModelDescriptor()) instanceof i),
        this::initLayer
    ).createGXYLayer(aModel);
  }

  /**
   * Each layer gets its own painter provider built from that layer's model, and the layer is never
   * selectable.
   */
  private void initLayer(aS aGXYLayer) {
    aGXYLayer.setSelectable(false);
    NetCDFGXYPainterProvider tempGXYPainterProvider = new NetCDFGXYPainterProvider(aGXYLayer.getModel());
    aGXYLayer.setGXYPainterProvider(tempGXYPainterProvider);
  }
}
