/*
 * Labels contour polygons and polylines with the altitude they stand for, derived from the TEA
 * altitude color map. setColorMap and setLevels turn the color map's levels into label levels and
 * formatted text. setObject then picks a label for each object by comparing its altitude against
 * those levels, and retrieveLabels hands that label back. Two listeners rebuild the levels: one
 * watches the layer properties for the output format, color map and unknown color keys, and one
 * watches the Lucy environment for the default altitude unit and format.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.contour.ContourUtils;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

import java.beans.PropertyChangeEvent;

/**
 * A GXYLabelPainter that makes the label for the polygon depend on the altitude of the polygon.
 */
class ContourLabelPainter extends TLcdGXYLabelPainter {

  private final ALcyTEABackEnd backEnd;
  /**
   * Created as a field initializer so it exists before the constructor calls setProperties.
   */
  private final LabelPropertyListener listener = new LabelPropertyListener(this);
  private ALcyProperties properties;
  private double[] altitudeLevels;
  private double[] specialLevels;
  private String[] levelLabels;
  private String[] specialLabels;
  /**
   * Reused for every object; when setObject finds no label, the one from the previous object
   * stays.
   */
  private final String[] currentLabel = new String[1]; // only 1 label

  public ContourLabelPainter(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    backEnd = aTEABackEnd;
    setProperties(aProperties);
    // Runs after backEnd is assigned because setLevels formats the labels through backEnd's Lucy
    // environment.
    updateColorMap(aTEABackEnd, aProperties);
    aTEABackEnd.getLucyEnv().addPropertyChangeListener(new FormatChangeListener(aTEABackEnd.getLucyEnv(), this));
  }

  private void updateColorMap(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    // The prefix is fixed rather than taken from the add-on, and it matches the keys watched in
    // setProperties.
    String prefix = "TLcyContourAddOn.layer.tea.";
    TLcdColorMap color_map = TeaColorMaps.getAltitudeColorMap(
        aProperties,
        prefix,
        aTEABackEnd.createAltitudeDescriptor(new TLcyProperties())
    );
    setColorMap(color_map);
  }

  /**
   * Sets the color map.
   */
  private void setColorMap(TLcdColorMap aColorMap) {
    if (aColorMap != null) {
      double[] contour_levels;
      contour_levels = new double[aColorMap.getLevelCount()];

      // Level 0 of the color map is the special value; the other levels are shifted down by one
      // and the last label level is unbounded
      for (int i = 0; i < contour_levels.length - 2; i++) {
        contour_levels[i + 1] = aColorMap.getLevel(i + 2);
      }
      // Worked example with four color map levels L0 to L3: the label levels become L1+1, L2, L3
      // and +infinity, and the only special level is L0.
      contour_levels[0] = aColorMap.getLevel(1) + 1;
      contour_levels[contour_levels.length - 1] = Double.POSITIVE_INFINITY;

      double[] special_values;
      special_values = new double[]{aColorMap.getLevel(0)};

      setLevels(contour_levels, special_values);
    }

  }

  public boolean canSetObject(Object aObject) {
    if (aObject instanceof ILcdComplexPolygon || aObject instanceof ILcdPolyline) {
      // Every other type is refused, and setObject then leaves the painter's object unchanged.
      return ContourUtils.isContour(aObject);
    }
    return false;
  }

  /**
   * Returns the index of the level whose half-open range from level i up to level i+1 holds the
   * altitude, with the last level open above. With levels 100, 200 and +infinity, 150 gives 0, 250
   * gives 1 and +infinity gives 2. 50 falls below every level and is clamped to 0. A NaN altitude
   * fails every comparison and gives -1.
   */
  private int findLevelIndex(double aAltitude) {
    int index = -1;
    for (int i = 0; i < altitudeLevels.length; i++) {
      if (aAltitude >= altitudeLevels[i] &&
          (((i + 1) >= altitudeLevels.length) || aAltitude < altitudeLevels[i + 1])) {
        index = i;
        break;
      }
    }
    if (index == -1) {
      if (aAltitude >= altitudeLevels[altitudeLevels.length - 1]) {
        index = levelLabels.length - 1;
      } else if (aAltitude < altitudeLevels[0]) {
        index = 0;
      } else {
        index = -1;
      }
    }
    return index;
  }

