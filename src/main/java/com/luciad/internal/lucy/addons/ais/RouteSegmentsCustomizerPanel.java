/*
 * Shows the selected ATS route as a tree of its features and segments. Each update points the tree
 * at the context's model and domain object while holding the model's read lock. When there is no
 * context, it detaches both.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.TLcdFeaturedATSRoute;
import com.luciad.internal.lucy.gui.customizer.DomainObjectCustomizerBase;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

class RouteSegmentsCustomizerPanel extends DomainObjectCustomizerBase {

  private final RouteTree routeTree;


  public RouteSegmentsCustomizerPanel() {
    super(TLcyLang.getString("Route segments"), new RouteContextFilter());
    routeTree = new RouteTree();
    setLayout(new BorderLayout());
    add(new JScrollPane(routeTree), BorderLayout.CENTER);
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    if (getDomainObjectContext() != null) {
      ILcdModel model = getDomainObjectContext().getModel();
      try (TLcdLockUtil.Lock l = TLcdLockUtil.readLock(model)) {
        routeTree.setModel(model);
        routeTree.setObject(getDomainObjectContext().getDomainObject());
      }
    } else {
      // The cast selects the ILcdModel overload over JTree's setModel(TreeModel), since a bare
      // null would match both; passing null also unregisters the tree's listener from the previous
      // model.
      routeTree.setModel((ILcdModel) null);
      routeTree.setObject(null);
    }
  }

  /**
   * Accepts a domain object context only if its object is a featured ATS route and its model
   * passes the route model filter.
   */
  static class RouteContextFilter extends RouteModelFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        if (context.getDomainObject() instanceof TLcdFeaturedATSRoute) {
          return super.accept(context.getModel());
        }
      }
      return false;
    }
  }
}
