/*
 * Installs hypsometric painters on a GXY layer, reads back the value provider they use, and builds
 * index color models for the known value provider types. apply picks a painter from the layer's
 * model descriptor when the layer has none, then builds a chain of value provider, tile factory,
 * raster factory and, for multilevel rasters, a multilevel factory. findValueProvider walks the
 * same chain back to the value provider. Each color model method adds colors at chosen indices to
 * a jet factory, then pairs the built model with a TLcdColorMap that lists the same indices and
 * colors over the interval 0 to 254.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.TLcdJetIndexColorModelFactory;
import com.luciad.format.raster.aQ;
import com.luciad.format.raster.bm;
import com.luciad.internal.lucy.format.ScaleRanges;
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
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.be;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * Set of utility methods to install and inspect hypsometric painters on a layer, and to create
 * color models for the known hypsometric value providers.
 */
public class HypsometricSupport {

  /**
   * Returns null when the layer's painter provider is not one of the three hypsometric painters,
   * or when its factory chain uses classes other than the library ones that findValueProvider
   * unwraps.
   */
  public static ILcdHypsometricValueProvider getValueProvider(TLcdGXYLayer aLayer) {
    ILcdGXYPainterProvider painterProvider = aLayer.getGXYPainterProvider();
    return findValueProvider(painterProvider);
  }

  /**
   * The check uses instanceof, so RasterHypsometricPainter and MultilevelHypsometricPainter also
   * count, because they extend the raster and multilevel painters.
   */
  public static boolean isHypsometric(TLcdGXYLayer aLayer) {
    ILcdGXYPainterProvider painterProvider = aLayer.getGXYPainterProvider();
    return painterProvider instanceof TLcdHypsometricRasterPainter ||
           painterProvider instanceof TLcdHypsometricMultilevelRasterPainter ||
           painterProvider instanceof TLcdHypsometricEarthPainter;
  }

  // Installs a hypsometric painter matching the model if the layer has none, then makes it use the given value provider.
  public static void apply(TLcdGXYLayer aLayer, ILcdHypsometricValueProvider aValueProvider, boolean aColorModel, ScaleRanges aScaleRanges, boolean aGroupPerObject) {
    // An existing painter provider is kept. A new one is only created when the layer has none, so
    // a second apply call only swaps factories and color models.
    ILcdGXYPainterProvider painterProvider = aLayer.getGXYPainterProvider();
    if (painterProvider == null) {
      com.luciad.model.ILcdModelDescriptor md = aLayer.getModel().getModelDescriptor();
      if (md instanceof bm) {
        // Without scale ranges the plain library painter is used. With scale ranges, the subclass
        // groups rasters by scale id, using aGroupPerObject as its initial mode.
        if (aScaleRanges == null) {
          painterProvider = new TLcdHypsometricRasterPainter(null);
        } else {
          painterProvider = new RasterHypsometricPainter(aScaleRanges, aLayer.getModel(), aGroupPerObject);
        }
      } else if (md instanceof aQ) {
        if (aScaleRanges == null) {
          painterProvider = new TLcdHypsometricMultilevelRasterPainter(null);
        } else {
          painterProvider = new MultilevelHypsometricPainter(aScaleRanges, aLayer.getModel(), aGroupPerObject);
        }
      } else if (md instanceof com.luciad.earth.model.c) {
        // The earth painter ignores aScaleRanges and aGroupPerObject.
        painterProvider = new TLcdHypsometricEarthPainter(null);
      }
      // If the descriptor matches none of the three types, null is set here. None of the branches
      // below then match, so the value provider is not applied.
      aLayer.setGXYPainterProvider(painterProvider);
    }

    // A new factory chain is built on each call and replaces the painter's current one. An
    // existing painter of another type is left untouched.
    if (painterProvider instanceof TLcdHypsometricRasterPainter) {
      ((TLcdHypsometricRasterPainter) painterProvider).setHypsometricRasterFactory(createRasterFactory(aValueProvider));
    } else if (painterProvider instanceof TLcdHypsometricMultilevelRasterPainter) {
      ((TLcdHypsometricMultilevelRasterPainter) painterProvider).setHypsometricMultilevelRasterFactory(
          new TLcdHypsometricMultilevelRasterFactory(
              createRasterFactory(aValueProvider)
          )
      );
    } else if (painterProvider instanceof TLcdHypsometricEarthPainter) {
      // The earth painter gets its color model, value provider and unknown value from this one
      // tile factory, so all four settings stay consistent.
      TLcdHypsometricTileFactory factory = createTileFactory(aValueProvider);
      ((TLcdHypsometricEarthPainter) painterProvider).setTileFactory(factory);
      ((TLcdHypsometricEarthPainter) painterProvider).setColorModel(factory.getHypsometricColorModel());
      ((TLcdHypsometricEarthPainter) painterProvider).setHypsometricValueProvider(factory.getHypsometricValueProvider());
      ((TLcdHypsometricEarthPainter) painterProvider).setUnknownValue(factory.getUnknownValue());
    }

    // createColorModel returns null for providers it does not list, and that null is set as-is.
    if (aColorModel && painterProvider instanceof com.luciad.format.raster.n) {
      ((com.luciad.format.raster.n) painterProvider).setColorModel(createColorModel(aValueProvider));
    }

    // When aColorModel is true, this replaces the color model the earth painter took from the tile
    // factory above.
    if (aColorModel && painterProvider instanceof TLcdHypsometricEarthPainter) {
      ((TLcdHypsometricEarthPainter) painterProvider).setColorModel(createColorModel(aValueProvider));
    }

  }

