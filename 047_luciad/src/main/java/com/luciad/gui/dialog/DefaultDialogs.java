/*
 * Shows AWT dialogs for confirmation, messages, list selection, text input, file choice and URL
 * entry. Each public method looks up the owner frame from the given window, falling back to the
 * root object. It then builds a dialog with the matching title and icon, packs and shows it, and
 * reads the answer back. The list, text and URL methods return null when the dialog is cancelled.
 * Icons are loaded on first use and kept in fields, so later calls reuse them.
 */
package com.luciad.gui.dialog;

import com.luciad.gui.DialogDelegate;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.LegacyImageIcon;
import com.luciad.util.ILcdFormatter;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * <code>DefaultDialogs</code> provides an AWT implementation
 * of <code>DialogDelegate</code>.<br>
 * It provides a set of methods that can be used to construct
 * various types of dialogs.<br><p>
 * @see #chooseFile
 * @see #chooseUrl
 * @see #confirm
 * @see #input
 * @see #inputWithDefault
 * @see #select
 * @see #showMessage
 */
@Deprecated
public class DefaultDialogs implements DialogDelegate {

  /**
   * Each icon field starts null and is filled by the first method that needs it.
   */
  private Image questionIcon;
  private String questionTitle             = "Question";
  
  private Image informationIcon;
  private String informationTitle          = "Message";
  
  private Image errorIcon;
  private String errorTitle                = "Error";
  
  private Image warningIcon;
  private String warningTitle              = "Warning";
  
  private String selectTitle               = "Select";
  
  private Image inputIcon;
  private String inputTitle                = "Input";
  
  private String fileTitle                 = "File";
  /**
   * Set by chooseFile to the directory of the last file the user picked.
   */
  private String lastDirectory;
  
  private Image urlIcon;
  private String urlTitle                  = "URL";

  private LegacyImageIcon imageLoader=new LegacyImageIcon();

  // The owner frame is looked up from the window, falling back to the root object.
  @Override
  public int confirm(String message, int optionType, int messageType, Object root, Component window){
    if(questionIcon==null)
      questionIcon=imageLoader.getCachedImage("images/gui/questionMark.gif");
    Frame owner=GraphicsUtil.findFrameFor(window);
    if(owner==null)
       owner=GraphicsUtil.findFrame(root);
    ConfirmDialog cd=new ConfirmDialog(owner, questionTitle, message, questionIcon);
    cd.pack();
    cd.setVisible(true);
    // Whenever isYes is false the result is NO_OPTION; optionType and messageType are not
    // consulted here.
    return cd.isYes()?JOptionPane.OK_OPTION:JOptionPane.NO_OPTION;
  }  

  @Override
  public void showMessage(String message, int messageType, Object root, Component window){
    // Error and warning types get their own title and icon; INFORMATION_MESSAGE and every other
    // value, such as PLAIN_MESSAGE, fall through to the information dialog.
    switch(messageType){
      case JOptionPane.ERROR_MESSAGE:
      showError(message, root, window);
      break;
      case JOptionPane.WARNING_MESSAGE:
      showWarning(message, root, window);
      break;
      case JOptionPane.INFORMATION_MESSAGE:
      default:
      showInformation(message, root, window);
      break;
    }
  }
    
  protected void showInformation(String message, Object root, Component window){
    if(informationIcon==null)
      informationIcon=imageLoader.getCachedImage("images/gui/information.gif");
    Frame owner=GraphicsUtil.findFrameFor(window);
    if(owner==null)
       owner=GraphicsUtil.findFrame(root);
    MessageDialog md=new MessageDialog(owner, informationTitle, message, informationIcon);
    md.pack();
    // The four-argument MessageDialog constructor makes a non-modal dialog, so this method returns
    // without waiting for OK.
    md.setVisible(true);
  } 
   
