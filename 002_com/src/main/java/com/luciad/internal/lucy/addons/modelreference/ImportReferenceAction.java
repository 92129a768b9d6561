/*
 * Lets the user pick a .ref, .prj or .epsg file, loads it with ReferenceUtil.loadReference, and
 * turns the result into an editable Lucy grid or geodetic reference. The new reference is
 * registered with the owning ReferenceSelectionPanel, which also supplies the environment for the
 * dialog and the loader. The panel is switched to the matching type and the reference is selected
 * there. Cancelling the dialog changes nothing.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.model.FileTypeDescriptor;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;

/**
 * <p>Action for importing a reference from a .ref or .prj file.</p>
 */
class ImportReferenceAction extends ALcdAction {
    /**
     * The panel that supplies the environment, filter field, type combo box and both selectors
     * this action updates.
     */
    final ReferenceSelectionPanel owner;

    /**
     * Creates a action for importing a reference from a .ref or .prj file.
     *
     * @param aOwner the ReferenceSelectionPanel containing this ImportReferenceAction
     */
    public ImportReferenceAction(ReferenceSelectionPanel aOwner) {
        super(Language.getString("Import"));
        owner = aOwner;
        setShortDescription(Language.getString("Import a reference from a .ref file"));
        putValue(Action.SMALL_ICON, TLcdIconFactory.create("open"));
    }

    /**
     * Opens a file dialog where the user can select a .ref file. Then it imports it
     * and selects it.
     *
     * @param  e The event that gives a short description of the action.
     */
    public void actionPerformed(ActionEvent e) {
        SourceDescriptor lSourceDescriptor = new FileTypeDescriptor(
                Language.getString("Model Reference file"),
                new String[]{"ref", "prj", "epsg"});
        // A null result means the dialog was closed without a choice, and the file stays null.
        EntryAccessors lAccessorAndProperties = FileDialogs.getInstance(owner.context).showOpenFileDialog(
                owner, new SourceDescriptor[] {lSourceDescriptor}, getClass().getName());
        File lFile = (lAccessorAndProperties != null) ? (File)lAccessorAndProperties.getAccessor() : null;

        if (lFile != null) {
            ILcdModelReference lImportedReference =
                    ReferenceUtil.loadReference(lFile.getPath(), owner.context);

            // Grid is tested before geodetic, so an object that implements both interfaces is
            // imported as a grid reference.
            if (lImportedReference instanceof ILcdGridReference) {
                TLcyGridReference lGridReference = ReferenceUtil.toLucyGridReference((ILcdGridReference) lImportedReference);
                ReferenceUtil.setEditable(lGridReference, true);
                // The filter text is cleared before registering, so the selector is not left
                // narrowed by an earlier filter. The combo box is then set to the matching type
                // before the new element is selected.
                owner.filterField.setText("");
                owner.registerGridReference(lGridReference);
                owner.typeComboBox.setSelectedItem(ReferenceType.GRID_TYPE);
                owner.gridPanel.setSelectedElement(lGridReference);
            } else if (lImportedReference instanceof ILcdGeodeticReference) {
                TLcyGeodeticReference lGeodeticReference = ReferenceUtil.toLucyGeodeticReference(
                        (ILcdGeodeticReference) lImportedReference);
                ReferenceUtil.setEditable(lGeodeticReference, true);
                owner.filterField.setText("");
                owner.registerGeodeticReference(lGeodeticReference);
                owner.typeComboBox.setSelectedItem(ReferenceType.GEODETIC_TYPE);
                owner.geodeticPanel.setSelectedElement(lGeodeticReference);
            } else {
                // Reached for any other reference type, and also when loadReference returns null,
                // because instanceof is false for null.
                throw new IllegalArgumentException("Illegal .ref file");
            }
        }
    }

}
