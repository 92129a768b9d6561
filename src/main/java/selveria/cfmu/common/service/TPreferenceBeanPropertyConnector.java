package selveria.cfmu.common.service;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Establishes connections between preferences and beans.
 */
public class TPreferenceBeanPropertyConnector
{
   private static final Logger LOG = Logger.getLogger(TPreferenceBeanPropertyConnector.class);

   /**
    * Maps each preference key to the bean write method invocations connected to it.
    */
   private Map<PreferenceKey, List<MethodInvocation>> fInvocations;
   /**
    * Map of preference keys to property classes
    */
   private Map<PreferenceKey, Class> fPreferenceClasses;

   /**
    * Preference property listener
    */
   private PreferencePropertyListener fPreferencePropertyListener;

   /**
    * Constructor
    */
   public TPreferenceBeanPropertyConnector()
   {
      fInvocations = new HashMap<PreferenceKey, List<MethodInvocation>>();
      fPreferenceClasses = new HashMap<PreferenceKey, Class>();
      fPreferencePropertyListener = new PreferencePropertyListener();
   }

   /**
    * Registers and initializes preference property listeners.
    */
   public void register()
   {
      // Only keys that already have a connected bean get a listener, so connectProperty calls must
      // come before register.
      for (Iterator<PreferenceKey> preferenceProperties = fInvocations.keySet().iterator(); preferenceProperties.hasNext();)
      {
         final PreferenceKey preferenceProperty = preferenceProperties.next();
         initPreferenceConnection(preferenceProperty);
      }
   }

   /**
    * Updates beans registered for the specified preference property and registers the listener for it.
    *
    * @param aPreferenceProperty preference property
    */
   private void initPreferenceConnection(PreferenceKey aPreferenceProperty)
   {
      // set the value of properties already registered
      if (LOG.isEnabledFor(Level.DEBUG))
      {
         LOG.debug("Initializing registered beans [preference:" + aPreferenceProperty + "]");
      }
      // Beans receive the current value before the listener is added, so they start in sync even
      // if the preference never changes.
      updateObjects(aPreferenceProperty);

      // register a listener for the current property
      if (LOG.isEnabledFor(Level.DEBUG))
      {
         LOG.debug("Registering listener [preference:" + aPreferenceProperty + "]");
      }
      PreferenceService.addPreferenceListener(aPreferenceProperty, fPreferencePropertyListener);
   }

   /**
    * Unregisters preference property listeners.
    */
   public void unregister()
   {
      // One listener instance serves all keys, so this removes it for all of them at once.
      PreferenceService.removePreferenceListener(fPreferencePropertyListener);
   }

   /**
    * Connects the preference with the specified id and class to the bean property.
    *
    * @param aPreferenceProperty       preference property key
    * @param aTarget                   target bean
    * @param aBeanPropertyName         target bean property
    * @param aBeanPropertyClass        class of the bean property
    * @throws IllegalArgumentException if the bean property has no public write method
    */
   public void connectProperty(PreferenceKey aPreferenceProperty, Object aTarget, String aBeanPropertyName, Class aBeanPropertyClass) throws IllegalArgumentException
   {
      // validate preference property
      if (aPreferenceProperty == null)
      {
         throw new NullPointerException("Preference property key is null");
      }
      if (aBeanPropertyClass == null)
      {
         // The message names the key, but this check is for the bean property class.
         throw new NullPointerException("Preference property key is null");
      }

      // validate target bean
      if (aTarget == null)
      {
         throw new NullPointerException("Target bean is null");
      }
      if (aBeanPropertyName == null)
      {
         throw new NullPointerException("Bean property name is null");
      }
      // validate bean property type
      try
      {
         // getMethod finds only public methods, so the public check below is a second guard; a
         // missing method surfaces as NoSuchMethodException.
         final Method writeMethod = findWriteMethod(aTarget.getClass(), aBeanPropertyName, aBeanPropertyClass);
         if (writeMethod == null)
         {
            throw new IllegalArgumentException("Bean property is not writeable [class:" + aTarget.getClass().getName() + ",property:" + aBeanPropertyName + "]");
         }
         if (!Modifier.isPublic(writeMethod.getModifiers()))
         {
            throw new IllegalArgumentException("Set method is not public [class:" + aTarget.getClass().getName() + ",property:" + aBeanPropertyName + "]");
         }
         // connect preference to bean property
         connectProperty(aPreferenceProperty, aBeanPropertyClass, aTarget, writeMethod);
      }
      catch (NoSuchMethodException e)
      {
         throw new IllegalArgumentException("Write method does not exist [class:" + aTarget.getClass().getName() + ",property:" + aBeanPropertyName + "]");
      }
   }


