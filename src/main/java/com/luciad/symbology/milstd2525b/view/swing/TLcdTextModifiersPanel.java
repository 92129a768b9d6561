/*
 * Shows one label and text field per text modifier of a CodedUnitModel and writes edits back to
 * it. The constructor registers a change listener, so any change to the model rebuilds the whole
 * panel from the model. A field commits its text through its ModifierAction when Enter is pressed
 * or focus leaves it. updatingFromModel is set during that commit so the model's own change event
 * does not tear down the fields being edited.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This component allows to modify the text modifiers of a coded.
 */
public class TLcdTextModifiersPanel extends JPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdTextModifiersPanel.class.getName());

  // the coded model we are displaying on and which we will change
  private CodedUnitModel symbolCode;

  private ModelChangeListener modelListener = new ModelChangeListener();
  private JLabel[] labels = new JLabel[0];
  private JTextField[] textFields;
  private ModifierAction[] modifierActions;

  private boolean updatingFromModel = false;

  public void setTraceOn(boolean aTraceOn) {
    // Reassigns the static logger field, which every instance of the panel shares.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  TLcdTextModifiersPanel(CodedUnitModel aInternalMS2525bCoded) {
    symbolCode = aInternalMS2525bCoded;
    symbolCode.addChangeListener(modelListener);
    setLayout(new BorderLayout());
    update();
  }

  private void update() {
    // Rebuilds from scratch: old components are dropped and new arrays are sized to the current
    // modifier count, so field i is bound to modifier index i; a null value shows as an empty
    // field, and repaint and revalidate make the new rows appear.
    int mod_cnt = symbolCode.getTextModifierCount();

    removeAll();

    labels = new JLabel[mod_cnt];
    textFields = new JTextField[mod_cnt];
    modifierActions = new ModifierAction[mod_cnt];
    for (int i = 0; i < mod_cnt; i++) {
      labels[i] = new JLabel();
      textFields[i] = new JTextField();
      modifierActions[i] = new ModifierAction(i);
    }

    JPanel labels_panel = new JPanel(new GridLayout(0, 1));
    add(labels_panel, BorderLayout.WEST);
    JPanel textfields_panel = new JPanel(new GridLayout(0, 1));
    add(textfields_panel, BorderLayout.CENTER);
    for (int i = 0; i < mod_cnt; i++) {
      labels[i].setText(symbolCode.getTextModifierKeyDisplayName(symbolCode.getTextModifierKey(i)));
      labels_panel.add(labels[i]);
      String value = symbolCode.getTextModifierValue(i);
      if (value != null) {
        textFields[i].setText(value);
      } else {
        textFields[i].setText("");
      }
      textFields[i].addActionListener(modifierActions[i]);
      textFields[i].addFocusListener(new FocusCommitAdapter(modifierActions[i]));
      textfields_panel.add(textFields[i]);
    }
    repaint();
    revalidate();
  }

  private class ModelChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      // Skipped while this panel is committing its own edit, which would otherwise rebuild the
      // fields under the user.
      if (!updatingFromModel) {
        update();
      }
    }
  }

  private class ModifierAction extends AbstractAction {
    private int fIndex;

    public ModifierAction(int aIndex) {
      fIndex = aIndex;
    }

    public void actionPerformed(ActionEvent e) {
      updatingFromModel = true;
      // The key is looked up by index at commit time, and the field's text is stored as it stands,
      // including an empty string.
      String key = symbolCode.getTextModifierKey(fIndex);
      String value = textFields[fIndex].getText();
      symbolCode.putTextModifier(key, value);
      updatingFromModel = false;
    }
  }

  private static class FocusCommitAdapter extends FocusAdapter implements FocusListener {

    private Action action;

    public FocusCommitAdapter(Action aAction) {
      action = aAction;
    }

    public void focusLost(FocusEvent e) {
      // The event argument is null because ModifierAction does not read it; every focus loss
      // commits, even when the text did not change.
      action.actionPerformed(null);
    }

  }
}
