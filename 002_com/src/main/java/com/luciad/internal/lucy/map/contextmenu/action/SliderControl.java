/*
 * Keeps Swing sliders in step with one numeric property of a model of type T. Sliders built by
 * createSliderComponent and showDialog start at the model's value. User moves go through
 * SliderChangeListener to onSliderChanged and the subclass's applyValue, while subclasses report
 * model changes through updateSliders, which writes the value into each registered panel. setModel
 * detaches the old model, attaches the new one and refreshes the sliders.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.swing.af;
import com.luciad.internal.lucy.gui.dX;
import com.luciad.lucy.gui.O;
import com.luciad.lucy.gui.ai;
import com.luciad.lucy.gui.bh;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * Generic implementation of a slider, which is used to e.g. control altitude exaggeration.
 */
public abstract class SliderControl<T> {
  private final double minValue;
  private final double maxValue;
  private final String title;
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private T model;
  /**
   * True while updateSliders is writing slider values; onSliderChanged ignores changes during that
   * window, and a nested updateSliders call throws.
   */
  private boolean updating = false;
  /**
   * Holds the panels made by createSliderComponent; updateSliders and setEnabled reach sliders
   * only through this collection.
   */
  private final com.luciad.internal.view.e.u.b.a<SliderPanel> panels = new com.luciad.internal.view.e.u.b.a<SliderPanel>();

  public SliderControl(double minValue, double maxValue, String title, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.title = title;
    this.lucyEnv = lucyEnv;
  }

  public Component createSliderComponent(Component cmp, com.luciad.gui.ILcdAction action, com.luciad.lucy.gui.z actionBar, boolean enabled) {
    // Only O action bars get a slider panel; any other bar keeps the component it passed in.
    if (actionBar instanceof O) {
      //Set the icon and tooltip
      int orientation = orientationOf(actionBar);
      JSlider slider = createSlider(orientation);

      com.luciad.gui.ILcdIcon icon = (com.luciad.gui.ILcdIcon) action.getValue(Action.SMALL_ICON);
      String tooltip = (String) action.getValue(Action.SHORT_DESCRIPTION);
      slider.setToolTipText(tooltip);

      JLabel iconLabel = null;
      if (icon != null) {
        af swingIcon = new af(icon);

        iconLabel = new JLabel(swingIcon);
        iconLabel.setToolTipText(tooltip);
        Icon disabledIcon = com.luciad.internal.lucy.addons.drawing.a.z.a(iconLabel, swingIcon, false, false);
        iconLabel.setDisabledIcon(disabledIcon);
        iconLabel.setAlignmentX(0.5f);
        iconLabel.setAlignmentY(0.5f);
      }

      SliderPanel sliderPanel;

      // Horizontal bars place the icon to the left of the slider in a FlowLayout. Vertical bars
      // stack the icon, a 5-pixel strut and the slider from top to bottom with a BoxLayout.
      if (orientation == JSlider.HORIZONTAL) {
        sliderPanel = new SliderPanel(new FlowLayout(FlowLayout.LEFT), iconLabel, slider);
        if (iconLabel != null) {
          sliderPanel.add(iconLabel);
        }
      } else {
        sliderPanel = new SliderPanel(iconLabel, slider);
        sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.PAGE_AXIS));

        if (iconLabel != null) {
          iconLabel.setAlignmentX(0.5f);
          sliderPanel.add(iconLabel);
          sliderPanel.add(Box.createVerticalStrut(5));
        }
      }

      slider.setAlignmentX(0.5f);
      slider.setAlignmentY(0.5f);

      sliderPanel.setAlignmentX(0.5f);
      sliderPanel.setAlignmentY(0.5f);
      sliderPanel.setEnabled(enabled);
      sliderPanel.add(slider);

      sliderPanel.setOpaque(false);
      panels.add(sliderPanel);
      JComponent result = (JComponent) ai.aU(sliderPanel);
      result.setAlignmentX(0.5f);
      result.setAlignmentY(0.5f);
      return result;
    } else {
      return cmp;
    }
  }

  private int orientationOf(com.luciad.lucy.gui.z actionBar) {
    if (actionBar instanceof bh) {
      bh toolBarHost = (bh) actionBar;
      return toolBarHost.getComponent().getOrientation();
    } else if (actionBar instanceof dX) {
      dX toolBarActionBar = (dX) actionBar;
      return toolBarActionBar.getComponent().getOrientation();
    } else return JSlider.HORIZONTAL;
  }

  private JSlider createSlider(int orientation) {
    // The bounds are rounded to ints, so a range of 1.4 to 20.6 becomes a slider from 1 to 21.
    JSlider slider = new ControlSlider((int) Math.round(minValue), (int) Math.round(maxValue));

    slider.setOpaque(false);

    slider.setOrientation(orientation);
    // Without a model the slider starts at 0; JSlider clamps that into its range, so a slider from
    // 1 to 20 shows 1.
    slider.setValue((int) Math.round(model != null ? modelToValue(model) : 0));
    slider.addChangeListener(new SliderChangeListener(this));
    return slider;
  }

  public final void showDialog(ActionEvent actionEvent) {
    Frame frame = com.luciad.gui.TLcdAWTUtil.findParentFrame(actionEvent);
    JSlider slider = createSlider(JSlider.HORIZONTAL);

    com.luciad.internal.lucy.util.k.G(lucyEnv).a(frame, slider, title,
                                                  new String[]{com.luciad.lucy.util.language.TLcyLang.getString("Close")},
                                                  com.luciad.lucy.util.language.TLcyLang.getString("Close"));
  }

  protected abstract double modelToValue(T model);

  protected abstract void applyValue(double value, T model);

  /**
   * Updates sliders to display the given value.
   *
   * @param value the value to display
   */
  protected final void updateSliders(double value) {
    // Re-entry here means that a slider update triggered another model-to-slider update, which
    // this code rejects.
    if (updating) {
      throw new IllegalStateException();
    }
    updating = true;
    try {
      for (SliderPanel panel : panels) {
        if (panel != null) {
          // The value is rounded to the slider's int scale, so 2.5 becomes 3 and 2.49 becomes 2.
          panel.slider.setValue((int) Math.round(value));
        }
      }
    } finally {
      updating = false;
    }
  }

  final void onSliderChanged(double value) {
    // Skipping while updating keeps slider moves caused by updateSliders from being written back
    // into the model.
    if (updating) {
      return;
    }
    applyValue(value, model);
  }

  protected abstract void attachModel(T model);

  protected abstract void detachModel(T model);

  public void setModel(T model) {
    if (this.model != null) {
      detachModel(this.model);
    }
    this.model = model;
    // Attaching before refreshing keeps all sliders current on later model changes; with no model,
    // the sliders reset to 0.
    if (this.model != null) {
      attachModel(this.model);
      updateSliders(modelToValue(this.model));
    } else {
      updateSliders(0);
    }
  }

  public T getModel() {
    return model;
  }

  /**
   * Affects registered panels only; each SliderPanel enables or disables its label and slider
   * together.
   */
  public void setEnabled(boolean enabled) {
    for (SliderPanel panel : panels) {
      if (panel != null) {
        panel.setEnabled(enabled);
      }
    }
  }
}
