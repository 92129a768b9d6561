package com.luciad.internal.format.aixm5.common;

/**
 * Gives the model classes of one AIXM 5.x version, so that code common to the versions can tell
 * their models apart.
 */
public abstract class ALinAIXM5xFacade {

  /**
   * @return the class of the given kind in this facade's AIXM version
   */
  public abstract Class<?> getClass(ELinAIXM5xClass aClass);
}
