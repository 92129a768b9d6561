package com.luciad.gui.swing;

import com.luciad.gui.ILcdDialogManager;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * <p>Swing implementation of the ILcdDialogManager
 * interface.</p>
 */
public class TLcdDialogManagerSW implements ILcdDialogManager {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDialogManagerSW.class.getName());

  @Override
  public int confirm(String aQuestion, int aOption, int aMessageType, Object aSource, Component aComponent) {
    // The component's frame is preferred; the source object is only consulted when no frame can be
    // found from the component, and a null frame leaves Swing to pick a shared default owner.
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    // Swing's option type and result codes differ from the interface's integer codes, so both
    // directions go through the translation helpers below.
    return toConfirmResponse(JOptionPane.showConfirmDialog(parent_frame, 
                                                           aQuestion, "",
                                                           toConfirmOptionType(aOption),
                                                           toSwingMessageType(aMessageType)));
  }

  @Override
  public void message(String aMessage, int aMessageType, Object aSource, Component aComponent) {
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    JOptionPane.showMessageDialog(parent_frame,
                                  aMessage, "",
                                  toSwingMessageType(aMessageType));
  }

  @Override
  public Object choose(Vector aVector, ILcdFormatter aFormatter, String aMessage, Object aSource, Component aComponent) {
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    // Options are rendered to strings first, so the dialog only ever sees display text and the
    // chosen element is recovered by position.
    String[] options = new String[aVector.size()];
    int index = 0;
    for (Enumeration e = aVector.elements(); e.hasMoreElements();) {
      if (aFormatter != null) {
        options[index] = aFormatter.format(e.nextElement());
      }
      else {
        options[index] = e.nextElement().toString();
      }
      index++;
    }
    Object response = JOptionPane.showInputDialog(parent_frame,
                                                  aMessage, "",
                                                  JOptionPane.QUESTION_MESSAGE,
                                                  null,
                                                  options,
                                                  null);
    // Matching is by reference, not equals, so two elements that format to equal text still map
    // back to the exact entry shown; a cancelled dialog returns null and falls through.
    for (index = 0; index < options.length; index++) {
      if (options[index] == response) {
        return aVector.elementAt(index);
      }
    }
    return null;
  }

  @Override
  public String input(String aMessage, Object aSource, Component aComponent) {
    return input(aMessage, null, aSource, aComponent);
  }

  @Override
  public String input(String aMessage, String aInitialResponse, Object aSource, Component aComponent) {
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    return (String) JOptionPane.showInputDialog(parent_frame,
                                                aMessage, "",
                                                JOptionPane.QUESTION_MESSAGE,
                                                null,
                                                null,
                                                aInitialResponse);
  }

  @Override
  public File chooseFile(String aDirectoryPath, int aMode, Object aSource, Component aComponent) {
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    JFileChooser file_chooser = createFileChooser(aDirectoryPath);
    // mode 1 means saving, anything else opening
    int response = file_chooser.showDialog(parent_frame, aMode == 1 ? "Save" : "Open");
    // Only an explicit cancel yields null; an error or a closed dialog still returns whatever
    // getSelectedFile holds, which may itself be null.
    if (response == JFileChooser.CANCEL_OPTION) {
      return null;
    }
    return file_chooser.getSelectedFile();
  }

  /**
   * Creates a new file chooser that can be used to show a file chooser dialog. This method can be
   * used to provide a file chooser that is already set up with certain settings, for example a
   * custom, filtered file system view and custom file filters.
   * @param aCurrentDirectory the current directory that the file chooser panel should display per
   * default.
   * @return a new {@link JFileChooser} to choose files with. By default, the returned instance has
   * the {@link JFileChooser#FILES_ONLY} file selection mode, no set file filter and no default
   * multi selection state set. Subclasses may override
   * this method to adjust these properties of the instance used by this dialog manager
   * before the file chooser is shown.
   */
  public JFileChooser createFileChooser(String aCurrentDirectory) {
    return new JFileChooser(aCurrentDirectory);
  }

  @Override
  public URL inputURL(String aMessage, Object aSource, Component aComponent) {
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    // The file button sits in the option row alongside the OK and Cancel strings, and as the
    // initial value it receives focus first.
    JButton fileButton = new JButton("Choose file...");
    Object[] button_row_objects = new Object[]{
      fileButton,
      "OK",
      "Cancel"
    };
    JOptionPane option_pane = new JOptionPane(aMessage, JOptionPane.QUESTION_MESSAGE,
                                              JOptionPane.OK_CANCEL_OPTION, null, button_row_objects,
                                              button_row_objects[0]);
    // Input mode makes the pane show a text field whose content becomes the input value read after
    // the dialog closes.
    option_pane.setWantsInput(true);
    JDialog dialog = option_pane.createDialog(parent_frame, "");
    option_pane.selectInitialValue();
    // The listener is attached after createDialog, so it always targets the pane that is already
    // inside the dialog.
    fileButton.addActionListener(new FileButtonListener(option_pane));
    // show blocks until the dialog closes because the dialog created by JOptionPane is modal.
    dialog.show();
    Object value = option_pane.getInputValue();
    // UNINITIALIZED_VALUE means the user never committed text, which is treated the same as no
    // input; so is Cancel, for which the pane still commits the typed text.
    String string = (value == JOptionPane.UNINITIALIZED_VALUE || button_row_objects[2].equals(option_pane.getValue())) ? null : (String) value;
    URL url = null;
    if (string != null) {
      try {
        url = new URL(string);
      } catch (MalformedURLException e) {
      }
    }
    return url;
  }

  /**
   * Inner, not static, so the listener can reuse the enclosing manager's chooseFile and its
   * overridable createFileChooser.
   */
  class FileButtonListener implements ActionListener {
    private JOptionPane optionPane;

    public FileButtonListener(JOptionPane aOptionPane) {
      optionPane = aOptionPane;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Mode 0 gives the "Open" button, and the null directory lets the chooser start in its
      // default location.
      File file = chooseFile(null, 0, this, optionPane);
      if (file != null) {
        String string;
        try {
          URL url = FileUrlConverter.toUrl(file);
          string = url.toString();
        }
        catch (MalformedURLException ex) {
          // A file that cannot be expressed as a URL falls back to its absolute path, which
          // inputURL will then reject as malformed.
          string = file.getAbsolutePath();
        }
        optionPane.setInputValue(string);
      }
    }
  }

  private int toConfirmOptionType(int aOptionType) {
    switch (aOptionType) {
      // Interface codes 0 and 2 have no cancel choice; every other value, including unknown ones,
      // adds Cancel.
      case 0:
      case 2:
        return JOptionPane.YES_NO_OPTION;
      default:
        return JOptionPane.YES_NO_CANCEL_OPTION;
    }
  }

  private int toSwingMessageType(int aMessageType) {
    switch (aMessageType) {
      case 0:
        return JOptionPane.ERROR_MESSAGE;
      case 1:
        return JOptionPane.INFORMATION_MESSAGE;
      case 2:
        return JOptionPane.WARNING_MESSAGE;
      case 3:
        return JOptionPane.QUESTION_MESSAGE;
      // Unknown message types fall back to a plain dialog without an icon.
      default:
        return JOptionPane.PLAIN_MESSAGE;
    }
  }

  private int toConfirmResponse(int aResponse) {
    switch (aResponse) {
      case JOptionPane.YES_OPTION:
        return 0;
      case JOptionPane.NO_OPTION:
        return 1;
      case JOptionPane.CANCEL_OPTION:
        return 2;
    }
    // Any other Swing result, such as CLOSED_OPTION when the window is closed, becomes -1.
    return -1;
  }

  private static class FileUrlConverter {
    public static URL toUrl(File aFile) throws MalformedURLException {
      return aFile.toURL();
    }
  }

}
