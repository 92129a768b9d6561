package com.luciad.internal.view.opengl.binding.jogl2;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains helper static methods to change some of a {@link java.awt.Component component}'s properties
 * normally only accessible through internal JVM methods.
 */
class AwtComponentHelper {

  /**
   * Keyed by toolkit class and guarded by the synchronized lookup; a null value is cached too, so
   * a toolkit without the method is only searched once.
   */
  private static Map<Class, Method> methodCache = new HashMap<Class, Method>();

  /**
   * Disables background erasing for the given component through the toolkit's internal
   * <code>disableBackgroundErase</code> method, if available.
   * @return whether the method could be invoked
   */
  public static boolean disableBackgroundErase( Component aComponent ) {
    Toolkit toolkit = aComponent.getToolkit();
    // The method is not public API and may be absent, so it is looked up reflectively and the call
    // is skipped when it is missing.
    Method disableBackgroundEraseMethod = findDisableBackgroundEraseMethod( toolkit );
    if ( disableBackgroundEraseMethod != null ) {
      try {
        disableBackgroundEraseMethod.invoke( toolkit, aComponent );
        return true;
      } catch ( IllegalAccessException ignored ) {
        // Can not be accessed... Don't do anything.
      } catch ( InvocationTargetException ignored ) {
        // The method can not be invoked... Don't do anything.
      }
    }
    // Also reached when the invoked method throws, because InvocationTargetException is swallowed
    // above.
    return false;
  }

  private static synchronized Method findDisableBackgroundEraseMethod( Toolkit aToolkit ) {
    final Class<? extends Toolkit> toolkitClass = aToolkit.getClass();
    // containsKey is checked rather than comparing get() to null, because a cached null means the
    // search already failed.
    if ( methodCache.containsKey( toolkitClass ) ) {
      return methodCache.get( toolkitClass );
    }

    Method method =  AccessController.doPrivileged( new PrivilegedAction<Method>() {
             @Override
             public Method run() {

               Method m = null;

               // Walk up the class hierarchy until the method is found
               Class<?> clazz = toolkitClass;
               // The method may be declared on a superclass of the concrete toolkit, and
               // getDeclaredMethod only sees the class itself, so the walk goes up until a match
               // or Object's parent.
               while (clazz != null && m == null) {
                 try {
                   m = clazz.getDeclaredMethod("disableBackgroundErase", Component.class );
                   // Needed because the declared method may be non-public; without it invoke would
                   // throw IllegalAccessException.
                   m.setAccessible( true );
                 } catch (NoSuchMethodException | SecurityException ignored) {
                   // A missing method or a security refusal moves the search on to the superclass.
                   m = null;
                   clazz = clazz.getSuperclass();
                 }
               }
               return m;
             }
           } );

    // The result, including null, is stored so later calls avoid the reflective search.
    methodCache.put( toolkitClass, method );
    return method;
  }

  /**
   * Sets an empty component mixing cutout shape on the given component by means of the
   * com.sun.awt.AWTUtilities class, if available.
   * @param aComponent the heavyweight component to set the empty component mixing cutout shape on
   */
  public static void setEmptyComponentMixingCutoutShape( Component aComponent ) {
    try {
      Class<?> awtUtilitiesClass = Class.forName( "com.sun.awt.AWTUtilities" );
      Method mSetComponentMixing = awtUtilitiesClass.getMethod("setComponentMixingCutoutShape", Component.class, Shape.class );
      // An empty Rectangle is passed as the cutout shape; the method is static, so the target is
      // null.
      mSetComponentMixing.invoke( null, aComponent, new Rectangle());
    } catch (ClassNotFoundException ignored) {
      // The class is gone, fine.
    } catch (NoSuchMethodException ignored) {
      // The method is gone, fine.
    } catch (IllegalAccessException ignored) {
      //Can not be accessed... Don't do anything.
    } catch (InvocationTargetException ignored) {
      // The method can not be invoked, fine.
    }
  }
}
