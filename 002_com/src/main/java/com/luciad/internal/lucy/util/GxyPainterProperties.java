package com.luciad.internal.lucy.util;

import com.luciad.format.raster.MultilevelRasterPainter;
import com.luciad.format.raster.RasterPainter;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.internal.lucy.style.gxy.AreaStyleCodec;
import com.luciad.internal.lucy.style.gxy.GraticuleStyleCodec;
import com.luciad.internal.lucy.style.gxy.IconStyleCodec;
import com.luciad.internal.lucy.style.gxy.LabelStyleCodec;
import com.luciad.internal.lucy.style.gxy.LabelStyleCodec2;
import com.luciad.internal.lucy.style.gxy.LabelStylePersister;
import com.luciad.internal.lucy.style.gxy.RasterStyleCodec2;
import com.luciad.internal.lucy.style.gxy.RasterStylePersister;
import com.luciad.internal.lucy.style.gxy.ShapeStyleCodec;
import com.luciad.internal.lucy.style.gxy.SketchStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ColorMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.BoundsPainter;
import com.luciad.view.gxy.painter.CirclePainter;
import com.luciad.view.gxy.painter.PointPainter;
import com.luciad.view.gxy.painter.PolygonPainter;
import com.luciad.view.gxy.painter.UnpersistedPainter;
import com.luciad.view.map.grid.GraticulePainter;
import com.luciad.view.map.grid.LonLatGridPainter;
import com.luciad.view.map.grid.UtmZonePainter;

/**
 * This class will process the {@link com.luciad.view.graphics.GXYLayer GXY layer} and {@link GXYPainter GXY painter} to
 * file and vice versa.
 */
public class GxyPainterProperties {

  /**
   * Used only to report painters whose properties are skipped.
   */
  private static final Logger painterLogger = LoggerFactory.getLogger(GxyPainterProperties.class.getName());

  private GxyPainterProperties() {
    // Private constructor
  }

  /**
   * Reads the painter properties from the {@code ALcyProperties} into the given painter.
   *
   * @param aProperties    the properties
   * @param aPrefix        the prefix
   * @param aPainter       the painter will be filled from the {@code aProperties}
   * @param aModel         the model
   * @param aScaleRangeMode the scale range mode
   */
  public static void readPainterProperties(ALcyProperties aProperties, String aPrefix,
                                           ILcdGXYPainter aPainter, ILcdModel aModel,
                                           int aScaleRangeMode
  ) {
    // Branches are tested in order and only the first match applies. The multilevel raster check
    // therefore must stay ahead of the plain raster check, or level switch data would be skipped
    // and a different prefix used. The key prefix chosen here must match the one used in
    // writePainterProperties.
    if (aPainter instanceof MultilevelRasterPainter) {
      readRasterPainter(aProperties, aPrefix + "multilevelRasterPainter.", aModel, (MultilevelRasterPainter) aPainter, aScaleRangeMode);
    } else if (aPainter instanceof RasterPainter) {
      // A new persister is created per call. The raster painter branch does not use the scale
      // range mode.
      final RasterStylePersister rasterStylePersister = new RasterStylePersister(null);
      rasterStylePersister.readRasterProperties(aProperties, aPrefix + "rasterPainter.", aModel, (RasterPainter) aPainter);
    } else if (aPainter instanceof PolygonPainter) {
      final PolygonPainter painter = (PolygonPainter) aPainter;
      // mode 4 is stored as a polyline
      if (painter.getMode() == 4) {
        SketchStyleCodec.loadSketchStyle(aProperties, aPrefix + "polylinePainter.", painter);
      } else {
        ShapeStyleCodec.loadShapeStyle(aProperties, aPrefix + "polygonPainter.", painter);
      }
    } else if (aPainter instanceof PointPainter) {
      IconStyleCodec.readIconStyle(aProperties, aPrefix + "pointPainter.",
                                          (PointPainter) aPainter);

    } else if (aPainter instanceof BoundsPainter) {
      AreaStyleCodec.readAreaStyle(aProperties, aPrefix + "boundsPainter.",
                                         (BoundsPainter) aPainter);
    } else if (aPainter instanceof CirclePainter) {
      LabelStyleCodec.readLabelStyle(aProperties, aPrefix + "circlePainter.",
                                           (CirclePainter) aPainter);

    } else if (aPainter instanceof LonLatGridPainter) {
      LabelStyleCodec2.loadLabelStyle(aProperties, aPrefix + "lonLatGridPainter.",
                                            (LonLatGridPainter) aPainter);
    } else if (aPainter instanceof GraticulePainter) {
      // Graticule painters share the "lonLatGridPainter." prefix with lon-lat grid painters, so
      // their keys live in the same namespace.
      GraticuleStyleCodec.loadGraticuleStyle(aProperties, aPrefix + "lonLatGridPainter.",
          (GraticulePainter) aPainter);
    } else if (aPainter instanceof UtmZonePainter) {
      LabelStylePersister.readLabelStyle(aProperties, aPrefix + "utmZonePainter.",
                                                UtmZonePainter.class.cast(aPainter));
    } else if (!(aPainter instanceof UnpersistedPainter)) {
      painterLogger.warn("readGXYPainterProperties: Unknown painter[" + aPainter + "].  Skipping its properties.");
    }
  }

