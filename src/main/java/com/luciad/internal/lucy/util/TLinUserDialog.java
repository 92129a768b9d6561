package com.luciad.internal.lucy.util;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Provides an easy way to open standard user dialogs to let the user pick a file, to import
 * a set of data, etc.
 */
public class TLinUserDialog {
  /**
   * Button codes reported by the list chooser dialogs through ListChooserReturnInfo. They are also
   * the indices that ButtonClickListener writes into the shared result array.
   */
  public static final int BUTTON_OK_FOR_ALL = 0;
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;

  /**
   * Last bounds of each dialog, keyed by the caller's ID, so the same dialog reopens at the size
   * and place the user left it. Dialogs shown with a null ID are never stored here.
   */
  private final Map<String, Rectangle> dialogBounds = new HashMap<String, Rectangle>();
  /**
   * Last file filter the user picked, keyed by the caller's ID. setupFileChooser restores it only
   * if an equal filter is offered again.
   */
  private final Map<String, FileFilter> fileFiltersById = new HashMap<String, FileFilter>();

  /**
   * A single chooser is created lazily and reused by every open and save dialog. That is why
   * setupFileChooser resets all of its state before each use.
   */
  private FileChooser fileChooser;
  private FileFilter allFilesFilter;
  /**
   * Held weakly so that this instance, itself registered as a service of the environment, does not
   * keep the environment reachable. Every use must cope with get() returning null.
   */
  private final WeakReference<ILcyLucyEnv> env;

  // One shared instance per Lucy environment, registered as a service
  public static TLinUserDialog getSharedInstance(ILcyLucyEnv aLucyEnv) {
    // The first call for an environment creates the instance and registers it. Later calls get
    // that same object back, so the remembered bounds, filters and chooser are shared across
    // callers.
    TLinUserDialog result = aLucyEnv.getService(TLinUserDialog.class);
    if (result == null) {
      result = new TLinUserDialog(aLucyEnv);
      aLucyEnv.addService(result);
    }
    return result;
  }

  /**
   * Package-private so callers go through getSharedInstance. Another instance would have its own
   * separate remembered state.
   */
  TLinUserDialog(ILcyLucyEnv aLucyEnv) {
    env = new WeakReference<ILcyLucyEnv>(aLucyEnv);
  }

  /**
   * Creates a new <code>FileChooser</code> instance. <p> The returned file chooser also shows the
   * name of a newly selected file in its file name field.
   *
   * @return a new <code>FileChooser</code> instance
   */
  protected FileChooser createFileChooser() {
    // May be null if the environment has already been collected. The value is passed on as is.
    ILcyLucyEnv lucyEnv = env.get();
    return new FileChooser(lucyEnv) {
      @Override
      public void setSelectedFile(File file) {
        // Swing's default setSelectedFile does not always refresh the text in the file name field.
        // For Basic-derived UIs the name is pushed in explicitly, so a proposed name is visible to
        // the user.
        super.setSelectedFile(file);
        // A null file clears the selection and has no name to show.
        if (file == null) {
          return;
        }
        // Other look-and-feel UIs have no setFileName, so they keep their default behaviour.
        if (!(getUI() instanceof BasicFileChooserUI)) {
          return;
        }
        BasicFileChooserUI ui = (BasicFileChooserUI) (getUI());
        ui.setFileName(file.getName());
      }
    };
  }

  /**
   * Returns null when no environment is available or no directory was stored yet. In both cases
   * the chooser keeps its current directory.
   */
  private String getDataDirectory() {
    ILcyLucyEnv lucy_env = env.get();
    return lucy_env != null ? lucy_env.getPreferencesManager().getCurrentUserPreferences().getString("com.luciad.lucy.dataDirectory", null) : null;
  }

  /**
   * Persists where the user was browsing, so the next chooser opens there. This runs after every
   * showing, including cancelled ones.
   */
  private void storeDataDirectory(JFileChooser aFileChooser, boolean aSupportMultipleSelection, int aFileSelectionMode) {
    String data_directory = aFileChooser.getCurrentDirectory().getAbsolutePath();
    // In directories-only mode the chosen directory itself is what the user was after, so it is
    // stored instead of the directory the chooser was browsing.
    if (aFileSelectionMode == JFileChooser.DIRECTORIES_ONLY) {
      File[] files = getSelectedFiles(aFileChooser, aSupportMultipleSelection);
      // With no selection the browsing directory stays as the stored value.
      if (files != null && files.length != 0) {
        data_directory = files[0].getAbsolutePath();
      }
    }

    ILcyLucyEnv lucy_env = env.get();
    if (lucy_env != null) {
      lucy_env.getPreferencesManager().getCurrentUserPreferences().put("com.luciad.lucy.dataDirectory", data_directory);
    }
  }

  /**
   * Brings the reused chooser to a known state for one showing: directory, filters, default
   * filter, proposed name, selection mode and multi-selection. aForOpen adds the "all files"
   * filter, which save dialogs never get.
   */
  private void setupFileChooser(ALcyFileTypeDescriptor[] aFileTypes, Component[] aFileComponents, String[] aNames, ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
                                boolean aForOpen, String aProposedFileName, boolean aSupportMultipleSelection, int aFileSelectionMode, boolean aDirectoriesEnabled, ILcdFilter<File> aDirectoriesFilter, String aID) {
    // Runs once, on first use.
    if (fileChooser == null) {
      fileChooser = createFileChooser();
      MenuUtils.install(fileChooser);
      // The chooser starts with its look-and-feel "all files" filter selected. It is captured here
      // so it can be re-added only when wanted.
      allFilesFilter = fileChooser.getFileFilter();
      // remove it right now, this way we can control completely when all files will be shown
      fileChooser.removeChoosableFileFilter(allFilesFilter);
    }

    // The file chooser keeps it's state when it is re-used. Hence, these settings are required.
    fileChooser.setDirectoryMode(aDirectoriesEnabled, !aDirectoriesEnabled ? null : aDirectoriesFilter);
    String directory = getDataDirectory();
    if (directory != null) {
      File file = new File(directory);
      // A stored directory is opened as the current directory. A stored path that is an existing
      // file is selected instead, which also moves the chooser to its parent.
      if (file.isDirectory()) {
        fileChooser.setCurrentDirectory(file);
      } else if (file.exists()) {
        fileChooser.setSelectedFile(file);
      } else {
        // A stored path that no longer exists falls back to the chooser's default directory.
        fileChooser.setCurrentDirectory(null);
      }
    }

    // Removes the filters left over from the previous dialog, including "all files", so only this
    // call's filters are offered.
    FileFilter[] filters = fileChooser.getChoosableFileFilters();
    for (FileFilter filter : filters) {
      fileChooser.removeChoosableFileFilter(filter);
    }
    // With no file types there is nothing to filter on, so every file is shown.
    if (aFileTypes == null || aFileTypes.length == 0) {
      fileChooser.addChoosableFileFilter(allFilesFilter);
    } else {
      // Open dialogs let the user browse all files as well as the typed filters. Save dialogs
      // offer only the typed filters, so the chosen filter always supplies a descriptor and
      // extension.
      if (aForOpen) {
        fileChooser.addChoosableFileFilter(allFilesFilter);
      }

      // find the default file type and build the array
      int index_default_file_type_descriptor = -1;
      FileFilter[] file_filters = new FileFilter[aFileTypes.length];
      for (int index = 0; index < aFileTypes.length; index++) {
        // New filter objects are built on every call. The cached filter below is therefore found
        // by equality, which FileTypeFilter bases on the descriptor, not by identity.
        file_filters[index] = new FileTypeFilter(aFileTypes[index]);
        fileChooser.addChoosableFileFilter(file_filters[index]);
        if (index_default_file_type_descriptor == -1 &&
            aDefaultFileTypeDescriptor != null &&
            aDefaultFileTypeDescriptor.equals(aFileTypes[index])) {
          index_default_file_type_descriptor = index;
        }
      }
      // The components and names are matched to the filters by index, so the arrays must line up
      // with aFileTypes.
      fileChooser.setCustomizers(file_filters, aFileComponents, aNames);

      // the default file type takes precedence over the cached one;
      // if neither is found, the first one is used.
      int index_cached_file_type_descriptor = -1;
      if (aID != null && fileFiltersById.containsKey(aID)) {
        FileFilter selected_file_filter = fileFiltersById.get(aID);
        for (int index = 0; index < aFileTypes.length && index_cached_file_type_descriptor == -1; index++) {
          if (file_filters[index].equals(selected_file_filter)) {
            index_cached_file_type_descriptor = index;
          }
        }
      }
      // The default descriptor wins over the remembered filter. If both are -1, index 0 is used
      // below.
      int selected_index = index_default_file_type_descriptor != -1 ?
                           index_default_file_type_descriptor :
                           index_cached_file_type_descriptor;
      // If the remembered filter was "all files", no typed filter matches, so the default or the
      // first filter is chosen instead of "all files".
      fileChooser.setFileFilter(file_filters[selected_index != -1 ? selected_index : 0]);

    }
    // This must run after the directory is restored, because a relative proposed name is resolved
    // against the chooser's current directory.
    setProposedFileName(aProposedFileName);
    fileChooser.setMultiSelectionEnabled(aSupportMultipleSelection);
    // The caller's mode is applied every time, so an earlier directories-only dialog does not leak
    // into a files dialog.
    fileChooser.setFileSelectionMode(aFileSelectionMode);
  }

