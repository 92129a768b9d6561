package selveria.cfmu.chmi.controller;

import java.util.logging.Logger;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.EnvAccessManager;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObject;
import selveria.cfmu.cua.domain.env.process.DMRSignature;

/**
 * Stand-in for the air-traffic host's environment (ENV) application of the host (not rebuilt: its screens are not opened, requests are logged): only the members the map plug-in calls.
 */
public class EnvApplicationControllerStub {

    private static final Logger LOG = Logger.getLogger(EnvApplicationControllerStub.class.getName());

    /** The environment application is not rebuilt: requests to it are logged. */
    public EnvAccessManager getAccessManager(UsageContext aContext) {
        return new EnvAccessManager(ChmiAccess.getProfile());
    }

    /** No data modification request is open in this stand-in. */
    public DMRSignature getCurrentDmr(UsageContext aContext) {
        DMRSignature signature = new DMRSignature();
        signature.setDmrId("");
        return signature;
    }

    public void launchCreation(UsageContext aContext, ChmiDataRelease aDataRelease, String aDmrId, EnvObjectHeader aHeader,
                               EnvObject aObject) {
        LOG.info(aContext + ": creation of " + aHeader + " requested");
    }

    public void showDetailInCurrentDR(UsageContext aContext, EnvObjectHeader aHeader, DateTime aDate, Object aDetailInfo) {
        LOG.info(aContext + ": detail of " + aHeader + " at " + aDate + " requested");
    }
}
