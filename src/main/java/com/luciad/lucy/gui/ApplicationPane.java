package com.luciad.lucy.gui;

import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Container;
import java.awt.Dimension;

/**
 * Interface to be implemented by all application panes. <p> The implementer of this interface has
 * to act according to the specification of the super-interface
 * com.luciad.util.ILcdPropertyChangeSource. </p> <p> To change the appearance of the application pane,
 * do <code>putValue(ApplicationPane.INTERFACE_CONSTANT, new value)</code>, where INTERFACE_CONSTANT
 * is one of the constants defined in this class, and new value is of the expected value's type.
 * </p>
 */
public interface ApplicationPane extends ILcdPropertyChangeSource {

  /**
   * Field used to refer to the small icon of the application pane.
   * @see ApplicationPane#putValue
   * @see ApplicationPane#getValue
   */
  public static final String SMALL_ICON = "SmallIcon";

  /**
   * Field used to refer to the short description of the application pane.
   * @see ApplicationPane#putValue
   * @see ApplicationPane#getValue
   */
  public static final String SHORT_DESCRIPTION = "ShortDescription";

  /**
   * Field used to refer to the long description of the application pane.
   * @see ApplicationPane#putValue
   * @see ApplicationPane#getValue
   */
  public static final String LONG_DESCRIPTION = "LongDescription";

  /**
   * Field used to refer to the automatic hiding hint.
   * @see ApplicationPane#putValue
   * @see ApplicationPane#getValue
   */
  public static final String HINT_AUTO_HIDE = "HintAutoHide";

  /**
   * Field used to refer to the floating hint.
   * @see ApplicationPane#putValue
   * @see ApplicationPane#getValue
   */
  public static final String HINT_FLOATING = "HintFloating";

  /**
   * Field used to refer to the default location where to show the application pane as a
   * floating window.
   */
  public static final String HINT_FLOATING_LOCATION =
      "HintFloatingLocation";

  /**
   * Arranges the components associated with this application pane according to their preferred
   * size.
   * @see Container#getPreferredSize()
   */
  public void packApp();

  /**
   * Whether this <code>ApplicationPane</code> is able to use the calculated preferred size to
   * arrange the components.
   */
  public boolean canPackApp();

  /**
   * Disposes of this <code>ApplicationPane</code>.
   */
  public void disposeApp();

  /**
   * Whether this instance and its wrapped component can be disposed. Returning <code>true</code>
   * indicates that this <code>ApplicationPane</code> can be <em>disposed</em> when it is closed.
   * @return whether the <code>ApplicationPane</code> can be <em>disposed</em> when it is closed.
   */
  public boolean isDisposable();

  /**
   * Sets whether this <code>ApplicationPane</code> is <em>disposable</em> or not.
   * @param disposable <code>true</code> if the pane can be disposed, <code>false</code>
   *                   otherwise.
   */
  public void setDisposable(boolean disposable);

  /**
   * Enables or disables this <code>ApplicationPane</code>.
   * @param enabled enables this <code>ApplicationPane</code> if <code>true</code>, or
   *                disables it if <code>false</code>.
   */
  public void setAppEnabled(boolean enabled);

  /**
   * Whether this <code>ApplicationPane</code> is visible or not.
   * @return whether the <code>ApplicationPane</code> is visible or not.
   */
  public boolean isAppVisible();

  /**
   * Make the <code>ApplicationPane</code> visible or invisible.
   * @param visible a flag indicating whether the <code>ApplicationPane</code> must be made
   *                visible or invisible.
   */
  public void setAppVisible(boolean visible);

  /**
   * Sets the size for the content of this <code>ApplicationPane</code>.
   * @param appSize the size for the content of the application pane.
   * @see ApplicationPane#getAppSize
   */
  public void setAppSize(Dimension appSize);

  /**
   * Returns the size of the content of this <code>ApplicationPane</code>.
   * @see ApplicationPane#setAppSize
   */
  public Dimension getAppSize();

  /**
   * Sets the title of this <code>ApplicationPane</code>.
   * @param appTitle the title of the application pane.
   * @see ApplicationPane#getAppTitle
   */
  public void setAppTitle(String appTitle);

  /**
   * Returns the title of this <code>ApplicationPane</code>.
   * @return the title of the application pane.
   * @see ApplicationPane#setAppTitle
   */
  public String getAppTitle();

  /**
   * Returns the content component of this application pane.
   * @return returns the content component of the application pane.
   */
  public Container getAppContentPane();

  /**
   * Brings the <code>ApplicationPane</code> to front.
   */
  public void bringAppToFront();

  /**
   * Indicates whether the <code>ApplicationPane</code> is resizable, if applicable.
   * @param resizable flag indicating whether the <code>ApplicationPane</code> is resizable.
   */
  public void setResizable(boolean resizable);

  /**
   * Associates the specified object with the specified key. The associated object can be retrieved
   * again with the method <code>getValue</code> using the key. The constants defined in this
   * interface can be used as keys to change the appearance of the application pane.
   * @param key   the key to retrieve again the object after it has been stored using the putValue
   *              method.
   * @param value the object that has to be stored using the specified key.
   * @see javax.swing.Action
   */
  public void putValue(String key, Object value);

  /**
   * Gets the object associated with the specified key. Store the object you want to retrieve again
   * with a known key using the <code>putValue</code> method.
   * @param key the key to retrieve again the object after it has been stored using the putValue
   *            method.
   * @return the object that has been found using the key within the application pane
   * @see #putValue
   */
  public Object getValue(String key);
}