  protected void showError(String message, Object root, Component window){
    if(errorIcon==null)
      errorIcon=imageLoader.getCachedImage("images/gui/skelly.gif");
    Frame owner=GraphicsUtil.findFrameFor(window);
    if(owner==null)
       owner=GraphicsUtil.findFrame(root);
    MessageDialog md=new MessageDialog(owner, errorTitle, message, errorIcon);
    md.pack();
    md.setVisible(true); 
  } 
   
  protected void showWarning(String message, Object root, Component window){
    if(warningIcon==null)
      warningIcon=imageLoader.getCachedImage("images/icons/warning_32.png");
    Frame owner=GraphicsUtil.findFrameFor(window);
    if(owner==null)
       owner=GraphicsUtil.findFrame(root);
    MessageDialog md=new MessageDialog(owner, warningTitle, message, warningIcon);
    md.pack();
    md.setVisible(true);
  }

  @Override
  public Object select(Vector data, ILcdFormatter formatter,
              String message, Object root, Component window){
    Frame owner=GraphicsUtil.findFrameFor(window);
    if(owner==null)
       owner=GraphicsUtil.findFrame(root);
    // ListDialog is modal, so setVisible blocks until OK, Cancel or the window close disposes it.
    ListDialog sd=new ListDialog(owner, selectTitle, data, formatter, message);
    sd.pack();
    sd.setVisible(true);
    // Also yields null when OK is pressed with nothing selected, because getSelectedItem returns
    // null for index -1.
    return (sd.isCancelled()?null:sd.getSelectedItem());
  }

  @Override
  public String input(String message, Object root, Component window){
    // A null default makes the input dialog start with an empty field.
    return inputWithDefault(message, null, root, window);
  }

  @Override
  public String inputWithDefault(String message, String def, Object root, Component window){
    if(inputIcon==null)
      inputIcon=imageLoader.getCachedImage("images/gui/questionMark.gif");
    Frame owner=GraphicsUtil.findFrameFor(window);
    if(owner==null)
       owner=GraphicsUtil.findFrame(root);
    InputDialog id=new InputDialog(owner, inputTitle, message, def, 30, inputIcon);
    id.pack();
    id.setVisible(true);
    return (id.isCancelled()?null:id.getText());
  }
    
  @Override
  public File chooseFile(String message, int mode, Object root, Component window){
    Frame owner=GraphicsUtil.findFrameFor(window);
    if(owner==null)
       owner=GraphicsUtil.findFrame(root);
    // fileDialogMode turns the JFileChooser mode constant into the matching FileDialog mode.
    FileDialog fd=new FileDialog(owner, fileTitle, fileDialogMode(mode));
    // The message is used as the starting directory, not shown as a prompt.
    if(message!=null)
      fd.setDirectory(message);
    // An AWT FileDialog is modal, so this returns only after the user picks a file or cancels.
    fd.show();
    String f=fd.getFile();
    // getFile is null when the user cancels, in which case lastDirectory is left unchanged.
    if(f==null)
      return null;
    String dir=fd.getDirectory();
    lastDirectory=dir;
    return new File(dir, f);
  }

  private int fileDialogMode(int mode) {
    // Only SAVE_DIALOG gives a save dialog; OPEN_DIALOG and any other value open a load dialog.
    switch(mode) {
      case JFileChooser.SAVE_DIALOG:
        return FileDialog.SAVE;
      default:
        return FileDialog.LOAD;
    }
  }

  @Override
  public URL chooseUrl(String message, Object root, Component window){
    if(urlIcon==null)
      urlIcon=imageLoader.getCachedImage("images/gui/questionMark.gif");
    Frame owner=GraphicsUtil.findFrameFor(window);
    if(owner==null)
       owner=GraphicsUtil.findFrame(root);
    FileInputDialog fid=new FileInputDialog(owner, urlTitle, message, 30, urlIcon);
    fid.pack();
    fid.setVisible(true);
    return (fid.isCancelled()?null:fid.getUrl());
  }
    
}
