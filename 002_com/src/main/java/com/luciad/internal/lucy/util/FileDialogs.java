/*
 * Shows modal file choosers and message, option and list dialogs for a Lucy environment, which
 * holds one shared instance as a service. A single LucyFileChooser is created on first use and
 * reused. Before each use, configureChooser resets its filters, seeds its directory from the user
 * preference and restores the filter last used under an accessory key. After the chooser closes,
 * the directory goes back into the preferences, the filter is stored under the key, and the
 * selection becomes an EntryAccessors result. Option and list dialogs go through
 * showRememberedDialog, which restores and records window bounds per remember key.
 */
package com.luciad.internal.lucy.util;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ResultCallback;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class FileDialogs {

  /**
   * These answer values equal JOptionPane's YES, NO and CANCEL results, 0, 1 and 2. JFileChooser's
   * APPROVE_OPTION is also 0 and its CANCEL_OPTION is also 1, and the save loop relies on these
   * shared values.
   */
  public static final int ANSWER_YES      = 0;
  public static final int ANSWER_NO       = 1;
  public static final int ANSWER_CANCEL   = 2;

  /**
   * The environment is held weakly, so this service does not keep it reachable. Once it is
   * cleared, the data directory reads as null and directories are no longer stored.
   */
  private final WeakReference<ILcyLucyEnv> ownerRef;
  /**
   * Window bounds per remember key. They are written after each remembered dialog closes and
   * reused the next time, for as long as this instance lives.
   */
  private final Map<String, Rectangle> savedBounds = new HashMap<String, Rectangle>();
  /**
   * The filter last selected per accessory key, stored even when the dialog was cancelled. It is
   * restored only if it equals one of the freshly built SourceFileFilters, so the all-files filter
   * is never restored.
   */
  private final Map<String, FileFilter> savedFilters = new HashMap<String, FileFilter>();

  /**
   * The chooser's default filter, captured once when the chooser is created. It is added again
   * only for open dialogs or when no descriptors are given.
   */
  private FileFilter allFilesFilter;
  /**
   * Created lazily by configureChooser. Every file dialog calls configureChooser first, so the
   * field is set before any other use.
   */
  private LucyFileChooser chooser;

  /**
   * Looks up this type among the environment's services. On the first call it creates an instance
   * and registers it, so later calls with the same environment share its chooser, saved bounds and
   * filters.
   */
  public static FileDialogs getInstance(ILcyLucyEnv aEnv) {
    FileDialogs dialogs = aEnv.getService(FileDialogs.class);
    if (dialogs == null) {
      dialogs = new FileDialogs(aEnv);
      aEnv.addService(dialogs);
    }
    return dialogs;
  }

  FileDialogs(ILcyLucyEnv aEnv) {
    ownerRef = new WeakReference<ILcyLucyEnv>(aEnv);
  }

  /**
   * Factory for the shared chooser, called at most once per instance from configureChooser. The
   * environment may already be null here if it has been collected.
   */
  protected LucyFileChooser createChooser() {
    ILcyLucyEnv env = ownerRef.get();
    return new NamedFileChooser( env );
  }

  private String getDataDirectory() {
    ILcyLucyEnv env = ownerRef.get();
    // Returns null when the environment is gone or the preference was never stored.
    return env != null ? env.getSettings().getUserPreferences().getString( "com.luciad.lucy.dataDirectory", null ) : null;
  }

  /**
   * Runs after every chooser dialog closes, whether approved or not. It stores the chooser's
   * current directory as the data directory. In DIRECTORIES_ONLY mode the first selected directory
   * is stored instead, because there the selection itself is the folder of interest.
   */
  private void rememberDirectory(JFileChooser aChooser, boolean aMultiSelection, int aMode) {
    String path = aChooser.getCurrentDirectory().getAbsolutePath();

    File[] files;
    if (aMode == JFileChooser.DIRECTORIES_ONLY) {
      files = getSelectedFiles(aChooser, aMultiSelection);
      if (files != null && files.length != 0) {
        path = files[0].getAbsolutePath();
      }
    }
    ILcyLucyEnv env = ownerRef.get();
    if (env != null) {
      env.getSettings().getUserPreferences().putString( "com.luciad.lucy.dataDirectory", path );
    }
  }

  private void configureChooser(SourceDescriptor[] aDescriptors,
                                Component[] aComponents,
                                String[] aComponentNames,
                                SourceDescriptor aSelectedModel,
                                boolean aAllowAllFiles,
                                String aInitialFileName,
                                boolean aMultiSelection,
                                int aSelectionMode,
                                boolean useCallback,
                                ResultCallback<File> resultCallback,
                                String aAccessoryKey) {
    // One-time setup. The chooser's built-in filter is kept as the all-files filter and removed
    // from the list, so it can be added back only when it is allowed.
    if ( chooser == null ) {
      chooser = createChooser();
      MenuUtils.configure( chooser );
      allFilesFilter = chooser.getFileFilter();
      chooser.removeChoosableFileFilter( allFilesFilter );
    }
    // The callback is passed on only when useCallback is set. Otherwise null is passed, so a
    // callback from an earlier open dialog does not stay active.
    chooser.setResultCallback( useCallback, useCallback ? resultCallback : null );

    // preseed with the current data directory
    String data_dir = getDataDirectory();
    // The stored preference can name a folder, an existing file or a path that no longer exists. A
    // missing path sets the current directory to null, which JFileChooser treats as the user's
    // default directory.
    if ( data_dir != null ) {
      File df = new File(data_dir);
      if ( df.isDirectory() ) {
        chooser.setCurrentDirectory( df );
      } else if ( df.exists() ) {
        chooser.setSelectedFile( df );
      } else {
        chooser.setCurrentDirectory( null );
      }
    }

    // Remove filters from last selection
    for ( FileFilter filter : chooser.getChoosableFileFilters() ) {
      chooser.removeChoosableFileFilter( filter );
    }

    // add a filter for each one
    if ( (aDescriptors == null || aDescriptors.length == 0) ) {
      chooser.addChoosableFileFilter( allFilesFilter );
    } else {
      if (aAllowAllFiles) {
        chooser.addChoosableFileFilter( allFilesFilter );
      }

      // The index of the first descriptor that equals aSelectedModel, or -1 when there is none.
      int selectedModelIdx = -1;
      FileFilter[] ffs = new FileFilter[aDescriptors.length];
      for (int i = 0; i < aDescriptors.length; i++) {
        ffs[i] = new SourceFileFilter( aDescriptors[i] );
        chooser.addChoosableFileFilter( ffs[i] );
        if (selectedModelIdx == -1 && aSelectedModel != null && aSelectedModel.equals( aDescriptors[i] )) {
          selectedModelIdx = i;
        }
      }

      // Each filter is passed together with the accessory components and their tab names, at
      // matching positions.
      chooser.setCustomizers( ffs, aComponents, aComponentNames );

      int initialFilterIdx = -1;
      if ( aAccessoryKey != null && savedFilters.containsKey( aAccessoryKey ) ) {
        // Reuse the same file filter as when showing this dialog the last time
        FileFilter savedFilter = savedFilters.get( aAccessoryKey );
        // Finds the new filter that equals the one saved under this key. The search stops at the
        // first match.
        for ( int i = 0; i < aDescriptors.length && initialFilterIdx == -1; i++ ) {
          if ( ffs[i].equals( savedFilter )) {
            initialFilterIdx = i;
          }
        }
      }
      // An explicit selected model wins over the saved filter, and index 0 is the last fallback.
      // Example: with descriptors A, B, C and a saved filter equal to C's, the index is 2; if
      // aSelectedModel equals B, it is 1 whatever was saved.
      int idx = selectedModelIdx != -1 ? selectedModelIdx : initialFilterIdx;
      chooser.setFileFilter( ffs[idx != -1 ? idx : 0] );
    }
    // Runs after the directory seeding, so a bare file name resolves against the directory just
    // set.
    preselectFile( aInitialFileName );
    chooser.setMultiSelectionEnabled( aMultiSelection );
    chooser.setFileSelectionMode( aSelectionMode );
  }

  public int showOptionDialog( Component aParentComponent,
                               Component aContent,
                               String aTitle,
                               String[] aOptions,
                               String aDefaultOption ) {
    return showOptionDialog( aParentComponent, aContent, aTitle, aOptions, aDefaultOption, null );
  }

  /**
   * Returns the index of the button that was pressed. The answer starts at -1, so a dialog closed
   * without a button returns -1. The options array must be non-null and non-empty.
   */
  public int showOptionDialog( Component aParentComponent,
                               Component aContent,
                               String aTitle,
                               String[] aOptions,
                               String aDefaultOption,
                               String aRememberKey ) {
    if ( aOptions == null ) {
      throw new NullPointerException( "Options cannot be null" );
    } else if ( aOptions.length == 0 ) {
      throw new IllegalArgumentException( "Options cannot have length 0" );
    }

    JDialog dialog = createDialog( aParentComponent, aTitle );

    Container contentPane = dialog.getContentPane();
    contentPane.setLayout( new BorderLayout() );
    contentPane.add( aContent, BorderLayout.CENTER );

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder( BorderFactory.createEmptyBorder( 10, 5, 5, 5 ) );

    // A one-element array lets each button's OptionListener write its own index, which is read
    // after the modal dialog returns.
    final int[] answer = new int[]{-1};
    for (int t = 0; t < aOptions.length; t++) {
      JButton b = new JButton( aOptions[t] );
      b.addActionListener(new OptionListener(answer, t, dialog));
      buttonPanel.add( b );
      // The default button is matched with equals. If several options are equal to aDefaultOption,
      // the last one becomes the default.
      if ( aOptions[t].equals( aDefaultOption ) ) {
        dialog.getRootPane().setDefaultButton( b );
      }
    }
    contentPane.add( buttonPanel, BorderLayout.SOUTH );

    // Blocks until the dialog is closed, because createDialog makes it modal.
    showRememberedDialog( aRememberKey, dialog );

    return answer[0];
  }

  /**
   * On first use of a key, or with no key, the dialog is packed and centred on its owner when the
   * owner is showing, otherwise on the screen. The bounds are recorded after setVisible returns,
   * that is after the user closes the modal dialog, and then the dialog is disposed.
   */
  private void showRememberedDialog( String aRememberKey, JDialog aDialog ) {
    if (aRememberKey != null && savedBounds.containsKey( aRememberKey )) {
      aDialog.setBounds( savedBounds.get( aRememberKey ) );
    } else {
      aDialog.pack();
      if ( aDialog.getOwner() != null && aDialog.getOwner().isShowing() ) {
        TLcdAWTUtil.centerWindow( aDialog );
      } else {
        TLcdAWTUtil.centerWindowOnScreen( aDialog );
      }
    }
    aDialog.setVisible( true );
    if (aRememberKey != null) {
      savedBounds.put( aRememberKey, aDialog.getBounds() );
    }
    aDialog.dispose();
  }

  public EntryAccessors<File> showOpenFileDialog( Component aComponent, SourceDescriptor[] aDescriptors, String aAccessoryKey ) {
    return showOpenFileDialog( aComponent, aDescriptors, null, aAccessoryKey );
  }

  /**
   * Single-file open with no accessories, no preselection and no multi-selection. It returns null
   * unless exactly one file came back; an empty selection or a cancel both give null.
   */
  public EntryAccessors<File> showOpenFileDialog( Component aComponent,
                                            SourceDescriptor[] aDescriptors,
                                            String aApprove,
                                            String aAccessoryKey) {
    EntryAccessors<File[]> result = showOpenFileDialog( aComponent, aDescriptors, null/*accessories*/,
                                                     null/*selected*/, aApprove, null/*fileName*/,
                                                     false/*multiselect*/, aAccessoryKey );
    // Keeps the descriptor of the filter in use together with the one chosen file.
    return result != null && result.getValue().length == 1 ? new SelectedFileResult( result.getSourceDescriptor(), result.getValue()[0] ) : null;
  }

  public EntryAccessors<File[]> showOpenFileDialog( Component aComponent,
                                            SourceDescriptor[] aDescriptors,
                                            SourceDescriptor aSelectedModel,
                                            boolean aMultiSelection,
                                            String aAccessoryKey ) {
    return showOpenFileDialog( aComponent, aDescriptors, null, aSelectedModel, null, null, aMultiSelection, aAccessoryKey );
  }

  /**
   * Same as the full open dialog, with no accessories and no custom approve text.
   */
  public EntryAccessors<File[]> showOpenFileDialog( Component aComponent,
                                           SourceDescriptor[] aDescriptors,
                                           SourceDescriptor aSelectedModel,
                                           String aDialogTitle,
                                           String aFileName,
                                           boolean aMultiSelection,
                                           int aMode,
                                           String aAccessoryKey ) {
    return showOpenFileDialog( aComponent, aDescriptors, null, null, aSelectedModel,
                               aDialogTitle, null, aFileName, aMultiSelection, aMode, false, null, aAccessoryKey );
  }

  /**
   * Each accessory becomes a tab named with the localized "Options", and only files can be
   * selected.
   */
  public EntryAccessors<File[]> showOpenFileDialog( Component aComponent,
                                           SourceDescriptor[] aDescriptors,
                                           Component[] aAccessories,
                                           SourceDescriptor aSelectedModel,
                                           String aApprove,
                                           String aFileName,
                                           boolean aMultiSelection,
                                           String aAccessoryKey ) {
    String[] tabNames = null;
    if ( aAccessories != null ) {
      tabNames = new String[ aAccessories.length ];
      for (int i = 0; i < tabNames.length; i++) {
        tabNames[i] = Language.getString( "Options" );
      }
    }
    return showOpenFileDialog( aComponent, aDescriptors, aAccessories, tabNames, aSelectedModel, null, aApprove, aFileName,
                               aMultiSelection, JFileChooser.FILES_ONLY, false, null, aAccessoryKey );
  }

  /**
   * Main open dialog. It returns null on cancel or when nothing is selected. Otherwise it returns
   * the selected files, which must all exist, with the descriptor of the active filter. The
   * chooser reopens until all selected files exist or the user cancels.
   */
  public EntryAccessors<File[]> showOpenFileDialog( Component aComponent,
                                            SourceDescriptor[] aDescriptors,
                                            Component[] aAccessories,
                                            String[] aTabNames,
                                            SourceDescriptor aSelectedModel,
                                            String aDialogTitle,
                                            String aApprove,
                                            String aFileName,
                                            boolean aMultiSelection,
                                            int aMode,
                                            boolean useCallback,
                                            ResultCallback<File> aResultCallback,
                                            String aAccessoryKey ) {
    // Open dialogs always offer the all-files filter next to the descriptor filters.
    configureChooser( aDescriptors, aAccessories, aTabNames, aSelectedModel, true, aFileName, aMultiSelection, aMode, useCallback, aResultCallback, aAccessoryKey );
    chooser.setDialogTitle( aDialogTitle );
    int rc;
    // Only the not-found branch loops. The chooser reopens with the configuration it had, because
    // configureChooser is not called again.
    while (true) {
      if (aApprove == null) {
        rc = chooser.showOpenDialog( aComponent );
      } else {
        rc = chooser.showDialog( aComponent, aApprove );
      }

      rememberDirectory( chooser, aMultiSelection, aMode );

      // Detaches the shared chooser from the container it was just shown in.
      removeChooser();

      if ( aAccessoryKey != null ) {
        savedFilters.put( aAccessoryKey, chooser.getFileFilter() );
      }

      if ( rc == JFileChooser.APPROVE_OPTION ) {
        // Names may have the filter's source type appended, so they can differ from what the user
        // typed.
        String[] names = getSelectedPaths( chooser, aMultiSelection );

        // Check whether there is something selected, and whether it exists
        if ( names == null ) {
          return null;
        } else {
          // Every name is checked. Missing ones are collected for the message, and the array is
          // returned only when that list is empty, so it never holds nulls.
          ArrayList<String> notExisting = new ArrayList<String>();
          File[] files = new File[names.length];
          for (int j = 0; j < names.length; j++) {
            File f = new File(names[j]);
            if (!f.exists()) {
              notExisting.add(f.getPath());
            } else {
              files[j] = f;
            }
          }
          if (notExisting.isEmpty()) {
            SourceDescriptor descriptor = null;
            // The all-files filter is not a SourceFileFilter, so choosing through it gives a null
            // descriptor.
            if (chooser.getFileFilter() instanceof SourceFileFilter) {
              descriptor = ((SourceFileFilter) chooser.getFileFilter()).getSourceDescriptor();
            }
            return new FileArrayResult(files, descriptor );
          } else {
            // Show the files that do not exist and let the user choose again
            showMessageWithOptions( aComponent,
                                    Language.getString("File not found"), Language.getString("The following files do not exist:"),
                                    notExisting.toArray( new String[ notExisting.size() ] ),
                                    JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.ERROR_MESSAGE );
          }
        }
      } else {
        // Even when the chooser was not approved, an enabled customizer can supply a file. It is
        // returned without a descriptor.
        if ( chooser.isCustomizerEnabled() ) {
          File file = chooser.getCustomizerFile();
          return file == null ? null : new FileArrayResult( file, null );
        } else {
          return null;
        }
      }
    }
  }

  /**
   * Does nothing when the chooser has no parent.
   */
  private void removeChooser() {
    Container parent = chooser.getParent();
    if ( parent != null ) {
      parent.remove( chooser );
    }
  }

  public EntryAccessors<File> showSaveFileDialog( Component aComponent,
                                          SourceDescriptor[] aDescriptors,
                                          String aAccessoryKey ) {
    return showSaveFileDialog( aComponent, aDescriptors, null, aAccessoryKey );
  }

  public EntryAccessors<File> showSaveFileDialog( Component aComponent,
                                          SourceDescriptor[] aDescriptors,
                                          String aCurrentPath,
                                          String aAccessoryKey ) {
    return showSaveFileDialog( aComponent, aDescriptors, aCurrentPath, null, aAccessoryKey );
  }

  public EntryAccessors<File> showSaveFileDialog( Component aComponent,
                                          SourceDescriptor[] aDescriptors,
                                          String aCurrentPath,
                                          String aFileName,
                                          String aAccessoryKey ) {
    // No accessories, no preselected type, no title and the default approve button.
    return showSaveFileDialog( aComponent, aDescriptors, null, null, null, null, aCurrentPath, aFileName, aAccessoryKey );
  }

  public EntryAccessors<File> showSaveFileDialog( Component aComponent,
                                          SourceDescriptor[] aDescriptors,
                                          Component[] aAccessories,
                                          SourceDescriptor aSelectedModel,
                                          String aCurrentPath,
                                          String aFileName,
                                          String aAccessoryKey ) {
    return showSaveFileDialog( aComponent, aDescriptors, aAccessories, aSelectedModel, null, null, aCurrentPath, aFileName, aAccessoryKey );
  }

  public EntryAccessors<File> showSaveFileDialog( Component aComponent,
                                          SourceDescriptor[] aDescriptors,
                                          SourceDescriptor aSelectedType,
                                          String aDialogTitle,
                                          String aFileName,
                                          int aMode,
                                          String aAccessoryKey) {
    // Delegates to the full save dialog with no accessories, no custom approve text and no current
    // path, so the chooser is always shown.
    return showSaveFileDialog( aComponent, aDescriptors, null, null, aSelectedType, aDialogTitle, null, null, aFileName, aMode, aAccessoryKey );
  }

  /**
   * Each accessory becomes a tab named with the localized "Options", and only files can be chosen.
   */
  private EntryAccessors<File> showSaveFileDialog( Component aComponent,
                                         SourceDescriptor[] aDescriptors,
                                         Component[] aAccessories,
                                         SourceDescriptor aSelectedModel,
                                         String aDialogTitle,
                                         String aApprove,
                                         String aCurrentPath,
                                         String aFileName,
                                         String aAccessoryKey ) {
    String[] tabNames = null;
    if ( aAccessories != null ) {
      tabNames = new String[ aAccessories.length ];
      for (int i = 0; i < tabNames.length; i++) {
        tabNames[i] = Language.getString( "Options" );
      }
    }
    return showSaveFileDialog( aComponent, aDescriptors, aAccessories, tabNames, aSelectedModel, aDialogTitle, aApprove, aCurrentPath, aFileName,
                               JFileChooser.FILES_ONLY, aAccessoryKey );
  }

  /**
   * Main save dialog. It returns the confirmed file with the descriptor of the chooser's filter,
   * or null on cancel. A non-empty aCurrentPath that is missing or writable is accepted without
   * showing the chooser at all. In that case the descriptor comes from the filter configureChooser
   * preselected.
   */
  public EntryAccessors<File> showSaveFileDialog( Component aComponent,
                                         SourceDescriptor[] aDescriptors,
                                         Component[] aAccessories,
                                         String[] aTabNames,
                                         SourceDescriptor aSelectedModel,
                                         String aDialogTitle,
                                         String aApprove,
                                         String aCurrentPath,
                                         String aFileName,
                                         int aMode,
                                         String aAccessoryKey ) {
    // Save dialogs leave out the all-files filter and never allow multi-selection or a result
    // callback.
    configureChooser( aDescriptors, aAccessories, aTabNames, aSelectedModel, false, aFileName, false, aMode, false, null, aAccessoryKey );
    chooser.setDialogTitle( aDialogTitle );
    // Starting at CANCEL_OPTION makes the loop below show the chooser when no current path is
    // given.
    int rc = JFileChooser.CANCEL_OPTION;
    File theFile = null;

    if (aCurrentPath != null && !aCurrentPath.isEmpty()) {
      theFile = new File(aCurrentPath);
      // Silent check: a read-only current path shows an error and returns CANCEL_OPTION, so the
      // chooser opens. Any other case returns APPROVE_OPTION and skips the chooser.
      rc = confirmOverwrite(aComponent, theFile, true);
    }

    // The loop repeats only on CANCEL_OPTION (1), which is also the NO answer of the overwrite
    // question. Trace: YES gives 0, equal to APPROVE_OPTION, so the file is returned; NO gives 1,
    // so the chooser reopens; CANCEL gives 2, so the loop ends and null is returned. Closing the
    // question window gives -1, which also ends with null.
    while (rc == JFileChooser.CANCEL_OPTION) {
      if (aApprove == null) {
        rc = chooser.showSaveDialog( aComponent );
      } else {
        rc = chooser.showDialog( aComponent, aApprove );
      }

      rememberDirectory( chooser, false, aMode );

      removeChooser();

      if ( aAccessoryKey != null ) {
        savedFilters.put( aAccessoryKey, chooser.getFileFilter() );
      }

      if ( rc == JFileChooser.APPROVE_OPTION ) {
        String[] names = getSelectedPaths( chooser, false );
        if ( names != null && names.length == 1 ) {
          // check whether the file exists, and shall be overwritten
          theFile = new File(names[0]);
          // A file that does not exist returns APPROVE_OPTION here without any question.
          rc = confirmOverwrite( aComponent, theFile, false );
        } else {
          // ANSWER_CANCEL is 2, not CANCEL_OPTION, so this ends the loop instead of reopening the
          // chooser.
          rc = ANSWER_CANCEL; // Treat incorrect file selection as if it were a cancel
        }
      } else {
        // A cancelled chooser or a chooser error also ends the loop and returns null.
        rc = ANSWER_CANCEL;
      }
    }

    if (rc == JFileChooser.APPROVE_OPTION) {
      SourceDescriptor descriptor = null;
      if (chooser.getFileFilter() instanceof SourceFileFilter) {
        descriptor = ((SourceFileFilter) chooser.getFileFilter()).getSourceDescriptor();
      }
      return new FileResult(theFile, descriptor);
    }

    return null;
  }

  /**
   * Returns whether the user wants to overwrite the selected file if it exists
   * @param aComponent a component to center message dialogs on
   * @param aFile      the selected file
   * @param aSilent    whether only existence of the selected file must be tested
   * @return {@link JFileChooser#APPROVE_OPTION} when the file does not exist, or when it is writable and <code>aSilent</code> is set;
   *         {@link #ANSWER_CANCEL} when no file is given;
   *         {@link JFileChooser#CANCEL_OPTION} when the chosen file cannot be overwritten, for example because it's read-only;
   *         otherwise the answer of the user to the overwrite question.
   */
  public int confirmOverwrite( Component aComponent, File aFile, boolean aSilent ) {
    if ( aFile == null ) {
      return ANSWER_CANCEL;
    } else if ( aFile.exists() ) {
      if ( aFile.canWrite() ) {
        // In non-silent mode the raw JOptionPane answer is returned: 0 for yes, 1 for no, 2 for
        // cancel or -1 for a closed window. The save loop gives each of these its meaning.
        return aSilent ? JFileChooser.APPROVE_OPTION :
               JOptionPane.showConfirmDialog( aComponent,
                                              new MessageFormat( Language.getString( "Selected file {0} already exists. Overwrite ?" ) ).format
                                                  (
                                                      new Object[]{
                                                          aFile.getName()}
                                                  ),
                                              Language.getString( "File already exists" ), JOptionPane.YES_NO_CANCEL_OPTION );
      } else {
        JOptionPane.showMessageDialog( aComponent,
                                       new MessageFormat( Language.getString( "Selected file {0} already exists\n"
                                                                       + "and cannot be overridden because it is read only." ) ).format
                                           (
                                               new Object[]{
                                                   aFile.getName()}
                                           ),
                                       Language.getString( "File already exists" ), JOptionPane.ERROR_MESSAGE );
        return JFileChooser.CANCEL_OPTION; // Let the user choose another file
      }
    } else return JFileChooser.APPROVE_OPTION;
  }

  /**
   * Returns the selected filter model
   */
  private SourceDescriptor getSelectedFilterModel() {
    return getFilterModel( chooser );
  }

  /**
   * Get the filter model for the given file chooser
   */
  private SourceDescriptor getFilterModel(JFileChooser aChooser) {
    if ( aChooser != null ) {
      FileFilter curFilter = aChooser.getFileFilter();
      // Any other filter, such as the all-files filter, has no descriptor.
      if ( curFilter instanceof SourceFileFilter ) {
        return ((SourceFileFilter) curFilter).getSourceDescriptor();
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Gets the selected path names from a file chooser.
   * The path name will be converted to conform to the file filter selected.
   */
  private String[] getSelectedPaths(JFileChooser aChooser, boolean aMultiSelection) {
    File[] fileList = getSelectedFiles( aChooser, aMultiSelection );
    if (fileList != null) {
      String[] nameList = new String[ fileList.length ];
      for (int i = 0; i < fileList.length; i++) {
        nameList[i] = fileList[i].getAbsolutePath();
        SourceDescriptor model = getFilterModel( aChooser );
        if (model != null && model.getSourceType() != null) {
          if (!model.matchesSource( nameList[i] )) {
            nameList[i] += "." + model.getSourceType();    // apply type from the filter
          }
        }
      }
      return nameList;
    }
    return null;
  }

  /**
   * Get the selected files from the specified filechooser.
   */
  private File[] getSelectedFiles(JFileChooser aChooser, boolean aMultiSelection) {
    File[] fileList = null;
    if (aMultiSelection) {
      fileList = aChooser.getSelectedFiles();
    } else if (aChooser.getSelectedFile() != null) {
      fileList = new File[]{aChooser.getSelectedFile()};
    }
    return fileList;
  }


  /**
   * A null name replaces any earlier selection with an empty file name.
   */
  private void preselectFile( String aFileName ) {
    if ( aFileName == null ) {
      chooser.setSelectedFile( new File( "" ) );
    } else if ( aFileName.endsWith( "\\" ) || aFileName.endsWith( "/" ) ) {
      File file = new File( aFileName );
      File dir = null;
      if ( file.getParent() == null ) {
        dir = chooser.getCurrentDirectory();
      }
      File full;
      if ( dir != null ) {
        full = new File( dir, file.getName() );
      } else {
        full = file;
      }
      chooser.setCurrentDirectory( full );
    } else {
      // A bare name such as "out.txt" has no parent and is placed in the chooser's current
      // directory. A name with a parent, such as "/tmp/out.txt", is used as given. Either result
      // is made absolute before it is selected.
      File file = new File( aFileName );
      File dir = null;
      if ( file.getParent() == null ) {
        dir = chooser.getCurrentDirectory();
      }
      File full;
      if ( dir != null ) {
        full = new File( dir, file.getName() );
      } else {
        full = file;
      }
      chooser.setSelectedFile( new File( full.getAbsolutePath() ) );
    }
  }

  /**
   * aDetails must be non-null because its length is read directly. Details are joined with the
   * platform line separator, with no separator after the last one. Returns the JOptionPane option
   * index or CLOSED_OPTION.
   */
  public int showMessageWithOptions( Component aComponent,
                                     String aTitle,
                                     String message,
                                     String[] aDetails,
                                     int optionType,
                                     int messageType ) {
    StringBuilder details = new StringBuilder( 100 );
    for (int t = 0; t < aDetails.length - 1; t++) {
      details.append( aDetails[t] )
          .append( System.getProperty( "line.separator" ) );
    }

    if (aDetails.length > 0) {
      details.append( aDetails[aDetails.length - 1] );
    }

    JPanel panel = new JPanel( new BorderLayout( 0, 5 ) );
    // A null or blank message adds no label, and only the details are shown.
    if (message == null || message.trim().equals( "" )) {
      // no message
    } else {
      JLabel label = new JLabel( message );
      panel.add( label, BorderLayout.NORTH );
    }

    JTextArea detailsArea = new JTextArea();
    detailsArea.setEditable( false );
    detailsArea.setTabSize( 2 );
    detailsArea.setOpaque( false );
    detailsArea.setText( details.toString() );

    // Limit the maximum size of the message by placing the message in a scroll pane if necessary
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The details may be at most half the screen wide and the matching 16:9 height. Example: on a
    // 1920-pixel-wide screen the limits are 960 by 540. Larger text goes into a scroll pane of
    // exactly that size.
    final double width_height_ratio = 16d / 9d;
    double maxWidth = screenSize.getWidth() / 2;
    double maxHeight = maxWidth / width_height_ratio;

    Dimension preferredSize = detailsArea.getPreferredSize();
    if ( (preferredSize.getWidth() > maxWidth) ||
         (preferredSize.getHeight() > maxHeight) ) {
      JScrollPane scrollPane = new JScrollPane( detailsArea,
                                                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      scrollPane.setPreferredSize( new Dimension( (int) maxWidth, (int) maxHeight ) );
      scrollPane.setOpaque( false );
      // Puts the caret at the start, so the scroll pane opens at the first line.
      detailsArea.setCaretPosition( 0 );
      panel.add( scrollPane, BorderLayout.CENTER );
    } else {
      panel.add( detailsArea, BorderLayout.CENTER );
    }

    // With null options, JOptionPane shows the standard buttons for optionType.
    return JOptionPane.showOptionDialog( aComponent,
                                         panel,
                                         aTitle,
                                         optionType, messageType,
                                         null, null, null );
  }

  /**
   * Passes a null preselected item to showListDialog2, which uses single selection, so the result
   * holds one value or null.
   */
  public ListResult showListDialog( Component aParent, 
                                    String aTitle, 
                                    String aMessage, 
                                    List aList, 
                                    DefaultListCellRenderer aRenderer, 
                                    boolean aOkForAll,
                                    String aRememberKey  ) {
    return showListDialog2( aParent, aTitle, aMessage, aList, null, aRenderer, aOkForAll, aRememberKey );
  }

  /**
   * Passes a null preselected item to the eight-argument showListDialog, which allows multiple
   * selection and returns an array of values.
   */
  public ListResult showListDialog2( Component aParent,
                                     String aTitle,
                                     String aMessage,
                                     List aList,
                                     DefaultListCellRenderer aRenderer,
                                     boolean aOkForAll,
                                     String aRememberKey ) {
    return showListDialog( aParent, aTitle, aMessage, aList, null, aRenderer, aOkForAll, aRememberKey );
  }

  public ListResult showListDialog( Component aParent,
                                    String aTitle,
                                    String aMessage,
                                    List aList,
                                    Object aSingleSelectedItem,
                                    DefaultListCellRenderer aRenderer,
                                    boolean aOkForAll,
                                    String aRememberKey ) {
    // Starts at JOptionPane.CANCEL_OPTION, and the value stays there unless a button listener
    // writes its index. The buttons pass 0 for OK for All, 1 for OK and 2 for Cancel.
    final int[] selection = new int[]{JOptionPane.CANCEL_OPTION};
    JList list = createListPanel( aParent, aTitle, aMessage, aList, aSingleSelectedItem, aRenderer, aOkForAll, aRememberKey, false, selection );
    // The list is read after the modal dialog has closed, so the selection is returned even on
    // cancel, and callers must check the code. Here the values come as a raw array, not as a List.
    return new ListResult( list.getSelectedValues(), selection[0] );
  }

  public ListResult showListDialog2( Component aParent,
                                     String aTitle,
                                     String aMessage,
                                     List aList,
                                     Object aSingleSelectedItem,
                                     DefaultListCellRenderer aRenderer,
                                     boolean aOkForAll,
                                     String aRememberKey ) {
    return showListDialog( aParent, aTitle, aMessage, aList, aSingleSelectedItem, aRenderer, aOkForAll, aRememberKey, true );
  }

  public ListResult showListDialog( Component aParent,
                                    String aTitle,
                                    String aMessage,
                                    List aList,
                                    Object aSingleSelectedItem,
                                    DefaultListCellRenderer aRenderer,
                                    boolean aOkForAll,
                                    String aRememberKey,
                                    boolean aSingleSelection ) {

    final int[] selection = new int[]{JOptionPane.CANCEL_OPTION};
    JList list = createListPanel( aParent, aTitle, aMessage, aList, aSingleSelectedItem, aRenderer, aOkForAll, aRememberKey, aSingleSelection, selection );
    // Single selection gives the selected value or null. Multiple selection wraps the values in a
    // List.
    return new ListResult( aSingleSelection ? list.getSelectedValue() : Arrays.asList( list.getSelectedValues() ),
                           selection[0] );
  }

  /**
   * Builds the message, the scrolling list and a custom button row. It shows them in a modal
   * JOptionPane dialog with remembered bounds, and then returns the list for the caller to read.
   * aSelection receives the button index.
   */
  private JList createListPanel( Component aParent,
                                 String aTitle, String aMessage,
                                 List aList,
                                 Object aSingleSelectedItem,
                                 DefaultListCellRenderer aRenderer,
                                 boolean aOkForAll,
                                 String aRememberKey,
                                 boolean aSingleSelection,
                                 int[] aSelection ) {
    JButton okForAllButton = new JButton( Language.getString("OK for All") );
    JButton okButton = new JButton( Language.getString("OK") );
    JButton cancelButton = new JButton( Language.getString("Cancel") );

    final JList list = new JList( aList.toArray() );
    if ( aRenderer != null ) {
      list.setCellRenderer( aRenderer );
    }
    // Shows between 5 and 10 rows. Example: 3 items give 5 rows, and 25 items give 10 rows with
    // scrolling.
    list.setVisibleRowCount( Math.min( 10, Math.max( 5, aList.size() ) ) );
    if (aSingleSelection) {
      list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    } else {
      list.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    }

    list.setSelectedValue( aSingleSelectedItem, true );
    // The scroll is queued. It runs once the modal dialog below starts handling events and the
    // list is laid out in its scroll pane.
    TLcdAWTUtil.invokeLater( new ScrollToSelected( list ) );

    list.addMouseListener( new ListMouseListener( okButton ) );
    ListSelectionListener listener = new ListSelectionHandler( okButton, okForAllButton );
    list.addListSelectionListener( listener );
    // The initial enabled state matches the preselection. After that, the selection handler, which
    // gets both buttons, takes over.
    boolean hasSelection = list.getSelectedIndex() != -1;
    okButton.setEnabled( hasSelection );
    okForAllButton.setEnabled( hasSelection );

    JPanel panel1 = new JPanel( new BorderLayout() );
    panel1.add( new JLabel( aMessage ), BorderLayout.NORTH );
    panel1.add( Box.createRigidArea( new Dimension( 0, 6 ) ), BorderLayout.CENTER );
    panel1.add( new JScrollPane( list ), BorderLayout.SOUTH );

    JPanel panel2 = new JPanel();
    panel2.setLayout( new BoxLayout( panel2, BoxLayout.LINE_AXIS ) );
    panel2.add( Box.createHorizontalGlue() );
    if ( aOkForAll ) {
      panel2.add( okForAllButton );
      panel2.add( Box.createRigidArea( new Dimension( 6, 0 ) ) );
    }
    panel2.add( okButton );
    panel2.add( Box.createRigidArea( new Dimension( 6, 0 ) ) );
    panel2.add( cancelButton );

    JPanel panel = new JPanel( new BorderLayout() );
    panel.add( panel1, BorderLayout.NORTH );
    panel.add( Box.createRigidArea( new Dimension( 0, 6 ) ), BorderLayout.CENTER );
    panel.add( panel2, BorderLayout.SOUTH );

    // The empty options array stops JOptionPane from adding its own buttons, so only the buttons
    // in panel2 close the dialog.
    JOptionPane optionPane = new JOptionPane( panel, JOptionPane.QUESTION_MESSAGE,
                                              JOptionPane.DEFAULT_OPTION, null,
                                              new Object[0], null );
    optionPane.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );
    if (aParent != null) {
      optionPane.setComponentOrientation( aParent.getComponentOrientation() );
    }
    optionPane.selectInitialValue();

    JDialog dialog = optionPane.createDialog( aParent, aTitle );
    // These indices are the same values as ANSWER_YES, ANSWER_NO and ANSWER_CANCEL.
    okForAllButton.addActionListener(new OptionListener(aSelection, 0, dialog));
    okButton.addActionListener(new OptionListener(aSelection, 1, dialog));
    cancelButton.addActionListener(new OptionListener(aSelection, 2, dialog));
    // Enter triggers OK, not OK for All.
    dialog.getRootPane().setDefaultButton( okButton );

    showRememberedDialog( aRememberKey, dialog );

    return list;
  }

  public void showError( Component aComponent, String aText ) {
    // The text wraps at word boundaries in a 60-column area.
    JOptionPane.showMessageDialog( aComponent,
                                   createWrappedTextArea( aText ),
                                   Language.getString("Error"), JOptionPane.ERROR_MESSAGE );
  }

  public void showWarning( Component aComponent, String aText ) {
    JOptionPane.showMessageDialog( aComponent,
                                   createWrappedTextArea( aText ),
                                   Language.getString("Warning"), JOptionPane.WARNING_MESSAGE );
  }

  public void showMessage( Component aComponent, Object message, String title, int messageType ) {
    JOptionPane.showMessageDialog( aComponent, message, title, messageType );
  }

  public int showConfirm( Component aComponent, Object message, String title, int optionType ) {
    return JOptionPane.showConfirmDialog( aComponent, message, title, optionType );
  }

  public int showConfirm( Component aComponent, Object message, String title, int optionType,
      int messageType ) {
    return JOptionPane.showConfirmDialog( aComponent, message, title, optionType, messageType );
  }

  public int showConfirm( Component aComponent, Object message, String title, int optionType,
      int messageType, Icon icon ) {
    return JOptionPane.showConfirmDialog( aComponent, message, title, optionType, messageType, icon );
  }

  public void showDialog( JDialog aDialog ) {
    aDialog.setVisible( true );
  }

  /**
   * The dialog is modal and owned by the parent's window when that window is a Dialog or a Frame.
   * Otherwise it has no owner frame.
   */
  public static JDialog createDialog( Component aParent, String aTitle ) {
    Window parentWindow = TLcdAWTUtil.findParentWindow( aParent );
    JDialog dialog = parentWindow instanceof Dialog ? new JDialog( (Dialog) parentWindow, aTitle, true ) :
                     parentWindow instanceof Frame ? new JDialog( (Frame) parentWindow, aTitle, true ) :
                     new JDialog( (Frame) null, aTitle, true );
    ComponentLabels.addListener( dialog, new DialogWindowListener( dialog ) );
    ComponentLabels.configure( dialog );
    return dialog;
  }

  public static JTextArea createWrappedTextArea( String aText ) {
    // Zero rows and 60 columns, so the height follows the wrapped text.
    JTextArea textArea = new WrappedTextArea( aText, 0, 60 );
    textArea.setEditable( false );
    textArea.setOpaque( false );
    textArea.setWrapStyleWord( true );
    textArea.setLineWrap( true );
    textArea.setFocusable( false );

    // set the size of the text area to its preferred size
    // for this, we have to add the text area to a dummy JWindow, and call
    // pack(), which will recompute its size based on the size of the contents.
    JWindow w = new JWindow();
    w.getContentPane().add( textArea );
    w.pack();
    w.dispose();

    return textArea;
  }
}
