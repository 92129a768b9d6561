/*
 * Lets the user edit a POL geometry's name, type, color, altitude range and altitude unit. The
 * constructor fills the type list from the model descriptor's type table and builds the color
 * button from the layer's POL painter, then lays out the widgets and attaches listeners.
 * updateCustomizerPanelFromObject loads values under a read lock with the listeners detached. The
 * listeners only mark changes as pending. applyChangesImpl writes every value back under a write
 * lock and fires the model change. Units appear as full names in the combo box but are stored as
 * one-letter codes.
 */
package com.luciad.lucy.addons.decoders;

import com.jgoodies.forms.layout.FormLayout;
import com.luciad.format.pol.ILcdEditablePOLGeometry;
import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.ILcdPOLGeometry;
import com.luciad.format.pol.ILcdPOLTypeTable;
import com.luciad.format.pol.TLcdPOLModelDescriptor;
import com.luciad.format.pol.TLcdPOLPainter;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.text.TLinDoubleFormat;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.lucy.util.TLinValidatingTextField;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Customizer panel for POL geometries.
 */
class PolCustomizerPanel extends ALcyDomainObjectCustomizerPanel {

  private JComboBox typeComboBox = new JComboBox();
  private JCheckBox colorCheckBox = new JCheckBox();
  private ColorButton colorButton;
  private TLinValidatingTextField nameField;
  private TLinValidatingTextField minAltitudeField;
  private TLinValidatingTextField maxAltitudeField;
  /**
   * This instance is replaced in the constructor by one holding the unit names.
   */
  private JComboBox unitComboBox = new JComboBox();
  private TLcyDomainObjectContext domainObjectContext;
  private ILcyLucyEnv fLucyEnv;

  //full units names
  private static final String DEGREES = "Degrees";
  private static final String UNIT_NAUTICAL_MILES = "Nautical miles";
  private static final String UNIT_METERS = "Meters";
  private static final String UNIT_FEET = "Feet";

  //short unit codes
  private static final String UNIT_DEGREES_SHORT = "d";
  private static final String UNIT_NAUTICAL_MILES_SHORT = "n";
  private static final String UNIT_METERS_SHORT = "m";
  private static final String UNIT_FEET_SHORT = "f";
  /**
   * Serves both as a display name and as a code, so any unrecognised unit maps to it in both
   * directions.
   */
  private static final String UNIT_NOT_AVAILABLE = "N/A";

  /**
   * Create the panel as a customizer of given {@link TLcyDomainObjectContext}.
   *
   * @param aObjectContext the object context of the domain object to customize by this panel
   * @param aFilter        the filter passed to the super class
   * @param aLucyEnv       the Lucy back-end
   */
  PolCustomizerPanel(TLcyDomainObjectContext aObjectContext, ILcdFilter aFilter, ILcyLucyEnv aLucyEnv) {
    super(aFilter, "Set Pol features");
    domainObjectContext = aObjectContext;
    fLucyEnv = aLucyEnv;

    // The name field's value is read back as a String in applyChangesImpl.
    nameField = new TLinValidatingTextField(TextFormats.createStringFormat(true), aLucyEnv);
    // Both altitude fields hold Double values, which applyChangesImpl casts directly.
    minAltitudeField = new TLinValidatingTextField(new TLinDoubleFormat(), aLucyEnv);
    maxAltitudeField = new TLinValidatingTextField(new TLinDoubleFormat(), aLucyEnv);

    // These steps need domainObjectContext to be set first. The color button must exist before
    // layoutComponents adds it to the panel.
    populateTypeComboBox();

    createColorButton();

    String[] unitNames = {DEGREES, UNIT_NAUTICAL_MILES, UNIT_METERS, UNIT_FEET, UNIT_NOT_AVAILABLE};

    unitComboBox = new JComboBox(unitNames);

    layoutComponents();

    // Listeners are attached last, so building the widgets does not mark changes as pending.
    addListeners();
  }

  private void populateTypeComboBox() {
    DefaultComboBoxModel typeComboBoxModel = new DefaultComboBoxModel();
    // Get the available type names
    ILcdModelDescriptor descriptor = domainObjectContext.getModel().getModelDescriptor();
    // A non-POL descriptor leaves the type list empty.
    if (descriptor instanceof TLcdPOLModelDescriptor) {
      ILcdPOLTypeTable typeTable = ((TLcdPOLModelDescriptor) descriptor).getTypeTable();
      // populate the combo box
      for (int i = 0; i < typeTable.getTypeCount(); i++) {
        typeComboBoxModel.addElement(typeTable.getType(i));
      }
    }

    typeComboBox.setModel(typeComboBoxModel);
    // Wraps the default renderer so that an empty type name is shown as "<unknown>".
    typeComboBox.setRenderer(createNullAwareRenderer(typeComboBox.getRenderer()));
    typeComboBox.setMaximumRowCount(20);
  }

