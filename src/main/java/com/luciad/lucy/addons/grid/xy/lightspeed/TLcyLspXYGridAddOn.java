/*
 * Adds an XY grid to Lucy's Lightspeed maps. The constructor gives a GridAddOnSupport a callback
 * object that supplies the grid's name, a model and the translated action label. plugInto first
 * runs the format add-on superclass and then plugs in that helper. The superclass gets the layer
 * format from createBaseFormat and has createFormatWrapper wrap it. XYGridLayerFormat uses
 * createGridModel to build the reference model it matches candidate models against.
 */
package com.luciad.lucy.addons.grid.xy.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.grid.lightspeed.GridAddOnSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.painter.grid.TLspXYGridLayerBuilder;

/**
 * <p> XY Grid Add-on for Lucy. </p>
 *
 */
public class TLcyLspXYGridAddOn extends ALcyLspFormatAddOn {


  private final GridAddOnSupport gridHelper;

  public TLcyLspXYGridAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspXYGridAddOn.class), ALcyTool.getShortPrefix(TLcyLspXYGridAddOn.class));


    // Each call to getGridModel on this callback builds a fresh model through createGridModel;
    // none is cached here.
    gridHelper = new GridAddOnSupport(new GridAddOnSupport.GridInfo() {
      @Override
      public String getGridName() {
        return "XYGrid";
      }

      @Override
      public ILcdModel getGridModel() {
        return createGridModel();
      }

      @Override
      public String getActionName() {
        return TLcyLang.getString("XY Grid");
      }
    }, this);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    // The helper is plugged in only after the superclass has handled the environment.
    gridHelper.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new XYGridLayerFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Declared final, so the base format is always wrapped in the safeguard wrapper, whatever a
    // subclass does.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * Package-private and static so XYGridLayerFormat can build its reference model without an
   * add-on instance. The model is named with the translated "XY Grid" text.
   */
  static ILcdModel createGridModel() {
    return TLspXYGridLayerBuilder.createModel(TLcyLang.getString("XY Grid"));
  }

  /**
   * Delegates to the helper, which owns the add-grid actions per map component.
   */
  public final ILcdAction getAddGridActionForMap(ILcyGenericMapComponent<?, ?> aMapComponent) {
    return gridHelper.getAddGridActionForMap(aMapComponent);
  }
}
