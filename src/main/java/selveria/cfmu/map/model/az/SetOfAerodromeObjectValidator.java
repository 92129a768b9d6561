package selveria.cfmu.map.model.az;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IComposedObjectValidator;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.StatesMap;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This Class is responsible of updating a set of aerodromes composed by several aerodromes
 */
public class SetOfAerodromeObjectValidator implements IComposedObjectValidator {
  
  /**
   * A cache from a rule prefix to the aerodromes valid at ruleMapDate whose business id starts
   * with that prefix.
   */
  private HashMap ruleMap; // type : HashMap<String,ArrayList>
  private DateTime ruleMapDate;
  private Logger log;
  
  /**
   * Creates directly the componant log
   */
  public SetOfAerodromeObjectValidator(){
    super();
    log = new Logger (SetOfAerodromeObjectValidator.class);
  }
  
  /**
   * Determines which child is valid and add it in an array and update the parent
   * 
   * @param aComposedObject Object
   * @param aDate DateTime
   * @param aRepository IModelContainer 
   * @param aChildType EnvObjectType
   * @param aOldChildren StatesMap
   * @param aNewChildren StatesMap
   * @return boolean
   */
  public boolean updateInvalidChildren(Object aComposedObject, DateTime aDate, IModelContainer aRepository, EnvObjectType aChildType, StatesMap aOldChildren, StatesMap aNewChildren) {
    // get the model of Aerodrome in order to update the Area Zone
    IEnvironmentModel adModel = aRepository.getModel(EnvObjectType.AERODROME);
    // should not happen
    if(adModel == null) {
      // Without the aerodrome model nothing can be resolved and the set is left untouched.
      return false;
    }
    // check if the rule have already been updated
    checkAndUpdateRuleMap(aDate, adModel);
    // get the set of aerodromes
    SetOfAerodrome setOfAerodrome = (SetOfAerodrome) aComposedObject;
    // check the date
    if(!setOfAerodrome.isValidForDate(aDate)) {
      // A set not valid at aDate keeps its current aerodromes.
      return false;
    }
    // A set drops duplicates when an aerodrome is both explicit and matched by a rule; the array
    // order that results is not fixed.
    Set resolvedADs = new HashSet();
    // recompute all the aerodromes inside the set
    int explicitAerodromeCount = setOfAerodrome.getExplicitAerodromeUIDCount();
    for(int i = 0; i < explicitAerodromeCount; i++) {
      IUniqueIdentifier uid = setOfAerodrome.getExplicitAerodromeUID(i);
      IAerodrome ad = findStateFor(uid, aDate, adModel);
      if(ad != null) {
        resolvedADs.add(ad);
      }
      else {
        // A missing explicit aerodrome is logged and skipped, not treated as a failure of the
        // whole update.
        log.fail("Could not find state for AD ["+uid.getInternalId()+"] at date ["+aDate+"] while updating AZ ["+setOfAerodrome.getBusinessId()+"]");
      }
    }
    for(int i = 0; i < setOfAerodrome.getImplicitAerodromeCount(); i++) {
      String rule = setOfAerodrome.getImplicitAerodrome(i);
      ArrayList adListForRule = getADListForRule(rule);
      resolvedADs.addAll(adListForRule);
    }
    IAerodrome[] newADs = new IAerodrome[resolvedADs.size()];
    resolvedADs.toArray(newADs);
    return setOfAerodrome.setAerodrome(newADs);
  }
  
  /**
   * check if the ruleMap has to be updated.
   * @param aDate DateTime
   * @param aModel IEnvironmentModel
   */
  private void checkAndUpdateRuleMap(DateTime aDate, IEnvironmentModel aModel) {
    // The cache is rebuilt only when the date changes, so all prefix lists always refer to the
    // same date.
    if( ruleMapDate == null ||
        !(ruleMapDate.equals(aDate))) {
      ruleMap = new HashMap();
      ArrayList rootElements = new ArrayList();
      Enumeration modelElements = aModel.elements();
      while (modelElements.hasMoreElements()) {
        IAerodrome ad = (IAerodrome) modelElements.nextElement();
        if (ad.isValidForDate(aDate)) {
          rootElements.add(ad);
        }
      }
      // The empty rule holds every aerodrome valid at the date; longer rules are filtered from it.
      ruleMap.put("", rootElements);
      ruleMapDate = aDate;
    }
  }
  /**
   * Method used to retrieve the state of an aerodrome at a specified date.
   *
   * @param aID The Unique identifier of the aerodrome to find
   * @param aDate The date at which the state of the aerodrome should be found
   * @param aModel the aerodrome model
   * @return the state of the aerodrome at aDate
   */
  private IAerodrome findStateFor(IUniqueIdentifier aID, DateTime aDate, IEnvironmentModel aModel) {
    if(log.isEnabledFor(LoggerLevel.DEBUG)) {
      log.debug("findStateFor ["+aID+"]");
    }
    IAerodrome ad = (IAerodrome) aModel.getState(aID, aDate);
    return ad;
  }
  /**
   * Return the list of the aerodromes corresponding to a rule
   * @param aRule String
   * @return ArrayList
   */
  private ArrayList getADListForRule(String aRule) {
    // The rule is compared with the upper-cased business id without being upper-cased itself, so
    // lowercase rules match nothing.
    if(ruleMap.get(aRule) == null) {
      ArrayList result = new ArrayList();
      ArrayList ancestorList = null;
      String ancestorRule = aRule;
      // find the longest already computed prefix of the rule (the empty rule always exists)
      while (ancestorList == null) {
        // Shortening one character at a time ends at the empty key, which always exists; an empty
        // rule is never computed here because it is cached.
        ancestorRule = ancestorRule.substring(0, ancestorRule.length() - 1);
        ancestorList = (ArrayList) ruleMap.get(ancestorRule);
      }
      for(int i = 0; i < ancestorList.size(); i++) {
        // Filtering the nearest cached prefix list gives the same result as filtering all
        // aerodromes, since every match for "ABC" also matches "AB".
        if(((IAerodrome) ancestorList.get(i)).getBusinessId().toUpperCase().startsWith(aRule)) {
          result.add(ancestorList.get(i));
        }
      }
      ruleMap.put(aRule, result);
      if(log.isEnabledFor(LoggerLevel.DEBUG)) {
        log.debug("Created new arraylist for rule ["+aRule+"]");
      }
    }
    else {
      if(log.isEnabledFor(LoggerLevel.DEBUG)) {
        log.debug("Re-used rule ["+aRule+"]");
      }
    }
    return (ArrayList) ruleMap.get(aRule);
  }
  
}