  /**
   * Writes out the painter.
   *
   * @param aPainter       the painter to write
   * @param aPrefix        the prefix
   * @param aProperties    the properties
   * @param aScaleRangeMode the scale range mode
   */
  public static void writePainterProperties(ILcdGXYPainter aPainter,
                                            String aPrefix,
                                            ALcyProperties aProperties,
                                            int aScaleRangeMode
  ) {
    // The branch order must match readPainterProperties, so a painter is written and read with the
    // same codec and prefix.
    if (aPainter instanceof MultilevelRasterPainter) {
      writeRasterPainter((MultilevelRasterPainter) aPainter, aPrefix + "multilevelRasterPainter.", aProperties, aScaleRangeMode);
    } else if (aPainter instanceof RasterPainter) {
      final RasterStylePersister rasterProperties = new RasterStylePersister(null);
      rasterProperties.writeRasterProperties((RasterPainter) aPainter, aPrefix + "rasterPainter.", aProperties);
    } else if (aPainter instanceof PolygonPainter) {
      final PolygonPainter painter = (PolygonPainter) aPainter;
      // mode 4 is stored as a polyline
      if (painter.getMode() == 4) {
        SketchStyleCodec.saveSketchStyle(painter, aPrefix + "polylinePainter.", aProperties);
      } else {
        ShapeStyleCodec.saveShapeStyle(painter, aPrefix + "polygonPainter.", aProperties);
      }
    } else if (aPainter instanceof PointPainter) {
      IconStyleCodec.writeIconStyle((PointPainter) aPainter, aPrefix + "pointPainter.",
                                           aProperties);
    } else if (aPainter instanceof BoundsPainter) {
      AreaStyleCodec.writeAreaStyle((BoundsPainter) aPainter, aPrefix + "boundsPainter.",
                                          aProperties);
    } else if (aPainter instanceof CirclePainter) {
      LabelStyleCodec.writeLabelStyle((CirclePainter) aPainter, aPrefix + "circlePainter.",
                                            aProperties);
    } else if (aPainter instanceof LonLatGridPainter) {
      LabelStyleCodec2.saveLabelStyle((LonLatGridPainter) aPainter, aPrefix + "lonLatGridPainter.",
                                            aProperties);
    } else if (aPainter instanceof GraticulePainter) {
      // Writes under the same prefix as lon-lat grid painters; see the read side.
      GraticuleStyleCodec.saveGraticuleStyle((GraticulePainter) aPainter, aPrefix + "lonLatGridPainter.",
                                             aProperties);
    } else if (aPainter instanceof UtmZonePainter) {
      LabelStylePersister.writeLabelStyle(UtmZonePainter.class.cast(aPainter),
                                                 aPrefix + "utmZonePainter.",
                                                 aProperties);
    } else if (!(aPainter instanceof UnpersistedPainter)) {
      painterLogger.warn("writeGXYPainterProperties: Unknown painter[" + aPainter + "].  Skipping its properties.");
    }
  }

  /**
   * Reads the raster properties and the level switch properties of a multilevel raster painter.
   *
   * @param aProperties     the properties
   * @param aPrefix         the prefix
   * @param aModel          the model
   * @param aPainter        the painter
   * @param aScaleRangeMode the scale range mode
   */
  private static void readRasterPainter(ALcyProperties aProperties, String aPrefix,
                                              ILcdModel aModel,
                                              MultilevelRasterPainter aPainter,
                                              int aScaleRangeMode
  ) {
    final RasterStylePersister rasterProperties = new RasterStylePersister(null);
    // Raster properties are read before the level switch, under the same prefix. The level switch
    // step alone uses the scale range mode.
    rasterProperties.readRasterProperties(aProperties, aPrefix, aModel, aPainter);
    RasterStyleCodec2.loadLevelSwitch(aPainter, aPrefix, aProperties, aScaleRangeMode);
  }

  /**
   * Writes out the raster properties and the level switch properties of a multilevel raster painter
   * into {@link ALcyProperties}.
   *
   * @param aPainter       the painter that needs to be written out
   * @param aPrefix        the prefix
   * @param aProperties    the properties
   * @param aScaleRangeMode the scale range mode
   */
  private static void writeRasterPainter(MultilevelRasterPainter aPainter,
                                               String aPrefix,
                                               ALcyProperties aProperties,
                                               int aScaleRangeMode
  ) {
    final RasterStylePersister rasterStylePersister = new RasterStylePersister(null);
    // Written in the same order and with the same prefix as readRasterPainter reads them.
    rasterStylePersister.writeRasterProperties(aPainter, aPrefix, aProperties);
    RasterStyleCodec2.saveLevelSwitch(aPainter, aPrefix, aProperties, aScaleRangeMode);
  }

  /**
   * Returns the style from the given {@code ALcyProperties}
   *
   * @param aProperties the properties
   * @param aPrefix     the prefix
   * @return the style
   */
  public static ColorMap readStyle(ALcyProperties aProperties, String aPrefix)
      throws NullPointerException, IllegalArgumentException {
    // Reading goes through the raster persister, while writing goes through the color map codec.
    // The two must keep agreeing on key names.
    return RasterStylePersister.readColorMap(aProperties, aPrefix);
  }

  /**
   * Write the style
   *
   * @param aStyle      the style
   * @param aPrefix     the prefix
   * @param aProperties the properties
   */
  public static void writeStyle(ColorMap aStyle, String aPrefix, ALcyProperties aProperties) {
    ColorMapCodec.writeColorMap(aStyle, aPrefix, aProperties);
  }

}
