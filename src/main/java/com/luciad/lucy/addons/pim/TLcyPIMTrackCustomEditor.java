/*
 * Panel that edits a PIMTrack's type, name, start date, unit height and smooth-turn flag. The
 * domain object context is put into contextHolder, and PIMTrackPresentationModel creates one
 * PIMTrackValueModel per property index that reads and writes the track through that context.
 * Edits stay buffered until commitTrigger commits them in applyChangesImpl, which gathers the
 * resulting undoables into one composite, or until cancelChanges flushes them. The unit height row
 * is shown only for ground and sea surface types, and its format follows the environment's
 * altitude settings.
 */
package com.luciad.lucy.addons.pim;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.AbstractWrappedValueModel;
import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.binding.ModelObjectValueModel;
import com.luciad.internal.lucy.binding.UndoableBeanValueModel;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.InternationalFormatter;

/**
 * Customizer for PIMTrack objects; edits are buffered until applyChangesImpl commits them as a
 * single undoable.
 */
class TLcyPIMTrackCustomEditor extends ALcyDomainObjectCustomizerPanel {
  // Combo box values for the PIM types.
  private static final Integer FIXED_WING_TYPE = 0;
  /**
   * The Integer values must match the type indices PIMTrack.setType accepts, since the combo
   * selection is written straight through.
   */
  private static final Integer ROTARY_WING_TYPE = 1;
  private static final Integer GROUND_TYPE = 2;
  private static final Integer SEA_SURFACE_TYPE = 3;
  private static final Integer SUB_SURFACE_TYPE = 4;

  /**
   * Combo order; each Integer is the value written through PIMTrackValueModel.TYPE into
   * PIMTrack.setType.
   */
  static final Integer[] typeValues =
                      {FIXED_WING_TYPE, ROTARY_WING_TYPE, GROUND_TYPE, SEA_SURFACE_TYPE, SUB_SURFACE_TYPE};

  /**
   * Raw map from type Integer to its localized label, filled once in the static block and read by
   * TypeCellRenderer.
   */
  private static final Map typeLabels;

  static {
    typeLabels = new HashMap();
    typeLabels.put(FIXED_WING_TYPE, TLcyLang.getString("Fixed wing"));
    typeLabels.put(ROTARY_WING_TYPE, TLcyLang.getString("Rotary wing"));
    typeLabels.put(GROUND_TYPE, TLcyLang.getString("Ground"));
    typeLabels.put(SEA_SURFACE_TYPE, TLcyLang.getString("Sea surface"));
    typeLabels.put(SUB_SURFACE_TYPE, TLcyLang.getString("Sub surface"));
  }

  /**
   * Holds the current TLcyDomainObjectContext; setting it makes the presentation model re-read all
   * properties.
   */
  private ValueHolder contextHolder = new ValueHolder();
  /**
   * Shared with the presentation model: triggerCommit writes buffered values to the track,
   * triggerFlush discards them.
   */
  private Trigger commitTrigger = new Trigger();
  private UndoableBeanValueModel presentationModel = new PIMTrackPresentationModel(contextHolder, commitTrigger);

