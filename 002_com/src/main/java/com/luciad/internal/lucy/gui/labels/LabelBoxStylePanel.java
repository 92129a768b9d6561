/*
 * Lets the user edit a label box style: a fill toggle and color, a border toggle and color, and a
 * border thickness slider from 1 to 5. Each control is bound to a key in a PropertyMap, and the
 * codec from createOptions maps those keys to the style. The constructor creates the controls,
 * registers them through createEditor and then lays them out, in that order because each step
 * reads the fields the previous one set.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.IntegerSlider;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.controls.PropertyControl;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.LabelBoxStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;

import javax.swing.JSlider;

/**
 * Panel that configures the appearance of a label box, which is
 * rendered around a label (text) to display its bounds.
 * <p/>
 * <pre>
 * .-------------.
 * |   My Label  |
 * '-------------'
 * </pre>
 */
public class LabelBoxStylePanel extends AbstractStylePanel {

  private ILcyLucyEnv fLucyEnv;

  PropertyCheckBox borderEnabled;
  ColorChooserButton borderColor;
  IntegerSlider thicknessSlider;
  PropertyCheckBox fillEnabled;
  ColorChooserButton fillColor;

  public static LabelBoxStyleCodec createOptions() {
    LabelBoxStyleCodec styleCodec = new LabelBoxStyleCodec();
    // Includes private keys, which the border and thickness controls rely on through their
    // internal frame-marker keys; default values are left out of what the codec writes.
    styleCodec.setKeyMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    styleCodec.setWriteDefaults(false);
    return styleCodec;
  }

  /**
   * Initialize the panel with all its controls.
   *
   * @param aSerial the unique identifier.
   */
  public LabelBoxStylePanel(String aSerial, ILcyLucyEnv aLucyEnv) {
    // The frame-marker prefix goes in as the keys-to-ignore argument of the superclass
    // constructor.
    super(aSerial, createOptions(), new String[]{"labelBoxStyle.frame.marker.internal."});
    fLucyEnv = aLucyEnv;
    createControls();
    refreshEnabledState();
    initGUI();
  }

  private void createControls() {
    // The fill checkbox and fill color share this map, and the color button takes its enabled
    // state from the checkbox's key.
    PropertyMap properties = new PropertyMap();
    fillEnabled = new PropertyCheckBox(properties, "labelBoxStyle.fill.enabled", true);
    fillColor = new ColorChooserButton(fLucyEnv, properties, "labelBoxStyle.fill.color", "labelBoxStyle.fill.enabled", new Color(0, 0, 0));

    // A second map is shared by the border checkbox, border color and thickness slider, all of
    // which use the border's enabled key.
    properties = new PropertyMap();
    borderEnabled = new PropertyCheckBox(properties, "labelBoxStyle.frame.marker.internal.enabled.internal", true);
    borderColor = new ColorChooserButton(fLucyEnv, properties, "labelBoxStyle.frame.color", "labelBoxStyle.frame.marker.internal.enabled.internal", new Color(0, 0, 0));

    //thickness is managed by the marker underlying the border
    thicknessSlider = new IntegerSlider(
        properties,
        "labelBoxStyle.frame.marker.internal.thicknessAsInt.internal",
        1,
        5,
        1,
        "labelBoxStyle.frame.marker.internal.enabled.internal"
    );
  }

  protected void initGUI() {
    // The end labels match the 1 to 5 bounds given to the slider in createControls.
    thicknessSlider.setEndLabels("1px", "5px", 1, 4, true);
    fixSliderWidth((JSlider) thicknessSlider);

    FormBuilder formBuilder = FormBuilder.create();
    formBuilder.row()
               .add(createLabeledPanel(fillEnabled, Language.getString("Fill")), fillColor.getComponent())
               .addLast(createLabeledPanel(borderEnabled, Language.getString("Border")), borderColor.getComponent())
               .endRow();
    formBuilder.row()
               .addLast(null, thicknessSlider.getComponent())
               .endRow();

    formBuilder.populate(this);
  }

  private void refreshEnabledState() {
    createEditor(fillEnabled);
    createEditor(fillColor);
    createEditor(borderEnabled);
    createEditor(borderColor);
    createEditor((PropertyControl) thicknessSlider);
  }
}
