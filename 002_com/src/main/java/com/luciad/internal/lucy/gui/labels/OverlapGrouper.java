/*
 * Groups StyleLayerBindings so bindings that can be edited together share one array. With one
 * provider each binding gets its own one-element array. With several, bindings from all providers
 * are pooled in order and each joins the first group whose first member has equal paint state,
 * representation and style identifier and a style delegate of the same class, or else starts a new
 * group.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.view.lightspeed.layer.style.LayerStyle;

import java.util.ArrayList;
import java.util.List;

public class OverlapGrouper implements UnwrappingEncoderMorpher {

  @Override
  public List<StyleLayerBinding[]> groupBindings(MeasurementProvider[] groups) {
    List<StyleLayerBinding[]> result = new ArrayList<>();
    // E.g. one provider with bindings A and B gives [[A], [B]] even if they match; an empty groups
    // array falls through and returns an empty list.
    if (groups.length == 1) {
      for (StyleLayerBinding measurement : groups[0].getMeasurements()) {
        result.add(new StyleLayerBinding[]{measurement});
      }
      return result;
    }

    List<StyleLayerBinding> measurements = new ArrayList<>();
    MeasurementProvider[] groups2 = groups;
    for (MeasurementProvider group : groups2) {
      measurements.addAll(group.getMeasurements());
    }

    List<List<StyleLayerBinding>> mesurableGroups = new ArrayList<>();
    for (StyleLayerBinding measurement : measurements) {
      boolean added = false;
      int i = 0;
      while (i < mesurableGroups.size() && !added) {
        List<StyleLayerBinding> group = mesurableGroups.get(i);
        // Each binding is compared only with a group's first member, and groups keep the order in
        // which they were first created.
        StyleLayerBinding measurement1 = group.get(0);
        LayerStyle groupStyle = measurement1.getStyle();
        LayerStyle style = measurement.getStyle();

        // Delegates must be non-null, since getClass is called on both.
        if (equalsNullSafe(measurement1.getPaintState(), measurement.getPaintState()) &&
            equalsNullSafe(measurement1.getRepresentation(), measurement.getRepresentation()) &&
            ((Object) groupStyle.getDelegate()).getClass().equals(((Object) style.getDelegate()).getClass()) &&
            equalsNullSafe(groupStyle.getIdentifier(), style.getIdentifier())) {
          group.add(measurement);
          added = true;
        }
        i++;
      }
      if (!added) {
        List<StyleLayerBinding> newGroup = new ArrayList<>();
        newGroup.add(measurement);
        mesurableGroups.add(newGroup);
      }
    }
    for (List<StyleLayerBinding> group : mesurableGroups) {
      result.add(group.toArray(new StyleLayerBinding[group.size()]));
    }
    return result;
  }

  private boolean equalsNullSafe(Object o1, Object o2) {
    // True when both are null or when o1.equals(o2); a null o1 with a non-null o2 gives false.
    return (o1 == null && o2 == null ||
            (o1 != null && o1.equals(o2)));
  }
}
