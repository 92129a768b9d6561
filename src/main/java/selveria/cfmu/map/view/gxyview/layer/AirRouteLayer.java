package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.route.TAirRouteDynamicModel;
import selveria.cfmu.map.settings.AbstractPreferenceListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.painter.AirRoutePainter;
import selveria.cfmu.map.view.gxyview.painter.style.AirRoutePaintingMode;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;

/**
 * This class defines an {@code AirRouteLayer}, a layer to display everything concerning the
 * visualization of an air route: segments, labels, arrows, ...
 *
 * @see selveria.cfmu.map.view.gxyview.painter.AirRoutePainter
 */
public class AirRouteLayer extends DefaultEnvironmentObjectLayer implements AntiAliasingCapable {
    private final static long serialVersionUID = 1L;

    private static final Logger LOG = new Logger(AirRouteLayer.class);

    //The painter for this class.
    private AirRoutePainter painter;

    private ILcdInterval arrowScaleRange = new TLcdInterval(0, Double.MAX_VALUE, "Arrow Scale Range");
    private ILcdInterval iconAndLabelScaleRange = new TLcdInterval(0, Double.MAX_VALUE, "IconAndLabel Scale Range");

    private boolean antiAliasing = false;

    /** Create an air route layer.
     *
     * @param aModel      Air route model.
     * @param aPainter    Air route painter.
     */
    public AirRouteLayer(final TAirRouteDynamicModel aModel, final AirRoutePainter aPainter) {
        super(aModel);
        painter = aPainter;
        setGXYPainterProvider(aPainter);
        setGXYLabelPainterProvider(aPainter);
        // The listener invalidates this layer whenever the ShowCDRU preference changes, so that
        // routes are repainted with the new setting.
        PreferenceService.addPreferenceListener(MapPreferences.ShowCDRU, new MyPreferenceListener(this));
    }

    /**
     * Whether the Air Routes must be drawned with anti aliasing.
     *
     * @return {@code true} if the routes are painted using anti aliasing, {@code false} otherwise.
     */
    @Override
    public boolean isAntiAliasing() {
        return antiAliasing;
    }

    /**
     * Sets whether the Air Routes must be drawn with anti aliasing.
     *
     * @param aAntiAliasing {@code true} mean anti aliasing will be used,
     * {@code false} mean there will be no anti aliasing used.
     */
    @Override
    public void setAntiAliasing(final boolean aAntiAliasing) {
        // A property change event fires only when the value really changes, so listeners never see
        // an event whose old value equals its new value.
        if (antiAliasing != aAntiAliasing) {

            final boolean old_value = antiAliasing;
            antiAliasing = aAntiAliasing;

            firePropertyChangeEvent(new PropertyChangeEvent(this, "antiAliasing", old_value, antiAliasing));
        }
    }

    /**
     * Displays this layer.
     *
     * @param aGraphics a Graphics2D to draw upon
     * @param aMode  the mode in which to draw
     * @param aView  the view
     */
    @Override
    public void paint(final Graphics aGraphics, final int aMode, final ILcdGXYView aView) {
        // Timing is taken only when debug logging is on, to avoid the clock call on every repaint
        // otherwise.
        long start = 0;
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            start = System.currentTimeMillis();
        }

        // Holds the caller's rendering hints so they can be put back after painting, keeping
        // anti-aliasing from spilling over to later layers on the same Graphics.
        RenderingHints rh = null;
        if (isAntiAliasing()) {
            rh = ((Graphics2D) aGraphics).getRenderingHints();
            ((Graphics2D) aGraphics).setRenderingHint((RenderingHints.KEY_ANTIALIASING),
                                                      (RenderingHints.VALUE_ANTIALIAS_ON));
        }

        // Painting happens between saving and restoring the hints; if it throws, the hints are not
        // restored.
        super.paint(aGraphics, aMode, aView);

