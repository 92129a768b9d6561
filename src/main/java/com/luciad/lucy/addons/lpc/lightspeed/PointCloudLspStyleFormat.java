/*
 * Lets Lightspeed views display point cloud models as 3D tile layers. The serializable filter
 * given to the superclass picks out models whose descriptor type name is "LuciadPC". The layer
 * factory builds layers for any model it is given, so matching by type comes only from that
 * filter. Styling is set only for the regular body paint state.
 */
package com.luciad.lucy.addons.lpc.lightspeed;

import com.luciad.format.tiled3d.lightspeed.TLsp3DTileLayerBuilder;
import com.luciad.internal.lucy.format.lightspeed.PointCloudStyles;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.io.Serializable;

/**
 * Lightspeed style format for point cloud models.
 * <ul>
 *   <li> Layer factory - layers are styled for the regular body paint state with
 *   {@link PointCloudStyles#createPointCloudStyler(ILcdModel)}.</li>
 * </ul>
 */
final class PointCloudLspStyleFormat extends ALcyLspStyleFormat {

  PointCloudLspStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    // The intersection cast makes the lambda serializable as well as a filter.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences,
          (ILcdFilter<ILcdModel> & Serializable) aModel -> isPointCloudModel(aModel)
    );
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // Only TLspPaintState.REGULAR gets a body styler, and it is created per model.
        return TLsp3DTileLayerBuilder.newBuilder().model(aModel).bodyStyler(TLspPaintState.REGULAR, PointCloudStyles.createPointCloudStyler(aModel)).build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts every model, including ones that are not point clouds.
        return true;
      }
    };
  }

  private static boolean isPointCloudModel(ILcdModel aModel) {
    // Expects a non-null model with a descriptor, since neither is checked here.
    return aModel.getModelDescriptor().getTypeName().equals("LuciadPC");
  }
}
