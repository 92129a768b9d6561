package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;

/**
 * Abstract panel that shows a table customizer for the domain object of a shape list entry.
 */
public abstract class AbstractTableCustomizer extends ModelCustomizer {


  private TableCustomizer table;

  /**
   * The superclass runs first so that the snapshot, layer, view and domain object passed on below
   * describe the current object.
   */
  @Override
  protected void updateCustomizerPanelFromObject(boolean b) {
    super.updateCustomizerPanelFromObject(b);
    table.setContext(getSnapshot(), getLayer(), getView(), getDomainObject());
    table.refresh(b);
  }

  /**
   * Creates a new table customizer panel.
   *
   * @param table  the table
   * @param name   the name for the panel
   * @param filter the filter that decides which objects this panel can edit
   * @param env    the Lucy environment
   */
  protected AbstractTableCustomizer(TableCustomizer table, String name, ILcdFilter filter, ILcyLucyEnv env) {
    super(name, filter);

    this.table = table;
    // The table's pending-changes flag is relayed to this panel.
    this.table.setListener(new PanelChangeForwarder(this));
    setLayout(new BorderLayout());
    add(this.table, BorderLayout.CENTER);
  }

  public TableCustomizer getTable() {
    return table;
  }

  /**
   * Accepts null, or a ShapeListEntry whose domain object passes checkDomainObject and that the
   * superclass accepts. A null domain object skips the check. Anything else is rejected.
   */
  @Override
  public boolean canSetObject(Object object) {
    if (object instanceof TLcyDomainObjectContext) {
      TLcyDomainObjectContext entry = (TLcyDomainObjectContext) object;
      Object domainObject = entry.getDomainObject();
      try {

        if (domainObject != null) {
          checkDomainObject(domainObject);
        }
        return super.canSetObject(object);
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
    return object == null;
  }

  @Override
  public void setObject(Object object) {
    // The context is set after the superclass has stored the object, because the getters read from
    // it.
    super.setObject(object);
    table.setContext(getSnapshot(), getLayer(), getView(), getDomainObject());
  }

  /**
   * Throws an IllegalArgumentException if this panel cannot edit the given domain object.
   */
  protected abstract void checkDomainObject(Object domainObject) throws IllegalArgumentException;
}
