package selveria.cfmu.map.view.gxyview.layer;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.view.gxyview.painter.AirSpacePainter;

import java.beans.PropertyChangeEvent;

/**
 * Environment layer painting airspace using symbol painter layer.
 */
public class AirSpaceLayer extends DefaultEnvironmentObjectLayer {

    private static final long serialVersionUID = 1L;

    private AirSpacePainter airSpacePainter;

    /**
     * Create an AirSpaceLayer.
     * @param aAirSpaceModel : the model of this layer
     * @param aPainter : the airspace painter
     */
    public AirSpaceLayer(final IEnvironmentModel aAirSpaceModel, final AirSpacePainter aPainter) {
        super(aAirSpaceModel);

        airSpacePainter = aPainter;

        setGXYPainterProvider(airSpacePainter);
        setGXYLabelPainterProvider(airSpacePainter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDisplayLatLon() {
        // The painter, not the superclass field, is the source of truth for this flag.
        return airSpacePainter.isDisplayLatLon();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDisplayLatLon(final boolean aDisplayLatLon) {
        // The painter is updated first so that isDisplayLatLon, which reads the painter, already
        // returns the new value during the superclass call.
        airSpacePainter.setDisplayLatLon(aDisplayLatLon);
        super.setDisplayLatLon(aDisplayLatLon);
    }

    /**
     * Returns whether the composing airspace labels are displayed.
     *
     * @return {@code true} if composing airspace labels are displayed,
     * {@code false} otherwise.
     */
    public boolean isComposingASLabelsdisplayed() {
        return airSpacePainter.isDisplayComposingASLabel();
    }

    /**
     * Sets whether the composing airspace labels are displayed.
     *
     * @param aComposingASLabelsDisplayed {@code true} mean the labels are displayed, {@code false} they are not.
     */
    public void setComposingASLabelsDisplayed(final boolean aComposingASLabelsDisplayed) {
        // The composing airspace label flag is stored only in the painter; the event fires only on
        // a real change, and it reports the value read back from the painter.
        if (airSpacePainter.isDisplayComposingASLabel() != aComposingASLabelsDisplayed) {
            final boolean old_value = airSpacePainter.isDisplayComposingASLabel();
            airSpacePainter.setDisplayComposingASLabel(aComposingASLabelsDisplayed);

            firePropertyChangeEvent(new PropertyChangeEvent(this, "composingASLabelsDisplayed", old_value, airSpacePainter.isDisplayComposingASLabel()));
        }
    }
}