  /**
   * Opens a dialog with a given message and options.
   *
   * @param aParentComponent The dialogs parent.
   * @param aContent         The panel that will be shown in the dialog.
   * @param aTitle           The dialogs title.
   * @param aOptions         The options that will appear on the buttons. This cannot be <code>null</code> and most contain at least one element.
   * @param aDefaultOption   The option who's button to set as the default button. This must be one of the elements in {@code aOptions}.
   * @return the returned value is the index in the {@code aOptions} array of the pressed option.
   */
  public int showModalDialog(Component aParentComponent, Component aContent, String aTitle, String[] aOptions, String aDefaultOption) {
    return showModalDialog(aParentComponent, aContent, aTitle, aOptions, aDefaultOption, null);
  }

  /**
   * Opens a dialog with a given message and options.
   *
   * @param aParentComponent The dialogs parent.
   * @param aContent         The panel that will be shown in the dialog.
   * @param aTitle           The dialogs title.
   * @param aOptions         The options that will appear on the buttons. This cannot be <code>null</code> and most contain at least one element.
   * @param aDefaultOption   The option who's button to set as the default button. This must be one of the elements in {@code aOptions}.
   * @param aID              An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                         no state information is stored.
   * @return the returned value is the index in the {@code aOptions} array of the pressed option.
   */
  public int showModalDialog(Component aParentComponent, Component aContent, String aTitle, String[] aOptions, String aDefaultOption, String aID) {
    // Checked before any window is created, so bad arguments never leave a half-built dialog
    // behind.
    if (aOptions == null) throw new NullPointerException("Options cannot be null");
    if (aOptions.length == 0) throw new IllegalArgumentException("Options cannot have length 0");

    JDialog dialog = createJDialog(aParentComponent, aTitle);
    Container content_pane = dialog.getContentPane();
    content_pane.setLayout(new BorderLayout());

    content_pane.add(aContent, BorderLayout.CENTER);

    JPanel button_panel = new JPanel();
    button_panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

    // A one-element array lets the button listeners write the result back into this method. It
    // stays -1 if the dialog is closed without a button, for example with Escape or the window
    // close button.
    int[] result = new int[]{-1};
    for (int index = 0; index < aOptions.length; index++) {
      JButton button = new JButton(aOptions[index]);
      // The listener reports the option's index, which is what this method returns.
      button.addActionListener(new ButtonClickListener(result, index, dialog));
      button_panel.add(button);
      // The option is matched with equals on the label. If aDefaultOption matches no option, no
      // default button is set. If labels repeat, the last match wins.
      if (aOptions[index].equals(aDefaultOption)) {
        dialog.getRootPane().setDefaultButton(button);
      }
    }
    content_pane.add(button_panel, BorderLayout.SOUTH);

    // The dialog is modal, so this call blocks until a button hides it or it is closed.
    showDialogAndRememberBounds(aID, dialog);
    return result[0];
  }

  /**
   * Shows a modal dialog and records its final bounds under aID. The dialog is disposed
   * afterwards, so each dialog object is used only once.
   */
  private void showDialogAndRememberBounds(String aID, JDialog dialog) {
    //look up the last size/location for the given ID
    if (aID != null && dialogBounds.containsKey(aID)) {
      // Restored bounds replace packing and centering, so the user's size and position come back
      // exactly.
      dialog.setBounds(dialogBounds.get(aID));
    } else {
      dialog.pack();
      // center the dialog
      if (dialog.getOwner() != null && dialog.getOwner().isShowing()) {
        TLcdAWTUtil.centerWindow(dialog);
      } else {
        TLcdAWTUtil.centerWindowOnScreen(dialog);
      }
    }
    // This call blocks until the modal dialog is hidden. The bounds read below are therefore the
    // ones the user left.
    dialog.setVisible(true);
    //remember the size/location of this dialog for later
    if (aID != null) {
      // Read before dispose, while the window is still valid. Every closing path reaches this
      // line, including Escape.
      dialogBounds.put(aID, dialog.getBounds());
    }
    // The button listeners only hide the dialog. Disposing is done here, once the bounds have been
    // saved.
    dialog.dispose();
  }

