package com.luciad.util;

import java.util.Map;

/**
 * <p>This interface is similar to, but different from ILcdCloneable. This interface requires you to
 * pass in a Map and to potentially use that Map for reference optimization.</p>
 *
 * <p>The Map allows to handle circular references (ObjectA references ObjectB, and ObjectB references
 * ObjectA). All intermediate classes should pass the reference Map and the reference Map should
 * be checked at the beginning of the ILcdDeepCloneable.clone method. When the Object already exists in
 * the Map, the Object should come from the Map. When the Object does not yet exist in the Map, it can
 * be cloned.</p>
 */
public interface ILcdDeepCloneable {

  /**
   * This method carries out a reference optimized cloning method. All ILcdDeepCloneable instances should
   * pass on the Map instance.
   *
   * @param aObjectHashtable the Map for reference optimization.
   * @return the clone of the Object.
   */
  Object clone(Map aObjectHashtable);
}
