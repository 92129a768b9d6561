/*
 * Unwraps one level of IWrapper; any other object, including null, is returned unchanged.
 */
package selveria.cfmu.map.util;

import selveria.cfmu.map.model.IWrapper;

public class WrapperUtil {

  public static Object getWrappedObject(Object object) {
    return object instanceof IWrapper ? ((IWrapper)object).getWrappedObject() : object;
  }

}
