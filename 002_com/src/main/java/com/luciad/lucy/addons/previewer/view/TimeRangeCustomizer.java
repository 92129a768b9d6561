/*
 * Shows the add-on's overall time span as the bounds of a range slider and its range begin and end
 * dates as the selected range. Changes in the add-on reach the slider through a property listener
 * and a simulator listener. User edits go back to the add-on through the slider's change listener.
 * That listener is removed whenever the code sets the slider itself, so the two directions do not
 * feed each other.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

class TimeRangeCustomizer
extends JPanel
implements Customizer {
    TLcyPreviewAddOn fPreviewAddOn;
    private AddOnPropertyListener2 propertyListener = new AddOnPropertyListener2(this);
    private RangeAddOnListener addOnListener = new RangeAddOnListener(this);
    /**
     * The initial bounds 0 to 1000000 apply only until setRange replaces them with add-on times in
     * milliseconds.
     */
    TLcdRangeSlider rangeSlider = new TLcdRangeSlider(0.0, 1000000.0, 0);
    private RangeSliderListener sliderListener = new RangeSliderListener(this);

    public TimeRangeCustomizer() {
        this.setLayout(new BorderLayout());
        this.add(this.rangeSlider, "Center");
        this.resetTicks();
    }

    public TLcyPreviewAddOn getPreviewAddOn() {
        return this.fPreviewAddOn;
    }

    @Override
    public void setObject(Object object) {
        if (object != null && !(object instanceof TLcyPreviewAddOn)) {
            throw new IllegalArgumentException("Only accepts TLcyPreviewAddOn instances");
        }
        this.setPreviewAddOn((TLcyPreviewAddOn)object);
    }

    /**
     * Listeners move from the old add-on to the new one. The slider is loaded before the listeners
     * are attached. A null add-on disables the panel and leaves the slider values as they were.
     */
    public void setPreviewAddOn(TLcyPreviewAddOn tLcyPreviewAddOn) {
        if (this.fPreviewAddOn != null) {
            this.fPreviewAddOn.removePropertyChangeListener(this.propertyListener);
            this.fPreviewAddOn.removeSimulatorListener(this.addOnListener);
        }
        this.fPreviewAddOn = tLcyPreviewAddOn;
        if (this.fPreviewAddOn != null) {
            this.setEnabled(true);
            this.updateRange();
            this.updateSelection();
            this.fPreviewAddOn.addPropertyChangeListener(this.propertyListener);
            this.fPreviewAddOn.addSimulatorListener(this.addOnListener);
        } else {
            this.setEnabled(false);
        }
    }

    /**
     * Spacing follows the current span, so this must run after every change of bounds. For 0 to
     * 1000000 the major spacing is 100000 and the minor spacing is 25000.
     */
    private void resetTicks() {
        this.setMajorTicks(10);
        this.setMinorTicks(4);
    }

    /**
     * Divides the full span into n equal major intervals. For example, bounds 0 to 3600000 with n
     * = 10 give a spacing of 360000.
     */
    private void setMajorTicks(int n) {
        double d = this.rangeSlider.getMaximum() - this.rangeSlider.getMinimum();
        this.rangeSlider.setMajorTickSpacing(d / (double)n);
    }

    /**
     * Splits each major interval into n parts, so it depends on setMajorTicks having run first.
     */
    private void setMinorTicks(int n) {
        double d = this.rangeSlider.getMajorTickSpacing();
        this.rangeSlider.setMinorTickSpacing(d / (double)n);
    }

    /**
     * Upper is written both before and after lower. If the range model limits one bound by the
     * other, this lets a selection that lies wholly beyond the old one end exactly at the
     * requested values.
     */
    public void setSelectedRange(long l, long l2) {
        this.rangeSlider.getRangeModel().setUpperValue(l2);
        this.rangeSlider.getRangeModel().setLowerValue(l);
        this.rangeSlider.getRangeModel().setUpperValue(l2);
    }

    /**
     * The maximum is set before the minimum, and the tick spacing is then recomputed from the new
     * span.
     */
    public void setRange(long l, long l2) {
        this.rangeSlider.getRangeModel().setMaximum(l2);
        this.rangeSlider.getRangeModel().setMinimum(l);
        this.resetTicks();
    }

    @Override
    public void setEnabled(boolean bl) {
        super.setEnabled(bl);
        this.rangeSlider.setEnabled(bl);
    }

    /**
     * The slider holds doubles; these getters cut them down to whole milliseconds.
     */
    public long getSelectedBegin() {
        return (long)this.rangeSlider.getLowerValue();
    }

    public long getSelectedEnd() {
        return (long)this.rangeSlider.getUpperValue();
    }

    public long getRangeStart() {
        return (long)this.rangeSlider.getMinimum();
    }

    public long getRangeEnd() {
        return (long)this.rangeSlider.getMaximum();
    }

    public void addChangeListener(ChangeListener changeListener) {
        this.rangeSlider.addChangeListener(changeListener);
    }

    public void removeChangeListener(ChangeListener changeListener) {
        this.rangeSlider.removeChangeListener(changeListener);
    }

    public boolean getValueIsAdjusting() {
        return this.rangeSlider.getValueIsAdjusting();
    }

    /**
     * Reloads the bounds first so the new selection fits them, then sets the selection while the
     * slider listener is detached. Needs a non-null add-on.
     */
    final void updateSelection() {
        this.updateRange();
        long l = this.fPreviewAddOn.getRangeBeginDate().getTime();
        long l2 = this.fPreviewAddOn.getRangeEndDate().getTime();
        this.rangeSlider.removeChangeListener(this.sliderListener);
        this.setSelectedRange(l, l2);
        this.rangeSlider.addChangeListener(this.sliderListener);
    }

    /**
     * Needs a non-null add-on. The slider listener is detached so that moving the bounds does not
     * write range dates back to the add-on.
     */
    final void updateRange() {
        long l = this.fPreviewAddOn.getBeginDate().getTime();
        long l2 = this.fPreviewAddOn.getEndDate().getTime();
        this.rangeSlider.removeChangeListener(this.sliderListener);
        this.setRange(l, l2);
        this.rangeSlider.addChangeListener(this.sliderListener);
    }
}
