/*
 * Swing panel around a JColorChooser whose selected color is mirrored in a ColorHolder. Changes in
 * the chooser's selection model update the holder, holder "color" events update the selection
 * model, and getColor and setColor both go through the holder. showColorDialog reuses one panel
 * per Lucy environment, kept in a static weak map, and shows it in a modal OK/Cancel dialog with a
 * FontDialogWorkaround active. Afterwards it detaches the panel and returns the chosen color, or
 * null.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel providing a color chooser interface. The panel consists of a Swing
 * <code>JColorChooser</code>.
 */
public final class ColorChooserPanel extends JPanel {

  private ChangeListener colorChangeListener;
  private PropertyChangeListener colorPropertyListener;

  /**
   * One cached panel per environment. The weak keys let an entry disappear once its environment is
   * no longer reachable anywhere else.
   */
  private static Map<ILcyLucyEnv, ColorChooserPanel> colorChoosersByEnv =
      new WeakHashMap<ILcyLucyEnv, ColorChooserPanel>();

  private final ColorHolder colorHolder;
  private final JColorChooser colorChooser;
  private JPanel transparencyPanel;

  private boolean showTransparencyChooser;

  /**
   * Creates a new <code>ColorChooserPanel</code> with a default initial color.
   */
  public ColorChooserPanel(ILcyLucyEnv aLucyEnv) {
    this(null, aLucyEnv);
  }

  /**
   * Creates a new <code>ColorChooserPanel</code> with the specified color.
   */
  public ColorChooserPanel(Color aInitColor, ILcyLucyEnv aLucyEnv) {
    this(aInitColor, true, aLucyEnv);
  }

  /**
   * Creates a new <code>ColorChooserPanel</code> with the specified color and optionally a transparency chooser.
   */
  public ColorChooserPanel(Color aInitColor, boolean aShowTransparencyChooser, ILcyLucyEnv aLucyEnv) {
    super(new BorderLayout());
    showTransparencyChooser = aShowTransparencyChooser;
    // A null initial color falls back to magenta, so the holder and the chooser start with the
    // same non-null color.
    if (aInitColor == null) aInitColor = Color.magenta;
    colorHolder = new ColorHolder(aInitColor);
    colorChooser = new JColorChooser(aInitColor);
    add(colorChooser, BorderLayout.CENTER);
    forwardTransparentColorChanges();
    initListeners();
  }

  /**
   * The flag is updated even when no transparency panel exists; in that case nothing is added or
   * removed.
   */
  private void setTransparencyChooserVisible(boolean aShowTransparencyChooser) {
    if (aShowTransparencyChooser == showTransparencyChooser) {
      return;
    }
    showTransparencyChooser = aShowTransparencyChooser;
    if (transparencyPanel != null) {
      if (aShowTransparencyChooser) {
        add(transparencyPanel, BorderLayout.SOUTH);
        validate();
      } else {
        remove(transparencyPanel);
        validate();
      }
    }
  }

  private void forwardTransparentColorChanges() {
    colorHolder.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("transparentColor".equals(evt.getPropertyName())) {
          firePropertyChange("color", evt.getOldValue(), evt.getNewValue());
        }
      }
    });
  }

  private void initListeners() {
    createListeners();
    addListeners();
  }

  private void createListeners() {
    colorChangeListener = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Both listeners are detached while the color is pushed, so the holder's "color" event
        // does not echo back into the chooser. The finally block reattaches them even if setColor
        // throws.
        removeListeners();
        try {
          colorHolder.setColor(colorChooser.getColor());
        } finally {
          addListeners();
        }
      }
    };

    colorPropertyListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("color".equals(evt.getPropertyName())) {
          removeListeners();
          try {
            // The same guard in the other direction: setting the selection model here must not
            // send colorChangeListener back into the holder.
            colorChooser.getSelectionModel().setSelectedColor((Color) evt.getNewValue());
          } finally {
            addListeners();
          }
        }
      }
    };
  }

  private void addListeners() {
    // Removing first keeps each listener registered once, because addListeners runs again after
    // every guarded update.
    removeListeners();
    colorChooser.getSelectionModel().addChangeListener(colorChangeListener);
    colorHolder.addPropertyChangeListener(colorPropertyListener);
  }

  private void removeListeners() {
    colorChooser.getSelectionModel().removeChangeListener(colorChangeListener);
    colorHolder.removePropertyChangeListener(colorPropertyListener);
  }

  public Color getColor() {
    return colorHolder.getColor();
  }

  public void setColor(Color aColor) {
    colorHolder.setColor(aColor);
  }

  /**
   * Shows a modal dialog containing a <code>ColorChooserPanel</code> and returns the chosen color,
   * or <code>null</code> when the dialog was not confirmed.
   */
  public static Color showColorDialog(ILcyLucyEnv aLucyEnv, Frame parent, String aTitle, Color aInitColor) {
    return showColorDialog(aLucyEnv, parent, aTitle, aInitColor, true);
  }

  /**
   * Shows a modal dialog containing a <code>ColorChooserPanel</code> and returns the chosen color,
   * or <code>null</code> when the dialog was not confirmed.
   * The <code>aShowTransparencyChooser</code> parameter allows you to specify whether the color chooser shows or
   * hides the transparency chooser.
   */
  public static Color showColorDialog(ILcyLucyEnv aLucyEnv, Frame parent, String aTitle, Color aInitColor, boolean aShowTransparencyChooser) {
    ColorChooserPanel colorchooser = colorChoosersByEnv.get(aLucyEnv);

    // Built before the panel may exist, so on the first call it starts with a null component until
    // setComponent below. done after the dialog cancels its timer.
    FontDialogWorkaround workAround = new FontDialogWorkaround(colorchooser);
    if (colorchooser == null) {
      colorchooser = new ColorChooserPanel(aInitColor, aShowTransparencyChooser,aLucyEnv);
      MenuUtils.install(colorchooser);
      colorChoosersByEnv.put(aLucyEnv, colorchooser);
    } else {
      colorchooser.setColor(aInitColor);
      colorchooser.setTransparencyChooserVisible(aShowTransparencyChooser);
    }
    workAround.setComponent(colorchooser);
    int result = TLinUserDialog.getSharedInstance(aLucyEnv).showModalDialog(parent, colorchooser, aTitle, new String[]{TLcyLang.getString("OK"), TLcyLang.getString("Cancel")}, TLcyLang.getString("OK"));
    workAround.done();
    // Detaches the cached panel from the dialog's container, so the next call can place it in a
    // new dialog.
    Container swing_parent = colorchooser.getParent();
    if (swing_parent != null) {
      swing_parent.remove(colorchooser);
    }
    // Result 0 is taken as OK, the first entry in the option array passed to the dialog.
    if (result == 0) {
      return colorchooser.getColor();
    } else
      return null;
  }

}
