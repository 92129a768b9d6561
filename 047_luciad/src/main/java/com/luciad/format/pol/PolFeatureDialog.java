package com.luciad.format.pol;

import com.luciad.gui.GraphicsUtil;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Dialog for editing POL features.
 *
 */
class PolFeatureDialog {
  private PolShapeObject layer;

  private ILcdGXYView view;
  private Frame owner;
  private JDialog dialog;

  private DefaultComboBoxModel typeModel = new DefaultComboBoxModel();

  /**
   * User clicked the OK button
   */
  public static final int OK_OPTION = JOptionPane.OK_OPTION;

  /**
   * User clicked the cancel button
   */
  public static final int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;

  public static final Dimension ICON_DIMENSION = new Dimension(23, 23);

  /**
   * Instantiates a PolFeatureDialog instance for use with the given view.
   * @param aView view in which the feature to be edited will
   *              be placed.
   */
  public PolFeatureDialog(ILcdGXYView aView) {
    owner = GraphicsUtil.findFrame(aView);
    view = aView;
  }

  /**
   * Returns an int indicating which button was pressed to dismiss this dialog.
   * @param targetLayer       a layer
   * @param feature           the feature as a Object
   * @return                  an int indicating which button was pressed to dismiss this
   *                          dialog (OK_OPTION, CANCEL_OPTION)
   */
  public int editFeature(ILcdGXYLayer targetLayer, Object feature) {
    return editFeature(targetLayer, feature, "No name", "", "0.0", "0.0");
  }

