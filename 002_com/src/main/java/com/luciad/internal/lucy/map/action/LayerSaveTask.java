/*
 * Encodes a model to a file; LayerSaveHelper hands it to a background executor, so it runs off the
 * event dispatch thread. Success and cancellation are reported as status events, and on success
 * the file path is also remembered as a connection. Any other failure is logged and reported, and
 * a file at the target path, if present, is deleted. An error dialog is then queued on the event
 * dispatch thread.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.lucy.addons.favorites.ConnectionManager;
import com.luciad.internal.util.ThrowableUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.MessageType;
import com.luciad.util.StatusEvent;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.InterruptedIOException;
import java.text.MessageFormat;

class LayerSaveTask implements Runnable {

  final ILcdModelEncoder encoder;
  final ILcdModel model;
  final File file;
  final ILcyLucyEnv application;
  final Frame frame;

  LayerSaveTask(ILcdModelEncoder aEncoder, ILcdModel aModel,
                       File aFile, ILcyLucyEnv aApplication, Frame aFrame) {
    encoder = aEncoder;
    model = aModel;
    file = aFile;
    application = aApplication;
    frame = aFrame;
  }

  @Override
  public void run() {
    try {
      encoder.export(model, file.getAbsolutePath());
      showStatus( Language.getString( "Layer successfully saved to {0}" ), new Object []  {file.getAbsolutePath()}, MessageType.INFO );

      // remember connection of saving target
      ConnectionManager.getInstance( application ).addConnections(
              Connection.forSource(file.getAbsolutePath()));
    } catch (InterruptedIOException e) {
      // An InterruptedIOException means the export was cancelled. It is reported as info and,
      // unlike other failures, leaves any partly written file in place. This catch must come
      // before the general Exception catch because it is a subclass of it.
      showStatus( Language.getString( "Cancelled saving layer to {0}" ), new Object []  {file.getAbsolutePath()}, MessageType.INFO );
    } catch (Exception ex) {
      // Log the root cause of the failure.
      Throwable baseExc = ThrowableUtil.getBaseThrowable(ex);
      LayerSaveHelper.sLogger.error(baseExc.getMessage(), baseExc);
      showStatus( Language.getString( "Failed to save layer to {0}" ), new Object []  {file.getAbsolutePath()}, MessageType.ERROR );

      // Check if a file was created during saving, if so, delete it.
      if(file.exists()) {
        final String af =  file.getAbsolutePath();
        try {
          // Only a successful deletion is logged; a false result from delete passes silently.
          final boolean b = file.delete();
          if ( b ) LayerSaveHelper.sLogger.debug( "Deleted file [" + af + "] since the saving " +
                                  "of the layer to that file failed." );
        }
        catch ( Exception e ) {
          LayerSaveHelper.sLogger.debug( "Exception when attempting to delete file [" + af + "]" , e);
        }
      }

      // Show the error dialog without waiting for it to close.
     EventQueue.invokeLater(new SaveErrorDialog(this, baseExc));
    }
  }

  /**
   * Does nothing when no application is set. The pattern is filled by MessageFormat, so "Failed to
   * save layer to {0}" with /data/roads.shp becomes "Failed to save layer to /data/roads.shp". The
   * encoder is used as the event source.
   */
  private void showStatus( String aStatusPattern, Object[] aValues, MessageType aMessageType) {
    if ( application != null ) {
      String statusMessage = MessageFormat.format( aStatusPattern, aValues);
      StatusEvent.fire( application, encoder, statusMessage, aMessageType);
    }
  }
}
