/*
 * Decides whether a model counts as modified by looking at its children. The format's BTU map
 * pairs child models with ModificationListener instances, and a child counts as modified once its
 * listener has seen any change event, because that flag is never cleared.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.internal.lucy.p.p;
import com.luciad.model.A;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;

import java.util.Iterator;
import java.util.List;

class ModifiedChildDetector extends p {

  final TLcyAIXM5Format format;

  ModifiedChildDetector(TLcyAIXM5Format aix5Format, com.luciad.lucy.d aServiceLookup, ILcdModelEncoder aModelEncoder, com.luciad.lucy.model.d aModelRepository, com.luciad.lucy.c.c aWorkspaceCodec) {
    format = aix5Format;
    super(aServiceLookup, aModelEncoder, aModelRepository, aWorkspaceCodec);
  }

  // True when one of the child models has reported a change.
  @Override
  protected boolean cr(ILcdModel aChild) {

    if (aChild instanceof A) {
      List children = com.luciad.internal.format.aixm51.b.d.b((A) aChild);
      for (Iterator it = children.iterator(); it.hasNext(); ) {
        ILcdModel model = (ILcdModel) it.next();
        // Children without a registered listener are treated as unmodified, and a model that is
        // not an A always yields false.
        if (format.BTU.containsKey(model)) {
          ModificationListener modificationListener = format.BTU.get(model);
          if (modificationListener.isModified()) {

            return true;
          }
        }
      }
    }
    return false;
  }
}
