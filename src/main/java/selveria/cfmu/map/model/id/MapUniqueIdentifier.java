package selveria.cfmu.map.model.id;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.CloneableBase;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * The map implementation of IUnique and IUniqueIdentifier, made of an object type, an optional
 * subtype and an internal id.
 * 
 */
public class MapUniqueIdentifier extends CloneableBase implements IUnique, IUniqueIdentifier {

   /**
    * serialVersionUID = 8060317595221902934L
    */
   private static final long serialVersionUID = 8060317595221902934L;

   /**
    * Constructor.
    * 
    * @param type the Object type
    * @param internalUid the internal id
    */
   public MapUniqueIdentifier(final EnvObjectType type, final Object internalUid) {
      this.type = type;
      this.internalUid = internalUid;
   }
   
   /**
    * Constructor.
    * 
    * @param type the Object type
    * @param subtype the Object subtype
    * @param internalUid the internal id
    */
   public MapUniqueIdentifier(final EnvObjectType type, final Enum subtype, final Object internalUid) {
      this.type = type;
      this.subtype = subtype;
      this.internalUid = internalUid;
   }

   @Override
   public EnvObjectType getObjectType() {
      return type;
   }

   @Override
   public Object getInternalId() {
      return internalUid;
   }

   @Override
   public boolean isNew() {
      return false;
   }

   @Override
   public Object clone() {
      // super.clone also copies the cached toString, which remains valid since the same type and
      // id are copied.
      final MapUniqueIdentifier clone = (MapUniqueIdentifier) super.clone();

      clone.internalUid = internalUid;
      clone.type = type;
      clone.subtype = subtype;

      return clone;
   }

   @Override
   public IUniqueIdentifier getSystemId() {
      return this;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString() {
     // The text is cached on first use; type and internal id are set only in the constructor or
     // clone, so the cache stays valid.
     if(toString == null){
      toString = getObjectType() + "/" + getInternalId();
     }
     
     return toString;
   }

   @Override
   public boolean equals(final Object object) {
      boolean equals = false;

      if (object instanceof IUniqueIdentifier) {
         final IUniqueIdentifier that = (IUniqueIdentifier) object;

         // Type is compared by identity, which is valid for enum constants; the subtype plays no
         // part in equality.
         equals = type == that.getObjectType() && getInternalId().equals(that.getInternalId());
      }

      return equals;
   }

   @Override
   public int hashCode() {
      int result;

      // Hashes only the internal id. Ids of different types with the same internal id share a
      // bucket but still differ in equals.
      result = internalUid.hashCode();

      return result;
   }

   @Override
   public Enum getSubtype() {
      return subtype;
   }


   /*
   / Internal unique id.
   **/
   private Object internalUid;
   /*
   / Object type.
   **/
   private EnvObjectType type;
   /*
   / Object Subtype.
   **/
   private Enum subtype;
   /*
   / Cached toString.
   **/
   private String toString;
}
