/*
 * Picks the color map for LOS coverage painters from the selected propagation function and, except
 * for "fixedHeight", that function's altitude mode. applyProperties reads keys under
 * "TLcyLOSCoverageAddOn.layer.tea.propagation." and pushes one color map into both painters.
 * getWatchedPropertyNames lists every key applyProperties may read, for any listed function and
 * any base altitude mode. getGXYPainter uses the painter fields directly, so the getters must have
 * created the painters before it runs.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.AltitudeModeComboBox;
import com.luciad.internal.lucy.addons.tea.ColorMapPointPainter;
import com.luciad.internal.lucy.addons.tea.RasterColorMapPainter;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.TeaPainterProvider;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Provides the painters of a LOS coverage layer and applies the color map of the selected
 * propagation function to them.</p>
 */
class LOSCoverageStyleBackEnd extends TeaPainterProvider {

  /**
   * Created lazily by getCoveragePainter. The painter instance is reused for every point, and
   * getGXYPainter rebinds it with setObject on each lookup.
   */
  private ColorMapPointPainter coveragePainter;
  private RasterColorMapPainter rasterPainter;

  public LOSCoverageStyleBackEnd(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    super(aTEABackEnd, aProperties);
  }

  @Override
  protected void applyProperties(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    // Must match the prefix in getWatchedPropertyNames, or changes to the keys read here are not
    // listed.
    String prefix = "TLcyLOSCoverageAddOn.layer.tea.propagation.";
    String propagation = PropagationProperties.getSelectedPropagation(aProperties, prefix);
    // For "fixedHeight" this stays "...propagation.fixedHeight."; for other functions the mode is
    // appended, e.g. "...propagation.normal.<mode>.".
    String color_map_prefix = prefix + propagation + ".";
    // Colors for the fixed-height function do not depend on altitude mode, which matches the key
    // layout listed in getWatchedPropertyNames.
    if (!"fixedHeight".equals(propagation)) {
      TLcdCoverageAltitudeMode altitude_mode = PropagationProperties.getAltitudeMode(aProperties, prefix, propagation);
      String altitude_mode_str = AltitudeModeComboBox.toConfigurationValue(altitude_mode);
      color_map_prefix = color_map_prefix + altitude_mode_str + ".";
    }
    // The index is 0, 1 or 2 for the three known functions and -1 for any other key.
    TLcdColorMap color_map = TeaColorMaps.getColorMap(LOSPropagationProperties.getPropagationIndex(propagation), aProperties, color_map_prefix);
    // Both painters get the same map instance, so points and rasters use one coloring.
    getCoveragePainter().setColorMap(color_map);
    getRasterPainter().setColorMap(color_map);
  }

  @Override
  protected String[] getWatchedPropertyNames(ALcyProperties aProperties) {
    String prefix = "TLcyLOSCoverageAddOn.layer.tea.propagation.";
    String[] propagation_list = PropagationProperties.getPropagationList(aProperties, prefix);
    List<String> property_list = new ArrayList<String>();
    // The selection key is listed because changing it switches which prefix applyProperties reads.
    property_list.add(PropagationProperties.getSelectedPropagationKey(prefix));
    for (int i = 0; i < propagation_list.length; i++) {
      String propagation = propagation_list[i];
      String propagation_prefix = prefix + propagation + ".";
      if ("fixedHeight".equals(propagation)) {
        addPropertyNames(property_list, propagation_prefix);
      } else {
        // Only base modes are watched, since the combo boxes offer only those. The function's own
        // altitudeMode key is listed too, because it selects the color prefix.
        TLcdCoverageAltitudeMode[] altitude_mode_list = AltitudeModeComboBox.baseAltitudeModes;
        property_list.add(PropagationProperties.getAltitudeModeKey(prefix, propagation));
        for (int j = 0; j < altitude_mode_list.length; j++) {
          String altitude_mode = AltitudeModeComboBox.toConfigurationValue(altitude_mode_list[j]);
          String altitude_mode_prefix = propagation_prefix + altitude_mode + ".";
          addPropertyNames(property_list, altitude_mode_prefix);
        }
      }
    }
    // With the default three functions and n base modes, this yields 1 + 5 + 2 × (1 + 5n) names.
    return property_list.toArray(new String[property_list.size()]);
  }

  /**
   * Lazily creates the painter on first call and returns the same instance afterwards.
   */
  public ColorMapPointPainter getCoveragePainter() {
    if (coveragePainter == null) {
      coveragePainter = new ColorMapPointPainter();
    }
    return coveragePainter;
  }

  public RasterColorMapPainter getRasterPainter() {
    if (rasterPainter == null) {
      rasterPainter = new RasterColorMapPainter();
    }
    return rasterPainter;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // The coverage painter is asked first, so an object it accepts goes to it even if it is also a
    // raster.
    if (coveragePainter.canSetObject(aObject)) {
      coveragePainter.setObject(aObject);
      return coveragePainter;
    } else if (aObject instanceof ILcdRaster) {
      rasterPainter.setObject(aObject);
      return rasterPainter;
    } else {
      // Any object neither painter handles is rejected with an exception rather than a null
      // painter.
      throw new UnsupportedOperationException("Object not supported by this painter.");
    }
  }

  /**
   * Adds the five color keys that exist under one prefix.
   */
  private void addPropertyNames(List aList, String aPrefix) {
    aList.add(aPrefix + "colorMap");
    aList.add(aPrefix + "colorVisible");
    aList.add(aPrefix + "colorInvisible");
    aList.add(aPrefix + "colorUnknown");
    aList.add(aPrefix + "colorConeOfSilence");
  }

}
