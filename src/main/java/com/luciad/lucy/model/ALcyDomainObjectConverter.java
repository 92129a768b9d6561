package com.luciad.lucy.model;

import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Is able to convert between domain objects.
 *
 * Domain object converters can convert between domain objects,
 * meaning creating a new domain object based on the original domain object.
 * They can also adapt a domain object to another domain object class.
 */
public abstract class ALcyDomainObjectConverter {

  /**
   * Subclasses provide all four abstract operations. The three-argument canConvert and convert
   * forward to the four-argument versions with Object.class as the desired class.
   */
  protected ALcyDomainObjectConverter() {
  }

  /**
   * {@link #adapt(Object, ILcdModel, Class) Adaptation} is the process
   * of adapting a domain object to another class.
   * This method provides you the opportunity to check beforehand if the
   * adaptation is possible before calling the {@link #adapt(Object, ILcdModel, Class) adapt} method.
   *
   * @param aDomainObject the domain object to adapt.
   * @param aSourceModel  the source model. This is the {@link ILcdModel} that is
   *                      associated with the given domain object.
   * @param aDesiredClass the desired class of the adapted domain object.
   * @return true if the adaptation can be made by this converter, false otherwise.
   * @see #adapt(Object, ILcdModel, Class)
   */
  public abstract boolean canAdapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass);

  /**
   * Adapts the given domain object  to another domain object with a given
   * object class.
   *
   * @param aDomainObject the domain object to be adapted to a new domain object type.
   * @param aSourceModel  the source model. This is the {@link ILcdModel} that is
   *                      associated with the given domain object.
   * @param aDesiredClass the desired class of the domain object.
   * @return A domain object with the desired class.
   * @throws IllegalArgumentException in case the given domain object cannot be adapted to the
   *                                  given object class.
   * @see #canAdapt(Object, ILcdModel, Class)
   */
  public abstract <T> T adapt(Object aDomainObject, ILcdModel aSourceModel, Class<T> aDesiredClass)
      throws IllegalArgumentException;

  /**
   * {@link #convert(Object, ILcdModel, ILcdModel) Conversion} is the process in which a domain object of one model,
   * is converted to a domain object of another model.
   * This method provides you the opportunity to check before
   * calling the {@link #convert(Object, ILcdModel, ILcdModel) convert} methods.
   *
   * @param aDomainObject  the domain object which needs to be converted.
   * @param aSourceModel   the source model of this domain object.
   * @param aTargetModel   the destination model.
   * @param aCanAdaptToClass the desired class of the domain object in the target model.
   * @return true if this converter can handle the conversion of the domain objects,
   * false otherwise.
   * @see #convert(Object, ILcdModel, ILcdModel)
   */
  public abstract boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass);

  /**
   * This method is shorthand for:
   * <pre>
   *   return canConvert(aDomainObject, aSourceModel, aTargetModel, Object.class); </pre>
   *
   * @param aDomainObject the domain object which needs to be converted.
   * @param aSourceModel  the source model of this domain object.
   * @param aTargetModel  the destination model.
   * @return true if this converter can handle the conversion of the domain objects, false
   * otherwise.
   */
  public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    // Passing Object.class places no constraint on the class of the converted object.
    return canConvert(aDomainObject, aSourceModel, aTargetModel, Object.class);
  }

  /**
   * Converts the given domain object from the source model to the given destination model.
   *
   * @param aDomainObject  the domain object which needs to be converted.
   * @param aSourceModel   the source model of this domain object.
   * @param aTargetModel   the destination model.
   * @param aCanAdaptToClass the desired class of the domain object in the target model.
   * @return A new domain object for the destination model.
   * @throws IllegalArgumentException if the conversion cannot be made.
   * @throws TLcdOutOfBoundsException if the conversion cannot be made.
   * @see #canConvert(Object, ILcdModel, ILcdModel)
   */
  public abstract Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass)
      throws IllegalArgumentException, TLcdOutOfBoundsException;

  /**
   * This method is shorthand for:
   * <pre>
   *   return convert(aDomainObject, aSourceModel, aTargetModel, Object.class); </pre>
   *
   * @param aDomainObject the domain object which needs to be converted.
   * @param aSourceModel  the source model of this domain object.
   * @param aTargetModel  the destination model.
   * @return A new domain object for the destination model.
   * @throws IllegalArgumentException if the conversion cannot be made.
   * @throws TLcdOutOfBoundsException if the conversion cannot be made.
   */
  public Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // As with canConvert, Object.class means any result class is accepted.
    return convert(aDomainObject, aSourceModel, aTargetModel, Object.class);
  }
}
