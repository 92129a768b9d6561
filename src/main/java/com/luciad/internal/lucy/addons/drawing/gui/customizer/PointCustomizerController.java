/*
 * Edits a 3D point shape through two formatted fields, one for the horizontal location and one for
 * the altitude. Each field's listener changes the cloned working shape kept by
 * CodecShapeCustomizerPanel rather than the model's shape, then flags pending changes so that
 * applying them copies the clone's state back through the shape codec. On a refresh from the
 * object, updateFields detaches both listeners, loads the working point into the fields and
 * reattaches the listeners, so values set during the refresh do not reach them.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.text.ZValueFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PointCustomizerController extends ShapeCustomizer {
    private static final String[] LABELS = {TLcyLang.getString("Location"), TLcyLang.getString("Altitude")};

    /**
     * Moves the working point to the field's new point in X and Y only, so the altitude set in the
     * other field is left alone.
     */
    private PropertyChangeListener locationListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            getPoint().move2D((ILcdPoint) evt.getNewValue());

            setChangesPending(true);
        }
    };

    private FormattedValueField locationEditor;

    private PropertyChangeListener altitudeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            // Cast to Number rather than a fixed boxed type, so any numeric value the altitude
            // format yields is accepted.
            Number altitude = (Number) evt.getNewValue();
            ILcd3DEditablePoint clone = getPoint();

            // Keeps the current X and Y and replaces only Z with the entered altitude.
            clone.move3D(clone.getX(), clone.getY(), altitude.doubleValue());
            setChangesPending(true);
        }
    };

    private FormattedValueField altitudeEditor;
    private ZValueFormat altitudeFormat;

    public PointCustomizerController(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
        super(aShapeSupplier, aShapeContextFilter, aLucyEnv);
        // These starting formats are replaced in updateFields by getCoordinateFormats and by a
        // fresh point formatter referenced to the working point.
        locationEditor = new FormattedValueField(getCustomizer().getLonLatPointFormat(), getLucyEnv());
        altitudeFormat = getCustomizer().getPointFormatter();
        altitudeEditor = new FormattedValueField(altitudeFormat, getLucyEnv());

        locationEditor.addPropertyChangeListener("value", locationListener);
        altitudeEditor.addPropertyChangeListener("value", altitudeListener);

        ALinGUIUtil.addRow(this, LABELS[0], locationEditor);
        ALinGUIUtil.addRow(this, LABELS[1], altitudeEditor);
    }

    /**
     * Returns the cached clone, so edits made through it stay off the model shape until changes
     * are applied; null when no object is set, and a working shape that is not a 3D editable point
     * fails the cast.
     */
    public ILcd3DEditablePoint getPoint() {
        return (ILcd3DEditablePoint) getWorkingShape();
    }

    protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
        updateFields();
    }

    private void updateFields() {
        ILcd3DEditablePoint point = getPoint();
        // With no object set, the fields keep whatever they showed before.
        if (point != null) {
            locationEditor.removePropertyChangeListener("value", locationListener);
            altitudeEditor.removePropertyChangeListener("value", altitudeListener);

            locationEditor.setFormat(getCustomizer().getCoordinateFormats(), point);

            // A new formatter is fetched on each refresh and given the working point as reference,
            // and the field is replaced so later refreshes use the same instance.
            altitudeFormat = getCustomizer().getPointFormatter();
            altitudeFormat.setReferencePoint(point);

            altitudeEditor.setFormat(altitudeFormat, point.getZ());
            locationEditor.setEditable(isPanelEditable());
            altitudeEditor.setEditable(isPanelEditable());

            locationEditor.addPropertyChangeListener("value", locationListener);
            altitudeEditor.addPropertyChangeListener("value", altitudeListener);
        }
    }
}
