package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.model.ModelTreeUtil;
import com.luciad.internal.util.TLinCheck;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayerBuilder;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * Utility class for Lightspeed raster layers.
 */
public final class RasterLayerStyles {

  private RasterLayerStyles() {
    // Empty
  }

  public static ILcdIcon getLayerIcon(ILcdModel aModel) {
    // Elevation models get the height icon; every other model, the raster icon.
    return ModelTreeUtil.isElevationModel(aModel) ? TLcdIconFactory.create("height_layer") : TLcdIconFactory.create("raster_layer");
  }

  public static ILspCustomizableStyler createDummyStyler() {
    // Use a dummy raster model so that the default Lightspeed styles can be extracted
    TLcdVectorModel dummyModel = new TLcdVectorModel(
        new TLcdGeodeticReference(),
        new TLcdRasterModelDescriptor("dummy", "dummy", "dummy"));
    return createBodyStyler(dummyModel);
  }

  public static ILspCustomizableStyler createBodyStyler(ILcdModel aRasterModel) {
    // Build a layer for the model so that its default Lightspeed body styler can be extracted
    ILspEditableStyledLayer layer = TLspRasterLayerBuilder.newBuilder()
                                                          .model(aRasterModel)
                                                          .build();

    ILspStyler bodyStyler = layer.getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    // Fails when the builder's regular body styler is not customizable, so the cast below cannot
    // throw a ClassCastException.
    TLinCheck.checkInstanceOf(bodyStyler, ILspCustomizableStyler.class);
    return (ILspCustomizableStyler) bodyStyler;
  }


}
