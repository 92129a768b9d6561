package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeListener;

/**
 * Panel wrapping a JColorChooser.
 *
 * This panel uses the following property names:
 *  <ul>
 *  <li>"color"
 *  </ul>
 */
public final class ColorChooserPanel extends JPanel {
  // listeners
  private ChangeListener selectionListener;
  private PropertyChangeListener colorListener;
  /**
   * Holds one panel per ILcyLucyEnv, reused across dialogs. Weak keys let an entry go once its env is
   * no longer referenced.
   */
  private static final Map<ILcyLucyEnv, ColorChooserPanel> dialogCache = new WeakHashMap<ILcyLucyEnv, ColorChooserPanel>();
  final ColorHolder colorHolder;
  final JColorChooser chooser;
  /**
   * Starts false. The constructor still applies the requested setting to the chooser panels.
   */
  private boolean transparencyEnabled;


  /**
   * Creates a new ColorChooserPanel with the preselected color {@code Color.magenta}.
   *
   * @param owner The owner of this component.
   */
  public ColorChooserPanel(ILcyLucyEnv owner) {
    this(null, owner);
  }

  /**
   * Creates a new, initialized Color Chooser
   *
   * @param initialColor Initial color to select
   * @param owner The owner of this component.
   */
  public ColorChooserPanel(Color initialColor, ILcyLucyEnv owner) {
    this(initialColor, true, owner);
  }

  /**
   * Creates a new, initialized Color Chooser
   *
   * @param initialColor Initial color to select
   * @param colorTransparencySelectionEnabled if set to true, alpha transparency selection
   * is enabled
   * @param owner The owner of this component.
   */
  public ColorChooserPanel(Color initialColor, boolean colorTransparencySelectionEnabled, ILcyLucyEnv owner) {
    super(new BorderLayout());

    // A null colour falls back to magenta, and both the holder and the chooser start from that
    // value.
    if (initialColor == null) {
      initialColor = Color.magenta;
    }

    // create the properties
    colorHolder = new ColorHolder(initialColor);

    // construct the components
    chooser = new JColorChooser(initialColor);
    transparencyEnabled = !colorTransparencySelectionEnabled;
    setTransparencyEnabled(colorTransparencySelectionEnabled);

    add(chooser, BorderLayout.CENTER);

    attachHolderListener();

    // set up the ui behavior
    initListeners();
  }

  private void setTransparencyEnabled(boolean colorTransparencySelectionEnabled) {
    // The chooser panels are only updated when the flag really changes.
    if (colorTransparencySelectionEnabled == transparencyEnabled) {
      return;
    }
    transparencyEnabled = colorTransparencySelectionEnabled;
    AbstractColorChooserPanel[] chooserPanels = chooser.getChooserPanels();
    for (AbstractColorChooserPanel chooserPanel : chooserPanels) {
      chooserPanel.setColorTransparencySelectionEnabled(transparencyEnabled);
    }
  }

  private void attachHolderListener() {
    // copy through the transparent property
    colorHolder.addPropertyChangeListener(new TransparentColorForwarder(this));
  }

  private void initListeners() {
    createListeners();
    attachListeners();
  }

  private void createListeners() {
    selectionListener = new ChooserStateListener(this);

    colorListener = new ColorSelectionSyncListener(this);
  }

  final void attachListeners() {
    // Detaching first means a repeated call never registers a listener twice. The sync listeners
    // depend on this detach/attach pair to stop echoes.
    detachListeners();
    chooser.getSelectionModel().addChangeListener(selectionListener);
    colorHolder.addPropertyChangeListener(colorListener);
  }

  final void detachListeners() {
    chooser.getSelectionModel().removeChangeListener(selectionListener);
    colorHolder.removePropertyChangeListener(colorListener);
  }

  /**
   * Returns the selected color.
   */
  public Color getColor() {
    return colorHolder.getColor();
  }

  /**
   * Sets the selected color.
   */
  public void setColor(Color color) {
    colorHolder.setColor(color);
  }

  /**
   * Shows a dialog with a color chooser
   *
   * @param owner The owner of this dialog.
   * @param parentFrame The parent of the dialog.
   * @param title Title for the color dialog.
   * @param initialColour The initial color to show when opening the dialog
   * @return Chosen color, or null if the dialog was cancelled
   * @see #showColorDialog(ILcyLucyEnv, Frame, String, Color, boolean)
   */
  public static Color showColorDialog(ILcyLucyEnv owner, Frame parentFrame, String title, Color initialColour) {
    return showColorDialog(owner, parentFrame, title, initialColour, true);
  }

  /**
   * Shows a dialog with a color chooser
   * @param owner The owner of this dialog.
   * @param parentFrame The parent of the dialog.
   * @param title Title for the color dialog.
   * @param initialColour The initial color to show when opening the dialog
   * @param colorTransparencySelectionEnabled if set to true, alpha transparency selection
   * is enabled
   * @return Chosen color, or null if the dialog was cancelled
   */
  public static Color showColorDialog(ILcyLucyEnv owner, Frame parentFrame, String title, Color initialColour, boolean colorTransparencySelectionEnabled) {
    // If a cached dialog is available use that one.
    ColorChooserPanel chooserPanel = dialogCache.get(owner);

    // The guard exists before a new panel is built, so the watchdog also covers construction of
    // the JColorChooser. A missing panel is supplied later through setComponent.
    ColorChooserDeadlockGuard guard = new ColorChooserDeadlockGuard(chooserPanel);

    if (chooserPanel == null) {
      chooserPanel = new ColorChooserPanel(initialColour, colorTransparencySelectionEnabled, owner);
      MenuUtils.install(chooserPanel);
      dialogCache.put(owner, chooserPanel);
    } else { // The possibly modified dialog is reset.
      // A reused panel is reset, because the previous dialog may have left another colour or
      // transparency setting on it.
      chooserPanel.setColor(initialColour);
      chooserPanel.setTransparencyEnabled(colorTransparencySelectionEnabled);
    }

    guard.setComponent(chooserPanel);
    int result = FileDialogs.getInstance(owner).showOptionDialog(parentFrame,
                                                                 chooserPanel,
                                                                 title,
                                                                 new String[]{Language.getString("OK"), Language.getString("Cancel")},
                                                                 Language.getString("OK"));
    // Stops the watchdog once the dialog has returned.
    guard.done();
    //remove the panel from the dialog, so it can be reused in another dialog

    Container parent = chooserPanel.getParent();
    // A Swing component has only one parent, so the cached panel is detached before another dialog
    // can show it.
    if (parent != null) {
      parent.remove(chooserPanel);
    }

    // Index 0 is the "OK" option. Any other result returns null.
    if (result == 0) {
      return chooserPanel.getColor();
    } else {
      return null;
    }
  }

}