  // implementation

  private static ILcdHypsometricRasterFactory createRasterFactory(ILcdHypsometricValueProvider aValueProvider) {
    // The raster factory wraps a tile factory built fresh for the same value provider. Each call
    // creates new objects, and none are shared between layers.
    TLcdHypsometricRasterFactory factory = new TLcdHypsometricRasterFactory(createTileFactory(aValueProvider), 255);
    return factory;
  }

  private static TLcdHypsometricTileFactory createTileFactory(ILcdHypsometricValueProvider aValueProvider) {
    // The tile factory is the innermost link of the chain. It is the only object from which
    // findValueProvider reads the value provider back.
    TLcdHypsometricTileFactory factory = new TLcdHypsometricTileFactory(
        aValueProvider,
        0,
        254,
        255,
        null,
        be.ger()
    );
    return factory;
  }

  /**
   * Each step needs the exact library class at that level of the chain. Any other implementation
   * ends the search with null. A multilevel painter needs three levels to match: multilevel
   * factory, raster factory and tile factory.
   */
  private static ILcdHypsometricValueProvider findValueProvider(ILcdGXYPainterProvider painterProvider) {
    if (painterProvider instanceof TLcdHypsometricRasterPainter) {
      ILcdHypsometricRasterFactory factory = ((TLcdHypsometricRasterPainter) painterProvider).getHypsometricRasterFactory();
      if (factory instanceof TLcdHypsometricRasterFactory) {
        ILcdHypsometricTileFactory tileFactory = ((TLcdHypsometricRasterFactory) factory).getHypsometricTileFactory();
        if (tileFactory instanceof TLcdHypsometricTileFactory) {
          return ((TLcdHypsometricTileFactory) tileFactory).getHypsometricValueProvider();
        }
      }
    } else if (painterProvider instanceof TLcdHypsometricMultilevelRasterPainter) {
      ILcdHypsometricMultilevelRasterFactory factory = ((TLcdHypsometricMultilevelRasterPainter) painterProvider).getHypsometricMultilevelRasterFactory();
      if (factory instanceof TLcdHypsometricMultilevelRasterFactory) {
        ILcdHypsometricRasterFactory rasterFactory = ((TLcdHypsometricMultilevelRasterFactory) factory).getHypsometricRasterFactory();
        if (rasterFactory instanceof TLcdHypsometricRasterFactory) {
          ILcdHypsometricTileFactory tileFactory = ((TLcdHypsometricRasterFactory) rasterFactory).getHypsometricTileFactory();
          if (tileFactory instanceof TLcdHypsometricTileFactory) {
            return ((TLcdHypsometricTileFactory) tileFactory).getHypsometricValueProvider();
          }
        }
      }
    } else if (painterProvider instanceof TLcdHypsometricEarthPainter) {
      ILcdHypsometricTileFactory tileFactory = ((TLcdHypsometricEarthPainter) painterProvider).getTileFactory();
      if (tileFactory instanceof TLcdHypsometricTileFactory) {
        return ((TLcdHypsometricTileFactory) tileFactory).getHypsometricValueProvider();
      }
    }
    return null;
  }

