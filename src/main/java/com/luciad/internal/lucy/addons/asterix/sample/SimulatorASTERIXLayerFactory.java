/*
 * Builds map layers for simulated and track ASTERIX models and rejects every other input. The
 * check in accept is reused by createGXYLayer, so both always agree on which models qualify, and
 * anything else yields null. Each layer carries the factory's layer id, paints objects through a
 * TrackPainterProvider, and shows editable labels only within a scale range. labelExpressions
 * picks the property those labels display.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.samples.decoder.asterix.TrackPainterProvider;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

import java.awt.Color;
import java.util.List;
import java.util.Set;

public final class SimulatorASTERIXLayerFactory implements ILcdFilter, ILcdGXYLayerFactory {

  /**
   * Identifier handed to every layer this factory creates.
   */
  private final String layerId;

  public SimulatorASTERIXLayerFactory(String aLayerID) {
    layerId = aLayerID;
  }

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof ILcdModel) {
      ILcdModel model = (ILcdModel) aObject;
      // A null argument also lands in the false branch, because instanceof is false for null.
      return AsterixModelFilters.isSimulatedModel(model) || AsterixModelFilters.isTrackModel(model);
    }
    return false;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Going through accept keeps the filter and the factory in step, so createGXYLayer returns
    // null for any model the filter rejects.
    if (accept(aModel)) {
      return createTrackLayer(aModel);
    }
    return null;
  }

  private ILcdGXYLayer createTrackLayer(ILcdModel aModel) {
    // Anonymous subclass that reports editing as supported and shows a fixed name in toString.
    IdentifiedGXYLayer layer = new IdentifiedGXYLayer(aModel, layerId) {
      @Override
      public boolean isEditableSupported() {
        return true;
      }

      @Override
      public String toString() {
        return "Track layer";
      }
    };
    layer.setLabeled(true);
    layer.setLabelsEditable(true);
    layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
    layer.setGXYPainterProvider(new TrackPainterProvider());
    // Labels are painted only for scales inside this interval; the lower end is converted from a
    // map scale and the upper end is unbounded.
    layer.setLabelScaleRange(new TLcdInterval(MapScaleConverter.mapScale2InternalScale(2e-7, -1, null), Double.MAX_VALUE));

    TLcdGXYDataObjectLabelPainter labelPainter = new TLcdGXYDataObjectLabelPainter();
    labelPainter.setWithPin(true);
    labelPainter.setFrame(true);
    labelPainter.setFilled(true);
    // Alpha 128 of 255 gives a half-transparent white label background.
    labelPainter.setBackground(new Color(255, 255, 255, 128));
    labelPainter.setExpressions(labelExpressions(aModel));

    // The same painter instance is both label painter and label editor, so an edited label is the
    // same one that is painted.
    layer.setGXYLabelPainterProvider(labelPainter);
    layer.setGXYLabelEditorProvider(labelPainter);
    return layer;
  }

  /**
   * Returns the first property, in the set's iteration order, whose name contains both "Track" and
   * "Number"; a property named "SystemTrackNumber" would match. The model descriptor must be an
   * ILcdDataModelDescriptor, or the cast throws ClassCastException.
   */
  public static String[] labelExpressions(ILcdModel aModel) {
    ILcdDataModelDescriptor modelDescriptor = (ILcdDataModelDescriptor) aModel.getModelDescriptor();
    Set<TLcdDataType> dataTypeSet = modelDescriptor.getModelElementTypes();
    for (TLcdDataType dataType : dataTypeSet) {
      List<TLcdDataProperty> dataProperties = dataType.getProperties();
      for (TLcdDataProperty dataProperty : dataProperties) {
        if (dataProperty.getName().contains("Track") && dataProperty.getName().contains("Number")) {
          return new String[]{dataProperty.getName()};
        }
      }
    }
    // With no match, falls back to the first property of the first element type, which must have
    // at least one property; with no element types at all the result is null.
    if (!modelDescriptor.getModelElementTypes().isEmpty()) {
      return new String[] {((modelDescriptor.
          getModelElementTypes().iterator().next()).
          getProperties().get(0)).getName()};
    }
    return null;
  }
}
