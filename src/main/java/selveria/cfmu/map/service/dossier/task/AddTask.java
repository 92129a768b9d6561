/*
 * Adds a row to the dossiers table after checking that the requested name is not already used by
 * another dossier. Callers first stage the name, id and new-or-existing flag through the setters.
 * Then add stores the key and value arrays and runs doPerform while holding the instance lock.
 * doPerform sets an int code that add returns: 0 when the check passes and the add is attempted, 1
 * when another dossier has the name, and 2 when no name was set. Every path signals END to the
 * listener.
 */
package selveria.cfmu.map.service.dossier.task;

import selveria.cfmu.chmi.model.SessionServiceStatus;
import selveria.cfmu.common.service.TCuaConnectionProviderServiceManager;
import selveria.cfmu.map.service.dossier.DossierSessionTask;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.util.StatusEvent;

import java.util.Properties;

public class AddTask extends DossierSessionTask {

  private static final Logger LOG = new Logger(InfoTask.class);

  private TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider;

  private String dossiersTableName;
  /**
   * Maps the logical keys "Name" and "Id" to the table's column names, which are used to build the
   * uniqueness lookups.
   */
  private Properties key2ColumnName;
  /**
   * Outcome code of the last run, reset to 0 at the start of each doPerform.
   */
  private int result = 0;
  private String[] key;
  private String[] value;
  /**
   * Defaults to true, so any existing row with the same name blocks the add unless this is set to
   * false.
   */
  private boolean isNewDossier = true;
  /**
   * Must be non-empty before add is called, otherwise doPerform stops with code 2 and leaves the
   * table untouched.
   */
  private String nameToSave = "";
  private String idToSave = "";


  public AddTask(TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider,
	  String dossiersTableName, Properties key2ColumnName) {

	this.configurationProvider = configurationProvider;

	this.dossiersTableName = dossiersTableName;
	this.key2ColumnName    = key2ColumnName;
  }


  public void setNewDossier(boolean aNewDossier) {
	isNewDossier = aNewDossier;
  }


  public void setName(String aName) {
	nameToSave = aName;
  }


  public void setId(String aId) {
	idToSave = aId;
  }



  public int add(IStatusListener feedBack, String[] key, String[] value) {

	LOG.debug("AddTask...");
	// Holding the lock keeps another add call on the same instance from replacing the listener,
	// key or value between init and doPerform.
	synchronized (this) {
	  init(feedBack);
	  this.key   = key;
	  this.value = value;

	  doPerform();
	}

	LOG.debug("AddTask...Done");

	return result;
  }


  @Override
  protected SessionServiceStatus doPerform() {

	boolean isAlreadyIn = false;

	result = 0;

	if(nameToSave == null || nameToSave.equals("")) {
	  if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
		LOG.debug("Id is mandatory");
	  }
	  result = 2;
	  getFeedBack().statusChanged(this, StatusEvent.END, "", 0.0);
	  return new SessionServiceStatus(true);
	}
	else if(isNewDossier) {
	  String[] field = getColumNamesForDossierUniqueNameCheck();
	  
	  // The name column is used both as the returned column and as the match column, so any
	  // returned row marks the name as taken.
	  String[][] alreadyIn = configurationProvider.findArrays(dossiersTableName, field, field, new String[] {nameToSave});
	  
	  for(int i=0; i<alreadyIn.length; i++) {
		PropertiesParser.getPropertyAsStringArray(alreadyIn[i][0]);
		isAlreadyIn = true;
	  }

	  if(!isAlreadyIn) {
		// The boolean returned by the provider becomes the status, while the int code stays 0
		// because this local variable shadows the field.
		boolean result = configurationProvider.add(dossiersTableName, key, value);
		getFeedBack().statusChanged(this, StatusEvent.END, "", 0.0);
		return new SessionServiceStatus(result);
	  }	
	  else {
		if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
		  LOG.debug("Id: " + nameToSave + " Already exist");
		}
		result = 1;
		getFeedBack().statusChanged(this, StatusEvent.END, "", 0.0);
		return new SessionServiceStatus(true);
	  }
	}
	else {
	  String[]    field        = getColumNamesForDossierUniqueNameCheck();
	  String[]    fieldToReturn        = getColumNamesForDossierUniqueNameCheckId();
	  String[]    id           = null;
	  boolean     isNameAlreadyIn = false;
	  // For an existing dossier, fetches the id and name of rows with this name; after the loop,
	  // id holds the parsed id of the last row.
	  String[][]  alreadyIn    = configurationProvider.findArrays(dossiersTableName, fieldToReturn, field, new String[] {nameToSave});
	  
	  for(int i=0; i<alreadyIn.length; i++) {
		id                = PropertiesParser.getPropertyAsStringArray(alreadyIn[i][0]);
		isNameAlreadyIn = true;
	  }

	  if(isNameAlreadyIn) {
		// The name may be reused only by the dossier's own row: with idToSave "42", a matching row
		// with id "42" lets the add proceed, and any other id gives code 1.
		if(id != null && id[0].equals(idToSave)) {
		  boolean result = configurationProvider.add(dossiersTableName, key, value);
		  getFeedBack().statusChanged(this, StatusEvent.END, "", 0.0);
		  return new SessionServiceStatus(result);
		}
		else {
		  if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
			LOG.debug("Id: " + nameToSave + " Already exist");
		  }
		  result = 1;
		  getFeedBack().statusChanged(this, StatusEvent.END, "", 0.0);
		  return new SessionServiceStatus(true);
		}
	  }
	  else {
		// No row has this name, so the existing dossier may take it.
		boolean result = configurationProvider.add(dossiersTableName, key, value);
		getFeedBack().statusChanged(this, StatusEvent.END, "", 0.0);
		return new SessionServiceStatus(result);
	  }
	}
  }


  private String[] getColumNamesForDossierUniqueNameCheck() {
	String[] columNamesForDossierUniqueNameCheck = new String[] {key2ColumnName.getProperty("Name")};
	return columNamesForDossierUniqueNameCheck;
  }


  /**
   * Id comes first so that alreadyIn[i][0] holds the id column.
   */
  private String[] getColumNamesForDossierUniqueNameCheckId() {
	String[] columNamesForDossierUniqueNameCheckId = new String[] {key2ColumnName.getProperty("Id"), key2ColumnName.getProperty("Name")};
	return columNamesForDossierUniqueNameCheckId;
  }


}
