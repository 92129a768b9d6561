/*
 * Renames the selected geo reference together with its datum and ellipsoid through a modal option
 * dialog. The constructor registers listeners on the owner's geodetic and grid panels so that the
 * action's enabled state follows whether the selected element is editable. When invoked, the
 * action builds one text-field row per renamable part and shows the dialog. On OK it runs four
 * validators in order; each compares the new name case-insensitively with the owner's collections
 * and applies it only if no other entry has it. A rejection shows the dialog again, and success
 * refreshes the owner's selection.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Action to rename the selected reference and the name of its datum and ellipsoid.
 */
class RenameAction extends BaseAction {

  /**
   * Width in columns shared by every text field in the rename dialog.
   */
  private static final int TEXT_FIELD_COLUMNS = 20;

  /**
   * Panel that supplies the selected reference and the reference, datum and ellipsoid collections
   * used for duplicate checks, and whose updateSelection is called after a rename.
   */
  final ReferenceSelectionPanel owner;

  public RenameAction(ReferenceSelectionPanel aPanel) {
    super(Language.getString("Rename"));
    owner = aPanel;
    setShortDescription(Language.getString("Rename the selected reference."));

    // The listeners reach the type combo box through this action's owner field, which is why owner
    // is assigned before they are registered.
    aPanel.geodeticPanel.addPropertyChangeListener(new GeodeticEditableListener(this, aPanel));
    aPanel.gridPanel.addPropertyChangeListener(new GridEditableListener(this, aPanel));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ILcdModelReference lcdModelReference = owner.getSelectedReference();
    // Only geo references carry a datum and ellipsoid, so any other reference, null included,
    // makes the action do nothing.
    if (!(lcdModelReference instanceof ILcdGeoReference)) {
      return;
    }

    JPanel pnlDialog = new JPanel(new GridBagLayout());
    pnlDialog.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    // One constraints object is shared by all addRow calls and mutated by them, so the rows stack
    // downward as gridy keeps growing.
    GridBagConstraints layoutConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    //create the input fields
    ILcdGeoReference modelReference = (ILcdGeoReference) lcdModelReference;
    JTextField txtReferenceName = null;
    // The reference-name field exists only for the two named reference types; the validators test
    // the same kinds of instanceof before reading it.
    if (modelReference instanceof TLcdGeodeticReference) {
      txtReferenceName = new JTextField(((TLcdGeodeticReference) modelReference).getName(), TEXT_FIELD_COLUMNS);
      addRow(pnlDialog, Language.getString("Geodetic Reference"), txtReferenceName, layoutConstraints);
    }
    if (modelReference instanceof TLcdGridReference) {
      txtReferenceName = new JTextField(((TLcdGridReference) modelReference).getName(), TEXT_FIELD_COLUMNS);
      addRow(pnlDialog, Language.getString("Grid Reference"), txtReferenceName, layoutConstraints);
    }

    EditableGeodeticDatum datum = null;
    JTextField txtDatumName = null;
    // When the datum is not editable, datum stays null and validateDatumName accepts it without
    // reading the missing field.
    if (modelReference.getGeodeticDatum() instanceof EditableGeodeticDatum) {
      datum = (EditableGeodeticDatum) modelReference.getGeodeticDatum();
      txtDatumName = new JTextField(datum.getName(), TEXT_FIELD_COLUMNS);
      addRow(pnlDialog, Language.getString("Geodetic Datum"), txtDatumName, layoutConstraints);
    }

    EditableEllipsoid ellipsoid = null;
    JTextField txtEllipsoidName = null;
    if (modelReference.getGeodeticDatum().getEllipsoid() instanceof EditableEllipsoid) {
      ellipsoid = (EditableEllipsoid) modelReference.getGeodeticDatum().getEllipsoid();
      txtEllipsoidName = new JTextField(ellipsoid.getName(), TEXT_FIELD_COLUMNS);
      addRow(pnlDialog, Language.getString("Ellipsoid"), txtEllipsoidName, layoutConstraints);
    }

    // With no editable part there is nothing to rename, so no dialog is shown.
    if (pnlDialog.getComponentCount() == 0) {
      return;
    }

    Frame frame = TLcdAWTUtil.findParentFrame(e.getSource());
    String dialogTitle = Language.getString("Rename geo reference");
    String oK = Language.getString("OK");
    // OK is placed at index 0, and the loop below continues only while the dialog returns 0;
    // Cancel or closing the dialog ends it.
    String[] options = {oK, Language.getString("Cancel")};

    //Show the input dialog
    while (FileDialogs.getInstance(owner.context).showOptionDialog(frame, pnlDialog, dialogTitle, options, oK) == 0) {
      // The && chain runs the validators in order and stops at the first rejection. Each validator
      // that passed has already applied its name, so those names stay set while the dialog reopens
      // with the user's entries.
      if (validateGeodeticName(frame, modelReference, txtReferenceName) &&
          validateGridName(frame, modelReference, txtReferenceName) &&
          validateDatumName(frame, datum, txtDatumName) &&
          validateEllipsoidName(frame, ellipsoid, txtEllipsoidName)) {
        // Refreshing the selection makes the panels pick up the new names before the loop is left.
        owner.updateSelection();
        break;
      }
    }
  }

