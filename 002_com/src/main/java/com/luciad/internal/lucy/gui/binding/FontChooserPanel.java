package com.luciad.internal.lucy.gui.binding;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.FontChooserDialog;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A property editor that allows you to edit the font of a panel. Changing the font
 * bound to this panel is performed by clicking the panel, which opens a font chooser.
 * </p>
 * This class uses {@link java.beans.PropertyChangeEvent PropertyChangeEvent}s to notify about changes to
 * the underlying properties. Listeners can be added in the standard way using {@link ALcyProperties#addPropertyChangeListener}.
 */
public class FontChooserPanel
    extends JPanel
    implements PropertyEditor2 {

  private final ILcyLucyEnv viewer;
  /**
   * This text is shown only until the constructor applies the stored font.
   */
  private final JLabel previewLabel = new JLabel("Dialog");
  final ALcyProperties properties;
  String propertyPrefix;
  /**
   * Only its size is used for the preview. It is also the fallback when no font is stored.
   */
  final Font baseFont;
  final WeakRefreshListener propertiesListener = new WeakRefreshListener(this);
  final ComponentFontListener fontChangeListener = new ComponentFontListener(this);

  /**
   * Creates a new font chooser for editing the keyed
   * fonts with the specified prefix of the property
   * map aProperties as part of the specified viewer.
   *
   * @param aViewer     The viewer containing this panel
   * @param aProperties The properties to edit
   * @param aPrefix     The prefix of the keyed font
   * @param aBaseFont   Font whose size will be used in all text rendering if no properties are found for the font
   */
  public FontChooserPanel(final ILcyLucyEnv aViewer, final ALcyProperties aProperties, String aPrefix, Font aBaseFont) {
    viewer = aViewer;
    previewLabel.setBackground(Color.red);
    previewLabel.addMouseListener(new FontChooserMouseListener(this));
    setLayout(new BorderLayout());
    add("Center", previewLabel);
    properties = aProperties;
    baseFont = aBaseFont;
    // Must follow the assignment of properties and baseFont, since it reads the stored font
    // through them.
    setPropertyPrefix(aPrefix);
    addPropertyChangeListener(fontChangeListener);
  }

  /**
   * Opens the chooser as a click would, and does nothing while the panel is disabled.
   */
  public void doClick() {
    if (isEnabled()) {
      chooseFont(null);
    }
  }

  final void chooseFont(AWTEvent aTrigger) {
    Font oldFont = getFont();
    // The dialog's parent comes from the triggering event when there is one, otherwise from this
    // panel.
    Frame owner = (aTrigger != null) ? TLcdAWTUtil.findParentFrame(aTrigger) : TLcdAWTUtil.findParentFrame(getComponent());
    Font newFont = FontChooserDialog.showFontDialog(viewer, owner, Language.getString("Choose a font"), oldFont);
    // A null result means no choice was made. The event fires only when the font actually differs.
    if (newFont != null && !newFont.equals(oldFont)) {
      applyFont(newFont);
      firePropertyChange("font", oldFont, newFont);
    }
  }

  final void applyFont(Font f) {
    setFont(f);
    updateLabel(f);
  }

  final void updateLabel(Font f) {
    // The preview always uses baseFont's size, so a large choice does not resize the panel. The
    // text shows the chosen font's name.
    Font f2 = f.deriveFont((float) baseFont.getSize());
    previewLabel.setFont(f2);
    previewLabel.setText(f.getFontName());
    previewLabel.setToolTipText(f.getFontName());
  }

  private void setPropertyPrefix(String aPrefix) {
    // Detaches from the properties before the prefix changes.
    if (propertyPrefix != null) {
      properties.removePropertyChangeListener(propertiesListener);
    }
    propertyPrefix = aPrefix;
    if (propertyPrefix != null) {
      applyFont(ConfigUtil.readFont(properties, propertyPrefix, baseFont));
      // Removed before adding so the listener is never registered twice.
      properties.removePropertyChangeListener(propertiesListener);
      properties.addPropertyChangeListener(propertiesListener);
    }
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    // For example, prefix "x" gives "x.name", "x.size" and "x.style".
    return new String[]{propertyPrefix + ".name", propertyPrefix + ".size", propertyPrefix + ".style"};
  }

  @Override
  public String[] getHiddenKeys() {
    return new String[0];
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{propertyPrefix + ".name", propertyPrefix + ".size", propertyPrefix + ".style"};
  }

  @Override
  public Component getComponent() {
    return this;
  }
}
