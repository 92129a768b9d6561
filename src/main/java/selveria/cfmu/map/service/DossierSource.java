/*
 * Declares the contract for persisting map dossiers: add or save a whole MapDossier, fetch one by
 * id, list their DossierInfo summaries, and delete one or all. Add and save report their outcome
 * as one of the int status codes declared here rather than by throwing. Every method also takes a
 * status listener, and the dossier id is typed as Object, so its form is left to the implementing
 * source.
 */
package selveria.cfmu.map.service;

import selveria.cfmu.map.model.dossier.DossierInfo;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.util.IStatusListener;

public interface DossierSource
{
   // Possible status codes returned by addMapDossier and saveMapDossier
   int UNKNOWN = -1;
   /**
    * Zero means success, the positive codes name the two name-related rejections, and UNKNOWN (-1)
    * covers any other outcome, so callers compare against these constants rather than rely on the
    * sign alone.
    */
   int COMPLETED = 0;
   int NAME_ALREADY_EXIST = 1;
   int NAME_IS_MANDATORY = 2;


   /**
    * Save the MapDossier into the database
    * @param aMapDossier The Dossier to be saved.
    * @return One of the possible values COMPLETED, NAME_ALREADY_EXIST, NAME_IS_MANDATORY or UNKNOWN.
    */
   int  addMapDossier(MapDossier aMapDossier, IStatusListener aStListener);

   /**
    * Get the specific MapDossier for the aDossierId.
    * @param aDossierId Dossier id considered
    * @param aStListener Status listener
    * @return The entire MapDossier.
    */
   MapDossier getMapDossier(Object aDossierId, IStatusListener aStListener);

   /**
    * Get All the information's Map Dossier in the database, except the MapData
    * @param aStListener Status listener
    * @return All the information's Map Dossier in the database, except the MapData
    */
   DossierInfo[] getMapDossierInfo(IStatusListener aStListener);

   /**
    * Delete all map dossier from the database
    * @param aStListener Status listener
    */
   void cleanMapDossier(IStatusListener aStListener);

   /**
    * Delete the Map Dossier information corresponding to the aDossierId from the database
    * @param aDossierId Dossier id considered
    * @param aStListener Status listener
    */
   public void deleteMapDossier(Object aDossierId, IStatusListener aStListener);



   /**
    * Save the MapDossier into the database
    * @param aMapDossier The Dossier to be saved.
    * @return One of the possible values COMPLETED, NAME_ALREADY_EXIST, NAME_IS_MANDATORY or UNKNOWN.
    */
   public int saveMapDossier(MapDossier aMapDossier, IStatusListener aStListener);

}
