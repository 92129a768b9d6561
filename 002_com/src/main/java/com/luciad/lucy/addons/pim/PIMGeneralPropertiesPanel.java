/*
 * Builds the "General" Swing form for editing one PIM object and ties its five fields to a form
 * model that reads from objectHolder and writes back only when commitTrigger commits. Fields are
 * bound with JGoodies binding to value models that formModel.iH returns for indexes 0 to 4.
 * updateCustomizerPanelFromObject swaps the domain object into objectHolder, which rebinds every
 * field at once. applyChangesImpl commits pending edits while an undo recorder listens, and
 * cancelChanges flushes them. The unit height row shows or hides as the selected type changes.
 */
package com.luciad.lucy.addons.pim;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.luciad.internal.samples.lucy.e.m;

class PIMGeneralPropertiesPanel extends com.luciad.lucy.gui.a.c {
  /**
   * Integer codes 0 to 4 are the values the type property holds; TYPES fixes the order shown in
   * the combo box, and the same codes key TYPE_NAMES.
   */
  private static final Integer FIXED_WING = 0;
  private static final Integer ROTARY_WING = 1;
  static final Integer GROUND = 2;
  static final Integer SEA_SURFACE = 3;
  private static final Integer SUB_SURFACE = 4;
  static final Integer[] TYPES = new Integer[]{
          FIXED_WING,
          ROTARY_WING,
          GROUND,
          SEA_SURFACE,
          SUB_SURFACE
  };

  /**
   * Raw map from type code to its localized display name, filled once when the class loads.
   */
  static final Map TYPE_NAMES = new HashMap();

  static {
    TYPE_NAMES.put(FIXED_WING, com.luciad.lucy.util.language.TLcyLang.getString("Fixed wing"));
    TYPE_NAMES.put(ROTARY_WING, com.luciad.lucy.util.language.TLcyLang.getString("Rotary wing"));
    TYPE_NAMES.put(GROUND, com.luciad.lucy.util.language.TLcyLang.getString("Ground"));
    TYPE_NAMES.put(SEA_SURFACE, com.luciad.lucy.util.language.TLcyLang.getString("Sea surface"));
    TYPE_NAMES.put(SUB_SURFACE, com.luciad.lucy.util.language.TLcyLang.getString("Sub surface"));
  }
  /**
   * objectHolder and commitTrigger are both handed to formModel, so every field reads from the
   * object in the holder and writes to it only when the trigger commits.
   */
  private ValueHolder objectHolder = new ValueHolder();
  private Trigger commitTrigger = new Trigger();
  private com.luciad.internal.lucy.c.h formModel = new IntegerValueConverterModel(objectHolder, commitTrigger);
  public PIMGeneralPropertiesPanel(com.luciad.util.ILcdFilter modelFilter, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(modelFilter, com.luciad.lucy.util.language.TLcyLang.getString("General"));
    // PendingChangeListener is told each time formModel reports a change of its "buffering"
    // property, so the panel can track whether uncommitted edits exist.
    formModel.addPropertyChangeListener("buffering", new PendingChangeListener(this));
    buildForm(formModel, lucyEnv);
  }

  @Override
  protected boolean applyChangesImpl() {
    // The recorder is named after the edited object and registered before the commit, so each
    // property write the commit makes is captured; if nothing undoable was recorded it is
    // discarded instead of fired, and the finally block detaches it even when the commit throws.
    com.luciad.gui.F undoManager = com.luciad.internal.lucy.n.h.LI(com.luciad.internal.lucy.n.h.IgX.format(new Object[]{getObject()}));
    undoManager.eO(true);
    formModel.addUndoableListener(undoManager.blu());
    try {
      commitTrigger.triggerCommit();
      undoManager.finish();
      if (undoManager.canUndo()) {
        fireUndoableHappened(undoManager);
      } else {
        undoManager.die();
      }
      return true;
    } finally {
      formModel.removeUndoableListener(undoManager.blu());
    }
  }

