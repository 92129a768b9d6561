/*
 * Shows the 15 characters of a CodedUnitModel's symbol code as a numbered row of one-character
 * text fields and keeps the model and the fields in step. Model changes reach
 * SymbolRefreshListener, which rewrites every field. Document changes reach a per-position
 * CharacterDocumentListener, which writes that character back with setCharAt. Each direction
 * detaches the other direction's listener while it writes, so an update never echoes back into its
 * source. A null character in the model is shown as '-', and a '-' in a field is stored as a null
 * character.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The symbol ID panel is the panel displaying the symbol ID as a series of text fields.
 * They contain characters of the symbol ID the user can edit directly.
 */
class SymbolIdEditor extends JPanel {

  /**
   * Listeners registered through addChangeListener; a Vector keeps adding and removing
   * synchronized.
   */
  private List listeners = new Vector();
  private CodedUnitModel fSymbolId;
  /**
   * Index i holds position i+1 of the code; for example, index 0 is the field under label "1".
   */
  private JTextField[] textFields = new JTextField[15];
  /**
   * Kept per position so updateTextFields can detach and reattach exactly the listener of each
   * field.
   */
  private CharacterDocumentListener[] positionListeners = new CharacterDocumentListener[15];
  private SymbolRefreshListener symbolRefreshListener = new SymbolRefreshListener();

  public SymbolIdEditor(CodedUnitModel aCodedUnitModel) {
    super();

  	if (aCodedUnitModel==null) {
      throw new IllegalArgumentException();
    }

    fSymbolId = aCodedUnitModel;
    fSymbolId.addChangeListener(symbolRefreshListener);

    // Grid bag layout
    setLayout(new BorderLayout());
    setLayout(new GridBagLayout());
    GridBagConstraints cons = new GridBagConstraints();
    cons.weightx = 0.0;
    cons.weighty = 0.0;
    cons.anchor = GridBagConstraints.WEST;
    cons.insets = new Insets(2, 2, 2, 2);
    cons.gridwidth = 1;
    cons.fill = GridBagConstraints.BOTH;
    cons.anchor = GridBagConstraints.CENTER;
    cons.gridx=0;
    cons.gridy=1;
    // Row 1 holds the position numbers, one column per position.
    for (int i=0; i<15; i++) {
      add(new JLabel(String.valueOf(i+1), JLabel.CENTER), cons); // The number of the position
      cons.gridx++;
    }
    cons.gridy=2;
    cons.gridx=0;
    for (int i=0; i<15; i++) { // Add one text field per symbol ID position (the exact value of the ID)
      textFields[i] = new JTextField() {
        public Dimension getPreferredSize() {
          return new Dimension(20, 20);
        }
        public Dimension getMinimumSize() {
          return getPreferredSize();
        }
      };
      // Users cannot type into the fields; their content comes from the model.
      textFields[i].setEditable(false);
      textFields[i].setHorizontalAlignment(JTextField.CENTER);
      // Each field gets its own document and its own position's listener, so the listener knows
      // which index to update.
      Document document = new SingleCharacterDocument(new UpperCaseDocument(new PlainDocument()));
      positionListeners[i] = new CharacterDocumentListener(i);
      document.addDocumentListener(positionListeners[i]);
      textFields[i].setDocument(document);
      add(textFields[i], cons);
      Dimension preferredSize = new Dimension(20, 20);
      cons.gridx++;
    }
    cons.weightx = 10.0;
    cons.weighty = 10.0;
    // Column 16 and row 3 lie beyond the fields (columns 0 to 14, row 2); with the larger weights
    // the glue absorbs extra space, so the fields keep their 20x20 size.
    cons.gridx=16;
    cons.gridy = 3;
    add(Box.createVerticalGlue(), cons); // Encourage the symbol panel to grow vertically if needed
    updateTextFields();
  }

  public boolean addChangeListener(ChangeListener aListener) {
    // Returns the List.add result, which is always true for a Vector, so duplicate registrations
    // are kept.
    return listeners.add(aListener);
  }

  public boolean removeChangeListener(ChangeListener aListener) {
    return listeners.remove(aListener);
  }

  private void updateTextFields() {
    for (int i=0; i<textFields.length; i++) {
      // Detaching first stops setText from sending the model's own value back through setCharAt.
      textFields[i].getDocument().removeDocumentListener(positionListeners[i]);

      char charToSet = fSymbolId.getCharAt(i);
      // Example: a model position holding char 0 displays "-".
      if (charToSet==0) {
        charToSet = '-';
      }
      textFields[i].setText(String.valueOf(charToSet));

      textFields[i].getDocument().addDocumentListener(positionListeners[i]);
    }
  }

  private class CharacterDocumentListener implements DocumentListener {

    private int fPosition;

    public CharacterDocumentListener(int aPosition) {
      fPosition = aPosition;
    }

    public void insertUpdate(DocumentEvent aE) {
      updateCharacter(aE);
    }

    public void removeUpdate(DocumentEvent aE) {
      updateCharacter(aE);
    }

    public void changedUpdate(DocumentEvent aE) {
      updateCharacter(aE);
    }

    private void updateCharacter(DocumentEvent aE) {
      try {
        Document doc = aE.getDocument();
        // An empty document, such as during the removal half of a text replacement, writes nothing
        // to the model.
        if (doc.getLength()>0) {
          String text = doc.getText(0, 1);
          // Removing the refresh listener keeps this model write from rewriting every field while
          // a document notification is still running.
          fSymbolId.removeChangeListener(symbolRefreshListener);
          char charToInsert = text.charAt(0);
          if (charToInsert=='-') {
            charToInsert = 0;
          }
          try {
            fSymbolId.setCharAt(fPosition, charToInsert);
          }
          catch (PropertyVetoException ex) {
            // A vetoed value is undone by re-reading the model; the reset is deferred because
            // Swing forbids changing a document from inside its own listener notification.
            SwingUtilities.invokeLater(new Runnable() {public void run() {updateTextFields();}}); // Reset the text fields
          }
          // Re-registered even after a veto, so the editor keeps following later model changes.
          fSymbolId.addChangeListener(symbolRefreshListener);
        }
      }
      catch (BadLocationException ex) {
      }
    }
  }

  private class SymbolRefreshListener implements ChangeListener {
    public void stateChanged(ChangeEvent aChangeEvent) {
      updateTextFields();
    }
  }

  /**
   * Opens a standalone frame with the editor bound to a new CodedUnitModel.
   */
  public static void main(String[] aArgs) {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().setLayout(new BorderLayout());
    SymbolIdEditor symbolIDPanel = new SymbolIdEditor(new CodedUnitModel());
    frame.getContentPane().add(symbolIDPanel, BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
  }
}
