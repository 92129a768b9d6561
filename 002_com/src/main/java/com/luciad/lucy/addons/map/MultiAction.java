/*
 * Composite action that forwards each actionPerformed call to every added action, in the order
 * they were added. It takes its name and icon from the first action added.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.BaseMenuItem;
import com.luciad.gui.ILcdAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

class MultiAction extends BaseMenuItem implements ILcdAction {
  private ArrayList actions = new ArrayList();

  public void addAction( BaseMenuItem aAction ) {
    // Only the first action sets the name and icon; later additions do not change them.
    if ( actions.isEmpty() ) {
      setName( aAction.getName() );
      setIcon( aAction.getIcon() );
    }
    actions.add( aAction );
  }

  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    for ( int i = 0; i < actions.size(); i++ ) {
      ((ILcdAction) actions.get( i )).actionPerformed( aActionEvent );
    }
  }
}
