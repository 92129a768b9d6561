/*
 * Builds the content of a text input dialog: a prompt label above a text field, laid out by
 * ContentLayout inside ContentPanel's area beside an optional image. All three constructors lead
 * to the five-argument one. The field's TextFieldKeyListener reaches the owning InputDialog
 * through the owner field, so Enter and Escape confirm or cancel it.
 */
package com.luciad.gui.dialog;

import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;

class TextInputPanel extends ContentPanel {
  private Label promptLabel;
  private TextField textField;
  InputDialog owner;
  
  
  public TextInputPanel(InputDialog owner, String prompt, Image img){
    this(owner, prompt, null, 0, img);
  }

  public TextInputPanel(InputDialog owner,String promptMessage, int textFieldSize, Image img) {
    this(owner,promptMessage, null, textFieldSize, img);
  }

  public TextInputPanel(InputDialog owner,String promptMessage, String defaultInput, int textFieldSize, Image img) {
    super(img, new Panel());
    Panel p=getContent();
    this.owner=owner;
    p.setLayout(new ContentLayout());
    promptLabel=new Label(promptMessage);
    promptLabel.setBackground(SystemColor.control);
    p.add(promptLabel);
    // A size of 0 means no column count is given, and a null default leaves the field empty; the
    // four branches pick the matching TextField constructor.
    if(defaultInput!=null) {
      if(textFieldSize!=0)
        p.add(textField=new TextField(defaultInput, textFieldSize));
      else
        p.add(textField=new TextField(defaultInput));
    }
    else {
      if(textFieldSize!=0)
        p.add(textField=new TextField(textFieldSize));
      else
        p.add(textField=new TextField());
    }
    textField.addKeyListener(new TextFieldKeyListener(this));
  }

  public TextField getTextField(){
    return textField;
  }
    
  public void setPrompt(String prompt){
    promptLabel.setText(prompt);
  }

}
