package kd.bos.org.event;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.model.OrgChangeCheckReport;

/** Stand-in of the platform: a plug-in told of an org change; handleEvent returns its report. */
public abstract class AbstractOrgChangeEventServicePlugin {

    protected abstract OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt);

    public Object handleEvent(KDBizEvent evt) {
        return handleEventAndReturnCheckReport(evt);
    }
}