  /**
   * Each call adds two grid rows: a 2-pixel vertical strut spanning three columns, then the label
   * in column 0, a 5-pixel strut in column 1 and the component in column 2 taking all extra width.
   * Example: starting from gridy 0, the strut goes to row 1 and the label row to row 2; the next
   * call uses rows 3 and 4.
   */
  private JLabel addRow(Container parent, String labelString, Component component, GridBagConstraints layoutConstraints) {
    layoutConstraints.gridx = 0;
    layoutConstraints.gridwidth = 3;
    layoutConstraints.gridy += 1;
    parent.add(Box.createVerticalStrut(2), layoutConstraints);

    layoutConstraints.gridwidth = 1;
    layoutConstraints.gridy += 1;
    layoutConstraints.gridx = 0;
    layoutConstraints.weightx = 0;
    JLabel label = new JLabel(labelString, SwingConstants.LEFT);
    parent.add(label, layoutConstraints);
    layoutConstraints.gridx += 1;
    parent.add(Box.createHorizontalStrut(5), layoutConstraints);
    layoutConstraints.gridx += 1;
    layoutConstraints.weightx = 1;
    parent.add(component, layoutConstraints);
    return label;
  }

  private boolean validateGeodeticName(Frame frame, ILcdGeoReference modelReference, JTextField txtReferenceName) {
    if (modelReference instanceof TLcdGeodeticReference) {
      boolean validName = true;
      // A name that is equal ignoring case skips the check and is not applied, so changing only
      // "Foo" to "FOO" leaves the name as "Foo".
      if (!(((TLcdGeodeticReference) modelReference).getName().equalsIgnoreCase(txtReferenceName.getText()))) {
        String newName = txtReferenceName.getText();
        for (ILcdGeodeticReference aGeodeticReference : owner.geodeticReferences) {
          // Identity comparison keeps the edited reference from matching itself, and only
          // TLcdGeodeticReference entries are checked for a name.
          if (modelReference != aGeodeticReference && aGeodeticReference instanceof TLcdGeodeticReference) {
            if (newName.equalsIgnoreCase(((TLcdGeodeticReference) aGeodeticReference).getName())) {
              validName = false;
              JOptionPane.showMessageDialog(frame, MessageFormat.format(Language.getString("A geodetic reference with name ''{0}'' already exists."), newName),
                                            Language.getString("Duplicate name found"), JOptionPane.ERROR_MESSAGE);
              break;
            }
          }
        }

        //set the new name if it does not already exist
        if (validName) {
          ((TLcdGeodeticReference) modelReference).setName(newName);
        } else {
          // Returning false makes the caller show the dialog again instead of closing it.
          return false;
        }
      }
    }
    return true;
  }