  @Override
  public void setObject(Object aObject) {
    if (canSetObject(aObject)) {
      super.setObject(aObject);

      // The cast assumes contour shapes are also ILcdDataObject instances; otherwise it throws
      // ClassCastException.
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      if (ContourUtils.isIntervalContour(dataObject)) {
        double max_altitude = ContourUtils.getMaxAltitude(dataObject);
        double min_altitude = ContourUtils.getMinAltitude(dataObject);
        boolean special = false;
        // An altitude equal to a special level gets the special label instead of a range; the loop
        // does not stop, so with several matches the last one wins.
        for (int i = 0; i < specialLevels.length; i++) {
          if (max_altitude == specialLevels[i]) {
            special = true;
            currentLabel[0] = specialLabels[i];
          }
        }

        if (!special) {
          int index1 = findLevelIndex(max_altitude);
          int index0 = index1 - 1;

          // With levels 100, 200 and +infinity, using their formatted labels: an interval from 100
          // to 200 gets "100 - 200", one open above 200 gets "> 200", and one open below and
          // ending at 100 gets "<100".
          if (index0 >= 0 && max_altitude == Double.POSITIVE_INFINITY) {
            currentLabel[0] = "> " + levelLabels[index0];
          } else if (index1 >= 0 && min_altitude == Double.NEGATIVE_INFINITY) {
            currentLabel[0] = "<" + levelLabels[index1];
          } else if (index0 >= 0 && index1 >= 0) {
            currentLabel[0] = levelLabels[index0] + " - " + levelLabels[index1];
          }
        }
      } else {
        double altitude = ContourUtils.getMaxAltitude(dataObject);
        boolean special = false;
        for (int i = 0; i < specialLevels.length; i++) {
          if (altitude == specialLevels[i]) {
            special = true;
            currentLabel[0] = specialLabels[i];
          }
        }

        if (!special) {
          int index = findLevelIndex(altitude);
          if (index >= 0) {
            currentLabel[0] = levelLabels[index];
          }
        }
      }
    }
  }

  private void setLevels(double[] aAltitudeLevels, double[] aSpecialLevels) {
    altitudeLevels = aAltitudeLevels;
    levelLabels = new String[aAltitudeLevels.length];
    for (int i = 0; i < levelLabels.length; i++) {
      // The labels depend on the environment's default altitude format, which is why
      // FormatChangeListener rebuilds them when that format or the altitude unit changes.
      levelLabels[i] = backEnd.getLucyEnv().getDefaultAltitudeFormat().format(aAltitudeLevels[i]);
    }
    specialLevels = aSpecialLevels;
    specialLabels = new String[]{"Unknown", "Invisible"};
  }

  @Override
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    // Returns the shared array itself, holding the label chosen by the last setObject.
    return currentLabel;
  }

  private static class LabelPropertyListener extends ALcdWeakPropertyChangeListener<ContourLabelPainter> {
    private String[] watchedProperties = null;

    public LabelPropertyListener(ContourLabelPainter aObject) {
      super(aObject);
    }

    /**
     * Rebuilds at most once per event, and does nothing until setWatchedProperties has been
     * called.
     */
    protected void refreshLabelsIfWatched(ContourLabelPainter aProvider, PropertyChangeEvent aPropertyChangeEvent) {
      if (watchedProperties != null) {
        for (String fPropertyName : watchedProperties) {
          if (fPropertyName.equals(aPropertyChangeEvent.getPropertyName())) {
            aProvider.updateColorMap(aProvider.backEnd, aProvider.properties);
            return;
          }
        }
      }
    }

    public void setWatchedProperties(String... aPropertyNames) {
      watchedProperties = aPropertyNames;
    }

    @Override
    protected void propertyChangeImpl(ContourLabelPainter o, PropertyChangeEvent event) {
      refreshLabelsIfWatched(o, event);
    }
  }

  private static class FormatChangeListener extends WeakPropertyChangeListener {

    private FormatChangeListener(ILcyLucyEnv aLucyEnv, ContourLabelPainter aToModify) {
      super(aLucyEnv, aToModify);
    }

    public void refreshLabels(ContourLabelPainter aToModify, PropertyChangeEvent aEvent) {
      // Both properties affect the formatted level labels, so the whole color map is reread from
      // the stored properties.
      if ("defaultUserAltitudeUnit".equals(aEvent.getPropertyName()) ||
          "defaultAltitudeFormat".equals(aEvent.getPropertyName())) {
        aToModify.updateColorMap(aToModify.backEnd, aToModify.properties);
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      refreshLabels((ContourLabelPainter) o, event);
    }
  }

  private void setProperties(ALcyProperties aProperties) {
    if (properties != null) {
      properties.removePropertyChangeListener(listener);
    }
    properties = aProperties;
    if (properties != null) {
      // Removing first keeps the listener from being registered twice on the same properties
      // object.
      properties.removePropertyChangeListener(listener);
      properties.addPropertyChangeListener(listener);
    }
    listener.setWatchedProperties(
        "TLcyContourAddOn.layer.tea.outputFormat",
        "TLcyContourAddOn.layer.tea.colorMap",
        "TLcyContourAddOn.layer.tea.colorUnknown"
    );
  }
}
