/*
 * Accepts or rejects objects by an enum type taken from them. It keeps only a set of rejected
 * types, so every type is accepted until setAccept turns it off. In SUB_TYPE mode, the default,
 * the type comes from ITyped; in MAIN_TYPE mode it comes from the object type of the system id.
 * Objects that yield no type are always rejected.
 */
package selveria.cfmu.map.util;

import com.luciad.util.ILcdFilter;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.SectorType;
import selveria.cfmu.map.model.airspace.IAirSpace;

import java.util.HashSet;
import java.util.Set;

public class TypeFilter
    implements ILcdFilter {

  private static final long serialVersionUID = -6889595991880939438L;

  public static final byte MAIN_TYPE = 0;
  public static final byte SUB_TYPE = 1;

  private final byte mode;
  private Set typesToReject;

  public TypeFilter() {
    this(SUB_TYPE);
  }

  public TypeFilter(byte mode) {
    this.mode = mode;
    typesToReject = new HashSet();
  }

  public void setAccept(Enum type, boolean value) {
    if (value) {
      // Removing a type that was never rejected, or rejecting one twice, leaves the set unchanged.
      typesToReject.remove(type);
    }
    else {
      typesToReject.add(type);
    }
  }

  // >>>>>>>>>>>>> ILcdFilter >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
  public boolean accept(Object object) {
    Enum type = retrieveType(object);
    if (type != null) {
      return ! (typesToReject.contains(type));
    }
    else {
      return false;
    }
  }

  /**
   * Retrieves the correct (sub)type from the object.
   * @param aObject
   * @return the type, or null if none applies for the mode
   */
  private Enum retrieveType(Object aObject) {
    if (mode == SUB_TYPE && aObject instanceof ITyped) {
      if (aObject instanceof IAirSpace) {
        // A sector is mapped to SectorType.ES when elementary and CS otherwise, so each can be
        // accepted or rejected separately.
        if ( ( (IAirSpace) aObject).getType().equals(AirspaceType.SECTOR)) {
          if ( ( (IAirSpace) aObject).isElementaryAirSpace()) {
            return SectorType.ES;
          }
          else {
            return SectorType.CS;
          }
        }
        else {
          return ( (ITyped) aObject).getType();
        }
      }
      else {
        return ( (ITyped) aObject).getType();
      }
    }
    else if (mode == MAIN_TYPE && aObject instanceof IUnique) {
      return ( (IUnique) aObject).getSystemId().getObjectType();
    }
    return null;
  }
}
