/*
 * Edits one Pol feature held in a model: its name, type, optional palette color, minimum and
 * maximum altitude, and unit. The constructor fills the type combo from the model descriptor's
 * type list. It builds the color swatch from the layer's PolGXYPainter palette, lays out the form
 * and attaches three shared listeners that mark changes as pending.
 * updateCustomizerPanelFromObject copies the feature into the widgets under a read lock, with
 * those listeners detached. applyChangesImpl writes the widgets back under a write lock and then
 * fires the collected model changes. A type change re-derives the swatch color through
 * updateSwatchColor, because a feature without its own color takes the color of its type.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.jgoodies.forms.layout.FormLayout;
import com.luciad.format.pol.MutablePolFeature;
import com.luciad.format.pol.PolFeature;
import com.luciad.format.pol.PolGXYPainter;
import com.luciad.format.pol.PolModelDescriptor;
import com.luciad.format.pol.PolTypeList;
import com.luciad.internal.lucy.format.DoubleFormat;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.util.FormattedValueField;
import com.luciad.internal.samples.lucy.format.StringFormats;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TitledPanelFactory;
import com.luciad.lucy.gui.customizer.AbstractObjectCustomizer;
import com.luciad.lucy.util.context.ModelObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ModelFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A customizer for a Model Object with a Pol feature as a domain object.
 */
class PolFeatureCustomizer extends AbstractObjectCustomizer {

  /**
   * Names shown in the unit combo; toUnitCode and toUnitName map each of them to and from the
   * one-letter code stored on the feature.
   */
  private static final String UNIT_NAME_DEGREES = "Degrees";
  private static final String UNIT_NAME_NAUTICAL_MILES = "Nautical miles";
  private static final String UNIT_NAME_METERS = "Meters";
  private static final String UNIT_NAME_FEET = "Feet";

  private static final String UNIT_CODE_DEGREES = "d";
  private static final String UNIT_CODE_NAUTICAL_MILES = "n";
  private static final String UNIT_CODE_METERS = "m";
  private static final String UNIT_CODE_FEET = "f";
  /**
   * Fallback from both mapping methods, and also the last entry of the unit combo, so an
   * unrecognised code still has an entry it can select.
   */
  private static final String UNIT_CODE_NONE = "N/A";

  /**
   * modelLayer must be assigned before populateTypes and initColorSwatch, which read it.
   * buildLayout needs the swatch and every field, and addListeners runs last, once each widget it
   * registers on exists.
   */
  PolFeatureCustomizer(ModelObjectContext aModelLayer, ModelFilter aModelFilter, ILcyLucyEnv aLucyEnv) {
    super(aModelFilter, "Set Pol features");
    this.modelLayer = aModelLayer;

    fLucyEnv = aLucyEnv;
    nameField = new FormattedValueField(StringFormats.createStringFormat(true), aLucyEnv);
    minAltitudeField = new FormattedValueField(new DoubleFormat(), aLucyEnv);
    maxAltitudeField = new FormattedValueField(new DoubleFormat(), aLucyEnv);

    populateTypes();
    initColorSwatch();
    unitCombo = new JComboBox<Object>(new String[]{UNIT_NAME_DEGREES, UNIT_NAME_NAUTICAL_MILES, UNIT_NAME_METERS, UNIT_NAME_FEET, UNIT_CODE_NONE});

    buildLayout();
    addListeners();
  }

  /**
   * Only a PolModelDescriptor supplies types; for any other descriptor the combo gets an empty
   * model. The wrapped renderer shows an empty-string type as "<unknown>".
   */
  private void populateTypes() {
    DefaultComboBoxModel lModel = new DefaultComboBoxModel();
    ILcdModelDescriptor lDescriptor = modelLayer.getModel().getModelDescriptor();

    if (lDescriptor instanceof PolModelDescriptor) {
      PolTypeList lTypes = ((PolModelDescriptor) lDescriptor).getTypes();

      for (int i = 0; i < lTypes.size(); i++) {
        lModel.addElement(lTypes.getType(i));
      }
    }

    typeCombo.setModel(lModel);
    typeCombo.setRenderer(wrapRenderer(typeCombo.getRenderer()));
    typeCombo.setMaximumRowCount(20);
  }

  private ListCellRenderer wrapRenderer(final ListCellRenderer aListCellRenderer) {
    return new UnknownNameRenderer(this, aListCellRenderer);
  }

  private void initColorSwatch() {
    // The layer is cast to ILcdGXYLayer without a check, so a layer of another kind fails here
    // with a ClassCastException.
    ILcdGXYLayer lLayer = (ILcdGXYLayer) modelLayer.getLayer();
    ILcdGXYPainter lGXYPainter = lLayer.getGXYPainter(modelLayer.getDomainObject());

    if (lGXYPainter instanceof PolGXYPainter) {
      colorSwatch = new ColorSwatch(this, ((PolGXYPainter) lGXYPainter).getColorModel());
    } else {
      // The swatch needs a PolGXYPainter's color model, so the customizer cannot be built for a
      // domain object painted by any other painter.
      throw new IllegalArgumentException("Can't create customizer panel for " + modelLayer);
    }
  }

