/*
 * Slider that picks one value from a list of doubles held in ALcyProperties, showing list
 * positions as ticks from zero to length minus one. Each constructor creates an anonymous
 * PropertyItemsPanel whose overridden setSelectedIndex, setItems and setEnabled act on this
 * slider, and moving the slider passes the new position to selectItem. The ends carry localized
 * "fast" and "accurate" labels that setEndLabels can replace. The PropertyEditor2 methods forward
 * to that binding.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider user interface which binds to an {@link ALcyProperties} instance.
 */
public class PropertySlider extends JSlider implements PropertyEditor2 {

  private final PropertyItemsPanel propertyBinding;
  /**
   * The same instance is removed and re-added, so detaching it around programmatic updates works
   * by identity.
   */
  private final ChangeListener changeListener = new SliderValueListener();

  /**
   * Created inside setItems and null until it has run.
   */
  private JLabel fastLabel = null;
  private JLabel accurateLabel = null;

  public PropertySlider(ALcyProperties aProperties, String aPropertyName, String aPropertyEnabledName, double aDefaultValue, String aPropertyListName, double[] aDefaultListValue, ILcyLucyEnv aLucyEnv) {
    // Placeholder range of 0 to 1 at value 0, replaced when setItems sets the maximum.
    super(SwingConstants.HORIZONTAL, 0, 1, 0);

    // This variant also passes an enabled-state property name to the binding.
    propertyBinding = new PropertyItemsPanel(aProperties, aPropertyListName, aPropertyEnabledName, aDefaultListValue, null, null, aPropertyName, aDefaultValue, aLucyEnv) {
      @Override
      public void setSelectedIndex(int aValue) {
        // Detaching the change listener keeps a programmatic position change from calling
        // selectItem back.
        PropertySlider.this.removeChangeListener(changeListener);
        PropertySlider.this.setValue(aValue);
        PropertySlider.this.addChangeListener(changeListener);
      }

      @Override
      public void setItems(double[] aItems) {
        PropertySlider.this.setMajorTickSpacing(1);
        PropertySlider.this.setPaintTicks(true);
        PropertySlider.this.setPaintLabels(true);
        PropertySlider.this.setSnapToTicks(true);
        // Positions map to list indices, e.g. five items give positions 0 to 4.
        PropertySlider.this.setMaximum(aItems.length - 1);

        Dictionary labels = new Hashtable();

        // Estimate the best size
        int width = aItems.length * 15;

        fastLabel = new SliderEndLabel(TLcyLang.getString("fast"));
        labels.put(0, fastLabel);
        width += fastLabel.getPreferredSize().getWidth();
        accurateLabel = new SliderEndLabel(TLcyLang.getString("accurate"));
        // With a single item both labels use key 0, so the accurate label replaces the fast one in
        // the table.
        labels.put(aItems.length - 1, accurateLabel);
        width += accurateLabel.getPreferredSize().getWidth();

        PropertySlider.this.setLabelTable(labels);

        // Only the width is changed; the current heights are kept.
        PropertySlider.this.setMinimumSize(new Dimension(width, PropertySlider.this.getMinimumSize().height));
        PropertySlider.this.setPreferredSize(new Dimension(width, PropertySlider.this.getPreferredSize().height));
      }

      @Override
      public void setEnabled(boolean aEnabled) {
        PropertySlider.this.setEnabled(aEnabled);
      }

      // Text labels are ignored; the slider shows only its two end labels.
      @Override
      public void setLabels(String[] aLabels) {
      }
    };

    addChangeListener(changeListener);
  }

  /**
   * Same binding as the other constructor, without an enabled-state property name.
   */
  public PropertySlider(ALcyProperties aProperties, String aPropertyName, double aDefaultValue, String aPropertyListName, double[] aDefaultListValue, ILcyLucyEnv aLucyEnv) {
    super(SwingConstants.HORIZONTAL, 0, 1, 0);

    propertyBinding = new PropertyItemsPanel(aProperties, aPropertyListName, aDefaultListValue, null, null, aPropertyName, aDefaultValue, aLucyEnv) {
      @Override
      public void setSelectedIndex(int aValue) {
        PropertySlider.this.removeChangeListener(changeListener);
        PropertySlider.this.setValue(aValue);
        PropertySlider.this.addChangeListener(changeListener);
      }

      @Override
      public void setItems(double[] aItems) {
        PropertySlider.this.setMajorTickSpacing(1);
        PropertySlider.this.setPaintTicks(true);
        PropertySlider.this.setPaintLabels(true);
        PropertySlider.this.setSnapToTicks(true);
        PropertySlider.this.setMaximum(aItems.length - 1);

        Dictionary labels = new Hashtable();

        // Estimate the best size
        int width = aItems.length * 15;

        fastLabel = new SliderEndLabel(TLcyLang.getString("fast"));
        labels.put(0, fastLabel);
        width += fastLabel.getPreferredSize().getWidth();
        accurateLabel = new SliderEndLabel(TLcyLang.getString("accurate"));
        labels.put(aItems.length - 1, accurateLabel);
        width += accurateLabel.getPreferredSize().getWidth();

        PropertySlider.this.setLabelTable(labels);

        PropertySlider.this.setMinimumSize(new Dimension(width, PropertySlider.this.getMinimumSize().height));
        PropertySlider.this.setPreferredSize(new Dimension(width, PropertySlider.this.getPreferredSize().height));
      }

      @Override
      public void setEnabled(boolean aEnabled) {
        PropertySlider.this.setEnabled(aEnabled);
      }

      @Override
      public void setLabels(String[] aLabels) {
      }
    };

    addChangeListener(changeListener);
  }

  /**
   * Requires setItems to have run, since both labels are created there.
   */
  public void setEndLabels(String aLeft, String aRight) {
    accurateLabel.setText(aRight);
    fastLabel.setText(aLeft);
  }

  @Override
  public ALcyProperties getProperties() {
    return propertyBinding.getProperties();
  }

  @Override
  public String[] getAllPropertyNames() {
    return propertyBinding.getAllPropertyNames();
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    // The additional names are the binding's enabled-state property names.
    return propertyBinding.getEnabledPropertyNames();
  }

  @Override
  public String[] getPropertyNames() {
    return propertyBinding.getPropertyNames();
  }

  @Override
  public Component getComponent() {
    return this;
  }

  private class SliderValueListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent aEvent) {
      // Fires on every value change, including while the knob is dragged, passing the position as
      // the list index.
      propertyBinding.selectItem(getValue());
    }
  }

  private static class SliderEndLabel extends JLabel {

    public SliderEndLabel(String aText) {
      super(aText);
    }

    /**
     * Recomputed on each look-and-feel update so the end labels stay plain and two points smaller
     * than a default label, e.g. 12 becomes 10.
     */
    @Override
    public void updateUI() {
      super.updateUI();
      // A fresh label supplies the current default font instead of this label's already reduced
      // one.
      final Font normalFont = new JLabel().getFont();
      setFont(normalFont.deriveFont(Font.PLAIN, normalFont.getSize() - 2));
    }
  }
}
