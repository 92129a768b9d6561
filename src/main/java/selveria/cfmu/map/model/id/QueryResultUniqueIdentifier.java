package selveria.cfmu.map.model.id;

import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * The QueryResult implementation of IUnique. The main purpose is to be able to set the unique
 * identifier as new if necessary.
 * 
 */
public class QueryResultUniqueIdentifier extends MapUniqueIdentifier {
   /**
    * serialVersionUID = 568258259915165889L
    */
   private static final long serialVersionUID = 568258259915165889L;

   /**
    * Constructor.
    * 
    * @param objectType Object type
    * @param internalUid internal id
    * @param isNew True if new
    */
   public QueryResultUniqueIdentifier(final EnvObjectType objectType, final Object internalUid,
      final boolean isNew) {
      super(objectType, internalUid);

      // This is the only identifier type here that can report itself as new; the others always
      // return false.
      this.isNew = isNew;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isNew() {
      return isNew;
   }

   @Override
   public Object clone() {
      final QueryResultUniqueIdentifier clone = (QueryResultUniqueIdentifier) super.clone();

      // The flag is set again after super.clone so the copy keeps the original's new state.
      clone.isNew = isNew;

      return clone;
   }

   /*
   / Is New.
   **/
   private boolean isNew;
}
