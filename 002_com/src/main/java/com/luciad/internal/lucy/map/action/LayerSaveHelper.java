package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;

import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * <p>Utility file to help saving a model that is in a layer to a file.</p>
 */
class LayerSaveHelper {

  /**
   * Also used by LayerSaveTask to log save failures.
   */
  static Logger sLogger = LoggerFactory.getLogger(LayerSaveHelper.class.getName());

  /**
   * Sorts a list of sources.
   *
   * @param aList A list of sources.
   */
  public static void sortLayers(List<SourceDescriptor> aList) {
    // Sorts the given list in place.
    Collections.sort(aList, new SourceDescriptorComparator());
  }

  /**
   * Sorts an array of sources.
   *
   * @param aArray An array of sources.
   */
  public static void sortLayerArray(SourceDescriptor[] aArray) {
    Arrays.sort(aArray, new SourceDescriptorComparator());
  }

  /**
   * Prompts the user to save a layer and get him to pick which one if necessary.
   *
   * @param aList       list of possible layers from which the selected layer should be found
   * @param aInitLayer  initial selected layer
   * @param aFrame      parent frame of the dialog
   * @param aDialogName name of the dialog
   * @return the layer the user selected, or null if the user cancelled
   */
  static <T extends ILcdLayer> T saveLayerChoice(List<T> aList, T aInitLayer, Frame aFrame, String aDialogName, final ILcyLucyEnv aApplication) {
    // Dialogs here run through invokeAndWait, so this method blocks until the user closes them.
    if (aList.isEmpty()) {
      TLcdAWTUtil.invokeAndWait(new MessageDialogTask(aFrame, aDialogName, Language.getString("No layer can be saved."), JOptionPane.INFORMATION_MESSAGE));
      return null;
    }

    if (aList.size() == 1) {
      ILcdLayer layerToSave = aList.get(0);
      // A single null entry is treated as nothing to save.
      if (layerToSave != null) {
        String question = MessageFormat.format(Language
            .getString("Save ''{0}'' ?"), layerToSave.getLabel());
        SaveConfirmDialog dlg = new SaveConfirmDialog(aFrame, aDialogName, question, aApplication);
        TLcdAWTUtil.invokeAndWait(dlg);
        // Any answer other than Yes, including closing the dialog, returns null.
        return (dlg.getResult() == SaveConfirmDialog.YES_OPTION) ? (T)layerToSave : null;
      } else {
        return null;
      }
    } else { // more than one layer, show a layer chooser
      LayerChooserTask<T> dlgTask = new LayerChooserTask<T>(aFrame, aDialogName,
                                                                   Language.getString(
                                                                           "Choose layer to save:"),
                                                                   aList, aInitLayer,
                                                                   new LayerCellRenderer(), false,
                                                                   null, aApplication);
      TLcdAWTUtil.invokeAndWait(dlgTask);
      // A null result or Cancel means no choice was made; the chooser runs in single-selection
      // mode with aInitLayer preselected.
      if (dlgTask.result == null || dlgTask.result.getCode() == JOptionPane.CANCEL_OPTION) {
        return null;
      }
      return (T) dlgTask.result.getValue();
    }
  }

  /**
   * Saves a model of a layer to a file.
   *
   * @param aFile      The file to save the model to.
   * @param aEncoder   An encoder that can encode the model of the layer.
   * @param aModel     The model to save.
   * @param aFrame     the parent frame for this method
   * @param aApplication the application environment
   */
  public static void saveLayerToFile(final File aFile,
                                     final ILcdModelEncoder aEncoder,
                                     final ILcdModel aModel,
                                     Frame aFrame,
                                     final ILcyLucyEnv aApplication) {

    // if no encoder is given, we cannot save the file
    if (aEncoder == null) {
      // Shown synchronously, so the caller returns only after the error is dismissed.
      TLcdAWTUtil.invokeAndWait(new MessageDialogTask(aFrame, Language.getString("Error"),
                                                     Language.getString("Don't know how to encode this layer."), JOptionPane.ERROR_MESSAGE));
    } else {
      // start the actual exporting
      BackgroundExecutors.getExecutor( aApplication ).execute(new LayerSaveTask(aEncoder, aModel, aFile, aApplication, aFrame));
    }
  }
}
