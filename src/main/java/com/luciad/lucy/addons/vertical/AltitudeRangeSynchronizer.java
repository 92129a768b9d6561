/*
 * Keeps an altitude range slider's bounds in step with a vertical view panel and its model. A
 * property listener on the panel reacts to model replacement by setting the slider from the
 * panel's grid altitudes. It also moves a change listener from the old model to the new one. Later
 * model edits recompute the bounds from the model's points and subprofiles. Both paths share the
 * two offset flags, and both widen a zero-width range before applying it.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.vertical.ILcdVVModel;
import com.luciad.view.vertical.TLcdVVAltitudeRangeSliderJPanel;
import com.luciad.view.vertical.TLcdVVJPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Utility class to keep the range slider consistent with the contents of a vertical view panel.
 */
class AltitudeRangeSynchronizer {

  /**
   * Kept as one instance so the model change path can detach and reattach this same listener
   * around its slider update.
   */
  private VVPropertyListener modelListener = new VVPropertyListener();
  private TLcdVVJPanel vvPanel;
  private TLcdVVAltitudeRangeSliderJPanel rangeSlider;
  private ModelChangeListener modelChangeListener = new ModelChangeListener();
  /**
   * Each flag turns true once an offset event brings a value other than the "unset" extreme
   * (-Double.MAX_VALUE for bottom, Double.MAX_VALUE for top); both start false, so the slider
   * follows the data until both offsets are set.
   */
  private boolean bottomOffsetSet = false;
  private boolean topOffsetSet = false;

  public AltitudeRangeSynchronizer(TLcdVVJPanel aVVJPanel, TLcdVVAltitudeRangeSliderJPanel aRangeSlider) {
    vvPanel = aVVJPanel;
    // Only the panel listener is registered here; the model change listener is attached from the
    // model property event.
    vvPanel.addPropertyChangeListener(modelListener);
    rangeSlider = aRangeSlider;
  }

  /**
   * Listens to property changes in the Vertical View, and updates the attached range slider accordingly.
   * It also tracks whether the bottom or top grid line offsets are set.
   */
  private class VVPropertyListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      if ("Property.model".equals(evt.getPropertyName())) {
        // If the vertical view model is (re)set, update the slider
        ILcdVVModel old_model = (ILcdVVModel) evt.getOldValue();
        ILcdVVModel new_model = (ILcdVVModel) evt.getNewValue();

