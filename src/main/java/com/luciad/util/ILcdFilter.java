package com.luciad.util;

import java.io.Serializable;
import java.util.function.Predicate;

/**
 * <p><code>ILcdFilter</code> defines one method to accept an Object. (Filter pattern)</p>
 *
 * {@snippet lang="java" :
 * public class BusinessObjectName implements ILcdFilter{
 *
 *   private String fName;
 *
 *   public boolean accept( Object aBusinessObject ) {
 *     if ( aBusinessObject instanceof BusinessObjectName ) {
 *       return ( (BusinessObjectName) aBusinessObject ).fName.equals( fName );
 *     }
 *     return false;
 *   }
 * }
 * }
 *
 */
public interface ILcdFilter<T> extends Serializable, Predicate<T> {

  public boolean accept( T aObject );

  @Override
  default boolean test(T aObject) {
    // Lets a filter be passed wherever a Predicate is expected; test always gives the same answer
    // as accept.
    return this.accept(aObject);
  }
}