  public TLcyPIMTrackCustomEditor(ILcdFilter aPIMFilter, ILcyLucyEnv aLucyEnv) {
    super(aPIMFilter, TLcyLang.getString("General"));
    presentationModel.addPropertyChangeListener("buffering", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Only the switch into buffering marks changes pending; leaving buffering does not clear
        // the flag here.
        if (Boolean.TRUE.equals(evt.getNewValue())) {
          setChangesPending(true);
        }
      }
    });
    buildUi(presentationModel, aLucyEnv);
  }

  @Override
  protected boolean applyChangesImpl() {
    // The composite undoable is named from the edited object through UndoUtil's edit message
    // format.
    TLcdCompositeUndoable undoable = UndoUtil.createEmptyCompositeUndoable(UndoUtil.editMessageFormat.format(new Object[]{getObject()}));
    undoable.setUseWrappedDisplayName(true);
    // Registered before the commit so each undoable produced while writing the buffered values
    // lands in this composite.
    presentationModel.addUndoableListener(undoable.asListener());
    try {
      // Writes the buffered values into the PIMTrack.
      commitTrigger.triggerCommit();
      undoable.finish();
      // If the commit changed nothing, the empty composite is discarded instead of being reported
      // as an undoable edit.
      if (undoable.canUndo()) {
        fireUndoableHappened(undoable);
      } else {
        undoable.die();
      }
    } finally {
      // Removed in finally so a later commit, or an exception during this one, never adds to an
      // already finished composite.
      presentationModel.removeUndoableListener(undoable.asListener());
    }
    return true;
  }

  @Override
  public void cancelChanges() {
    // Flushing first drops the buffered values so the fields show the track's current values again
    // before the superclass cancels.
    commitTrigger.triggerFlush();
    super.cancelChanges();
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    contextHolder.setValue(getDomainObjectContext());
  }

  private void buildUi(UndoableBeanValueModel aPresentationModel, ILcyLucyEnv aLucyEnv) {
    SelectionInList list;

    // Combo box for pim type
    list = new SelectionInList(typeValues);
    JComboBox type_comp = BasicComponentFactory.createComboBox(list, new TypeCellRenderer());
    ValueModel type_model = aPresentationModel.createUndoableSubjectModel(PIMTrackValueModel.TYPE);
    // Two-way link between the combo selection and the buffered TYPE value, so the combo shows the
    // track's type and a new choice is buffered.
    PropertyConnector.connect(list, "selection", type_model, "value");

    // -Name text field
    ValueModel name_model = aPresentationModel.createUndoableSubjectModel(PIMTrackValueModel.NAME);
    JFormattedTextField name_comp = BasicComponentFactory.createFormattedTextField(name_model, TextFormats.createStringFormat(false));

    // -Start date
    ValueModel start_date_model = aPresentationModel.createUndoableSubjectModel(PIMTrackValueModel.START_DATE);
    JFormattedTextField start_date_comp = BasicComponentFactory.createFormattedTextField(start_date_model,
                                                                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    // - Unit height
    JLabel unit_height_label = new JLabel(TLcyLang.getString("Unit Height") + " ", SwingConstants.RIGHT);
    ValueModel unit_height_model = aPresentationModel.createUndoableSubjectModel(PIMTrackValueModel.UNIT_HEIGHT);
    JFormattedTextField unit_height_comp = BasicComponentFactory.createFormattedTextField(unit_height_model,
                                                                                          aLucyEnv.getDefaultAltitudeFormat());
    // Derived from the same type_model, so changing the combo selection shows or hides the unit
    // height row immediately.
    TypeToBooleanConverter visible_model = new TypeToBooleanConverter(type_model);
    PropertyConnector.connect(unit_height_comp, "visible", visible_model, "value");
    PropertyConnector.connect(unit_height_label, "visible", visible_model, "value");
    // Keeps the unit height field's format in step when the environment's altitude format or unit
    // changes.
    aLucyEnv.addPropertyChangeListener(new AltitudeFormatUpdater(aLucyEnv, unit_height_comp));

    // - Use smooth turns
    ValueModel turns_model = aPresentationModel.createUndoableSubjectModel(PIMTrackValueModel.USE_SMOOTH_TURNS);
    JCheckBox use_smooth_turns_comp = BasicComponentFactory.createCheckBox(turns_model, "");

    setLayout(new BorderLayout());

    JPanel customizer_panel = new JPanel();
    customizer_panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(1, 2, 1, 2);
    constraints.fill = GridBagConstraints.BOTH;

    // Add everything
    addRow(new JLabel(TLcyLang.getString("PIM Type") + " ", SwingConstants.RIGHT), type_comp, constraints, customizer_panel);
    addRow(new JLabel(TLcyLang.getString("Name") + " ", SwingConstants.RIGHT), name_comp, constraints, customizer_panel);
    addRow(new JLabel(TLcyLang.getString("Start Date") + " ", SwingConstants.RIGHT), start_date_comp, constraints, customizer_panel);
    addRow(unit_height_label, unit_height_comp, constraints, customizer_panel);
    addRow(new JLabel(TLcyLang.getString("Use Smooth Turns") + " ", SwingConstants.RIGHT), use_smooth_turns_comp, constraints,
           customizer_panel);

    add(customizer_panel, BorderLayout.NORTH);
  }

  private void addRow(JLabel aLabel, Component aComponent, GridBagConstraints aConstraints, JPanel aPanel) {
    // Columns are fixed by gridx: label in column 0 with no extra width, component in column 1
    // taking all extra width. The shared constraints object is mutated, so gridx is reset on every
    // call.
    aLabel.setLabelFor(aComponent);
    aConstraints.gridx = 0;
    aConstraints.weightx = 0.0;
    aPanel.add(aLabel, aConstraints);
    aConstraints.gridx++;
    aConstraints.weightx = 1.0;
    aPanel.add(aComponent, aConstraints);
  }

  /**
   * Read-only view of the type model: true for GROUND_TYPE (2) and SEA_SURFACE_TYPE (3), false for
   * anything else, including null.
   */
  public static class TypeToBooleanConverter extends AbstractWrappedValueModel {
    public TypeToBooleanConverter(ValueModel subject) {
      super(subject);
    }

    public Object convertFromSubject(Object subjectValue) {
      if (GROUND_TYPE.equals(subjectValue) || SEA_SURFACE_TYPE.equals(subjectValue)) {
        return Boolean.TRUE;
      } else {
        return Boolean.FALSE;
      }
    }

    @Override
    public Object getValue() {
      return convertFromSubject(getWrappee().getValue());
    }

    @Override
    protected PropertyChangeListener createValueChangeHandler() {
      // A type change is passed on as the change of the converted values.
      return aEvent -> fireValueChange(convertFromSubject(aEvent.getOldValue()), convertFromSubject(aEvent.getNewValue()));
    }

    public void setValue(Object newValue) {
      throw new UnsupportedOperationException();
    }
  }

  private static class PIMTrackPresentationModel extends UndoableBeanValueModel {
    public PIMTrackPresentationModel(ValueModel beanChannel, Trigger aTrigger) {
      super(beanChannel, aTrigger);
    }

    @Override
    public ValueModel createValueModel(Object aDescription) {
      // The description is one of the PIMTrackValueModel property constants; for example TYPE (1)
      // yields a value model bound to PIMTrack.getType/setType.
      int property = ((Number) aDescription).intValue();
      return new PIMTrackValueModel(property, getBeanChannel());
    }
  }

  /**
   * Each instance serves one property index, chosen at construction and fixed afterwards.
   */
  public static class PIMTrackValueModel extends ModelObjectValueModel {
    public static final int NAME = 0;
    public static final int TYPE = 1;
    public static final int UNIT_HEIGHT = 2;
    public static final int USE_SMOOTH_TURNS = 3;
    public static final int START_DATE = 4;
    private final int property;

    public PIMTrackValueModel(int aProperty, ValueModel aObjectChannel) {
      super(aObjectChannel);
      property = aProperty;
    }

    @Override
    protected Object getValue(Object aObject) {
      // The channel value is the TLcyDomainObjectContext from contextHolder, so the track is
      // unwrapped from it on every read.
      PIMTrack aPim = (PIMTrack) ((TLcyDomainObjectContext) aObject).getDomainObject();
      switch (property) {
      case NAME:
        return aPim.getName();
      case TYPE:
        return aPim.getType();
      case UNIT_HEIGHT:
        return aPim.getUnitHeight();
      case USE_SMOOTH_TURNS:
        return aPim.isUseSmoothTurns();
      case START_DATE:
        return aPim.getStartDate();
      default:
        // Reached only for an index outside 0-4, such as 5 passed to createValueModel.
        throw new IllegalStateException("Illegal property configured!");
      }
    }

    @Override
    protected void setValue(Object aObject, Object newValue) {
      TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
      PIMTrack aPim = (PIMTrack) context.getDomainObject();

      switch (property) {
      case NAME:
        aPim.setName((String) newValue);
        break;
      case TYPE:
        // Values arrive as Number and are narrowed; a Double 12.5 from the altitude field is
        // stored as 12.5f.
        aPim.setType(((Number) newValue).intValue());
        break;
      case UNIT_HEIGHT:
        aPim.setUnitHeight(((Number) newValue).floatValue());
        break;
      case USE_SMOOTH_TURNS:
        aPim.setUseSmoothTurns((Boolean) newValue);
        break;
      case START_DATE:
        aPim.setStartDate((Date) newValue);
        break;
      default:
        throw new IllegalStateException("Illegal property configured!");
      }
      // After each single property write, the model from getModel() is notified that the track
      // changed.
      getModel().elementChanged(aPim, 0);
    }
  }

  private static class AltitudeFormatUpdater extends WeakPropertyChangeListener {

    public AltitudeFormatUpdater(ILcyLucyEnv aLucyEnv, JFormattedTextField aUnitHeightField) {
      super(aLucyEnv, aUnitHeightField);
    }

    public void updateFormatter(JFormattedTextField aToModify, PropertyChangeEvent evt) {
      // Other environment property changes are ignored.
      if ("defaultAltitudeFormat".equals(evt.getPropertyName()) || "defaultUserAltitudeUnit"
          .equals(evt.getPropertyName())) {
        InternationalFormatter formatter = (InternationalFormatter) aToModify.getFormatter();
        formatter.setFormat(getLucyEnv().getDefaultAltitudeFormat());
        // Reinstalling applies the new format to the field, re-rendering the current value with
        // the new format or unit.
        formatter.install(aToModify);
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      updateFormatter((JFormattedTextField) o, event);
    }
  }

  static class TypeCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JLabel super_component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Replaces the raw Integer with its localized label; a value not in typeLabels, such as null
      // with no selection, leaves the text null.
      super_component.setText((String) typeLabels.get(value));
      return super_component;
    }
  }
}
