/*
 * Keeps a map panel's layers in step with zoom and user preferences. Configured or default tables
 * map the view scale to an icon size for reference layers, a separate one for dossier layers, and
 * a lon/lat grid spacing. Scale changes, preference changes and newly added layers push the
 * current values into the layers and invalidate the map. Per-layer changes go through
 * AsynchronousLayerUtil, while label deconfliction swaps the view's label placer or painter
 * directly. clean() detaches everything and leaves the object unusable.
 */
package selveria.cfmu.map.view.gxyview;

import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;
import com.luciad.view.gxy.labeling.TLcdGXYAsynchronousLabelPlacer;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;
import com.luciad.view.map.TLcdLonLatGrid;
import com.luciad.view.map.TLcdMapLonLatGridLayer;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.layer.AerodromeLayer;
import selveria.cfmu.map.view.gxyview.layer.AsynchronousLayerUtil;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layer.PenManager;
import selveria.cfmu.map.view.gxyview.layer.SignificantPointLayer;
import selveria.cfmu.map.view.gxyview.painter.AbstractPointListPainter;
import selveria.cfmu.map.view.gxyview.painter.AbstractRestrictionPainter;
import selveria.cfmu.map.view.gxyview.painter.AirSpacePainter;
import selveria.cfmu.map.view.gxyview.painter.AirblockPainter;
import selveria.cfmu.map.view.gxyview.painter.label.LabelPriorityProvider;
import selveria.cfmu.map.view.gxyview.painter.style.MultipleIconSize;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;
import selveria.cfmu.map.view.gxyview.painter.view.label.MapLabelPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

class MapRepaintManager {

  private static final Logger LOG = new Logger(MapRepaintManager.class);

  /**
   * Ascending scale thresholds, each the reciprocal of a zoom level; its 14 entries line up with
   * both default icon size tables.
   */
  private static final double[] DEFAULT_THRESHOLDS =
      new double[] { 1.0 / 90000.0, 1.0 / 7500.0, 1.0 / 3400.0, 1.0 / 1700.0, 1.0 / 600.0, 1.0 / 220.0,
          1.0 / 100.0, 1.0 / 50.0, 1.0 / 30.0, 1.0 / 10.0, 1.0 / 5.0, 1.0 / 3.0, 1.0 / 1.5, 1.0 / 0.5, };

  /**
   * Reference icon size per threshold band: with DEFAULT_THRESHOLDS this gives SIZE24 up to and
   * including scale 1/50, SIZE32 up to 1/1.5, and SIZE40 above that.
   */
  private static final ScaledIconSizes[] DEFAULT_ICON_SIZES = new ScaledIconSizes[] { ScaledIconSizes.SIZE24,
      ScaledIconSizes.SIZE24, ScaledIconSizes.SIZE24, ScaledIconSizes.SIZE24, ScaledIconSizes.SIZE24,
      ScaledIconSizes.SIZE24, ScaledIconSizes.SIZE24, ScaledIconSizes.SIZE32, ScaledIconSizes.SIZE32,
      ScaledIconSizes.SIZE32, ScaledIconSizes.SIZE32, ScaledIconSizes.SIZE32, ScaledIconSizes.SIZE40,
      ScaledIconSizes.SIZE40, };

  /**
   * Dossier counterpart with one step larger in each band: SIZE32, then SIZE40, then SIZE48.
   */
  private static final ScaledIconSizes[] DEFAULT_DOSSIER_ICON_SIZES = new ScaledIconSizes[] { ScaledIconSizes.SIZE32,
      ScaledIconSizes.SIZE32, ScaledIconSizes.SIZE32, ScaledIconSizes.SIZE32, ScaledIconSizes.SIZE32,
      ScaledIconSizes.SIZE32, ScaledIconSizes.SIZE32, ScaledIconSizes.SIZE40, ScaledIconSizes.SIZE40,
      ScaledIconSizes.SIZE40, ScaledIconSizes.SIZE40, ScaledIconSizes.SIZE40, ScaledIconSizes.SIZE48,
      ScaledIconSizes.SIZE48, };

  /**
   * Grid scale thresholds; the values equal DEFAULT_THRESHOLDS but pair with DEFAULT_GRID_SPACING.
   */
  private static final double[] DEFAULT_GRID_THRESHOLDS =
      new double[] { 1.0 / 90000.0, 1.0 / 7500.0, 1.0 / 3400.0, 1.0 / 1700.0, 1.0 / 600.0, 1.0 / 220.0,
          1.0 / 100.0, 1.0 / 50.0, 1.0 / 30.0, 1.0 / 10.0, 1.0 / 5.0, 1.0 / 3.0, 1.0 / 1.5, 1.0 / 0.5, };

