/*
 * Lets the user pick a map component and a detection mode, then reports a location as the bound
 * property "currentLocation". The mode combo box holds mode objects. Picking a mode, or selecting
 * a map component, detaches the active mode and attaches the chosen one to the selected map's main
 * view. The click and move modes ask a composite view location provider for the point under the
 * mouse. The point selection mode follows layer selections and model changes, and converts the
 * selected point from its layer's model reference to the shared geodetic reference through
 * referenceConverter.
 */
package com.luciad.internal.lucy.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.internal.lucy.addons.gridcoordinate.CompositeViewLocationProvider;
import com.luciad.internal.lucy.addons.gridcoordinate.ViewLocationProvider;
import com.luciad.internal.lucy.map.MapComponentSelector;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.ILspAWTView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel with component that informs about the location under the mouse and a mode to choose the detection method.
 */
public class LocationModePanel extends JPanel {

  /**
   * Used by the click and move modes when detach is called before any attach.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LocationModePanel.class.getName());

  /**
   * Constant declaring that the MOUSE_CLICK mode must be used.
   */
  public static final int MODE_MOUSE_CLICK = 1;

  /**
   * Constant declaring that the MOUSE_MOVE mode must be used.
   */
  public static final int MODE_MOUSE_MOVE = 1 << 1;


  /**
   * Constant declaring that the POINT_SELECTION mode must be used.
   */
  public static final int MODE_POINT_SELECTION = 1 << 2;

  private static final int DEFAULT_MODE = MODE_MOUSE_CLICK;

  private static final int MODE_CLICK_AND_MOVE = MODE_MOUSE_CLICK | MODE_MOUSE_MOVE;

  /**
   * String identifying the property which is used to inform listeners about new locations.
   */
  public static final String PROPERTY_CURRENT_LOCATION = "currentLocation";

