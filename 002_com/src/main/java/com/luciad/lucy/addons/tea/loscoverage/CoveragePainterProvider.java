/*
 * Paints line-of-sight coverage results with one color map chosen from the propagation
 * preferences. configure reads the selected propagation function, and for functions other than
 * fixedHeight also that function's altitude mode. From these it builds a key base and applies the
 * resulting color map to both a matrix shape painter and a raster painter. getDependentKeys lists
 * every preference key whose value configure may read. getGXYPainter hands out whichever shared
 * painter instance accepts the object.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.AbstractTeaPainter;
import com.luciad.internal.lucy.addons.tea.AltitudeModeField;
import com.luciad.internal.lucy.addons.tea.ColorMapRasterModel;
import com.luciad.internal.lucy.addons.tea.ColorMapShapePainter;
import com.luciad.internal.lucy.addons.tea.ElevationColorMaps;
import com.luciad.lucy.addons.tea.TeaLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.util.RasterLevels;
import com.luciad.view.gxy.ILcdGXYEditor;

import java.util.ArrayList;
import java.util.List;

class CoveragePainterProvider extends AbstractTeaPainter {

  /**
   * Created lazily by getMatrixPainter. getGXYPainter reads this field directly, so configure or
   * the getter must have run first.
   */
  private ColorMapShapePainter matrixPainter;
  private ColorMapRasterModel rasterPainter;

  public CoveragePainterProvider(TeaLayerFactory aTeaLayerFactory, ALcyProperties aProperties) {
    super(aTeaLayerFactory, aProperties);
  }

  @Override
  protected void configure(TeaLayerFactory aTeaLayerFactory, ALcyProperties aProperties) {
    // Get the selected propagation function.
    String prefix = "TLcyLOSCoverageAddOn.layer.tea.propagation.";
    // Falls back to the default function when no selection is stored; with nothing stored this
    // gives "normal".
    String function = PropagationKeys.getSelectedFunction(aProperties, prefix);

    // Get the color map for the selected propagation function.
    String base = prefix + function + ".";
    // The fixedHeight color keys sit directly under the function base. Other functions add one
    // more level for the altitude mode, giving prefix + function + "." + modeKey + ".".
    if (!"fixedHeight".equals(function)) {
      String key = AltitudeModeField.toKey(PropagationKeys.getAltitudeMode(aProperties, prefix, function));
      base = base + key + ".";
    }
    // The index is 0, 1 or 2 for the three known function names and -1 for any other name.
    RasterLevels colorMap = ElevationColorMaps.createColorMap(PropagationFunctionChooser.getFunctionIndex(function),
                                                              aProperties, base);

    // Apply the color map.
    getMatrixPainter().setColorMap(colorMap);
    // Both painters receive the same RasterLevels instance, so matrix and raster results use
    // identical colors.
    getRasterPainter().setColorMap(colorMap);
  }

  @Override
  protected String[] getDependentKeys(ALcyProperties aProperties) {
    // Get the function list.
    String prefix = "TLcyLOSCoverageAddOn.layer.tea.propagation.";
    String[] functionList = PropagationKeys.getFunctionList(aProperties, prefix);

    // Depend on the selected function.
    List keys = new ArrayList();
    // The selection key is listed because changing it switches which color keys configure reads.
    keys.add(PropagationKeys.selectedFunctionKey(prefix));

    // For each function, add the keys for the color mappings of each altitude mode.
    for (int i = 0; i < functionList.length; i++) {
      String function = functionList[i];
      String base = prefix + function + ".";
      // Must mirror configure. fixedHeight has no altitude-mode level. Every other function gets
      // its altitude mode key plus one set of color keys for each ground-and-sea mode.
      if ("fixedHeight".equals(function)) {
        addColorKeys(keys, base);
      } else {
        TLcdCoverageAltitudeMode[] modeList = AltitudeModeField.GROUND_AND_SEA_MODES;
        keys.add(PropagationKeys.altitudeModeKey(prefix, function));
        for (int j = 0; j < modeList.length; j++) {
          String key = AltitudeModeField.toKey(modeList[j]);
          addColorKeys(keys, base + key + ".");
        }
      }
    }
    return (String[]) keys.toArray(new String[keys.size()]);
  }

  public ColorMapShapePainter getMatrixPainter() {
    if (matrixPainter == null) {
      matrixPainter = new ColorMapShapePainter();
    }
    return matrixPainter;
  }

  public ColorMapRasterModel getRasterPainter() {
    if (rasterPainter == null) {
      rasterPainter = new ColorMapRasterModel();
    }
    return rasterPainter;
  }

  @Override
  public ILcdGXYEditor getGXYPainter(Object aObject) {
    // Matrix objects take precedence, and a raster is only checked when the matrix painter rejects
    // the object. The same painter instance is returned on every call, set to the latest object.
    if (matrixPainter.canSetObject(aObject)) {
      matrixPainter.setObject(aObject);
      return matrixPainter;
    }
    if (aObject instanceof ILcdRaster) {
      rasterPainter.setObject(aObject);
      return rasterPainter;
    }
    // Any object that is neither a matrix nor a raster is rejected instead of being given a
    // fallback painter.
    throw new UnsupportedOperationException("Object not supported by this painter.");
  }

  /**
   * Adds the five color keys read under one base. For example, base "p.fixedHeight." yields
   * "p.fixedHeight.colorMap" through "p.fixedHeight.colorConeOfSilence".
   */
  private void addColorKeys(List aKeyList, String aPrefix) {
    aKeyList.add(aPrefix + "colorMap");
    aKeyList.add(aPrefix + "colorVisible");
    aKeyList.add(aPrefix + "colorInvisible");
    aKeyList.add(aPrefix + "colorUnknown");
    aKeyList.add(aPrefix + "colorConeOfSilence");
  }
}
