package com.luciad.internal.samples.lucy.tableviewext;

import com.luciad.internal.samples.lucy.tableview.CustomizerPanelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.io.IOException;

/**
 * <p>Codec that is responsible for persisting a {@link ColorCustomizerPanel} in the workspace,
 * so that it can be restored when the application is restarted.</p>
 *
 * @see ColorCustomizerPanel
 * @see ColorTableViewAddOnFactory
 */
final class ColorCustomizerPanelCodec extends CustomizerPanelCodec {

  // note that changing this value requires updating the getter and setter of colorIndex in the ColorCustomizerPanel
  private static final String COLOR_INDEX_PROPERTY = "colorIndex";

  public ColorCustomizerPanelCodec(String aUID, String aPrefix, ILcyCustomizerPanelFactory aCustomizerPanelFactory, ILcyLucyEnv aLucyEnv) {
    super(aUID, aPrefix, aCustomizerPanelFactory, aLucyEnv);
  }

  /**
   * Only color panels whose object the factory can still build a panel for are encoded, so the
   * codec can recreate them on decode.
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof ColorCustomizerPanel &&
           getCustomizerPanelFactory().canCreateCustomizerPanel(((ILcyCustomizerPanel) aObject).getObject());
  }

  @Override
  protected void writeProperties(ALcyWorkspaceCodec aWSCodec, Object aObject, TLcyStringProperties aProperties) throws IOException {
    // persist the CustomizerPanel properties using the base codec
    super.writeProperties(aWSCodec, aObject, aProperties);

    // persist the fields of our ColorCustomizerPanel
    ColorCustomizerPanel panel = (ColorCustomizerPanel) aObject;
    // The base properties are written first, and the index is stored under this codec's prefix so
    // it does not collide with other codecs.
    aProperties.putInt(getPrefix() + COLOR_INDEX_PROPERTY, panel.getColorIndex());
  }

  @Override
  protected Object decodeObject(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    // restore the CustomizerPanel properties using the base codec
    Object object = super.decodeObject(aWSCodec, aProperties);

    // restore the fields of our ColorCustomizerPanel
    if (object instanceof ColorCustomizerPanel) {
      ColorCustomizerPanel panel = (ColorCustomizerPanel) object;
      // If the workspace has no stored index, the panel keeps its current index, so older
      // workspaces decode without error.
      panel.setColorIndex(aProperties.getInt(getPrefix() + COLOR_INDEX_PROPERTY, panel.getColorIndex()));
    }
    // Objects that are not color panels are returned as the base codec decoded them, without a
    // color.
    return object;
  }
}
