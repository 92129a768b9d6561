package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.lucy.addons.favorites.ConnectionManager;
import com.luciad.internal.lucy.ui.popup.selection.BackgroundTask;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.MessageType;
import com.luciad.util.StatusEvent;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

/**
 * Background task which exports a model through a model encoder in a background thread.
 * Errors are shown upon completion of the background task.
 */
class SaveViewImageTask extends BackgroundTask {
  /**
   * Captured when the task is created; the task does not see later changes to the action's model.
   */
  private final ILcdModel modelContext;
  private final ILcdModelEncoder fModelEncoder;
  private final File targetFile;
  private final ActionEvent event;
  /**
   * Gives access to the application for status events and to the error dialog of the action.
   */
  final BalloonContentProviderMorpher owner;

  public SaveViewImageTask(BalloonContentProviderMorpher aOwner, ILcdModel aModelContext, ILcdModelEncoder aModelEncoder, File aFile, ActionEvent aEvent) {
    super("SaveGXYViewAsImageWorkerThread");
    owner = aOwner;
    modelContext = aModelContext;
    fModelEncoder = aModelEncoder;
    this.targetFile = aFile;
    this.event = aEvent;
  }

  /**
   * Delegate exporting heavy work to the modelencoder in a background thread.
   *
   * @return null if exporting was successful, an exception if exporting went wrong.
   */
  @Override
  public Object doInBackground() {
    try {
      // Every Exception, including one from the status event or the connection registration after
      // the file is written, is returned as the result instead of thrown, so done() can report it.
      fModelEncoder.export(modelContext, targetFile.getAbsolutePath());
      String message = Language.getString("View successfully saved to {0}");
      message = new MessageFormat(message).format(new Object[]{targetFile.getAbsolutePath()});
      StatusEvent.fire(owner.application, fModelEncoder, message, MessageType.INFO);
      // The saved file is registered as a connection only after export and status event succeed.
      ConnectionManager.getInstance(owner.application).addConnections(Connection.forSource(targetFile.getAbsolutePath()));
    }
    catch (Exception e) {
      return e;
    }
    return null;
  }

  @Override
  public void done() {
    // Non-null only when doInBackground returned an exception.
    Object result = get();
    if (result != null) {
      // The error dialog is placed relative to the component from the originating action event.
      owner.showError((Exception) result, this, owner.getTargetComponent(event));
    }
  }

}
