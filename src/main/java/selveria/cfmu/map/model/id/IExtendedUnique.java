package selveria.cfmu.map.model.id;

import selveria.cfmu.chmi.model.IUnique;

/**
 * An interface which describes a system unique ID carrying extra informations and optional
 * detail informations.
 * 
 */
public interface IExtendedUnique extends IUnique {
   /**
    * Gets the extra information associated with this object.
    * 
    * @return the extra information.
    */
   public String getExtraInfo();

   /**
    * Gets the detail information associated with this object.
    * 
    * @return the detail information.
    */
   public Object getDetailInfo();
}
