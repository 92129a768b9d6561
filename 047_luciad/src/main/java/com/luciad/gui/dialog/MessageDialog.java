/*
 * Builds a dialog that holds a MessageBody and one OK button; pressing OK disposes it. The
 * four-argument constructor makes it non-modal, so code that shows it carries on at once. Each
 * layout pass first gives keyboard focus to OK.
 */
package com.luciad.gui.dialog;

import com.luciad.gui.action.ActionButton;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDialog extends ButtonDialog implements ActionListener{
  private Component okButton;
  private MessageBody body;


  public MessageDialog(Frame owner, String title, String msg, Image img) {
    this(owner, title, msg, img, false);
  }

  public MessageDialog(Frame owner, String title, String msg, Image img, boolean modal) {
    super(owner,title,modal);
    body=new MessageBody(img,msg);
    okButton=createButton("OK");
    // createButton may return a plain Button or an ActionButton, so the listener is attached
    // through the matching type.
    if(okButton instanceof Button) {
      ((Button)okButton).addActionListener(this);
    }
    else if(okButton instanceof ActionButton) {
      ((ActionButton)okButton).addActionListener(this);
    }
    setContent(body);
  }
    
  @Override
  public void layout(){
    okButton.requestFocus();
    super.layout();
  }

  @Override
  public void doLayout(){
    // doLayout goes through layout, so the focus request in layout runs on the normal layout path
    // too.
    layout();
  }
    
  @Override
  public void actionPerformed(ActionEvent e){
    dispose(); 
  }
 
  public void setMessage(String s){
    body.setMessage(s);
  }
  
  public void setImage(Image img){
    body.setImage(img); 
  }

}
