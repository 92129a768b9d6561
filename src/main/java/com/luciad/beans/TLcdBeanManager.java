/*
 * Keeps a static, process-wide table from registered objects to the formatters that produce their
 * names, and exposes that table as a JavaBeans property editor whose text tags are those names.
 * register stores an object only while the active flag is true, and that flag starts false. Editor
 * instances turn a value into text through formatRegisteredBean. They turn text back into an
 * object through retrieveBeanByName, limited to the class of the current value.
 */
package com.luciad.beans;

import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class responsible for keeping track of all interested {@link Object object}s, their {@link String string} representations and
 * property editors (if needed).
 */
@Deprecated
public class TLcdBeanManager extends PropertyEditorSupport implements PropertyEditor {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdBeanManager.class.getName() );
  /**
   * Starts true, so register skips PropertyEditorManager registration unless this flag is set to
   * false.
   */
  private static boolean editorRegistrationSuppressed = true;

  private static DefaultBeanFormatter defaultFormatter = new DefaultBeanFormatter();

  private static boolean active = false;

  private static Hashtable registeredBeans = new Hashtable();

  public static boolean isActive() {
    return active;
  }

  public static int register( Component aBean ) {
    return register( aBean, defaultFormatter );
  }

  /**
   * An object already in the table keeps its first formatter. The result is the table size after
   * the call, so a duplicate call returns the same count. Hashtable rejects null, so a null aBean,
   * or a null formatter while active, throws NullPointerException.
   */
  public static int register( Object aBean, ILcdFormatter aFormatter ) {
    if ( !( registeredBeans.containsKey( aBean ) ) ) {
      if ( isActive() ) {
        registeredBeans.put( aBean, aFormatter );
      }
    }
    if ( !editorRegistrationSuppressed ) {
      // Registration of the property editor can be suppressed:
      PropertyEditorManager.registerEditor( aBean.getClass(), TLcdBeanManager.class );
    }
    return registeredBeans.size();
  }

  public static boolean isRegistered( Object aBean ) {
    return registeredBeans.containsKey( aBean );
  }

  /**
   * Scans the table linearly, formatting each key and comparing the result with aName. Hashtable
   * key order is unspecified, so when several objects share a name, any one of them may be
   * returned. A null aBeanClass accepts any class. If nothing matches, the method logs an error
   * and returns null.
   */
  public static Object retrieveBeanByName( String aName, Class aBeanClass ) {
    int count = 0;
    Object bean;
    for ( Enumeration e = registeredBeans.keys(); e.hasMoreElements(); ) {
      bean = e.nextElement();
      String name = formatRegisteredBean( bean );
      ++count;
      if ( name.equals( aName ) ) {
        if ( aBeanClass == null || aBeanClass.isInstance( bean ) ) {
          return bean;
        }
      }
    }
    sLogger.error( "TLcdBeanManager: retrieveBeanByName[" + registeredBeans.size() + "]: <" + aName + ">" );
    return null;
  }

  /**
   * The current value must be non-null because its class filters the registered objects. When none
   * match, the method returns null rather than an empty array.
   */
  public String[] getTags() {
    Object current_beans = getValue();
    Class current_value_class = current_beans.getClass();
    Vector vector = new Vector();
    Object beans;
    for ( Enumeration e = registeredBeans.keys(); e.hasMoreElements(); ) {
      beans = e.nextElement();
      if ( current_value_class.isInstance( beans ) ) {
        vector.addElement( beans );
      }
    }
    if ( vector.size() > 0 ) {
      String[] tags = new String[ vector.size() ];
      int index = 0;
      for ( Enumeration e = vector.elements(); e.hasMoreElements(); ) {
        beans = e.nextElement();
        tags[ index++ ] = formatRegisteredBean( beans );
      }
      vector.removeAllElements();
      return tags;
    }
    else {
      return null;
    }
  }

  /**
   * An object missing from the table gets a fixed marker string instead of causing an exception.
   */
  protected static String formatRegisteredBean( Object aBean ) {
    ILcdFormatter formatter = (ILcdFormatter)registeredBeans.get( aBean );
    if ( formatter != null ) {
      return formatter.format( aBean );
    }
    else {
      return "<no_formatter";
    }
  }

  public String getAsText() {
    Object value = getValue();
    if ( value != null ) {
      return formatRegisteredBean( value );
    }
    else {
      return "<none>";
    }
  }

  /**
   * The current value must be non-null because its class restricts which registered object the
   * text can select.
   */
  public void setAsText( String text ) throws IllegalArgumentException {
    Object current_beans = getValue();
    Class current_value_class = current_beans.getClass();
    Object beans = retrieveBeanByName( text, current_value_class );
    if ( beans != null ) {
      setValue( beans );
    }
    // No exception is thrown when no bean matches the text.
  }
}
