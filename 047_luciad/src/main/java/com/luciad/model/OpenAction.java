package com.luciad.model;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.BaseAction;
import com.luciad.gui.Dialogs;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.Icons;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.EventListenerList;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import javax.swing.JOptionPane;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;

/**
 * <p>This action loads model files with the configured model decoders.</p>
 * When predefined file names are set, the user chooses one of them from a list;
 * otherwise a file dialog is shown. If more than one decoder can decode the chosen source,
 * the user is asked to choose a format. Loading can run in a separate thread.
 * Model producer listeners are notified of every decoded model.
 */
public class OpenAction
    extends BaseAction
    implements ILcdAction, ModelProducer {

  /**
   * Static, and setTraceOn replaces it, so switching tracing on or off from one instance changes
   * the logger every instance uses.
   */
  private static Logger sLogger = LoggerFactory.getLogger(OpenAction.class.getName());
  /**
   * Advanced only at design time, to give each bean a distinct name; the first one is
   * actionImport1.
   */
  private static int actionCounter = 1;

  /**
   * The parent frame if any
   */
  private Frame parentFrame;

  private Component sourceComponent;

  /**
   * The initial path to where the file dialog should scan first
   */
  private String initialPath = "";

  /**
   * One vector reused by every loadFile call and cleared at the start of each. It is
   * package-visible because ChooseDecoderCallable reads it.
   */
  Vector candidateDecoders;

  private ILcdFormatter fileNameFormatter;

  private boolean showErrorDialogs = true;

  private boolean loadInSeparateThread = true;

  /**
   * Set after each successful file dialog choice, and preferred over initialPath for the next
   * dialog.
   */
  private String lastDirectory;

  // the ModelDecoder
  private ILcdModelDecoder[] modelDecoders = new ILcdModelDecoder[]{};

  // default empty List for predefined model file
  private String[] predefinedFileNames = new String[]{};

  /**
   * Package-visible so EventDispatchTask can dispatch to it.
   */
  EventListenerList producerListeners = new EventListenerList();

  /**
   * Creates an import action without model decoders. Use <code>setModelDecoder(ILcdModelDecoder decoders[])
   * </code> to indicate your model decoders. You also must set the parent frame for the
   * file dialog using <code>setParentFrame()</code>.
   * It doesn't use a predefined file name yet.
   */
  public OpenAction() {
    if (!Beans.isDesignTime()) {
      setName("Open");
      setDisplayName("Open");
    } else {
      // Used by BeanBox
      setName("actionImport" + actionCounter);
      // The post-increment comes after the name is set, so the name and display name of one bean
      // carry the same number.
      setDisplayName("actionImport" + actionCounter++);
    }

    this.setIcon(Icons.getIconFromUri("open"));
    // By default the predefined names are shown exactly as given.
    fileNameFormatter = new PredefinedFileFormatter(this);
  }

  /**
   * Creates an import action without model decoders. Use <code>setModelDecoder(ILcdModelDecoder decoders[])
   * </code> to indicate your model decoders.
   * It doesn't use a predefined file name yet.
   *
   * @param aFrame in which the file dialog should be showed
   */
  public OpenAction(Frame aFrame) {
    this();

    setParentFrame(aFrame);
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets if each file load action should be run in a separate thread.
   */
  public void setLoadInSeparateThread(boolean aLoadInSeparateThread) {
    loadInSeparateThread = aLoadInSeparateThread;
  }

  /**
   * Returns if each file load action should be run in a separate thread.
   */
  public boolean isLoadInSeparateThread() {
    return loadInSeparateThread;
  }

  protected Component getSourceComponent() {
    return sourceComponent;
  }

  @Override
  public void addModelProducerListener(ModelProducerListener aListener) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addModelProducerListener: " + aListener);
    }
    producerListeners.addEventListener(aListener);
  }

  @Override
  public void removeModelProducerListener(ModelProducerListener aListener) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("removeModelProducerListener: " + aListener);
    }
    producerListeners.removeEventListener(aListener);
  }

  /**
   * Sets the model decoders used to load the model file in the
   * <code>actionPerformed()</code> method.
   *
   * @param aDecoders the ModelDecoders that can be choosen to load a model file
   * @see #getModelDecoder
   */
  public void setModelDecoder(ILcdModelDecoder[] aDecoders) {
    modelDecoders = aDecoders;
  }

  /**
   * Gets the model decoders used to load the model file in the
   * <code>actionPerformed()</code> method.
   *
   * @see #setModelDecoder
   */
  public ILcdModelDecoder[] getModelDecoder() {
    return modelDecoders;
  }

  /**
   * Same as {@link #setPredefinedFileNames(String[])}.
   */
  public void setPredinedFileNames(String[] aFileNames) {
    setPredefinedFileNames(aFileNames);
  }

  /**
   * Sets the predefined file names to be loaded.
   *
   * @param aFileNames Array containing predefined filenames to be loaded.
   */
  public void setPredefinedFileNames(String[] aFileNames) {
    predefinedFileNames = aFileNames;
  }

  /**
   * Same as {@link #getPredefinedFileNames()}.
   */
  public String[] getPredinedFileNames() {
    return getPredefinedFileNames();
  }

  /**
   * Returns the predefined file names to be loaded.
   *
   * @return Array containing predefined filenames to be loaded.
   */
  public String[] getPredefinedFileNames() {
    return predefinedFileNames;
  }

  /**
   * Loads the given fileName using the directory.
   * The finally created model is returned.
   */
  public ILcdModel loadFile(String aDirectory,
                        String aSourceName) {
    return loadFile(aDirectory, aSourceName, false);
  }

  /**
   * Loads the given fileName (may include directory).
   * The finally created model is returned.
   */
  public ILcdModel loadFile(String aFileName) {
    return loadFile(aFileName, false);
  }

  /**
   * Loads the given directories and fileNames using the same array index for both.
   *
   * @see #loadFile(String)
   */
  public void loadFiles(String[] aDirectories, String[] aFileNames) {
    // Only pairs up to the shorter array are loaded. Every file but the last is flagged as having
    // more files; with 3 directories and 2 names, 2 files load and only the first is flagged.
    int size = Math.min(aDirectories.length, aFileNames.length);
    for (int ii = 0; ii < size; ii++) {
      if (ii < size - 1) {
        loadFile(aDirectories[ii], aFileNames[ii], true);
      } else {
        loadFile(aDirectories[ii], aFileNames[ii], false);
      }
    }
  }

  /**
   * Loads all file names from the same directory.
   *
   * @see #loadFile(String)
   */
  public void loadFiles(String aDirectory, String[] aFileNames) {
    // Every file but the last is flagged as having more files. An empty array loads nothing.
    for (int ii = 0; ii < aFileNames.length; ii++) {
      if (ii < aFileNames.length - 1) {
        loadFile(aDirectory, aFileNames[ii], true);
      } else {
        loadFile(aDirectory, aFileNames[ii], false);
      }
    }
  }

  /**
   * Loads the given sourceName using the directory.
   *
   * @see #loadFile(String)
   */
  public ILcdModel loadFile(String aDirectory,
                        String aSourceName,
                        boolean aHasMoreFiles) {
    // Joined without a separator, so aDirectory must end with one: "data/" + "a.shp" gives
    // "data/a.shp".
    return loadFile(aDirectory + aSourceName, aHasMoreFiles);
  }

  /**
   * Called right before the decoder starts decoding. Does nothing by default.
   */
  protected void startLoading(String aFileName, ILcdModelDecoder aILcdModelDecoder, boolean aHasMoreFiles) {
  }

  /**
   * Called after the decoder has successfully decoded. Does nothing by default.
   */
  protected void loadingTerminated(String aFileName, ILcdModelDecoder aILcdModelDecoder, boolean aHasMoreFiles) {
  }

  /**
   * Loads the given fileName (may include directory).
   * The source name is used to select a model decoder from
   * the <code>getModelDecoder()</code> list, and the file is loaded.
   * Then all added ModelProducerListeners are notified of the newly created model.
   * The flag hasMoreFiles is passed on to the produced event.
   */
  public ILcdModel loadFile(String sourceName,
                        boolean hasMoreFiles) {
    ILcdModelDecoder decoder = null;
    final Exception[] exc = new Exception[]{null};
    ILcdModel result = null;

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Decoding sourceName[" + sourceName + "] ...");
    }

    if (candidateDecoders == null) {
      candidateDecoders = new Vector();
    }
    candidateDecoders.removeAllElements();

    // collect the decoders that can decode the source
    for (int i = 0; i < getModelDecoder().length; i++) {
      if (getModelDecoder()[i].canDecodeSource(sourceName)) {
        candidateDecoders.addElement(getModelDecoder()[i]);
      }
    }
    // more than one candidate: let the user choose
    if (candidateDecoders.size() > 1) {
      // The choice runs on the paint queue while this thread waits. A null choice returns null
      // with no message and no event.
      decoder = TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new ChooseDecoderCallable(this, sourceName));
      // may be user canceled the choose model decoder?
      if (decoder == null) {
        return result;
      }

    } else if (candidateDecoders.size() == 1) {
      decoder = (ILcdModelDecoder) candidateDecoders.elementAt(0);
    } else {
      decoder = null;
    }

    // Reached when no configured decoder accepts the source; the handler's result is returned,
    // which is null by default.
    if (decoder == null) { // canDecode == false
      return TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new NoValidDecoderCallable(this));
    } else {
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Decoding[" + sourceName + "][" + Thread.currentThread().getName() + "] ...");
        }
        // startLoading always precedes decode, and loadingTerminated runs only if decode does not
        // throw.
        startLoading(sourceName, decoder, hasMoreFiles);
        result = decoder.decode(sourceName);
        loadingTerminated(sourceName, decoder, hasMoreFiles);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Decoding[" + sourceName + "][" + Thread.currentThread().getName() + "] DONE");
        }
      } catch (Exception e) {
        // The exception is kept for handleDecodeException rather than rethrown.
        sLogger.error("Decoding[" + sourceName + "]: " + e.getMessage());
        exc[0] = e;
      }
    }

    // if model is decoded OK
    if (result != null) {
      // Listeners are notified later on the paint queue, so this method may return before any
      // listener has seen the model.
      ModelProducedEvent modelProducedEvent = new ModelProducedEvent(OpenAction.this, 33, result, hasMoreFiles);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("EventMulticaster.dispatch: " + modelProducedEvent);
      }

      TLinThreadInvocationUtil.invokeLaterInSwingThread(new EventDispatchTask(this, modelProducedEvent));
    } else {
      // Also reached when decode returns null without throwing; the exception passed is then null.
      result = TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new DecodeErrorCallable(this, decoder, sourceName, exc[0]));
    }
    return result;
  }

  /**
   * Choose the ModelDecoder that should decode the
   * given file name if multiple Model Decoder are able.
   * The method is called using <code>TLinThreadInvocationUtil.invokeAndWaitInSwingThread()</code>.
   * By default, the user chooses a format from a dialog listing the candidate decoders.
   *
   * @param aCandidateDecoders a <code>Vector</code> containing
   *                         the <code>ILcdModelDecoder</code>s able to decode
   *                         the <code>aFileName</code>
   * @param aFileName          the file name to decode
   * @return an <code>ILcdModelDecoder</code> or <code>null</code> if decoding should not take place
   */
  protected ILcdModelDecoder chooseModelDecoder(Vector aCandidateDecoders, String aFileName) {

    // Dialog to choose an from list of decoders
    ILcdFormatter formatter = new DecoderFormatter(this);
    // DecoderFormatter lists each decoder by its display name.
    return (ILcdModelDecoder) Dialogs.selectItem(candidateDecoders, formatter, "Choose a format:", this, sourceComponent);
  }

  /**
   * Logs the exception, shows an error message when a parent frame is set, and returns
   * <code>null</code>. Override this method to provide your own handling.
   * Is called using a <code>TLinThreadInvocationUtil.invokeAndWaitInSwingThread()</code>.
   */
  protected ILcdModel handleDecodeException(ILcdModelDecoder aDecoder, String aFileName, Exception aException) {
    sLogger.error("Exception while decoding", aException);
    // OUCH an exception while decoding
    if (showErrorDialogs && (getParentFrame() != null)) {
      Dialogs.showMessage("Can't read <" + aFileName + ">" + (aException != null ? " (" + aException.getMessage() + ")" : ""), JOptionPane.ERROR_MESSAGE,
                          this, getParentFrame());
    }
    return null;
  }

  /**
   * Shows a message and returns <code>null</code>. Override this method to provide your implementation.
   * Your implementation will be called using <code>TLinThreadInvocationUtil.invokeAndWaitInSwingThread()</code>.
   */
  protected ILcdModel handleNoValidDecoder() {
    Dialogs.showMessage("Can't find valid decoder", JOptionPane.PLAIN_MESSAGE, this, sourceComponent);
    return null;
  }

  //->ACTION PERFORMED Methods in case of predefined fileNames
  public void loadPredefinedFile() {
    Vector fileList = new Vector();

    // a parent frame is needed to show the dialog
    if (parentFrame != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("choose File in list");
      }
      // add the list of predefines names to the input fileList
      for (int i = 0; i < predefinedFileNames.length; i++) {
        fileList.addElement(predefinedFileNames[i]);
      }
      // The user picks one of the predefined names; a null selection loads nothing.
      String selectedFileName = (String) Dialogs.selectItem(fileList, fileNameFormatter,
                                                            "Choose a file:", this, sourceComponent);
      if (selectedFileName != null) {
        Runnable runnable = new PredefinedFileLoader(this, selectedFileName);
        // In a separate thread the load runs at minimum priority off the caller's thread; loadFile
        // routes its dialogs and events through PaintQueueUtil.
        if (isLoadInSeparateThread()) {
          Thread thread = new Thread(runnable);
          thread.setName("Load predefined file thread");
          thread.setPriority(Thread.MIN_PRIORITY);
          thread.start();
        } else {
          runnable.run();
        }
      } // file path in list != null
    } else {
      sLogger.error("No parent Frame to open Dialog");
    }
  }

  /**
   * Sets an additional object formatter to format the predefined file names in the predefined file dialog.
   *
   * @param aFileNameFormatter the additionnal objectFormatter
   */
  public void setPredefinedFilesFormatter(ILcdFormatter aFileNameFormatter) {
    fileNameFormatter = aFileNameFormatter;
  }

  //<-ACTION PERFORMED Methods
  /**
   * Pops up the file dialog to allow the user to choose the file to load.
   */
  public void loadFileFromDialog() {
    // a parent frame is needed to show the dialog
    if (parentFrame != null) {
      // default to the first initialPath, and use the last directory used now:
      String startAt = initialPath;
      if (lastDirectory != null) {
        startAt = lastDirectory;
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("chooseFile in [" + startAt + "]");
      }
      File file = Dialogs.resolveFile(startAt, FileDialog.LOAD, this, parentFrame);
      if (file != null) {
        // Remembered before loading, so the next dialog opens here even if this load fails.
        lastDirectory = file.getParent();

        Runnable runnable = new FileLoader(this, file);
        if (isLoadInSeparateThread()) {
          Thread thread = new Thread(runnable);
          thread.setName("TLcdOpenAction thread");
          thread.setPriority(Thread.MIN_PRIORITY);
          thread.start();
        } else {
          runnable.run();
        }
      }
    } else {
      sLogger.error("No parent Frame to open Dialog");
    }
  }

  /**
   * If a predefined file list is given to the action, the user is asked to choose a file from this list,
   * otherwise a file dialog is shown to choose the file.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The frame is found from the event source once and kept for later actions.
    if (parentFrame == null) {
      setParentFrame(GraphicsUtil.findFrame(e.getSource()));
    }
    // Dialogs are anchored to the event source when it is a component, otherwise to the parent
    // frame.
    sourceComponent = (e.getSource() instanceof Component) ? (Component) e.getSource() : parentFrame;
    // A null or empty predefined list means the user picks a file through the file dialog.
    if (predefinedFileNames == null || predefinedFileNames.length == 0) {
      loadFileFromDialog();
    } else {
      loadPredefinedFile();
    }
  }

  /**
   * Sets the awt Frame that will be used as a parent for all dialogs shown by this
   * action.
   */
  public void setParentFrame(Frame aFrame) {
    parentFrame = aFrame;
  }

  /**
   * Gets the awt Frame that will be used as a parent for all dialogs shown by this
   * action.
   */
  public Frame getParentFrame() {
    return parentFrame;
  }

  /**
   * Sets the first initialPath in which the load dialog will search.
   */
  public void setFirstInitialPath(String aInitialPath) {
      initialPath = aInitialPath;
  }

}
