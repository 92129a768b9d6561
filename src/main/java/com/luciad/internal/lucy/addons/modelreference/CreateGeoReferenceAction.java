package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;

import java.awt.event.ActionEvent;

/**
 * An action for creating geo reference files.
 * <p/>
 * This action:
 * <ol>
 * <li>Shows a dialog to select a model reference</li>
 * <li>Saves the selected model reference to a .ref file</li>
 * </ol>
 *
 * @see SaveModelReferenceAction
 */
public class CreateGeoReferenceAction extends ALcdAction {
  private final ChooseGeoReferenceAction chooseAction;
  private final SaveModelReferenceAction saveAction;
  private final TLcyModelReferenceAddOn addOn;

  public CreateGeoReferenceAction(ILcyLucyEnv aLucyEnv, TLcyModelReferenceAddOn aModelReferenceAddOn, String aDefaultDataDirectory) {
    setName(TLcyLang.getString("Create geo reference file..."));
    chooseAction = new ChooseGeoReferenceAction(aLucyEnv);
    saveAction = new SaveModelReferenceAction(aLucyEnv);
    addOn = aModelReferenceAddOn;

    // For example, "/data" gives "/data/directory.ref". Without a directory, only the bare name is
    // proposed.
    if (aDefaultDataDirectory != null && !aDefaultDataDirectory.isEmpty()) {
      saveAction.setProposedFileName(aDefaultDataDirectory + "/directory.ref");
    } else {
      saveAction.setProposedFileName("directory.ref");
    }
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Let the user select a reference
    chooseAction.setGridReferences(addOn.getGridReferences());
    chooseAction.setGeodeticReferences(addOn.getGeodeticReferences());
    chooseAction.actionPerformed(aEvent);
    ILcdModelReference selected_reference = chooseAction.getSelectedModelReference();
    // Null means the dialog was not accepted or nothing was selected; in that case nothing is
    // saved.
    if (selected_reference != null) {
      // Let the user save the reference
      saveAction.setModelReference(selected_reference);
      saveAction.actionPerformed(aEvent);
    }
  }
}