  /**
   * Returns an int indicating which button was pressed to dismiss this dialog.
   * @param targetLayer       a layer
   * @param feature           the feature as a Object
   * @param name              the name of the feature
   * @param type              the type of the feature
   * @param minAltitude       the minimum altitude of the feature
   * @param maxAltitude       the maximum altitude of the feature
   * @return                  an int indicating which button was pressed to dismiss this
   *                          dialog (OK_OPTION, CANCEL_OPTION)
   */
  public int editFeature(ILcdGXYLayer targetLayer, Object feature, String name, String type, String minAltitude, String maxAltitude) {

    // Only a PolShapeObject layer is accepted; any other layer is rejected here, before any dialog
    // component is built.
    if (targetLayer instanceof PolShapeObject) {
      layer = (PolShapeObject) targetLayer;
    } else {
      throw new IllegalArgumentException("Target layer must be instance of TLcdPOLLayer");
    }
    // The layer's model descriptor must be a PolModelDescriptor or this cast fails. The type table
    // and palette obtained here are shared by every listener created below.
    PolTypeTable typeTable = ((PolModelDescriptor) layer.getModel().getModelDescriptor()).getColorIndexMap();
    PolPalette palette = layer.getColorScheme();

    // This dialog is never shown. It serves only as owner of the color chooser dialog, and the
    // field is replaced by the option pane's dialog further down.
    dialog = new JDialog(owner, "Set features", true);
    JPanel panel = new JPanel();

    // The feature must be a MutablePolEntry; the cast fails for any other object.
    MutablePolEntry refFeature = (MutablePolEntry) feature;

    JLabel nameLabel = new JLabel("Name : ");

    JLabel typeLabel = new JLabel("Type : ");
    JLabel minAltLabel = new JLabel("Min Altitude : ");
    JLabel maxAltLabel = new JLabel("Max Altidude : ");
    JLabel altUnitLabel = new JLabel("Unit : ");
    Object unitItems[] = {PolUnits.DEGREES, PolUnits.NAUTICAL_MILES, PolUnits.METERS, PolUnits.FEET, PolUnits.NOT_APPLICABLE};

    JTextField nameField = new JTextField(name);
    JTextField minAltField = new JTextField(new NumericDocument(), "", 0);
    JTextField maxAltField = new JTextField(new NumericDocument(), "", 0);
    // "0.0" means no altitude was given, so the field starts empty and disabled. The short
    // editFeature overload always takes this path.
    if (!"0.0".equalsIgnoreCase(minAltitude)) {
      minAltField.setText(minAltitude);
    } else {
      minAltField.setText("");
      minAltField.setEnabled(false);
    }
    if (!"0.0".equalsIgnoreCase(maxAltitude)) {
      maxAltField.setText(maxAltitude);
    } else {
      maxAltField.setText("");
      maxAltField.setEnabled(false);
    }

    JComboBox typeComboBox = createTypeComboBox();
    JComboBox unitComboBox = new JComboBox(unitItems);
    // An unknown or null unit code selects N/A. The unit is selected before the listener is added,
    // so the altitude fields keep the state set above.
    unitComboBox.setSelectedItem(PolUnits.fromCode(refFeature.getUnit()));
    // The listener keeps the altitude strings passed in here. Switching the unit away from N/A
    // restores those strings and discards anything the user typed.
    unitComboBox.addItemListener(new UnitItemListener(this, unitComboBox, minAltField, maxAltField, minAltitude, maxAltitude));

    boolean colorIsCustom = refFeature.isColorSet();


    // A feature with a custom color keeps its stored palette index. Otherwise the index is derived
    // from the feature's type.
    int selectedTypeIndex;
    if (colorIsCustom)
      selectedTypeIndex = refFeature.getColorIndex();
    else
      selectedTypeIndex = typeTable.indexOfType(refFeature.getType());


    Color color = palette.getColor(selectedTypeIndex);

    ColorSwatchIcon swatch = new ColorSwatchIcon(color, colorIsCustom);
    JLabel colorLabel = new JLabel(swatch);
    colorLabel.setBorder(BorderFactory.createEtchedBorder());

    Color[] colors = new Color[palette.getColorCount()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = palette.getColor(i);
    }
    JColorChooser colorChooser = new JColorChooser();
    PolColorChooserPanel chooserPanel = new PolColorChooserPanel(colors, selectedTypeIndex);
    chooserPanel.setBorder(BorderFactory.createTitledBorder("Choose color"));
    colorChooser.setChooserPanels(new AbstractColorChooserPanel[]{chooserPanel});
    // Cancel restores the palette index the chooser opened with, so the swatch and the stored index
    // agree.
    int[] openedIndex = {selectedTypeIndex};
    JDialog colorDialog = JColorChooser.createDialog(dialog, null, true, colorChooser, new ColorChooserListener(chooserPanel, swatch), e -> chooserPanel.setSelectedIndex(openedIndex[0]));
    colorDialog.setResizable(false);

    // The type argument is applied before the type listener is attached, so this selection does
    // not change the swatch.
    if (!"".equalsIgnoreCase(type)) {
      typeComboBox.setSelectedItem(type);
    }
    typeComboBox.addItemListener(new TypeItemListener(this, typeTable, palette, swatch, panel));

    // The feature's own type, if non-empty, overrides the type argument. The fallback needs at
    // least one type, because setSelectedIndex(0) throws on an empty list.
    if (refFeature.getType() != null && refFeature.getType().length() != 0) {
      typeComboBox.setSelectedItem(refFeature.getType());
    } else {
      typeComboBox.setSelectedIndex(0);
    }

    // JComboBox fires no item event when the selection does not change, so the swatch is synced
    // explicitly here.
    updateColor((String) typeComboBox.getSelectedItem(), typeTable, palette, swatch, panel);

    colorLabel.addMouseListener(new SwatchMouseAdapter(this, palette, chooserPanel, swatch, typeTable, typeComboBox, colorDialog, openedIndex));
    // This listener is registered after the initial updateColor call, so that call cannot mark the
    // color as custom.
    swatch.addActionListener(new ColorChangeListener(this, palette, typeTable, typeComboBox, swatch));

    // Position the components using a GridBagLayout
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    panel.setLayout(gbl);

    gbc.fill = GridBagConstraints.HORIZONTAL;

    // Label for Name
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbl.setConstraints(nameLabel, gbc);
    panel.add(nameLabel);
    // TextField for Name
    gbc.gridwidth = 3;
    gbc.gridx = 1;
    gbl.setConstraints(nameField, gbc);
    panel.add(nameField);

    // Type and color line
    gbc.gridwidth = 1;
    // Label for Type
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbl.setConstraints(typeLabel, gbc);
    panel.add(typeLabel);
    // Label for Color
    gbc.gridx = 1;
    gbl.setConstraints(colorLabel, gbc);
    panel.add(colorLabel);
    // ComboBox for Type
    gbc.gridwidth = 2;
    gbc.gridx = 2;
    gbl.setConstraints(typeComboBox, gbc);
    panel.add(typeComboBox);

    // Altitude min whole line
    gbc.gridwidth = 1;
    // Label for alt Min
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbl.setConstraints(minAltLabel, gbc);
    panel.add(minAltLabel);
    // TextField for Min
    gbc.gridwidth = 3;
    gbc.gridx = 1;
    gbl.setConstraints(minAltField, gbc);
    panel.add(minAltField);

    // Altitude max whole line
    gbc.gridwidth = 1;
    // Label for alt Max
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbl.setConstraints(maxAltLabel, gbc);
    panel.add(maxAltLabel);
    // TextField for Max
    gbc.gridwidth = 3;
    gbc.gridx = 1;
    gbl.setConstraints(maxAltField, gbc);
    panel.add(maxAltField);

    // Altitude unit whole line
    gbc.gridwidth = 1;
    // Label for Unit
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbl.setConstraints(altUnitLabel, gbc);
    panel.add(altUnitLabel);
    // ComboBox for Unit
    gbc.gridwidth = 3;
    gbc.gridx = 1;
    gbl.setConstraints(unitComboBox, gbc);
    panel.add(unitComboBox);

    gbc.gridwidth = 4;
    gbc.gridx = 0;
    gbc.gridy = 5;

    Component vertStrut = Box.createVerticalStrut(2);
    gbl.setConstraints(vertStrut, gbc);
    panel.add(vertStrut, gbc);

    JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    dialog = optionPane.createDialog(owner, "Set features");
    dialog.setResizable(false);
    // The dialog is modal, so this call blocks until the user dismisses it.
    dialog.setVisible(true);

    int result = CANCEL_OPTION;

    // Closing the window leaves a null value, which is treated as cancel.
    if (optionPane.getValue() != null) {
      result = ((Integer) optionPane.getValue()).intValue();
    }

    if (result == JOptionPane.OK_OPTION) {
      refFeature.setName(nameField.getText());
      String selectedType = typeComboBox.getSelectedItem().toString();
      refFeature.setType(selectedType);
      // An empty or disabled field fails to parse and is stored as 0.0. This matches the "0.0"
      // value that marks a missing altitude on the way in.
      double value = 0.0;
      try {
        value = Double.parseDouble(minAltField.getText());
      } catch (NumberFormatException e) {
        //nothing can be done here!
        value = 0.0;
      }
      double value2 = 0.0;
      try {
        value2 = Double.parseDouble(maxAltField.getText());
      } catch (NumberFormatException e) {
        //nothing can be done here!
        value2 = 0.0;
      }
      refFeature.setMinAltitude(value);
      refFeature.setMaxAltitude(value2);
      boolean isCustomColor = swatch.isCustomColor();
      refFeature.setColorSet(isCustomColor);
      // A custom color stores the chooser's index; otherwise the index comes from the selected
      // type.
      refFeature.setColorIndex(isCustomColor ? chooserPanel.getSelectedIndex() : typeTable.indexOfType(selectedType));
      String selectedUnit = unitComboBox.getSelectedItem().toString();
      // Choosing N/A leaves the feature's existing unit unchanged.
      if (!PolUnits.NOT_APPLICABLE.equalsIgnoreCase(selectedUnit)) {
        refFeature.setUnit(PolUnits.toCode(selectedUnit));
      }
      layer.selectObject(refFeature, true, 0);
    } else {
      // On cancel or window close, the feature is not modified.
      view.logWarning(true, null, "");
    }
    return result;
  }

