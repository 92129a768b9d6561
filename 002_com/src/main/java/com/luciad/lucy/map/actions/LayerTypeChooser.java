package com.luciad.lucy.map.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.util.DialogResult;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.dialog.DialogContent;
import com.luciad.lucy.model.LayerType;
import com.luciad.lucy.util.language.Language;

import java.awt.Component;
import java.util.List;

/**
 * Class that helps to choose a layer type from a list of layer types.
 */
class LayerTypeChooser {

  private final ILcyLucyEnv lucyEnv;

  LayerTypeChooser(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  /**
   * Shows a dialog in which the user can choose a layer type out of a given list of layer types.
   * @param aLayerTypes a list of layer types
   * @param aParentDialog the parent dialog
   * @return the chosen layer type, or {@code null} if no layer type was chosen
   */
  public LayerType chooseLayerType(List<LayerType> aLayerTypes, Component aParentDialog) {
    // The same translated text serves as both the dialog title and its message.
    String str = Language.getString("Choose layer type");
    // The list is preselected with its first entry, so an empty list throws before any dialog
    // appears.
    DialogResult result = FileDialogs.getInstance(lucyEnv).showListDialog2(
        aParentDialog,
        str,
        str,
        aLayerTypes,
        aLayerTypes.get(0),
        new LayerTypeRenderer(),
        false,
        null
    );

    // Any status other than 1, such as a cancelled dialog, yields null.
    switch (result.getStatus()) {
      // 1: a layer type was selected
      case 1:
        return (LayerType) result.getSelectedValue();
      default:
        return null;
    }
  }

  /**
   * Shows a confirmation dialog for the specified action.
   * @param aAction The action or confirmation method for which the dialog is shown.
   * @param aParent The parent component
   * @return {@code true} if the confirmation option was selected, {@code false} otherwise.
   */
  public boolean confirmAction(DialogContent aAction, Component aParent) {
    // A one-element array lets FlagAction record the confirmation; it is read only after the
    // dialog returns, which assumes the modal dialog blocks.
    final boolean[] done = new boolean[]{false};
    FlagAction confirmAction = new FlagAction(this, done);
    ComponentLabels.showDialog(aAction, TLcdAWTUtil.findParentWindow(aParent), true, confirmAction, false, null, null, null, false);
    return done[0];
  }

}