  /**
   * Brings up a file chooser for exactly one file to be opened. If no file was selected or it the
   * file chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent the parent component of the dialog; can be <code>null</code>; see
   *                         <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypes       An array of file types which are supported.
   * @param aID              An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                         no state information is stored.
   * @return a file type descriptor holder which contains one file to be opened, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File> showOpenDialogForSingleFile(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypes, String aID) {
    // Passes a null button text, which gives the look-and-feel's default "Open" button.
    return showOpenDialogForSingleFile(aParentComponent, aFileTypes, null, aID);
  }

  /**
   * Brings up a file chooser for exactly one file to be opened. If no file was selected or it the
   * file chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent the parent component of the dialog; can be <code>null</code>; see
   *                         <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypes       An array of file types which are supported.
   * @param aButtonText      the text of the button that will trigger the operation.
   * @param aID              An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                         no state information is stored.
   * @return a file type descriptor holder which contains one file to be opened, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File> showOpenDialogForSingleFile(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypes, String aButtonText, String aID) {
    // Multi-selection is off, so at most one file comes back.
    ALcyFileTypeDescriptorHolder<File[]> result = showOpenDialog(aParentComponent, aFileTypes, null, null, aButtonText, null, false, aID);
    if (result != null) {
      // Anything other than exactly one file is treated as aborted and gives null. The anonymous
      // subclass is needed because the holder type is abstract.
      return result.getAssociatedObject().length == 1 ? new ALcyFileTypeDescriptorHolder<File>(result.getFileTypeDescriptor(), result.getAssociatedObject()[0]) {} : null;
    } else {
      return null;
    }
  }

  /**
   * Brings up a file chooser for one or more files to be opened. If no file was selected or it the
   * file chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent            the parent component of the dialog; can be <code>null</code>; see
   *                                    <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypes                  An array of file types which are supported.
   * @param aDefaultFileTypeDescriptor  the file type to be selected in the file chooser.
   * @param aSupportMultipleSelection   boolean indicating if multiple selection is supported.
   * @param aID                         An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                                    no state information is stored.
   * @return a file type descriptor holder which contains the list of files to be opened, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File[]> showOpenDialog(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypes, ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
                                                             boolean aSupportMultipleSelection, String aID) {
    // No file type components, no button text, no proposed name, files only.
    return showOpenDialog(aParentComponent, aFileTypes, null , aDefaultFileTypeDescriptor, null,
                          null, aSupportMultipleSelection, aID);
  }

  /**
   * Brings up a file chooser for one or more files to be opened. If no file was selected or it the
   * file chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent           the parent component of the dialog; can be <code>null</code>; see
   *                                   <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypes                 An array of file types which are supported.
   * @param aDefaultFileTypeDescriptor the file type to be selected in the file chooser.
   * @param aTitleText                 The title to give the dialog.
   * @param aProposedFileName          a string representing the proposed name for the saved file.
   * @param aSupportMultipleSelection  boolean indicating if multiple selection is supported.
   * @param aFileSelectionMode         One of {@link JFileChooser#FILES_ONLY} or {@link JFileChooser#FILES_AND_DIRECTORIES}.
   * @param aID                        An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                                   no state information is stored.
   * @return a file type descriptor holder which contains the list of files to be opened, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File[]> showOpenDialog(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypes, ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
                                                             String aTitleText, String aProposedFileName, boolean aSupportMultipleSelection, int aFileSelectionMode, String aID) {
    // Calls the full variant with directory selection disabled and no component names.
    return showOpenDialog(aParentComponent, aFileTypes, null, null,
                          aDefaultFileTypeDescriptor, aTitleText, null, aProposedFileName,
                          aSupportMultipleSelection, aFileSelectionMode, false, null, aID);
  }

  /**
   * Brings up a file chooser for one or more files to be opened. If no file was selected or it the
   * file chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent            the parent component of the dialog; can be <code>null</code>; see
   *                                    <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypes                  An array of file types which are supported.
   * @param aDefaultFileTypeDescriptor  the file type to be selected in the file chooser.
   * @param aButtonText                 the text of the button that will trigger the operation.
   * @param aProposedFileName           a string representing the proposed name for the saved file.
   * @param aSupportMultipleSelection   boolean indicating if multiple selection is supported.
   * @param aID                         An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                                    no state information is stored.
   * @return a file type descriptor holder which contains the list of files to be opened, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File[]> showOpenDialog(
          Component aParentComponent,
          ALcyFileTypeDescriptor[] aFileTypes,
          Component[] aFileTypeComponents,
          ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
          String aButtonText,
          String aProposedFileName,
          boolean aSupportMultipleSelection,
          String aID) {
    // Every file type component gets the same localized "Options" label, one per component, so the
    // names line up index by index with the components.
    String[] names;
    if (aFileTypeComponents == null) {
      names = null;
    } else {
      names = new String[aFileTypeComponents.length];
      for (int i = 0; i < names.length; i++) {
        names[i] = TLcyLang.getString("Options");
      }
    }
    return showOpenDialog(
            aParentComponent,
            aFileTypes,
            aFileTypeComponents,
            names,
            aDefaultFileTypeDescriptor,
            null,
            aButtonText,
            aProposedFileName,
            aSupportMultipleSelection,
            JFileChooser.FILES_ONLY,
            false,
            null,
            aID);
  }

  /**
   * Brings up a file chooser for one or more files to be opened. If no file was selected or it the
   * file chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent             the parent component of the dialog; can be <code>null</code>; see
   *                                     <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypes                   An array of file types which are supported.
   * @param aFileTypeComponentNames      The names of the file type components.
   * @param aDefaultFileTypeDescriptor   the file type to be selected in the file chooser.
   * @param aTitleText                   The title to give the dialog.
   * @param aButtonText                  the text of the button that will trigger the operation.
   * @param aProposedFileName            a string representing the proposed name for the saved file.
   * @param aSupportMultipleSelection    boolean indicating if multiple selection is supported.
   * @param aFileSelectionMode           One of {@link JFileChooser#FILES_ONLY} or {@link JFileChooser#FILES_AND_DIRECTORIES}.
   * @param aDirectoriesEnabled          <code>true<code> to enable directory selection, <code>false<code> to disable directory selection.
   * @param aDirectoriesFilter           A filter for filtering the directories. Can be <code>null</code>. The value of this parameter is ignored when {@code aDirectoriesEnabled} is <code>false</code>.
   * @param aID                          An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                                    no state information is stored.
   * @return a file type descriptor holder which contains the list of files to be opened, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File[]> showOpenDialog(Component aParentComponent,
                                                             ALcyFileTypeDescriptor[] aFileTypes,
                                                             Component[] aFileTypeComponents,
                                                             String[] aFileTypeComponentNames,
                                                             ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
                                                             String aTitleText,
                                                             String aButtonText,
                                                             String aProposedFileName,
                                                             boolean aSupportMultipleSelection, int aFileSelectionMode,
                                                             boolean aDirectoriesEnabled,
                                                             ILcdFilter<File> aDirectoriesFilter, String aID) {
    // true marks this as an open dialog, so the "all files" filter is offered too.
    setupFileChooser(aFileTypes, aFileTypeComponents, aFileTypeComponentNames, aDefaultFileTypeDescriptor, true, aProposedFileName,
                     aSupportMultipleSelection, aFileSelectionMode, aDirectoriesEnabled, aDirectoriesFilter, aID);
    fileChooser.setDialogTitle(aTitleText);

    // The loop only repeats when some chosen files do not exist. Every other outcome returns from
    // within the loop.
    while (true) {
      int return_value;
      if (aButtonText == null) {
        // A null button text uses the standard open dialog, otherwise a custom approve button
        // label is shown.
        return_value = fileChooser.showOpenDialog(aParentComponent);
      } else {
        return_value = fileChooser.showDialog(aParentComponent, aButtonText);
      }
      // Runs whatever the user did, so the browsing location is remembered even after cancel.
      storeDataDirectory(fileChooser, aSupportMultipleSelection, aFileSelectionMode);

      //make sure the file chooser is no longer listed inside the component
      removeFileChooserFromParent();

      //collect last chosen file filter for later
      if (aID != null) {
        // The filter is remembered even on cancel, so the next dialog with this ID starts on the
        // same type.
        fileFiltersById.put(aID, fileChooser.getFileFilter());
      }

      if (return_value == JFileChooser.APPROVE_OPTION) {
        // The paths may already have the chosen type's default extension appended.
        String[] files_with_extension = getSelectedFilePaths(fileChooser, aSupportMultipleSelection);
        if (files_with_extension == null) {
          return null;
        } else {
          // All missing paths are collected, so a single error dialog lists them together instead
          // of one dialog per file.
          ArrayList<String> error_files = new ArrayList<String>();
          File[] files = new File[files_with_extension.length];
          for (int i = 0; i < files_with_extension.length; i++) {
            File file = new File(files_with_extension[i]);
            // Existence is checked on the path with the extension appended, not on the file the
            // user clicked.
            if (!file.exists()) {
              error_files.add(file.getPath());
            } else {
              files[i] = file;
            }
          }
          if (error_files.isEmpty()) {
            // Only a typed filter yields a descriptor. With "all files" the holder carries null.
            ALcyFileTypeDescriptor descriptor =
                    fileChooser.getFileFilter() instanceof FileTypeFilter ? ((FileTypeFilter) fileChooser.getFileFilter()).getFileTypeDescriptor() : null;
            return new FilesHolder(files, descriptor);
          }
          // After the error the chooser is shown again, so the user can correct the selection.
          showMessageListDialog(aParentComponent, TLcyLang.getString("File not found"),
                                TLcyLang.getString("The following files do not exist:"), error_files.toArray(new String[error_files.size()]),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
      } else if (fileChooser.isDirectorySelectionEnabled()) {
        File selectedDirectory = fileChooser.getSelectedDirectory();
        // A null directory is treated as an abort.
        return selectedDirectory == null ? null : new FilesHolder(selectedDirectory, null);
      } else {
        return null;
      }
    }
  }

  /**
   * The file chooser is shared, so it is detached after each showing.
   */
  private void removeFileChooserFromParent() {
    Container parent = fileChooser.getParent();
    if (parent != null) {
      parent.remove(fileChooser);
    }
  }

