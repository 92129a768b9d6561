/*
 * Deprecated add-on for the ArcSDE format. It creates a TLcyArcSDEFormat bound to this add-on and
 * wraps it. When plugged in, it first forces the ArcSDE SDK classes to load. It then registers a
 * listener that adds an open-connection action to every map, including maps already present. Each
 * action opens a connection dialog for its own map, using the first model decoder of the format.
 */
package com.luciad.lucy.addons.arcsde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.pe.PeCoordinateSystem;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * <p>The TLcyArcSDEDecoderAddOn class is the add-on object that provides support for the ArcSDE format.</p>
 */
@Deprecated
public class TLcyArcSDEDecoderAddOn extends ALcyFormatAddOn {

  public TLcyArcSDEDecoderAddOn() {
    super(ALcyTool.getLongPrefix(TLcyArcSDEDecoderAddOn.class), ALcyTool.getShortPrefix(TLcyArcSDEDecoderAddOn.class));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // The format receives this add-on, so it can reach the add-on's preferences and environment.
    return new TLcyArcSDEFormat(this);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, true, true, null);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The SDK classes are referenced before super.plugInto, so a missing ArcSDE library fails here
    // with a linkage error before any format is registered.
    ensureSdkClassesLoaded();
    super.plugInto(aLucyEnv);

    // add an action to open the ArcSDE connection dialog to all maps
    aLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.onMapAdded(this::addOpenUrlAction), true);
  }

  /**
   * Ensures required ArcSDE libraries are loaded.
   */
  private void ensureSdkClassesLoaded() {
    // Resolving the class literals loads the classes without creating any SDK objects.
    SeConnection.class.getName();
    PeCoordinateSystem.class.getName();
  }

  /**
   * Adds an action opening an {@link ArcSDEConnectionDialog} to the configured action bars of the given map component.
   */
  private void addOpenUrlAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    ILcdAction openUrlAction = new OpenUrlAction(aMapComponent);
    // The action is placed only in the action bars that this add-on's preferences configure for
    // the map.
    TLcyActionBarUtil.insertInConfiguredActionBars(openUrlAction, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
  }

  /**
   * Action to open the ArcSDE connection dialog.
   */
  private class OpenUrlAction extends ALcdAction {

    /**
     * This is the map the dialog works on. Each map gets its own action instance.
     */
    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

    private OpenUrlAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
      mapComponent = aMapComponent;
      // The action ID is built from the add-on's short prefix, so it is unique to this add-on's
      // actions.
      putValue("LuciadMapActionID", getShortPrefix() + "openUrlAction");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The parent frame is found from the event so the dialog is owned by the window of the
      // clicked control. The format must offer at least one model decoder, or indexing element 0
      // fails.
      ArcSDEConnectionDialog dialog = new ArcSDEConnectionDialog(TLcdAWTUtil.findParentFrame(e),
                                                                 mapComponent,
                                                                 getFormat().getModelDecoders()[ 0 ],
                                                                 getLucyEnv());
      dialog.setVisible(true);
    }
  }
}
