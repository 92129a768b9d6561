/*
 * Builds a modal dialog showing a prompt, a list of the vector's items, and OK and Cancel buttons.
 * ListPanel renders each item in vector order, so list index i stands for vector element i.
 * getSelectedItem relies on this to map the selection back to the object. Either button disposes
 * the dialog and records whether Cancel was pressed; picking an item moves focus to OK.
 */
package com.luciad.gui.dialog;

import com.luciad.gui.action.ActionButton;
import com.luciad.util.ILcdFormatter;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

class ListDialog extends ButtonDialog implements ActionListener {
  private Vector items;
  private Component okButton;
  private Component cancelButton;
  private ListPanel body;
  private List list;
  private boolean cancelled;
  private ButtonPanel buttons = new ButtonPanel();
  
  
  public ListDialog(Frame owner, String title, Vector items, ILcdFormatter formatter, String prompt){
    // The true argument makes the dialog modal, so a caller's setVisible(true) blocks until the
    // dialog is disposed.
    super(owner,title, true);
    okButton=createButton("OK");
    cancelButton=createButton("Cancel");
    // createButton may return a plain Button or an ActionButton; cancelButton is cast to the same
    // type as okButton.
    if(okButton instanceof Button) {
      ((Button)okButton).addActionListener(this);
      ((Button)cancelButton).addActionListener(this);
    }
    else if(okButton instanceof ActionButton) {
      ((ActionButton)okButton).addActionListener(this);
      ((ActionButton)cancelButton).addActionListener(this);
    }
    this.items=items; 
    body=new ListPanel(this, prompt, items, formatter);
    list=body.getList(); 
    setContent(body);
  }
  
  @Override
  public void actionPerformed(ActionEvent event){
    // Closing the window disposes the dialog without reaching this method, so cancelled keeps its
    // last value, false on a new dialog.
    if(event.getSource()==cancelButton)
      cancelled=true;
    else
      cancelled=false;
    dispose(); 
  }
  
  @Override
  public void setVisible(boolean visible){
    // Focus is requested before showing, because a modal setVisible does not return until the
    // dialog closes.
    list.requestFocus();
    super.setVisible(visible);
  }
  
  public void focusOk(){
    okButton.requestFocus();
  }
  
  public List getList(){
   return list;
  }
  
  public Object getSelectedItem(){
    int index=list.getSelectedIndex();
    // An index of -1 means nothing is selected, and null is returned.
    if(index>=0)
      return items.elementAt(index);
    else 
      return null;
  }
  
  public boolean isCancelled(){
    return cancelled;
  } 
  
  public void setMessage(String message){
    body.getLabel().setText(message);
    invalidate();
    validate();
  }
  
  public void setItems(Vector items, ILcdFormatter formatter){
   List list = body.getList();
   // The list is cleared and refilled in vector order, so indices stay aligned with the new items
   // that getSelectedItem reads.
   list.removeAll();  
   this.items = items;
   Enumeration e = items.elements();
   while(e.hasMoreElements()) {
      if(formatter!=null)
        list.add(formatter.format(e.nextElement()));
      else
        list.add(e.nextElement().toString());
   }
   invalidate();
    validate();
  } 
}
