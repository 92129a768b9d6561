package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.customizer.TablePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;

/**
 * Customizer for PointLists. Wraps a {@link TablePanel} to display and modify them.
 */
public class PointListCustomizerPanel extends ShapeCustomizer {

  private TablePanel tablePanel;

  /**
   * Constructs a customizer panel that uses a <code>TablePanel</code> to customize an object's coordinates.
   *
   * @param aTablePanel         Table panel used to show the object's coordinates.
   * @param aShapeSupplier      Supplier of the shapes that can be customized with this customizer.
   * @param aShapeContextFilter ILcdFilter that filters out the objects that cannot be customized with this customizer panel.
   * @param aLucyEnv            the Lucy environment
   */
  public PointListCustomizerPanel(TablePanel aTablePanel, ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aShapeSupplier, aShapeContextFilter, aLucyEnv);
    // The table reports both true and false pending states straight into this panel's flag.
    tablePanel = aTablePanel;
    tablePanel.setTablePanelContainer(new TablePanel.TablePanelContainer() {
      @Override
      public void setChangesPending(boolean aChangesPending) {
        PointListCustomizerPanel.this.setChangesPending(aChangesPending);
      }
    });
    setLayout(new BorderLayout());
    add(tablePanel, BorderLayout.CENTER);
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    tablePanel.refreshTable(aPanelEditable);
  }

  @Override
  public void setObject(Object aObject) {
    // super.setObject runs first, so getWorkingShape and getLayer already reflect the new object
    // when the table is filled. For input that is not a TLcyShapeContext, the view and domain
    // object are passed as null.
    super.setObject(aObject);
    tablePanel.setContext(
        getMorphedShapeContext(),
        getLayer(),
        (aObject instanceof TLcyShapeContext) ? ((TLcyShapeContext) aObject).getView() : null,
        (aObject instanceof TLcyShapeContext) ? ((TLcyShapeContext) aObject).getDomainObject() : null
    );
  }

  /**
   * Subclasses may override this to give the table a different object. By default it is the
   * working shape.
   */
  protected Object getMorphedShapeContext() {
    return getWorkingShape();
  }
}
