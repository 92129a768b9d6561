/*
 * Generic slider bound to a target of type T, which subclasses read and write through
 * getSliderValue, applyValue, attachListeners and detachListeners. Sliders are created for
 * toolbars, with an optional icon label, and for a modal dialog. Toolbar panels are kept in a weak
 * set so that setTarget, updateSliders and setEnabled reach every live toolbar slider. User
 * changes flow from SliderChangeListener through onSliderChanged to applyValue. Target changes
 * flow back through updateSliders, whose updating flag keeps those programmatic setValue calls
 * from being applied to the target again. Slider values are integers in the rounded
 * minimal..maximal factor range.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.gui.ComponentStyler;
import com.luciad.internal.lucy.gui.ToolBarActionBar;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.view.lightspeed.util.collections.TLinWeakIdentityHashSet;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class SliderAction<T> {

  private final double minimalFactor;
  private final double maximalFactor;
  private final String dialogTitle;

  private final ILcyLucyEnv fLucyEnv;
  private T target;
  /**
   * True only while updateSliders sets slider values; onSliderChanged ignores changes during that
   * window.
   */
  private boolean updating = false;

  /**
   * Held weakly so panels dropped from the UI can be collected without unregistering; the loops
   * skip null entries.
   */
  private final TLinWeakIdentityHashSet<SliderPanel> sliderPanels = new TLinWeakIdentityHashSet<SliderPanel>();

  public SliderAction(double aMinimalFactor, double aMaximalFactor, String aDialogTitle, ILcyLucyEnv aLucyEnv) {
    minimalFactor = aMinimalFactor;
    maximalFactor = aMaximalFactor;
    dialogTitle = aDialogTitle;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Action bars that are not toolbars get aDefaultComponent unchanged.
   */
  public Component createSliderRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar, boolean aEnabled) {
    if (aActionBar instanceof ILcyToolBar) {

      int orientation = getActionBarOrientation(aActionBar);
      JSlider slider = createSlider(orientation);

      // The casts expect the wrapper action to hold an ILcdIcon and a String; other value types
      // throw ClassCastException.
      ILcdIcon icon = (ILcdIcon) aWrapperAction.getValue(AbstractAction.SMALL_ICON);
      String toolTip = (String) aWrapperAction.getValue(AbstractAction.SHORT_DESCRIPTION);
      slider.setToolTipText(toolTip);
      SliderPanel panel;


      JLabel label = null;
      if (icon != null) {
        TLcdSWIcon swingIcon = new TLcdSWIcon(icon);
        label = new JLabel(swingIcon);
        label.setToolTipText(toolTip);
        label.setDisabledIcon(ComponentStyler.createIcon(label, swingIcon, false, false));
        label.setAlignmentX(0.5f);
        label.setAlignmentY(0.5f);
      }

      // Horizontal bars use a left-aligned flow of icon then slider; vertical bars stack the icon,
      // a 5-pixel strut and the slider.
      if (orientation == JToolBar.HORIZONTAL) {
        panel = new SliderPanel(new FlowLayout(FlowLayout.LEFT), label, slider);
        if (label != null) {
          panel.add(label);
        }
      } else {
        panel = new SliderPanel(label, slider);
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        if (label != null) {
          label.setAlignmentX(0.5f);
          panel.add(label);
          panel.add(Box.createVerticalStrut(5));
        }
      }
      slider.setAlignmentX(0.5f);
      slider.setAlignmentY(0.5f);

      panel.setAlignmentX(0.5f);
      panel.setAlignmentY(0.5f);
      panel.setEnabled(aEnabled);
      panel.add(slider);
      panel.setOpaque(false);
      // Registering the panel lets later target and enabled changes reach it.
      sliderPanels.add(panel);
      JComponent toolBarPanel = (JComponent) TLcyAlwaysFitJToolBar.createToolBarPanel(panel);
      toolBarPanel.setAlignmentX(0.5f);
      toolBarPanel.setAlignmentY(0.5f);
      return toolBarPanel;
    }
    return aDefaultComponent;
  }

  /**
   * Falls back to horizontal for action bars whose toolbar component cannot be reached.
   */
  private int getActionBarOrientation(ILcyActionBar aActionBar) {
    int orientation;
    if (aActionBar instanceof TLcyToolBar) {
      orientation = ((TLcyToolBar) aActionBar).getComponent().getOrientation();
    } else if (aActionBar instanceof ToolBarActionBar) {
      orientation = ((ToolBarActionBar) aActionBar).getComponent().getOrientation();
    } else {
      orientation = JToolBar.HORIZONTAL;
    }
    return orientation;
  }

  private JSlider createSlider(int aOrientation) {
    // Bounds are rounded to ints; for example 0 and 255.0 give a slider from 0 to 255.
    JSlider slider = new SizedSlider((int) Math.round(minimalFactor), (int) Math.round(maximalFactor));
    slider.setOpaque(false);
    slider.setOrientation(aOrientation);
    // Without a target the slider starts at 0.
    slider.setValue((int) Math.round(target != null ? getSliderValue(target) : 0));
    slider.addChangeListener(new SliderChangeListener());
    return slider;
  }

  public final void actionPerformed(ActionEvent e) {
    Frame parentFrame = TLcdAWTUtil.findParentFrame(e);
    TLinUserDialog userDialog = TLinUserDialog.getSharedInstance(fLucyEnv);
    // The dialog slider is new on each call and is not added to sliderPanels, so it shows the
    // target value from the moment it was created.
    JSlider slider = createSlider(JSlider.HORIZONTAL);
    userDialog.showModalDialog(parentFrame, slider, dialogTitle, new String[]{TLcyLang.getString("Close")}, TLcyLang.getString("Close"));
  }

  protected abstract double getSliderValue(T aTarget);

  protected abstract void applyValue(double aNewValue, T aTarget);

  /**
   * Rounds to the nearest slider position, e.g. 50.6 becomes 51. A nested call, such as one made
   * from a listener fired while the sliders are being set, throws IllegalStateException.
   */
  protected final void updateSliders(double aNewValue) {
    if (updating) {
      throw new IllegalStateException();
    }
    updating = true;
    try {
      for (SliderPanel createdMediator : sliderPanels) {
        if (createdMediator != null) {
          JSlider slider = createdMediator.slider;
          slider.setValue((int) Math.round(aNewValue));
        }
      }
    } finally {
      updating = false;
    }
  }

  private void onSliderChanged(double aNewValue) {
    if (updating) {
      return;
    }
    applyValue(aNewValue, target);
  }

  protected abstract void attachListeners(T aTarget);

  protected abstract void detachListeners(T aTarget);


  /**
   * Listeners move from the old target to the new one before the sliders are synced; a null target
   * resets the sliders to 0.
   */
  public void setTarget(T aTarget) {
    if (target != null) {
      detachListeners(target);
    }
    target = aTarget;
    if (target != null) {
      attachListeners(target);
      updateSliders(getSliderValue(target));
    } else {
      updateSliders(0);
    }
  }

  public T getTarget() {
    return target;
  }

  /**
   * Reaches only the registered toolbar panels, not the dialog slider.
   */
  public void setEnabled(boolean aEnabled) {
    for (SliderPanel createdMediator : sliderPanels) {
      if (createdMediator != null) {
        createdMediator.setEnabled(aEnabled);
      }
    }
  }

  /**
   * The changing flag drops events fired by this slider while applyValue for it is still running.
   */
  private class SliderChangeListener implements ChangeListener {
    private boolean changing = false;

    public void stateChanged(ChangeEvent e) {
      JSlider slider = (JSlider) e.getSource();
      if (changing) {
        return;
      }
      changing = true;
      try {
        onSliderChanged(slider.getValue());
      } finally {
        changing = false;
      }
    }
  }

  // Slider with a preferred length of 100 pixels along its orientation.
  private static class SizedSlider extends JSlider {

    private SizedSlider(int aMin, int aMax) {
      super(aMin, aMax);
    }

    /**
     * Only the length along the orientation is fixed at 100 pixels; the thickness comes from the
     * look and feel.
     */
    public Dimension getPreferredSize() {
      Dimension pref = super.getPreferredSize();
      if (getOrientation() == HORIZONTAL) {
        pref.width = 100;
      } else {
        pref.height = 100;
      }
      return pref;
    }
  }

  private static class SliderPanel extends JPanel {
    private final JSlider slider;
    private final JLabel label;

    private SliderPanel(LayoutManager aLayoutManager, JLabel aLabel, JSlider aSlider) {
      super(aLayoutManager);
      label = aLabel;
      slider = aSlider;
    }

    /**
     * Uses the JPanel default layout; the vertical case sets a BoxLayout right after construction.
     */
    private SliderPanel(JLabel aLabel, JSlider aSlider) {
      label = aLabel;
      slider = aSlider;
    }

    @Override
    public void setEnabled(boolean aEnabled) {
      super.setEnabled(aEnabled);
      if (label != null) {
        label.setEnabled(aEnabled);
      }
      slider.setEnabled(aEnabled);
    }
  }
}