  @Override
  public void cancelChanges() {
    // Flushing first drops the uncommitted field values, so the fields show the object's own
    // values again before the superclass cancels.
    commitTrigger.triggerFlush();
    super.cancelChanges();
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean selected) {
    //set the domain object
    objectHolder.setValue(getDomainObjectContext());
  }

  private void buildForm(com.luciad.internal.lucy.c.h formModel, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    // The combo's selection and the type value model (index 1) are joined by PropertyConnector in
    // both directions, so picking an entry stores its Integer code and an outside change of the
    // type moves the selection.
    SelectionInList pimTypePropertyAdapter = new SelectionInList(TYPES);
    JComboBox pimTypeComboBox0 = BasicComponentFactory.createComboBox(pimTypePropertyAdapter, new TextListCellRenderer());
    ValueModel pimTypeValueModel = formModel.iH(1);
    PropertyConnector.connect(pimTypePropertyAdapter, SelectionInList.PROPERTYNAME_SELECTION, pimTypeValueModel, "value");

    JFormattedTextField pimNamePropertyAdapter = BasicComponentFactory.createFormattedTextField(formModel.iH(0), new m());

    // Start date text is parsed and shown with this fixed pattern, to the second.
    JFormattedTextField pimStartDatePropertyAdapter = BasicComponentFactory.createFormattedTextField(formModel.iH(4), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    JLabel unitHeightPropertyLabelAdapter = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Unit Height") + " ", JLabel.RIGHT);
    // The field starts with the environment's current altitude format, and AltitudeFormatBinding
    // is registered on lucyEnv so later format changes can reach this field.
    final JFormattedTextField unitHeightPropertyAdapter = BasicComponentFactory.createFormattedTextField(formModel.iH(2), lucyEnv.getDefaultAltitudeFormat());
    // Label and field both take their visibility from one boolean derived from the type value
    // model, so they appear and vanish together when the type changes.
    TrackBooleanConverter unitHeightVisible = new TrackBooleanConverter(pimTypeValueModel);
    PropertyConnector.connect(unitHeightPropertyAdapter, "visible", unitHeightVisible, "value");
    PropertyConnector.connect(unitHeightPropertyLabelAdapter, "visible", unitHeightVisible, "value");
    lucyEnv.addPropertyChangeListener(new AltitudeFormatBinding(lucyEnv, unitHeightPropertyAdapter));

    JCheckBox smoothTurnsCheckBoxAdapter = BasicComponentFactory.createCheckBox(formModel.iH(3), "");

    setLayout(new BorderLayout());
    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());
    // One constraints object is reused for every row; addLabeledRow resets gridx and weightx on
    // each call.
    GridBagConstraints cnts = new GridBagConstraints();
    cnts.insets = new Insets(1, 2, 1, 2);
    cnts.fill = GridBagConstraints.BOTH;
    addLabeledRow(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("PIM Type") + " ", JLabel.RIGHT), pimTypeComboBox0, cnts, p);
    addLabeledRow(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Name") + " ", JLabel.RIGHT), pimNamePropertyAdapter, cnts, p);
    addLabeledRow(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Start Date") + " ", JLabel.RIGHT), pimStartDatePropertyAdapter, cnts, p);
    addLabeledRow(unitHeightPropertyLabelAdapter, unitHeightPropertyAdapter, cnts, p);
    addLabeledRow(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Use Smooth Turns") + " ", JLabel.RIGHT), smoothTurnsCheckBoxAdapter, cnts, p);
    // Putting the grid at NORTH keeps the rows at their preferred height at the top instead of
    // stretching them over the panel.
    add(p, BorderLayout.NORTH);
  }

  /**
   * gridy stays at its default RELATIVE, so each label lands under the previous one in column 0
   * and each field under the previous one in column 1, giving one row per call; weightx 0 for
   * labels and 1 for fields hands all extra width to the field column.
   */
  private void addLabeledRow(JLabel label, Component field, GridBagConstraints cnts, JPanel p) {
    label.setLabelFor(field);
    cnts.gridx = 0;
    cnts.weightx = 0;
    p.add(label, cnts);
    cnts.gridx++;
    cnts.weightx = 1;
    p.add(field, cnts);
  }
}
