package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

/**
 * Intended to be an abstract customizer panel for <code>ILcdGXYPainterStyle</code> objects.
 */
public abstract class PainterStyleCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * Creates a new <code>PainterStyleCustomizerPanel</code> with a default name. If this panel
   * is used inside a <code>tablePanel</code>, the title of this customizer in the
   * <code>tablePanel</code> will be "Painter customizer".
   *
   * @param aPainterStyleInfoFilter The filter to be used when selecting a
   *                                <code>PainterStyleInfo</code>, will be presented to
   *                                this customizer. <code>PainterStyleInfo</code>
   *                                objects <code>aInfo</code> that return <code>true</code> when
   *                                <code>aPainterStyleInfoFilter.accept(aInfo)</code> is called can
   *                                be affected by this panel.
   */
  protected PainterStyleCustomizerPanel(ILcdFilter aPainterStyleInfoFilter) {
    // Uses the same localized "Painter customizer" string as PainterCustomizerPanel for the
    // default name.
    this(TLcyLang.getString("Painter customizer"),
         aPainterStyleInfoFilter);
  }

  /**
   * Creates a new <code>PainterStyleCustomizerPanel</code> with a given name.
   *
   * @param aName                  The name of this panel.
   * @param aPainterStyleInfoFilter The filter to be used when selecting a
   *                               <code>PainterStyleInfo</code>, will be presented to
   *                               this customizer. <code>PainterStyleInfo</code>
   *                               objects <code>aInfo</code> that return <code>true</code> when
   *                               <code>aPainterStyleInfoFilter.accept(aInfo)</code> is called can
   *                               be affected by this panel.
   */
  protected PainterStyleCustomizerPanel(String aName, ILcdFilter aPainterStyleInfoFilter) {
    // The superclass takes the filter first and the name second, the reverse of this constructor.
    super(aPainterStyleInfoFilter,
          aName);
  }

  /**
   * Returns the <code>ILcdView</code>, associated with the <code>ILcdGXYPainterStyle</code> that is being customized.
   *
   * @return the <code>ILcdView</code>, associated with the <code>ILcdGXYPainterStyle</code> that is being customized.
   */
  protected ILcdView getView() {
    // Every getter in this class returns null when no PainterStyleInfo is set.
    PainterStyleInfo info = getPainterStyleInfo();
    return info == null ? null : info.getView();
  }

  /**
   * Returns the <code>ILcdLayer</code> or <code>ILcdGXYLayer</code> that is being customized.
   *
   * @return the <code>ILcdLayer</code> or <code>ILcdGXYLayer</code> that is being customized.
   */
  protected ILcdLayer getLayer() {
    PainterStyleInfo info = getPainterStyleInfo();
    return info == null ? null : info.getLayer();
  }

  /**
   * Returns the <code>ILcdModel</code> that is being customized.
   *
   * @return the <code>ILcdModel</code> that is being customized.
   */
  protected ILcdModel getModel() {
    PainterStyleInfo info = getPainterStyleInfo();
    return info == null ? null : info.getModel();
  }

  /**
   * Returns the <code>ILcdGXYPainterStyle</code> that is being customized.
   *
   * @return the <code>ILcdGXYPainterStyle</code> that is being customized.
   */
  protected ILcdGXYPainterStyle getPainterStyle() {
    PainterStyleInfo info = getPainterStyleInfo();
    return info == null ? null : info.getPainterStyle();
  }

  /**
   * Subclasses can override this method to customize the
   * <code>PainterStyleInfo</code>s this panel can perform an action
   * upon. By default, this customizer can only be set to <code>PainterStyleInfo</code>
   * objects <code>aInfo</code> passing a call to <code>super.canSetObject(aInfo)</code>. This value can also
   * be <code>null</code>.
   *
   * @return <code>true</code> if this customizer can perform an action on the provided info
   * object; <code>false</code> otherwise.
   */
  @Override
  public boolean canSetObject(Object aObject) {
    // Null is always accepted so the panel can be cleared. Any other object must be a
    // PainterStyleInfo and also pass the superclass check.
    return aObject == null || (aObject instanceof PainterStyleInfo && super.canSetObject(aObject));
  }

  /**
   * Returns the object that is being customized as a <code>PainterStyleInfo</code> objects.
   *
   * @return the object that is being customized as a <code>PainterStyleInfo</code> objects.
   */
  protected final PainterStyleInfo getPainterStyleInfo() {
    // The cast holds for every object admitted by canSetObject. It yields null when nothing is
    // set.
    return (PainterStyleInfo) getObject();
  }

  /**
   * This method can contain actions that are performed when the <code>PainterStyleInfo</code>
   * object is being customized.
   */
  @Override
  protected abstract void updateCustomizerPanelFromObject();
}
