/*
 * Hosts a TablePanel for a domain-object customizer. It gives the panel the current domain object,
 * layer and view on setObject and on each panel update. It also relays the panel's pending-change
 * notices to its own setChangesPending. Subclasses decide which domain objects fit by throwing
 * IllegalArgumentException from checkDomainObject.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;

/**
 * Abstract base class for customizers that edit a domain object using a table.
 * Use {@link TablePanel} as base class for the table panel implementation.
 */
public abstract class TablePanelCustomizer extends DomainObjectCustomizer {

  private TablePanel tablePanel;

  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    super.updateCustomizerPanelFromObject(aPanelEditable);
    tablePanel.setContext(getDomainObject(), getLayer(), getView(), getDomainObject());
    // Runs after setContext, so the refresh reads the current object.
    tablePanel.refreshTable(aPanelEditable);
  }

  protected TablePanelCustomizer(TablePanel aTablePanel, String aName, ILcdFilter aDomainObjectInfoFilter, ILcyLucyEnv aLucyEnv) {
    super(aName, aDomainObjectInfoFilter);
    this.tablePanel = aTablePanel;
    // Bridges the panel's edits to this customizer's pending-changes state.
    tablePanel.setTablePanelContainer(new TablePanel.TablePanelContainer() {
      public void setChangesPending(boolean aChangesPending) {
        TablePanelCustomizer.this.setChangesPending(aChangesPending);
      }
    });
    setLayout(new BorderLayout());
    add(tablePanel, BorderLayout.CENTER);
  }

  public TablePanel getTablePanel() {
    return tablePanel;
  }

  public boolean canSetObject(Object aInfo) {
    // A null non-context object is accepted, and any other non-context object is rejected. A
    // context whose domain object fails checkDomainObject is rejected. A null domain object skips
    // the check and leaves the decision to the superclass.
    if (aInfo instanceof TLcyDomainObjectContext) {
      Object dom_obj = ((TLcyDomainObjectContext) aInfo).getDomainObject();
      try {
        if (dom_obj != null) {
          checkDomainObject(dom_obj);
        }
        return super.canSetObject(aInfo);
      } catch (IllegalArgumentException ignore) {
        return false;
      }
    } else {
      return aInfo == null;
    }
  }

  public void setObject(Object aObject) {
    super.setObject(aObject);
    tablePanel.setContext(getDomainObject(), getLayer(), getView(), getDomainObject());
  }

  protected abstract void checkDomainObject(Object aDomainObject) throws IllegalArgumentException;
}
