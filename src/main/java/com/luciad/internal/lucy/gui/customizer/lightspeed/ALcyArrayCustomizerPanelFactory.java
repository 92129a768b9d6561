package com.luciad.internal.lucy.gui.customizer.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.ILcdFilter;

/**
 * Parent class for {@link ILcyCustomizerPanelFactory} implementations, that allows their customizer panels to be used for single
 * objects, or arrays of objects. When {@link #canCreateCustomizerPanel} is passed an array, it checks the elements of the
 * array (recursively) with {@link #canCreateCustomizerPanelSingleObject}, which applies the class check and the object filter.
 */
public abstract class ALcyArrayCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  private final Class<?> classType;
  private final ILcdFilter objectFilter;
  private final ILcyLucyEnv fLucyEnv;
  private final boolean strictClassCheck;
  private final boolean acceptMixedArray;

  /**
   * @param aObjectClass      The class that you want to accept
   * @param aLucyEnv          the Lucy environment
   * @param aUseStrictClassCheck  true to consider that only the same type of aObjectClass are accepted,false for also accepting the subtypes
   * @param aAcceptMixedArray true to accept arrays in which at least one element is accepted,
   *                          false to only accept arrays in which all elements are accepted
   */
  protected ALcyArrayCustomizerPanelFactory(Class<?> aObjectClass, ILcyLucyEnv aLucyEnv, boolean aUseStrictClassCheck, boolean aAcceptMixedArray) {
    // Delegates with a null filter, so only the class check applies.
    this(aObjectClass, aLucyEnv, aUseStrictClassCheck, aAcceptMixedArray, null);
  }

  /**
   * @param aObjectClass      The class that you want to accept
   * @param aLucyEnv          the Lucy environment
   * @param aUseStrictClassCheck  true to consider that only the same type of aObjectClass are accepted,false for also accepting the subtypes
   * @param aAcceptMixedArray true to accept arrays in which at least one element is accepted,
   *                          false to only accept arrays in which all elements are accepted
   * @param aObjectFilter     An object filter that will be applied after the class check. Can be {@code null}
   *                          if no extra filtering is wanted.
   */
  protected ALcyArrayCustomizerPanelFactory(Class<?> aObjectClass, ILcyLucyEnv aLucyEnv, boolean aUseStrictClassCheck, boolean aAcceptMixedArray, ILcdFilter aObjectFilter) {
    classType = aObjectClass;
    fLucyEnv = aLucyEnv;
    strictClassCheck = aUseStrictClassCheck;
    acceptMixedArray = aAcceptMixedArray;
    objectFilter = aObjectFilter;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return canCreateForObjectOrArray(aObject);
  }

  /**
   * An object that passes the single-object check is accepted as is. Otherwise arrays are checked
   * element by element, recursing into nested arrays. Mixed mode returns true on the first
   * accepted element. All-or-nothing mode returns false on the first rejected one.
   */
  private boolean canCreateForObjectOrArray(Object aObject) {
    if (canCreateCustomizerPanelSingleObject(aObject)) {
      return true;
    }

    if (aObject != null && aObject.getClass().isArray()) {
      Object[] array = (Object[]) aObject;
      // An empty array is always rejected. Without this, all-or-nothing mode would return true,
      // because no element rejects.
      if (array.length == 0) {
        return false;
      }
      for (Object element : array) {
        boolean validElement = canCreateForObjectOrArray(element);
        if (acceptMixedArray && validElement) {
          return true;
        }
        if (!acceptMixedArray && !validElement) {
          return false;
        }
      }
      // Reached only when the loop did not exit early. In mixed mode that means no element was
      // accepted; otherwise every element was. Example: [accepted, null] gives true in mixed mode
      // and false otherwise, because null is always rejected.
      return !acceptMixedArray;
    }
    return false;
  }

  /**
   * Null is rejected. A strict check needs exact class equality, so subclass instances fail;
   * otherwise isInstance also accepts subtypes. The filter is consulted only after the class check
   * passes, and a null filter accepts everything.
   */
  protected boolean canCreateCustomizerPanelSingleObject(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (strictClassCheck && classType.equals(aObject.getClass()) && (objectFilter == null || objectFilter.accept(aObject))) {
      return true;
    }
    if (!strictClassCheck && classType.isInstance(aObject) && (objectFilter == null || objectFilter.accept(aObject))) {
      return true;
    }
    return false;
  }

}
