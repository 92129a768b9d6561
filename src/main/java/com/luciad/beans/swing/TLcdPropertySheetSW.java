package com.luciad.beans.swing;

import com.luciad.beans.ILcdCustomizerComponentBuilder;
import com.luciad.beans.ILcdPropertySheet;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.gui.ILcdOkCancelButtonPanel;
import com.luciad.gui.TLcdGUIManager;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The <code>TLcdPropertySheetSW</code> is a property sheet that shows a swing gui to
 * edit properties of a bean. The property sheet gui is based on swing components
 * and is built by an <code>ILcdCustomizerComponentBuilder</code>.
 */
public class TLcdPropertySheetSW
    extends JPanel
    implements ILcdPropertySheet, Customizer
{

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdPropertySheetSW.class.getName() );

  /**
   * Sets whether or not the trace to console feature should be switched on.
   * @param aClassTraceOn <code>true</code> if the text trace feature should be switched
   * on, <code>false</code> if it should be switched off.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets whether or not the trace to console feature should be switched on.
   * @param aTraceOn <code>true</code> if the text trace feature should be switched
   * on, <code>false</code> if it should be switched off.
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether or not the trace to console feature is switched on.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the translator of the property labels of the property table; <code>null</code> leaves
   * them untranslated. It applies from the next {@link #setObject(Object)} on.
   */
  public void setStringTranslator( ILcdStringTranslator aStringTranslator ) {
    fallbackBuilder.setStringTranslator( aStringTranslator );
  }

  private ILcdCustomizerComponentBuilder customizerBuilder = new TLcdXMLCustomizerComponentBuilder();
  /**
   * Used only when building with customizerBuilder throws.
   */
  private PropertyTableBuilder fallbackBuilder = new PropertyTableBuilder();
  private Component customizerComponent;
  private Object object;
  private Object workingObject;
  private PropertyEditor propertyEditor;
  private TLcdBeanGUIFactory beanGUIFactory;
  private Vector propertyChangeListeners;
  private BeanPropertyListener beanChangeListener = new BeanPropertyListener();
  private boolean autoUpdateEnabled = true;
  private boolean buttonPanelVisible = false;
  private ILcdOkCancelButtonPanel buttonPanel;
  private String helpIDString;
  private String defaultHelpIDString;

  /**
   * Creates an empty property sheet panel that you can use inside any swing
   * UI component. Call setObject() to activate it.
   */
  public TLcdPropertySheetSW() {
    this( false, null );
  }

  /**
   * Creates an empty property sheet panel that you can use inside any swing
   * UI component. Call setObject() to activate it.
   * @param aButtonPanelVisible a boolean. If <code>true</code>, the button panel
   * at the bottom of the property sheet is visible. Otherwise it is hidden,
   * but can be retrieved
   */
  public TLcdPropertySheetSW( boolean aButtonPanelVisible ) {
    this( aButtonPanelVisible, null );
  }

  /**
   * Creates a property sheet panel for a PropertyEditor.
   * The edited object is a clone; when the object is updated from the property editors,
   * a clone of it is passed to the property editor using <code>setValue()</code>.
   * @param aPropertyEditor the <code>PropertyEditor</code> to show
   */
  public TLcdPropertySheetSW( PropertyEditor aPropertyEditor ) {
    this( false, aPropertyEditor );
  }

  /**
   * Creates a property sheet panel for a PropertyEditor or empty
   * panel that you can use inside any swing
   * UI component. Call setObject() to activate it.
   * <p/>
   * @param aButtonPanelVisible a boolean. If <code>true</code>, the button panel
   * at the bottom of the property sheet is visible. Otherwise it is hidden,
   * but can be retrieved
   * @param aPropertyEditor the <code>PropertyEditor</code> to show
   */
  public TLcdPropertySheetSW( boolean aButtonPanelVisible,
                                     PropertyEditor aPropertyEditor ) {
    propertyEditor = aPropertyEditor;
    setLayout( new BorderLayout() );
    setButtonPanelVisible( aButtonPanelVisible );
  }

  /**
   * Returns the object this instance of TLcdPropertySheetSW edits.
   */
  public Object getObject() {
    return object;
  }

  /**
   * Sets the object this instance of TLcdPropertySheetSW edits.
   * This method is part of the <code>ILcdPropertySheet</code> interface.
   */
  public void setObject( Object aObject ) {
    object = aObject;
    // With an editor the sheet edits a clone, so the editor's original value changes only through
    // setValue with a new clone.
    workingObject = propertyEditor == null ? object : cloneObject( object );

    if ( beanGUIFactory == null ) {
      beanGUIFactory = new TLcdBeanGUIFactory();
      // Auto update is done by this sheet in BeanPropertyListener rather than inside the factory.
      beanGUIFactory.setAutoUpdateFromPropertyEditors( false );
      beanGUIFactory.addPropertyChangeListener( beanChangeListener );
    }

    beanGUIFactory.setObject( workingObject );
    beanGUIFactory.filterNonValidPropertyEditors();

    // create GUI components and set values
    Component old_content_containter = customizerComponent;

    try {
      runBuilder( customizerBuilder );
      customizerComponent = customizerBuilder.getCustomizerComponent();
      defaultHelpIDString = customizerBuilder.getHelpIDString();
    } catch ( Exception exception ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Failed to build a gui with custom builder.  Using basic layout. Building failed with:" );
        sLogger.trace( "Exception", exception );
      }

      runBuilder( fallbackBuilder );
      customizerComponent = fallbackBuilder.getCustomizerComponent();
      defaultHelpIDString = fallbackBuilder.getHelpIDString();
    }

    refreshHelpID();

    if ( old_content_containter != null ) {
      // The old content is removed only after the new one is built, so a failing fallback leaves
      // the previous content in place.
      remove( old_content_containter );
    }

    add( customizerComponent, BorderLayout.CENTER );
    this.validate();
    this.invalidate();
  }

  /**
   * Returns the helpId String of the component.
   */
  public String getHelpIDString() {
    return helpIDString;
  }


  /**
   * Sets the helpId String of the component.
   */
  public void setHelpIDString( String aHelpID ) {
    helpIDString = aHelpID;
    refreshHelpID();
  }

  private void refreshHelpID() {
    // Help IDs only reach a visible button panel; an explicit ID wins over the builder's default.
    if ( isButtonPanelVisible() ) {
      if ( helpIDString != null )
        buttonPanel.setHelpIDString( helpIDString );
      else
        buttonPanel.setHelpIDString( defaultHelpIDString );
    }
  }

  private void runBuilder( ILcdCustomizerComponentBuilder aBuilder ) {
    if ( aBuilder == null ) throw new NullPointerException( "aBuilder is null" );

    aBuilder.startBuilding( workingObject, beanGUIFactory.getBeanDescriptor() );

    Component[] components = beanGUIFactory.getComponents();
    PropertyDescriptor[] properties = beanGUIFactory.getPropertyDescriptors();
    PropertyEditor[] editors = beanGUIFactory.getPropertyEditors();
    // The three factory arrays are taken to be parallel and of equal length, indexed by property.
    for ( int index = 0; index < components.length; index++ ) {
      aBuilder.buildProperty( properties[ index ], editors[ index ], components[ index ] );
    }

    aBuilder.stopBuilding();
  }

  private Object cloneObject( Object aObject ) {
    // Looks up clone() reflectively, walking up the class hierarchy.
    Class object_class = aObject.getClass();

    // Each pass tries one class and moves to its superclass if that class declares no usable
    // clone.
    while ( true ) {
      try {
        Method clone_method = object_class.getDeclaredMethod( "clone" );
        // clone is usually protected, and invoke on it without setAccessible throws
        // IllegalAccessException, which drives the walk to the superclass.
        Object cloned_object = clone_method.invoke( aObject );
        return cloned_object;
      } catch ( InvocationTargetException ex ) {
        // invoked method throws an exception
        sLogger.error( "Clone method of bean[" + aObject + "] threw exception:" + ex.getMessage(), ex );
        // A clone that itself throws is reported and not retried on a superclass.
        throw new IllegalArgumentException( "Exception inside clone method", ex );
      } catch ( Exception ex ) {
        // No usable clone method in this class, so continue with the super class.
        object_class = object_class.getSuperclass();
        // Reaching past Object means no class in the hierarchy gave a working clone.
        if ( object_class == null ) {
          // No super class left, so we have to throw an exception.
          throw new IllegalArgumentException( "bean [" + aObject.getClass().getName() + "] does not implement method clone()", ex );
        }
      }
    }
  }

  /**
   * Tells if the button panel is visible.
   * The button panel will appear on the south of this property editor panel.
   * @return true if the button panel is visible
   */
  public boolean isButtonPanelVisible() {
    return buttonPanelVisible;
  }

  /**
   * Sets the visibility of the button panel.
   * The button panel will appear on the south of this property editor panel.
   * Its OK and Apply buttons update the object from the property editors.
   * @param aButtonPanelVisible a boolean. If <code>true</code>, the button panel
   * at the bottom of the property sheet is visible. Otherwise it is hidden,
   * but can be retrieved.
   */
  public void setButtonPanelVisible( boolean aButtonPanelVisible ) {
    buttonPanelVisible = aButtonPanelVisible;
    if ( aButtonPanelVisible ) {
      if ( buttonPanel == null ) {
        // The panel is created once, on first show, and afterwards only hidden and shown again.
        buttonPanel = TLcdGUIManager.getSharedGUIFactory().createOkCancelButtonPanel();
        add( buttonPanel.getComponent(), BorderLayout.SOUTH );
        buttonPanel.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            sLogger.trace( "actionPerformed[" + e.getActionCommand() + "]" );
            if ( e.getSource() == buttonPanel.getApplyButton() ||
                 e.getSource() == buttonPanel.getOkButton()
                 ) {
              updateObjectFromPropertyEditors();
            }
          }
        } );
      } else {
        buttonPanel.getComponent().setVisible( true );
      }
      refreshHelpID();
      this.invalidate();
      this.validate();
    } else if ( buttonPanel != null ) {
      buttonPanel.getComponent().setVisible( false );
      this.invalidate();
      this.validate();
    }
  }

  /**
   * Tells if the bean in the property sheet will automatically be updated
   * from the property editors contained in the sheet, whenever a modification happened.
   * Default is true.
   * @return a boolean
   */
  public boolean isAutoUpdateFromPropertyEditors() {
    return autoUpdateEnabled;
  }

  /**
   * Tells if the bean in the property sheet will automatically be updated
   * from the property editors contained in the sheet, whenever a modification happened.
   * Default is true.
   * @param aBoolean a boolean.
   */
  public void setAutoUpdateFromPropertyEditors( boolean aBoolean ) {
    autoUpdateEnabled = aBoolean;

    if ( beanGUIFactory != null )
      beanGUIFactory.setAutoUpdateFromPropertyEditors( autoUpdateEnabled );
  }

  /**
   * Updates the values from the property editors to the bean.
   */
  public void updateObjectFromPropertyEditors() {
    // Requires setObject to have run first; before that the factory is null and this throws.
    beanGUIFactory.updateObjectFromPropertyEditors();

    if ( propertyEditor != null ) {
        // The editor always receives a fresh clone so later edits to the working object do not
        // alter the value it holds.
        Object new_value = cloneObject( workingObject );
        propertyEditor.setValue( new_value );
    }
  }

  /**
   * Adds a PropertyChangeListener that is notified of the property
   * changes of the edited bean.
   *
   * @param aListener    An object to be invoked when a property is changed.
   */
  public synchronized void addPropertyChangeListener( final PropertyChangeListener aListener ) {
    if ( propertyChangeListeners == null ) {
      propertyChangeListeners = new Vector();
    }
    propertyChangeListeners.addElement( aListener );
  }


  /**
   * Removes a <code>PropertyChangeListener</code>.
   *
   * @param aListener    The listener to remove.
   */
  public synchronized void removePropertyChangeListener( final PropertyChangeListener aListener ) {
    if ( propertyChangeListeners == null ) {
      return;
    }
    propertyChangeListeners.removeElement( aListener );
  }


  public void firePropertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    Vector targets;
    synchronized ( this ) {
      if ( propertyChangeListeners == null ) {
        return;
      }
      // Listeners are called on a copy taken under the lock, so they may add or remove listeners
      // during notification.
      targets = (Vector) propertyChangeListeners.clone();
    }

    // Tell the listeners what happened.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "firePropertyChange on:" );
    }

    for ( int i = 0; i < targets.size(); i++ ) {
      PropertyChangeListener target = (PropertyChangeListener) targets.elementAt( i );
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "   -> [" + i + "]:" + target );
      }
      target.propertyChange( aPropertyChangeEvent );
    }
  }

  class BeanPropertyListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "propertyChange[" + evt.getPropertyName() + "] new[" + evt.getNewValue() + "] old[" + evt.getOldValue() + "]" );
      }

      if ( isAutoUpdateFromPropertyEditors() ) {
        // Auto update runs before listeners are told, so they see the object already updated.
        updateObjectFromPropertyEditors();
      }

      firePropertyChange( evt );
      repaint();
    }
  }

  /**
   * Returns the currently used customizer component builder
   * @return the currently used customizer component builder
   */
  public ILcdCustomizerComponentBuilder getCustomizerComponentBuilder() {
    return customizerBuilder;
  }


  /**
   * Sets the builder that is used to create the customizer component
   * @param aCustomizerComponentBuilder a builder that creates the customizer component
   */
  public void setCustomizerComponentBuilder( ILcdCustomizerComponentBuilder aCustomizerComponentBuilder ) {
    customizerBuilder = aCustomizerComponentBuilder;
  }

  /**
   * Returns this as a component, so the property sheet can be embedded in a
   * Property editor dialog.
   * @return this panel
   */
  public Component getComponent() {
    return this;
  }



}
