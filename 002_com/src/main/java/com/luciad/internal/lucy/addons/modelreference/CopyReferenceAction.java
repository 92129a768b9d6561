package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * <p>Action for copying a reference to the custom reference and selecting it for editing.</p>
 */
class CopyReferenceAction extends ALcdAction {
    /**
     * Package-visible fields of the owner are used to reach the combo box and both selectors.
     */
    final ReferenceSelectionPanel owner;
    /**
     * Creates a action for copying a reference to the custom reference and selecting it for editing.
     *
     * @param aOwner the ReferenceSelectionPanel containing this CopyReferenceAction
     */
    public CopyReferenceAction(ReferenceSelectionPanel aOwner) {
        super(Language.getString("Copy"));
        owner = aOwner;
        setShortDescription(Language.getString("Copy and edit the selected reference."));
        putValue(Action.SMALL_ICON, TLcdIconFactory.create("copy"));
    }

    /**
     * Copies the selected reference and makes it the new selected reference.
     *
     * @param aActionEvent the event description of this action execution.
     */
    public void actionPerformed(ActionEvent aActionEvent) {
        ILcdModelReference lReference = owner.getSelectedReference();
        // type comes from the same combo state getSelectedReference used, so it is non-null
        // whenever lReference is non-null.
        ReferenceType type = owner.typeComboBox.getItemAt(owner.typeComboBox.getSelectedIndex());

        if (lReference != null) {
            switch (type) {
            case GEODETIC_TYPE:
                // The instanceof check guards against a selection that does not match the selected
                // type.
                if (lReference instanceof ILcdGeodeticReference) {
                    ILcdGeodeticReference lNewGeodeticReference =
                            SinglePointWrapper.copyGeodeticReference((ILcdGeodeticReference) lReference);
                    // Registering before selecting makes sure the copy is in the selector's list
                    // when it is selected.
                    owner.registerGeodeticReference(lNewGeodeticReference);
                    owner.geodeticPanel.setSelectedElement(lNewGeodeticReference);
                }
                break;
            case GRID_TYPE:
                if (lReference instanceof ILcdGridReference) {
                    ILcdGridReference lNewGridReference =
                            SinglePointWrapper.copyGridReference((ILcdGridReference) lReference);
                    owner.registerGridReference(lNewGridReference);
                    owner.gridPanel.setSelectedElement(lNewGridReference);
                }
                break;
            }
        }
    }
}
