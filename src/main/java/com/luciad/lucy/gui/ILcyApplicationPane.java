package com.luciad.lucy.gui;

import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Container;
import java.awt.Dimension;

/**
 * <code>ILcyApplicationPane</code> represents an (inner) UI pane in an application.
 * <p/>
 * This can be a JFrame or some other frame depending on the implementation, but conceptually these are not different.
 */
public interface ILcyApplicationPane extends ILcdPropertyChangeSource {
  /**
   * String key used for the small icon of this pane.
   */
  public static final String SMALL_ICON = "SmallIcon";
  /**
   * String key used for the short description of this pane.
   */
  public static final String SHORT_DESCRIPTION = "ShortDescription";
  /**
   * String key used for the long description of this pane.
   */
  public static final String LONG_DESCRIPTION = "LongDescription";
  /**
   * String key used as a hint for the application pane, indicating whether
   * or not it should be auto hidden when shown in a toolbar.
   */
  public static final String HINT_AUTO_HIDE = "HintAutoHide";
  /**
   * String key used as a hint for the application pane, indicating whether
   * or not it should be floating when shown in a toolbar.
   */
  public static final String HINT_FLOATING = "HintFloating";
  /**
   * String key used as a hint for the location of a floating application pane.
   */
  public static final String HINT_FLOATING_LOCATION = "HintFloatingLocation";

  /**
   * Packs the app before it is shown.
   */
  public void packApp();

  /**
   * Returns whether the application can be packed or not.
   *
   * @return <code>true</code> if it can be packed, <code>false</code> otherwise.
   */
  public boolean canPackApp();

  /**
   * Disposes the corresponding application component.
   */
  public void disposeApp();

  /**
   * Returns whether this component can be disposed.
   *
   * @return <code>true</code> if it can be disposed, <code>false</code> otherwise.
   */
  public boolean isDisposable();

  /**
   * Sets whether this component can be disposed.
   *
   * @param aDisposable <code>true</code> if this component can be disposed, <code>false</code> otherwise.
   * @see #isDisposable()
   */
  public void setDisposable( boolean aDisposable );

  /**
   * Enables or disables the corresponding component.
   *
   * @param aEnabled <code>true</code> if this component should be enabled, <code>false</code> otherwise.
   */
  public void setAppEnabled( boolean aEnabled );

  /**
   * Sets the visible state of the corresponding component.
   *
   * @param aVisible <code>true</code> if this component should be visible, <code>false</code> otherwise.
   * @see #isAppVisible()
   */
  public void setAppVisible( boolean aVisible );

  /**
   * Returns whether this component is visible.
   *
   * @return <code>true</code> if this component is visible, <code>false</code> otherwise.
   * @see #setAppVisible(boolean)
   */
  public boolean isAppVisible();

  /**
   * Sets the size of the frame.
   *
   * @param aDimension the size of the frame.
   */
  public void setAppSize( Dimension aDimension );

  /**
   * Returns the size of the pane in pixels.
   *
   * @return the size of the pane in pixels.
   */
  public Dimension getAppSize();

  /**
   * Sets the application's title.
   *
   * @param aTitle the title.
   */
  public void setAppTitle( String aTitle );

  /**
   * Returns the application title.
   *
   * @return the title to be shown for this pane.
   */
  public String getAppTitle();

  /**
   * Returns the Component to which components can be added.
   * Typically it is exactly what the name indicates, the content pane.
   *
   * @return the content pane.
   */
  public Container getAppContentPane();

  /**
   * Brings the application pane to front.
   */
  public void bringAppToFront();

  /**
   * Sets whether this component should be resizable when displayed in an external window.
   *
   * @param aResizable indicates whether or not this component should be resizable.
   */
  public void setResizable( boolean aResizable );

  /**
   * Adds or modifies a property in the Map of this object.
   *
   * @param aKey   the key to add or change.
   * @param aValue the new value for this key.
   */
  public void putValue( String aKey, Object aValue );

  /**
   * Returns the value mapped to the specified key, or <code>null</code> if no such key is defined.
   *
   * @param aKey the key to query.
   * @return the value mapped to the specified key, or <code>null</code> if no such key is defined.
   */
  public Object getValue( String aKey );
}
