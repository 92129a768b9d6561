package com.luciad.internal.lucy.gui.binding;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ColorChooserPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel manages a property for a color. It optionally may define a second
 * property to manage {@link #setEnabled(boolean) enablement}.
 */
@SuppressWarnings("serial")
public class ColorChooserButton extends JPanel implements PropertyNamed, PropertyEditor2 {

  private final ILcyLucyEnv host;
  /**
   * The swatch background is the only place the current color is kept, and getColor reads it back.
   */
  private final JLabel swatch = new CheckerboardSwatch();

  final ALcyProperties properties;
  String propertyName;
  final String enabledProperty;
  final Color defaultColor;

  final ColorPropertyHandler propertyListener = new ColorPropertyHandler(this);
  final ColorPropertySync colorListener = new ColorPropertySync(this);

  /**
   * Constructs a new instance for the given host.
   *
   * @param host  the host used to show the color dialog.
   * @param properties The key/value store where the color will be written.
   * @param propertyName The property that should be fully managed.
   * @param defaultColor a color to use as default if the propertyName is not set
   *                     or illegal
   */
  public ColorChooserButton( ILcyLucyEnv host, ALcyProperties properties, String propertyName, Color defaultColor ) {
    this( host, properties, propertyName, null, defaultColor );
  }

  /**
   * Constructs a new instance for the given host.
   *
   * @param host  the host used to show the color dialog.
   * @param properties The key/value store where the color will be written.
   * @param propertyName The property that should be fully managed.
   * @param enabledProperty a property that defines when this panel is enabled
   * @param defaultColor a color to use as default if the propertyName is not set
   *                     or illegal
   */
  public ColorChooserButton( ILcyLucyEnv host, ALcyProperties properties, String propertyName, String enabledProperty, Color defaultColor ) {

    this.host = host;
    this.enabledProperty = enabledProperty;
    swatch.addMouseListener( new ColorButtonMouseListener( this ) );
    setLayout( new BorderLayout() );
    add( "West", swatch );

    this.properties = properties;
    this.defaultColor = defaultColor;
    // Called before colorListener is added, so loading the initial color does not write it back
    // into the store.
    setPropertyName( propertyName );
    // From here on, every setColor that changes the color is written to the property by
    // ColorPropertySync.
    addPropertyChangeListener( colorListener );
    if ( enabledProperty != null ) {
      // An absent enabling key counts as true.
      setEnabled( properties.getBoolean( enabledProperty, true ) );
      properties.addPropertyChangeListener( enabledProperty, propertyListener );
    }
  }

  /**
   * Lets the user choose a new color for the associated property, if this panel is enabled.
   */
  public void doClick() {
    // Without an event, the dialog is parented to the frame of this component.
    if ( isEnabled() ) {
      chooseColor( null );
    }
  }

  /**
   * Changes the property to manage. This method does not attempt to delete the old property. Also, the managed property
   * and the enabled property (see constructor) may be the same. This method will update the selected value of the panel
   * according to the property value in the key-value store, if there is one.
   *
   * @param propertyName The property to manage or <code>null</code> if no property should be managed now.
   */
  @Override
  public void setPropertyName( String propertyName ) {
    //remove old listeners (to prevent events to be fired when old propertyName is removed).
    if ( this.propertyName != null ) {
      properties.removePropertyChangeListener( this.propertyName, propertyListener );
    }

    this.propertyName = propertyName;

    // After construction, switching to an absent key loads defaultColor and writes it into that
    // key, unless it equals the current color, since firePropertyChange skips equal values.
    // Removing the listener before adding it keeps a single registration when the key is already
    // observed, for example when it equals enabledProperty.
    if ( this.propertyName != null ) {
      //attach listeners and initialize content
      setColor( (Color) properties.get( this.propertyName, defaultColor, Color.class ) );
      //attach listener to propertyName
      properties.removePropertyChangeListener( this.propertyName, propertyListener );
      properties.addPropertyChangeListener( this.propertyName, propertyListener );
    }
  }

  /**
   * The property name targeted by this component
   *
   * @return the property name or <code>null</code> if none was targeted
   */
  @Override
  public String getPropertyName() {
    return propertyName;
  }

  /**
   * Returns the current color from this panel. This method will not attempt to read or write to a properties instance.
   *
   * @return the current color
   */
  public Color getColor() {
    return swatch.getBackground();
  }

  /**
   * Adjusts the color of this panel and fires a "color" property change.
   *
   * @param color the new color of this panel.
   */
  public void setColor( Color color ) {
    Color old = getColor();
    swatch.setBackground( color );
    firePropertyChange( "color", old, color );
  }

  /**
   * Changes the enablement state of this component. If disabled, any user interaction is ignored.
   *
   * @param enabled <code>true</code> if this component should be enabled. <code>false</code> if this component should be
   *                disabled.
   */
  @Override
  public void setEnabled( boolean enabled ) {
    // The swatch mirrors the state, which grays its outline, and ColorButtonMouseListener ignores
    // clicks while disabled.
    super.setEnabled( enabled );
    swatch.setEnabled( enabled );
  }

  final void chooseColor( AWTEvent evt ) {
    Color old = getColor();
    Frame container = evt != null ? TLcdAWTUtil.findParentFrame( evt ) : TLcdAWTUtil.findParentFrame( getComponent() );
    // A null result or an unchanged color leaves both the panel and the store untouched.
    Color c = ColorChooserPanel.showColorDialog( host, container, Language.getString( "Choose a color" ), old );
    if ( c != null && !c.equals( old ) ) {
      setColor( c );
    }
  }

  //[PropertyEditor2 interface]
  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    // With a null property name, the arrays contain null.
    return enabledProperty == null ? new String[]{propertyName} : new String[]{propertyName, enabledProperty};
  }

  @Override
  public String[] getHiddenKeys() {
    return enabledProperty == null ? new String[0] : new String[]{enabledProperty};
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }
}
