package com.luciad.lucy.addons.grid.mgrs.lightspeed;

import com.luciad.geodesy.TLcdEllipsoid;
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
import com.luciad.view.lightspeed.painter.grid.mgrs.TLspMGRSGridLayerBuilder;

/**
 * This add-on adds a "Military Grid Reference System (MGRS)" grid layer format to Lucy. The action that adds
 * an MGRS grid to a given map can be obtained via
 * {@link #getAddGridActionForMap(com.luciad.lucy.map.ILcyGenericMapComponent)}.
 */
public class TLcyLspMGRSGridAddOn extends ALcyLspFormatAddOn {

  private final GridAddOnSupport gridActionHelper;

  public TLcyLspMGRSGridAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspMGRSGridAddOn.class), ALcyTool.getShortPrefix(TLcyLspMGRSGridAddOn.class));
    // Supplies the format NAME, a model factory and the localized action label to the shared
    // helper.
    gridActionHelper = new GridAddOnSupport(new GridAddOnSupport.GridInfo() {
      public String getGridName() {
        return MgrsGridFormat.NAME;
      }

      public ILcdModel getGridModel() {
        return createMgrsGridModel();
      }

      public String getActionName() {
        return TLcyLang.getString("MGRS Grid");
      }
    }, this);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    gridActionHelper.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new MgrsGridFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so subclasses cannot replace the safeguard wrapper around the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  static ILcdModel createMgrsGridModel() {
    // Package-private and static because MgrsGridFormat builds its reference model here. Its
    // filter compares class and type name against that model, so a model from elsewhere must match
    // both.
    return TLspMGRSGridLayerBuilder.createModel(TLcyLang.getString("MGRS Grid"), TLcdEllipsoid.DEFAULT);
  }

  /**
   * Returns the action that adds a MGRS grid layer to the given map.
   */
  public final ILcdAction getAddGridActionForMap(ILcyGenericMapComponent<?, ?> aMapComponent) {
    return gridActionHelper.getAddGridActionForMap(aMapComponent);
  }
}