  private boolean validateGridName(Frame frame, ILcdGeoReference modelReference, JTextField txtReferenceName) {
    if (modelReference instanceof TLcyGridReference) {
      boolean validName = true;
      // Same case-insensitive shortcut as for geodetic names: a case-only change is neither
      // checked nor applied.
      if (!(((TLcyGridReference) modelReference).getName().equalsIgnoreCase(txtReferenceName.getText()))) {

        String newName = txtReferenceName.getText();

        //check whether the suggested new reference name is valid
        for (ILcdGridReference gridReference : owner.gridReferences) {
          // Only other TLcdGridReference entries in the owner's grid list count as possible
          // duplicates.
          if (modelReference != gridReference && gridReference instanceof TLcdGridReference) {
            if (newName.equalsIgnoreCase(((TLcdGridReference) gridReference).getName())) {
              validName = false;
              JOptionPane.showMessageDialog(frame, MessageFormat.format(Language.getString("A grid reference with name ''{0}'' already exists."), newName),
                                            Language.getString("Duplicate name found"), JOptionPane.ERROR_MESSAGE);
              break;
            }
          }
        }

        if (validName) {
          ((TLcyGridReference) modelReference).setName(newName);
        } else {
          return false;
        }
      }
    }
    return true;
  }

  private boolean validateDatumName(Frame frame, GeodeticDatum datum, JTextField txtDatumName) {
    if (datum instanceof EditableGeodeticDatum) {
      // Datum names follow the same rule: only a name that differs ignoring case is checked and
      // set.
      if (!(datum.getName().equalsIgnoreCase(txtDatumName.getText()))) {

        String newName = txtDatumName.getText();
        boolean validName = true;
        //check whether the suggested new datum name is valid
        for (GeodeticDatum geodeticDatum : owner.geodeticDatums) {
          // The datum list is searched by identity and case-insensitive name, so any other datum
          // with the same name rejects the rename.
          if (datum != geodeticDatum && newName.equalsIgnoreCase(geodeticDatum.getName())) {
            validName = false;
            JOptionPane.showMessageDialog(frame, MessageFormat.format(Language.getString("A geodetic datum with name ''{0}'' already exists."), newName),
                                          Language.getString("Duplicate name found"), JOptionPane.ERROR_MESSAGE);
            break;
          }
        }
        if (validName) {
          ((EditableGeodeticDatum) datum).setName(newName);
        } else {
          return false;
        }
      }
    }
    return true;
  }

  private boolean validateEllipsoidName(Frame frame, Ellipsoid ellipsoid, JTextField txtEllipsoidName) {
    if (ellipsoid instanceof EditableEllipsoid) {
      // Ellipsoid renames follow the datum logic, using the owner's ellipsoid list for the
      // duplicate search.
      if (!(ellipsoid.getName().equalsIgnoreCase(txtEllipsoidName.getText()))) {

        String newName = txtEllipsoidName.getText();
        boolean validName = true;
        //check whether the suggested new ellipsoid name is valid
        for (Ellipsoid anEllipsoid : owner.ellipsoids) {
          // A match on any ellipsoid other than this instance counts as a duplicate and stops the
          // search after showing one error message.
          if (ellipsoid != anEllipsoid && newName.equalsIgnoreCase(anEllipsoid.getName())) {
            validName = false;
            JOptionPane.showMessageDialog(frame, MessageFormat.format(Language.getString("An ellipsoid with name ''{0}'' already exists."), newName),
                                          Language.getString("Duplicate name found"), JOptionPane.ERROR_MESSAGE);
            break;
          }
        }
        if (validName) {
          ((EditableEllipsoid) ellipsoid).setName(newName);
        } else {
          return false;
        }
      }
    }
    // Also reached when the ellipsoid is not editable, so a missing ellipsoid row never blocks the
    // other renames.
    return true;
  }
}