        // Refreshes unless both offsets are set and the same model instance was re-fired.
        if (!topOffsetSet || !bottomOffsetSet || old_model != new_model) {
          double min = vvPanel.getVVGridCoordinates().getMinAltitude(true);
          double max = vvPanel.getVVGridCoordinates().getMaxAltitude(true);
          // Widens equal bounds by 1% each side, e.g. 200/200 becomes 198/202; 0/0 becomes
          // -0.1/0.1, since 1% of zero would leave the range empty.
          if (min == max) {
            min = min == 0.0 ? -0.1 : min - 0.01 * Math.abs(min);
            max = max == 0.0 ? 0.1 : max + 0.01 * Math.abs(max);
          }
          // Detached during the slider update so any panel property events it raises are not
          // handled by this listener.
          vvPanel.removePropertyChangeListener(this);
          rangeSlider.setMinMaxValuesOfAltitude(min, max);
          vvPanel.addPropertyChangeListener(this);
        }
        // Listener moves only on a new instance, so re-firing the same model adds no duplicate
        // registration.
        if (old_model != new_model) {
          if (old_model != null) {
            old_model.removeChangeListener(modelChangeListener);
          }
          if (new_model != null) {
            new_model.addChangeListener(modelChangeListener);
          }
        }
      } else if ("Property.top_offset".equals(evt.getPropertyName())) {
        // remember whether a top offset is set
        topOffsetSet = Double.MAX_VALUE != (((Double) evt.getNewValue()).doubleValue());
      } else if ("Property.bottom_offset".equals(evt.getPropertyName())) {
        // remember whether a bottom offset is set
        bottomOffsetSet = -Double.MAX_VALUE != (((Double) evt.getNewValue()).doubleValue());
      }
    }
  }

  /**
   * Listens for changes in the vertical view model to update the slider values
   */
  private class ModelChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      // The event source is the model that changed; its own data, not the panel's grid, supplies
      // the bounds.
      ILcdVVModel model = (ILcdVVModel) e.getSource();
      double min = computeMinAltitude(model);
      double max = computeMaxAltitude(model);
      if (min == max) {
        min = min == 0.0 ? -0.1 : min - 0.01 * Math.abs(min);
        max = max == 0.0 ? 0.1 : max + 0.01 * Math.abs(max);
      }
      // if both the bottom and top offsets are set,
      // don't synchronize the panel's model with the range slider
      if (!bottomOffsetSet || !topOffsetSet) {
        // Same detach-update-reattach as the property path, keyed on the shared listener instance.
        vvPanel.removePropertyChangeListener(modelListener);
        rangeSlider.setMinMaxValuesOfAltitude(min, max);
        vvPanel.addPropertyChangeListener(modelListener);
      }
    }

    /**
     * Scans every point but the last, taking its z and each non-NaN subprofile minZ; the last
     * point's z is checked alone. With point z values 10, 50, 30 and one subprofile minZ of 5, the
     * result is 5. With no points, Double.MAX_VALUE is returned.
     */
    private double computeMinAltitude(ILcdVVModel aVVModel) {
      final int point_count = aVVModel.getPointCount();
      double min = Double.MAX_VALUE;
      int subprofile_count = aVVModel.getSubProfileCount();
      for (int point_index = 0; point_index < point_count - 1; point_index++) {
        ILcdPoint point = aVVModel.getPoint(point_index);
        if (point.getZ() < min) {
          min = point.getZ();
        }
        for (int subprofile_index = 0; subprofile_index < subprofile_count; subprofile_index++) {
          int subprofile_point_count = aVVModel.subProfilePointCount(point_index, subprofile_index);
          for (int subprofile_point_index = 0; subprofile_point_index < subprofile_point_count; subprofile_point_index++) {
            double subprofile_min = aVVModel.minZ(subprofile_point_index, point_index, subprofile_index);
            if (!Double.isNaN(subprofile_min) && subprofile_min < min) {
              min = subprofile_min;
            }
          }
        }
      }
      // The count check keeps getPoint(-1) from being called on an empty model.
      if (point_count != 0 && aVVModel.getPoint(point_count - 1).getZ() < min) {
        min = aVVModel.getPoint(point_count - 1).getZ();
      }
      return min;
    }

    /**
     * Mirror of the minimum scan using maxZ; with no points it returns -Double.MAX_VALUE, so an
     * empty model yields unequal extremes and skips widening.
     */
    private double computeMaxAltitude(ILcdVVModel aVVModel) {
      final int point_count = aVVModel.getPointCount();
      double max = -Double.MAX_VALUE;
      int subprofile_count = aVVModel.getSubProfileCount();
      for (int point_index = 0; point_index < point_count - 1; point_index++) {
        ILcdPoint point = aVVModel.getPoint(point_index);
        if (point.getZ() > max) {
          max = point.getZ();
        }
        for (int subprofile_index = 0; subprofile_index < subprofile_count; subprofile_index++) {
          int subprofile_point_count = aVVModel.subProfilePointCount(point_index, subprofile_index);
          for (int subprofile_point_index = 0; subprofile_point_index < subprofile_point_count; subprofile_point_index++) {
            double subprofile_max = aVVModel.maxZ(subprofile_point_index, point_index, subprofile_index);
            if (!Double.isNaN(subprofile_max) && subprofile_max > max) {
              max = subprofile_max;
            }
          }
        }
      }
      if (point_count != 0 && aVVModel.getPoint(point_count - 1).getZ() > max) {
        max = aVVModel.getPoint(point_count - 1).getZ();
      }
      return max;
    }
  }

}