  // color model based on the specific type of a value provider

  public static IndexColorModel createColorModel(final ILcdHypsometricValueProvider aValueProvider) {
    // The first matching instanceof picks the model. A provider of any other type gets null.
    if (aValueProvider instanceof TLcdHypsometricOrientation) {
      return createOrientationColorModel();
    } else if (aValueProvider instanceof TLcdHypsometricOrientationAngle) {
      return createOrientationAngleColorModel();
    } else if (aValueProvider instanceof TLcdHypsometricSlope) {
      return createSlopeColorModel();
    } else if (aValueProvider instanceof TLcdHypsometricSlopeAngle) {
      return createSlopeAngleColorModel();
    } else if (aValueProvider instanceof RedValueProvider) {
      return createRedColorModel();
    } else if (aValueProvider instanceof BlueValueProvider) {
      return createBlueColorModel();
    } else if (aValueProvider instanceof BlueRedValueProvider) {
      return createBlueRedColorModel();
    } else {
      return null;
    }
  }

  // orientation

  private static IndexColorModel createOrientationColorModel() {
    // The TLcdColorMap built below must list the same indices and colors passed to b, so a change
    // to one needs the same change to the other.
    TLcdJetIndexColorModelFactory colorModelFactory = new TLcdJetIndexColorModelFactory();
    colorModelFactory.nw(256);
    colorModelFactory.nv(8);
    colorModelFactory.cw(false);
    colorModelFactory.b(0, Color.red);
    colorModelFactory.b(254, Color.blue);
    colorModelFactory.nx(255);
    // Two stops: red at 0 and blue at 254.
    TLcdColorMap levels = new TLcdColorMap(
        new TLcdInterval(0.0, 254.0),
        new double[]{
            0.0,
            254.0
        }, new Color[]{
        Color.red,
        Color.blue
    });
    ColorModel cm = (ColorModel) colorModelFactory.XY();
    return new TLcdIndexColorModel(cm, levels);
  }

  private static IndexColorModel createOrientationAngleColorModel() {
    final TLcdJetIndexColorModelFactory colorModelFactory = new TLcdJetIndexColorModelFactory();
    colorModelFactory.nw(256);
    colorModelFactory.nv(8);
    colorModelFactory.cw(false);
    // Stops at 0, 84, 169 and 254 split 0 to 254 into three near-equal parts, since 254 / 3 is
    // about 84.7. The map starts and ends with cyan, so both ends have the same color.
    colorModelFactory.cx(true);
    colorModelFactory.b(0, Color.cyan);
    colorModelFactory.b(84, Color.magenta);
    colorModelFactory.b(169, Color.yellow);
    colorModelFactory.b(254, Color.cyan);
    colorModelFactory.nx(255);
    TLcdColorMap levels = new TLcdColorMap(
        new TLcdInterval(0.0, 254.0),
        new double[]{
            0.0,
            84.0,
            169.0,
            254.0
        }, new Color[]{
        Color.cyan,
        Color.magenta,
        Color.yellow,
        Color.cyan
    });
    ColorModel cm = (ColorModel) colorModelFactory.XY();
    return new TLcdIndexColorModel(cm, levels);
  }

  // slope

  private static IndexColorModel createSlopeColorModel() {
    TLcdJetIndexColorModelFactory colorModelFactory = new TLcdJetIndexColorModelFactory();
    colorModelFactory.nw(256);
    colorModelFactory.nv(8);
    colorModelFactory.cw(false);
    // Half-transparent black at 0 fades to fully transparent black at 254. Index 255 is also set
    // to transparent, and unlike the other orientation and slope models, nx is not called.
    colorModelFactory.b(0, new Color(0f, 0f, 0f, 0.5f));
    colorModelFactory.b(254, new Color(0f, 0f, 0f, 0f));
    colorModelFactory.b(255, new Color(0f, 0f, 0f, 0f));
    TLcdColorMap levels = new TLcdColorMap(
        new TLcdInterval(0.0, 254.0),
        new double[]{
            0.0,
            254.0
        }, new Color[]{
        new Color(0f, 0f, 0f, 0.5f),
        new Color(0f, 0f, 0f, 0f)
    });
    ColorModel cm = (ColorModel) colorModelFactory.XY();
    return new TLcdIndexColorModel(cm, levels);
  }

