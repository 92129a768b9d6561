package com.luciad.gui.awt.dialogs;

import com.luciad.gui.awt.TLcdButton;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is a confirm dialog with two buttons - yes and no.
 */
class ConfirmDialog extends ButtonDialog {

  private Component yesButton;
  private Component noButton;
  private boolean yesClicked = false;
  private ButtonPanel buttonBar = new ButtonPanel();

  private MessagePanel2 messagePanel;

  /**
   * Construct a new ConfirmDialog.
   * This dialog is modal.
   *
   * @param aParent    The parent frame of this dialog.
   * @param aTitle     The title that must be displayed in the caption of the dialog.
   * @param aQuestion  The question to be displayed in the dialog.
   * @param aQuestionI An optional image to associate with the question. This can be <code>null</code>.
   */
  public ConfirmDialog(Frame aParent, String aTitle, String aQuestion, Image aQuestionI) {
    this(aParent, aTitle, aQuestion, aQuestionI, true);
  }

  /**
   * Construct a new ConfirmDialog.
   *
   * @param aParent    The parent frame of this dialog.
   * @param aTitle     The title that must be displayed in the caption of the dialog.
   * @param aQuestion  The question to be displayed in the dialog.
   * @param aQuestionI An optional image to associate with the question. This can be <code>null</code>.
   * @param aModal     <code>true</code> to create a modal dialog.
   */
  public ConfirmDialog(Frame aParent, String aTitle, String aQuestion, Image aQuestionI, boolean aModal) {
    super(aParent, aTitle, aModal);

    ButtonListener lstnr = new ButtonListener();

    yesButton = createButton("Yes");
    noButton = createButton("No");

    // Both buttons come from createButton, so only yesButton's type is checked. If it is neither
    // type, no listener is attached.
    if (yesButton instanceof Button) {
      ((Button) yesButton).addActionListener(lstnr);
      ((Button) noButton).addActionListener(lstnr);
    } else if (yesButton instanceof TLcdButton) {
      ((TLcdButton) yesButton).addActionListener(lstnr);
      ((TLcdButton) noButton).addActionListener(lstnr);
    }

    messagePanel = new MessagePanel2(aQuestionI, aQuestion);
    setWorkPanel(messagePanel);

    if (aQuestionI != null) {
      setImage(aQuestionI);
    }
  }

  /**
   * Yes gets focus on every layout pass, so Enter or Space acts on Yes by default.
   */
  @Override
  public void layout() {
    yesButton.requestFocus();
    super.layout();
  }

  /**
   * Routes layout through the override so the focus request also runs on doLayout.
   */
  @Override
  public void doLayout() {
    layout();
  }

  /**
   * Only Button and TLcdButton are handled, and a button of any other type keeps its label.
   */
  public void setYesLabel(String aLabel) {
    if (yesButton instanceof Button) {
      ((Button) yesButton).setLabel(aLabel);
    }

    if (yesButton instanceof TLcdButton) {
      ((TLcdButton) yesButton).setLabel(aLabel);
    }
  }

  public void setNoLabel(String aLabel) {
    if (noButton instanceof Button) {
      ((Button) noButton).setLabel(aLabel);
    }

    if (noButton instanceof TLcdButton) {
      ((TLcdButton) noButton).setLabel(aLabel);
    }
  }

  /**
   * False until Yes is pressed. It stays false when the dialog is closed with No or without using
   * a button.
   */
  public boolean isYesClicked() {
    return yesClicked;
  }

  public void setMessage(String aQuestion) {
    messagePanel.setMessage(aQuestion);
  }

  public void setImage(Image aQuestionI) {
    messagePanel.setImage(aQuestionI);
  }

  /**
   * Shared by both buttons: any press closes the dialog and records whether it was Yes.
   */
  class ButtonListener implements ActionListener {

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent anEvent) {
      Object button = anEvent.getSource();
      yesClicked = (button == yesButton);
      dispose();
    }
  }

}
