/*
 * remove installs the listener through init and stores the key and value arrays, then doPerform
 * passes both arrays to the provider's remove for the table fixed at construction and reports END
 * to that listener.
 */
package selveria.cfmu.map.service.dossier.task;

import selveria.cfmu.chmi.model.SessionServiceStatus;
import selveria.cfmu.common.service.TCuaConnectionProviderServiceManager;
import selveria.cfmu.map.service.dossier.DossierSessionTask;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.util.StatusEvent;

/**
 * Deletes the dossier rows whose key columns match the given values.
 */
public class RemoveTask extends DossierSessionTask {

  private static final Logger LOG = new Logger(InfoTask.class);

  private TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider;

  private String dossiersTableName;
  private String[] key;
  private String[] value;


  public RemoveTask(TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider,
	  String dossiersTableName) {

	this.configurationProvider = configurationProvider;

	this.dossiersTableName = dossiersTableName;
  }


  /**
   * The status of the removal is not returned, so callers cannot tell whether a row was removed.
   */
  public void remove(IStatusListener feedBack, String[] key, String[] value) {

	LOG.debug("RemoveTask...");

	// Holding the lock while storing and running keeps another call's key and value from replacing
	// these before doPerform reads them.
	synchronized (this) {
	  init(feedBack);

	  this.key   = key;
	  this.value = value;

	  doPerform();
	}

	LOG.debug("RemoveTask...Done.");
  }


  @Override
  protected SessionServiceStatus doPerform() {

	boolean fReturn = configurationProvider.remove(dossiersTableName, key, value);
	// END is sent whether or not the removal succeeded; only the returned status carries that
	// outcome.
	getFeedBack().statusChanged(this, StatusEvent.END, "", 0.0);
	return new SessionServiceStatus(fReturn);
  }


}
