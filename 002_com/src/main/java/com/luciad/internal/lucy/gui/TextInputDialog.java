/*
 * Modal dialog that asks for free text under a message label, with OK and Cancel buttons. OK is
 * enabled only while the text is non-blank, and a document listener keeps that state current.
 * showDialog blocks until OK or Cancel hides the dialog, then reports which was pressed through
 * the shared confirmed flag. The text can also be read or set as lines split on newlines.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextInputDialog extends JDialog {

  private static final Dimension PREFERRED_SIZE = new Dimension(350, 150);

  /**
   * Package-visible so the focus and document listeners can reach it; confirmed is likewise
   * written by OkListener and CancelListener.
   */
  JTextArea textArea;
  boolean confirmed;
  private JButton okButton;

  public TextInputDialog(Frame aFrame,
                         String aTitle,
                         String aMessage) {
    super(aFrame, aTitle, true);
    JButton cancelButton = new JButton(Language.getString("Cancel"));
    okButton = new JButton(Language.getString("OK"));

    cancelButton.addActionListener(new CancelListener(this));
    okButton.addActionListener(new OkListener(this));
    getRootPane().setDefaultButton(okButton);

    textArea = new JTextArea();
    // Needs okButton and textArea to be assigned already. It sets the initial state, disabled for
    // the empty area, before the document listener exists.
    updateOkButton();
    textArea.getDocument().addDocumentListener(
        new TextChangeListener(this));

    JScrollPane scroll = new JScrollPane(textArea);
    scroll.setPreferredSize(PREFERRED_SIZE);

    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());
    JLabel label = new JLabel(aMessage);
    label.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    label.setLabelFor(textArea);
    topPanel.add(label, BorderLayout.NORTH);
    topPanel.add(scroll, BorderLayout.CENTER);

    topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(okButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(cancelButton);

    Container container = getContentPane();
    container.add(topPanel, BorderLayout.CENTER);
    container.add(buttonPanel, BorderLayout.SOUTH);

    // Packing before centerWindow means the final window size is known when the window is centred.
    pack();

    TLcdAWTUtil.centerWindow(this);
    addWindowListener(new FocusOnActivateListener(this));
  }

  final void updateOkButton() {
    boolean enabled = false;
    String text = textArea.getText();
    // Blank means empty after trimming, so text of only spaces and newlines leaves OK disabled,
    // while a single letter with spaces around it enables it.
    if (text != null && !text.trim().equals("")) {
      enabled = true;
    }
    okButton.setEnabled(enabled);
  }

  public boolean showDialog() {
    // The reset stops an earlier OK from carrying over. Closing the window with its close box only
    // hides it and leaves the flag alone, so that path also returns false.
    confirmed = false;
    setVisible(true);
    return confirmed;
  }

  public String getText() {
    return textArea.getText();
  }

  public void setText(String aText) {
    textArea.setText(aText);
    updateOkButton();
  }

  public String[] getLines() {
    // Trimming first drops leading and trailing blank lines, while inner empty lines stay. For
    // example, a space, x, newline, y, space, newline trims to x newline y and yields x and y.
    // Empty or blank text yields an empty array.
    String text = getText().trim();
    Vector<String> v = new Vector<String>();
    int index = 0;
    while (index < text.length()) {
      int nIndex = text.indexOf('\n', index);
      if (nIndex < 0) {
        nIndex = text.length();
      }
      v.add(text.substring(index, nIndex));
      index = nIndex + 1;
    }
    return v.toArray(new String[v.size()]);
  }

  public void setLines(String[] aLines) {
    StringBuffer buffer = new StringBuffer();
    // Joins with single newlines and adds none at the end. So setLines of a and an empty string
    // gives a followed by a newline, which getLines trims back to just a.
    for (int i = 0; i < aLines.length; i++) {
      buffer.append(aLines[i]);
      if (i < aLines.length - 1) {
        buffer.append('\n');
      }
    }
    setText(buffer.toString());
  }

}
