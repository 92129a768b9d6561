/*
 * Edits a text shape's location and its text string. The location field moves the location point
 * of the cloned working shape. The text area writes its contents into that clone when it loses
 * focus or on the shortcut key plus ENTER, unwrapping a TLcySLDDomainObject to its delegate shape
 * first. Each edit flags pending changes, so that applying them copies the clone back through the
 * codec in CodecShapeCustomizerPanel. updateFields reloads the location field from the working
 * shape with its listener detached, and reloads the text area when the shape is text.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.util.ILcdFilter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class PointTextCustomizerPanel extends ShapeCustomizer {
    /**
     * Left padding, in pixels, between the text area's border and its text.
     */
    private static final int TEXT_INSET = 2;

    private JTextArea textArea;
    private FormattedValueField locationEditor;

    public PointTextCustomizerPanel(ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
        super(aShapeSupplier, aShapeContextFilter, aLucyEnv);

        locationEditor = new FormattedValueField(getCustomizer().getCoordinateFormats(), aLucyEnv);
        // locationListener is declared further down, but field initializers run before this
        // constructor body, so it is already set here.
        locationEditor.addPropertyChangeListener("value", locationListener);
        ALinGUIUtil.addRow(this, TLcyLang.getString("Location"), locationEditor);

        initTextField();

        // getPoint is null when no object is set or the working shape is not ILcdText, and then
        // the fields are left empty.
        if (getPoint() != null) {
            updateFields();
        }
    }

    private void initTextField() {
        textArea = new JTextArea();

        textArea.setBorder(BorderFactory.createEmptyBorder(0, TEXT_INSET, 0, 0));
        InputMap input_map = textArea.getInputMap(JComponent.WHEN_FOCUSED);
        // Uses the platform shortcut key plus ENTER, because a plain ENTER inserts a newline in a
        // JTextArea.
        input_map.put(KeyStroke.getKeyStroke(ModifierKeys.getShortcutName() + " ENTER"), "commit");

        textArea.getActionMap().put("commit", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Writes the typed text into the working clone, not into the model's shape.
                commitText(getWorkingShape());
            }
        });
        textArea.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                // Leaving the area also commits, so text typed without the shortcut is still kept.
                commitText(getWorkingShape());
            }
        });

        JScrollPane editor = new JScrollPane(textArea);

        // Keeps the preferred width but makes the editor at least 200 pixels tall; for example, a
        // preferred height of 50 becomes 200 and 260 stays 260.
        editor.setPreferredSize(new Dimension(editor.getPreferredSize().width,
                                              Math.max(200, editor.getPreferredSize().height)));
        ALinGUIUtil.addRow(this, TLcyLang.getString("Text"), editor, true);
    }

    protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {

        updateFields();
    }

    private void updateFields() {

        // Creates the text area when it does not exist yet, so the setText and setEditable calls
        // below never act on null.
        if (textArea == null) {
            initTextField();
        }

        locationEditor.removePropertyChangeListener("value", locationListener);
        //location stuff
        if (getPoint() != null) {
            locationEditor.setFormat(getCustomizer().getCoordinateFormats(), getPoint());
        } else {
            // Without a point, re-applies the current formats and keeps the value the field
            // already holds.
            locationEditor.setFormat(getCustomizer().getCoordinateFormats(), locationEditor.getValue());
        }
        locationEditor.setEditable(isPanelEditable());
        locationEditor.addPropertyChangeListener("value", locationListener);

        //text stuff
        Object aTextObject = getWorkingShape();
        // SLD domain objects wrap the real shape, so the text is read from the delegate.
        if (aTextObject instanceof TLcySLDDomainObject) {
            aTextObject = ( (TLcySLDDomainObject) aTextObject ).getDelegateShape();
        }
        // For shapes that are not text, the text area keeps its previous contents.
        if (aTextObject instanceof ILcdText) {
            textArea.setText(((ILcdText) aTextObject).getTextString());
        }
        textArea.setEditable(isPanelEditable());
    }

    private void commitText(Object aObject) {
        // SLD domain objects wrap the real shape, so the text is written to the delegate.
        if (aObject instanceof TLcySLDDomainObject) {
            aObject = ( (TLcySLDDomainObject) aObject ).getDelegateShape();
        }
        // Only editable text can take the string; for any other shape the typed text is ignored
        // and no change is flagged.
        if (aObject instanceof ILcd2DEditableText) {
            String text = textArea.getText();
            ((ILcd2DEditableText) aObject).setTextString(text);
            setChangesPending(true);
        }
    }

    /**
     * Moves the point that getPoint returns from the working shape, then flags pending changes;
     * the cast requires that point to be 2D editable.
     */
    private PropertyChangeListener locationListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            ILcdPoint aPoint = getPoint();
            ILcd2DEditablePoint point = (ILcd2DEditablePoint) aPoint;
            point.move2D((ILcdPoint) evt.getNewValue());
            setChangesPending(true);
        }
    };

    /**
     * Yields the location of the working text shape, or null when there is no working shape or it
     * is not ILcdText.
     */
    private ILcdPoint getPoint() {
        Object clone = getWorkingShape();
        if (clone instanceof ILcdText) {
            return ((ILcdText) clone).getLocation();
        } else {
            return null;
        }
    }
}
