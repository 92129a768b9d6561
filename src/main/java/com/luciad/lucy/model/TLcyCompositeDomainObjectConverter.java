package com.luciad.lucy.model;

import com.luciad.internal.lucy.util.ConverterList;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Iterator;

/**
 * A domain object converter that delegates conversion of domain objects to other converters. For more information
 * on the actual converter methods {@link #canAdapt} and {@link #adapt} or {@link #canConvert} and {@link #convert}
 * see {@link ALcyDomainObjectConverter}.
 *
 * The TLcyCompositeDomainObjectConverter has a priority set for each domain object converter. The list is
 * iterated over and the first domain object converter which can handle the given domain object
 * will be used to do the actual work.
 *
 * @see ALcyDomainObjectConverter
 */
public class TLcyCompositeDomainObjectConverter extends ALcyDomainObjectConverter {

  /**
   * Converters are kept ordered by priority; every operation walks this order and uses the first
   * converter that accepts.
   */
  private ConverterList converters = new ConverterList();

  /**
   * Checks if at least one domain object converter can adapt the given domain object.
   *
   * @param aDomainObject the domain object for which it will be checked if there is a domain
   * converter that can adapt it to another domain object class.
   * @param aSourceModel  the source model associated with this domain object.
   * @param aDesiredClass the desired class to which the given domain object could be adapted.
   * @return true if a domain object converter can adapt the given domain object, false otherwise.
   */
  @Override
  public boolean canAdapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) {
    // The answer is true as soon as any converter accepts; the loop does not look for the best
    // match.
    for (Iterator it = converters.iterator(); it.hasNext(); ) {
      ALcyDomainObjectConverter converter = (ALcyDomainObjectConverter) it.next();
      if (converter.canAdapt(aDomainObject, aSourceModel, aDesiredClass)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adapts the given domain object. This works by iterating over all added converters
   * and letting the first one that can adapt it do the actual adaptation.
   *
   * @param aDomainObject the domain object to be adapted.
   * @param aSourceModel  the source model associated with this domain object.
   * @param aDesiredClass the desired class of the domain object.
   * @return A newly adapted domain object.
   * It is recommended to use the {@link #canAdapt(Object, ILcdModel, Class) canAdapt} method before calling
   * {@link #adapt(Object, ILcdModel, Class) adapt}.
   * @throws IllegalArgumentException if the adaptation can't be made by any of the given converters or the
   * adaptation fails in one of the converters.
   */
  @Override
  public <T> T adapt(Object aDomainObject, ILcdModel aSourceModel, Class<T> aDesiredClass) {
    for (Iterator it = converters.iterator(); it.hasNext(); ) {
      ALcyDomainObjectConverter converter = (ALcyDomainObjectConverter) it.next();
      // The same first-accepting converter is used as in canAdapt, so a positive canAdapt means
      // this loop finds a converter. Exceptions that converter throws are passed on to the caller.
      if (converter.canAdapt(aDomainObject, aSourceModel, aDesiredClass)) {
        return converter.adapt(aDomainObject, aSourceModel, aDesiredClass);
      }
    }
    // If the method comes here, no suitable converter has been found.
    throw new IllegalArgumentException("The given domain object [" + aDomainObject + "] could not be adapted to" +
                                       " [" + aDesiredClass.getName() + "]. Call canAdapt before calling adapt.");
  }

  /**
   * Returns true if at least one domain object converter can convert the particular domain object
   * from the source to the destination model.
   *
   * @param aDomainObject  the domain object which needs to be converted to the destination model.
   * @param aSourceModel   the source model of this domain object.
   * @param aTargetModel   the destination model.
   * @param aCanAdaptToClass the desired class of the domain object in the target model.
   * @return true if it can be converted, false otherwise.
   */
  @Override
  public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
    for (Iterator it = converters.iterator(); it.hasNext(); ) {
      ALcyDomainObjectConverter converter = (ALcyDomainObjectConverter) it.next();
      if (converter.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Converts a domain object to a destination model, using the first converter that can convert it.
   *
   * @param aDomainObject  the given domain object to be converted to another model.
   * @param aSourceModel   the source model associated with this domain object.
   * @param aTargetModel   the destination model of the given domain object.
   * @param aCanAdaptToClass the desired class of the domain object in the target model.
   * @return A newly converted domain object.
   * @throws IllegalArgumentException if no converter can convert the domain object, or the conversion
   *                                  fails in the converter.
   * @throws TLcdOutOfBoundsException if the conversion fails in the converter.
   */
  @Override
  public Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) throws IllegalArgumentException, TLcdOutOfBoundsException {
    for (Iterator it = converters.iterator(); it.hasNext(); ) {
      ALcyDomainObjectConverter converter = (ALcyDomainObjectConverter) it.next();
      // Selection mirrors canConvert, so when canConvert is true the delegate used here is the one
      // that agreed.
      if (converter.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)) {
        return converter.convert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass);
      }
    }
    // If the method comes here, no suitable converter has been found.
    throw new IllegalArgumentException("The given domain object [" + aDomainObject + "] could not be converted." +
                                       " Call canConvert before calling convert.");
  }

  /**
   * Adds a domain object converter to this converter. Calling this method is the same
   * as calling {@link #addDomainObjectConverter(ALcyDomainObjectConverter, int)} with
   * a priority of 10000.
   *
   * @param aDomainObjectConverter the converter to be added.
   */
  public void addDomainObjectConverter(ALcyDomainObjectConverter aDomainObjectConverter) {
    // Without an explicit priority, 10000 is used as the default.
    addDomainObjectConverter(aDomainObjectConverter, 10000);
  }

  /**
   * Adds a domain object converter to this converter at a given priority.
   *
   * @param aDomainObjectConverter the domain object converter to be added to this converter.
   * @param aPriority           the priority of the converter.
   */
  public void addDomainObjectConverter(ALcyDomainObjectConverter aDomainObjectConverter, int aPriority) {
    // The priority is passed before the converter; its effect on order is set by the converter
    // list.
    converters.add(aPriority, aDomainObjectConverter);
  }

  /**
   * Removes a domain object converter from this converter.
   *
   * @param aDomainObjectConverter the domain object converter to be removed from this converter.
   */
  public void removeDomainObjectConverter(ALcyDomainObjectConverter aDomainObjectConverter) {
    converters.remove(aDomainObjectConverter);
  }

  /**
   * Returns the number of domain object converters in this converter.
   *
   * @return the number of domain object converters in this converter.
   */
  public int getDomainObjectConverterCount() {
    return converters.size();
  }

  /**
   * Returns the domain object converter at a certain index.
   *
   * @param aIndex the index.
   * @return the domain object converter at the given index.
   */
  public ALcyDomainObjectConverter getDomainObjectConverter(int aIndex) {
    // Indexes follow priority order, not insertion order, so they can shift after an add or
    // remove.
    return (ALcyDomainObjectConverter) converters.getValue(aIndex);
  }

  /**
   * Returns the priority of the domain object converter at a certain index.
   *
   * @param aIndex the index.
   * @return the priority of the domain object converter at the given index.
   */
  public int getDomainObjectConverterPriority(int aIndex) {
    // Reading the priority at an index together with getDomainObjectConverter at the same index
    // pairs a converter with its priority.
    return converters.getSortKey(aIndex);
  }
}
