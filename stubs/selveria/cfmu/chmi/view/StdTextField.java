package selveria.cfmu.chmi.view;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Stand-in for the air-traffic host's StdTextField: only the members the map plug-in calls.
 */
public class StdTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    private final int maximumLength;

    /** A text field that takes at most aMaximumLength characters. */
    public StdTextField(int aMaximumLength) {
        this(aMaximumLength, 0);
    }

    /** aMinimumLength is the number of characters the field is sized for, when positive. */
    public StdTextField(int aMaximumLength, int aMinimumLength) {
        maximumLength = aMaximumLength;
        setColumns(Math.max(aMinimumLength, Math.min(aMaximumLength, 20)));
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass aBypass, int aOffset, String aText, AttributeSet aAttributes)
                    throws BadLocationException {
                replace(aBypass, aOffset, 0, aText, aAttributes);
            }

            @Override
            public void replace(FilterBypass aBypass, int aOffset, int aLength, String aText, AttributeSet aAttributes)
                    throws BadLocationException {
                String text = aText == null ? "" : aText;
                int room = maximumLength - (aBypass.getDocument().getLength() - aLength);
                if (text.length() > room) {
                    text = text.substring(0, Math.max(0, room));
                }
                super.replace(aBypass, aOffset, aLength, text, aAttributes);
            }
        });
    }

    public int getMaximumLength() {
        return maximumLength;
    }
}
