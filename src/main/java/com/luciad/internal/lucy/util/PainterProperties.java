package com.luciad.internal.lucy.util;

import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.internal.lucy.style.codec.painter.BorderGridPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.BoundsPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.CirclePainterStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.FilledPointListCodec;
import com.luciad.internal.lucy.style.codec.painter.GridPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.IconPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.MultilevelRasterPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.OutlinePointListCodec;
import com.luciad.internal.lucy.style.codec.painter.RasterPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.UtmZonePainterCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.map.painter.TLcdLonLatBorderGridPainter;
import com.luciad.view.map.painter.TLcdLonLatGridPainter;
import com.luciad.view.map.painter.TLcdUTMZonePainter;

/**
 * This class can be used to read and write properties for a wide variety of LuciadLightspeed painters in the "GXY" package.
 */
public class PainterProperties {
  /**
   * Used only to warn about painter types this class does not handle.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(PainterProperties.class.getName());

  private PainterProperties() {
  }

  /**
   * Reads the properties from the given <code>aProperties</code> and applies them to the given
   * <code>aPainter</code>.
   *
   * @param aProperties       The configuration object from which the properties are read.
   * @param aPrefix           The global prefix to add to the global keys.
   * @param aPainter          The painter to apply the properties to.
   * @param aModel            The model containing the data to be painted.
   * @param aScreenResolution The screen resolution.
   */
  public static void writePainterProperties(ALcyProperties aProperties, String aPrefix, ILcdGXYPainter aPainter, ILcdModel aModel, int aScreenResolution) {

    // More specific painter classes are tested before the more general ones.
    if (aPainter instanceof TLcdMultilevelRasterPainter) {
      // The multilevel raster painter must be tested before ILcdRasterPainter; otherwise its level
      // switch settings would never be applied.
      writeMultilevelRasterPainter(aProperties, aPrefix + "multilevelRasterPainter.", aModel, (TLcdMultilevelRasterPainter) aPainter, aScreenResolution);
    } else if (aPainter instanceof ILcdRasterPainter) {
      // A new codec is created for each call and given null as its constructor argument.
      new RasterPainterCodec(null).readRasterPainter(aProperties, aPrefix + "rasterPainter.", aModel, (ILcdRasterPainter) aPainter);
    } else if (aPainter instanceof TLcdGXYPointListPainter) {
      // The same painter class is stored under different keys depending on its mode, so changing
      // the mode changes which keys are used.
      TLcdGXYPointListPainter painter = (TLcdGXYPointListPainter) aPainter;
      // POLYLINE is handled as a polyline painter, any other mode as a polygon painter.
      if (painter.getMode() == TLcdGXYPointListPainter.POLYLINE) {
        // POLYLINE uses the polylinePainter prefix; every other mode uses polygonPainter.
        OutlinePointListCodec.readOutline(aProperties, aPrefix + "polylinePainter.", painter);
      } else {
        FilledPointListCodec.readStyle(aProperties, aPrefix + "polygonPainter.", painter);
      }
    } else if (aPainter instanceof TLcdGXYIconPainter) {
      IconPainterStyleCodec.readProperties(aProperties, aPrefix + "pointPainter.", (TLcdGXYIconPainter) aPainter);
    } else if (aPainter instanceof TLcdGXYBoundsPainter) {
      BoundsPainterStyleCodec.readProperties(aProperties, aPrefix + "boundsPainter.", (TLcdGXYBoundsPainter) aPainter);
    } else if (aPainter instanceof TLcdGXYCirclePainter) {
      CirclePainterStyleCodec.readProperties(aProperties, aPrefix + "circlePainter.", (TLcdGXYCirclePainter) aPainter);
    } else if (aPainter instanceof TLcdLonLatGridPainter) {
      GridPainterCodec.loadGridPainter(aProperties, aPrefix + "lonLatGridPainter.", (TLcdLonLatGridPainter) aPainter);
    } else if (aPainter instanceof TLcdLonLatBorderGridPainter) {
      // The border grid painter uses the same lonLatGridPainter prefix as the plain grid painter,
      // so both share one set of keys.
      BorderGridPainterCodec.loadBorderGridPainter(aProperties, aPrefix + "lonLatGridPainter.", (TLcdLonLatBorderGridPainter) aPainter);
    } else if (aPainter instanceof TLcdUTMZonePainter) {
      UtmZonePainterCodec.loadUtmZonePainter(aProperties, aPrefix + "utmZonePainter.", (TLcdUTMZonePainter) aPainter);
    } else if (aPainter instanceof TLcdGXYShapeListPainter) {
      // Shape list painters are skipped without a warning.
    } else {
      // The message names the other method, but it is logged when properties are applied to an
      // unknown painter.
      LOGGER.warn("readGXYPainterProperties: Unknown painter[" + aPainter + "].  Skipping its properties.");
    }
  }

