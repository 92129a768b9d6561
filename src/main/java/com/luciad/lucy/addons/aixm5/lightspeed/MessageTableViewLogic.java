/*
 * Narrows the inherited Lightspeed table view logic to models of one AIXM 5 message class, which
 * the facade given at construction decides.
 */
package com.luciad.lucy.addons.aixm5.lightspeed;

import com.luciad.internal.format.aixm5.common.ALinAIXM5xFacade;
import com.luciad.internal.format.aixm5.common.ELinAIXM5xClass;
import com.luciad.internal.samples.lucy.tableview.lightspeed.LspTableViewLogic;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyModelContext;

/**
 * The table view logic of AIXM 5 messages in Lightspeed views: the Lightspeed logic, for models that
 * are AIXM messages of the facade's version only.
 */
class MessageTableViewLogic extends LspTableViewLogic {

  private final ALinAIXM5xFacade fFacade;

  MessageTableViewLogic(ILcyLucyEnv aLucyEnv, ALinAIXM5xFacade aFacade) {
    super(aLucyEnv);
    fFacade = aFacade;
  }

  @Override
  public boolean isAvailableFor(TLcyModelContext aModelContext) {
    // The super check runs first, so the facade is only asked for contexts the base logic already
    // accepts; a model that is not an instance of the facade's message class is refused even when
    // the base logic would show it.
    return super.isAvailableFor(aModelContext) && fFacade.getClass(ELinAIXM5xClass.AbstractMessage).isInstance(aModelContext.getModel());
  }
}
