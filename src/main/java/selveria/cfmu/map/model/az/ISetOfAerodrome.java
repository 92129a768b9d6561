package selveria.cfmu.map.model.az;

import com.luciad.shape.ILcdShapeList;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.aerodrome.IAerodrome;

/**
 * This interface gives access to all the information of a set of aerodromes AZ.
 */
public interface ISetOfAerodrome extends ILcdShapeList, IEnvironmentObject, IDateConstrained {

  /**
   * Returns the number of the aerodrome element in the set of aerodrome.
   * @return the number of aerodromes in the set
   */
  public int getAerodromeCount();

  /**
   * Returns the aerodrome element of the set at specified index.
   * @param aIndex index of aerodrome element
   * @return the aerodrome element at specified index
   * @throws IndexOutOfBoundsException if index doesn't match with aerodrome element
   */
  public IAerodrome getAerodrome(int aIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the number of the implicit aerodrome element of the set of aerodrome.
   * @return the number of implicit aerodromes in the set
   */
  public int getImplicitAerodromeCount();

  /**
   * Returns the implicit aerodrome element of the set at specified index.
   * @param aIndex index of aerodrome element
   * @return the implicit aerodrome element at specified index
   * @throws IndexOutOfBoundsException if index doesn't match with aerodrome element
   */
  public String getImplicitAerodrome(int aIndex) throws IndexOutOfBoundsException;
  
  /**
   * Returns the number of the explicit aerodrome element of the set of aerodrome.
   * @return the number of explicit aerodromes in the set
   */
  public int getExplicitAerodromeUIDCount();

  /**
   * Returns the explicit aerodrome element of the set at specified index.
   * @param aIndex index of aerodrome element
   * @return the explicit aerodrome element at specified index
   * @throws IndexOutOfBoundsException if index doesn't match with aerodrome element
   */
  public IUniqueIdentifier getExplicitAerodromeUID(int aIndex) throws IndexOutOfBoundsException;

}
