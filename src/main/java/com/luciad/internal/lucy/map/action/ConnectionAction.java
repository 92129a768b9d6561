/*
 * Lets the user pick files in an open dialog and hands the chosen paths to the data format
 * manager, which loads them onto a map component. actionPerformed finds the parent frame and calls
 * selectFiles, which shows the dialog with a list of file type descriptors and a filter that
 * accepts files a composite decoder or handler can take. It then checks the map component and
 * calls openDataSources. That method notifies every LcyMapComponentListener service with
 * beginModification, runs the loading on a background executor, and calls endModification in a
 * finally block. Descriptors, decoders and handlers given through the setters are read each time
 * the action runs.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.LcyMapComponentListener;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.TLcyDataFormatManager;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeDataSourceHandler;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action that uses the {@link com.luciad.internal.lucy.util.TLinUserDialog} open dialog
 * to select files and open them in the map.
 */
public class ConnectionAction extends ALcdAction {

  private final ILcyLucyEnv fLucyEnv;
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  /**
   * When null, the dialog shows descriptors collected from the environment; when set, a sorted
   * copy of this array is shown instead.
   */
  private ALcyFileTypeDescriptor[] fileTypeDescriptors;

  /**
   * Descriptor passed to the dialog as its default choice; it may be null.
   */
  private ALcyFileTypeDescriptor defaultFileTypeDescriptor;
  /**
   * If this or dataSourceHandlers is non-null, loading uses the overload that takes the explicit
   * decoders, handlers and descriptors instead of the manager's own.
   */
  private ILcdModelDecoder[] modelDecoders;
  private ALcyDataSourceHandler[] dataSourceHandlers;

