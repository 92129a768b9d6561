package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.internal.lucy.gui.binding.PropertyEditor2;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * A JSlider with the ability to map the values to a discrete set of doubles.
 * This slider can be associated with a property.
 * When the slider changes, the property will be set to the value corresponding to the slider position, and
 * when the property changes, the slider will be moved to the right value.
 */
public class SliderField extends JSlider implements PropertyEditor2 {

  // delegate handling the value choice and the property binding
  final ValueChoice choice;

  // The ChangeListener used to detect changes in the slider state.
  final ChangeListener changeListener = new SliderChangeListener(this);

  /**
   * Created by the delegate's setValues and null until then.
   */
  JLabel fastLabel = null;
  JLabel accurateLabel = null;

  /**
   * Construct a SliderField with the given parameters.
   *
   * @param props The properties containing the value of this choice field.
   * @param name  The name of added property on which to store the value of this choice field.
   * @param base  The base name of added property on which to store the value of this choice field.
   * @param mask  The mask used to determine which elements of the old value in props
   *              will be retained in the new value.
   * @param label The label that will be displayed next to this field
   * @param vals  the admissible values to choose from.
   * @param glob  a global object that defines for instance default formats.
   */
  public SliderField(ALcyProperties props,
                     String name,
                     String base,
                     double mask,
                     String label,
                     double[] vals,
                     ILcyLucyEnv glob) {
    // The 0..1 range is replaced when the delegate's setValues sets the maximum to vals.length -
    // 1. The change listener is added only after the delegate is built. This matters because
    // setMaximum fires change events while choice is still null.
    super(JSlider.HORIZONTAL, 0, 1, 0);

    // build a new ValueChoice delegate
    this.choice = new LabelledSliderDelegate(this, props, label, base, vals, null, null, name, mask, glob);

    // Become a listener to changes in the slider state.
    addChangeListener(changeListener);

  }

  /**
   * Construct a SliderField with the given parameters.
   *
   * @param label The label that will be displayed next to this field
   * @param mask  The mask used to determine which elements of the old value in props
   *              will be retained in the new value.
   * @param base  The base name of added property on which to store the value of this choice field.
   * @param vals  the admissible values to choose from.
   * @param glob  a global object that defines for instance default formats.
   */
  public SliderField(ALcyProperties props, String label, double mask, String base,
                     double[] vals, ILcyLucyEnv glob) {
    // Here base is used as the property name, and label is passed as the delegate's label. The
    // tick labels are the same as in the other constructor.
    super(JSlider.HORIZONTAL, 0, 1, 0);

    // build a new ValueChoice delegate
    this.choice = new SliderDelegate(this, props, base, vals, null, null, label, mask, glob);

    // Become a listener to changes in the slider state.
    addChangeListener(changeListener);
  }

  /**
   * Precondition: setValues must have created the tick labels first. Before that, both labels are
   * null.
   */
  public void setLabelTexts(String fastText, String accurateText) {
    accurateLabel.setText(accurateText);
    fastLabel.setText(fastText);
  }

  // implement PropertyEditor2 methods
  @Override
  public ALcyProperties getProperties() {
    // The PropertyEditor2 methods all forward to the value choice delegate.
    return choice.getProperties();
  }

  @Override
  public String[] getKeyPrefixes() {
    return choice.getKeyPrefixes();
  }

  @Override
  public String[] getHiddenKeys() {
    return choice.getHiddenKeys();
  }

  @Override
  public String[] getStorageKeys() {
    return choice.getStorageKeys();
  }

  @Override
  public Component getComponent() {
    return this;
  }
}