  private static IndexColorModel createSlopeAngleColorModel() {
    TLcdJetIndexColorModelFactory colorModelFactory = new TLcdJetIndexColorModelFactory();
    colorModelFactory.nw(256);
    colorModelFactory.nv(8);
    colorModelFactory.cw(false);
    colorModelFactory.cx(true);
    colorModelFactory.b(0, Color.green);
    colorModelFactory.b(14, Color.yellow);
    colorModelFactory.b(28, Color.orange);
    colorModelFactory.b(56, Color.red);
    colorModelFactory.b(112, Color.black);
    colorModelFactory.nx(255);
    // The first level is 254 / 18 = 14.111..., and each later level doubles the one before: 28.22,
    // 56.44, 112.89. The factory stops 14, 28, 56 and 112 are these values truncated. No stop lies
    // above 112.89, where black is the last listed color.
    TLcdColorMap levels = new TLcdColorMap(
        new TLcdInterval(0.0, 254.0),
        new double[]{
            0.0,
            14.11111111111111,
            28.22222222222222,
            56.44444444444444,
            112.88888888888889
        }, new Color[]{
        Color.green,
        Color.yellow,
        Color.orange,
        Color.red,
        Color.black
    });
    ColorModel cm = (ColorModel) colorModelFactory.XY();
    return new TLcdIndexColorModel(cm, levels);
  }

  // red and blue

  private static IndexColorModel createRedColorModel() {
    // Unlike the orientation and slope models, this one skips nw, nv and cw, so the factory keeps
    // its own settings for them. Fully transparent at 0 runs to opaque red at 254.
    TLcdJetIndexColorModelFactory colorModelFactory = new TLcdJetIndexColorModelFactory();
    colorModelFactory.b(0, new Color(0f, 0f, 0f, 0f));
    colorModelFactory.b(254, Color.RED);
    colorModelFactory.nx(255);
    TLcdColorMap levels = new TLcdColorMap(
        new TLcdInterval(0.0, 254.0),
        new double[]{
            0.0,
            254.0
        }, new Color[]{
        new Color(0f, 0f, 0f, 0f),
        Color.RED
    });
    // The cast assumes XY returns a ColorModel, and the result pairs it with the two-stop map.
    return new TLcdIndexColorModel((ColorModel) colorModelFactory.XY(), levels);
  }

  private static IndexColorModel createBlueColorModel() {
    // The same pattern as the red model, with opaque blue at 254.
    TLcdJetIndexColorModelFactory colorModelFactory = new TLcdJetIndexColorModelFactory();
    colorModelFactory.b(0, new Color(0f, 0f, 0f, 0f));
    colorModelFactory.b(254, Color.BLUE);
    colorModelFactory.nx(255);
    TLcdColorMap levels = new TLcdColorMap(
        new TLcdInterval(0.0, 254.0),
        new double[]{
            0.0,
            254.0
        }, new Color[]{
        new Color(0f, 0f, 0f, 0f),
        Color.BLUE
    });
    return new TLcdIndexColorModel((ColorModel) colorModelFactory.XY(), levels);
  }

  /**
   * Blue at 0 and red at 254, with a transparent stop at 127, the midpoint of 0 to 254. Values
   * near the middle are therefore almost invisible.
   */
  private static IndexColorModel createBlueRedColorModel() {
    TLcdJetIndexColorModelFactory colorModelFactory = new TLcdJetIndexColorModelFactory();
    colorModelFactory.b(0, Color.BLUE);
    colorModelFactory.b(127, new Color(0f, 0f, 0f, 0f));
    colorModelFactory.b(254, Color.RED);
    colorModelFactory.nx(255);
    TLcdColorMap levels = new TLcdColorMap(
        new TLcdInterval(0.0, 254.0),
        new double[]{
            0.0,
            127.0,
            254.0
        }, new Color[]{
        Color.BLUE,
        new Color(0f, 0f, 0f, 0f),
        Color.RED
    });
    // The map's three stops must match the three b calls above, index for index.
    return new TLcdIndexColorModel((ColorModel) colorModelFactory.XY(), levels);
  }

}
