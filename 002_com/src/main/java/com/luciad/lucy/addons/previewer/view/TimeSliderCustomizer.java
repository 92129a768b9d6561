/*
 * Maps the add-on's current date onto a 0 to 10000 slider across the add-on's range begin and end
 * dates, and maps slider moves back to dates. Updates from the add-on come through a property
 * listener and a simulator listener, which both call refreshFromAddOn. User moves go through a
 * change handler, which detaches the property listener while it sets the date. A mouse adapter
 * pauses playback during a press on the slider.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JPanel;
import javax.swing.JSlider;

class TimeSliderCustomizer
extends JPanel
implements Customizer {
    private static Logger sLogger = LoggerFactory.getLogger(TimeSliderCustomizer.class.getName());
    /**
     * The slider's resolution: the selected range is split into 10000 steps.
     */
    private static final int MAX_SLIDER_VALUE = 10000;
    private static final int MIN_SLIDER_VALUE = 0;
    private JSlider slider = new JSlider(0, 10000);
    TLcyPreviewAddOn fPreviewAddOn;
    /**
     * Package-visible so the slider change handler can detach it around its own setDate call.
     */
    PropertyRefreshListener addOnPropertyListener = new PropertyRefreshListener(this);
    private SliderAddOnListener addOnListener = new SliderAddOnListener(this);
    private SliderChangeHandler sliderChangeListener = new SliderChangeHandler(this);

    public TimeSliderCustomizer() {
        this.slider.setMinimum(0);
        this.slider.setMaximum(10000);
        this.slider.addMouseListener(new SliderMouseAdapter(this));
        this.slider.addChangeListener(this.sliderChangeListener);
        this.setLayout(new BorderLayout());
        this.add(this.slider, "Center");
    }

    @Override
    public void setEnabled(boolean bl) {
        super.setEnabled(bl);
        this.slider.setEnabled(bl);
    }

    @Deprecated
    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    /**
     * The logger is static, so turning trace on or off here affects every instance.
     */
    @Deprecated
    public void setTraceOn(boolean bl) {
        sLogger = com.luciad.internal.util.logging.TraceLoggerSupport.applyTrace(sLogger, this, bl);
    }

    public TLcyPreviewAddOn getPreviewAddOn() {
        return this.fPreviewAddOn;
    }

    /**
     * Linear map from slider value to time. For example, with a range of 1000 to 21000 and a
     * slider value of 2500, the result is 2500/10000 * 20000 + 1000 = 6000.
     */
    final long getTime() {
        long l = this.fPreviewAddOn.getRangeBeginDate().getTime();
        long l2 = this.fPreviewAddOn.getRangeEndDate().getTime();
        return (long)(this.slider.getValue() / 10000.0 * (double)(l2 - l)) + l;
    }

    /**
     * Inverse of getTime. With the same range, time 6000 gives round(5000/20000 * 10000) = 2500.
     * An empty range puts the slider at 0 with the change listener still attached. If the value
     * changes, the handler then writes the range begin back as the add-on date.
     */
    private void setSliderForTime(long l) {
        long l2 = this.fPreviewAddOn.getRangeBeginDate().getTime();
        long l3 = this.fPreviewAddOn.getRangeEndDate().getTime() - l2;
        if (l3 == 0L) {
            this.slider.setValue(0);
            return;
        }
        int n = Math.round((float)(l - l2) / (float)l3 * 10000.0f);
        this.slider.removeChangeListener(this.sliderChangeListener);
        this.slider.setValue(n);
        this.slider.addChangeListener(this.sliderChangeListener);
    }

    @Override
    public void setObject(Object object) {
        if (object != null && !(object instanceof TLcyPreviewAddOn)) {
            throw new IllegalArgumentException("Only accepts TLcyPreviewAddOn instances");
        }
        this.setPreviewAddOn((TLcyPreviewAddOn)object);
    }

    /**
     * Listeners move from the old add-on to the new one, and the slider is loaded after they are
     * attached. The panel is enabled only through refreshFromAddOn, according to the loop count,
     * and a null add-on disables it.
     */
    public void setPreviewAddOn(TLcyPreviewAddOn tLcyPreviewAddOn) {
        if (this.fPreviewAddOn != null) {
            this.fPreviewAddOn.removePropertyChangeListener(this.addOnPropertyListener);
            this.fPreviewAddOn.removeSimulatorListener(this.addOnListener);
        }
        this.fPreviewAddOn = tLcyPreviewAddOn;
        if (this.fPreviewAddOn != null) {
            this.fPreviewAddOn.addPropertyChangeListener(this.addOnPropertyListener);
            this.fPreviewAddOn.addSimulatorListener(this.addOnListener);
            this.refreshFromAddOn();
        } else {
            this.setEnabled(false);
        }
    }

    /**
     * Does nothing without an add-on. The slider is disabled while the loop count is 1, the same
     * state the mouse adapter treats as playing.
     */
    final void refreshFromAddOn() {
        if (this.fPreviewAddOn != null) {
            this.setSliderForTime(this.fPreviewAddOn.getDate().getTime());
            this.setEnabled(this.fPreviewAddOn.getLoopCount() != 1);
        }
    }
}
