package selveria.cfmu.map.vertical.layered;

import com.luciad.view.vertical.ILcdVVGridCoordinates;
import com.luciad.view.vertical.ILcdVVModel;

import selveria.cfmu.map.vertical.layer.GridLayer;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.model.ProfilesModel;
import selveria.cfmu.map.vertical.renderer.GridProfilesRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//  tag::documentation[]
public class SelectionManager {

  /**
   * Convenience form with no horizontal tolerance and the default range-only filter.
   */
  public List selectAt(VvLayeredJPanel layeredJPanel, int x, int y) {
    return selectAt(layeredJPanel, x, y, 0, null);
  }

  /**
   * Returns one VvSelection per (layer, profile, segment, step) whose x span and y range contain
   * the click, so a single click can yield several selections. Returns an empty list when the
   * click is outside the grid or no segment matches.
   */
  public List<Object> selectAt(VvLayeredJPanel layeredJPanel,
      int x,
      int y,
      int precisionX,
      SelectionFilter selectionFilter) {
    // check main profile's bounds on Y axis
    ILcdVVGridCoordinates gridCoordinates = layeredJPanel.getVVGridCoordinates();
    int bottomY = gridCoordinates.getBottomY();
    int topY = gridCoordinates.getTopY();
    // Screen y grows downwards, so topY is the smaller bound; a click above or below the grid can
    // never hit a profile.
    if ((y < topY) || (y > bottomY)) {
      return Collections.EMPTY_LIST;
    }

    // First, check for which segment of the main profile the click was done.
    int[] segmentIndices = findSegmentIndices(layeredJPanel, x, precisionX);

    // No segment of the main profile spans this x, so no sub profile step can either.
    if (segmentIndices.length == 0) {
      return Collections.EMPTY_LIST;
    }

    // A null filter falls back to the plain y range check.
    if (selectionFilter == null) {
      selectionFilter = new SelectionFilter();
    }

    // OK, at this point it seems the click is inside some segment. Let's check inside all the profiles of all the layers to find the selected sub profile.
    List<Object> selections = new ArrayList<Object>();

    // check all the sub profiles of all the layers.

    // check all the layers of the VvLayeredJPanel
    int layerCount = layeredJPanel.layerCount();
    // Layer order decides the order of the returned selections.
    for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {

      VvLayer layer = layeredJPanel.getLayer(layerIndex);
      // Unselectable layers are skipped entirely, including their profiles.
      if (layer.isSelectable()) {
        // check all the profiles of the layer
        ProfilesModel profileModel = layer.getProfilesModel();
        for (int profileIndex = 0; profileIndex < profileModel.getProfileCount(); profileIndex++) {
          Object object = profileModel.getObject(profileIndex);

          // found the object, check if it's clicked
          // check all the selected segments
          for (int segment = 0; segment < segmentIndices.length; segment++) {
            // Neighbouring segments share an end x, so a click on that boundary is checked against
            // both segments.
            int selectedSegmentIndex = segmentIndices[segment];

            // as the point isn't the main profile clicked point, search for the selected profile points.
            int[] profileStepIndices = findSelectedProfileStepIndices(layeredJPanel,
                profileModel,
                profileIndex,
                selectedSegmentIndex,
                x,
                precisionX);
            if (profileStepIndices.length > 0) {
              // check among all profile steps if one matches the clicked point
              for (int profileStep = 0; profileStep < profileStepIndices.length; profileStep++) {
                int currentProfileStepIndex = profileStepIndices[profileStep];

                // A step spans from point index-1 to index; only the band common to both ends
                // counts. Example: mins 100 and 200 with maxes 500 and 400 give the band 200..400.
                double minZ1 = profileModel.minZ(currentProfileStepIndex - 1, selectedSegmentIndex,
                    profileIndex);
                double minZ2 = profileModel.minZ(currentProfileStepIndex, selectedSegmentIndex,
                    profileIndex);
                double modelMinZ = Math.max(minZ1, minZ2);

                double maxZ1 = profileModel.maxZ(currentProfileStepIndex - 1, selectedSegmentIndex,
                    profileIndex);
                double maxZ2 = profileModel.maxZ(currentProfileStepIndex, selectedSegmentIndex,
                    profileIndex);
                // If the two ends do not overlap, modelMaxZ drops below modelMinZ and the
                // resulting y range is empty, so nothing is selected there.
                double modelMaxZ = Math.min(maxZ1, maxZ2);

                // The higher z maps to the smaller screen y, which is why maxZ gives minY. Both
                // ends move down by the same 2 pixels, so the range keeps its height.
                int minY = getY(layeredJPanel, modelMaxZ) + 2;
                int maxY = getY(layeredJPanel, modelMinZ) + 2;

                if (selectionFilter.shouldSelect(layer, object, y, minY, maxY)) {
                  VvSelection selection = new VvSelection(currentProfileStepIndex,
                      selectedSegmentIndex, profileIndex, layerIndex);
                  selections.add(selection);
                }

              }
            }
          }
        }
      }
    }
    return selections;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////
  // Private helper methods
  ////////////////////////////////////////////////////////////////////////////////////////////////

  private static int[] findSegmentIndices(VvLayeredJPanel layeredJPanel, int x, int precisionX) {
    // A profile with n points has n-1 segments; with fewer than two points the loop never runs and
    // the result is empty.
    ILcdVVModel model = layeredJPanel.getVVModel();
    ILcdVVGridCoordinates gridCoordinates = layeredJPanel.getVVGridCoordinates();
    int[] segmentIndices = new int[0];

    for (int segmentIndex = 0; segmentIndex < model.getPointCount() - 1; segmentIndex++) {
      int xLeft = gridCoordinates.getXOfMainProfile(segmentIndex);
      int xRight = gridCoordinates.getXOfMainProfile(segmentIndex + 1);

      // check if the clicked point is in the rectangle defined by the current profile point and the immediately next profile point
      if (((xLeft - precisionX) <= x) && (x <= (xRight + precisionX))) {
        // the point is inside the segment
        int[] tmp = new int[segmentIndices.length + 1];
        // Grows the array by one for each match, so the indices stay in ascending segment order.
        System.arraycopy(segmentIndices, 0, tmp, 0, segmentIndices.length);
        segmentIndices = tmp;

        segmentIndices[segmentIndices.length - 1] = segmentIndex;
      }
    }
    return segmentIndices;
  }

  private static int[] findSelectedProfileStepIndices(VvLayeredJPanel layeredJPanel,
      ProfilesModel profilesModel,
      int profileIndex,
      int segmentIndex,
      int x,
      int precisionX) {

    ILcdVVGridCoordinates gridCoordinates = layeredJPanel.getVVGridCoordinates();
    int[] result = new int[0];

    int segmentXLeft = gridCoordinates.getXOfMainProfile(segmentIndex);
    int segmentXRight = gridCoordinates.getXOfMainProfile(segmentIndex + 1);
    int segmentDX = segmentXRight - segmentXLeft;

    float totalRatio = 0f;
    int subProfileStepCount = profilesModel.profilePointCount(segmentIndex, profileIndex);

    // Starts at 1 because step i runs from point i-1 to point i; point 0 has no step ending at it.
    for (int subProfileStepIndex = 1; subProfileStepIndex < subProfileStepCount; subProfileStepIndex++) {
      // The ratio is read before the defined check because the running total must move past
      // undefined steps too, or later steps would be placed too far left.
      float stepRatio = profilesModel.stepLengthRatio(subProfileStepIndex, segmentIndex, profileIndex);
      if (profilesModel.isStepDefined(subProfileStepIndex, segmentIndex, profileIndex)) {
        // Casting to int truncates. Example: segment x 100..300, totalRatio 0.25, stepRatio 0.5
        // gives the span 150..250.
        int xLeft = (int) (segmentXLeft + totalRatio * segmentDX);
        int xRight = (int) (segmentXLeft + (totalRatio + stepRatio) * segmentDX);

        if (((xLeft - precisionX) <= x) && (x <= (xRight + precisionX))) {

          // found a step that matches the click: grow the result array by one
          int[] tmp = new int[result.length + 1];
          System.arraycopy(result, 0, tmp, 0, result.length);
          result = tmp;

          result[result.length - 1] = subProfileStepIndex;
        }
      }
      // The ratios are fractions of the segment width; if they add up to 1 the last step ends at
      // segmentXRight.
      totalRatio += stepRatio;
    }


    return result;
  }

  private static int getY(VvLayeredJPanel layeredJPanel, double aModelValue) {
    // Try to get the correct coordinates. There is one layer with renderer which is a GridProfilesRenderer.
    // Get it if possible.
    for (int i = 0; i < layeredJPanel.layerCount(); i++) {
      VvLayer layer = layeredJPanel.getLayer(i);
      // The first visible GridLayer's renderer decides the z-to-y mapping, so selection matches
      // what is drawn. The cast assumes a GridLayer always holds a GridProfilesRenderer.
      if (layer instanceof GridLayer && layer.isVisible()) {
        GridProfilesRenderer gridProfilesRenderer = (GridProfilesRenderer) ((GridLayer) layer)
            .getVVSubProfileRenderer();
        return gridProfilesRenderer.getY(aModelValue);
      }
    }

    // Problem: we didn't find the GridRenderer so let's compute first a 'global' ratio and then compute the rest of stuff.
    ILcdVVGridCoordinates gridCoordinates = layeredJPanel.getVVGridCoordinates();
    int topY = gridCoordinates.getTopY();
    int bottomY = gridCoordinates.getBottomY();

    // Fallback linear mapping: bottomOffset sits at bottomY and topOffset at topY. Example: pixels
    // 400..100 (height 300), offsets 0..30000 give 0.01 px per unit, so z 15000 maps to y 250.
    double pixelHeight = Math.abs(topY - bottomY);
    double topOffset = layeredJPanel.getTopOffset();
    double bottomOffset = layeredJPanel.getBottomOffset();
    // When topOffset equals bottomOffset the ratio is infinite or NaN and the rounded y is
    // meaningless.
    double modelHeight = topOffset - bottomOffset;

    double modelDelta = aModelValue - bottomOffset;

    // compute a 'global' zoom ratio
    double pixelsPerModelUnit = pixelHeight / modelHeight;

    // The value is subtracted because screen y decreases as z rises.
    return bottomY - (int) Math.round(modelDelta * pixelsPerModelUnit);
  }

}
// end::documentation[]
