/*
 * Edits one Color property held in an ALcyProperties as a clickable checkerboard swatch, with an
 * optional boolean property that enables or disables the widget. Clicking the swatch, or calling
 * doClick, opens a color dialog; a new color goes through setColor, whose "color" event
 * ColorWriteListener writes back to the properties. Changes made elsewhere in the properties reach
 * the widget through WeakPropertyListener, which updates the swatch or the enabled state. Each
 * side detaches the other's listener while it writes, so a change is not echoed back.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ColorChooserPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TexturePaint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Property Editor (aka Customizer) for a <code>Color</code> property.
 */
public class ColorPropertyWidget extends JPanel implements PropertyNameHolder, PropertyEditor2, ClickablePropertyComponent {

  private final ILcyLucyEnv fLucyEnv;
  private final JLabel swatch = new CheckerboardSwatch();
  private final ALcyProperties properties;
  private String propertyName;
  private final String enabledPropertyName;
  private final Color defaultValue;
  /**
   * One instance serves both the color-property and the enabled-property registrations; it holds
   * the widget only weakly, so registering with the properties does not keep the widget alive.
   */
  private final WeakPropertyListener propertyListener = new WeakPropertyListener(this);
  private final ColorWriteListener colorListener = new ColorWriteListener();

  /**
   * Create a widget for a property.
   * @param aLucyEnv Lucy's environment
   * @param aProperties the properties where to store the changes
   * @param aPropertyName the name of the property, which should have type Color
   * @param aDefaultValue the default value to use when the aPropertyName property is not set
   */
  public ColorPropertyWidget(final ILcyLucyEnv aLucyEnv, final ALcyProperties aProperties, String aPropertyName, final Color aDefaultValue) {
    this(aLucyEnv, aProperties, aPropertyName, null, aDefaultValue);
  }

