package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.util.ILcdFilter;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.view.gxyview.painter.PointIconPainter;
import selveria.cfmu.map.view.gxyview.painter.PointLabelPainter;

import java.awt.Color;

/**
 * Environment layer painting aerodrome using symbol painter layer.
 *
 */
public class AerodromeLayer extends TimeFilteredEnvironmentObjectLayer {

    private static final long serialVersionUID = -2848203716425608152L;

    private PointLabelPainter pointLabelPainter;
    
    /**
     * Create an AerodromeLayer.
     *
     * @param aModel              the model of this layer.
     * @param aPointIconPainter   the aerodrome painter.
     * @param aPointLabelPainter  the label painter.
     * @param aTimeSlicesFilter   the time slices filter to use.
     */
    public AerodromeLayer(final IEnvironmentModel aModel, final PointIconPainter aPointIconPainter,
                          final PointLabelPainter aPointLabelPainter, final ILcdFilter aTimeSlicesFilter) {
        super(aModel, aTimeSlicesFilter);

        // The label painter must be set before setGXYLabelPainterProvider so the lat/lon setting
        // from the superclass is applied before any label can be painted.
        pointLabelPainter = aPointLabelPainter;
        // Copies the layer's current lat/lon setting, which the superclass constructor has already
        // set up, so the layer and its labels start out in agreement.
        pointLabelPainter.setDisplayLatLon(isDisplayLatLon());

        setGXYPainterProvider(aPointIconPainter);
        setGXYLabelPainterProvider(aPointLabelPainter);
    }

    public void setLabelBackgroundColor(final Color aBackgroundColor) {
        // The label look is held by the shared label painter, so this affects every aerodrome
        // label in this layer.
        pointLabelPainter.setBackground(aBackgroundColor);
    }

    public void setFillLabelBackground(final boolean aFillLabelBackground) {
        pointLabelPainter.setFilled(aFillLabelBackground);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDisplayLatLon(final boolean aDisplayLatLong) {
        super.setDisplayLatLon(aDisplayLatLong);
        // The superclass keeps the layer's own flag and this line mirrors it to the label painter,
        // so both stay in step after every change.
        pointLabelPainter.setDisplayLatLon(aDisplayLatLong);
    }

    public void setLabelDeconfliction(final boolean aLabelDeconfliction) {
        pointLabelPainter.setLabelDeconfliction(aLabelDeconfliction);
    }

}
