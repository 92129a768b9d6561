/*
 * Tests the two actions of the OpenGL camera linking add-on on a pair of GL map components: a
 * source map whose layer holds an aircraft, and a 3D map in geocentric coordinates. createMaps
 * builds both and shares them through fields. Each test runs its body on the event dispatch thread
 * through invokeAndWait, so assertion failures reach JUnit wrapped in InvocationTargetException.
 * MapComponentCameraLinks is the shared record of which map is linked, and with which camera type,
 * that both actions read and change.
 */
package com.luciad.lucy.addons.cameralinking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.map.cameralinking.ALcyCameraLinker;
import com.luciad.lucy.map.cameralinking.TLcyCompositeCameraLinkerFactory;
import com.luciad.lucy.map.opengl.TLcyGLMapComponent;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import com.luciad.gui.swing.TLcdOverlayLayout;
import java.awt.EventQueue;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

/**
 * The OpenGL camera linking add-on's job: "Look From Selection" in a map's pop-up menu puts the
 * camera of a 3D map on the selected object (through the add-on's camera linker provider in the
 * composite factory), and "Unlink Camera" gives the 3D map its own camera back.
 */
class CameraLinkActionTest {

  private MapComponentCameraLinks links;
  private TLcdLonLatHeightPoint aircraft;
  private TLcdGLLayer layer;
  private TLcyGLMapComponent source;
  private TLcdGLViewJPanel view3D;
  private TLcyGLMapComponent map3D;
  private JPanel overlay;
  /**
   * The 3D view's camera before any link. It is kept to check that unlinking restores this very
   * instance, and to replace the linked camera in the second test.
   */
  private ILcdGLCamera ownCamera;

  /**
   * A source map whose layer holds one aircraft and a 3D map with an overlay panel, with the
   * add-on's camera linker provider in the composite factory. Called on the event dispatch thread.
   */
  private void createMaps() {
    LucyEnvImpl env = new LucyEnvImpl(null, null);
    // The add-on's camera linker provider is added to the composite factory with priority
    // Integer.MAX_VALUE; the factory object itself is not kept.
    new TLcyCompositeCameraLinkerFactory(env).add(
        new CameraLinkerProvider(new AllLayersCameraLinkerFactory(env.getCombinedMapManager())), Integer.MAX_VALUE);
    links = new MapComponentCameraLinks(env);

    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "Tracks", "Tracks"));
    aircraft = new TLcdLonLatHeightPoint(4.0, 51.0, 1000.0);
    // NO_EVENT is enough here, because no layer listens to the model yet.
    model.addElement(aircraft, ILcdFireEventMode.NO_EVENT);
    TLcdGLViewJPanel sourceView = new TLcdGLViewJPanel();
    layer = new TLcdGLLayer(model);
    sourceView.addLayer(layer);
    source = new TLcyGLMapComponent(sourceView, null);
    view3D = new TLcdGLViewJPanel();
    // A geocentric 3D view lets the linked eye be compared with the aircraft's geocentric
    // position.
    view3D.setXYZWorldReference(new TLcdGeocentricReference(new TLcdGeodeticDatum()));
    map3D = new TLcyGLMapComponent(view3D, null);
    overlay = new JPanel(new TLcdOverlayLayout());
    // The overlay panel is where the link places its one component, counted below.
    map3D.setMapOverlayPanel(overlay);
    ownCamera = view3D.getCamera();
  }

  @Test
  void linkPutsTheCameraOnTheSelectionAndUnlinkRestoresIt() throws Exception {
    EventQueue.invokeAndWait(this::linkAndUnlink);
  }

  private void linkAndUnlink() {
    createMaps();
    CameraLinkAction lookFrom = new CameraLinkAction(source, map3D, "LookFrom", links);
    UnlinkCameraAction unlink = new UnlinkCameraAction(map3D, links);
    // Look From needs a selection. It stays disabled until the FIRE_NOW selection of the aircraft
    // reaches it.
    assertFalse(lookFrom.isEnabled());
    layer.selectObject(aircraft, true, ILcdFireEventMode.FIRE_NOW);
    assertTrue(lookFrom.isEnabled());

    lookFrom.setActive(true);
    assertTrue(links.isLinked(map3D));
    assertEquals("LookFrom", links.getCameraType(map3D));
    TLcdXYZPoint expected = new TLcdXYZPoint();
    // The expected eye is the aircraft converted to geocentric XYZ on the default datum. At 1000 m
    // over 4 E 51 N, each axis must match to within a millimetre.
    new TLcdGeodeticDatum().getEllipsoid().llh2geocSFCT(aircraft, expected);
    ILcdPoint eye = view3D.getCamera().getEyePoint();
    assertEquals(expected.getX(), eye.getX(), 1e-3);
    assertEquals(expected.getY(), eye.getY(), 1e-3);
    assertEquals(expected.getZ(), eye.getZ(), 1e-3);
    assertFalse(unlink.isActive());
    // While linked, the unlink action is inactive and the overlay holds the single component of
    // the link.
    assertEquals(1, overlay.getComponentCount());

    unlink.setActive(true);
    assertFalse(links.isLinked(map3D));
    // assertSame: unlinking gives back the very camera object from before the link. It also
    // removes the overlay component and deactivates Look From.
    assertSame(ownCamera, view3D.getCamera());
    assertTrue(unlink.isActive());
    assertEquals(0, overlay.getComponentCount());
    assertFalse(lookFrom.isActive());
  }

  @Test
  void anotherCameraOnTheMapUnlinksTheLinker() throws Exception {
    EventQueue.invokeAndWait(this::linkAndReplaceCamera);
  }

  private void linkAndReplaceCamera() {
    createMaps();
    layer.selectObject(aircraft, true, ILcdFireEventMode.FIRE_NOW);
    new CameraLinkAction(source, map3D, "LookFrom", links).setActive(true);
    // findLink gives the link record of the 3D map, whose linker keeps its own linked state apart
    // from links.
    ALcyCameraLinker linker = links.findLink(map3D).getLinker();
    assertTrue(linker.isLinked());

    // Another camera set on the map ends the link, so the linker can be linked again later.
    view3D.setCamera(ownCamera);
    // Both the linker and the shared record drop the link, without UnlinkCameraAction being used.
    assertFalse(linker.isLinked());
    assertFalse(links.isLinked(map3D));
  }
}
