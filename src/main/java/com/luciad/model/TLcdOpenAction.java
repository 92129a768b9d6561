package com.luciad.model;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.TLcdEventMulticaster;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * Basic import action that is used to read a file, and create an instance of
 * {@link com.luciad.model.ILcdModel ILcdModel}. This action can be added to a
 * {@link javax.swing.JMenu JMenu} and can also be used in a
 * {@link javax.swing.JToolBar JToolBar}. This action implements the
 * {@link ILcdModelProducer} interface which can be used to catch
 * {@link com.luciad.model.TLcdModelProducerEvent TLcdModelProducerEvent}'s emitted by this class.<BR>
 * <P>
 * Internally, this action uses one or more
 * {@link com.luciad.model.ILcdModelDecoder decoder} instances to decode the specified file.
 * The decoder instances are set with {@link #setModelDecoder setModelDecoder()}.<BR>
 * When this action is executed, a {@link com.luciad.gui.TLcdUserDialog TLcdUserDialog} is opened.
 * If no {@link java.awt.Frame} is specified for this action, then the method
 * {@link com.luciad.gui.TLcdAWTUtil#findParentFrame(java.lang.Object) TLcdAWTUtil.findParentFrame} is executed
 * on the {@link java.awt.event.ActionEvent#getSource() ActionEvent.getSource()} within
 * the context of
 * {@link com.luciad.gui.ILcdAction#actionPerformed(java.awt.event.ActionEvent) ILcdAction.actionPerformed(ActionEvent)}.
 * The found Frame is then used to
 * open the TLcdUserDialog.<BR>
 * The user can select the file to open by browsing through hard disks, directories, ...<BR>
 * <P>
 * A list of the predefined file paths can be supplied to this action using the
 * {@link #setPredefinedFileNames setPredefinedFileNames()} method.
 * When this list is not empty, executing this action will open a dialog box listing the
 * predefined files. When the user selects a file from this list, the file is immediately
 * loaded and the list disappears.<BR>
 * The modeler can also disable this predefined list feature and have the TLcdUserDialog Frame open.
 * This is done by calling the method
 * {@link #setPredefinedFileNames setPredefinedFileNames()} with an empty list.
 * <P>
 * Specifying the first initial directory to be used by the
 * {@link com.luciad.gui.TLcdUserDialog#chooseFile(String filePath, int dialogStyle, java.lang.Object source, java.awt.Frame parentFrame)
 * TLcdUserDialog.chooseFile()} is done with the method {@link #setFirstInitialPath setFirstInitialPath()}.<BR>
 * <P>
 * Immediately after the user has chosen a file in either the predefined list or the
 * open file box, the user may optionally be presented with a
 * <I>Choose the file format to decode</I> box.
 * This is done when more than one
 * {@link com.luciad.model.ILcdModelDecoder decoder} of
 * <CODE>{@link #getModelDecoder getModelDecoder()}</CODE> answers the question
 * <BR>
 * <CODE>
 * {@link com.luciad.model.ILcdModelDecoder#canDecodeSource ILcdModelDecoder.canDecodeSource}
 * ( <I>fullPathSourceName</I> )
 * </CODE>
 * <BR>
 * positively. When only one decoder instance is available, no box is opened and this particular
 * decoder instance is used.<BR>
 * <P>
 * Next, the selected decoder is used to decode the selected file.
 * The obtained {@link com.luciad.model.ILcdModel} is sent to all
 * registered
 * {@link ILcdModelProducerListener model producer listener} by firing
 * a {@link ILcdModelProducerListener#modelProduced ILcdModelProducerListener.modelProduced}.
 * <P>
 * Choosing the decoder instance is done by the method
 * {@link #chooseModelDecoder TLcdOpenAction.chooseModelDecoder}.
 * This method can be overridden to customize the method used by the modeler to choose the
 * {@link com.luciad.model.ILcdModelDecoder ILcdModelDecoder} instance.<BR>
 * <P>
 * During decoding, various states of the decoded process can be notified to subclasses. Two
 * methods are particularly suited to handle this:
 * {@link #startLoading startLoading(String, ILcdModelDecoder, boolean)} and
 * {@link #loadingTerminated loadingTerminated(String, ILcdModelDecoder, boolean)}
 */
public class TLcdOpenAction extends ALcdAction implements ILcdAction, ILcdModelProducer {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdOpenAction.class.getName());
  /**
   * Shared by all instances and only advanced at design time, so each design-time action gets a
   * distinct name such as "actionImport1", "actionImport2".
   */
  private static int fNextNumber = 1; /* is used to define the default name of the action */
  private Frame parentFrame;  // this attribute is used as parent frame for the TLcdUserDialog, if existing
  private Component sourceComponent;
  private String firstInitialPath = "";
  private Vector candidateDecoders;
  private ILcdFormatter predefinedFilesFormatter;
  private boolean showErrorDialogs = true;
  private boolean loadInSeparateThread = true;

  private String lastDirectory; // the last directory from which a file was loaded, according to the GUI

  private ILcdModelDecoder[] modelDecoders = new ILcdModelDecoder[0];
  private String[] predefinedFileNames = new String[0];

  private TLcdEventMulticaster eventMulticaster = new TLcdEventMulticaster();

  /**
   * Creates a new import action that allows the user to select a file to open.
   */
  public TLcdOpenAction() {
    // Outside a builder tool every instance is named "Open"; numbered names exist only so
    // design-time instances stay distinguishable.
    if ( !Beans.isDesignTime() ) {
      setName( "Open" );
      setDisplayName( "Open" );
    } else {
      setName( "actionImport" + fNextNumber);
      setDisplayName( "actionImport" + fNextNumber++ );
    }
    setIcon( new TLcdGUIIcon( (short) 17 ));
    // The default formatter shows each predefined entry through toString, so a null entry in the
    // predefined list would throw here.
    this.predefinedFilesFormatter = new ILcdFormatter() {
      public String format( Object aObject ) {
        return aObject.toString();
      }
    };
  }

  /**
   * Creates a new import action using the given default frame to be the parent of the
   * file dialog box.
   */
  public TLcdOpenAction( Frame aParentFrame ) {
    this();
    setParentFrame( aParentFrame );
  }

  /**
   * The logger is static, so switching trace on or off here affects every TLcdOpenAction instance,
   * not just this one.
   */
  public void setTraceOn(boolean aTraceOn){
    sLogger = TLinFilteredLogger.setTraceOn(sLogger,this,aTraceOn);
  }

  public boolean isTraceOn(){
    return sLogger.isTraceEnabled();
  }

  /**
   * Specifies whether a file chosen through {@link #loadPredefinedFile()} or
   * {@link #loadFileFromDialog()} should be decoded in a separate {@link Thread}.
   * <p>By default this is set to <code>true</code>.</p>
   * <p>If this is set to <code>false</code>, the file is decoded in the current {@link Thread}.</p>
   *
   * @param aLoadInSeparateThread true to have the loading of files happen in a separate thread,
   *                              false to load files in the current thread.
   */
  public void setLoadInSeparateThread( boolean aLoadInSeparateThread ) {
    loadInSeparateThread = aLoadInSeparateThread;
  }

  /**
   * Returns whether decoding of files is performed in a separate Thread (true) or with the current Thread (false).
   *
   * @return whether decoding of files is performed in a separate Thread.
   * @see #setLoadInSeparateThread(boolean)
   */
  public boolean isLoadInSeparateThread() {
    return loadInSeparateThread;
  }

  protected Component getSourceComponent() {
    return sourceComponent;
  }

  /**
   * Add a listener to receive the following event : TLcdModelProducerEvent.MODEL_PRODUCED
   */
  public void addModelProducerListener( ILcdModelProducerListener aListener ) {
    if ( sLogger.isTraceEnabled() ) sLogger.trace( "addModelProducerListener: " + aListener );
    eventMulticaster.add( aListener );
  }

  /**
   * Removes a listener.
   */
  public void removeModelProducerListener( ILcdModelProducerListener aListener ) {
    if ( sLogger.isTraceEnabled() ) sLogger.trace( "removeModelProducerListener: " + aListener );
    eventMulticaster.remove( aListener );
  }

  /**
   * Sets the decoders to be used when decoding a model file.
   *
   * @param aModelDecoder an array containing the decoders.
   */
  public void setModelDecoder( ILcdModelDecoder[] aModelDecoder ) {
    // The array is kept as given; loadFile reads its length, so it must not be null, and an empty
    // array makes every load end in handleNoValidDecoder.
    modelDecoders = aModelDecoder;
  }

  /**
   * Returns the decoders being set.
   */
  public ILcdModelDecoder[] getModelDecoder() {
    return modelDecoders;
  }

  /**
   * Sets a list of predefined file names, which are shown to the user.
   * Same as {@link #setPredefinedFileNames}.
   */
  public void setPredinedFileNames( String[] aPredefinedFileNames ) {
    setPredefinedFileNames( aPredefinedFileNames );
  }
  
  /**
   * Sets a list of predefined file names, which are shown to the user.
   */
  public void setPredefinedFileNames( String[] aPredefinedFileNames ) {
    // actionPerformed treats both null and an empty array as "no predefined list" and falls back
    // to the file chooser.
    predefinedFileNames = aPredefinedFileNames;
  }

  /**
   * Returns the list of predefined file names being set.
   * Same as {@link #getPredefinedFileNames}.
   */
   public String[] getPredinedFileNames() {
    return getPredefinedFileNames();
  }

  /**
   * Returns the list of predefined file names being set.
   */
   public String[] getPredefinedFileNames() {
    return predefinedFileNames;
  }

  /**
   * Loads the file with a succeeding decoder, which provides the specified file is well formatted. <br>
   * Performs first: ILcdModel decodedModel = loadFile( filePath, fileName, false ) <br>
   * If an exception is thrown a message is sent and null is returned.
   *
   * @param aPath    the path to the file to be loaded.
   * @param aFileName the file name to be loaded.
   */
  public ILcdModel loadFile( String aPath, String aFileName ) {
    return loadFile( aPath, aFileName, false );
  }

  /**
   * Loads the file identified by a fully qualified pathname with a succeeding decoder, which provides the
   * specified file is well formatted. <br>
   * Performs first loadFile( fullPathSourceName, false ). <br>
   * If an exception is thrown a message is sent and null is returned.
   *
   * @param aFullPathSourceName The name of the file to be loaded. This must be or contain a valid and fully qualified
   *                            pathname.
   */
  public ILcdModel loadFile( String aFullPathSourceName ) {
    return loadFile( aFullPathSourceName, false );
  }


  /**
   * Loads the files with a succeeding decoder, which provides the specified file is well formatted. <br>
   * Performs loadFile( filePath, fileName, isAdjusting ) for each path and file name couple, with
   * isAdjusting set to true for all but the last file. <br>
   * If an exception is thrown a message is sent.
   *
   * @param aPathArray the paths to the files to be loaded.
   * @param aFileNameArray the file names to be loaded.
   */
  public void loadFiles( String[] aPathArray, String[] aFileNameArray ) {
    // Only the first min_length pairs are loaded; surplus entries in the longer array are ignored.
    // Empty arrays load nothing and so fire no event with isAdjusting false.
    int min_length = Math.min( aPathArray.length, aFileNameArray.length );
    for ( int index = 0; index < min_length; index++ ) {
      // Every file but the last is loaded with isAdjusting true, e.g. three files give true, true,
      // false, so listeners can wait for the final model before fitting.
      if ( index < min_length - 1 ) {
        loadFile( aPathArray[ index ], aFileNameArray[ index ], true );
      } else {
        loadFile( aPathArray[ index ], aFileNameArray[ index ], false );
      }
    }
  }

  /**
   * Loads all the files specified, located in the same directory, with a succeeding decoder, which provides
   * the specified file is well formatted. <br>
   * Performs: loadFile( filePath, fileName, isAdjusting ) for each file name, with isAdjusting set to
   * true for all but the last file. <br>
   * If an exception is thrown a message is sent.
   *
   * @param aPath the path to the files to be loaded.
   * @param aFileNameArray the names of the files to be loaded.
   */
  public void loadFiles( String aPath, String[] aFileNameArray ) {
    // Same adjusting rule as above: with names {"a", "b"} the calls are ("a", true) then ("b",
    // false).
    for ( int index = 0; index < aFileNameArray.length; index++ ) {
      if ( index < aFileNameArray.length - 1 ) {
        loadFile( aPath, aFileNameArray[ index ], true );
      } else {
        loadFile( aPath, aFileNameArray[ index ], false );
      }
    }
  }

  /**
   * Loads the file with a succeeding decoder, which provides the specified file is well formatted. <br>
   * If an exception is thrown a message is sent and null is returned.
   * <P>
   * <br>
   *
   * @param aPath   the path to the file to be loaded.
   * @param aFileName the file name to be loaded.
   * @param isAdjusting set to true if no fit is needed yet.
   */
  public ILcdModel loadFile( String aPath, String aFileName, boolean isAdjusting ) {
    // Plain concatenation with no separator added, so aPath must already end with one: "/data/" +
    // "x.shp" works, "/data" + "x.shp" gives "/datax.shp".
    String full_path_file_name = aPath + aFileName; // create the full path and file name
    return loadFile( full_path_file_name, isAdjusting );
  }

  /**
   * This gets called right before decoding is done, in the thread that performs the decoding.
   *
   * @param aFullPathSourceName the fully qualified path to the source from which the given {@link ILcdModelDecoder}
   *                            will be asked to decode a model.
   * @param aModelDecoder       The {@link ILcdModelDecoder} which will be asked to decode a model from the specified
   *                            source.
   * @param aIsAdjusting        the isAdjusting flag with which the file is being loaded.
   */
  protected void startLoading( String aFullPathSourceName, ILcdModelDecoder aModelDecoder, boolean aIsAdjusting ) {
  }

  /**
   * This gets called right after decoding has succeeded, in the thread that performed the decoding.
   * It is not called when the decoder threw an exception.
   *
   * @param aFullPathSourceName the fully qualified path to the source from which the given {@link ILcdModelDecoder}
   *                            has been asked to decode a model.
   * @param aModelDecoder       The {@link ILcdModelDecoder} which has been asked to decode a model from the specified
   *                            source.
   * @param aIsAdjusting        the isAdjusting flag with which the file is being loaded.
   */
  protected void loadingTerminated( String aFullPathSourceName, ILcdModelDecoder aModelDecoder, boolean aIsAdjusting ) {
  }

  /**
   * Loads the file identified by a fully qualified pathname. The path and the file name are given together in <code>fullPathSourceName</code>.<br>
   * <P>
   * <br>
   *
   * @param aFullPathSourceName The name of the file to be loaded. This must be or contain a valid and fully qualified
   *                            pathname.
   * @param isAdjusting set to true if no fit is needed yet.
   */
  public ILcdModel loadFile( final String aFullPathSourceName, boolean isAdjusting ) {
    final boolean final_is_adjusting = isAdjusting;
    if ( sLogger.isTraceEnabled() ) sLogger.trace( "Decoding sourceName[" + aFullPathSourceName + "] ..." );
    final ILcdModelDecoder decoder;

    // The candidate list is an instance field that is cleared on every call; chooseModelDecoder
    // reads it, so it must be filled before the choice dialog is shown.
    if ( candidateDecoders == null ) {
      candidateDecoders = new Vector();
    }
    candidateDecoders.removeAllElements();

    for ( int index = 0; index < getModelDecoder().length; index++ ) {
      if ( getModelDecoder()[ index ].canDecodeSource( aFullPathSourceName ) ) {
        // this modelDecoder could be used for the file
        candidateDecoders.addElement( getModelDecoder()[ index ] );
      }//end if
    }//end for all decoders
    // With several candidates the user picks one on the Swing thread while this thread blocks; a
    // null answer means the user cancelled, and null is returned without the "no valid decoder"
    // message.
    if ( candidateDecoders.size() > 1 ) { // more than one decoder candidate
      //open dialog to let user choose the decoder instance
      decoder = TLinThreadInvocationUtil.invokeAndWaitInSwingThread( new Callable<ILcdModelDecoder>() {
        public ILcdModelDecoder call() throws Exception {
          return chooseModelDecoder( candidateDecoders, aFullPathSourceName );
        }
      } );

      if ( decoder == null ) {
        return null;
      }
    } else if ( candidateDecoders.size() == 1 ) { // there is only one decoder candidate
      decoder = (ILcdModelDecoder) candidateDecoders.elementAt( 0 );
    } else {
      decoder = null; // no valid decoder was found
    }

    // Only reached when no decoder accepted the source. The message dialog runs on the Swing
    // thread and this call waits for it, returning whatever handleNoValidDecoder returns.
    if ( decoder == null ) {
      return TLinThreadInvocationUtil.invokeAndWaitInSwingThread( new Callable<ILcdModel>() {
        public ILcdModel call() throws Exception {
          return handleNoValidDecoder();
        }
      } );
    }
    ILcdModel decoded_model = null;
    Exception decoding_exception = null;
    try {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Decoding[" + aFullPathSourceName + "][" + Thread.currentThread().getName() + "] ..." );
      }
      // Both hooks run on the thread that calls loadFile, which is a background thread when
      // loading from the dialogs in a separate thread. If decode throws, loadingTerminated is
      // skipped.
      startLoading( aFullPathSourceName, decoder, final_is_adjusting ); // let users prepare for decoding, e.g. show a wait cursor.
      decoded_model = decoder.decode( aFullPathSourceName );
      loadingTerminated( aFullPathSourceName, decoder, final_is_adjusting ); // let users stop preparing for decoding, e.g. remove a wait cursor.
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Decoding[" + aFullPathSourceName + "][" + Thread.currentThread().getName() + "] DONE" );
      }
    } catch ( Exception ex ) {
      sLogger.error( "Decoding[" + aFullPathSourceName + "]: " + ex.getMessage() );
      decoding_exception = ex;
    }

    // A decoder that returns null without throwing also takes the failure branch, with a null
    // exception passed to handleDecodeException.
    if ( decoded_model != null ) { // success
      final TLcdModelProducerEvent event = new TLcdModelProducerEvent( this,
                                                                       33, decoded_model, final_is_adjusting );
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "EventMulticaster.dispatch: " + event );
      }
      // Dispatch the event in the AWT thread.
      Runnable dispatch_runnable = new Runnable() {
        public void run() {
          eventMulticaster.dispatch( event );
        }
      };
      // Dispatch is asynchronous, so this method can return the model before any listener has
      // received the MODEL_PRODUCED event.
      TLinThreadInvocationUtil.invokeLaterInSwingThread( dispatch_runnable );
    } else { // exception during parsing
      final Exception final_decoding_exception = decoding_exception;
      // The failure handler may show a dialog, so it runs on the Swing thread and its return value
      // becomes the result of loadFile.
      decoded_model = TLinThreadInvocationUtil.invokeAndWaitInSwingThread( new Callable<ILcdModel>() {
        public ILcdModel call() throws Exception {
          return handleDecodeException( decoder, aFullPathSourceName, final_decoding_exception );
        }
      } );
    }
    return decoded_model;
  }

  /**
   * Returns the ILcdModelDecoder instance to be used when decoding a source or null if the user
   * canceled. This contains the decoder instances that may be used to decode the specified file.
   */
  protected ILcdModelDecoder chooseModelDecoder( Vector aVectorOfModelDecoder, String aFullPathSourceName ) {
    // Candidates are listed in the dialog by their decoder display names.
    ILcdFormatter formatter = new ILcdFormatter() {
      public String format( Object aObject ) {
        return ( (ILcdModelDecoder) aObject ).getDisplayName();
      }
    };
    return (ILcdModelDecoder) TLcdUserDialog.choose(
        candidateDecoders, formatter, "Choose a format:", this, sourceComponent );
  }

  /**
   * This method is called whenever the loading of this file led to an exception
   * thrown by the {@link ILcdModelDecoder#decode}.<P>When this method is called, this
   * class expects that the implementation catches all errors and returns null if a valid
   * {@link com.luciad.model.ILcdModel ILcdModel} cannot be produced.<BR>
   */
  protected ILcdModel handleDecodeException( ILcdModelDecoder aModelDecoder, String aFullPathSourceName,
                                              Exception aException ) {
    sLogger.error( "Exception while decoding", aException );
    // Error dialogs are shown only when enabled and a parent frame is known; the exception is
    // logged either way and null is always returned.
    if ( showErrorDialogs && getParentFrame() != null ) {
      TLcdUserDialog.message( "Can't read <" + aFullPathSourceName + ">" + ( aException != null ? " (" + aException.getMessage() + ")" : "" ),
                              JOptionPane.ERROR_MESSAGE, this, getParentFrame() );
    }
    return null;
  }

  /**
   * This method is called whenever no decoder can be used for the specified source file or if the list of decoders is
   * empty.<P>When this method is called, it will open a TLcdUserDialog.</P>
   */
  protected ILcdModel handleNoValidDecoder() {
    TLcdUserDialog.message( "Can't find valid decoder", JOptionPane.PLAIN_MESSAGE, this, sourceComponent);
    return null;
  }

  /**
   * Load a file from the list of predefined files.
   */
  public void loadPredefinedFile() {
    Vector predefined_file_names = new Vector();
    // Without a parent frame nothing is shown or loaded; only an error is logged.
    if ( parentFrame != null ) {
      if ( sLogger.isTraceEnabled() ) sLogger.trace( "choose File in list" );

      for ( int index = 0; index < predefinedFileNames.length; index++ ) {
        predefined_file_names.addElement( predefinedFileNames[ index ] );
      }
      String chosen_file_name = (String) TLcdUserDialog.choose(
          predefined_file_names, predefinedFilesFormatter, "Choose a file:", this, sourceComponent);

      // A null choice means the dialog was cancelled, so nothing is loaded.
      if ( chosen_file_name != null ) {
        Runnable loading_runnable = new Runnable() {
          public void run() {
            loadFile( chosen_file_name, false );
          }
        };
        // In a separate thread this method returns at once and the model returned by loadFile is
        // discarded; callers get it only through model producer listeners.
        if ( isLoadInSeparateThread() ) {
          Thread loading_thread = new Thread( loading_runnable );
          loading_thread.setName( "Load predefined file thread" );
          //loading thread runs at minimum priority
          loading_thread.setPriority( Thread.MIN_PRIORITY );
          loading_thread.start();
        } else {
          loading_runnable.run();
        }
      }
    } else {
      sLogger.error( "No parent Frame to open Dialog" );
    }
  }

  /**
   * Sets the formatter for the predefined files.
   */
  public void setPredefinedFilesFormatter( ILcdFormatter aPredefinedFilesFormatter ) {
    this.predefinedFilesFormatter = aPredefinedFilesFormatter;
  }

  /**
   * Load a file from a file list dialog.
   */
  public void loadFileFromDialog() {
    if ( parentFrame != null ) {
      String initial_path = firstInitialPath;
      // After the first successful choice, the last directory overrides the first initial path for
      // all later dialogs.
      if ( lastDirectory != null ) {
        initial_path = lastDirectory;
      }
      if ( sLogger.isTraceEnabled() ) sLogger.trace( "chooseFile in [" + initial_path + "]" );
      File file = TLcdUserDialog.chooseFile(
          initial_path, JFileChooser.FILES_ONLY, this, parentFrame);
      if ( file != null ) {
        // The directory is remembered before decoding, so it is kept even if decoding later fails.
        lastDirectory = file.getParent();
        Runnable loading_runnable = new Runnable() {
          public void run() {
            loadFile( file.getPath(), false );
          }
        };
        // Same threading rule as loadPredefinedFile: asynchronously, the result reaches callers
        // only through listener events.
        if ( isLoadInSeparateThread() ) {
          // Start the loading in a separate Thread
          Thread loading_thread = new Thread( loading_runnable );
          loading_thread.setName( "TLcdOpenAction thread" );
          loading_thread.setPriority( Thread.MIN_PRIORITY );
          loading_thread.start();
        } else {
          loading_runnable.run();
        }
      }
    } else {
      sLogger.error( "No parent Frame to open Dialog" );
    }
  }

  public void actionPerformed( ActionEvent aActionEvent ) {

    // The parent frame is looked up only while none is set; once found, it is kept for all later
    // invocations, even from other sources.
    if ( parentFrame == null ) {
      setParentFrame( TLcdAWTUtil.findParentFrame( aActionEvent.getSource() ));
    }

    // The source component is refreshed on every invocation and is used to place the choice and
    // message dialogs; non-component sources fall back to the parent frame.
    if ( aActionEvent.getSource() instanceof Component ) {
      sourceComponent = (Component) aActionEvent.getSource();
    } else {
      sourceComponent = parentFrame;
    }

    // A non-empty predefined list replaces the file chooser entirely.
    if ( ( predefinedFileNames != null ) && ( predefinedFileNames.length != 0 ) ) {
      loadPredefinedFile();
    } else {
      loadFileFromDialog();
    }
  }

  /**
   * Sets the frame which is considered to be the parent of the opening file box.
   */
  public void setParentFrame( Frame aFrame ) {
    parentFrame = aFrame;
  }

  /**
   * Returns the parent frame.
   */
  public Frame getParentFrame() {
    return parentFrame;
  }

  public void setFirstInitialPath( String aPath ) {
    firstInitialPath = aPath;
  }
}