  private ListCellRenderer createNullAwareRenderer(final ListCellRenderer aRenderer) {
    return new ListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Only the empty string is replaced; every other value, null included, passes through
        // unchanged.
        if (value instanceof String && "".equals(value)) {
          return aRenderer.getListCellRendererComponent(list, "<unknown>", index, isSelected, cellHasFocus);
        } else {
          return aRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
      }
    };
  }

  private void createColorButton() {
    // The layer must be an ILcdGXYLayer. If its painter is not a TLcdPOLPainter, construction
    // fails with IllegalArgumentException.
    ILcdGXYPainter painter = ((ILcdGXYLayer) domainObjectContext.getLayer()).getGXYPainter(domainObjectContext.getDomainObject());
    if (painter instanceof TLcdPOLPainter) {
      colorButton = new ColorButton(((TLcdPOLPainter) painter).getColorTable());
    } else {
      throw new IllegalArgumentException("Can't create customizer panel for " + domainObjectContext);
    }
  }

  private void layoutComponents() {
    JPanel content = new JPanel(new FormLayout());
    ALinGUIUtil.addRow(content, "Name: ", nameField, false, true);
    ALinGUIUtil.addRow(content, "Type: ", typeComboBox, false, true);

    JPanel colorPanel = new JPanel();
    colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.X_AXIS));
    // The checkbox and the swatch share one row, so the checkbox reads as the switch for the
    // swatch.
    colorPanel.add(colorCheckBox);
    colorPanel.add(colorButton);
    ALinGUIUtil.addRow(content, "Set color: ", colorPanel, false, true);
    ALinGUIUtil.addRow(content, "Minimum altitude: ", minAltitudeField, false, true);
    ALinGUIUtil.addRow(content, "Maximum altitude: ", maxAltitudeField, false, true);
    ALinGUIUtil.addRow(content, "Unit: ", unitComboBox, false, true);

    setLayout(new BorderLayout());
    add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel("Set Pol Geometry features: ", content, 5, new Insets(0, 5, 5, 5)), BorderLayout.CENTER);
  }

  private void updateColorFromGeometry(ILcdPOLGeometry aPolGeometry) {
    // A geometry with its own color shows that color. Otherwise the shown color is the type
    // table's color for the type currently selected in the combo, not the geometry's stored type,
    // so changing the type previews its color.
    if (aPolGeometry.isSetColor()) {
      colorButton.setColor(getColor(aPolGeometry.getColorIndex()));
      colorButton.setColorIndex(aPolGeometry.getColorIndex());
    } else {
      // Requires the model descriptor to be a TLcdPOLModelDescriptor.
      int index = ((TLcdPOLModelDescriptor) getModel().getModelDescriptor()).getTypeTable().getTypeColorIndex((String) typeComboBox.getSelectedItem());
      colorButton.setColor(getColor(index));
      colorButton.setColorIndex(index);
    }
  }

  private Color getColor(int aColorIndex) {
    // A negative index gives black without consulting the color table.
    if (aColorIndex < 0) return Color.black;
    // The painter is looked up again on each call. Black is also returned when the painter is not
    // a POL painter or the table has no color at that index.
    ILcdGXYPainter painter = ((ILcdGXYLayer) getLayer()).getGXYPainter(getDomainObject());
    if (painter instanceof TLcdPOLPainter) {
      Color color = ((TLcdPOLPainter) painter).getColorTable().getColor(aColorIndex);
      if (color != null) {
        return color;
      }
    }
    return Color.BLACK;
  }

  /**
   * The match ignores case, so "meters" gives "m". Anything else, including "N/A", gives "N/A".
   */
  private String toAltitudeUnitCode(String aUnit) {
    if (DEGREES.equalsIgnoreCase(aUnit)) {
      return UNIT_DEGREES_SHORT;
    } else if (UNIT_NAUTICAL_MILES.equalsIgnoreCase(aUnit)) {
      return UNIT_NAUTICAL_MILES_SHORT;
    } else if (UNIT_METERS.equalsIgnoreCase(aUnit)) {
      return UNIT_METERS_SHORT;
    } else if (UNIT_FEET.equalsIgnoreCase(aUnit)) {
      return UNIT_FEET_SHORT;
    }
    return UNIT_NOT_AVAILABLE;
  }

  /**
   * This is the reverse of toAltitudeUnitCode. An unknown or null code shows as "N/A", because
   * equalsIgnoreCase(null) is false.
   */
  private String toAltitudeUnitName(String aUnitShort) {
    if (UNIT_DEGREES_SHORT.equalsIgnoreCase(aUnitShort)) {
      return DEGREES;
    } else if (UNIT_NAUTICAL_MILES_SHORT.equalsIgnoreCase(aUnitShort)) {
      return UNIT_NAUTICAL_MILES;
    } else if (UNIT_METERS_SHORT.equalsIgnoreCase(aUnitShort)) {
      return UNIT_METERS;
    } else if (UNIT_FEET_SHORT.equalsIgnoreCase(aUnitShort)) {
      return UNIT_FEET;
    }
    return UNIT_NOT_AVAILABLE;
  }

  /**
   * Applies the values of the panel to the domain object under a write lock of its model.
   *
   * @return true if the domain object is an editable POL geometry and the changes were applied
   */
  protected boolean applyChangesImpl() {
    Object object = getDomainObject();
    // Objects that are not editable POL geometries are left untouched, and false is returned.
    if (object instanceof ILcdEditablePOLGeometry) {
      ILcdModel model = getModel();
      try {
        // The write lock is released when this block closes, before the finally block fires the
        // collected changes.
        try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
          //Use an auxiliary variable cast to the editable interface of the domain object, so the code is more readable
          ILcdEditablePOLGeometry polGeometry = (ILcdEditablePOLGeometry) object;

          //Set new values for the panel
          polGeometry.setName((String) nameField.getValue());
          polGeometry.setType((String) typeComboBox.getSelectedItem());
          polGeometry.setSetColor(colorCheckBox.isSelected());
          // The color index is written only when the checkbox is ticked. Otherwise the geometry's
          // stored index is kept and only the flag is cleared.
          if (colorCheckBox.isSelected()) polGeometry.setColorIndex(colorButton.getColorIndex());
          polGeometry.setMinAltitude((Double) minAltitudeField.getValue());
          polGeometry.setMaxAltitude((Double) maxAltitudeField.getValue());
          // A combo value of "N/A" is stored as the code "N/A".
          polGeometry.setAltitudeUnit(toAltitudeUnitCode((String) unitComboBox.getSelectedItem()));

          //Collect the change event, it is fired together with the other collected model changes
          model.elementChanged(object, ILcdFireEventMode.FIRE_LATER);
        }
      } finally {
        // Placing this in finally flushes the queued event even when a setter throws.
        model.fireCollectedModelChanges();
      }
      return true;
    }
    return false;
  }

  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    // The color button is not enabled here, because its state also depends on the checkbox, which
    // is set below.
    nameField.setEnabled(aPanelEditable);
    typeComboBox.setEnabled(aPanelEditable);
    colorCheckBox.setEnabled(aPanelEditable);
    minAltitudeField.setEnabled(aPanelEditable);
    maxAltitudeField.setEnabled(aPanelEditable);
    unitComboBox.setEnabled(aPanelEditable);


    Object object = getDomainObject();
    // For non-POL objects only the enabled states change; the field values stay as they were.
    if (object instanceof ILcdPOLGeometry) {
      //Temporarily disable change listeners so they are not triggered by the updates to the panel
      removeListeners();

      ILcdPOLGeometry polGeometry = (ILcdPOLGeometry) object;

      ILcdModel model = getModel();
      // The geometry is read under the model's read lock, so its values are not taken mid-edit.
      try (TLcdLockUtil.Lock autoUnlock2 = TLcdLockUtil.readLock(model)) {

        //Set current values for the panel
        nameField.setValue(polGeometry.getName());
        typeComboBox.setSelectedItem(polGeometry.getType());
        if (polGeometry.isSetColor()) {
          colorCheckBox.setSelected(true);
          // The swatch is clickable only when the geometry has its own color and the panel is
          // editable.
          colorButton.setEnabled(aPanelEditable);
        } else {
          colorCheckBox.setSelected(false);
          colorButton.setEnabled(false);
        }
        // This must follow the type selection, because the fallback color reads the selected type.
        updateColorFromGeometry(polGeometry);

        minAltitudeField.setValue(polGeometry.getMinAltitude());
        maxAltitudeField.setValue(polGeometry.getMaxAltitude());
        unitComboBox.setSelectedItem(toAltitudeUnitName(polGeometry.getAltitudeUnit()));
      }

      // Make sure changes to the panel, fire the appropriate events
      addListeners();
    }
  }

  //Register listeners that respond to user actions on the panel
  private void addListeners() {
    // A type change also refreshes the color preview, while the unit and checkbox changes only
    // mark changes as pending.
    typeComboBox.addItemListener(typeListener);
    unitComboBox.addItemListener(changeListener);
    colorCheckBox.addItemListener(changeListener);
    // Only the "value" property is watched, so enabling or disabling a field does not count as an
    // edit.
    nameField.addPropertyChangeListener("value", propertyListener2);
    minAltitudeField.addPropertyChangeListener("value", propertyListener2);
    maxAltitudeField.addPropertyChangeListener("value", propertyListener2);
  }

  //Deregister all listeners
  private void removeListeners() {
    // This must mirror addListeners exactly. Otherwise each update cycle would add another copy of
    // a listener.
    typeComboBox.removeItemListener(typeListener);
    unitComboBox.removeItemListener(changeListener);
    colorCheckBox.removeItemListener(changeListener);
    nameField.removePropertyChangeListener("value", propertyListener2);
    minAltitudeField.removePropertyChangeListener("value", propertyListener2);
    maxAltitudeField.removePropertyChangeListener("value", propertyListener2);
  }

  /**
   * When a type item is selected, the geometry's displayed color is changed.
   */
  private ItemListener typeListener = new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      // A geometry that has its own color keeps it; one without it switches to the new type's
      // color.
      updateColorFromGeometry((ILcdPOLGeometry) getDomainObject());
      setChangesPending(true);
    }
  };

  /**
   * When an item changes, notify that its new value will be applied after {@link #applyChanges()} is called.
   */
  private ItemListener changeListener = new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      // Ticking the checkbox enables the swatch, and unticking it disables it.
      if (e.getSource() == colorCheckBox) colorButton.setEnabled(colorCheckBox.isSelected());
      setChangesPending(true);
    }
  };

  /**
   * When a property of a text field changes, notify that its new value will be applied after {@link #applyChanges()} is called.
   */
  private PropertyChangeListener propertyListener2 = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      setChangesPending(true);
    }
  };

  /**
   * A label showing a color swatch that opens a color chooser dialog when clicked.
   */
  private class ColorButton extends JLabel {

    /**
     * These are placeholders until updateColorFromGeometry sets the geometry's color and index.
     */
    private Color color = Color.GREEN;
    private int colorIndex = 0;
    private JColorChooser colorChooser;
    private PolColorChooserPanel colorChooserPanel;

    private ColorButton(ILcdPOLColorTable aColorTable) {
      // Pins the label to the fixed 28 by 20 size from getPreferredSize.
      setMinimumSize(getPreferredSize());
      setMaximumSize(getPreferredSize());
      setSize(getPreferredSize());

      colorChooser = new JColorChooser();
      // The chooser always opens on palette index 0, not on the geometry's current index.
      colorChooserPanel = new PolColorChooserPanel(aColorTable, 0);
      colorChooserPanel.setBorder(BorderFactory.createTitledBorder("Choose color"));
      AbstractColorChooserPanel[] color_chooser_panels = {
          colorChooserPanel
      };
      // The chooser offers only the POL palette panel.
      colorChooser.setChooserPanels(color_chooser_panels);

      addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // Clicks on a disabled swatch are ignored.
          if (isEnabled()) {
            showColorDialog();
          }
        }
      });
    }

    public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
    }

    /**
     * Show the modal color chooser dialog.
     */
    private void showColorDialog() {
      int result = TLinUserDialog.getSharedInstance(fLucyEnv).showModalDialog(
          this,
          colorChooser,
          "Choose color",
          new String[]{"OK", "Cancel"},
          "OK"
      );
      // A result of 0 is the first option, "OK".
      if (result == 0) {
        // Choosing the index already held, or cancelling, leaves the color and the pending flag
        // unchanged.
        if (colorIndex != colorChooserPanel.getSelectedIndex()) {
          color = colorChooserPanel.getColorSelectionModel().getSelectedColor();
          colorIndex = colorChooserPanel.getSelectedIndex();
          setChangesPending(true);
          repaint();
        }
      }
    }

    private void setColor(Color aColor) {
      this.color = aColor;
    }

    private int getColorIndex() {
      return colorIndex;
    }

    private void setColorIndex(int aColorIndex) {
      colorIndex = aColorIndex;
    }

    public Dimension getMinimumSize() {
      return new Dimension(28, 20);
    }

    public Dimension getPreferredSize() {
      return new Dimension(28, 20);
    }

    protected void paintComponent(Graphics g) {
      Color temp = g.getColor();
      g.setColor(color);
      // Fills the swatch, then draws the outline in black when enabled or light gray when
      // disabled, and restores the caller's color afterwards.
      g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
      g.setColor(isEnabled() ? Color.black : Color.lightGray);
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
      g.setColor(temp);
    }
  }
}
