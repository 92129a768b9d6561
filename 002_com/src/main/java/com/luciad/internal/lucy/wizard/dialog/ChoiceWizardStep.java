package com.luciad.internal.lucy.wizard.dialog;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import com.luciad.lucy.util.language.Language;

  /**
   * Will display a set of radio buttons that can be used to determine what will
   * be the next step in this wizard. Use addChoice with a label and a WizardStep
   * instance. The label will be used to make the choice visible but also as a key
   * when calling getNextStep(). Returns <code>null</code> if there are no choices.
   * 
   */
  public class ChoiceWizardStep extends WizardPage {
    private Box optionBox = new Box(BoxLayout.Y_AXIS);
    /**
     * Maps each label to its step. The radio button text is the key that getNextStep looks up.
     */
    private Hashtable choices = new Hashtable();
    private Vector buttons = new Vector();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private ItemListener itemListener = new ChoiceItemListener(this);

    @Override
    public boolean hasNextStep() {
      // True as soon as one choice exists, even with none selected. canAdvance is what requires a
      // selection.
      return !buttons.isEmpty();
    }

    @Override
    public Component getComponent() {
      return optionBox;
    }

    public ChoiceWizardStep() {}

    /**
     * A null label or step is ignored. If a label is repeated, a second button is added but both
     * buttons lead to the last step given for it.
     */
    public void addChoice(String label, WizardStep aNextStep) {
      if (label == null || aNextStep == null) {
        return;
      }
      JRadioButton choice = new JRadioButton(label);
      choice.addItemListener(itemListener);
      optionBox.add(choice);
      buttonGroup.add(choice);
      buttons.add(choice);
      choices.put(label, aNextStep);
    }

    @Override
    public String validate() {
      if (getSelectedLabel() == null) {
        return Language.getString("Please select one option.");
      }
      return null;
    }

    @Override
    public WizardStep getNextStep() {
      WizardStep next = null;
      String key = getSelectedLabel();
      if (key != null) {
        next = (WizardStep) choices.get(key);
      }
      return next;
    }

    protected String getSelectedLabel() {
      // The ButtonGroup keeps at most one button selected, so the first match is the only one.
      for (int i = 0; i < buttons.size(); i++) {
        JRadioButton button = (JRadioButton) buttons.get(i);
        if (button.isSelected()) {
          return button.getText();
        }
      }
      return null;
    }

    @Override
    public boolean canAdvance() {
      return getNextStep() != null;
    }
  }
