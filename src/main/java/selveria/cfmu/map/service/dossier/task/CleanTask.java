/*
 * Removes dossiers whose expiration date falls before the end of the current AIRAC cycle. clean
 * runs doPerform while holding the instance lock. doPerform reads the id and expiration-date
 * columns for all rows and compares each date with the AIRAC end. It deletes each matching row by
 * id, then signals END to the listener and returns a success status.
 */
package selveria.cfmu.map.service.dossier.task;

import selveria.cfmu.basic.CfmuAirac;
import selveria.cfmu.chmi.model.SessionServiceStatus;
import selveria.cfmu.common.service.TCuaConnectionProviderServiceManager;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.service.dossier.DossierSessionTask;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.util.StatusEvent;

import java.util.Properties;

public class CleanTask extends DossierSessionTask {

  private static final Logger LOG = new Logger(InfoTask.class);

  private TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider;

  private String dossiersTableName;
  private Properties key2ColumnName;


  public CleanTask(TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider,
				   String dossiersTableName,
				   Properties key2ColumnName) {

	this.configurationProvider  = configurationProvider;

	this.dossiersTableName      = dossiersTableName;
	this.key2ColumnName         = key2ColumnName;
  }


  public void clean(IStatusListener feedBack) {

	LOG.debug("CleanTask...");

	synchronized (this) {
		init(feedBack);

		doPerform();
  	}

	LOG.debug("CleanTask...Done.");
  }


  @Override
  protected SessionServiceStatus doPerform() {

	String[] fields = getColumNamesForDossierCleaning();

	CfmuAirac airac = CfmuAirac.getCurrentAirac();
	// The cutoff is the end of the current cycle rather than the current time, so a dossier
	// expiring later today but before the cycle ends is also removed.
	DateTime airacEndDate = DateHelper.createDateTime(airac.getEnd());
	// Each row comes back as [id, expiration date], in the column order set by
	// getColumNamesForDossierCleaning.
	String[][] toBeRemoved = configurationProvider.findArrays(dossiersTableName, fields);
			  
	for(int i=0; i<toBeRemoved.length; i++) {
	  DateTime dossierExpiredDate = DateHelper.createDateTime(PropertiesParser.getPropertyAsDate(toBeRemoved[i][1]));
	  if(DateHelper.before(dossierExpiredDate, airacEndDate)) {
		// Deletes one row per iteration, matching the id column against the value in column 0.
		configurationProvider.remove(dossiersTableName, new String[] {getColumNameForADossierKey()}, new String[] {toBeRemoved[i][0]});
	  }
	}
	

	getFeedBack().statusChanged(this, StatusEvent.END, "", 0.0);
	return new SessionServiceStatus(true);
  }


  private String[] getColumNamesForDossierCleaning() {
	// The order matters, because doPerform reads index 0 as the id and index 1 as the expiration
	// date.
	String[] columNamesForDossierCleaning = new String[] {key2ColumnName.getProperty("Id"), key2ColumnName.getProperty("ExpirationDate")};
	return columNamesForDossierCleaning;
  }


  private String getColumNameForADossierKey() {
	String columNameForDossierKey = key2ColumnName.getProperty("Id");
	return columNameForDossierKey;
  }


}