  /**
   * Brings up a file chooser for choosing an output file. If no file was selected or it the file
   * chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent     the parent component of the dialog; can be <code>null</code>; see
   *                             <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypeDescriptors An array of file types which are supported.
   * @param aID                  An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                             no state information is stored.
   * @return a file type descriptor holder which contains the selected file, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File> showSaveDialog(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypeDescriptors, String aID) {
    // No proposed file name, so the chooser starts with no name filled in.
    return showSaveDialog(aParentComponent, aFileTypeDescriptors, null, aID);
  }

  /**
   * Brings up a file chooser for choosing an output file. If no file was selected or it the file
   * chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent     the parent component of the dialog; can be <code>null</code>; see
   *                             <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypeDescriptors An array of file types which are supported.
   * @param aFileName            The name of the file to be suggested to the user, if it is
   *                             <code>null</code> or an empty string nothing is proposed.
   * @param aID                  An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                             no state information is stored.
   * @return a file type descriptor holder which contains the selected file, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File> showSaveDialog(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypeDescriptors, String aFileName, String aID) {
    // aFileName doubles as the proposed name only in the sense of being passed on. Here the
    // separate proposed name is null.
    return showSaveDialog(aParentComponent, aFileTypeDescriptors, aFileName, null, aID);
  }

  /**
   * Brings up a file chooser for choosing an output file. If no file was selected or it the file
   * chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent     the parent component of the dialog; can be <code>null</code>; see
   *                             <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypeDescriptors An array of file types which are supported.
   * @param aFileName            The name of the file to be suggested to the user, if it is
   *                             <code>null</code> or an empty string nothing is proposed.
   * @param aProposedFileName    a string representing the proposed name for the saved file.
   * @param aID                  An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                             no state information is stored.
   * @return a file type descriptor holder which contains the selected file, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File> showSaveDialog(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypeDescriptors, String aFileName, String aProposedFileName,
                                                           String aID) {
    // No file type components, default descriptor, title or button text.
    return showSaveDialogWithOptions(aParentComponent, aFileTypeDescriptors, null, null, null, null, aFileName, aProposedFileName, aID);
  }

  /**
   * Brings up a file chooser for choosing an output file. If no file was selected or it the file
   * chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent     the parent component of the dialog; can be <code>null</code>; see
   *                             <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypeDescriptors An array of file types which are supported.
   * @param aDefaultFileTypeDescriptor the file type that must be selected when the dialog opens.
   * @param aFileName            The name of the file to be suggested to the user, if it is
   *                             <code>null</code> or an empty string nothing is proposed.
   * @param aProposedFileName    a string representing the proposed name for the saved file.
   * @param aID                  An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                             no state information is stored.
   * @return a file type descriptor holder which contains the selected file, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File> showSaveDialog(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypeDescriptors, Component[] aFileTypeComponents,
                                                           ALcyFileTypeDescriptor aDefaultFileTypeDescriptor, String aFileName, String aProposedFileName,
                                                           String aID) {
    return showSaveDialogWithOptions(aParentComponent, aFileTypeDescriptors, aFileTypeComponents, aDefaultFileTypeDescriptor,
                                     null, null, aFileName, aProposedFileName, aID);
  }

  /**
   * Brings up a file chooser for choosing an output file. If no file was selected or it the file
   * chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent   the parent component of the dialog; can be <code>null</code>; see
   *                           <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypes         An array of file types which are supported.
   * @param aDefaultFileTypeDescriptor the file type that must be selected when the dialog opens.
   * @param aTitleText         The title to give the dialog.
   * @param aProposedFileName  a string representing the proposed name for the saved file.
   * @param aFileSelectionMode One of {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY} or {@link JFileChooser#FILES_AND_DIRECTORIES}.
   * @param aID                An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                           no state information is stored.
   * @return a file type descriptor holder which contains the selected file, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File> showSaveDialog(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypes,
                                                           ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
                                                           String aTitleText, String aProposedFileName,
                                                           int aFileSelectionMode, String aID) {
    // Goes directly to the full save variant, skipping the "Options" naming, because no components
    // are passed.
    return showSaveDialog(aParentComponent, aFileTypes, null, null, aDefaultFileTypeDescriptor, aTitleText, null, null, aProposedFileName, aFileSelectionMode, aID);
  }

  /**
   * Builds one localized "Options" label per file type component and opens the save dialog in
   * files-only mode.
   */
  private ALcyFileTypeDescriptorHolder<File> showSaveDialogWithOptions(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypeDescriptors,
                                                                       Component[] aFileTypeComponents,
                                                                       ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
                                                                       String aTitleText, String aButtonText,
                                                                       String aFileName,
                                                                       String aProposedFileName,
                                                                       String aID) {
    String[] names;
    if (aFileTypeComponents == null) {
      names = null;
    } else {
      names = new String[aFileTypeComponents.length];
      for (int i = 0; i < names.length; i++) {
        names[i] = TLcyLang.getString("Options");
      }
    }
    return showSaveDialog(aParentComponent, aFileTypeDescriptors, aFileTypeComponents, names, aDefaultFileTypeDescriptor,
                          aTitleText, aButtonText, aFileName, aProposedFileName, JFileChooser.FILES_ONLY, aID);
  }

  /**
   * Brings up a file chooser for choosing an output file. If no file was selected or it the file
   * chooser was canceled, <code>null</code> will be returned.
   *
   * @param aParentComponent     the parent component of the dialog; can be <code>null</code>; see
   *                             <code>showDialog()</code> in <code>JFileChooser</code> for details
   * @param aFileTypeDescriptors An array of file types which are supported.
   * @param aDefaultFileTypeDescriptor the file type that must be selected when the dialog opens.
   * @param aTitleText           The title to give the dialog.
   * @param aButtonText          the text of the button that will trigger the operation.
   * @param aProposedFileName    a string representing the proposed name for the saved file.
   * @param aFileSelectionMode One of {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY} or {@link JFileChooser#FILES_AND_DIRECTORIES}.
   * @param aID                  An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                             no state information is stored.
   * @return a file type descriptor holder which contains the selected file, or
   *         <code>null</code> if the dialog was aborted.
   */
  public ALcyFileTypeDescriptorHolder<File> showSaveDialog(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypeDescriptors, Component[] aFileTypeComponents, String[] aFileTypeComponentNames, ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
                                                           String aTitleText, String aButtonText, String aFileName, String aProposedFileName, int aFileSelectionMode, String aID) {
    // Save dialogs never allow multi-selection or directory selection, and get no "all files"
    // filter.
    setupFileChooser(aFileTypeDescriptors, aFileTypeComponents, aFileTypeComponentNames, aDefaultFileTypeDescriptor, false, aProposedFileName, false, aFileSelectionMode, false, null, aID);
    fileChooser.setDialogTitle(aTitleText);
    // Starting at JFileChooser.CANCEL_OPTION makes the loop run and show the chooser, unless a
    // preset name is accepted first.
    int return_value = JFileChooser.CANCEL_OPTION;
    File file_with_extension = null;
    // A preset file name skips the chooser. Because aMustOverwrite is true, a writable existing
    // file is overwritten without asking. A read-only file gives JFileChooser.CANCEL_OPTION, which
    // falls through to the chooser.
    if (aFileName != null && !aFileName.isEmpty()) {
      return_value = confirmFile(aParentComponent, file_with_extension = new File(aFileName), true);
    }
    // JFileChooser.CANCEL_OPTION (1) here means "ask again" and comes from confirmFile when the
    // user says No or the file is read-only. JOptionPane.CANCEL_OPTION (2) ends the loop as an
    // abort. So the two cancel constants must not be swapped.
    while (return_value == JFileChooser.CANCEL_OPTION) {
      if (aButtonText == null) {
        return_value = fileChooser.showSaveDialog(aParentComponent);
      } else {
        // A non-null button text replaces the look-and-feel's "Save" label.
        return_value = fileChooser.showDialog(aParentComponent, aButtonText);
      }
      // Remembered even when the user cancels the chooser.
      storeDataDirectory(fileChooser, false, aFileSelectionMode);

      //make sure the file chooser is no longer listed inside the component
      removeFileChooserFromParent();

      //collect last chosen file filter for later
      if (aID != null) {
        fileFiltersById.put(aID, fileChooser.getFileFilter());
      }

      if (return_value == JFileChooser.APPROVE_OPTION) {
        String[] file_names_with_extension = getSelectedFilePaths(fileChooser, false);
        // An empty or missing selection is treated as a full abort, not as a retry.
        if (file_names_with_extension == null || file_names_with_extension.length != 1) {
          return_value = JOptionPane.CANCEL_OPTION;
        } else {
          // Existence is checked on the path with the extension appended, so an overwrite warning
          // names the file that will actually be written.
          return_value = confirmFile(aParentComponent, file_with_extension = new File(file_names_with_extension[0]), false);
        }
      } else {
        // Cancelling or closing the chooser itself maps to the abort code, which ends the loop.
        return_value = JOptionPane.CANCEL_OPTION;
      }
    }
    // Also reached from a preset name that confirmFile accepted, in which case the chooser was
    // never shown. The descriptor then comes from the filter set up in setupFileChooser.
    if (return_value == JFileChooser.APPROVE_OPTION) {
      // Null when the selected filter is not typed, which only happens when no file types were
      // given.
      ALcyFileTypeDescriptor chosenDescriptor =
              fileChooser.getFileFilter() instanceof FileTypeFilter ? ((FileTypeFilter) fileChooser.getFileFilter()).getFileTypeDescriptor() : null;

      return new FileHolder(file_with_extension, chosenDescriptor);
    } else {
      return null;
    }
  }

