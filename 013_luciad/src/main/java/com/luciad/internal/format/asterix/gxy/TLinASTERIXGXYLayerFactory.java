/*
 * Builds GXY layers for ASTERIX models. createGXYLayer hands the model to a container-tree layer
 * factory, which gets two predicates and a leaf factory. Models with a model-list descriptor count
 * as containers. Trajectory, plot and weather models count as leaves and go to LeafLayerFactory,
 * which picks a painter by descriptor type. Plots get an icon painter, trajectories a line-styled
 * shape painter, and weather pictures a shape-list painter whose zone painter is restyled for each
 * precipitation zone by its intensity.
 */
package com.luciad.internal.format.asterix.gxy;

import com.luciad.format.asterix.TLcdASTERIXModelListDescriptor;
import com.luciad.format.asterix.TLcdASTERIXPlotModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXPrecipitationZone;
import com.luciad.format.asterix.TLcdASTERIXTrajectoryModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXWeatherModelDescriptor;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.samples.common.SampleLineConstants;
import com.luciad.internal.samples.decoder.asterix.AsterixPrecipitationStyles;
import com.luciad.internal.samples.gxy.common.layers.GXYModelContainerTreeNodeLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.awt.Color;

/**
 * A {@link com.luciad.view.gxy.ILcdGXYLayerFactory} for ASTERIX models: it uses a {@link TLcdGXYIconPainter}
 * for plots, a {@link TLcdGXYShapePainter} for trajectories,
 * and a painter for {@link TLcdASTERIXPrecipitationZone}s for weather.
 */
@LcdService(service = ILcdGXYLayerFactory.class, priority = 20000)
public class TLinASTERIXGXYLayerFactory implements ILcdGXYLayerFactory {

  private static final Color lineColor = Color.lightGray;
  /**
   * The outline colour is used for both the normal and the selected plot icon, so only the fill
   * changes on selection.
   */
  private static final Color symbolOutlineColor = new Color(50, 220, 75);
  private static final Color symbolFillColor = new Color(120, 120, 120);
  private static final Color selectionFillColor = new Color(220, 220, 220);

  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // A new container factory is built on every call; the two method references decide which
    // models are treated as lists and which are leaves.
    return new GXYModelContainerTreeNodeLayerFactory(
      this::isModelListModel,
      this::isLeafModel,
      new LeafLayerFactory()
    ).createGXYLayer(aModel);
  }

  private boolean isModelListModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor instanceof TLcdASTERIXModelListDescriptor;
  }

  /**
   * These three descriptor types must match the branches in LeafLayerFactory.createGXYLayer; a
   * type accepted here but not handled there would get a null layer.
   */
  private boolean isLeafModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor instanceof TLcdASTERIXTrajectoryModelDescriptor ||
           modelDescriptor instanceof TLcdASTERIXPlotModelDescriptor ||
           modelDescriptor instanceof TLcdASTERIXWeatherModelDescriptor;
  }

  private static class LeafLayerFactory implements ILcdGXYLayerFactory {
    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      if (aModel.getModelDescriptor() instanceof TLcdASTERIXTrajectoryModelDescriptor) {
        return createTrajectoryLayer(aModel);
      }
      if (aModel.getModelDescriptor() instanceof TLcdASTERIXPlotModelDescriptor) {
        return createPlotLayer(aModel);
      }
      if (aModel.getModelDescriptor() instanceof TLcdASTERIXWeatherModelDescriptor) {
        return createWeatherLayer(aModel);
      }
      // Reached for any descriptor other than the three ASTERIX leaf types.
      return null;
    }

    private ILcdGXYLayer createPlotLayer(ILcdModel aModel) {
      TLcdGXYLayer layer = TLcdGXYLayer.create(aModel);
      TLcdGXYIconPainter painter = new TLcdGXYIconPainter();
      // The normal and selection icons share shape, size and outline and differ only in fill
      // colour.
      painter.setIcon(new TLcdSymbol(1, 12, symbolFillColor, symbolOutlineColor));
      painter.setSelectionIcon(new TLcdSymbol(1, 12, selectionFillColor, symbolOutlineColor));
      layer.setGXYPainterProvider(painter);
      return layer;
    }

    private ILcdGXYLayer createTrajectoryLayer(ILcdModel aModel) {
      TLcdGXYLayer layer = TLcdGXYLayer.create(aModel);
      TLcdGXYShapePainter painter = new TLcdGXYShapePainter();
      painter.setLineStyle(new TLcdG2DLineStyle(lineColor, SampleLineConstants.LINE_STROKE));
      layer.setGXYPainterProvider(painter);
      return layer;
    }

    private ILcdGXYLayer createWeatherLayer(ILcdModel aModel) {
      TLcdGXYLayer layer = TLcdGXYLayer.create(aModel);
      // Each weather layer gets its own PrecipitationZonePainter, so the zone shape painter it
      // reuses is not shared between layers.
      layer.setGXYPainterProvider(new PrecipitationZonePainter());
      return layer;
    }
  }

  /**
   * An implementation of {@link TLcdGXYShapeListPainter} that uses the {@link AsterixPrecipitationStyles}.
   */
  private static class PrecipitationZonePainter extends TLcdGXYShapeListPainter {

    /**
     * One shape painter instance is reused for every zone; its style and object are overwritten on
     * each lookup.
     */
    private TLcdGXYShapePainter shapePainter;

    public PrecipitationZonePainter() {
      this.shapePainter = new TLcdGXYShapePainter();

      setShapeGXYPainterProvider(new ILcdGXYPainterProvider() {
        @Override
        public ILcdGXYPainter getGXYPainter(Object aObject) {
          if (aObject instanceof TLcdASTERIXPrecipitationZone) {
            int intensity = ((TLcdASTERIXPrecipitationZone) aObject).getIntensity();
            // If there is no style for the intensity, the provider returns null for that zone, as
            // it does for objects that are not precipitation zones.
            ILcdGXYPainterStyle style = AsterixPrecipitationStyles.getIntensityStyle(intensity);
            if (style != null) {
              // The style and object must be set before returning, because the same painter serves
              // all zones; a painter obtained earlier now refers to this zone.
              shapePainter.setLineStyle(style);
              shapePainter.setObject(aObject);
              return shapePainter;
            }
          }
          return null;
        }

        @Override
        public Object clone() {
          try {
            // The clone is shallow, so the copy still refers to the same enclosing painter and its
            // shared shape painter; a CloneNotSupportedException is rethrown unchecked because
            // clone declares no checked exception.
            return super.clone();
          } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Clone method not supported for the class : " + PrecipitationZonePainter.class);
          }
        }
      });
    }
  }
}