  /**
   * Stores the given painter's properties in the given <code>aProperties</code>.
   *
   * @param aPainter          The painter of which the properties need to be stored.
   * @param aPrefix           The global prefix to add to the global keys.
   * @param aProperties       The configuration object to store the properties in.
   * @param aScreenResolution The screen resolution.
   */
  public static void readPainterProperties(ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aProperties, int aScreenResolution) {

    // More specific painter classes are tested before the more general ones.
    if (aPainter instanceof TLcdMultilevelRasterPainter) {
      // Must stay ahead of the ILcdRasterPainter branch, matching the order in
      // writePainterProperties.
      readMultilevelRasterPainter((TLcdMultilevelRasterPainter) aPainter, aPrefix + "multilevelRasterPainter.", aProperties, aScreenResolution);
    } else if (aPainter instanceof ILcdRasterPainter) {
      new RasterPainterCodec(null).writeRasterPainter((ILcdRasterPainter) aPainter, aPrefix + "rasterPainter.", aProperties);
    } else if (aPainter instanceof TLcdGXYPointListPainter) {
      TLcdGXYPointListPainter painter = (TLcdGXYPointListPainter) aPainter;
      // POLYLINE is handled as a polyline painter, any other mode as a polygon painter.
      if (painter.getMode() == TLcdGXYPointListPainter.POLYLINE) {
        // Keys must match writePainterProperties: POLYLINE uses polylinePainter, other modes use
        // polygonPainter.
        OutlinePointListCodec.writeOutline(painter, aPrefix + "polylinePainter.", aProperties);
      } else {
        FilledPointListCodec.writeStyle(painter, aPrefix + "polygonPainter.", aProperties);
      }
    } else if (aPainter instanceof TLcdGXYIconPainter) {
      IconPainterStyleCodec.writeProperties((TLcdGXYIconPainter) aPainter, aPrefix + "pointPainter.", aProperties);
    } else if (aPainter instanceof TLcdGXYBoundsPainter) {
      BoundsPainterStyleCodec.writeProperties((TLcdGXYBoundsPainter) aPainter, aPrefix + "boundsPainter.", aProperties);
    } else if (aPainter instanceof TLcdGXYCirclePainter) {
      CirclePainterStyleCodec.writeProperties((TLcdGXYCirclePainter) aPainter, aPrefix + "circlePainter.", aProperties);
    } else if (aPainter instanceof TLcdLonLatGridPainter) {
      GridPainterCodec.saveGridPainter((TLcdLonLatGridPainter) aPainter, aPrefix + "lonLatGridPainter.", aProperties);
    } else if (aPainter instanceof TLcdLonLatBorderGridPainter) {
      BorderGridPainterCodec.saveBorderGridPainter((TLcdLonLatBorderGridPainter) aPainter, aPrefix + "lonLatGridPainter.", aProperties);
    } else if (aPainter instanceof TLcdUTMZonePainter) {
      UtmZonePainterCodec.saveUtmZonePainter((TLcdUTMZonePainter) aPainter, aPrefix + "utmZonePainter.", aProperties);
    } else if (aPainter instanceof TLcdGXYShapeListPainter) {
      // Shape list painters are skipped without a warning.
    } else {
      // The message names the other method, but it is logged when an unknown painter's properties
      // are being stored.
      LOGGER.warn("writeGXYPainterProperties: Unknown painter[" + aPainter + "].  Skipping its properties.");
    }
  }

  private static void writeMultilevelRasterPainter(ALcyProperties aConfiguration, String aPrefix, ILcdModel aModel, TLcdMultilevelRasterPainter aPainter, int aScreenResolution) {
    // The general raster settings are applied first, then the level switch, which depends on the
    // screen resolution.
    new RasterPainterCodec(null).readRasterPainter(aConfiguration, aPrefix, aModel, aPainter);
    MultilevelRasterPainterCodec.loadLevelSwitch(aPainter, aPrefix, aConfiguration, aScreenResolution);
  }

  private static void readMultilevelRasterPainter(TLcdMultilevelRasterPainter aPainter, String aPrefix, ALcyProperties aConfiguration, int aScreenResolution) {
    // The level switch is saved with the same screen resolution used when it is loaded, so the two
    // values stay consistent.
    new RasterPainterCodec(null).writeRasterPainter(aPainter, aPrefix, aConfiguration);
    MultilevelRasterPainterCodec.saveLevelSwitch(aPainter, aPrefix, aConfiguration, aScreenResolution);
  }

  /**
   * Reads a color map from the given configuration object under the given key prefix.
   *
   * @param aConfiguration      The object from which the color map needs to be read.
   * @param aColorMapKeyPrefix     The prefix of the keys under which the color map is stored in the map.
   *
   * @return The color map that was read.
   *
   * @see #writeColorMap(com.luciad.util.TLcdColorMap, String, com.luciad.lucy.util.properties.ALcyProperties)
   */
  public static TLcdColorMap readColorMap(ALcyProperties aConfiguration, String aColorMapKeyPrefix) throws NullPointerException, IllegalArgumentException {
    // Delegates to RasterPainterCodec, so the key layout must match ColorMapCodec, which
    // writeColorMap uses.
    return RasterPainterCodec.readColorMap(aConfiguration, aColorMapKeyPrefix);
  }

  /**
   * Stores the given color map in the given configuration object.
   *
   * @param aColorMap        The color map to store.
   * @param aPrefix          The prefix of the keys under which the color map is stored in the map.
   * @param aConfiguration   The object in which the color map needs to be stored.
   */
  public static void writeColorMap(TLcdColorMap aColorMap, String aPrefix, ALcyProperties aConfiguration) {
    ColorMapCodec.encodeColorMap(aColorMap, aPrefix, aConfiguration);
  }
}