  /**
   * Grid spacing per band, shrinking from 10 to 1/3600 as the scale grows; the chosen value is
   * applied to both the latitude and longitude delta.
   */
  private static final double[] DEFAULT_GRID_SPACING =
      new double[] { 10.0, 5.0, 2.0, 1.0, 0.5, 1 / 6.0, 1 / 12.0, 1 / 30.0, 1 / 60.0, 1 / 120.0, 1 / 360.0, 1 / 720.0,
          1 / 1800.0, 1 / 3600.0, };

  /**
   * Parallel tables: each thresholds array has the same length as the sizes or spacing array it
   * pairs with, which the initializers enforce by falling back to the defaults; thresholds hold
   * reciprocals of configured zoom levels.
   */
  private ScaledIconSizes[] referenceIconSizes;
  private double[] referenceThresholds;
  private ScaledIconSizes[] dossierIconSizes;
  private double[] dossierThresholds;
  private double[] gridSpacing;
  private double[] gridThresholds;

  /**
   * Set in the constructor and nulled by clean(); every update method and listener reads it.
   */
  private MapJPanel map;
  private TPreferencePropertyListenerManager preferencePropertyListenerManager;
  private PropertyChangeListener mapScaleChangeListener;
  private ILcdLayeredListener layeredListener;

  /**
   * After construction exactly one of these two is non-null, chosen by the old asynchronous
   * painting property; updateLabelDeconfliction installs it on the map only while deconfliction is
   * on.
   */
  private ILcdGXYViewLabelPlacer viewLabelPlacer;
  private ILcdGXYViewLabelPainter viewLabelPainter;

  /**
   * Sets up the object such that events are processed and the map will be repainted correspondingly.
   * 
   * @param aMapJPanel the map to which this object should be connected, and on which it manages events.
   * @param aMapProperties the configured map properties
   */
  public MapRepaintManager(final MapJPanel aMapJPanel, final MapProperties aMapProperties) {
    // Assigned first because initializeListeners and updateLabelDeconfliction register on and
    // configure this map.
    map = aMapJPanel;
    initializeIconSizeData(aMapProperties);
    initializeGridData(aMapProperties);
    initializeListeners();

    TLcdGXYLabelPainterLocationLabelingAlgorithm algorithm = new TLcdGXYLabelPainterLocationLabelingAlgorithm();
    // Integer.MIN_VALUE as the forced-painting threshold priority is meant to make every label
    // subject to placement.
    algorithm.setForcedPaintingThresholdPriority(Integer.MIN_VALUE);
    algorithm.setLabelPriorityProvider(LabelPriorityProvider.getInstance());
    // Old asynchronous painting draws labels through a view label painter; otherwise an
    // asynchronous label placer is used. Both wrap the same algorithm and priority provider.
    if (aMapProperties.isUseOldAsynchronousPainting()) {
      viewLabelPlacer = null;
      viewLabelPainter = new MapLabelPainter(algorithm);
    } else {
      viewLabelPlacer = new TLcdGXYAsynchronousLabelPlacer(algorithm);
      viewLabelPainter = null;
    }

    // Applies the current deconfliction preference to the map and to the layers already present.
    updateLabelDeconfliction();

  }

  /**
   * Undoes the constructor: removes label placement from the map, drops the preference, scale and
   * layer listeners, and releases the map. Call once; map is null afterwards, so no update here
   * may run again.
   */
  public void clean() {
    map.setGXYViewLabelPlacer(null);
    viewLabelPlacer = null;
    map.setGXYViewLabelPainter(null);
    viewLabelPainter = null;
    preferencePropertyListenerManager.clean();
    map.removePropertyChangeListener(mapScaleChangeListener);
    map.removeLayeredListener(layeredListener);
    map = null;
  }

