/*
 * Panel with a back button, a step combo box and a forward button for moving the add-on's date by
 * a chosen step. Setting an add-on loads the step list from the add-on's configuration and
 * attaches two listeners. The add-on listener keeps the selection in line with the add-on, and the
 * item listener sends user choices to the add-on. Both listeners are attached only while an add-on
 * is set, and they are detached before any reload.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.util.TLcdInterval;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.lucy.gui.FormattedComboBox;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdInterval;

import java.beans.Customizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

class TimeSeekCustomizer
extends JPanel
implements Customizer {
    /**
     * Allowed configured steps, in seconds: 0.001 up to 31536000, which is 365 days.
     */
    private static final ILcdInterval VALID_STEP_RANGE = new TLcdInterval(0.001, 3.1536E7);
    private static final int DEFAULT_INDEX = 1;
    /**
     * Default step list in seconds, used when the configuration gives no values.
     */
    private static final int[] STEP_VALUES = new int[]{1, 2, 5, 10, 30, 60, 120, 300, 600, 1800};
    private static final String KEY_PREFIX = "TLcyPreviewAddOn.timeSeekComponent.";
    private static final String TIMES_KEY_PREFIX = "TLcyPreviewAddOn.timeSeekComponent.times.";
    private static final int BUTTON_WIDTH = 500;
    private static final int BUTTON_HEIGHT = 80;
    TLcyPreviewAddOn fPreviewAddOn = null;
    private ILcdAction toEndAction = new ToEndAction(this);
    private ILcdAction toStartAction = new ToStartAction(this);
    FormattedComboBox stepComboBox;
    /**
     * Default step in seconds, used whenever the add-on reports a current time of 0.
     */
    int fDefaultValue = 1;
    AddOnStepListener propertyListener = new AddOnStepListener(this);
    StepItemListener itemListener = new StepItemListener(this);

    /**
     * Buttons and combo box sit in a horizontal row (axis 0 is BoxLayout.X_AXIS) with 2-pixel
     * struts between them. The closing call starts the panel disabled.
     */
    public TimeSeekCustomizer(ILcyLucyEnv d) {
        this.stepComboBox = new StepSelector(this, new DurationFormat(), d);
        this.setLayout(new BoxLayout(this, 0));
        JButton jButton = new JButton();
        SampleButtons.makeSquare(jButton);
        new ActionBinder(jButton, this.toStartAction).installInteraction(500, 80);
        this.add(jButton);
        this.add(Box.createHorizontalStrut(2));
        this.add(this.stepComboBox);
        this.add(Box.createHorizontalStrut(2));
        JButton jButton2 = new JButton();
        SampleButtons.makeSquare(jButton2);
        new ActionBinder(jButton2, this.toEndAction).installInteraction(500, 80);
        this.add(jButton2);
        this.setPreviewAddOn(null);
    }

    @Override
    public void setObject(Object object) {
        if (object != null && !(object instanceof TLcyPreviewAddOn)) {
            throw new IllegalArgumentException("Only accepts TLcyPreviewAddOn instances");
        }
        this.setPreviewAddOn((TLcyPreviewAddOn)object);
    }

    /**
     * Order matters: the listeners are removed first, then the list is rebuilt and selected, and
     * only then are the listeners attached again. This way the reload neither reaches the add-on
     * nor reacts to itself. The old listeners are removed only when an old add-on exists, since
     * they are never attached without one.
     */
    public void setPreviewAddOn(TLcyPreviewAddOn tLcyPreviewAddOn) {
        if (this.fPreviewAddOn != null) {
            this.fPreviewAddOn.removePropertyChangeListener(this.propertyListener);
            this.stepComboBox.removeItemListener(this.itemListener);
        }
        this.fPreviewAddOn = tLcyPreviewAddOn;
        if (this.fPreviewAddOn != null) {
            this.setEnabled(true);
            ALcyProperties abstractProperties = ConfigUtil.loadConfig(this.fPreviewAddOn.getConfigSourceName());
            int[] nArray = abstractProperties.getIntArray("TLcyPreviewAddOn.timeSeekComponent.times.values", STEP_VALUES);
            this.fDefaultValue = abstractProperties.getInt("TLcyPreviewAddOn.timeSeekComponent.times.initialValue", 1);
            this.stepComboBox.removeAllItems();
            for (int i = 0; i < nArray.length; ++i) {
                // A configured value outside the valid range aborts with IllegalArgumentException
                // before the listeners are attached again.
                if ((double)nArray[i] < VALID_STEP_RANGE.getMin() || (double)nArray[i] > VALID_STEP_RANGE.getMax()) {
                    throw new IllegalArgumentException("Value[" + nArray[i] + "] must be in interval [" + VALID_STEP_RANGE.getMin() + "," + VALID_STEP_RANGE.getMax() + "]");
                }
                // configured values are in seconds, the combo box holds milliseconds
                this.stepComboBox.addItem(nArray[i] * 1000);
            }
            // The add-on's current time wins when it is non-zero. Otherwise the default is
            // converted to milliseconds, so an initialValue of 1 selects 1000.
            this.stepComboBox.setSelectedItem(this.fPreviewAddOn.getCurrentTime() != 0L ? this.fPreviewAddOn.getCurrentTime() : (long)(this.fDefaultValue * 1000));
            // Typing a custom step is off unless the configuration turns it on.
            this.stepComboBox.setEditable(abstractProperties.getBoolean("TLcyPreviewAddOn.timeSeekComponent.editable", false));
            this.fPreviewAddOn.addPropertyChangeListener(this.propertyListener);
            this.stepComboBox.addItemListener(this.itemListener);
        } else {
            this.setEnabled(false);
        }
    }

    /**
     * Same as setting no add-on: the listeners are detached and the panel is disabled.
     */
    public void reset() {
        this.setPreviewAddOn(null);
    }

    @Override
    public void setEnabled(boolean bl) {
        super.setEnabled(bl);
        this.toEndAction.setEnabled(bl);
        this.toStartAction.setEnabled(bl);
        this.stepComboBox.setEnabled(bl);
    }

    public TLcyPreviewAddOn getPreviewAddOn() {
        return this.fPreviewAddOn;
    }

    /**
     * The selected step in milliseconds. With nothing selected it returns 0, so the seek actions
     * then leave the date unchanged.
     */
    final long longValue() {
        Object e = this.stepComboBox.getSelectedItem();
        return e == null ? 0L : ((Number)e).longValue();
    }
}