   /**
    * Connects preference to bean property.
    *
    * @param aPreferenceProperty         preference property
    * @param aPreferencePropertyClass    preference property class
    * @param aTargetBean                 target bean whose property needs to be updated
    * @param aMethod                     write method of target bean property
    * @throws IllegalArgumentException   if the preference was registered with a different class
    */
   private void connectProperty(PreferenceKey aPreferenceProperty, Class aPreferencePropertyClass, Object aTargetBean, Method aMethod)
   {
      // use Object classes instead of primitive classes
      if (aPreferencePropertyClass.isPrimitive())
      {
         // Primitive and wrapper classes are unified so that, for example, int and Integer for one
         // key count as the same class.
         if (aPreferencePropertyClass.equals(Boolean.TYPE))
         {
            aPreferencePropertyClass = Boolean.class;
         }
         else if (aPreferencePropertyClass.equals(Byte.TYPE))
         {
            aPreferencePropertyClass = Byte.class;
         }
         else if (aPreferencePropertyClass.equals(Short.TYPE))
         {
            aPreferencePropertyClass = Short.class;
         }
         else if (aPreferencePropertyClass.equals(Character.TYPE))
         {
            aPreferencePropertyClass = Character.class;
         }
         else if (aPreferencePropertyClass.equals(Integer.TYPE))
         {
            aPreferencePropertyClass = Integer.class;
         }
         else if (aPreferencePropertyClass.equals(Long.TYPE))
         {
            aPreferencePropertyClass = Long.class;
         }
         else if (aPreferencePropertyClass.equals(Float.TYPE))
         {
            aPreferencePropertyClass = Float.class;
         }
         else if (aPreferencePropertyClass.equals(Double.TYPE))
         {
            aPreferencePropertyClass = Double.class;
         }
      }
      // check if preference key was already registered for some other class
      final Class registeredClass = fPreferenceClasses.get(aPreferenceProperty);
      final boolean isFirstConnection = registeredClass == null;
      // One preference key maps to a single value class; connecting it again with another class is
      // rejected before anything is stored.
      if (!isFirstConnection && !registeredClass.equals(aPreferencePropertyClass))
      {
         throw new IllegalArgumentException("Preference was previously registered using a different class [old class:" + registeredClass + ", new class:" + aPreferencePropertyClass + "]");
      }
      // register preference
      fPreferenceClasses.put(aPreferenceProperty, aPreferencePropertyClass);
      // now connect method to preference
      List<MethodInvocation> invocationsForPreference = fInvocations.get(aPreferenceProperty);
      if (invocationsForPreference == null)
      {
         invocationsForPreference = new ArrayList<MethodInvocation>();
         // Several beans, or the same bean twice, may be connected to one key; each is invoked in
         // connection order.
         fInvocations.put(aPreferenceProperty, invocationsForPreference);
      }
      // add method invocation
      final MethodInvocation invocation = new MethodInvocation(aTargetBean, aMethod);
      invocationsForPreference.add(invocation);
   }

   private <T> void updateObjects(final PreferenceKey<T> aPreferenceProperty)
   {
      if (aPreferenceProperty == null)
      {
         return;
      }
      // look for the properties that depend on the same key
      final List<MethodInvocation> invocationsForPreference = fInvocations.get(aPreferenceProperty);
      if (invocationsForPreference != null)
      {
         // The value is read once and passed to every bean connected to the key.
         final T newValue = PreferenceService.getValue(aPreferenceProperty);
         for (int i = 0; i < invocationsForPreference.size(); i++)
         {
            final MethodInvocation invocation = invocationsForPreference.get(i);
            if (LOG.isEnabledFor(Level.DEBUG))
            {
               LOG.debug("Updating bean [preference:" + aPreferenceProperty + ", bean:" + invocation.getTarget() + ", value:" + newValue + "]");
            }
            try
            {
               // A failing setter is logged and the remaining beans are still updated.
               invocation.invoke(newValue);
            }
            catch (IllegalAccessException e)
            {
               LOG.error(e);
            }
            catch (InvocationTargetException e)
            {
               LOG.error(e);
            }
         }
      }
   }

   /**
    * Returns write method of specified property in given class.
    *
    * @param aBeanClass        bean class that contains the write method
    * @param aPropertyName     property name
    * @param aPropertyClass    property class
    * @return write method of specified property in given class
    * @throws NoSuchMethodException if the class has no such write method
    */
   private static Method findWriteMethod(Class aBeanClass, String aPropertyName, final Class aPropertyClass) throws NoSuchMethodException
   {
      // Builds the setter name from the property: "fooBar" becomes "setFooBar"; an empty name
      // yields "set".
      if (aPropertyName.length() > 0)
      {
         final char[] chars = aPropertyName.toCharArray();
         chars[0] = Character.toUpperCase(chars[0]);
         aPropertyName = new String(chars);
      }
      final String methodName = "set" + aPropertyName;
      return aBeanClass.getMethod(methodName, new Class[]{aPropertyClass});
   }

   private class PreferencePropertyListener implements PreferenceListener
   {
      public <T> void preferenceChanged(PreferenceKey<T> id, T oldValue, T newValue)
      {
         // The old and new values are ignored; the current value is read again from the preference
         // service.
         updateObjects(id);
      }
   }

   private static class MethodInvocation
   {
      private Object fTarget;
      private Method fMethod;

      public MethodInvocation(Object aTarget, Method aMethod)
      {
         fTarget = aTarget;
         fMethod = aMethod;
      }

      public Object getTarget()
      {
         return fTarget;
      }

      public void invoke(Object aParameter) throws InvocationTargetException, IllegalAccessException
      {
         fMethod.invoke(fTarget, aParameter);
      }
   }
}
