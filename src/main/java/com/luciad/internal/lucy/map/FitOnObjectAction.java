/*
 * Zooms the map view of a domain-object context onto that object. When the layer allows selection,
 * it first makes the object the only selection in that layer. The context can be swapped at any
 * time through setDomainObjectContext, and each swap recomputes whether the action is enabled. If
 * fitting fails because the object is out of bounds or has no bounds, a status message goes out
 * through the Lucy environment instead of the exception.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.MapFitStatusMessages;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyGenericMapUtil;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;

import java.awt.event.ActionEvent;

public class FitOnObjectAction extends ALcdAction {

  private TLcyDomainObjectContext domainObjectContext;
  private final ILcyLucyEnv fLucyEnv;

  public FitOnObjectAction( TLcyDomainObjectContext aDomainObjectContext, ILcyLucyEnv aLucyEnv ) {
    putValue( "ShortDescription", TLcyLang.getString( "Fit map on object" ) );
    domainObjectContext = aDomainObjectContext;
    fLucyEnv = aLucyEnv;
    setIcon( TLcdIconFactory.create( "fit" ) );
    updateEnabledState();
  }

  private void updateEnabledState() {
    // Enabled only when a context is set and it has both a view and a layer, the two values
    // actionPerformed uses without checking.
    setEnabled( domainObjectContext != null && domainObjectContext.getView() != null && domainObjectContext.getLayer() != null );
  }

  public void setDomainObjectContext( TLcyDomainObjectContext aDomainObjectContext ) {
    domainObjectContext = aDomainObjectContext;
    updateEnabledState();
  }

  public void actionPerformed( ActionEvent e ) {
    Object domainObject = domainObjectContext.getDomainObject();
    ILcdLayer layer = domainObjectContext.getLayer();
    // The selection is replaced only when the object is not already selected, so an existing
    // multi-selection that includes it is left as it is.
    if ( layer.isSelectableSupported() && layer.isSelectable() && !layer.isSelected( domainObject ) ) {
      layer.clearSelection( 1 );
      layer.selectObject( domainObject, true, 1 );
      layer.fireCollectedSelectionChanges();
    }
    try {
      new TLcyGenericMapUtil( fLucyEnv ).fitOnObjects( domainObjectContext.getView(), layer, domainObject );
    } catch ( TLcdOutOfBoundsException e1 ) {
      // Both failure kinds give the same not-visible status message, sent with this action as its
      // source.
      MapFitStatusMessages.sendObjectsNotVisibleMessage( fLucyEnv, this );
    } catch ( TLcdNoBoundsException e1 ) {
      MapFitStatusMessages.sendObjectsNotVisibleMessage( fLucyEnv, this );
    }
  }
}