  /**
   * Asks the user if a file may be overridden if it already exists and if the overriding is allowed
   * to be executed, <code>JFileChooser.APPROVE_OPTION</code> is returned, otherwise either
   * <code>JOptionPane.CANCEL_OPTION</code> will be returned if the action should be cancelled
   * fully, or <code>JFileChooser.CANCEL_OPTION</code> to let the user try again to provide a
   * different file.
   *
   * @param aParentComponent the parent component of the dialog; can be <code>null</code>
   * @param aFile            the file to ask
   * @param aMustOverwrite   If <code>true</code> then no confirm dialog is shown (i.e. always
   *                         <code>JFileChooser.APPROVE_OPTION</code>).
   * @return the answer of the user
   */
  public int confirmFile(Component aParentComponent, File aFile, boolean aMustOverwrite) {
    // A null file counts as a full abort.
    if (aFile == null) {
      return JOptionPane.CANCEL_OPTION;
    }
    int confirm_save_option;
    // A file that does not exist yet can always be written, so only existing files need
    // confirmation.
    if (aFile.exists()) {
      if (aFile.canWrite()) {
        if (aMustOverwrite) {
          confirm_save_option = JFileChooser.APPROVE_OPTION;
        } else {
          MessageFormat format = new MessageFormat(TLcyLang.getString("Selected file {0} already exists. Overwrite ?"));
          String message = format.format(new Object[]{aFile.getName()});
          // With YES_NO_CANCEL the answers line up with the caller's codes. YES (0) is
          // JFileChooser.APPROVE_OPTION. NO (1) is JFileChooser.CANCEL_OPTION, meaning pick
          // another file. CANCEL (2) is JOptionPane.CANCEL_OPTION, meaning abort. Closing the box
          // gives -1, which callers treat as neither approve nor retry.
          confirm_save_option = JOptionPane.showConfirmDialog(aParentComponent, message,
                                                              TLcyLang.getString("File already exists"), JOptionPane.YES_NO_CANCEL_OPTION);
        }
      } else {
        MessageFormat format = new MessageFormat(TLcyLang.getString("Selected file {0} already exists\nand cannot be overridden because it is read only."));
        String message = format.format(new Object[]{aFile.getName()});
        JOptionPane.showMessageDialog(aParentComponent, message,
                                      TLcyLang.getString("File already exists"), JOptionPane.ERROR_MESSAGE);
        // A read-only file is reported as "try again", even when aMustOverwrite is true.
        confirm_save_option = JFileChooser.CANCEL_OPTION;
      }
    } else {
      confirm_save_option = JFileChooser.APPROVE_OPTION;
    }
    return confirm_save_option;
  }

  /**
   * Reads the descriptor from the shared chooser's current filter.
   */
  private ALcyFileTypeDescriptor getCurrentFileTypeDescriptor() {
    return getChosenFileTypeDescriptor(fileChooser);
  }