  /**
   * Static, so every panel shares it; as the converter's source it makes point-selection results
   * lon/lat/height points in this default datum.
   */
  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());

  /**
   * Its item listener, installed last in the constructor, re-attaches the active mode whenever
   * another map component becomes selected.
   */
  private MapComponentSelector mapComponentManager = new MapComponentSelector();
  private JComboBox modeComboBox = null;

  /**
   * Null until the first report.
   */
  private ILcdPoint currentLocation = null;
  private TLcdGeodetic2Grid geodeticToGrid = new TLcdGeodetic2Grid();
  /**
   * The source stays the geodetic reference; the destination is reset to the layer's model
   * reference before each conversion.
   */
  private TLcdGeoReference2GeoReference referenceConverter = new TLcdGeoReference2GeoReference();

  /**
   * Null until a map component is selected and a mode is attached.
   */
  private DetachableMode activeMode = null;
  /**
   * Wraps every ViewLocationProvider registered as a service in the Lucy environment.
   */
  private ViewLocationProvider viewLocationProvider;

  /**
   * Enables all three modes, the flags 1 | 2 | 4 giving 7.
   */
  public LocationModePanel(ILcyLucyEnv aLucyEnv) {
    this(aLucyEnv, MODE_MOUSE_CLICK | MODE_MOUSE_MOVE | MODE_POINT_SELECTION);
  }

  /**
   * At least one of the three flags in aModes must be set, because an empty combo box makes
   * setSelectedIndex(0) throw IllegalArgumentException. No mode is attached here; that waits for a
   * selected map component.
   */
  public LocationModePanel(ILcyLucyEnv aLucyEnv, int aModes) {
    List<ViewLocationProvider> viewLocationProviders = aLucyEnv.getServices(ViewLocationProvider.class);
    viewLocationProvider = new CompositeViewLocationProvider(viewLocationProviders);
    // The combo box must exist before buildLayout adds it to the panel.
    createModeComboBox(aModes);
    buildLayout();
    initReferences();
    installMapComponentListener();
  }

  private void initReferences() {
    geodeticToGrid.setModelReference(geodeticReference);
    referenceConverter.setSourceReference((ILcdGeoReference) geodeticReference);
  }

  private void installMapComponentListener() {
    mapComponentManager.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // A selection change also fires DESELECTED for the old item, so reacting only to SELECTED
        // attaches the mode once per change. With a null old value the property change always
        // fires.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          attachMode((DetachableMode) modeComboBox.getSelectedItem());
          firePropertyChange("currentMapComponent", null, getMapComponent());
        }
      }
    });
  }

  /**
   * Modes are added in the fixed order click, move, selection. For example, aModes 6 (move plus
   * selection) puts Mouse Move at index 0 and Point Selection at index 1.
   */
  private void createModeComboBox(int aModes) {
    Vector modeVector = new Vector();
    if ((aModes & MODE_MOUSE_CLICK) != 0) {
      modeVector.add(new MouseClickMode());
    }

    if ((aModes & MODE_MOUSE_MOVE) != 0) {
      modeVector.add(new MouseMoveMode());
    }

    if ((aModes & MODE_POINT_SELECTION) != 0) {
      modeVector.add(new PointSelectionMode());
    }
    modeComboBox = new JComboBox(modeVector);
    // The first enabled mode becomes the initial one.
    modeComboBox.setSelectedIndex(0);
    // Every pick calls attachMode, which does nothing until a map component is selected.
    modeComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        attachMode((DetachableMode) modeComboBox.getSelectedItem());
      }
    });
  }


  private void buildLayout() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Two columns: the label, a 3dlu gap, then the growing component. No rows are declared here;
    // addLabeledRow appends them one by one.
    FormLayout layout = new FormLayout(
        "left:pref, 3dlu, fill:pref:grow", "");
    setLayout(layout);
    CellConstraints cc = new CellConstraints();
    int row = 0;
    // FormLayout rows start at 1, so starting from 0 and incrementing before use puts Map on row
    // 1, the separator on row 2 and Mode on row 3.
    row = addLabeledRow(layout, cc, row, new JLabel(TLcyLang.getString("Map") + " "), mapComponentManager, false);
    addLabeledRow(layout, cc, row, new JLabel(TLcyLang.getString("Mode")), modeComboBox, true);
  }

  /**
   * Returns the index of the row that holds the label and component, so the next call can append
   * after it.
   */
  private int addLabeledRow(FormLayout aLayout, CellConstraints aCc, int aRow, JLabel aLabel, JComponent aComponent, boolean aAddSeparatorRow) {
    if (aAddSeparatorRow) {
      aRow = appendSeparatorRow(aLayout, aRow);
    }
    aRow = appendPrefRow(aLayout, aRow);
    aCc.xywh(1, aRow, 1, 1);
    add(aLabel, aCc);
    aCc.xywh(3, aRow, 1, 1);
    add(aComponent, aCc);
    return aRow;
  }

  private int appendPrefRow(FormLayout aLayout, int aRow) {
    aRow++;
    aLayout.appendRow(RowSpec.decode("center:pref"));
    return aRow;
  }

  private int appendSeparatorRow(FormLayout aLayout, int aRow) {
    aRow++;
    aLayout.appendRow(RowSpec.decode("3dlu"));
    return aRow;
  }

  /**
   * If adding this manager leaves a map component selected, the current mode is attached to that
   * component's view straight away.
   */
  public void addMapManager(TLcyGenericMapManager aMapManager) {
    mapComponentManager.addMapManager(aMapManager);
    if (getMapComponent() != null) {
      attachMode((DetachableMode) modeComboBox.getSelectedItem());
    }

  }

  public MapComponentSelector getMapComponentManager() {
    return mapComponentManager;
  }

  public JComboBox getModeComboBox() {
    return modeComboBox;
  }

  /**
   * aMode is a combo box index, not one of the MODE_ flags. With all three modes enabled, index 2
   * selects Point Selection.
   */
  public void setMode(int aMode) {
    modeComboBox.setSelectedIndex(aMode);
  }

  public ILcdPoint getCurrentLocation() {
    return currentLocation;
  }

  /**
   * A new, changed location fires with its old value. Otherwise the old value sent is null, so
   * listeners still get an event for a first location, a repeated equal point, or null. For
   * example, reporting the same point twice sends the second event as null to that point.
   */
  private void setCurrentLocation(ILcdPoint aCurrentLocation) {
    ILcdPoint oldLocation = currentLocation;
    currentLocation = aCurrentLocation;
    if (oldLocation != null && !oldLocation.equals(aCurrentLocation)) {
      firePropertyChange(PROPERTY_CURRENT_LOCATION, oldLocation, aCurrentLocation);
    } else {
      firePropertyChange(PROPERTY_CURRENT_LOCATION, null, aCurrentLocation);
    }
  }

  /**
   * The selector's item listener then attaches the active mode to this component's main view.
   */
  public void setMapComponent(ILcyGenericMapComponent aMapComponent) {
    mapComponentManager.setSelectedItem(aMapComponent);
  }

  public ILcyGenericMapComponent getMapComponent() {
    return mapComponentManager.getSelectedMapComponent();
  }

  /**
   * Detaching first keeps exactly one mode listening to one view. Without a selected map component
   * nothing changes, and the mode is attached once a map component is selected.
   */
  private void attachMode(DetachableMode aDetachable) {
    if (getMapComponent() == null) {
      return;
    }
    if (activeMode != null) {
      activeMode.detach();
    }
    aDetachable.attach(getMapComponent().getMainView());
    activeMode = aDetachable;
  }

  /**
   * Converts from the destination (the layer's model reference) back to the geodetic source,
   * writing into a fresh TLcdLonLatHeightPoint. An out-of-bounds point surfaces as a
   * RuntimeException out of the selection or model listener that called it.
   */
  private ILcdPoint toGeodeticPoint(ILcdPoint aModelPoint, ILcdModelReference aModelReference) {
    ILcdPoint geodeticPoint = null;
    referenceConverter.setDestinationReference(aModelReference);
    try {
      TLcdLonLatHeightPoint wgs84_point = new TLcdLonLatHeightPoint();
      referenceConverter.destinationPoint2sourceSFCT(aModelPoint, wgs84_point);
      geodeticPoint = wgs84_point;
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(e);
    }

    return geodeticPoint;
  }

  /**
   * Expects a selected map component. It is reached only from mouse listeners, which are attached
   * only to a selected component's view.
   */
  private ILcdPoint getLocationAtScreen(int aScreenX, int aScreenY) {
    ILcdView mainView = mapComponentManager.getSelectedMapComponent().getMainView();

    return viewLocationProvider.getViewLocation(mainView, aScreenX, aScreenY);
  }

  /**
   * For a Lightspeed view it returns its host component, and for a view that is itself an AWT
   * component it returns the view. Any other view gives null, so the click and move modes' attach
   * and detach throw NullPointerException.
   */
  private Component getHostComponent2(ILcdView aView) {
    if (aView instanceof ILspAWTView) {
      return ((ILspAWTView) aView).getHostComponent();
    } else if (aView instanceof Component) {
      return (Component) aView;
    } else {
      return null;
    }
  }

  /**
   * attachMode detaches the active mode before attaching the next one, so each mode listens to at
   * most one view at a time.
   */
  private interface DetachableMode {

    void detach();

    void attach(ILcdView aView);

  }

  /**
   * Reports a location on mouse release, using coordinates relative to the host component.
   */
  private class MouseClickMode extends MouseAdapter implements DetachableMode {
    private ILcdView view;

    public MouseClickMode() {
    }

    public void mouseReleased(MouseEvent e) {
      super.mouseReleased(e);
      setCurrentLocation(getLocationAtScreen(e.getX(), e.getY()));
    }

    /**
     * Detaching before any attach only logs an error.
     */
    public void detach() {
      if (view == null) {
        sLogger.error("Unable to detach, no gxyView");
      } else {
        getHostComponent2(view).removeMouseListener(this);
      }
    }

    /**
     * The view is kept so that detach removes the listener from the same host component.
     */
    public void attach(ILcdView aView) {
      view = aView;
      getHostComponent2(view).addMouseListener(this);
    }

    public String toString() {
      return TLcyLang.getString("Mouse Click");
    }
  }

  /**
   * Reports on every mouse move (not on drags), so each move fires a property change.
   */
  private class MouseMoveMode extends MouseMotionAdapter implements DetachableMode {
    private ILcdView view;

    public MouseMoveMode() {
    }

    public void mouseMoved(MouseEvent e) {
      super.mouseMoved(e);
      setCurrentLocation(getLocationAtScreen(e.getX(), e.getY()));
    }

    public void detach() {
      if (view == null) {
        sLogger.error("Unable to detach, no gxyView");
      } else {
        getHostComponent2(view).removeMouseMotionListener(this);
      }
    }

    public void attach(ILcdView aView) {
      view = aView;
      getHostComponent2(view).addMouseMotionListener(this);
    }

    public String toString() {
      return TLcyLang.getString("Mouse Move");
    }
  }

  /**
   * Listens to the layered view for layers being added or removed, to each layer for selections,
   * and to the model of the selected point's layer for edits.
   */
  private class PointSelectionMode implements DetachableMode, ILcdModelListener, ILcdSelectionListener, ILcdLayeredListener {
    /**
     * Holds exactly the layers given a selection listener, so detach removes those same listeners
     * even if the view has changed since.
     */
    private ArrayList<ILcdLayer> layers = new ArrayList<ILcdLayer>(10);
    private ILcdLayer layer;
    private ILcdPoint point;
    private ILcdLayered layeredView;

    /**
     * resetSelection runs first to drop the model listener. layeredView must have been set by
     * attach, or the last line throws NullPointerException.
     */
    public void detach() {
      resetSelection();
      for (ILcdLayer layer : layers) {
        layer.removeSelectionListener(this);
      }
      layers.clear();
      layeredView.removeLayeredListener(this);
    }

    public void attach(ILcdView aView) {
      // The main view must implement ILcdLayered, or this cast fails.
      layeredView = (ILcdLayered) aView;
      // Attach the layered listener
      layeredView.addLayeredListener(this);
      // Attach selection listener to all initial layers
      Enumeration layerEnum = layeredView.layers();
      while (layerEnum.hasMoreElements()) {
        ILcdLayer layer = (ILcdLayer) layerEnum.nextElement();
        layer.addSelectionListener(this);
        layers.add(layer);
      }
    }

    /**
     * Clears the tracked layer and point, so a later model change reports nothing.
     */
    private void resetSelection() {
      if (layer != null) {
        layer.getModel().removeModelListener(this);
      }
      layer = null;
      point = null;
    }

    /**
     * Walks nested shape lists breadth-first, with the list used as a queue, and returns only the
     * leaf shapes. For example, [A, [B, C]] yields A, B, C.
     */
    private List<ILcdShape> flattenShapes(ILcdShapeList shapeList) {
      List<ILcdShape> shapes = new ArrayList<ILcdShape>();
      List<ILcdShapeList> shapeLists = new ArrayList<ILcdShapeList>();
      shapeLists.add(shapeList);
      while (!shapeLists.isEmpty()) {
        shapeList = shapeLists.remove(0);
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          ILcdShape shape = shapeList.getShape(i);
          if (shape instanceof ILcdShapeList) {
            shapeLists.add((ILcdShapeList) shape);
          } else {
            shapes.add(shape);
          }
        }
      }
      return shapes;
    }

    /**
     * The old selection is cleared before the new one is scanned. An empty selection leaves the
     * last reported location unchanged. When several objects match, the last one processed sets
     * the stored point and layer. The event source is taken to be the layer.
     */
    public void selectionChanged(TLcdSelectionChangedEvent event) {
      resetSelection();

      Enumeration selectedObjects = event.getSelection().selectedObjects();
      while (selectedObjects.hasMoreElements()) {
        Object domainObject = selectedObjects.nextElement();
        ILcdShape shape = ALcdShape.fromDomainObject(domainObject);
        if (shape instanceof ILcdPoint) {
          selectPoint((ILcdLayer) event.getSource(), (ILcdPoint) shape);
        } else if (domainObject instanceof ILcdPointList && ((ILcdPointList) domainObject).getPointCount() == 1) {
          selectPoint((ILcdLayer) event.getSource(), ((ILcdPointList) domainObject).getPoint(0));
        } else if (shape instanceof ILcdShapeList) {
          ILcdShapeList shapeList = (ILcdShapeList) shape;
          List<ILcdShape> shapes = flattenShapes(shapeList);
          // Accepted only when flattening leaves exactly one shape and that shape is a point.
          if (shapes.size() == 1 && shapes.get(0) instanceof ILcdPoint) {
            selectPoint((ILcdLayer) event.getSource(), (ILcdPoint) shapes.get(0));
          }
        }
      }
    }

    /**
     * Re-converts the stored point object so that edits to it in the model update the reported
     * location.
     */
    public void modelChanged(TLcdModelChangedEvent event) {
      if (point != null) {
        ILcdPoint selectedGeodeticPoint = toGeodeticPoint(point, layer.getModel().getModelReference());
        setCurrentLocation(selectedGeodeticPoint);
      }
    }

    public String toString() {
      return TLcyLang.getString("Point Selection");
    }

    /**
     * Registers on the layer's model so that modelChanged can follow later edits to this point.
     */
    private void selectPoint(ILcdLayer aLayer, ILcdPoint aPoint) {
      layer = aLayer;
      layer.getModel().addModelListener(this);
      point = aPoint;
      ILcdPoint selectedGeodeticPoint = toGeodeticPoint(point, layer.getModel().getModelReference());
      setCurrentLocation(selectedGeodeticPoint);
    }

    /**
     * Rebuilds all layer listeners by a full detach and attach. This also clears any tracked
     * selection.
     */
    public void layeredStateChanged(TLcdLayeredEvent aTLcdLayeredEvent) {
      if (aTLcdLayeredEvent.getID() == TLcdLayeredEvent.LAYER_ADDED || aTLcdLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        detach();
        attach((ILcdView) layeredView);
      }
    }
  }

}
