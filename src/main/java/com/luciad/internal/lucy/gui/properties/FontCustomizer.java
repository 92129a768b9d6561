/*
 * Shows the current font as a clickable label and keeps it in sync with three properties named
 * after a base name: `.name`, `.size` and `.style`. Releasing the mouse on the label, or calling
 * `doClick`, opens a font dialog. A chosen font is applied and announced as a "font" change, and
 * `FontChangeListener` writes it to the properties. When any of the three properties changes,
 * `WeakFontListener` reads the font back and applies it. Each listener detaches the other around
 * its own update, so one change does not bounce back and forth.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.FontChooserPanel;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FontCustomizer extends JPanel implements PropertyEditor2, ClickablePropertyComponent {

  private final ILcyLucyEnv fLucyEnv;

  private final JLabel label = new JLabel("Dialog");

  private final ALcyProperties properties;
  private String propertyBaseName;
  private final Font defaultFont;
  /**
   * Held weakly, so registering it with the property set does not keep this panel reachable.
   */
  private final WeakFontListener weakListener = new WeakFontListener(this);
  private final FontChangeListener fontListener = new FontChangeListener();

  public FontCustomizer(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyBaseName, Font aDefaultValue) {
    fLucyEnv = aLucyEnv;

    label.setBackground(Color.red);
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        // Acts only if the release happens inside the component, so pressing and then dragging off
        // the label opens no dialog.
        if (isEnabled() && (e.getComponent().contains(e.getPoint()))) {
          chooseFont(e);
        }
      }
    });

    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, label);
    this.properties = aProperties;
    this.defaultFont = aDefaultValue;
    // Runs after `properties` and `defaultFont` are assigned because it reads the font with them.
    // `fontListener` is added afterwards, so the `setFont` done here does not write the font back
    // into the properties.
    setPropertyBaseName(aPropertyBaseName);
    addPropertyChangeListener(fontListener);
  }

  public void doClick() {
    if (isEnabled()) {
      chooseFont(null);
    }
  }

  private void chooseFont(AWTEvent aEvent) {
    Font oldFont = getFont();
    // A null event comes from `doClick`, so the frame is looked up from this panel instead.
    Frame parentFrame = aEvent != null ? TLcdAWTUtil.findParentFrame(aEvent) : TLcdAWTUtil.findParentFrame(FontCustomizer.this.getComponent());
    Font new_Font = FontChooserPanel.showFontDialog(fLucyEnv, parentFrame, TLcyLang.getString("Choose a font"), (oldFont));
    // A null result or a font equal to the current one leaves the panel and the properties
    // untouched.
    if (new_Font != null && !new_Font.equals(oldFont)) {
      // The font is applied before the event fires, so `getFont()` inside `FontChangeListener`
      // already returns the new font.
      applyFont(new_Font);
      firePropertyChange("font", oldFont, new_Font);
    }
  }

  private void applyFont(Font aFont) {
     setFont(aFont);
     updateLabel(aFont);
   }

  private void updateLabel(Font aFont) {
    // The label keeps the chosen face and style but uses the default font's size. For example, a
    // chosen 36 pt bold font with a 12 pt default is drawn at 12 pt bold, and its name is shown as
    // the text.
    Font fontRestrictedSize = aFont.deriveFont((float) (defaultFont.getSize()));
    label.setFont(fontRestrictedSize);
    label.setText(aFont.getFontName());
    label.setToolTipText(aFont.getFontName());
  }

  private void setPropertyBaseName(String aPropertyName) {
    // Detaches from the old base name before switching. This check is skipped on the first call,
    // when the name is still null.
    if (propertyBaseName != null) {
      properties.removePropertyChangeListener(weakListener);
    }
    propertyBaseName = aPropertyName;
    if (propertyBaseName != null) {
      applyFont(LcyPropertyUtils.readFont(properties, propertyBaseName, defaultFont));
      // Removing before adding keeps a repeated call from registering the listener twice.
      properties.removePropertyChangeListener(weakListener);
      properties.addPropertyChangeListener(weakListener);
    }
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    // For base name "map.font" this yields "map.font.name", "map.font.size" and "map.font.style".
    return new String[]{
        propertyBaseName + "." + "name",
        propertyBaseName + "." + "size",
        propertyBaseName + "." + "style",
    };
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return new String[0];
  }
  
  @Override
  public String[] getPropertyNames() {
    return new String[]{
        propertyBaseName + "." + "name",
        propertyBaseName + "." + "size",
        propertyBaseName + "." + "style",
    };
  }

  @Override
  public Component getComponent() {
    return this;
  }


  private class FontChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("font".equals(aEvent.getPropertyName())) {
        // The weak listener is detached while the three properties are written, so those writes do
        // not trigger a reload and another `applyFont`.
        properties.removePropertyChangeListener(weakListener);
        LcyPropertyUtils.writeFont(properties, propertyBaseName, getFont());
        properties.addPropertyChangeListener(weakListener);
        updateLabel(getFont());
      }
    }
  }

  // Listen for changes in the properties that determine the font
  private static class WeakFontListener implements PropertyChangeListener {
    private WeakReference<FontCustomizer> componentRef = null;
    public WeakFontListener(FontCustomizer aFontCustomizer) {
      componentRef = new WeakReference<FontCustomizer>(aFontCustomizer);
    }
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      FontCustomizer fontCustomizer = componentRef.get();
      // Once the panel has been collected, the listener unregisters itself from the property set
      // that sent the event.
      if (fontCustomizer == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(this);
      } else {
        boolean fontChanged = false;
        // A change to any one of the three names, for example "map.font.size", triggers a full
        // reload using all three.
        for (String name : fontCustomizer.getPropertyNames()) {
          if (name.equals(aEvent.getPropertyName())) {
            fontChanged = true;
          }
        }
        if (fontChanged) {
          // `fontListener` is detached because `applyFont` calls `setFont`. Otherwise the font
          // just read would be written straight back to the properties.
          fontCustomizer.removePropertyChangeListener(fontCustomizer.fontListener);
          Font font = LcyPropertyUtils.readFont(fontCustomizer.properties, fontCustomizer.propertyBaseName, fontCustomizer.defaultFont);
          fontCustomizer.applyFont(font);
          fontCustomizer.addPropertyChangeListener(fontCustomizer.fontListener);
        }
      }
    }
  }
}
