/*
 * Exercises the symbology format bar factory and the create controller model with the add-on's
 * real configuration file, a minimal general format, and a proxy map component whose main view is
 * a buffered GXY view. JUnit makes a new instance for each test, so each test gets its own Lucy
 * environment, view, map and format. The first test checks when a format bar may be made and which
 * actions its tool bars hold. The second places an object through create and commit and watches
 * the busy status events around it.
 */
package com.luciad.internal.samples.lucy.symbology.gxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.format.ALcyGeneralFormat;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import org.junit.jupiter.api.Test;

/**
 * The symbology format bar of 065, as the MIL-STD 2525 add-on's format makes it, with the add-on's
 * .cfg, for a GXY map of Lucy; and its controller model placing an object in the format bar's
 * layer. Behind the licence check: the add-on (its class init) and every symbol start it, so the
 * format is a plain one under the add-on's prefixes and the placed object is a point.
 */
class SymbologyFormatBarTest {

  /**
   * The property prefix of the add-on's format; the action IDs below are built from it.
   */
  private static final String PREFIX = "TLcyMS2525bAddOn.MS2525bFormat.";

  private final LucyEnvImpl fLucyEnv = new LucyEnvImpl(null, null);
  private final ALcyProperties fConfig = LcyPropertyUtils.readConfigFile("lucy/milstd2525b/TLcyMS2525bAddOn.cfg");
  private final TLcdGXYViewBufferedImage fView = new TLcdGXYViewBufferedImage();

  {
    // Turned off before any layer is added, so adding layers does not trigger automatic view
    // updates.
    fView.setAutoUpdate(false);
  }
  /**
   * Every method returns null except the main view getters, which return fView, and equals and
   * hashCode, which use identity so the proxy behaves as one distinct object in collections.
   */
  private final ILcyMapComponent fMap = (ILcyMapComponent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyMapComponent.class},
      (proxy, method, args) -> switch (method.getName()) {
        case "getMainView", "getMainGXYView" -> fView;
        case "equals" -> proxy == args[0];
        case "hashCode" -> System.identityHashCode(proxy);
        default -> null;
      });
  /**
   * The format recognizes no model and has no decoders or file types; it calls every model an area
   * and every layer editable, and its layer factory makes no layer.
   */
  private final ALcyGeneralFormat fFormat = new ALcyGeneralFormat(fLucyEnv, "com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn.MS2525bFormat.", PREFIX, fConfig) {
    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      return false;
    }

    @Override
    protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
      return aModel -> ILcyModelContentTypeProvider.AREA;
    }

    @Override
    protected ILcdModelDecoder[] createModelDecoders() {
      return new ILcdModelDecoder[0];
    }

    @Override
    protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
      return new ALcyFileTypeDescriptor[0];
    }

    @Override
    protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
      return aLayer -> ILcyGXYLayerTypeProvider.EDITABLE;
    }

    @Override
    protected ILcdGXYLayerFactory createGXYLayerFactory() {
      return (aModel) -> null;
    }
  };

  @Test
  void formatBarShowsTheConfiguredActionsForALucyMap() {
    // Builds the format's parts before the factory is given the format.
    fFormat.createAll();
    // The empty braces make an anonymous subclass of the factory.
    SymbologyFormatBarFactory factory = new SymbologyFormatBarFactory(fFormat, fConfig, PREFIX, fLucyEnv, "ms2525bToolBar", "ms2525bFavoritesToolBar",
                                                                      "ms2525bSearchToolBar", CommonSymbology.MILSTD_2525B, new SymbologyFavorites()) {
    };
    TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel());
    fView.addGXYLayer(layer, false);
    // fView belongs to no registered map yet; registering fMap, whose main views are fView, makes
    // the same call succeed.
    assertFalse(factory.canCreateFormatBar(fView, layer), "no format bar for a view outside Lucy's maps");
    fLucyEnv.getMapManager().addMapComponent(fMap);
    assertTrue(factory.canCreateFormatBar(fView, layer));

    ALcyFormatBar formatBar = factory.createFormatBar(fView, layer);
    formatBar.setLayer(layer);
    assertSame(layer, formatBar.getLayer());
    // A fresh layer is not in fView, so the bar refuses it.
    assertFalse(formatBar.canSetLayer(new TLcdGXYLayer(new TLcdVectorModel())), "a layer of another map");
    assertEquals("Symbology", formatBar.getValue(ALcyFormatBar.NAME));
    assertEquals(List.of(PREFIX + "newLayerAction", PREFIX + "symbolChooserPopupAction"), actionIDs("ms2525bToolBar"));
    assertEquals(List.of(PREFIX + "favoritesAction"), actionIDs("ms2525bFavoritesToolBar"));
    assertEquals(List.of(PREFIX + "createObjectAction"), actionIDs("ms2525bSearchToolBar"));
    // Two buttons, matching the two actions of ms2525bToolBar.
    assertEquals(2, buttonCount(formatBar.getComponent()), "the format bar shows its tool bar's actions");
  }

  @Test
  void controllerModelPlacesTheSelectedObjectInTheLayer() {
    TLcdVectorModel model = new TLcdVectorModel();
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    fView.addGXYLayer(layer, false);
    CreateControllerModel controllerModel = new CreateControllerModel(new TLcyCreateGXYLayerAction(fLucyEnv, fMap), fMap, CommonSymbology.MILSTD_2525B, fLucyEnv);
    controllerModel.setCurrentLayer(layer);
    TLcdLonLatPoint point = new TLcdLonLatPoint(4, 51);
    // The selector always returns this point, so create hands back that very object.
    controllerModel.setCodedSelector(aContext -> point);
    TLcdGXYContext context = new TLcdGXYContext(fView, layer, List.of(), List.of());
    List<Integer> status = new ArrayList<>();
    fLucyEnv.addStatusListener(aEvent -> status.add(aEvent.getID()));

    Object created = controllerModel.create(0, null, null, null, context);
    assertSame(point, created);
    // create only starts the busy status; commit ends it after adding the object to the layer's
    // model.
    assertEquals(List.of(TLcdStatusEvent.START_BUSY), status, "placing shows as busy");
    controllerModel.commit(created, 1, null, null, null, context);
    assertTrue(model.contains(point));
    assertEquals(List.of(TLcdStatusEvent.START_BUSY, TLcdStatusEvent.END_BUSY), status);
  }

  private List<Object> actionIDs(String aActionBarID) {
    ILcyActionBar actionBar = fLucyEnv.getUserInterfaceManager().getActionBarManager().getActionBar(aActionBarID, fMap);
    List<Object> ids = new ArrayList<>();
    for (int i = 0; i < actionBar.getActionBarItemCount(); i++) {
      // Each item is read as an ILcdAction and identified by its LuciadMapActionID value, which
      // carries the prefixed IDs compared above.
      ids.add(((ILcdAction) actionBar.getActionBarItem(i)).getValue("LuciadMapActionID"));
    }
    return ids;
  }

  private static int buttonCount(Component aComponent) {
    // Counts the component itself, then every button in its subtree.
    int count = aComponent instanceof AbstractButton ? 1 : 0;
    if (aComponent instanceof Container container) {
      for (Component child : container.getComponents()) {
        count += buttonCount(child);
      }
    }
    return count;
  }
}
