/*
 * Opens a customizer dialog where the user can view and edit the name of a map component. The
 * action holds the map component given at construction. When it fires, it gets a panel from
 * createCustomizerPanel, hands it the map and shows it through ALinGUIUtil. The panel fills its
 * text field from the map's current name and writes the edited value back when changes are
 * applied.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

public class MapPropertiesAction extends ALcdAction {

  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  private final ILcyLucyEnv fLucyEnv;

  public MapPropertiesAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    fLucyEnv = aLucyEnv;
    setName(TLcyLang.getString("Map Properties..."));
    mapComponent = aMapComponent;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // With the default createCustomizerPanel each invocation gets a new panel, so no editor state
    // carries over from an earlier dialog.
    MapPropertiesPanel cp = createCustomizerPanel();
    cp.setObject(mapComponent);
    ALinGUIUtil.showCustomizerPanel(cp, e);
  }

  /**
   * Subclasses can override this to supply a different panel; the panel is titled with this
   * action's name.
   */
  protected MapPropertiesPanel createCustomizerPanel() {
    return new MapPropertiesPanel(getName(), fLucyEnv);
  }

  protected static class MapPropertiesPanel extends ALcyCustomizerPanel {

    private FormattedValueField mapNameEditor;

    public MapPropertiesPanel(String aName, ILcyLucyEnv aLucyEnv) {
      super(null, aName);
      mapNameEditor = new FormattedValueField(TextFormats.createStringFormat(false), aLucyEnv);
    }

    @Override
    public void setObject(Object aObject) {
      // The name row is added only when the object is a map component; the apply and update
      // methods below cast getObject() to a map component.
      super.setObject(aObject);
      if (aObject instanceof ILcyGenericMapComponent) {
        addMapNameRow();
      }
    }

    private void addMapNameRow() {
      ALinGUIUtil.addRow(this, TLcyLang.getString("Map name"), mapNameEditor);
    }

    @Override
    protected boolean applyChangesImpl() {
      // Relies on setObject having received a map component. The editor value is cast to String
      // and passed to setMapName, and returning true reports the apply as done.
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map = (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>) getObject();
      map.setMapName((String) mapNameEditor.getValue());
      return true;
    }

    @Override
    protected void updateCustomizerPanelFromObject() {
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map = (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>) getObject();
      // Covers a panel that has no object yet; in that case the editor keeps its current value.
      if (map != null) {
        mapNameEditor.setValue(map.getMapName());
      }
    }
  }
}
