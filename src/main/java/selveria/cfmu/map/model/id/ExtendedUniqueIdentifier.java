package selveria.cfmu.map.model.id;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.CloneableBase;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * The extended unique ID. This ID can carry extra information.
 * 
 */
public class ExtendedUniqueIdentifier extends CloneableBase implements IUniqueIdentifier, IExtendedUnique {

   /**
    * serialVersionUID = 2840724146919220120L
    */
   private static final long serialVersionUID = 2840724146919220120L;

   /**
    * Constructor.
    * @param coreId IUniqueIdentifier
    * @param extraInfo String
    */
   public ExtendedUniqueIdentifier(final IUniqueIdentifier coreId, final String extraInfo) {
      this.coreId = coreId;
      this.extraInfo = extraInfo;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Object getDetailInfo() {
      return detailInfo;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getExtraInfo() {
      return extraInfo;
   }

   /** {@inheritDoc} */
   @Override
   public IUniqueIdentifier getSystemId() {
      // An extended id is its own system id, which lets createId recognise and keep it.
      return this;
   }

   /**
    * Sets the detail info to be carried by this object.
    * 
    * @param detailInfo
    *           The detail info.
    */
   public void setDetailInfo(final Object detailInfo) {
      this.detailInfo = detailInfo;
   }

   /**
    * Changes the extra information. Must be called when information changes.
    * 
    * @param extraInfo
    *           The new extra information.
    */
   void setExtraInfo(final String extraInfo) {
      // Package-private so that only the factory's listeners change the text after creation.
      this.extraInfo = extraInfo;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString() {
      // Gives object type, internal id and extra info, for example "ROUTE/42/UN1 ABC".
      return getObjectType() + "/" + getInternalId() + "/" + extraInfo;
   }

   @Override
   public EnvObjectType getObjectType() {
      return coreId.getObjectType();
   }

   @Override
   public Object getInternalId() {
      return coreId.getInternalId();
   }

   /**
    * A shallow copy: the core id and detail info are shared with the original, not copied.
    */
   @Override
   public Object clone() {
      final ExtendedUniqueIdentifier clone = (ExtendedUniqueIdentifier) super.clone();

      clone.extraInfo = extraInfo;
      clone.coreId = coreId;
      clone.detailInfo = detailInfo;

      return clone;
   }

   @Override
   public boolean isNew() {
      return false;
   }

   @Override
   public boolean equals(final Object object) {
      boolean equals = false;

      if (object instanceof IUniqueIdentifier) {
         final IUniqueIdentifier that = (IUniqueIdentifier) object;

         // Extra and detail info play no part, so an extended id equals its plain core id and the
         // two are interchangeable as map keys.
         equals = getObjectType() == that.getObjectType() && getInternalId().equals(that.getInternalId());
      }

      return equals;
   }

   @Override
   public int hashCode() {
      int result;

      result = getInternalId().hashCode();
      // Combines internal id and type; for example an internal id hash of 3 gives 3 times 17 plus
      // the type hash.
      result = result * 17 + getObjectType().hashCode();

      return result;
   }

   @Override
   //The subtype is taken from the core identifier.
   public Enum getSubtype() {
      return coreId.getSubtype();
   }
   
   /*
   / Core identifier.
   */
   private IUniqueIdentifier coreId;

   /*
   / Extra/detailed information.
   */
   private String extraInfo;

   /*
   / Object "extra detail" infos.
   */
   private Object detailInfo;

}
