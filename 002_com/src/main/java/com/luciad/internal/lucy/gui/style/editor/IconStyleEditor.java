/*
 * Builds a form for an icon's fill and border colors, shape and size, plus fill and border colors
 * for the selected state. The constructor creates the fields, registers them, lays them out and
 * then adds listeners, in that order; registration and layout both need the fields to exist first.
 * Clicking a color row's label clicks its button through the small action classes, which reach
 * into this editor's package-private fields. Size icons are drawn with the current shape, so a
 * shape change repaints the size combo.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.Box;
import javax.swing.JLabel;

public class IconStyleEditor extends DerivedPropertiesCustomizer {

  /**
   * Shape codes offered by the shape combo, in display order. The combo shows as many rows as
   * there are entries, so no choice needs scrolling.
   */
  public final static int[] SHAPES = {
      1, 3, 16, 17, 9, 14, 12, 0, 6, 7, 4, 5, 18, 11, 10, 2, 8
  };

  /**
   * Size values offered by the size combo, also shown in full without scrolling.
   */
  public final static int[] SIZES = {
      3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16, 18, 20
  };

  public final static int[] SIZE_STEPS = {
      10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000
  };

  /**
   * Colors handed to every icon model the cell renderers build. ShapeIconCellRenderer then
   * replaces the foreground with the list's own foreground.
   */
  public static final Color DEFAULT_FOREGROUND = SystemColor.controlText;
  public static final Color DEFAULT_SHADOW = SystemColor.controlShadow;

  private final ILcyLucyEnv env;
  private final String keyPrefix;
  /**
   * Package-private so that the renderers, the listener and the click actions in this package can
   * read these fields.
   */
  ChoiceComboBox shapeField;
  ChoiceComboBox sizeField;
  ColorChooserButton fillColorField;
  ColorChooserButton borderColorField;

  ColorChooserButton selectionFillField;
  ColorChooserButton selectionBorderField;

  private ALcdWeakPropertyChangeListener<ChoiceComboBox> propertyListener;

  public IconStyleEditor(String aTitle, ILcyLucyEnv aEnv, String aKeyPrefix) {
    super(aTitle);
    env = aEnv;
    keyPrefix = aKeyPrefix;
    createFields();
    registerFields();
    initGUI();
    addListeners();
  }

  /**
   * Each field gets a new PropertyMap and a key under keyPrefix; for example, prefix "layer."
   * gives "layer.icon.fillColor". All four color buttons default to (0, 255, 100).
   */
  private void createFields() {
    fillColorField = new ColorChooserButton(env, new PropertyMap(), keyPrefix + "icon.fillColor", new Color(0x00, 0xff, 0x64));
    borderColorField = new ColorChooserButton(env, new PropertyMap(), keyPrefix + "icon.borderColor", new Color(0x00, 0xff, 0x64));

    selectionFillField = new ColorChooserButton(env, new PropertyMap(), keyPrefix + "selectionIcon.fillColor", new Color(0x00, 0xff, 0x64));
    selectionBorderField = new ColorChooserButton(env, new PropertyMap(), keyPrefix + "selectionIcon.borderColor", new Color(0x00, 0xff, 0x64));

    sizeField = new ChoiceComboBox(new PropertyMap(), keyPrefix + "icon.size");
    shapeField = new ChoiceComboBox(new PropertyMap(), keyPrefix + "icon.shape");
  }

  /**
   * Configures both combos before layout so their choices and renderers are in place. It then
   * builds two rows that pair a color with a combo, a 10-pixel gap, and one row per selection
   * color. Binding a label makes a click on it fire the matching color button.
   */
  protected void initGUI() {
    configureSizeField();
    configureShapeField();

    //ICON
    FormBuilder formBuilder = FormBuilder.create();
    final JLabel iconLabel = new JLabel(Language.getString("Icon"));
    formBuilder.row()
               .addLabeled(iconLabel, fillColorField.getComponent())
               .addLabeledNext(new JLabel(Language.getString("Type")), shapeField.getComponent()).endRow();
    ComponentLabels.bindEnabledWithClick(fillColorField.getComponent(), iconLabel, new IconFillColorAction(this));

    final JLabel borderLabel = new JLabel(Language.getString("Border"));
    formBuilder.row()
               .addLabeled(borderLabel, borderColorField.getComponent())
               .addLabeledNext(new JLabel(Language.getString("Size")), sizeField.getComponent()).endRow();
    ComponentLabels.bindEnabledWithClick(borderColorField.getComponent(), borderLabel, new IconBorderColorAction(this));

    //SELECTION
    formBuilder.row().addComponent(Box.createVerticalStrut(10)).endRow();

    final JLabel selectionLabel = new JLabel(Language.getString("Selected"));
    final JLabel selectionBorderLabel = new JLabel(Language.getString("Border"));
    formBuilder.row().addLabeled(selectionLabel, selectionFillField.getComponent()).endRow();
    formBuilder.row().addLabeled(selectionBorderLabel, selectionBorderField.getComponent()).endRow();
    ComponentLabels.bindEnabledWithClick(selectionFillField.getComponent(), selectionLabel, new SelectionFillColorAction(this));
    ComponentLabels.bindEnabledWithClick(selectionBorderField.getComponent(), selectionBorderLabel, new SelectionBorderColorAction(this));

    formBuilder.populate(this);
  }

  /**
   * Registers all six fields with the customizer; this is why createFields must run first.
   */
  private void registerFields() {
    createEditor(fillColorField);
    createEditor(selectionFillField);
    createEditor(borderColorField);
    createEditor(selectionBorderField);
    createEditor(sizeField);
    createEditor(shapeField);
  }

  /**
   * Repaints the size combo whenever the shape changes, because its icons draw the selected shape.
   */
  private void addListeners() {
    shapeField.addItemListener(new ShapeChangeListener(this));

    env.addPropertyChangeListener(propertyListener);
  }

  /**
   * Each size choice is drawn by ShapeCellRenderer, combining the shape combo's current selection
   * with that size.
   */
  private void configureSizeField() {
    sizeField.setChoices(SIZES);
    sizeField.setMaximumRowCount(SIZES.length);
    sizeField.setRenderer(new ShapeCellRenderer(this, sizeField.getRenderer()));
  }

  /**
   * Each shape choice is drawn by SizeCellRenderer at a fixed size of 16.
   */
  private void configureShapeField() {
    shapeField.setChoices(SHAPES);
    shapeField.setMaximumRowCount(SHAPES.length);
    shapeField.setRenderer(new SizeCellRenderer(this, shapeField.getRenderer()));
  }
}
