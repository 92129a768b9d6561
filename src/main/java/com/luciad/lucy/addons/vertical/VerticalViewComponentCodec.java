/*
 * Saves and restores one vertical view component as string properties: the control bar's lock
 * flag, references to the shown model, layer, domain object and map, the pixel density, the
 * control bar's polyline and height settings, and three grid flags of the TLcdVVJPanel. Encoding
 * works only on components held by the vertical view manager, and it finds the panel by a
 * depth-first search of the component tree. On load, createObject builds an empty component
 * through the factory, and decodeObject then fills it in. Every key starts with the prefix field,
 * and the control bar and panel settings add a group prefix after it.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.vertical.ILcdVVModel;
import com.luciad.view.vertical.TLcdVVJPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p> Codec for a vertical view component and the settings of its TLcdVVJPanel. </p>
 *
 */
class VerticalViewComponentCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Returned by getUID; it identifies this codec to the workspace codec.
   */
  private String uid;
  /**
   * Put in front of every key, so that several codecs can write into one workspace without their
   * keys clashing.
   */
  private String prefix;
  private ALcyVerticalViewComponentFactory verticalViewComponentFactory;
  private TLcyVerticalViewManager verticalViewManager;

  /**
   * Key suffixes. A full key is the prefix, then toolBarPrefix or vvJPanelPrefix for grouped
   * settings, then the suffix; a prefix of "vv." gives "vv.toolBar.locked" and
   * "vv.VVJPanel.snapViewToGrid".
   */
  private static final String layerKey = "layer";
  private static final String modelKey = "model";
  private static final String modelObjectKey = "modelObject";
  private static final String mapComponentKey = "mapComponent";
  private static final String pixelDensityKey = "pixelDensity";
  private static final String toolBarPrefix = "toolBar.";
  private static final String lockedKey = "locked";
  private static final String updatePolylineSelectedKey = "updatePolylineSelected";
  private static final String heightAboveGroundKey = "heightAboveGround";
  private static final String vvJPanelPrefix = "VVJPanel.";
  private static final String snapViewToGridKey = "snapViewToGrid";
  private static final String adjustTopGridLineWhenEqualKey = "adjustTopGridLineWhenEqual";
  private static final String adjustBottomGridLineWhenEqualKey = "adjustBottomGridLineWhenEqual";

  public VerticalViewComponentCodec(String aUID, String aPrefix, ALcyVerticalViewComponentFactory aVerticalViewComponentFactory,
                                    TLcyVerticalViewManager aVVManager) {
    uid = aUID;
    prefix = aPrefix;
    verticalViewComponentFactory = aVerticalViewComponentFactory;
    verticalViewManager = aVVManager;
  }

  public ALcyVerticalViewComponentFactory getVerticalViewComponentFactory() {
    return verticalViewComponentFactory;
  }

  public void setVerticalViewComponentFactory(ALcyVerticalViewComponentFactory aVerticalViewComponentFactory) {
    verticalViewComponentFactory = aVerticalViewComponentFactory;
  }

  /**
   * Accepts only components that the manager holds, matched by identity, so an equal but different
   * component is refused.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (aObject instanceof Component) {
      int vv_index = indexOfVerticalViewComponent((Component) aObject);
      return vv_index >= 0;
    } else {
      return false;
    }
  }

  /**
   * A linear identity search over the manager's components; it returns -1 when the component is
   * absent or the manager holds none.
   */
  private int indexOfVerticalViewComponent(Component aComponent) {
    int count = verticalViewManager.getVerticalViewComponentCount();
    for (int index = 0; index < count; index++) {
      if (aComponent == verticalViewManager.getVerticalViewComponent(index)) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Depth-first and in child order, it checks the component itself before its children and returns
   * the first panel found. It returns null for a component that is neither a panel nor a
   * container, and for a tree with no panel.
   */
  private TLcdVVJPanel findVVJPanel(Component aComponent) {
    if (aComponent instanceof TLcdVVJPanel) {
      return (TLcdVVJPanel) aComponent;
    } else if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      int child_count = container.getComponentCount();
      for (int index = 0; index < child_count; index++) {
        Component component = container.getComponent(index);
        TLcdVVJPanel vv_jpanel = findVVJPanel(component);
        if (vv_jpanel != null) {
          return vv_jpanel;
        }
      }
    }
    return null;
  }

  /**
   * Prefers the panel's own model when it is a VerticalViewModel; otherwise it uses the control
   * bar's model, and it returns null when neither exists.
   */
  private VerticalViewModel resolveVerticalViewModel(TLcdVVJPanel aVVPanel, Component aVerticalViewComponent) {
    ILcdVVModel vv_model = aVVPanel.getVVModel();
    if (vv_model instanceof VerticalViewModel) {
      return (VerticalViewModel) vv_model;
    } else {
      VerticalControlBar toolBar = VerticalControlBar.findControlBar(aVerticalViewComponent);
      if (toolBar != null) {
        return toolBar.getVerticalViewModel();
      }
    }
    return null;
  }

  /**
   * Once a panel is found, a properties block is always written, though it may be empty. If the
   * component holds no panel, the method returns without writing anything to the stream.
   */
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (aObject instanceof Component) {
      int vv_index = indexOfVerticalViewComponent((Component) aObject);
      if (vv_index >= 0) {
        final TLcdVVJPanel vvjPanel = findVVJPanel((Component) aObject);
        if (vvjPanel == null) {
          return;
        }
        TLcyStringProperties prop = new TLcyStringProperties();

        // The lock flag is stored whenever a control bar exists, even when the references below
        // cannot be stored.
        VerticalControlBar toolBar = VerticalControlBar.findControlBar((Component) aObject);
        if (toolBar != null) {
          String keyPrefix = prefix + toolBarPrefix;
          prop.putBoolean(keyPrefix + lockedKey, toolBar.isLocked());
        }
        ILcdVVModel vv_model = vvjPanel.getVVModel();
        if (vv_model instanceof VerticalViewModel) {
          VerticalViewModel terrain_profile_model = (VerticalViewModel) vv_model;
          Object domain_object = terrain_profile_model.getObject();
          ILcdModel model = terrain_profile_model.getModel();
          ILcyGenericMapComponent map = terrain_profile_model.getMapComponent();
          ILcdLayer layer = terrain_profile_model.getLayer();
          // References, density and settings are written only when the model, the domain object
          // within that model, and the map can all be referenced; the layer is not checked first.
          // If any check fails, only the lock flag, if any, is saved.
          if (aWSCodec.canEncodeReference(model) && aWSCodec.canEncodeReference(domain_object, model) && aWSCodec.canEncodeReference(map)) {
            String model_ref = aWSCodec.encodeReference(model);
            String layer_ref = aWSCodec.encodeReference(layer);
            String object_ref = aWSCodec.encodeReference(domain_object, model);
            String map_ref = aWSCodec.encodeReference(map);
            prop.putString(prefix + modelKey, model_ref);
            prop.putString(prefix + layerKey, layer_ref);
            prop.putString(prefix + modelObjectKey, object_ref);
            prop.putString(prefix + mapComponentKey, map_ref);
            prop.putDouble(prefix + pixelDensityKey, terrain_profile_model.getPixelDensity());
            String keyPrefix = prefix + toolBarPrefix;
            if (toolBar != null) {
              prop.putBoolean(keyPrefix + updatePolylineSelectedKey, toolBar.isPolylineActive());
              prop.putDouble(keyPrefix + heightAboveGroundKey, toolBar.getHeightAboveGround());
            }
            keyPrefix = prefix + vvJPanelPrefix;
            prop.putBoolean(keyPrefix + snapViewToGridKey, vvjPanel.isSnapViewToGrid());
            prop.putBoolean(keyPrefix + adjustTopGridLineWhenEqualKey, vvjPanel.isAdjustTopGridLineWhenEqual());
            prop.putBoolean(keyPrefix + adjustBottomGridLineWhenEqualKey, vvjPanel.isAdjustBottomGridLineWhenEqual());
          }
        }
        new TLcyStringPropertiesCodec().encode(prop, aOut);
      } else {
        // Reached for a component that the manager does not hold, which canEncodeObject would
        // already have refused.
        throw new IOException("Cannot encode object[" + aObject + "] because can't find vertical view component");
      }
    } else {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
  }

  @Override
  public Object createObject(final ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException,
                                                                                                        TLcyWorkspaceAbortedException {
    // A one-slot array carries the result out of the runnable, because an anonymous class cannot
    // assign to a local variable.
    final Object ret[] = new Object[1];
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        ret[0] = verticalViewComponentFactory.createVerticalViewComponent();
      }
    };
    // Runs on the event thread and waits, so the Swing component is built there and is ready when
    // the method returns. The input stream is left unread here; decodeObject reads it.
    TLcdAWTUtil.invokeAndWait(runnable);
    return ret[0];
  }

  @Override
  public void decodeObject(final ALcyWorkspaceCodec aWSCodec, final Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    if (aObject instanceof Component) {
      // The properties are read from the stream before any early return, so the stream is used up
      // even when nothing is restored.
      final ALcyProperties prop = new TLcyStringPropertiesCodec().decode(aIn);
      final TLcdVVJPanel[] vvjPanel = new TLcdVVJPanel[]{
          null
      };
      // The component tree is searched on the event thread because it is Swing state; the one-slot
      // array passes the result back.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          vvjPanel[0] = findVVJPanel((Component) aObject);
        }
      });
      // A component without a panel, or with no model that can be resolved, is left as
      // createObject built it.
      if (vvjPanel[0] == null) {
        return;
      }
      final VerticalViewModel[] profile_model = new VerticalViewModel[]{
          null
      };
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          profile_model[0] = resolveVerticalViewModel(vvjPanel[0], (Component) aObject);
        }
      });
      if (profile_model[0] == null) {
        return;
      }
      // The references are decoded on the calling thread, between the event-thread steps, and
      // captured as final locals for the last runnable.
      String layer_ref = prop.getString(prefix + layerKey, null);
      final ILcdLayer layer = (ILcdLayer) aWSCodec.decodeReference(layer_ref);
      String model_ref = prop.getString(prefix + modelKey, null);
      final ILcdModel model = (ILcdModel) aWSCodec.decodeReference(model_ref);
      String domain_obj_ref = prop.getString(prefix + modelObjectKey, null);
      final Object domain_object = aWSCodec.decodeReference(domain_obj_ref);
      String map_ref = prop.getString(prefix + mapComponentKey, null);
      final ILcyGenericMapComponent map = (ILcyGenericMapComponent) aWSCodec.decodeReference(map_ref);
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          VerticalControlBar control_bar = VerticalControlBar.findControlBar((Component) aObject);
          boolean isLocked = false;
          if (control_bar != null) {
            String keyPrefix = prefix + toolBarPrefix;
            Boolean locked = (Boolean) prop.get(keyPrefix + lockedKey, null, Boolean.class);
            // A missing lock flag counts as locked. Locking to the decoded objects happens before
            // the null check below, so it receives whatever the references decoded to.
            if (locked == null || locked) {
              isLocked = true;
              control_bar.lockToObject(domain_object, model, layer, map);
            }
          }
          // If the model, the domain object or the map is missing, none of the density, control
          // bar or grid settings are restored.
          if (model == null || domain_object == null || map == null) {
            return;
          }
          // When locked, the control bar was given the objects above, so the map and domain
          // context are set on the model directly only when unlocked.
          if (!isLocked) {
            profile_model[0].setMapComponent(map);
            profile_model[0].setDomainContext(new TLcdDomainObjectContext(domain_object, model, layer, map.getMainView()));
          }
          // Each stored value falls back to the current value when its key is absent, so a partial
          // block, such as one saved with only the lock flag, leaves the other settings unchanged.
          profile_model[0].setPixelDensity(prop.getDouble(prefix + pixelDensityKey, profile_model[0].getPixelDensity()));
          profile_model[0].update();
          // The model is updated first and then installed on the panel, which also covers a model
          // that came from the control bar and not from the panel.
          vvjPanel[0].setVVModel(profile_model[0]);
          String keyPrefix = prefix + toolBarPrefix;
          if (control_bar != null) {
            control_bar.setPolylineActive(prop.getBoolean(keyPrefix + updatePolylineSelectedKey, control_bar.isPolylineActive()));
            control_bar.setHeightAboveGround(prop.getDouble(keyPrefix + heightAboveGroundKey, control_bar.getHeightAboveGround()));
          }
          keyPrefix = prefix + vvJPanelPrefix;
          vvjPanel[0].setSnapViewToGrid(prop.getBoolean(keyPrefix + snapViewToGridKey, vvjPanel[0].isSnapViewToGrid()));
          vvjPanel[0].setAdjustTopGridLineWhenEqual(prop.getBoolean(keyPrefix + adjustTopGridLineWhenEqualKey, vvjPanel[0].isAdjustTopGridLineWhenEqual()));
          vvjPanel[0].setAdjustBottomGridLineWhenEqual(prop.getBoolean(keyPrefix + adjustBottomGridLineWhenEqualKey, vvjPanel[0].isAdjustBottomGridLineWhenEqual()));
        }
      });
    } else {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
  }

  public String getUID() {
    return uid;
  }
}