  /**
   * Registers five preference listeners, a scale listener and a layer listener; each updates layer
   * state where needed and invalidates the map with a reason text.
   */
  private void initializeListeners() {
    preferencePropertyListenerManager = new TPreferencePropertyListenerManager();
    preferencePropertyListenerManager.registerPreferencePropertyListener(MapPreferences.SmallAdPtIcon,
        new PreferenceListener() {
          @Override
          public <P> void preferenceChanged(final PreferenceKey<P> id, final P oldValue, final P newValue) {
            updateIconSizes();
            // Inside the anonymous class this refers to the listener, so the listener is passed as
            // the invalidation source.
            map.invalidate(true, this, "Icon sizes updated");
          }
        });

    preferencePropertyListenerManager.registerPreferencePropertyListener(MapPreferences.GeodesicLineMode,
        new PreferenceListener() {
          @Override
          public <P> void preferenceChanged(final PreferenceKey<P> id, final P oldValue, final P newValue) {
            updateStraightLineMode();
            map.invalidate(true, this, "Straight line mode updated");
          }
        });

    preferencePropertyListenerManager.registerPreferencePropertyListener(MapPreferences.LabelDeconfliction,
        new PreferenceListener() {
          @Override
          public <P> void preferenceChanged(final PreferenceKey<P> id, final P oldValue, final P newValue) {
            updateLabelDeconfliction();
            map.invalidate(true, this, "Label deconfliction updated");
          }
        });

    // Registered without a key, so it sees every preference change and filters on the id prefix;
    // it only invalidates and changes no layer state.
    preferencePropertyListenerManager.registerPreferencePropertyListener(new PreferenceListener() {
      @Override
      public <P> void preferenceChanged(final PreferenceKey<P> id, final P oldValue, final P newValue) {
        if (id.getId().startsWith("chmi.map.painting")) {
          map.invalidate(true, this, "Painting property updated");
        }
      }
    });

    preferencePropertyListenerManager.registerPreferencePropertyListener(new PreferenceListener() {
      @Override
      public <P> void preferenceChanged(final PreferenceKey<P> id, final P oldValue, final P newValue) {
        if (id.getId().startsWith("chmi.map.layers")) {
          map.invalidate(true, this, "Layer property updated");
        }
      }
    });

    mapScaleChangeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent aEvent) {
        String propertyName = aEvent.getPropertyName();
        // A null property name is the java.beans signal that any property may have changed, so it
        // is handled like a scale change.
        if (propertyName == null || propertyName.equals("scale")) {
          updateIconSizes();
          updateGridSpacing();
          map.invalidate(true, this, "Map scale updated");

        }
      }
    };
    map.addPropertyChangeListener(mapScaleChangeListener);

    layeredListener = new ILcdLayeredListener() {

      /**
       * The serial UID.
       */
      private static final long serialVersionUID = -7423088927304516334L;

      @Override
      public void layeredStateChanged(final TLcdLayeredEvent aEvent) {
        // a layer was added to the map
        if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
          // Only additions matter, and the cast assumes every layer added to this view is a GXY
          // layer. The new layer gets the current icon size and line mode, with sizes computed
          // inside the runnable from the scale at the time it runs.
          AsynchronousLayerUtil.invokeAndWaitOnGXYLayer((ILcdGXYLayer) aEvent.getLayer(),
              new ILcdGXYAsynchronousLayerRunnable() {
                @Override
                public void run(final ILcdGXYLayer aLayer) {
                  updateIconSize(aLayer, calculateDossierIconSize(), calculateReferenceIconSize());
                  PenManager.setStraightLineMode(aLayer, isStraightLineMode());
                  map.invalidate(true, this, "Layer added");
                }
              });
        }
      }
    };
    map.addLayeredListener(layeredListener);
  }

  /**
   * Straight lines are used whenever geodesic line mode is off.
   */
  private static boolean isStraightLineMode() {
    return !PreferenceService.getValue(MapPreferences.GeodesicLineMode);
  }

  private static boolean isSmallIcons() {
    return PreferenceService.getValue(MapPreferences.SmallAdPtIcon);
  }

  /**
   * Reads the reference and dossier tables from MapProperties; icon entries are indices resolved
   * through ScaledIconSizes.getScaledIconSize, and threshold entries are zoom levels turned into
   * scales by 1/x, so zoom level 7500 becomes 1/7500.
   */
  private void initializeIconSizeData(final MapProperties aMapProperties) {
    try {
      int[] iconIndices = PropertiesParser.getPropertyAsIntArray(aMapProperties.getProperty("IconRescaling"));
      referenceIconSizes = new ScaledIconSizes[iconIndices.length];
      for (int i = 0; i < iconIndices.length; i++) {
        referenceIconSizes[i] = ScaledIconSizes.getScaledIconSize(iconIndices[i]);
      }
      // Assigned only if parsing succeeds, so a failure here leaves the field null and triggers
      // the fallback below.
      referenceThresholds = PropertiesParser
          .getPropertyAsDoubleArray(aMapProperties.getProperty("IconRescalingThresholdZoomLevel"));
      for (int i = 0; i < referenceThresholds.length; i++) {
        referenceThresholds[i] = 1.0 / referenceThresholds[i];
      }
    } catch (NumberFormatException ex) {
      // Parsing and index errors are logged and swallowed; the length check below decides whether
      // defaults are used.
      LOG.debug("Problems decoding the reference icon thresholds and icon index values", ex);
    } catch (IllegalArgumentException ex) {
      LOG.debug("Problems decoding the reference icon thresholds and icon index values", ex);
    }

    // Use default value if reading the config file did not work.
    if (referenceThresholds == null || referenceIconSizes == null
        || referenceThresholds.length != referenceIconSizes.length) {
      // Both arrays are replaced together so parsed sizes never pair with default thresholds of
      // another length; the shared static arrays are only read afterwards.
      referenceThresholds = DEFAULT_THRESHOLDS;
      referenceIconSizes = DEFAULT_ICON_SIZES;
    }

    try {
      // Same steps for dossier layers, except that failures are logged with fail rather than
      // debug.
      int[] iconIndices = PropertiesParser.getPropertyAsIntArray(aMapProperties.getProperty("DossierIconRescaling"));
      dossierIconSizes = new ScaledIconSizes[iconIndices.length];
      for (int i = 0; i < iconIndices.length; i++) {
        dossierIconSizes[i] = ScaledIconSizes.getScaledIconSize(iconIndices[i]);
      }
      dossierThresholds = PropertiesParser
          .getPropertyAsDoubleArray(aMapProperties.getProperty("DossierIconRescalingThresholdZoomLevel"));
      for (int i = 0; i < dossierThresholds.length; i++) {
        dossierThresholds[i] = 1.0 / dossierThresholds[i];
      }
    } catch (NumberFormatException ex) {
      LOG.fail("Problems decoding the reference icon thresholds and icon index values", ex);
    } catch (IllegalArgumentException ex) {
      LOG.fail("Problems decoding the reference icon thresholds and icon index values", ex);
    }

    // Use default value if reading the config file did not work.
    if (dossierThresholds == null || dossierIconSizes == null || dossierThresholds.length != dossierIconSizes.length) {
      // Dossier defaults reuse the reference thresholds with the dossier sizes.
      dossierThresholds = DEFAULT_THRESHOLDS;
      dossierIconSizes = DEFAULT_DOSSIER_ICON_SIZES;
    }
  }

  /**
   * Both grid properties hold inverse values: a GridRescaling entry of 60 gives spacing 1/60, and
   * a GridThresholdZoomLevel entry of 30 gives threshold 1/30.
   */
  private void initializeGridData(final MapProperties aMapProperties) {
    try {
      double[] gridInverseSpacing = PropertiesParser
          .getPropertyAsDoubleArray(aMapProperties.getProperty("GridRescaling"));
      gridSpacing = new double[gridInverseSpacing.length];
      for (int i = 0; i < gridSpacing.length; i++) {
        gridSpacing[i] = 1.0 / gridInverseSpacing[i];
      }

      double[] gridInverseThresholds = PropertiesParser
          .getPropertyAsDoubleArray(aMapProperties.getProperty("GridThresholdZoomLevel"));
      gridThresholds = new double[gridInverseThresholds.length];
      for (int i = 0; i < gridThresholds.length; i++) {
        gridThresholds[i] = 1.0 / gridInverseThresholds[i];
      }
    } catch (IllegalArgumentException ex) {
      // The catch also covers NumberFormatException, a subclass; a failure after gridSpacing was
      // built leaves gridThresholds null, so the check below restores both defaults.
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Problems decoding the grid threshold and delta values", ex);
      }
    }

    // Use the default values if reading the config file did not work.
    if (gridThresholds == null || gridSpacing == null || gridThresholds.length != gridSpacing.length) {
      gridThresholds = DEFAULT_GRID_THRESHOLDS;
      gridSpacing = DEFAULT_GRID_SPACING;
    }
  }

  /**
   * Updates the pens of all layers according to the straight line mode setting.
   */
  private void updateStraightLineMode() {
    // Read once on the calling thread and captured, so every queued layer update applies the same
    // value even if the preference changes before it runs.
    final boolean useStraightLineMode = isStraightLineMode();
    for (Enumeration layers = this.map.layers(); layers.hasMoreElements();) {
      // Each layer gets its own invokeLater call; the cast assumes all layers of the view are GXY
      // layers.
      AsynchronousLayerUtil.invokeLaterOnGXYLayer((ILcdGXYLayer) layers.nextElement(),
          new ILcdGXYAsynchronousLayerRunnable() {
            @Override
            public void run(final ILcdGXYLayer aLayer) {
              PenManager.setStraightLineMode(aLayer, useStraightLineMode);
            }
          });
    }
  }

  private void updateGridSpacing() {
    // The cast assumes the view's grid layer is a TLcdMapLonLatGridLayer.
    TLcdMapLonLatGridLayer gridLayer = (TLcdMapLonLatGridLayer) this.map.getGridLayer();
    TLcdLonLatGrid lonlatgrid = gridLayer.getLonLatGrid();
    double GridSpacing = calculateGridSpacing(this.map);
    // Only deltaLat is compared since both deltas are set together here; an unchanged spacing is
    // not written again.
    if (lonlatgrid.getDeltaLat() != GridSpacing) {
      lonlatgrid.setDeltaLat(GridSpacing);
      lonlatgrid.setDeltaLon(GridSpacing);
    }
  }


  /**
   * Counts the thresholds the scale exceeds, stopping at the first it does not, so thresholds must
   * ascend. With defaults, scale 0.05 exceeds the nine thresholds up to 1/30, giving index 9 and
   * spacing[8] = 1/60; a scale at or below 1/90000 gives spacing[0] = 10; at or above the view's
   * max scale the last, finest spacing is used.
   */
  private double calculateGridSpacing(final MapJPanel aMap) {
    double scale = aMap.getScale();

    int index = 0;
    while (index < gridThresholds.length && scale > gridThresholds[index]) {
      index++;
    }
    if (scale >= aMap.getMaxScale()) {
      return gridSpacing[gridSpacing.length - 1];
    } else {
      return gridSpacing[Math.max(0, index - 1)];
    }
  }

  /**
   * Both sizes are computed once for the current scale and preference, then each layer's runnable
   * picks the one that fits that layer.
   */
  private void updateIconSizes() {
    final ScaledIconSizes referenceIconSize = calculateReferenceIconSize();
    final ScaledIconSizes dossierIconSize = calculateDossierIconSize();
    for (Enumeration layers = this.map.layers(); layers.hasMoreElements();) {
      AsynchronousLayerUtil.invokeLaterOnGXYLayer((ILcdGXYLayer) layers.nextElement(),
          new ILcdGXYAsynchronousLayerRunnable() {
            @Override
            public void run(final ILcdGXYLayer aLayer) {
              updateIconSize(aLayer, dossierIconSize, referenceIconSize);
            }
          });
    }
  }

  /**
   * Installs the constructor's placer or painter on the map when deconfliction is on and clears
   * both when it is off, then queues the flag to every current layer.
   */
  private void updateLabelDeconfliction() {
    final boolean labelDeconfliction = PreferenceService.getValue(MapPreferences.LabelDeconfliction);
    map.setGXYViewLabelPlacer(labelDeconfliction ? viewLabelPlacer : null);
    map.setGXYViewLabelPainter(labelDeconfliction ? viewLabelPainter : null);
    for (Enumeration layers = this.map.layers(); layers.hasMoreElements();) {
      AsynchronousLayerUtil.invokeLaterOnGXYLayer((ILcdGXYLayer) layers.nextElement(),
          new ILcdGXYAsynchronousLayerRunnable() {
            @Override
            public void run(final ILcdGXYLayer aLayer) {
              updateLabelDeconfliction(aLayer, labelDeconfliction);
            }
          });
    }
  }

  /**
   * AerodromeLayer and SignificantPointLayer take the flag themselves and are checked first, so
   * their painter providers are not touched. For other TLcdGXYLayer instances the painter provider
   * is tested against each painter type independently, so one implementing several gets every
   * call; any other layer is left unchanged.
   */
  private static void updateLabelDeconfliction(final ILcdGXYLayer aLayer, final boolean aLabelDeconfliction) {
    if (aLayer instanceof AerodromeLayer) {
      ((AerodromeLayer) aLayer).setLabelDeconfliction(aLabelDeconfliction);
    } else if (aLayer instanceof SignificantPointLayer) {
      ((SignificantPointLayer) aLayer).setLabelDeconfliction(aLabelDeconfliction);
    } else if (aLayer instanceof TLcdGXYLayer) {
      final ILcdGXYPainterProvider painter = ((TLcdGXYLayer) aLayer).getGXYPainterProvider();
      if (painter instanceof AbstractPointListPainter) {
        ((AbstractPointListPainter) painter).setLabelDeconfliction(aLabelDeconfliction);
      }
      if (painter instanceof AbstractRestrictionPainter) {
        ((AbstractRestrictionPainter) painter).setLabelDeconfliction(aLabelDeconfliction);
      }
      if (painter instanceof AirSpacePainter) {
        ((AirSpacePainter) painter).setLabelDeconfliction(aLabelDeconfliction);
      }
      if (painter instanceof AirblockPainter) {
        ((AirblockPainter) painter).setLabelDeconfliction(aLabelDeconfliction);
      }
    }
  }

  /**
   * Only TLcdGXYLayer instances are updated; the chosen size goes to the layer, its label painter
   * provider and its painter provider, each only if it implements MultipleIconSize.
   */
  private static void updateIconSize(final ILcdGXYLayer aLayer, final ScaledIconSizes aDossierIconSize,
      final ScaledIconSizes aReferenceIconSize) {
    if (aLayer instanceof TLcdGXYLayer) {
      TLcdGXYLayer layer = (TLcdGXYLayer) aLayer;
      ScaledIconSizes iconSize;
      // layers whose layered is of type 1 use the dossier icon sizes
      if (aLayer instanceof EnvironmentObjectLayer && ((EnvironmentObjectLayer) aLayer).getLayered() != null
          && ((EnvironmentObjectLayer) aLayer).getLayered().getType() == 1) {
        iconSize = aDossierIconSize;
      } else {
        iconSize = aReferenceIconSize;
      }
      if (layer instanceof MultipleIconSize) {
        ((MultipleIconSize) layer).setIconSizeIndex(iconSize);
      }
      final ILcdGXYLabelPainterProvider labelPainterProvider = layer.getGXYLabelPainterProvider();
      if (labelPainterProvider instanceof MultipleIconSize) {
        ((MultipleIconSize) labelPainterProvider).setIconSizeIndex(iconSize);
      }
      final ILcdGXYPainterProvider painterProvider = layer.getGXYPainterProvider();
      if (painterProvider instanceof MultipleIconSize) {
        ((MultipleIconSize) painterProvider).setIconSizeIndex(iconSize);
      }
    }
  }

  /**
   * Both calculators read the small-icon preference and the view scale at call time.
   */
  private ScaledIconSizes calculateDossierIconSize() {
    return calculateIconSize(map, dossierIconSizes, dossierThresholds, isSmallIcons(), true);
  }

  private ScaledIconSizes calculateReferenceIconSize() {
    return calculateIconSize(map, referenceIconSizes, referenceThresholds, isSmallIcons(), false);
  }

  /**
   * Maps scale to a size the same way calculateGridSpacing does: with DEFAULT_THRESHOLDS and
   * DEFAULT_ICON_SIZES, scale 1/40 exceeds the eight thresholds up to 1/50, giving index 8 and
   * iconSizes[7] = SIZE32, while a scale exactly equal to 1/50 does not pass it, giving index 7
   * and SIZE24.
   */
  private static ScaledIconSizes calculateIconSize(final ILcdGXYView view, final ScaledIconSizes[] iconSizes,
      final double[] thresholds, final boolean forceSmallIcons, final boolean dossier) {

    /* if small AD/PT icons were requested, the size is kept low */
    if (forceSmallIcons) {
      if (dossier) {
        return ScaledIconSizes.MEDIUM_SIZE;
      }
      return ScaledIconSizes.SMALL_SIZE;
    }

    /* otherwise, get the icon size from its configured zoom level */
    double scale = view.getScale();
    double maxScale = view.getMaxScale();

    int index = 0;
    while (index < thresholds.length && scale > thresholds[index]) {
      index++;
    }
    // At or above the view's maximum scale the last entry is returned whatever the thresholds say.
    if (scale >= maxScale) {
      return iconSizes[iconSizes.length - 1];
    } else {
      return iconSizes[Math.max(0, index - 1)];
    }
  }

}
