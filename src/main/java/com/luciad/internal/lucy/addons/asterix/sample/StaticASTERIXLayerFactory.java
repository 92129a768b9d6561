/*
 * Builds layers for static ASTERIX models by testing the model kind in a fixed order: trajectory,
 * plot, weather, radar video. The first filter that matches picks the layer type, and unmatched
 * models get null. Every layer is an AsterixModelLayer with a fastest-quality pen for the model
 * reference. Renaming such a layer also renames the model descriptor. Plots become labeled icons,
 * trajectories light gray polylines labeled by ID, weather models precipitation zones styled by
 * intensity, and radar video hatched bounds.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXPrecipitationZone;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.samples.decoder.asterix.PrecipitationStyles;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ALcdBounds;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolylineLabelPainter;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.awt.Color;
import java.util.EnumSet;

/**
 * ILcdGXYLayerFactory that can create layers for models suitable for static asterix data.
 */
public final class StaticASTERIXLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Identifier passed to every AsterixModelLayer this factory creates.
   */
  private final String layerId;

  public StaticASTERIXLayerFactory(String aLayerID) {
    layerId = aLayerID;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // The order of these checks decides the result for a model that passes more than one filter:
    // the earlier branch wins.
    if (AsterixModelFilters.isTrajectoryModel(aModel)) {
      return createTrajectoryLayer(aModel);
    } else if (AsterixModelFilters.isPlotModel(aModel)) {
      return createIconLayer(aModel);
    } else if (AsterixModelFilters.isWeatherModel(aModel)) {
      return createPrecipitationLayer(aModel);
    } else if (AsterixModelFilters.isRadarVideoModel(aModel)) {
      return createBoundsLayer(aModel);
    }
    return null;
  }

  private ILcdGXYLayer createBoundsLayer(ILcdModel aModel) {
    IdentifiedGXYLayer layer = new AsterixModelLayer(aModel, layerId);

    // Bounds and precipitation layers switch off editing and labels; the icon and trajectory
    // layers leave both at the layer defaults.
    layer.setEditable(false);
    layer.setLabeled(false);

    layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    // Each object is drawn as its bounding box, not as its own geometry.
    BoundsPainterProvider boundsPainterProvider = new BoundsPainterProvider();
    layer.setGXYPainterProvider(boundsPainterProvider);

    return layer;
  }

  private ILcdGXYLayer createPrecipitationLayer(ILcdModel aModel) {
    IdentifiedGXYLayer layer = new AsterixModelLayer(aModel, layerId);

    layer.setEditable(false);
    layer.setLabeled(false);

    layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    // The precipitation painter doubles as the painter provider, handing each zone to a shape
    // painter styled by intensity.
    PrecipitationZonePainter zonePainter = new PrecipitationZonePainter();
    layer.setGXYPainterProvider(zonePainter);

    return layer;
  }

  private ILcdGXYLayer createIconLayer(ILcdModel aModel) {
    IdentifiedGXYLayer layer = new AsterixModelLayer(aModel, layerId);

    layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    //Painter
    TLcdGXYIconPainter painter = new TLcdGXYIconPainter();
    Color fillColor = new Color(50, 220, 75);
    Color borderColor = new Color(120, 120, 120);
    Color borderColor2 = new Color(220, 220, 220);
    // Selected plots keep the same fill and symbol and differ only by a lighter border.
    painter.setIcon(new TLcdSymbol(1, 12, borderColor, fillColor));
    painter.setSelectionIcon(new TLcdSymbol(1, 12, borderColor2, fillColor));
    layer.setGXYPainterProvider(painter);

    //Show labels only from this scale on
    layer.setLabelScaleRange(new TLcdInterval(MapScaleConverter.mapScale2InternalScale(2e-7, -1, null), Double.MAX_VALUE));
    // No expressions are set on this painter, unlike the trajectory label painter below.
    TLcdGXYDataObjectLabelPainter labelPainter = new TLcdGXYDataObjectLabelPainter();
    labelPainter.setWithPin(true);
    labelPainter.setFrame(true);
    labelPainter.setFilled(true);
    // Alpha 128 of 255 makes the label background half-transparent white.
    labelPainter.setBackground(new Color(255, 255, 255, 128));
    layer.setGXYLabelPainterProvider(labelPainter);

    return layer;
  }

  private ILcdGXYLayer createTrajectoryLayer(ILcdModel aModel) {
    IdentifiedGXYLayer layer = new AsterixModelLayer(aModel, layerId);

    layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    TLcdGXYPointListPainter painter = new TLcdGXYPointListPainter();

    TLcdG2DLineStyle lineStyle = new TLcdG2DLineStyle();
    lineStyle.setLineWidth(1);
    lineStyle.setColor(Color.lightGray);
    // Selection keeps the width at 1 and changes only the color to red, so selected trajectories
    // are told apart by color alone.
    lineStyle.setSelectionLineWidth(1);
    lineStyle.setSelectionColor(Color.red);
    painter.setLineStyle(lineStyle);

    layer.setGXYPainterProvider(painter);

    TLcdGXYDataObjectPolylineLabelPainter trajectoryLabelPainter = new TLcdGXYDataObjectPolylineLabelPainter();
    // Trajectory labels show the "ID" expression along the polyline, drawn with a halo.
    trajectoryLabelPainter.setExpressions(new String[]{"ID",});
    trajectoryLabelPainter.setHaloEnabled(true);
    layer.setGXYLabelPainterProvider(trajectoryLabelPainter);
    return layer;
  }

  /**
   * Layer type shared by all four layer kinds; it keeps the layer label and the model's display
   * name in step.
   */
  private static class AsterixModelLayer extends IdentifiedGXYLayer {
    AsterixModelLayer(ILcdModel aModel,
                      String aLayerID) {
      super(aModel, aLayerID);
    }

    @Override
    public void setLabel(String aLabel) {
      super.setLabel(aLabel);
      ILcdModel model = getModel();
      // Renaming a layer with no model only changes the layer label. Otherwise the descriptor must
      // be an ALcdASTERIXModelDescriptor, or the cast throws ClassCastException.
      if (model != null) {
        ((ALcdASTERIXModelDescriptor) model.getModelDescriptor()).setDisplayName(aLabel);
      }
    }

    @Override
    public boolean isEditableSupported() {
      return true;
    }
  }

  /**
   * Shape list painter that hands each contained shape to one shared TLcdGXYShapePainter,
   * re-styled and re-targeted on every lookup. A returned painter therefore stays valid only until
   * the next lookup.
   */
  private static class PrecipitationZonePainter extends TLcdGXYShapeListPainter {
    private TLcdGXYShapePainter shapePainter = new TLcdGXYShapePainter();

    PrecipitationZonePainter() {
      setShapeGXYPainterProvider(new ILcdGXYPainterProvider() {
        @Override
        public ILcdGXYPainter getGXYPainter(Object aObject) {
          if (aObject instanceof TLcdASTERIXPrecipitationZone) {
            int intensity = ((TLcdASTERIXPrecipitationZone) aObject).getIntensity();
            ILcdGXYPainterStyle style = PrecipitationStyles.styleForIntensity(intensity);
            // Objects that are not precipitation zones, or whose intensity has no style, get no
            // painter.
            if (style != null) {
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
            // Object.clone is shallow, so a clone of this anonymous provider still refers to the
            // same enclosing painter and its shared shapePainter; a CloneNotSupportedException is
            // rethrown unchecked.
            return super.clone();
          } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Clone method not supported for the class : " + PrecipitationZonePainter.class);
          }
        }
      });
    }
  }

  /**
   * Provider that draws every object as its bounds, outlined and filled with a white back-slash
   * hatch and a line style built from white and orange.
   */
  private static class BoundsPainterProvider implements ILcdGXYPainterProvider<TLcdGXYBoundsPainter> {
    private final TLcdGXYBoundsPainter boundsPainter;

    BoundsPainterProvider() {
      boundsPainter = new TLcdGXYBoundsPainter();
      boundsPainter.setMode(TLcdGXYBoundsPainter.OUTLINED_FILLED);

      TLcdGXYHatchedFillStyle fillStyle = new TLcdGXYHatchedFillStyle(
          EnumSet.of(TLcdGXYHatchedFillStyle.Pattern.BACK_SLASH),Color.white);
      boundsPainter.setFillStyle(fillStyle);
      boundsPainter.setLineStyle(new TLcdGXYPainterColorStyle(Color.white, Color.ORANGE));
    }

    public TLcdGXYBoundsPainter getBoundsPainter(Object aObject) {
      // Each call re-targets the single shared painter at the new object's bounds, so callers must
      // use the result before asking again.
      boundsPainter.setObject(ALcdBounds.fromDomainObject(aObject));
      return boundsPainter;
    }


    @Override
    public Object clone() {
      try {
        // The shallow clone shares the same boundsPainter instance with the original.
        return super.clone();
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    @Override
    public TLcdGXYBoundsPainter getGXYPainter(Object aObject) {
      return getBoundsPainter(aObject);
    }
  }
}
