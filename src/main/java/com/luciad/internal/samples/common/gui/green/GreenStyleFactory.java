package com.luciad.internal.samples.common.gui.green;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthStyle;
import javax.swing.plaf.synth.SynthStyleFactory;

/**
 * Wraps the current style factory. Every style still comes from the delegate, and this class only
 * adds the contentAreaFilled listener to buttons.
 */
class GreenStyleFactory extends SynthStyleFactory {

  private final SynthStyleFactory delegate;
  /**
   * Built once, from the look and feel active when this factory is created.
   */
  private final UIDefaults overrideDefaults = createOverrideDefaults();

  private final PropertyChangeListener contentAreaListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
      // Filled buttons drop the overrides. Unfilled ones get the table that maps defaultBackground
      // colors to pureWhite. Only changes are handled, so a button's initial value gets no
      // overrides.
      boolean contentFilled = Boolean.TRUE.equals(evt.getNewValue());
      ((AbstractButton)evt.getSource()).putClientProperty(
          "Nimbus.Overrides",
          contentFilled ? null : overrideDefaults
      );
    }
  };

  public static void install() {
    // Each call wraps the current factory again.
    SynthLookAndFeel.setStyleFactory(new GreenStyleFactory(SynthLookAndFeel.getStyleFactory()));
  }

  private GreenStyleFactory(SynthStyleFactory aStyleFactory) {
    delegate = aStyleFactory;
  }

  @Override
  public SynthStyle getStyle(final JComponent c, final Region id) {
    if (c instanceof AbstractButton) {
      // install listener
      String contentAreaFilled = "contentAreaFilled";
      // Removing first keeps a single registration, since getStyle can run many times for the same
      // button.
      c.removePropertyChangeListener(contentAreaFilled, contentAreaListener);
      c.addPropertyChangeListener(contentAreaFilled, contentAreaListener);
    }
    return delegate.getStyle(c, id);
  }

  private UIDefaults createOverrideDefaults() {
    // we need to override the defaults for buttons that have no background filled.
    // This method solves it by simply overriding all colors matching "defaultBackground" with "pureWhite"
    // a more accurate approach is to explicitly override the specific colors that cause the wrong default backgrounds
    UIDefaults overrides = new UIDefaults();
    UIDefaults defaults = UIManager.getLookAndFeel().getDefaults();
    // find defaults that use background
    final Set<Object> keys = defaults.keySet();
    for (Object key : keys) {
      // getColor returns null for non-color values, so those keys never match.
      if (GreenPalette.defaultBackground.equals(defaults.getColor(key))) {
        overrides.put(key, GreenPalette.pureWhite);
      }
    }
    return overrides;
  }


}