        // Checked a second time rather than cached; if anti-aliasing is switched on during
        // painting, rh is null here.
        if (isAntiAliasing()) {
            ((Graphics2D) aGraphics).setRenderingHints(rh);
        }


        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            final long end = System.currentTimeMillis();
            LOG.debug("Repainting of [" + getLabel() + "] took [" + (end - start) + "] milliseconds ");
        }
    }

    @Override
    public void setupLayer(final int aMode, final ILcdGXYView aView) {
        super.setupLayer(aMode, aView);

        final double scale = aView.getScale();
        // bit 2 of the mode marks selection painting, which uses the selection labeling setting
        final boolean labeled = (aMode & 2) != 0 ? isSelectionLabeled() : isLabeled();

        // Each range check is inclusive at both ends; the default ranges of 0 to Double.MAX_VALUE
        // accept any non-negative scale.
        painter.setIconAndLabelScaleOK(scale >= iconAndLabelScaleRange.getMin() &&
                                       scale <= iconAndLabelScaleRange.getMax());
        // Segment labels need labeling switched on for this mode and a scale inside the layer's
        // label scale range.
        painter.setLabelSegments(labeled && scale >= getLabelScaleRange().getMin() &&
                                 scale <= getLabelScaleRange().getMax());
        painter.setArrowPaintingScaleOk(scale >= arrowScaleRange.getMin() && scale <= arrowScaleRange.getMax());
    }

    /**
     * Set the scale range in which the arrow can be displayed.
     *
     * @param aArrowScaleRange new scale range.
     */
    public void setArrowScaleRange(final ILcdInterval aArrowScaleRange) {
        arrowScaleRange = aArrowScaleRange;
    }

    /**
     * Set the scale range in which the icon and label can be displayed.
     *
     * @param aIconAndLabelScaleRange new scale range.
     */
    public void setIconAndLabelScaleRange(final ILcdInterval aIconAndLabelScaleRange) {
        iconAndLabelScaleRange = aIconAndLabelScaleRange;
    }

    /**
     * Set the minimal scale from which the arrow must be displayed.
     *
     * @param aScale arrow minimal scale.
     */
    public void setArrowMinScale(final double aScale) {
        // Only a TLcdInterval can be changed in place; any other ILcdInterval given to
        // setArrowScaleRange makes this call do nothing.
        if (arrowScaleRange instanceof TLcdInterval) {
            ((TLcdInterval) arrowScaleRange).setMin(aScale);
        }
    }

    /**
     * Set the maximal scale to which the arrow must be displayed.
     *
     * @param aScale arrow maximal scale.
     */
    public void setArrowMaxScale(final double aScale) {
        // Same rule as setArrowMinScale: this has no effect unless the range is a TLcdInterval.
        if (arrowScaleRange instanceof TLcdInterval) {
            ((TLcdInterval) arrowScaleRange).setMax(aScale);
        }
    }

    /**
     * @param aMode the painting mode.
     * @see selveria.cfmu.map.view.gxyview.painter.AirRoutePainter
     */
    public void setPaintingMode(final int aMode) {
        painter.setPaintingMode(AirRoutePaintingMode.modeOf(aMode));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDisplayLatLon(final boolean aDisplayLatLon) {
        // The painter is updated before the superclass so that any event raised by the superclass
        // sees the painter already switched.
        painter.setDisplayLatLon(aDisplayLatLon);
        super.setDisplayLatLon(aDisplayLatLon);
    }

    /**
     * Static nested class, so the listener holds the layer only through AbstractPreferenceListener
     * and not as an implicit outer reference.
     */
    private static class MyPreferenceListener extends AbstractPreferenceListener<AirRouteLayer> {
        public MyPreferenceListener(final AirRouteLayer aObject) {
            super(aObject);
        }

        @Override
        public <T> void preferenceChanged(final AirRouteLayer aObject, final PreferenceKey<T> aKey, final T aOldValue, final T aNewValue) {
            aObject.invalidate();
        }
    }

}
