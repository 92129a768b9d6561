package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdDataPropertyValueContext;

import java.awt.Component;

import javax.swing.SwingConstants;

/**
 * <p>Abstract implementation for data property customizer panels.</p>
 * <p/>
 * <p>Users can give some directions for the horizontal alignment of the customizer content by putting
 * a value for the <code>"lcdHorizontalAlignment"</code> key.</p>
 *
 * {@link ALcyDataPropertyCustomizerPanel} currently supports the following horizontal alignment values:
 * <ul>
 * <li>{@link SwingConstants#LEFT}</li>
 * <li>{@link SwingConstants#CENTER}</li>
 * <li>{@link SwingConstants#RIGHT}</li>
 * <li>{@link SwingConstants#LEADING}</li>
 * <li>{@link SwingConstants#TRAILING}</li>
 * </ul>
 * <p>For example:
 * <p/>
 * <pre>
 *   // set a horizontal alignment of the customizer panel
 *   panel.putValue( "lcdHorizontalAlignment", SwingConstants.LEFT );
 * </pre>
 *
 * <p>Subclasses are notified when the horizontal alignment property changes to a valid value through
 * {@link #updateHorizontalAlignment(int)}.</p>
 */
public abstract class ALcyDataPropertyCustomizerPanel extends ALcyCustomizerPanel {

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new ALcyDataPropertyCustomizerPanel that can edit the specified TLcdDataPropertyValueContext.
   *
   * @param aObjectFilter An optional (may be null) extra filter on the TLcdDataPropertyValueContext.
   * @param aLucyEnv      the Lucy environment.
   */
  protected ALcyDataPropertyCustomizerPanel( ILcdFilter aObjectFilter, ILcyLucyEnv aLucyEnv ) {
    super( aObjectFilter );
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the TLcdDataPropertyValueContext used by and displayed in this property sheet panel.
   * <p/>
   * This method provides a convenient cast from the typical
   * {@link com.luciad.lucy.gui.customizer.ALcyCustomizerPanel#getObject()} method.
   *
   * @return the TLcdDataPropertyValueContext used by and displayed in this property sheet panel.
   * @see #getObject()
   */
  protected final TLcdDataPropertyValueContext getPropertyValue() {
    return ( TLcdDataPropertyValueContext ) getObject();
  }

  /**
   * Returns null both when no context is set and when the context holds a null value, so callers
   * cannot tell these two cases apart.
   */
  Object getCurrentValue() {
    final TLcdDataPropertyValueContext propertyValue = getPropertyValue();
    final Object currentValue = propertyValue == null ? null : propertyValue.getValue();
    return currentValue;
  }

  /**
   * Returns the ILcyLucyEnv instance.
   *
   * @return The ILcyLucyEnv instance.
   */
  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public void requestFocus() {
    // Focus goes to the subclass's editor component, so keyboard input lands in the editor and not
    // on this container panel.
    getComponentToFocus().requestFocus();
  }

  @Override
  public void putValue( String aKey, Object aValue ) {
    // The superclass stores the value before it is checked, so an invalid alignment is still kept
    // under the key. Only the subclass callback is skipped and a warning is logged.
    super.putValue( aKey, aValue );
    if ( "lcdHorizontalAlignment".equals( aKey ) ) {
      if ( isValidHorizontalAlignment( aValue ) ) {
        // The cast cannot fail, because isValidHorizontalAlignment accepts Integer instances only.
        updateHorizontalAlignment( ( Integer ) aValue );
      } else {
        sLogger.warn( "Attempting to set invalid value " + aValue + " for the " +
                      "lcdHorizontalAlignment" + " property of this ALcdDataPropertyCustomizerPanel. " +
                      "Only SwingConstants RIGHT, LEFT, CENTER, LEADING and TRAILING are valid." );
      }
    }
  }

  /**
   * Only a boxed Integer equal to one of the five SwingConstants passes. Null, a Long or Short
   * with the same number, and any other int all return false.
   */
  private boolean isValidHorizontalAlignment( Object aValue ) {
    if ( aValue instanceof Integer ) {
      int horizontalAlignment = ( Integer ) aValue;
      return horizontalAlignment == SwingConstants.LEFT ||
             horizontalAlignment == SwingConstants.RIGHT ||
             horizontalAlignment == SwingConstants.CENTER ||
             horizontalAlignment == SwingConstants.LEADING ||
             horizontalAlignment == SwingConstants.TRAILING;
    }
    return false;
  }

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcyDataPropertyCustomizerPanel.class );

  /**
   * Returns the Component where we place the focus when we request it on this panel
   */
  protected abstract Component getComponentToFocus();

  /**
   * This method will be called whenever the horizontal alignment is changed. Implement this method as needed to
   * change the horizontal alignment of the panel.
   *
   * @param aHorizontalAlignment the new horizontal alignment, one of the supported SwingConstants values.
   */
  protected abstract void updateHorizontalAlignment( int aHorizontalAlignment );

}
