package selveria.cfmu.swingsupport;

import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.swingsupport.interfaces.ChmiUserPrompt;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * This basic implementation of a ChmiUserPrompt does nothing more than using CHMIOptionPane-s to show the user a 
 * dialog.
 */
public class ChmiDefaultUserPrompt implements ChmiUserPrompt {
  
  /**
   * The parent component for every dialog this prompt shows.
   */
  private Component fClient;
  
  /**
   * Same as {@link #ChmiDefaultUserPrompt(java.awt.Component, boolean)} without internal frames.
   */
  public ChmiDefaultUserPrompt(Component aClient) {
    this(aClient,false);
  }
  
  /**
   * Use this constructor to instantiate the ChmiDefaultUserPrompt 
   * @param aClient the component which is asking for user-confirmation
   * @param aUseInternalFrames whether dialogs should use internal frames; currently ignored
   */
  public ChmiDefaultUserPrompt(Component aClient, boolean aUseInternalFrames) {
    fClient = aClient;
  }

  public int promptConfirm(Object message, String title, int optionType, int messageType) {
    return CHMIOptionPane.showOptionDialog(fClient,message,title,optionType,messageType,null,null,null);
  }

  public int promptConfirm(Object message, String title, int optionType, int messageType, Object[] options, int optionIndex) {
    // optionIndex must be a valid index into options, which becomes the initial selection; a null
    // array or a bad index throws.
    return CHMIOptionPane.showOptionDialog(fClient,message,title,optionType,messageType,null,options,options[optionIndex]);
  }

  public String promptInput(Object message, String title, int messageType) {
    // The input dialog is shown modally; the typed text is returned, or null if the dialog is
    // cancelled or closed.
    return CHMIOptionPane.showInputDialog(fClient,message,title,messageType);
  }

  public void promptMessage(Object message, String title, int messageType) {
    // The chosen option is ignored; the method only needs the dialog to be shown.
    CHMIOptionPane.showOptionDialog(fClient,message,title,JOptionPane.DEFAULT_OPTION,messageType,null,null,null);
  }
}
