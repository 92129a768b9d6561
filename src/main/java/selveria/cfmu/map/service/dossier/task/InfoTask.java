/*
 * Queries the dossiers table for chosen columns, optionally filtered by key/value pairs. find
 * stores the columns and filter while holding the instance lock and runs doPerform. doPerform
 * fills result and signals END. find then returns result as rows of column values.
 */
package selveria.cfmu.map.service.dossier.task;

import selveria.cfmu.chmi.model.SessionServiceStatus;
import selveria.cfmu.common.service.TCuaConnectionProviderServiceManager;
import selveria.cfmu.map.service.dossier.DossierSessionTask;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.util.StatusEvent;

public class InfoTask extends DossierSessionTask {

  private static final Logger LOG = new Logger(InfoTask.class);

  /**
   * Rows from the most recent query, returned by find.
   */
  private String[][] result;

  private String[] fields;
  private String[] key = null;
  private String[] value = null;

  private TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider;

  private String dossiersTableName;


  public InfoTask(TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider,
		  String dossiersTableName) {

	this.configurationProvider = configurationProvider;
	this.dossiersTableName = dossiersTableName;
  }


  public String[][] find(IStatusListener feedBack, String[] fields, String[] key, String[] value) {

	LOG.debug("FindTask...");

	synchronized (this) {
  	  init(feedBack);

	  this.fields = fields;
	  this.key    = key;
	  this.value  = value;

  	  doPerform();
  	}

	LOG.debug("FindTask...Done");

	return result;
  }


  @Override
  protected SessionServiceStatus doPerform() {

	// A null key means no filter, so the value array is ignored and all rows are returned with the
	// requested fields.
	if(key == null) {
	  result = configurationProvider.findArrays(dossiersTableName, fields);
	}
	else {
      result = configurationProvider.findArrays(dossiersTableName, fields, key, value);
	}
	getFeedBack().statusChanged(this, StatusEvent.END, "", 0.0);
	return new SessionServiceStatus(true);
  }

}
