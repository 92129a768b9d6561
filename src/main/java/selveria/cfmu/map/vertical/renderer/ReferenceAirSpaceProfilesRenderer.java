/*
 * Wraps the inherited airspace drawing with a visibility filter. A profile is passed to the
 * superclass only when it is selected, when the test-airspace checkbox is ticked, or when its
 * airspace is not a test airspace.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.vertical.gui.TVVCheckbox;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;

import java.awt.Graphics;

/**
 * AirSpaceProfilesRenderer subclass, which takes the testAirspace checkbox into
 * account.
 */
public class ReferenceAirSpaceProfilesRenderer extends AirSpaceProfilesRenderer
{
    /**
     * The checkbox showing/hiding "test airspaces".
     */
    private TVVCheckbox testAirSpaceCheckbox;

    /**
     * The string drawer goes to the superclass; the checkbox is kept to be read on every paint
     * step.
     */
    public ReferenceAirSpaceProfilesRenderer(
            TVVStringDrawer stringDrawer,
            TVVCheckbox testAirSpaceCheckbox)
    {
        super(stringDrawer);
        this.testAirSpaceCheckbox = testAirSpaceCheckbox;
    }

    @Override
    public void paintProfileStep(
            Graphics aGraphics,
            VvLayeredJPanel aVVLayeredJPanel,
            VvLayer aVVLayer,
            boolean aSelected,
            int aRenderingMode,
            int aSubProfileStepIndex,
            int aSegmentIndex,
            int aSubProfileIndex,
            int aXArray[],
            int aYArray[])
    {
        // The profiles model object for this sub-profile must be an IAirSpace, or the cast throws.
        IAirSpace airspace = (IAirSpace) aVVLayer.getProfilesModel().getObject(aSubProfileIndex);
        // An unselected test airspace is hidden while the checkbox is unticked; selecting it shows
        // it regardless.
        if (aSelected || testAirSpaceCheckbox.isSelected() || !airspace.isTestAirspace())
        {
            super.paintProfileStep(aGraphics, aVVLayeredJPanel, aVVLayer, aSelected, aRenderingMode, aSubProfileStepIndex,
                    aSegmentIndex, aSubProfileIndex, aXArray, aYArray);
        }
    }
}
