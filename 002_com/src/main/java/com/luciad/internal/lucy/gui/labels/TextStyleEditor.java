/*
 * Builds a panel that edits a text style through a TextStyleCodec: the text color and font, plus a
 * halo with its own on/off switch, color and thickness. The constructor creates the five editors,
 * registers each one with the base panel through createEditor, and then lays them out in two
 * FormBuilder rows. Registration and layout both read the editor fields, so creation must come
 * first. Clicking the Text or Font label clicks the matching control through ColorButtonTrigger or
 * FontButtonTrigger.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.FontChooserPanel;
import com.luciad.internal.lucy.gui.binding.IntegerSlider;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.TextStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * Implementation of a property editor for text styling.
 *
 * @see TextStyleCodec
 */
public class TextStyleEditor extends AbstractStylePanel {
  private final ILcyLucyEnv lucyEnv;
  FontChooserPanel fontEditor;
  ColorChooserButton colorEditor;
  PropertyCheckBox haloEnabledEditor;
  IntegerSlider haloThicknessSlider;
  ColorChooserButton haloColorEditor;

  /**
   * Creates a default text style codec.
   *
   * @return the codec
   */
  public static TextStyleCodec createSettings() {
    TextStyleCodec codec = new TextStyleCodec();
    codec.setKeyMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setPrefixEnabled(false);
    return codec;
  }

  /**
   * Constructor.
   *
   * @param aContextName the context name for the property store
   * @param env          the Lucy environment
   */
  public TextStyleEditor(String aContextName, ILcyLucyEnv env) {
    super(aContextName, createSettings(), new String[]{"textStyle.font", "textStyle.halo.marker.internal."});
    this.lucyEnv = env;
    createEditors();
    registerEditors();
    initGUI();
  }

  private void createEditors() {
    // The defaults are white text and a plain 14-point Dialog font, and each of these two editors
    // gets its own PropertyMap.
    colorEditor = new ColorChooserButton(lucyEnv, new PropertyMap(), "textStyle.color", new Color(255, 255, 255));
    fontEditor = new FontChooserPanel(lucyEnv, new PropertyMap(), "textStyle.font", new Font("Dialog", Font.PLAIN, 14));
    // The three halo editors share this one map. The color editor and the thickness slider also
    // take the key that the halo check box writes.
    PropertyMap map = new PropertyMap();
    haloEnabledEditor = new PropertyCheckBox(map, "textStyle.halo.marker.internal.enabled.internal", true);
    haloColorEditor = new ColorChooserButton(lucyEnv, map, "textStyle.halo.color", "textStyle.halo.marker.internal.enabled.internal", new Color(0, 0, 0));
    // The halo thickness is stored as an integer. The end labels set in initGUI, 1px and 5px,
    // match the 1 and 5 passed here.
    haloThicknessSlider = new IntegerSlider(map, "textStyle.halo.marker.internal.thicknessAsInt.internal",
                                            1, 5, 1, "textStyle.halo.marker.internal.enabled.internal");
  }

  private void initGUI() {
    haloThicknessSlider.setEndLabels("1px", "5px", Integer.valueOf(1), Integer.valueOf(4), true);
    fixSliderWidth(haloThicknessSlider);
    FormBuilder builder = FormBuilder.create();
    JLabel colorLabel = new JLabel(Language.getString("Text"));
    // The first row holds the Text label and color button on the left, and the labeled halo check
    // box and halo color button on the right.
    builder.row().left(colorLabel, colorEditor.getComponent()).right(
        createLabeledPanel(haloEnabledEditor, Language.getString("Halo")), haloColorEditor.getComponent()).endRow();

    JLabel fontLabel = new JLabel(Language.getString("Font"));
    ComponentLabels.bindEnabledWithClick(colorEditor.getComponent(), colorLabel, new ColorButtonTrigger(this));
    // The second row's right side has a null label and holds only the thickness slider.
    builder.row().left(fontLabel, fontEditor.getComponent()).right(null, haloThicknessSlider.getComponent()).endRow();
    ComponentLabels.bindEnabledWithClick(fontEditor.getComponent(), fontLabel, new FontButtonTrigger(this));

    builder.populate(this);
  }

  private void registerEditors() {
    createEditor(colorEditor);
    createEditor(fontEditor);
    createEditor(haloEnabledEditor);
    createEditor(haloColorEditor);
    // The cast makes createEditor resolve against PropertyEditor2 for the slider.
    createEditor((PropertyEditor2) haloThicknessSlider);
  }

}