  private void buildLayout() {
    JPanel lTopPanel = new JPanel(new FormLayout());
    ComponentLabels.addRow(lTopPanel, "Name: ", nameField, false, true);
    ComponentLabels.addRow(lTopPanel, "Type: ", typeCombo, false, true);

    JPanel lColorPanel = new JPanel();
    lColorPanel.setLayout(new BoxLayout(lColorPanel, BoxLayout.X_AXIS));
    lColorPanel.add(colorCheckBox);
    lColorPanel.add(colorSwatch);

    ComponentLabels.addRow(lTopPanel, "Set color: ", lColorPanel, false, true);
    ComponentLabels.addRow(lTopPanel, "Minimum altitude: ", minAltitudeField, false, true);
    ComponentLabels.addRow(lTopPanel, "Maximum altitude: ", maxAltitudeField, false, true);
    ComponentLabels.addRow(lTopPanel, "Unit: ", unitCombo, false, true);

    setLayout(new BorderLayout());
    add(TitledPanelFactory.getInstance().createPanel("Set Pol Geometry features: ", lTopPanel, 5, new Insets(0, 5, 5, 5)), BorderLayout.CENTER);
  }

  /**
   * A feature with its own color shows that palette index. Otherwise the swatch shows the index
   * that indexOfType gives for the type now selected in the combo. This goes by the feature's
   * hasColor, not the check box, and a negative index reaches getColor, which shows black.
   */
  final void updateSwatchColor(PolFeature aPolFeature) {
    if (aPolFeature.hasColor()) {
      colorSwatch.setColor(getColor(aPolFeature.getColorIndex()));
      colorSwatch.setColorIndex(aPolFeature.getColorIndex());
    } else {
      PolModelDescriptor lDescriptor = (PolModelDescriptor) getModel().getModelDescriptor();
      int lIndex = lDescriptor.getTypes().indexOfType((String) typeCombo.getSelectedItem());
      colorSwatch.setColor(getColor(lIndex));
      colorSwatch.setColorIndex(lIndex);
    }
  }

  /**
   * Resolves a palette index through the layer's current painter each time, so the swatch follows
   * the painter's color model. A negative index, a non-Pol painter or a null palette entry all
   * give black.
   */
  private Color getColor(int aIndex) {
    if (aIndex < 0) {
      //negative if unknown type, return default
      return Color.black;
    }

    ILcdGXYLayer lLayer = (ILcdGXYLayer) getLayer();
    ILcdGXYPainter lGXYPainter = lLayer.getGXYPainter(getDomainObject());

    if (lGXYPainter instanceof PolGXYPainter) {
      Color lColor = ((PolGXYPainter) lGXYPainter).getColorModel().getColor(aIndex);

      if (lColor != null) {
        return lColor;
      }
    }

    return Color.BLACK;
  }

  /**
   * Case-insensitive name-to-code mapping: "meters" gives "m", and "N/A" or any unknown name gives
   * "N/A".
   */
  private String toUnitCode(String aUnitName) {
    if (UNIT_NAME_DEGREES.equalsIgnoreCase(aUnitName)) {
      return UNIT_CODE_DEGREES;
    }
    if (UNIT_NAME_NAUTICAL_MILES.equalsIgnoreCase(aUnitName)) {
      return UNIT_CODE_NAUTICAL_MILES;
    }
    if (UNIT_NAME_METERS.equalsIgnoreCase(aUnitName)) {
      return UNIT_CODE_METERS;
    }
    if (UNIT_NAME_FEET.equalsIgnoreCase(aUnitName)) {
      return UNIT_CODE_FEET;
    }

    return UNIT_CODE_NONE;
  }

  /**
   * Reverse mapping, also case-insensitive: "F" gives "Feet". A null or unknown code fails every
   * equalsIgnoreCase test and gives "N/A".
   */
  private String toUnitName(String aUnitCode) {
    if (UNIT_CODE_DEGREES.equalsIgnoreCase(aUnitCode)) {
      return UNIT_NAME_DEGREES;
    }
    if (UNIT_CODE_NAUTICAL_MILES.equalsIgnoreCase(aUnitCode)) {
      return UNIT_NAME_NAUTICAL_MILES;
    }
    if (UNIT_CODE_METERS.equalsIgnoreCase(aUnitCode)) {
      return UNIT_NAME_METERS;
    }
    if (UNIT_CODE_FEET.equalsIgnoreCase(aUnitCode)) {
      return UNIT_NAME_FEET;
    }
    return UNIT_CODE_NONE;
  }