  /**
   * Create a widget for a property.
   * @param aLucyEnv Lucy's environment
   * @param aProperties the properties where to store the changes
   * @param aPropertyName the name of the property, which should have type Color
   * @param aEnabledPropertyName the name of the property which indicates whether the property is enabled. can be null.
   * @param aDefaultValue the default value to use when the aPropertyName property is not set
   */
  public ColorPropertyWidget(final ILcyLucyEnv aLucyEnv, final ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName,
                             final Color aDefaultValue) {
    fLucyEnv = aLucyEnv;
    enabledPropertyName = aEnabledPropertyName;

    swatch.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        // Acts only when the release lands inside the swatch, so dragging off the swatch before
        // releasing cancels the click.
        if (isEnabled() && e.getComponent().contains(e.getPoint())) {
          chooseColor(e);
        }
      }
    });

    setLayout(new BorderLayout());
    add(BorderLayout.WEST, swatch);
    properties = aProperties;
    defaultValue = aDefaultValue;
    // Must follow the assignment of properties and defaultValue, since it reads the initial color
    // from them and registers the properties listener.
    setPropertyName(aPropertyName);
    // Added only after the initial color is read, so loading the stored value does not write it
    // back to the properties.
    addPropertyChangeListener(colorListener);

    if (aEnabledPropertyName != null) {
      // A missing enabled property counts as enabled.
      setEnabled(aProperties.getBoolean(aEnabledPropertyName, true));
      aProperties.addPropertyChangeListener(aEnabledPropertyName, propertyListener);
    }
  }

  public void doClick() {
    if (isEnabled()) {
      chooseColor(null);
    }
  }

  @Override
  public void setPropertyName(String aPropertyName) {
    // Detaches from the old name first, so later changes to that property no longer touch this
    // widget.
    if (propertyName != null) {
      properties.removePropertyChangeListener(propertyName, propertyListener);
    }
    propertyName = aPropertyName;
    if (propertyName != null) {
      // Falls back to defaultValue when the property is unset. When called after construction, the
      // "color" event from setColor stores this value under the new name; the properties listener
      // is not yet registered for that name, so the write does not echo.
      setColor((Color) properties.get(propertyName, defaultValue, Color.class));
      // Removing before adding keeps a single registration even if the same name is set twice.
      properties.removePropertyChangeListener(propertyName, propertyListener);
      properties.addPropertyChangeListener(propertyName, propertyListener);
    }
  }

  @Override
  public String getPropertyName() {
    return propertyName;
  }

  /**
   * Returns the color of the swatch that is being displayed.
   * @return the swatch color
   */
  public Color getColor() {
    // The swatch background is the only store of the current color.
    return swatch.getBackground();
  }

  /**
   * Sets the color that should be used for the color swatch
   * @param aColor the new swatch color
   */
  public void setColor(Color aColor) {
    Color color = getColor();
    swatch.setBackground(aColor);
    // java.beans skips the event when old and new colors are equal and non-null, so setting the
    // same color does not rewrite the property.
    firePropertyChange("color", color, aColor);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    swatch.setEnabled(enabled);
  }

  private void chooseColor(final AWTEvent aEvent) {
    final Color old_color = getColor();
    // Without an event, as from doClick, the parent frame is found from this panel instead.
    final Frame parentFrame = aEvent != null ? TLcdAWTUtil.findParentFrame(aEvent) : TLcdAWTUtil.findParentFrame(getComponent());
    final Color new_color = ColorChooserPanel.showColorDialog(fLucyEnv, parentFrame, TLcyLang.getString("Choose a color"), old_color);
    // A null result or an unchanged color leaves the swatch and the property untouched.
    if (new_color != null && !new_color.equals(old_color)) {
      setColor(new_color);
    }
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    return enabledPropertyName == null ? new String[]{propertyName} : new String[]{propertyName, enabledPropertyName};
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return enabledPropertyName == null ? new String[0] : new String[]{enabledPropertyName};
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }


  //
  // Inner classes.
  //
  private class ColorWriteListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Other bound properties of this panel, such as "enabled", also arrive here and are ignored.
      if ("color".equals(aEvent.getPropertyName())) {
        // Detaching the properties listener during the put keeps the write from coming back as
        // another setColor call.
        properties.removePropertyChangeListener(propertyName, propertyListener);
        properties.put(propertyName, getColor(), Color.class);
        properties.addPropertyChangeListener(propertyName, propertyListener);
      }
    }
  }

  private static class WeakPropertyListener implements PropertyChangeListener {

    private WeakReference<ColorPropertyWidget> widgetRef = null;

    public WeakPropertyListener(ColorPropertyWidget aObject) {
      widgetRef = new WeakReference<ColorPropertyWidget>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ColorPropertyWidget widget = widgetRef.get();
      // Once the widget is collected, the listener removes itself for the event's property name; a
      // registration under the other name stays until that property fires.
      if (widget == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        if (aEvent.getPropertyName().equals(widget.propertyName)) {
          // Detached so that showing a value read from the properties is not written straight back
          // to them.
          widget.removePropertyChangeListener(widget.colorListener);
          widget.setColor(widget.properties.getColor(aEvent.getPropertyName(), widget.defaultValue));
          widget.addPropertyChangeListener(widget.colorListener);
        }
        if (aEvent.getPropertyName().equals(widget.enabledPropertyName)) {
          // Re-reads the property rather than using the event value; a missing value counts as
          // enabled.
          widget.setEnabled(widget.properties.getBoolean(widget.enabledPropertyName, true));
        }
      }
    }
  }

  private static class CheckerboardSwatch extends JLabel {

    private Paint checkerPaint;

    private CheckerboardSwatch() {
      createCheckerPattern();
      setMinimumSize(getPreferredSize());
      setMaximumSize(getPreferredSize());
      setSize(getPreferredSize());
    }

    @Override
    public Dimension getPreferredSize() {
      // Fixed 28x20 size; the constructor pins minimum, maximum and current size to it.
      return new Dimension(28, 20);
    }

    private void createCheckerPattern() {
      // A 16-pixel tile of four 8-pixel squares, white on one diagonal and light gray on the
      // other.
      int size = 16;
      int half_size = size/2;
      BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
      Graphics graphics = image.getGraphics();
      graphics.setColor(Color.white);
      graphics.fillRect(0, 0, half_size, half_size);
      graphics.fillRect(half_size, half_size, half_size, half_size);
      graphics.setColor(Color.lightGray);
      graphics.fillRect(half_size, 0, half_size, half_size);
      graphics.fillRect(0, half_size, half_size, half_size);
      graphics.dispose();
      checkerPaint = new TexturePaint(image, new Rectangle(0, 0, size, size));
    }

    @Override
    protected void paintComponent(Graphics aGraphics) {
      Color color = getBackground();
      if (color != null) {
        final Dimension size = getMaximumSize();
        // Centers the maximum-size box in the label: for a label 40 wide, 1 + (40 - 28) / 2 gives
        // x 7; a label no wider than 28 gives margin 1.
        final int x_margin = 1 + (int) Math.max((getWidth() - size.width) / 2.0, 0);
        final int y_margin = 1 + (int) Math.max((getHeight() - size.height) / 2.0, 0);
        // 28 - 3 gives 25, and drawRect covers width + 1 pixels, so the outlined box is 26 pixels
        // wide and fits inside the 28-pixel swatch.
        final int width = size.width - 3;
        final int height = size.height - 3;
        ((Graphics2D) aGraphics).setPaint(checkerPaint);
        aGraphics.fillRect(x_margin, y_margin, width, height);
        aGraphics.setColor(color);
        aGraphics.fillRect(x_margin, y_margin, width, height);
        // The outline turns gray while disabled, the only visual sign of the disabled state.
        aGraphics.setColor(isEnabled() ? Color.black : SystemColor.gray);
        aGraphics.drawRect(x_margin, y_margin, width, height);
      }
    }
  }

}