  public ConnectionAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    setName(TLcyLang.getString("Open"));
    setIcon(TLcdIconFactory.create("open"));
  }

  /**
   * Get the map component that will be used to open a data source on.
   *
   * @return map component
   */
  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  /**
   * Sets the list of file type descriptors that are used in the file open dialog when invoking this action.
   *
   * @param aFileTypeDescriptors   the list of file type descriptors
   * @param aDefaultFileTypeDescriptor the default file type descriptor
   */
  public void setFileTypeDescriptors(ALcyFileTypeDescriptor[] aFileTypeDescriptors, ALcyFileTypeDescriptor aDefaultFileTypeDescriptor) {
    fileTypeDescriptors = aFileTypeDescriptors;
    defaultFileTypeDescriptor = aDefaultFileTypeDescriptor;
  }

  public void setModelDecoders(ILcdModelDecoder[] aModelDecoders) {
    modelDecoders = aModelDecoders;
  }

  public void setDataSourceHandlers(ALcyDataSourceHandler[] aDataSourceHandlers) {
    dataSourceHandlers = aDataSourceHandlers;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // The frame is reused as parent for the warning message, the open dialog and the background
    // loading.
    Frame parentFrame = TLcdAWTUtil.findParentFrame(aEvent.getSource());

    FileSelection selected_files = selectFiles(parentFrame);
    // The selection is null when the dialog returns nothing, and an empty path array also ends the
    // action without loading.
    if (selected_files == null || selected_files.getAssociatedObject().length == 0) {
      return;
    }

    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map_component_to_open_data_on = getMapComponent();
    // This check runs only after the user has chosen files, so a missing map component is reported
    // after the dialog closes.
    if (map_component_to_open_data_on == null) {
      showNoMapComponentMessage(parentFrame);
      return;
    }

    //read/handle the selected data source(s).
    openDataSources(parentFrame, selected_files, map_component_to_open_data_on);
  }

  protected void openDataSources(final Frame aParentFrame, final FileSelection aFilePathsWithFileDescriptor,
                                 final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponentToOpenDataOn) {
    // The collection is fetched once, so the listeners that get endModification are the same ones
    // that got beginModification.
    Collection<LcyMapComponentListener> loadServices = fLucyEnv.getServices(LcyMapComponentListener.class);
    loadServices.forEach(e -> e.beginModification(aMapComponentToOpenDataOn));
    // The callback runs on the background thread after handling finishes, so endModification is
    // not called on the event thread.
    openDataSourcesInBackground(aParentFrame, aFilePathsWithFileDescriptor, aMapComponentToOpenDataOn, () -> loadServices.forEach(e -> e.endModification(aMapComponentToOpenDataOn)));
  }

  private void openDataSourcesInBackground(final Frame aParentFrame,
                                           final FileSelection aFilePathsWithFileDescriptor,
                                           final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponentToOpenDataOn,
                                           final Runnable aCallback) {
    BackgroundExecutors.getExecutor(fLucyEnv).execute(new Runnable() {
      @Override
      public void run() {
        try {
          // The same fileTypeDescriptors array fills two argument positions and may be null when
          // only decoders or handlers were set.
          if (modelDecoders != null || dataSourceHandlers != null) {
            fLucyEnv.getDataFormatManager().handleDataSources(aFilePathsWithFileDescriptor.getAssociatedObject(), aMapComponentToOpenDataOn, modelDecoders, fileTypeDescriptors, dataSourceHandlers, fileTypeDescriptors, aFilePathsWithFileDescriptor.getFileTypeDescriptor(), aParentFrame);
          } else {
            fLucyEnv.getDataFormatManager().handleDataSources(aFilePathsWithFileDescriptor.getAssociatedObject(), aMapComponentToOpenDataOn, aFilePathsWithFileDescriptor.getFileTypeDescriptor(), aParentFrame);
          }
        } finally {
          // Because this sits in finally, listeners get endModification even when
          // handleDataSources throws.
          if (aCallback != null) {
            aCallback.run();
          }
        }
      }
    });
  }

  protected FileSelection selectFiles(Component aParentComponent) {
    ALcyFileTypeDescriptor[] file_type_descriptors = getFileTypeDescriptors();
    return showFileOpenDialog(
            aParentComponent,
            file_type_descriptors,
            defaultFileTypeDescriptor,
            createFileAcceptFilter()
    );
  }

  /**
   * Each call builds new composite decoder and handler instances, which the filter reuses for
   * every file the dialog asks about.
   */
  private ILcdFilter<File> createFileAcceptFilter() {
    final TLcyCompositeModelDecoder modelDecoder = new TLcyCompositeModelDecoder(fLucyEnv);
    final TLcyCompositeDataSourceHandler dataSourceHandler = new TLcyCompositeDataSourceHandler(fLucyEnv);

    return new ILcdFilter<File>() {
      @Override
      public boolean accept(File aFile) {
        // A null file is rejected before getAbsolutePath could fail.
        if (aFile == null) {
          return false;
        }
        final String path = aFile.getAbsolutePath();
        // The decoder is asked first, and the handler is only consulted when the decoder refuses
        // the path.
        return canDecodeSource(path) || canHandleSource(path);
      }

      private boolean canHandleSource(String aPath) {
        return dataSourceHandler.canHandleDataSource(aPath, null);
      }

      private boolean canDecodeSource(String aPath) {
        return modelDecoder.canDecodeSource(aPath);
      }
    };
  }

  /**
   * Explicitly set descriptors take priority over the collected ones, even when the set array is
   * empty.
   */
  private ALcyFileTypeDescriptor[] getFileTypeDescriptors() {
    if (hasFileTypeDescriptors()) {
      return getSortedFileTypeDescriptors();
    }
    return collectFileTypeDescriptors();
  }

  /**
   * Result order is the composite group's descriptors in group order, followed by the decoder and
   * handler descriptors sorted together. For example, with 2 group entries and 3 decoder or
   * handler entries, the first 2 keep their order and the last 3 are sorted. Null entries are
   * skipped and duplicates are not removed.
   */
  private ALcyFileTypeDescriptor[] collectFileTypeDescriptors() {
    TLcyDataFormatManager man = fLucyEnv.getDataFormatManager();

    // gather all file type descriptors
    List<ALcyFileTypeDescriptor> array_list = new ArrayList<ALcyFileTypeDescriptor>();
    for (int i = 0; i < man.getCompositeFileTypeDescriptorGroup().getFileTypeDescriptorCount(); i++) {
      ALcyFileTypeDescriptor file_type_descriptor = man.getCompositeFileTypeDescriptorGroup().getFileTypeDescriptor(i);
      if (file_type_descriptor != null) {
        array_list.add(file_type_descriptor);
      }
    }

    List<ALcyFileTypeDescriptor> unsorted_list = new ArrayList<ALcyFileTypeDescriptor>();
    // add the unsorted descriptors from the model decoders...
    TLcyCompositeModelDecoder compositeModelDecoder = new TLcyCompositeModelDecoder(fLucyEnv);
    for (int i = 0; i < compositeModelDecoder.getModelDecoderCount(); i++) {
      ALcyFileTypeDescriptor decoderFileTypeDescriptor = compositeModelDecoder.getDecoderFileTypeDescriptor(i);
      if (decoderFileTypeDescriptor != null) {
        unsorted_list.add(decoderFileTypeDescriptor);
      }
    }
    TLcyCompositeDataSourceHandler compositeDataSourceHandler = new TLcyCompositeDataSourceHandler(fLucyEnv);
    // ... and the unsorted descriptors from the data source handlers.
    for (int i = 0; i < compositeDataSourceHandler.getDataSourceHandlerCount(); i++) {
      ALcyFileTypeDescriptor fileTypeDescriptor = compositeDataSourceHandler.getFileTypeDescriptor(i);
      if (fileTypeDescriptor != null) {
        unsorted_list.add(fileTypeDescriptor);
      }
    }
    SaveUtil.sortFileTypeList(unsorted_list);
    array_list.addAll(unsorted_list);
    return array_list.toArray(new ALcyFileTypeDescriptor[array_list.size()]);
  }

  private boolean hasFileTypeDescriptors() {
    return fileTypeDescriptors != null;
  }

  private ALcyFileTypeDescriptor[] getSortedFileTypeDescriptors() {
    // Sorting a clone leaves the array passed to setFileTypeDescriptors in its original order.
    ALcyFileTypeDescriptor[] descriptors_array = fileTypeDescriptors.clone();
    SaveUtil.sortFileTypeArray(descriptors_array);
    return descriptors_array;
  }

  void showNoMapComponentMessage(Component aParentComponent) {
    JOptionPane.showMessageDialog(
            aParentComponent,
            TLcyLang.getString("No active map component can be found."),
            TLcyLang.getString("Can't open file"),
            JOptionPane.WARNING_MESSAGE
    );
  }

  /**
   * Uses the shared dialog instance and passes this class's name as the last argument. The File
   * results are turned into absolute path strings while keeping the file type descriptor the user
   * chose.
   */
  FileSelection showFileOpenDialog(Component aParentComponent, ALcyFileTypeDescriptor[] aFileTypeDescriptors,
                                   ALcyFileTypeDescriptor aDefaultFileTypeDescriptor, ILcdFilter<File> aDirectoriesFilter) {
    TLinUserDialog user_dialog = TLinUserDialog.getSharedInstance(fLucyEnv);
    ALcyFileTypeDescriptorHolder<File[]> open_dialog_return_info = user_dialog.showOpenDialog(
            aParentComponent,
            aFileTypeDescriptors,
            null,
            null,
            aDefaultFileTypeDescriptor,
            null,
            null,
            null,
            true,
            0,
            true,
            aDirectoriesFilter,
            ConnectionAction.class.getName()
    );

    // A null return from the dialog becomes a null selection, which actionPerformed treats as
    // cancel.
    if (open_dialog_return_info != null) {
      String[] file_paths = new String[open_dialog_return_info.getAssociatedObject().length];
      File[] files = open_dialog_return_info.getAssociatedObject();
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        file_paths[i] = file.getAbsolutePath();
      }
      return new FileSelection(open_dialog_return_info.getFileTypeDescriptor(), file_paths);
    }
    return null;
  }

  /**
   * Pairs the chosen file type descriptor with the selected absolute paths, and is the form
   * openDataSources hands to the data format manager.
   */
  public static class FileSelection extends ALcyFileTypeDescriptorHolder<String[]> {
    public FileSelection(ALcyFileTypeDescriptor aFileTypeDescriptor, String[] aFilePaths) {
      super(aFileTypeDescriptor, aFilePaths);
    }
  }

}
