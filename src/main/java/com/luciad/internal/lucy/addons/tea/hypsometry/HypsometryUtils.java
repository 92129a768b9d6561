/*
 * Installs and configures hypsometric painting on GXY layers and reads it back. applyHypsometry
 * picks a painter by model descriptor type when the layer has none. It then chains a tile factory,
 * a raster factory and, for multilevel rasters, a multilevel factory around the value provider;
 * extractValueProvider walks the same chain in reverse. The color models use indices 0 to 254 for
 * values and 255 as the transparent index, the same numbers given to the tile factory.
 * createColorModel selects a palette from the value provider's class.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdJetIndexColorModelFactory;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.tea.hypsometry.ILcdHypsometricMultilevelRasterFactory;
import com.luciad.tea.hypsometry.ILcdHypsometricRasterFactory;
import com.luciad.tea.hypsometry.ILcdHypsometricTileFactory;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricEarthPainter;
import com.luciad.tea.hypsometry.TLcdHypsometricMultilevelRasterFactory;
import com.luciad.tea.hypsometry.TLcdHypsometricMultilevelRasterPainter;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientation;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientationAngle;
import com.luciad.tea.hypsometry.TLcdHypsometricRasterFactory;
import com.luciad.tea.hypsometry.TLcdHypsometricRasterPainter;
import com.luciad.tea.hypsometry.TLcdHypsometricSlope;
import com.luciad.tea.hypsometry.TLcdHypsometricSlopeAngle;
import com.luciad.tea.hypsometry.TLcdHypsometricTileFactory;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Color;
import java.awt.image.IndexColorModel;

public class HypsometryUtils {

  /**
   * Returns null when the layer's painter provider is not one of the three hypsometric painters,
   * or when its factory chain is not built from the concrete factory classes.
   */
  public static ILcdHypsometricValueProvider getValueProvider(TLcdGXYLayer aGXYLayer) {
    return extractValueProvider(aGXYLayer.getGXYPainterProvider());
  }

  /**
   * Subclasses count too, so a ScaleLockedMultilevelPainter is reported as hypsometric.
   */
  public static boolean hasHypsometricPainter(TLcdGXYLayer aGXYLayer) {
    ILcdGXYPainterProvider painter_provider = aGXYLayer.getGXYPainterProvider();
    return (painter_provider instanceof TLcdHypsometricRasterPainter) ||
           (painter_provider instanceof TLcdHypsometricMultilevelRasterPainter) ||
           (painter_provider instanceof TLcdHypsometricEarthPainter);
  }

  /**
   * An existing painter provider is kept and only reconfigured; a new one is chosen only when the
   * layer has none. With aUpdateColorMap false, no color model from createColorModel is applied.
   */
  public static void applyHypsometry(TLcdGXYLayer aGXYLayer, ILcdHypsometricValueProvider aHypsometricValueProvider,
                                     boolean aUpdateColorMap, RasterScaleProvider aScaleProvider, boolean aManualScalesActive) {
    Object gxyPainterProvider = aGXYLayer.getGXYPainterProvider();

    if (gxyPainterProvider == null) {
      //Build and set an hypsometric painter

      //Choose the painter based on the kind of model descriptor
      ILcdModelDescriptor model_descriptor = aGXYLayer.getModel().getModelDescriptor();
      // Raster descriptors are tested first. When a scale provider is given, the scale-aware
      // painters are built instead, and they receive the provider, the model and
      // aManualScalesActive.
      if (model_descriptor instanceof TLcdRasterModelDescriptor) {
        if (aScaleProvider == null) {
          gxyPainterProvider = new TLcdHypsometricRasterPainter(null);
        } else {
          gxyPainterProvider = new ScaledHypsometricPainter(aScaleProvider, aGXYLayer.getModel(), aManualScalesActive);
        }
      } else if (model_descriptor instanceof TLcdMultilevelRasterModelDescriptor) {
        if (aScaleProvider == null) {
          gxyPainterProvider = new TLcdHypsometricMultilevelRasterPainter(null);
        } else {
          gxyPainterProvider = new ScaleLockedMultilevelPainter(aScaleProvider, aGXYLayer.getModel(), aManualScalesActive);
        }
      } else if (model_descriptor instanceof ILcdEarthModelDescriptor) {
        // Earth models get a plain earth painter regardless of aScaleProvider.
        gxyPainterProvider = new TLcdHypsometricEarthPainter(null);
      }
      // If the descriptor matches none of the three kinds, the provider is still null here and
      // null is set on the layer, so none of the configuration below applies.
      aGXYLayer.setGXYPainterProvider((ILcdGXYPainterProvider) gxyPainterProvider);
    }

    // Only hypsometric painters get a factory. ScaleLockedMultilevelPainter extends the multilevel
    // painter and takes the second branch, while any other provider type is left untouched here.
    if (gxyPainterProvider instanceof TLcdHypsometricRasterPainter) {
      ((TLcdHypsometricRasterPainter) gxyPainterProvider)
          .setHypsometricRasterFactory(createRasterFactory(aHypsometricValueProvider));
    } else if (gxyPainterProvider instanceof TLcdHypsometricMultilevelRasterPainter) {
      ((TLcdHypsometricMultilevelRasterPainter) gxyPainterProvider)
          .setHypsometricMultilevelRasterFactory(new TLcdHypsometricMultilevelRasterFactory(
              createRasterFactory(aHypsometricValueProvider)));
    } else if (gxyPainterProvider instanceof TLcdHypsometricEarthPainter) {
      // The earth painter copies the color model, value provider and unknown value from this one
      // tile factory, keeping them consistent with the factory it paints with.
      TLcdHypsometricTileFactory hypsometricTileFactory = createTileFactory(aHypsometricValueProvider);
      ((TLcdHypsometricEarthPainter) gxyPainterProvider).setTileFactory(hypsometricTileFactory);
      ((TLcdHypsometricEarthPainter) gxyPainterProvider).setColorModel(hypsometricTileFactory.getHypsometricColorModel());
      ((TLcdHypsometricEarthPainter) gxyPainterProvider).setHypsometricValueProvider(hypsometricTileFactory.getHypsometricValueProvider());
      ((TLcdHypsometricEarthPainter) gxyPainterProvider).setUnknownValue(hypsometricTileFactory.getUnknownValue());
    }

    if (aUpdateColorMap && gxyPainterProvider instanceof ILcdRasterPainter) {
      ((ILcdRasterPainter) gxyPainterProvider).setColorModel(createColorModel(aHypsometricValueProvider));
    }
    // For the earth painter this replaces the color model copied from the tile factory above.
    if (aUpdateColorMap && gxyPainterProvider instanceof TLcdHypsometricEarthPainter) {
      ((TLcdHypsometricEarthPainter) gxyPainterProvider).setColorModel(createColorModel(aHypsometricValueProvider));
    }
  }

  private static ILcdHypsometricRasterFactory createRasterFactory(ILcdHypsometricValueProvider aHypsometricValueProvider) {
    // The 255 here is the same number the color models use as their transparent index.
    return new TLcdHypsometricRasterFactory(createTileFactory(aHypsometricValueProvider), 255);
  }

  private static TLcdHypsometricTileFactory createTileFactory(ILcdHypsometricValueProvider aHypsometricValueProvider) {
    // Each call builds a fresh tile factory over the provider, passing 0, 254 and 255, the same
    // numbers as the color maps' interval and transparent index. The buffer comes from
    // TLcdSharedBuffer.
    return new TLcdHypsometricTileFactory(aHypsometricValueProvider, 0, 254, 255, null,
                                          TLcdSharedBuffer.getBufferInstance());
  }

  /**
   * Reverses the chain built by applyHypsometry: painter, then raster or multilevel factory, then
   * tile factory, then value provider. Each step requires the concrete class, so a different
   * factory implementation anywhere in the chain yields null.
   */
  private static ILcdHypsometricValueProvider extractValueProvider(ILcdGXYPainterProvider aGXYPainterProvider) {
    if (aGXYPainterProvider instanceof TLcdHypsometricRasterPainter) {
      ILcdHypsometricRasterFactory raster_factory =
          ((TLcdHypsometricRasterPainter) aGXYPainterProvider).getHypsometricRasterFactory();
      if (raster_factory instanceof TLcdHypsometricRasterFactory) {
        ILcdHypsometricTileFactory tile_factory = ((TLcdHypsometricRasterFactory) raster_factory).getHypsometricTileFactory();
        if (tile_factory instanceof TLcdHypsometricTileFactory) {
          return ((TLcdHypsometricTileFactory) tile_factory).getHypsometricValueProvider();
        }
      }
    } else if (aGXYPainterProvider instanceof TLcdHypsometricMultilevelRasterPainter) {
      ILcdHypsometricMultilevelRasterFactory multi_level_raster_factory =
          ((TLcdHypsometricMultilevelRasterPainter) aGXYPainterProvider).getHypsometricMultilevelRasterFactory();
      if (multi_level_raster_factory instanceof TLcdHypsometricMultilevelRasterFactory) {
        ILcdHypsometricRasterFactory raster_factory =
            ((TLcdHypsometricMultilevelRasterFactory) multi_level_raster_factory).getHypsometricRasterFactory();
        if (raster_factory instanceof TLcdHypsometricRasterFactory) {
          ILcdHypsometricTileFactory tile_factory = ((TLcdHypsometricRasterFactory) raster_factory).getHypsometricTileFactory();
          if (tile_factory instanceof TLcdHypsometricTileFactory) {
            return ((TLcdHypsometricTileFactory) tile_factory).getHypsometricValueProvider();
          }
        }
      }
    } else if (aGXYPainterProvider instanceof TLcdHypsometricEarthPainter) {
      // Only a TLcdHypsometricTileFactory on the earth painter yields a value provider.
      Object tile_factory = ((TLcdHypsometricEarthPainter) aGXYPainterProvider).getTileFactory();
      if (tile_factory instanceof TLcdHypsometricTileFactory) {
        return ((TLcdHypsometricTileFactory) tile_factory).getHypsometricValueProvider();
      }
    }
    // Also reached for a null provider, since instanceof is false for null.
    return null;
  }

  /**
   * Checks run in order, so a provider matching several types gets the first palette; any other
   * type, including null, yields null. CreaseLevel1, CreaseLevel2 and CreaseLevel3 get the last
   * three palettes.
   */
  public static IndexColorModel createColorModel(ILcdHypsometricValueProvider aValueProvider) {
    if (aValueProvider instanceof TLcdHypsometricOrientation) {
      return createOrientationColorModel();
    } else if (aValueProvider instanceof TLcdHypsometricOrientationAngle) {
      return createOrientationAngleColorModel();
    } else if (aValueProvider instanceof TLcdHypsometricSlope) {
      return createSlopeColorModel();
    } else if (aValueProvider instanceof TLcdHypsometricSlopeAngle) {
      return createSlopeAngleColorModel();
    } else if (aValueProvider instanceof CreaseLevel1) {
      return createElevationColorModel();
    } else if (aValueProvider instanceof CreaseLevel2) {
      return createBlueColorModel();
    } else if (aValueProvider instanceof CreaseLevel3) {
      return createZeroCrossingColorModel();
    }

    return null;
  }

  /**
   * Builds an 8-bit, 256-entry unsigned palette running from red at index 0 to blue at 254, with
   * 255 transparent; index 127, for example, lies halfway between the two stops.
   */
  private static IndexColorModel createOrientationColorModel() {
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.setSize(256);
    factory.setBits(8);
    factory.setSignedIndices(false);
    factory.setBasicColor(0, Color.red);
    factory.setBasicColor(254, Color.blue);
    factory.setTransparentIndex(255);

    // The color map repeats the factory's stops and colors over the interval 0 to 254 and is
    // combined with the factory's palette.
    TLcdColorMap color_map = new TLcdColorMap(new TLcdInterval(0, 254), new double[]{0, 254},
                                              new Color[]{Color.red, Color.blue});
    return new TLcdIndexColorModel(factory.createColorModel(), color_map);
  }

  /**
   * Cyan appears at both 0 and 254, so the gradient ends where it starts. The stops 84 and 169 cut
   * 0 to 254 into three nearly equal parts (254 / 3 is about 84.7), and interpolation runs in HSB
   * space.
   */
  private static IndexColorModel createOrientationAngleColorModel() {
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.setSize(256);
    factory.setBits(8);
    factory.setSignedIndices(false);
    factory.setInterpolateInHsbSpace(true);
    factory.setBasicColor(0, Color.cyan);
    factory.setBasicColor(84, Color.magenta);
    factory.setBasicColor(169, Color.yellow);
    factory.setBasicColor(254, Color.cyan);
    factory.setTransparentIndex(255);

    TLcdColorMap color_map = new TLcdColorMap(new TLcdInterval(0, 254), new double[]{0, 84, 169, 254},
                                              new Color[]{Color.cyan, Color.magenta, Color.yellow, Color.cyan});
    return new TLcdIndexColorModel(factory.createColorModel(), color_map);
  }

  /**
   * Black fades from half alpha at 0 to fully transparent at 254. Index 255 is made transparent by
   * its own basic color rather than by setTransparentIndex.
   */
  private static IndexColorModel createSlopeColorModel() {
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.setSize(256);
    factory.setBits(8);
    factory.setSignedIndices(false);
    factory.setBasicColor(0, new Color(0, 0, 0, 0.5f));
    factory.setBasicColor(254, new Color(0, 0, 0, 0f));
    factory.setBasicColor(255, new Color(0, 0, 0, 0f)); // transparent

    TLcdColorMap color_map = new TLcdColorMap(new TLcdInterval(0, 254), new double[]{0, 254},
                                              new Color[]{new Color(0, 0, 0, 0.5f), new Color(0, 0, 0, 0f)});
    return new TLcdIndexColorModel(factory.createColorModel(), color_map);
  }

  /**
   * The stops at 14, 28, 56 and 112 double each time, giving finer color steps near index 0;
   * beyond 112 no further basic color is set.
   */
  private static IndexColorModel createSlopeAngleColorModel() {
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.setSize(256);
    factory.setBits(8);
    factory.setSignedIndices(false);
    factory.setInterpolateInHsbSpace(true);
    factory.setBasicColor(0, Color.green);
    factory.setBasicColor(14, Color.yellow);
    factory.setBasicColor(28, Color.orange);
    factory.setBasicColor(56, Color.red);
    factory.setBasicColor(112, Color.black);
    factory.setTransparentIndex(255);

    // These stops are exactly 254 × 1/18, 2/18, 4/18 and 8/18. The factory above uses the same
    // values cut to integers, so 112.888... becomes 112.
    TLcdColorMap color_map = new TLcdColorMap(new TLcdInterval(0, 254), new double[]{0, 14.11111111111111, 28.22222222222222, 56.44444444444444,
        112.88888888888889},
                                              new Color[]{Color.green, Color.yellow, Color.orange, Color.red, Color.black});
    return new TLcdIndexColorModel(factory.createColorModel(), color_map);
  }

  /**
   * Unlike the four palettes above, size, bit depth and signed indices are left at the factory's
   * defaults. Values fade from transparent at 0 to red at 254.
   */
  private static IndexColorModel createElevationColorModel() {
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.setBasicColor(0, new Color(0f, 0f, 0f, 0f));
    factory.setBasicColor(254, Color.red);
    factory.setTransparentIndex(255);

    TLcdColorMap color_map = new TLcdColorMap(new TLcdInterval(0, 254), new double[]{0, 254},
                                              new Color[]{new Color(0f, 0f, 0f, 0f), Color.red});
    return new TLcdIndexColorModel(factory.createColorModel(), color_map);
  }

  /**
   * Same layout as the elevation palette, but ending in blue instead of red.
   */
  private static IndexColorModel createBlueColorModel() {
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.setBasicColor(0, new Color(0f, 0f, 0f, 0f));
    factory.setBasicColor(254, Color.blue);
    factory.setTransparentIndex(255);

    TLcdColorMap color_map = new TLcdColorMap(new TLcdInterval(0, 254), new double[]{0, 254},
                                              new Color[]{new Color(0f, 0f, 0f, 0f), Color.blue});
    return new TLcdIndexColorModel(factory.createColorModel(), color_map);
  }

  /**
   * Blue at 0 and red at 254 both fade toward transparency at 127, the midpoint of 0 to 254, so
   * values near the middle index fade out on either side.
   */
  private static IndexColorModel createZeroCrossingColorModel() {
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.setBasicColor(0, Color.blue);
    factory.setBasicColor(127, new Color(0f, 0f, 0f, 0f));
    factory.setBasicColor(254, Color.red);
    factory.setTransparentIndex(255);

    TLcdColorMap color_map = new TLcdColorMap(new TLcdInterval(0, 254), new double[]{0, 127, 254},
                                              new Color[]{Color.blue, new Color(0f, 0f, 0f, 0f), Color.red});
    return new TLcdIndexColorModel(factory.createColorModel(), color_map);
  }
}
