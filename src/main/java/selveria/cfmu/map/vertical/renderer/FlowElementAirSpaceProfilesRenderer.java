/*
 * Filters the steps of flow element air space profiles by each element's status and two
 * checkboxes, then leaves the drawing itself to AirSpaceProfilesRenderer.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.vertical.gui.TVVCheckbox;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.FlowElementAirSpaceIntersectionProfilesModel;

import java.awt.Graphics;

public class FlowElementAirSpaceProfilesRenderer extends AirSpaceProfilesRenderer{

  /**
   * Their selection state is read on every step, not stored here.
   */
  private TVVCheckbox violatedCheckbox;
  private TVVCheckbox compliantCheckbox;

  public FlowElementAirSpaceProfilesRenderer(TVVStringDrawer stringDrawer, TVVCheckbox aViolatedCheckbox, TVVCheckbox aCompliantCheckbox) {
    super(stringDrawer);
    violatedCheckbox = aViolatedCheckbox;
    compliantCheckbox = aCompliantCheckbox;
  }

  @Override
  public void paintProfileStep(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer, boolean aSelected, int aRenderingMode, int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int[] aXArray, int[] aYArray) {
    // The layer's model and its object must be the flow element intersection model and an
    // IFlowElement, or the casts throw.
    FlowElementAirSpaceIntersectionProfilesModel model = (FlowElementAirSpaceIntersectionProfilesModel) aVVLayer.getProfilesModel();
    IFlowElement object = (IFlowElement) model.getObject(aSubProfileIndex);
    boolean violated = model.isViolated(object);
    boolean compliant = model.isCompliant(object);

    // An element with no status is always drawn. A violated element is drawn when the violated box
    // is checked, and a compliant one when the compliant box is checked. An element that is both
    // is drawn if either box is checked, because the compliant test is reached when the violated
    // box is unchecked.
    if ((!violated && !compliant) ||  //no status
            (violated && violatedCheckbox.isSelected()))  {
      super.paintProfileStep(aGraphics, aVVLayeredJPanel, aVVLayer, aSelected, aRenderingMode, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray, aYArray);
    }
    else if (compliant && compliantCheckbox.isSelected()) {
      super.paintProfileStep(aGraphics, aVVLayeredJPanel, aVVLayer, aSelected, aRenderingMode, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray, aYArray);
    }
  }

}
