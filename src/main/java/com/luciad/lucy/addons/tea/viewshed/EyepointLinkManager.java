/*
 * Keeps one EyepointBinding per name in the eye point list property, in list order. On each list
 * change it unregisters bindings of dropped names, reuses bindings of kept names and creates
 * bindings for new ones.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

/**
 * The {@code EyepointLinkManager} can be used to automatically register linkers from the GUI for new eye points
 * and to automatically unregister the linkers from the GUI for deleted eye points.
 */
class EyepointLinkManager {

  /**
   * Entry i belongs to the i-th name of the last list handled.
   */
  private EyepointBinding[] linkers = new EyepointBinding[0];
  private final ALcyProperties properties;

  public EyepointLinkManager(final ALcyProperties aProperties) {
    properties = aProperties;

    aProperties.addPropertyChangeListener(TLcyViewshedAddOn.EYEPOINT_LIST_KEY, new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // A scratch properties object lets getStringArray read the raw event values, and a missing
        // value becomes an empty array.
        TLcyStringProperties props = new TLcyStringProperties();
        props.put("old", evt.getOldValue());
        props.put("new", evt.getNewValue());

        List oldEyepoints = Arrays.asList(props.getStringArray("old", new String[0]));
        List newEyepoints = Arrays.asList(props.getStringArray("new", new String[0]));

        for (int i = 0; i < oldEyepoints.size(); i++) {
          if (!newEyepoints.contains(oldEyepoints.get(i)))
            EyepointLinkManager.this.linkers[i].unregister();
        }

        EyepointBinding[] linkers = new EyepointBinding[newEyepoints.size()];
        for (int i = 0; i < newEyepoints.size(); i++) {
          String eyepoint = (String) newEyepoints.get(i);
          if (oldEyepoints.contains(eyepoint)) {
            // A kept name may change position, so its binding is found by its old index.
            linkers[i] = EyepointLinkManager.this.linkers[oldEyepoints.indexOf(eyepoint)];
          } else {
            linkers[i] = new EyepointBinding(properties, "TLcyViewshedAddOn.layer.tea.viewshed.",
                                             "TLcyViewshedAddOn.gui.viewshed.",
                                             eyepoint);

          }
        }
        // Replaced only once the new array is complete.
        EyepointLinkManager.this.linkers = linkers;
      }
    });
  }
}
