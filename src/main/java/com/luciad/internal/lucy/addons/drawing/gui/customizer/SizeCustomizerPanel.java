/*
 * Edits the width and height of a lon/lat height buffer in two formatted fields. Width uses the
 * distance format, and height uses a point formatter referenced to the buffer's focus point. Each
 * listener changes the cloned working buffer and flags pending changes for the codec transfer. On
 * a refresh, updateFields detaches both listeners, reloads the fields from the working buffer and
 * reattaches the listeners, so values set during the refresh do not reach them.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.text.ZValueFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SizeCustomizerPanel extends ShapeCustomizer {
    private static final String[] SIZE_LABELS = {TLcyLang.getString("Width"), TLcyLang.getString("Height")};

    private FormattedValueField widthEditor;
    private FormattedValueField heightEditor;

    private PropertyChangeListener heightListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            // The unboxing cast requires the field to deliver a Double; any other Number type
            // throws ClassCastException.
            double altitude = (Double) evt.getNewValue();
            TLcdLonLatHeightBuffer buffer = getBuffer();
            buffer.setHeight(altitude);

            setChangesPending(true);
        }
    };

    private PropertyChangeListener widthListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            double width = (Double) evt.getNewValue();
            TLcdLonLatHeightBuffer buffer = getBuffer();
            // Changes only the working clone; the model's buffer is updated when changes are
            // applied.
            buffer.setWidth(width);

            setChangesPending(true);
        }
    };
    /**
     * Field initializers run after the ShapeCustomizer constructor returns, so getCustomizer
     * already holds the customizer created there.
     */
    private ZValueFormat heightFormat = getCustomizer().getPointFormatter();

    public SizeCustomizerPanel(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
        super(aShapeSupplier, aShapeContextFilter, aLucyEnv);
        heightEditor = new FormattedValueField(heightFormat, getLucyEnv());
        heightEditor.addPropertyChangeListener("value", heightListener);

        widthEditor = new FormattedValueField(getCustomizer().getDistanceFormat(), getLucyEnv());
        widthEditor.addPropertyChangeListener("value", widthListener);

        ALinGUIUtil.addRow(this, SIZE_LABELS[0], widthEditor);
        ALinGUIUtil.addRow(this, SIZE_LABELS[1], heightEditor);
    }

    private void updateFields() {
        // With no object set, both fields keep their previous values.
        if (getBuffer() != null) {
            heightEditor.removePropertyChangeListener("value", heightListener);
            widthEditor.removePropertyChangeListener("value", widthListener);

            heightFormat = getCustomizer().getPointFormatter();
            // The reference point is a 3D editable copy of the focus point, so the formatter
            // cannot move the buffer's own focus point.
            heightFormat.setReferencePoint(getBuffer().getFocusPoint().cloneAs3DEditablePoint());
            heightEditor.setFormat(heightFormat, getBuffer().getHeight());
            widthEditor.setFormat(getCustomizer().getDistanceFormat(), getBuffer().getWidth());
            heightEditor.setEditable(isPanelEditable());
            widthEditor.setEditable(isPanelEditable());

            heightEditor.addPropertyChangeListener("value", heightListener);
            widthEditor.addPropertyChangeListener("value", widthListener);
        }
    }

    protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
        updateFields();
    }

    /**
     * Null when no object is set; a working shape that is not a TLcdLonLatHeightBuffer fails the
     * cast.
     */
    private TLcdLonLatHeightBuffer getBuffer() {
        return (TLcdLonLatHeightBuffer) getWorkingShape();
    }

}
