/*
 * Writes the current model reference to a reference file, taking the target either from a save
 * dialog or from a preset path. The action is enabled only while a model reference is set. On a
 * write failure it either shows an error dialog at once or, with error collection on, stores the
 * message so that showErrorDialog can show all stored messages together. The environment passed to
 * the constructor serves the file dialogs and the status message published after a successful
 * save.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.io.PathUtils;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.reference.ReferenceFileWriter;
import com.luciad.internal.util.ThrowableUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ArrayFileFormat;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.MessageType;
import com.luciad.util.StatusEvent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This Action can be used to save a model reference to a geo reference file.
 */
class SaveGeoReferenceAction extends ALcdAction {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger( SaveGeoReferenceAction.class.getName() );

  private Component parentComponent;
  private String savePath;
  /**
   * Null disables the action. Only setModelReference assigns this field, and it updates the
   * enabled state each time.
   */
  private ILcdModelReference fModelReference;

  /**
   * By default the user is asked for a file and each error is reported immediately.
   */
  private boolean askForFile = true;
  private boolean collectErrors = false;
  /**
   * Holds messages gathered while collectErrors is true; they stay until clearErrors is called.
   */
  private List<String> errorMessages = new ArrayList<String>();

  private final ILcyLucyEnv application;

  public SaveGeoReferenceAction( ILcyLucyEnv lucyEnv ) {
    application = lucyEnv;
    setName( Language.getString( "Save" ) ); //$NON-NLS-1$
    setIcon( TLcdIconFactory.create( "save" ) ); //$NON-NLS-1$
    updateEnabledState();
  }

  private void updateEnabledState() {
    boolean enable = getModelReference() != null;
    if ( enable != isEnabled() ) {
      setEnabled( enable );
    }
  }


  private ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public void setModelReference( ILcdModelReference aModelReference ) {
    fModelReference = aModelReference;
    updateEnabledState();
  }

  /**
   * The location the geo reference is saved to when no file is asked for.
   */
  public String getSavePath() {
    return savePath;
  }

  /**
   * When askForFile is true, this path is also the save dialog's starting location; it is resolved
   * through PathUtils.resolvePath only when it is used directly as the target.
   */
  public void setSavePath( String aSavePath ) {
    savePath = aSavePath;
  }

  public Component getParentComponent() {
    return parentComponent;
  }

  /**
   * The frame found from this component owns the save and error dialogs. When no frame is found
   * from it, the frame of the event is tried next.
   */
  public void setParentComponent( Component aParentComponent ) {
    this.parentComponent = aParentComponent;
  }

  /**
   * If true: a save file dialog for selecting a location will (always) be shown.
   * If false, the one defined by {@link #setSavePath} will be used. If none has been defined, nothing is saved.
   */
  public boolean isAskForFile() {
    return askForFile;
  }

  public void setAskForFile( boolean aAskForFile ) {
    askForFile = aAskForFile;
  }

  public boolean isCollectErrors() {
    return collectErrors;
  }

  /**
   * When true, save failures are added to errorMessages instead of opening a dialog;
   * showErrorDialog presents them and clearErrors resets the list.
   */
  public void setCollectErrors( boolean aCollectErrors ) {
    collectErrors = aCollectErrors;
  }

  @Override
  public void actionPerformed( ActionEvent ev ) {
    // With no reference there is nothing to write, so the action only logs at debug level and
    // returns.
    if ( getModelReference() == null ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "actionPerformed: no model reference set." );
      }
      return;
    }

    Frame frame = TLcdAWTUtil.findParentFrame( getParentComponent() );
    if ( frame == null ) {
      frame = TLcdAWTUtil.findParentFrame( ev );
    }
    File location;
    // There are three cases: ask the user, where a null dialog result gives null; use the resolved
    // savePath; or, with neither, leave the location null.
    if ( askForFile ) {
      location = chooseFile( frame );
    } else if ( savePath != null ) {
      location = new File( PathUtils.resolvePath( savePath ) );
    } else {
      location = null;
    }
    // A null location ends the action silently, with no status message and no error.
    if ( location != null ) {
      try {
        // The reference is converted by ModelReferences.toLcdReference and written to the absolute
        // path. The success status is published only when the write returns without an
        // IOException; other exceptions propagate.
        ReferenceFileWriter.getInstance().write(
                ModelReferences.toLcdReference( getModelReference() ),
                location.getAbsolutePath() );
        StatusEvent.publish(
                application,
                this,
                Language.getString( "Geo reference file saved." ), //$NON-NLS-1$
                MessageType.INFO );
      } catch ( IOException e ) {
        handleSaveError( e, frame );
      }
    }
  }

  /**
   * Offers one file format with the extensions ref, prj and epsg, starts the dialog at savePath,
   * and passes this class's name as the last argument. It returns the chosen File, or null when
   * the dialog returns null.
   */
  private File chooseFile( Frame frame ) {
    ArrayFileFormat refFileFormat = new ArrayFileFormat( Language.getString( "Model Reference file" ), //$NON-NLS-1$
                                                         new String[]{"ref", "prj", "epsg"} );//$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
    EntryAccessors returnValue = FileDialogs.getInstance( application ).showSaveFileDialog(
            frame,
            new SourceDescriptor[]{refFileFormat},
            null,
            getSavePath(),
            this.getClass().getName()
    );

    return returnValue != null ? (File) returnValue.getObject() : null;
  }

  /**
   * Shows all collected messages in one dialog, owned by the parent component's frame, and shows
   * nothing when none were collected. It does not clear the messages, so clearErrors is needed to
   * avoid showing them again.
   */
  public void showErrorDialog() {
    if ( errorMessages != null && !errorMessages.isEmpty() ) {
      FileDialogs.getInstance( application ).showMessageWithOptions(
              TLcdAWTUtil.findParentFrame( parentComponent ),
              Language.getString( "Error" ),
              Language.getString( "Cannot automatically save geo reference file." ),
              errorMessages.toArray( new String[errorMessages.size()] ),
              -1, 0 );
    }
  }

  public void clearErrors() {
    if ( errorMessages != null && !errorMessages.isEmpty() ) {
      errorMessages.clear();
    }
  }

  private void handleSaveError( IOException aIOException, Frame frame ) {
    // The throwable returned by ThrowableUtils.getBaseThrowable, not the caught exception, is
    // logged and reported.
    Throwable base = ThrowableUtils.getBaseThrowable( aIOException );
    sLogger.error( base.getMessage(), base );
    if ( isCollectErrors() ) {
      errorMessages.add( base.getMessage() );
    } else {
      // The immediate dialog shows a fixed translated line, then a newline, then the base
      // throwable's message.
      String message = Language.getString( "Cannot automatically save geo reference file." ) //$NON-NLS-1$
                       + "\n"; //$NON-NLS-1$
      JOptionPane.showMessageDialog(
              frame,
              message + base.getMessage(),
              Language.getString( "Error" ), //$NON-NLS-1$
              JOptionPane.ERROR_MESSAGE
      );
    }
  }

}