  /**
   * Updates the color swatch's color, if the custom color flag is not set.
   */
  final void updateColor(String selectedType, PolTypeTable typeTable, PolPalette palette, ColorSwatchIcon swatch, JPanel panel) {
    // A custom color is kept when the type changes.
    if (!swatch.isCustomColor()) {
      swatch.setColor(palette.getColor(typeTable.indexOfType(selectedType)));
      // The flag is reset after setColor, because its "Color changed" event may have set the flag
      // through ColorChangeListener.
      swatch.setCustomColor(false);
      panel.repaint();
    }
  }

  /**
   * Creates the combo box for selecting POL entry types.
   */
  private JComboBox createTypeComboBox() {
    // A fresh model is built on every call, so repeated editFeature calls do not accumulate
    // duplicate type entries.
    JComboBox typeComboBox = new JComboBox(typeModel);

    ILcdModelDescriptor modelDescriptor = layer.getModel().getModelDescriptor();

    if (modelDescriptor instanceof PolModelDescriptor) {
      typeModel = new DefaultComboBoxModel();
      typeComboBox.setModel(typeModel);
      PolModelDescriptor polMD = (PolModelDescriptor) modelDescriptor;

      // Items are added in type-table order, so combo item i is getTypeName(i).
      String[] typeArray = new String[polMD.getColorIndexMap().getTypeCount()];
      for (int i = 0; i < typeArray.length; i++) {
        typeArray[i] = polMD.getColorIndexMap().getTypeName(i);
      }
      for (String aTypeArray : typeArray) {
        typeModel.addElement(aTypeArray);
      }
    }

    return typeComboBox;
  }
}
