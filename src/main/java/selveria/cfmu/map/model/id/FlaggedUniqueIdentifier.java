package selveria.cfmu.map.model.id;

import selveria.cfmu.chmi.model.IFlaggedUniqueIdentifier;
import selveria.cfmu.chmi.model.IUniqueIdentifier;

/**
 * Class Provide an is Unique flag put eventually over a IUniqueIdentifier.
 * 
 */
public class FlaggedUniqueIdentifier implements IFlaggedUniqueIdentifier {

   /**
    * Query if this ID is unique.
    * 
    * @return true if unique, false otherwise.
    */
   public boolean IsUnique() {
      return unique;
   }

   /**
    * Gets the unique identifier.
    * 
    * @return The unique identifier.
    */
   public IUniqueIdentifier getUniqueIdentifier() {
      return uniqueIdentifier;
   }

   /**
    * Sets a unique identifier.
    * 
    * @param uniqueIdentifier
    *           Identifier for the unique.
    */
   public void setUniqueIdentifier(final IUniqueIdentifier uniqueIdentifier) {
      this.uniqueIdentifier = uniqueIdentifier;
   }

   /**
    * Sets a unique.
    * 
    * @param unique
    *           true to unique.
    */
   public void SetUnique(final boolean unique) {
      this.unique = unique;
   }

   /**
    * Delegates to the wrapped identifier and ignores the unique flag. A null identifier throws
    * NullPointerException, and the comparison is not symmetric with the identifier's own equals.
    */
   @Override
   public boolean equals(final Object object) {
      return uniqueIdentifier.equals(object);
   }

   @Override
   public int hashCode() {
      // Matches equals by using only the wrapped identifier's hash; this throws while the
      // identifier is unset.
      return uniqueIdentifier.hashCode();
   }

   /*
   / IUniqueIdentifier.
   **/
   private IUniqueIdentifier uniqueIdentifier = null;

   /*
   / IUniqueIdentifier to be unique or not.
   **/
   private boolean unique = true;
}
