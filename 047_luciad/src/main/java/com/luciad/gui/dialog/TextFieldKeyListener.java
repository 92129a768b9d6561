/*
 * Lets the text field of a TextInputPanel confirm or cancel its InputDialog from the keyboard.
 * Releasing Enter calls confirm and releasing Escape calls cancel; every other key and the press
 * and typed events are ignored.
 */
package com.luciad.gui.dialog;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class TextFieldKeyListener implements KeyListener{
  final TextInputPanel owner;

  TextFieldKeyListener(TextInputPanel owner){
    super();
    this.owner=owner;
  }

  // KeyListener methods
    
  @Override
  public void keyReleased(KeyEvent e){
    if(e.getKeyCode()==KeyEvent.VK_ENTER)
      owner.owner.confirm();
    else if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
      owner.owner.cancel();
      
  }
  @Override
  public void keyPressed(KeyEvent e){}
  @Override
  public void keyTyped(KeyEvent e){}

}