  /**
   * Only a MutablePolFeature can be written; for any other domain object nothing is changed and
   * false is returned.
   */
  @Override
  protected boolean applyChangesImpl() {
    Object lDomainObject = getDomainObject();

    if (lDomainObject instanceof MutablePolFeature) {
      ILcdModel lModel = getModel();
      // Every setter runs under one write lock, so readers holding the read lock never see a
      // half-updated feature.
      try (TLcdLockUtil.Lock ml = TLcdLockUtil.writeLock(lModel)) {
        MutablePolFeature lMutablePolFeature = (MutablePolFeature) lDomainObject;
        lMutablePolFeature.setName((String) nameField.getValue());
        lMutablePolFeature.setType((String) typeCombo.getSelectedItem());
        lMutablePolFeature.setColorSet(colorCheckBox.isSelected());
        // With the box cleared, colorSet becomes false and the feature's earlier color index is
        // left as it was.
        if (colorCheckBox.isSelected()) {
          lMutablePolFeature.setColorIndex(colorSwatch.getColorIndex());
        }
        // The casts rely on the DoubleFormat fields holding Double values.
        lMutablePolFeature.setMinAltitude((Double) minAltitudeField.getValue());
        lMutablePolFeature.setMaxAltitude((Double) maxAltitudeField.getValue());
        lMutablePolFeature.setUnitCode(toUnitCode((String) unitCombo.getSelectedItem()));
        // Registers the change on the model; the notification itself is sent by
        // fireCollectedModelChanges below.
        lModel.elementChanged(lDomainObject, 1);
      } finally {
        // try-with-resources releases the write lock before finally runs, so listeners are
        // notified outside the lock, even when a setter throws.
        lModel.fireCollectedModelChanges();
      }
      //changes have been applied
      return true;
    }

    //couldn't apply changes
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aEditable) {
    // The swatch is absent here because its enabled state depends on whether the feature has a
    // color, which is set below.
    nameField.setEnabled(aEditable);
    typeCombo.setEnabled(aEditable);
    colorCheckBox.setEnabled(aEditable);
    minAltitudeField.setEnabled(aEditable);
    maxAltitudeField.setEnabled(aEditable);
    unitCombo.setEnabled(aEditable);

    Object lDomainObject = getDomainObject();
    if (lDomainObject instanceof PolFeature) {
      // Listeners are detached while values are set from code, so loading a feature does not mark
      // changes pending; they are attached again after the lock is released.
      removeListeners();
      PolFeature lModelObject = (PolFeature) lDomainObject;
      try (TLcdLockUtil.Lock ml = TLcdLockUtil.readLock(getModel())) {
        nameField.setValue(lModelObject.getName());
        typeCombo.setSelectedItem(lModelObject.getType());
        if (lModelObject.hasColor()) {
          colorCheckBox.setSelected(true);
          // The swatch is clickable only when the feature has its own color and the panel is
          // editable.
          colorSwatch.setEnabled(aEditable);
        } else {
          colorCheckBox.setSelected(false);
          colorSwatch.setEnabled(false);
        }
        updateSwatchColor(lModelObject);
        minAltitudeField.setValue(lModelObject.getMinAltitude());
        maxAltitudeField.setValue(lModelObject.getMaxAltitude());
        unitCombo.setSelectedItem(toUnitName(lModelObject.getUnitCode()));
      }
      addListeners();
    }
  }

  /**
   * Must register exactly the listener instances that removeListeners unregisters; the
   * changeItemListener serves both the unit combo and the check box.
   */
  private void addListeners() {
    typeCombo.addItemListener(typeItemListener);
    unitCombo.addItemListener(changeItemListener);
    colorCheckBox.addItemListener(changeItemListener);
    nameField.addPropertyChangeListener("value", valueChangeListener);
    minAltitudeField.addPropertyChangeListener("value", valueChangeListener);
    maxAltitudeField.addPropertyChangeListener("value", valueChangeListener);
  }

  private void removeListeners() {
    typeCombo.removeItemListener(typeItemListener);
    unitCombo.removeItemListener(changeItemListener);
    colorCheckBox.removeItemListener(changeItemListener);
    nameField.removePropertyChangeListener("value", valueChangeListener);
    minAltitudeField.removePropertyChangeListener("value", valueChangeListener);
    maxAltitudeField.removePropertyChangeListener("value", valueChangeListener);
  }

  private FormattedValueField nameField;
  private JComboBox typeCombo = new JComboBox();
  JCheckBox colorCheckBox = new JCheckBox();
  ColorSwatch colorSwatch;
  private FormattedValueField minAltitudeField;
  private FormattedValueField maxAltitudeField;
  private JComboBox unitCombo = new JComboBox();
  private ModelObjectContext modelLayer;

  ILcyLucyEnv fLucyEnv;
  /**
   * Listener instances are created once during field initialisation, so add and remove always
   * refer to the same objects.
   */
  private ItemListener typeItemListener = new TypeItemListener(this);
  private ItemListener changeItemListener = new ChangeItemListener(this);
  private PropertyChangeListener valueChangeListener = new ValueChangeListener(this);
}
