package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Cursor;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p> Abstract base class for implementations of the <code>ILcdGXYLabelPainter2</code> interface.
 * It implements the JavaBeans <code>addPropertyChangeListener</code> and <code>removePropertyChangeListener</code> methods.
 * </p>
 */
public abstract class ALcdGXYLabelPainter implements ILcdGXYLabelPainter2 {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYInteractiveStampLabelPainter.class.getName() );

  /**
   * These per-object fields are transient, so they are not serialized.
   */
  private transient Object object;
  private transient int labelIndex;
  private transient int subLabelIndex;
  private transient TLcdLabelLocation labelLocation;
  /**
   * The location index starts at 0, and negative values are accepted but logged.
   */
  private transient int locationIndex = 0;

  /**
   * The property change support.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

  /**
   * The explicitly defined display {@link #getDisplayName() name}.
   */
  private String displayName;

  /**
   * Adds a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   *
   * @param aPropertyChangeListener The PropertyChangeListener to be added.
   */
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Removes a PropertyChangeListener from the listener list.
   * This removes a PropertyChangeListener that was registered for all properties.
   *
   * @param aPropertyChangeListener The PropertyChangeListener to remove.
   */
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Notifies the PropertyChangeSupport if a certain field changed.
   *
   * @param aPropertyChangeEvent the property change event that is being sent.
   */
  protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
    propertyChangeSupport.firePropertyChange( aPropertyChangeEvent );
  }

  @Override
  public TLcdLabelLocation getLabelLocation() {
    return labelLocation;
  }

  @Override
  public void setLabelLocation( TLcdLabelLocation aLabelLocation ) {
    labelLocation = aLabelLocation;
  }

  @Override
  public void setObject( Object aObject ) {
    object = aObject;
    // A location belongs to one object, so changing the object clears it.
    setLabelLocation( null );
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public int getLabelCount( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // By default there is one label per object, and each label has one sublabel.
    return 1;
  }

  @Override
  public void setLabelIndex( int aLabelIndex ) {
    labelIndex = aLabelIndex;
  }

  @Override
  public int getLabelIndex() {
    return labelIndex;
  }

  @Override
  public int getSubLabelCount( int aLabelIndex ) {
    return 1;
  }

  @Override
  public void setSubLabelIndex( int aSubLabelIndex ) {
    subLabelIndex = aSubLabelIndex;
  }

  @Override
  public int getSubLabelIndex() {
    return subLabelIndex;
  }

  @Override
  public void setLocationIndex( int aLocationIndex ) {
    if ( aLocationIndex < 0 ) {
      // Only a warning is logged, and the negative value is still stored.
      sLogger.warn( "setLocationIndex() should only be called with a location index >= 0" );
    }
    locationIndex = aLocationIndex;
  }

  @Override
  public int getLocationIndex() {
    return locationIndex;
  }

  @Override
  public Object clone() {
    try {
      ALcdGXYLabelPainter clone = (ALcdGXYLabelPainter) super.clone();

      // The clone gets its own propertyChangeSupport instance, so that
      // listeners of the original are not shared with the clone.
      clone.propertyChangeSupport = new PropertyChangeSupport( clone );
      if ( labelLocation != null ) {
        // The location is deep-copied, so moving the clone's label does not move the original's. A
        // null location stays null.
        clone.labelLocation = (TLcdLabelLocation) labelLocation.clone();
      }
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      // Not expected while the class chain supports cloning; if it happens, it surfaces unchecked.
      throw new RuntimeException( "Cloneable is not supported!", e );
    }

  }

  @Override
  public Cursor getLabelCursor( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    return null;
  }

  @Override
  public boolean supportLabelSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return false;
  }

  @Override
  public Object labelSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return null;
  }

  /**
   * Returns the displayName used to represent this label painter in the UI.
   *
   * <P>
   * Returns an explicitly set displayName if available or otherwise uses the object's toString() method.
   * </P>
   *
   * @return the name of this label painter.
   */
  public String getDisplayName() {
    if ( displayName != null ) {
      return displayName;
    }
    // Without an explicit name, toString() supplies the display name.
    return toString();
  }

  /**
   * Sets the displayName for this label painter.
   *
   * <P>
   * Intended to set a descriptive name for this label painter that can be used to present it in the user interface.
   * </p>
   *
   * @param aDisplayName the name that describes this label painter
   */
  public void setDisplayName( String aDisplayName ) {
    // Old and new values both go through getDisplayName, so setting null reports the toString()
    // fallback as the new value.
    String old = getDisplayName();
    displayName = aDisplayName;
    // PropertyChangeSupport drops the event when the old and new values are equal and non-null.
    firePropertyChangeEvent( new PropertyChangeEvent( this, "displayName", old, getDisplayName() ) );
  }
}