  /**
   * Returns null for a null chooser or for an untyped filter such as "all files".
   */
  private ALcyFileTypeDescriptor getChosenFileTypeDescriptor(JFileChooser aFileChooser) {
    if (aFileChooser != null) {
      FileFilter file_filter = aFileChooser.getFileFilter();
      if (file_filter instanceof FileTypeFilter) {
        return ((FileTypeFilter) file_filter).getFileTypeDescriptor();
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Turns the selection into absolute paths, forcing the chosen type's default extension onto
   * names that the type does not already include. Returns null when nothing is selected.
   */
  private String[] getSelectedFilePaths(JFileChooser aFileChooser, boolean aSupportMultipleSelection) {
    File[] selected_files = getSelectedFiles(aFileChooser, aSupportMultipleSelection);
    if (selected_files != null) {
      String[] selected_files_strings = new String[selected_files.length];
      for (int i = 0; i < selected_files.length; i++) {
        // make sure the file extension is correct
        selected_files_strings[i] = selected_files[i].getAbsolutePath();
        // Example: with filter type "ext" and the user typing "/data/out", the path becomes
        // "/data/out.ext". "/data/out.ext" is left as it is.
        ALcyFileTypeDescriptor file_type = getChosenFileTypeDescriptor(aFileChooser);
        if (file_type != null && file_type.getDefaultExtension() != null &&
            !file_type.includes(selected_files_strings[i])) {
          selected_files_strings[i] = selected_files_strings[i] + "." + file_type.getDefaultExtension();
        }
      }
      return selected_files_strings;
    } else {
      return null;
    }
  }

  /**
   * Returns null, not an empty array, when nothing is selected in single mode. In multi mode the
   * chooser's own array is returned.
   */
  private File[] getSelectedFiles(JFileChooser aFileChooser, boolean aSupportMultipleSelection) {
    File[] selected_files = null;
    if (aSupportMultipleSelection) {
      selected_files = aFileChooser.getSelectedFiles();
    } else {
      if (aFileChooser.getSelectedFile() != null) {
        selected_files = new File[]{aFileChooser.getSelectedFile()};
      }
    }
    return selected_files;
  }

  /**
   * Sets the proposed filename in the fileChoose.
   *
   * @param aProposedFileName the proposed filename
   */
  private void setProposedFileName(String aProposedFileName) {
    if (aProposedFileName == null) {
      // An empty File clears any name left from the previous showing of the shared chooser.
      fileChooser.setSelectedFile(new File(""));
    } else {
      // A trailing separator means the proposal is a directory, so the chooser navigates into it
      // instead of selecting a file name.
      if (aProposedFileName.endsWith("\\") || aProposedFileName.endsWith("/")) {
        File proposed_file = new File(aProposedFileName);
        File selected_dir = null;
        // A bare name without a parent is resolved against the current directory. Example: "maps/"
        // while in "/data" opens "/data/maps".
        if (proposed_file.getParent() == null) {
          selected_dir = fileChooser.getCurrentDirectory();
        }
        File current_file;
        if (selected_dir != null) {
          current_file = new File(selected_dir, proposed_file.getName());
        } else {
          current_file = proposed_file;
        }
        fileChooser.setCurrentDirectory(current_file);
      } else {
        // Same resolution for a file name. Example: "out.ext" while in "/data" selects
        // "/data/out.ext". "/tmp/out.ext" is used as given.
        File proposed_file = new File(aProposedFileName);
        File selected_dir = null;
        if (proposed_file.getParent() == null) {
          selected_dir = fileChooser.getCurrentDirectory();
        }
        File current_file;
        if (selected_dir != null) {
          current_file = new File(selected_dir, proposed_file.getName());
        } else {
          current_file = proposed_file;
        }
        // An absolute path is passed, so the overridden setSelectedFile shows just its name in the
        // name field.
        fileChooser.setSelectedFile(new File(current_file.getAbsolutePath()));
      }
    }
  }

  /**
   * Creates and shows a dialog to the user with a list of messages, and one or more options,
   * optionally with a message text above it. Returns the selected option.
   *
   * @param aParentComponent The parent component for the dialog
   * @param aTitle           The title text
   * @param aLabel           The text to display above the messages, can be <code>null</code> to display no message.
   * @param aMessages        An array of text messages
   * @param aOptionType      One of: {@link JOptionPane#DEFAULT_OPTION}, {@link JOptionPane#YES_NO_OPTION}, {@link JOptionPane#YES_NO_CANCEL_OPTION}, {@link JOptionPane#OK_CANCEL_OPTION}
   * @param aMessageType     One of: {@link JOptionPane#ERROR_MESSAGE}, {@link JOptionPane#INFORMATION_MESSAGE}, {@link JOptionPane#WARNING_MESSAGE}, {@link JOptionPane#QUESTION_MESSAGE} or {@link JOptionPane#PLAIN_MESSAGE}
   * @return The result, on of the {@link JOptionPane} values:
   *         {@link JOptionPane#YES_OPTION}, {@link JOptionPane#NO_OPTION},
   *         {@link JOptionPane#CANCEL_OPTION}, {@link JOptionPane#OK_OPTION},
   *         {@link JOptionPane#CLOSED_OPTION}
   * @see javax.swing.JOptionPane
   */
  public int showMessageListDialog(Component aParentComponent, String aTitle,
                                   String aLabel, String[] aMessages,
                                   int aOptionType, int aMessageType) {
    // Lists the messages in a read-only text area, scrolled when it would be larger than half the
    // screen width. The result is whatever JOptionPane returns, including CLOSED_OPTION.
    StringBuilder text = new StringBuilder(100);
    // append a newline to each line except the last one
    for (int i = 0; i < aMessages.length - 1; i++) {
      String label = aMessages[i];
      text.append(label).append(System.getProperty("line.separator"));
    }
    if (aMessages.length > 0) {
      text.append(aMessages[aMessages.length - 1]);
    }

    JPanel center_panel = new JPanel(new BorderLayout(0, 5));
    // A null or blank label adds no heading at all, instead of an empty one.
    if (aLabel != null && !aLabel.trim().equals("")) {
      center_panel.add(new JLabel(aLabel), BorderLayout.NORTH);
    }
    JTextArea text_area = new JTextArea();
    text_area.setEditable(false);
    text_area.setTabSize(2);
    text_area.setOpaque(false);
    text_area.setText(text.toString());

    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    // The size cap is half the screen width at a 16:9 ratio. Example: a 1920-pixel-wide screen
    // gives at most 960 by 540.
    double aspect_ratio = 16d / 9d;
    double max_width = screen_size.getWidth() / 2;
    double max_height = max_width / aspect_ratio;
    Dimension area_ps = text_area.getPreferredSize();
    // The text area is wrapped in a scroll pane only when either dimension is too large. Smaller
    // text is placed directly, with no scrollbars.
    if (area_ps.getWidth() > max_width || area_ps.getHeight() > max_height) {
      JScrollPane scroll_pane = new JScrollPane(text_area,
                                                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scroll_pane.setPreferredSize(new Dimension((int) max_width, (int) max_height));
      scroll_pane.setOpaque(false);
      // Moves the view to the first line, so a long list opens at its top.
      text_area.setCaretPosition(0);
      center_panel.add(scroll_pane, BorderLayout.CENTER);
    } else {
      center_panel.add(text_area, BorderLayout.CENTER);
    }

    // Passing null options makes JOptionPane build the standard buttons for aOptionType.
    return JOptionPane.showOptionDialog(aParentComponent, center_panel, aTitle,
                                        aOptionType, aMessageType, null, null, null);
  }

  /**
   * Shows the list chooser dialog.
   *
   * @param aParentComponent Parent component
   * @param aTitle           The title for the dialog
   * @param aMessage         A message to display above the List of objects.
   * @param aObjectList      The list of objects.
   * @param aCellRenderer    The renderer to use, can be <code>null</code>.
   * @param aOkForAll        if <code>true</code>, an "OK for All" button is shown as well.
   * @param aID              An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                         no state information is stored.
   * @return the chosen value and the pressed button, one of BUTTON_OK_FOR_ALL, BUTTON_OK, BUTTON_CANCEL
   */
  public ListChooserReturnInfo showListChooserDialog(Component aParentComponent, String aTitle,
                                                     String aMessage, List aObjectList,
                                                     DefaultListCellRenderer aCellRenderer,
                                                     boolean aOkForAll, String aID) {
    // No preselected object.
    return showListChooserDialog(aParentComponent, aTitle, aMessage, aObjectList, null, aCellRenderer, aOkForAll, aID);
  }

  /**
   * Shows the list chooser dialog.
   *
   * @param aParentComponent Parent component
   * @param aTitle           The title for the dialog
   * @param aMessage         A message to display above the List of objects.
   * @param aObjectList      The list of objects.
   * @param aCellRenderer    The renderer to use, can be <code>null</code>.
   * @param aOkForAll        if <code>true</code>, an "OK for All" button is shown as well.
   * @param aID              An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                         no state information is stored.
   * @return the chosen values and the pressed button, one of BUTTON_OK_FOR_ALL, BUTTON_OK, BUTTON_CANCEL
   */
  public ListChooserReturnInfo showListChooserDialogMultipleOptions(Component aParentComponent, String aTitle,
                                                                    String aMessage, List aObjectList,
                                                                    DefaultListCellRenderer aCellRenderer,
                                                                    boolean aOkForAll, String aID) {
    // No preselected object.
    return showListChooserDialogMultipleOptions(aParentComponent, aTitle, aMessage, aObjectList, null, aCellRenderer, aOkForAll, aID);
  }

  /**
   * Shows the list chooser dialog. It allows users to select multiple items in the given list.
   *
   * @param aParentComponent Parent component
   * @param aTitle           The title for the dialog
   * @param aMessage         A message to display above the List of objects.
   * @param aObjectList      The list of objects.
   * @param aSelectedObject  The object that will be selected in the list. May be <code>null</code>.
   * @param aCellRenderer    The renderer to use, can be <code>null</code>.
   * @param aOkForAll        if <code>true</code>, an "OK for All" button is shown as well.
   * @param aID              An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                         no state information is stored.
   * @return the chosen values and the pressed button, one of TLinUserDialog.BUTTON_OK_FOR_ALL, TLinUserDialog.BUTTON_OK,
   *         TLinUserDialog.BUTTON_CANCEL
   */
  public ListChooserReturnInfo showListChooserDialogMultipleOptions(Component aParentComponent, String aTitle,
                                                                    String aMessage, List aObjectList,
                                                                    Object aSelectedObject,
                                                                    DefaultListCellRenderer aCellRenderer,
                                                                    boolean aOkForAll, String aID) {
    // Stays BUTTON_CANCEL if the dialog is closed without pressing a button.
    int[] result = new int[]{TLinUserDialog.BUTTON_CANCEL}; // Default if JDialog is closed with ESC
    JList object_list = createListChooserPanel(aParentComponent, aTitle, aMessage, aObjectList, aSelectedObject,
                                               aCellRenderer, aOkForAll, aID, false, result);
    // Returns the selected values as an array, even when only one is selected.
    return new ListChooserReturnInfo(object_list.getSelectedValues(), result[0]);
  }

  /**
   * Shows the list chooser dialog.
   *
   * @param aParentComponent Parent component
   * @param aTitle           The title for the dialog
   * @param aMessage         A message to display above the List of objects.
   * @param aObjectList      The list of objects.
   * @param aSelectedObject  The object that will be selected in the list. May be <code>null</code>.
   * @param aCellRenderer    The renderer to use, can be <code>null</code>.
   * @param aOkForAll        if <code>true</code>, an "OK for All" button is shown as well.
   * @param aID              An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                         no state information is stored.
   * @return the chosen value and the pressed button, one of TLinUserDialog.BUTTON_OK_FOR_ALL, TLinUserDialog.BUTTON_OK,
   *         TLinUserDialog.BUTTON_CANCEL
   */
  public ListChooserReturnInfo showListChooserDialog(Component aParentComponent, String aTitle,
                                                     String aMessage, List aObjectList,
                                                     Object aSelectedObject,
                                                     DefaultListCellRenderer aCellRenderer,
                                                     boolean aOkForAll, String aID) {
    return showListChooserDialog(aParentComponent, aTitle, aMessage, aObjectList, aSelectedObject, aCellRenderer, aOkForAll, aID, true);
  }

  /**
   * Shows the list chooser dialog.
   *
   * @param aParentComponent Parent component
   * @param aTitle           The title for the dialog
   * @param aMessage         A message to display above the List of objects.
   * @param aObjectList      The list of objects.
   * @param aSelectedObject  The object that will be selected in the list. May be <code>null</code>.
   * @param aCellRenderer    The renderer to use, can be <code>null</code>.
   * @param aOkForAll        if <code>true</code>, an "OK for All" button is shown as well.
   * @param aID              An identifier to keep track of the last shown state of this user dialog. Can be {@code null} in which case
   *                         no state information is stored.
   * @param aSingleSelection determines whether only one or more elements can be selected.
   * @return the chosen value(s) and the pressed button, one of TLinUserDialog.BUTTON_OK_FOR_ALL, TLinUserDialog.BUTTON_OK,
   *         TLinUserDialog.BUTTON_CANCEL
   */
  public ListChooserReturnInfo showListChooserDialog(Component aParentComponent, String aTitle,
                                                     String aMessage, List aObjectList,
                                                     Object aSelectedObject,
                                                     DefaultListCellRenderer aCellRenderer,
                                                     boolean aOkForAll, String aID, boolean aSingleSelection) {
    // Stays BUTTON_CANCEL when the dialog is dismissed with Escape or the close button, since no
    // listener then writes the result.
    int[] result = new int[]{TLinUserDialog.BUTTON_CANCEL}; // Default if JDialog is closed with ESC
    JList objectList = createListChooserPanel(aParentComponent, aTitle, aMessage, aObjectList, aSelectedObject,
                                              aCellRenderer, aOkForAll, aID, aSingleSelection, result);
    // Single selection returns the value itself, or null when nothing is selected. Multiple
    // selection returns a List, which may be empty.
    return new ListChooserReturnInfo(aSingleSelection ? objectList.getSelectedValue() : Arrays.asList(objectList.getSelectedValues()), result[0]);
  }

  /**
   * Builds and shows the list dialog modally. The selection and the button pressed are only
   * meaningful after it returns. aResultSFCT is written by the button listeners.
   */
  private JList createListChooserPanel(Component aParentComponent, String aTitle, String aMessage, List aObjectList, Object aSelectedObject, DefaultListCellRenderer aCellRenderer, boolean aOkForAll, final String aID, final boolean aSingleSelection, int[] aResultSFCT) {
    final JButton button_okforall = new JButton(TLcyLang.getString("OK for All"));
    final JButton button_ok = new JButton(TLcyLang.getString("OK"));
    final JButton button_cancel = new JButton(TLcyLang.getString("Cancel"));
    final JList objectListComponent = new JList<Object>(aObjectList.toArray());
    if (aCellRenderer != null)
      objectListComponent.setCellRenderer(aCellRenderer);
    // Between 5 and 10 rows are shown. Example: 3 items still give 5 rows, 40 items give 10 rows
    // with scrolling.
    objectListComponent.setVisibleRowCount(Math.min(10, Math.max(5, aObjectList.size())));
    if (aSingleSelection) {
      objectListComponent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    } else {
      objectListComponent.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    // A null or absent object leaves nothing selected, so the OK buttons start disabled.
    objectListComponent.setSelectedValue(aSelectedObject, true);
    // Deferred until after the dialog is laid out. Scrolling the selection into view earlier has
    // no visible size to work with.
    TLcdAWTUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
        objectListComponent.ensureIndexIsVisible(objectListComponent.getSelectedIndex());
      }
    });
    objectListComponent.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent aMouseEvent) {
        // A double click with no modifier key confirms like OK. Modified clicks are left for
        // extending the selection.
        if (aMouseEvent.getClickCount() != 1 &&
            !aMouseEvent.isAltDown() &&
            !aMouseEvent.isControlDown() &&
            !aMouseEvent.isShiftDown() &&
            !aMouseEvent.isAltGraphDown() &&
            !ModifierKeys.isPlatformModifierDown(aMouseEvent)) {
          // doClick does nothing while OK is disabled, so a double click on empty space does not
          // confirm.
          button_ok.doClick();
        }
      }
    });
    objectListComponent.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent aEvent) {
        // OK and "OK for All" are available only while something is selected.
        boolean enable = ((JList) aEvent.getSource()).getSelectedIndex() != -1;
        button_ok.setEnabled(enable);
        button_okforall.setEnabled(enable);
      }
    });
    {
      // The listener only fires on changes, so the initial state for a preselected value has to be
      // set once here.
      boolean enable = objectListComponent.getSelectedIndex() != -1;
      button_ok.setEnabled(enable);
      button_okforall.setEnabled(enable);
    }

    JPanel list_panel = new JPanel(new BorderLayout());
    list_panel.add(new JLabel(aMessage), BorderLayout.NORTH);
    list_panel.add(Box.createRigidArea(new Dimension(0, 6)), BorderLayout.CENTER);
    list_panel.add(new JScrollPane(objectListComponent), BorderLayout.SOUTH);

    final JPanel button_panel = new JPanel();
    button_panel.setLayout(new BoxLayout(button_panel, BoxLayout.LINE_AXIS));
    button_panel.add(Box.createHorizontalGlue());
    if (aOkForAll) {
      button_panel.add(button_okforall);
      button_panel.add(Box.createRigidArea(new Dimension(6, 0)));
    }
    button_panel.add(button_ok);
    button_panel.add(Box.createRigidArea(new Dimension(6, 0)));
    button_panel.add(button_cancel);

    JPanel content_panel = new JPanel(new BorderLayout());
    content_panel.add(list_panel, BorderLayout.NORTH);
    content_panel.add(Box.createRigidArea(new Dimension(0, 6)), BorderLayout.CENTER);
    content_panel.add(button_panel, BorderLayout.SOUTH);

    // An empty options array stops JOptionPane from adding its own buttons. Only the custom ones
    // in content_panel are shown.
    JOptionPane option_pane = new JOptionPane(content_panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[0], null);
    option_pane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    if (aParentComponent != null) {
      option_pane.setComponentOrientation(aParentComponent.getComponentOrientation());
    }
    // Called before createDialog so the initial focus is set before the dialog is built.
    option_pane.selectInitialValue();

    final JDialog dialog = option_pane.createDialog(aParentComponent, aTitle);
    // The listeners need the dialog, so they are added only after it exists.
    button_okforall.addActionListener(new ButtonClickListener(aResultSFCT, TLinUserDialog.BUTTON_OK_FOR_ALL, dialog));
    button_ok.addActionListener(new ButtonClickListener(aResultSFCT, TLinUserDialog.BUTTON_OK, dialog));
    button_cancel.addActionListener(new ButtonClickListener(aResultSFCT, TLinUserDialog.BUTTON_CANCEL, dialog));
    // Enter presses OK, which is ignored while OK is disabled.
    dialog.getRootPane().setDefaultButton(button_ok);

    showDialogAndRememberBounds(aID, dialog);
    return objectListComponent;
  }

  /**
   * Displays an error dialog with the given message.
   */
  public void showErrorDialog(Component aParentComponent, String aMessage) {
    // Wrapped in a text area so a long message wraps instead of widening the dialog.
    JOptionPane.showMessageDialog(aParentComponent, createComponentForMessage(aMessage), TLcyLang.getString("Error"), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Displays a warning dialog with the given message.
   */
  public void showWarningDialog(Component aParentComponent, String aMessage) {
    JOptionPane.showMessageDialog(aParentComponent, createComponentForMessage(aMessage), TLcyLang.getString("Warning"), JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Shows a confirmation dialog with a given message, a given title, and a given option type.
   *
   * @param aParentComponent a {@link java.awt.Component} on which to position the dialog.
   * @param aMessage         the message of the dialog
   * @param aTitle           the title for the dialog
   * @param aOptionType      a {@link JOptionPane#YES_NO_OPTION} or any other of the values of
   *                         {@link JOptionPane}. This parameter indicates which option buttons will
   *                         be shown.
   * @return the option chosen by the user, as returned by {@link JOptionPane}.
   * @see JOptionPane
   */
  public int showConfirmDialog(Component aParentComponent, Object aMessage, String aTitle, int aOptionType) {
    return JOptionPane.showConfirmDialog(aParentComponent, aMessage, aTitle, aOptionType);
  }

  /**
   * Shows a confirmation dialog with a given message, a given title, a given option type, and a
   * given message type for the icon.
   *
   * @param aParentComponent a {@link java.awt.Component} on which to position the dialog.
   * @param aMessage         the message of the dialog.
   * @param aTitle           the title of the dialog.
   * @param aOptionType      a {@link JOptionPane#YES_NO_OPTION} or any other of the values of
   *                         {@link JOptionPane}. This parameter indicates which option buttons will
   *                         be shown.
   * @param aMessageType     {@link JOptionPane#ERROR_MESSAGE},
   *                         {@link JOptionPane#INFORMATION_MESSAGE},
   *                         {@link JOptionPane#WARNING_MESSAGE}, {@link JOptionPane#QUESTION_MESSAGE}, or
   *                         {@link JOptionPane#PLAIN_MESSAGE}.
   * @return the option chosen by the user, as returned by {@link JOptionPane}.
   * @see JOptionPane
   */
  public int showConfirmDialog(Component aParentComponent, Object aMessage, String aTitle,
                               int aOptionType, int aMessageType) {
    return JOptionPane.showConfirmDialog(aParentComponent, aMessage, aTitle, aOptionType, aMessageType);
  }

  public int showConfirmDialog(Component aParentComponent, Object aMessage, String aTitle, int aOptionType, int aMessageType, Icon aIcon) {
    return JOptionPane.showConfirmDialog(aParentComponent, aMessage, aTitle, aOptionType, aMessageType, aIcon);
  }

  /**
   * Shows the given dialog.
   *
   * @param aDialog the dialog to show.
   */
  public void showDialog(JDialog aDialog) {
    aDialog.setVisible(true);
  }

  /**
   * Creates a new, modal <code>JDialog</code>.
   *
   * @return the newly created <code>JDialog</code>
   */
  public static JDialog createJDialog(Component aParentComponent, String aTitle) {
    // The dialog is owned by the nearest window of the given component, which keeps it in front of
    // that window.
    Window parent_window = TLcdAWTUtil.findParentWindow(aParentComponent);
    final JDialog dialog;
    if (parent_window instanceof Dialog) {
      dialog = new JDialog((Dialog) parent_window, aTitle, true /* modal */);
    } else if (parent_window instanceof Frame) {
      dialog = new JDialog((Frame) parent_window, aTitle, true /* modal */);
    } else {
      // With no window found, the dialog is created unowned but still modal.
      dialog = new JDialog((Frame) null, aTitle, true /* modal */);
    }

    // Escape disposes the dialog directly. No button listener runs, so any result holder keeps its
    // default value.
    ALinGUIUtil.makeEscapeCloseDialog(dialog, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });
    // Stops the user from resizing the dialog below its minimum size.
    ALinGUIUtil.preventDialogBecomesSmallerThenMinimumSize(dialog);

    return dialog;
  }

  public static JTextArea createComponentForMessage(String aMessage) {
    // 60 columns set the preferred width. Long messages are wrapped to that width.
    JTextArea message = new JTextArea(aMessage, 0, 60) {
      public Dimension getMinimumSize() {
        Dimension minimumSize = super.getMinimumSize();
        // A zero minimum width lets layouts shrink the area horizontally without cutting off its
        // height.
        return new Dimension(0, minimumSize.height);
      }
    };
    message.setEditable(false);
    message.setOpaque(false);
    message.setWrapStyleWord(true);
    message.setLineWrap(true);
    message.setFocusable(false);

    // Packing the area in a throwaway window makes it compute its wrapped layout. Its preferred
    // height then matches the wrapped text when a dialog measures it. The window is disposed
    // straight away and the area is returned unparented.
    JWindow window = new JWindow();
    window.getContentPane().add(message);
    window.pack();
    window.dispose();

    return message;
  }

  /**
   * Class to encapsulate the return info from a click on one of the buttons in
   * <code>TLinUserDialog.showListChooserDialog</code>
   */
  public final static class ListChooserReturnInfo {
    /**
     * An Object, a single value, an Object[] or a List depending on which chooser produced it.
     */
    private Object chosenValue = null;
    private int buttonPressed = TLinUserDialog.BUTTON_CANCEL;

    public ListChooserReturnInfo(Object aChosenValue, int aButtonPressed) {
      chosenValue = aChosenValue;
      buttonPressed = aButtonPressed;
    }

    /**
     * Returns the value selected by the user.
     *
     * @return the value selected by the user.
     */
    public Object getChosenValue() {
      return chosenValue;
    }

    /**
     * Returns the button that was pressed.
     *
     * @return One of the above defined BUTTON-constants
     */
    public int getButtonPressed() {
      return buttonPressed;
    }
  }

  /**
   * Concrete holder for a single file, because the base holder type is abstract.
   */
  private static final class FileHolder extends ALcyFileTypeDescriptorHolder<File> {
    /**
     * Creates a new FileHolder.
     *
     * @param aFile           the file which is associated with this holder
     * @param aFileTypeDescriptor the file type descriptor which is associated with this holder
     */
    public FileHolder(File aFile, ALcyFileTypeDescriptor aFileTypeDescriptor) {
      super(aFileTypeDescriptor, aFile);
    }
  }

  /**
   * Holder for one or more files from the open dialogs.
   */
  private static final class FilesHolder extends ALcyFileTypeDescriptorHolder<File[]> {
    /**
     * Creates a new FilesHolder with one file.
     *
     * @param aFile           the file which is associated with this holder
     * @param aFileTypeDescriptor the file type descriptor which is associated with this holder
     */
    public FilesHolder(File aFile, ALcyFileTypeDescriptor aFileTypeDescriptor) {
      // Wraps a single directory or file as a one-element array.
      this(new File[]{aFile}, aFileTypeDescriptor);
      TLinCheck.checkNotNull(aFile, "The file must not be null");
    }

    public FilesHolder(File[] aFiles, ALcyFileTypeDescriptor aFileTypeDescriptor) {
      super(aFileTypeDescriptor, aFiles);
      TLinCheck.checkTrue(aFiles.length > 0, "Files should at least have length 1");
      for (File file : aFiles) {
        TLinCheck.checkNotNull(aFiles, "The file array must not contain null");
      }
    }
  }

  /**
   * An action listener which hides the given dialog and sets a value in the given <code>int[]</code>
   * array.
   */
  private static class ButtonClickListener implements ActionListener {
    private final int[] resultHolder;
    private final int buttonIndex;
    private final JDialog dialog;

    /**
     * The listener shares the int[] with the method showing the dialog. Writing slot 0 is how the
     * result gets out of the modal call.
     */
    private ButtonClickListener(int[] aButtonIndexToUpdate, int aButtonIndexToReport, JDialog aDialogToHide) {
      resultHolder = aButtonIndexToUpdate;
      buttonIndex = aButtonIndexToReport;
      dialog = aDialogToHide;
    }

    public void actionPerformed(ActionEvent e) {
      resultHolder[0] = buttonIndex;
      // Only hides the dialog. The modal setVisible call in the caller then returns, and the
      // caller reads the bounds and disposes the dialog.
      dialog.setVisible(false);
    }
  }

  /**
   * Adapts a file type descriptor to a Swing filter. Equality follows the descriptor, so
   * remembered filters match newly built ones.
   */
  private static class FileTypeFilter extends javax.swing.filechooser.FileFilter {
    private ALcyFileTypeDescriptor fileTypeDescriptor;

    public FileTypeFilter(ALcyFileTypeDescriptor aFileTypeDescriptor) {
      fileTypeDescriptor = aFileTypeDescriptor;
    }

    public ALcyFileTypeDescriptor getFileTypeDescriptor() {
      return fileTypeDescriptor;
    }

    public boolean accept(File aFile) {
      // Directories always pass, otherwise the user could not browse into folders.
      return aFile.isDirectory() || fileTypeDescriptor.includes(aFile.getAbsolutePath());
    }

    public String getDescription() {
      return fileTypeDescriptor.getDisplayName();
    }

    @Override
    public int hashCode() {
      // Kept consistent with equals, which also goes by the descriptor.
      return fileTypeDescriptor.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      // Two filters are equal when their descriptors are equal. setupFileChooser relies on this to
      // find the remembered filter among new instances.
      return (obj instanceof FileTypeFilter &&
              fileTypeDescriptor.equals(((FileTypeFilter) obj).getFileTypeDescriptor()));
    }
  }
}
