/*
 * Builds the drawing tool bar for a map component: the base factory asks it by numeric ID for
 * actions, components and one panel, and it answers with drawing, style and geometry actions wired
 * to the map's main view, the drawing add-on, the format bar and the environment's undo manager.
 * setup checks that the map component and format bar are in the properties, fixes the tool bar ID
 * and creates an empty, oriented tool bar before the base setup runs. createPanel then fills that
 * tool bar: it applies its sub-properties, links it to the action bar with the same ID, hooks
 * accelerator keys while it is shown, and inserts the style menu components. cleanup drops the
 * tool bar reference, so a panel requested after it comes back null.
 */
package com.luciad.lucy.addons.drawing.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.FontAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.ConstructiveGeometryAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.PolylineBuffer3DAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.BufferAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.ParallelAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.VariableBuffer3DAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.DeleteAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.DuplicateAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.ExtractPointAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.GroupAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.IntersectionAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.LineRotateAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.ModelFormatAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.TranslateAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.UnextrudeAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.UngroupAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.ArrowStyleMenu;
import com.luciad.internal.lucy.addons.drawing.gui.action.FillColorMenu;
import com.luciad.internal.lucy.addons.drawing.gui.action.LineColorAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.LineSizeMenu;
import com.luciad.internal.lucy.addons.drawing.gui.action.LineStyleMenu;
import com.luciad.internal.lucy.addons.drawing.gui.action.PointIconMenuAction;
import com.luciad.internal.lucy.map.action.ConnectionAction;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.gui.ALcyActionBar;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdDisposable;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * This class is an abstract base class, creating the drawing tool bar.
 * The main panel returned by this class is the component of a <code>TLcyToolBar</code>. The properties for
 * the tool bar can be set with the sub-properties of the prefix
 * <code>getPropertyPrefix() + getToolBarID() + "."</code>.
 *
 * <p>The map component and the <code>ALcyFormatBar</code> for which the tool bar is created must be present
 * in the given <code>ALcyProperties</code>, under the keys returned by {@link #getMapComponentPropertiesKey()}
 * and {@link #getFormatBarPropertiesKey()}. The factory can only be used when the
 * <code>TLcyDrawingAddOn</code> is loaded.</p>
 */
public abstract class ALcyDrawingToolBarFactory<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends ALcyGUIFactory<Component> {

  /**
   * Id of the default tool bar
   */
  public static final String DRAWING_TOOL_BAR_ID = "drawingToolBar";

  /**
   * Id of the main panel
   */
  public static final int MAIN_PANEL = 0;

  /**
   * Id of the load action
   */
  public static final int LOAD_ACTION = 100;
  /**
   * Id of the save action
   */
  public static final int SAVE_ACTION = 101;
  /**
   * Id of the line color action
   */
  public static final int LINE_COLOR_ACTION = 102;
  /**
   * Id of the font action
   */
  public static final int FONT_ACTION = 103;

  /**
   * Id of the intersection action
   */
  public static final int INTERSECTION_ACTION = 104;

  /**
   * Id of the polygon intersection action
   */
  public static final int POLYGON_INTERSECTION_ACTION = 105;

  /**
   * Id of the polygon union action
   */
  public static final int POLYGON_UNION_ACTION = 106;

  /**
   * Id of the right angle action
   */
  public static final int PERPENDICULAR_ACTION = 107;
  /**
   * Id of the buffer action
   */
  public static final int BUFFER_ACTION = 108;
  /**
   * Id of the 3D buffer action
   */
  public static final int BUFFER_3D_ACTION = 109;
  /**
   * Id of the polygon difference action
   */
  public static final int POLYGON_DIFFERENCE_ACTION = 110;
  /**
   * Id of the polygon inverted difference action
   */
  public static final int POLYGON_INVERTED_DIFFERENCE_ACTION = 111;
  /**
   * Id of the polygon symmetric difference action
   */
  public static final int POLYGON_SYMMETRIC_DIFFERENCE_ACTION = 112;
  /**
   * Id of the polygon convex hull action
   */
  public static final int POLYGON_CONVEX_HULL_ACTION = 113;
  /**
   * Id of the variable 3D buffer action
   */
  public static final int VARIABLE_BUFFER_3D_ACTION = 114;

  /**
   * Id of the create parallel(line) or Create offset line action, depends on configuration file
   */
  public static final int PARALLEL_ACTION = 1010;

  /**
   * Id of the Extract Point action
   */
  public static final int POINT_ACTION = 1011;

  /**
   * Id of the Extrude action
   */
  public static final int EXTRUDE_ACTION = 1012;

  /**
   * Id of the Dome action
   */
  public static final int DOME_ACTION = 1013;

  /**
   * Id of the Sphere action
   */
  public static final int SPHERE_ACTION = 1014;

  /**
   * Id of the delete action
   */
  public static final int DELETE_ACTION = 1015;

  /**
   * Id of the group action
   */
  public static final int GROUP_ACTION = 1016;

  /**
   * Id of the Ungroup action
   */
  public static final int UNGROUP_ACTION = 1017;

  /**
   * Id of the duplicate action
   */
  public static final int DUPLICATE_ACTION = 1018;

  /**
   * Id of the new layer action
   */
  public static final int NEW_LAYER_ACTION = 1019;

  /**
   * Id of the translate action
   */
  public static final int TRANSLATE_ACTION = 1020;

  /**
   * Id of the copy style action
   */
  public static final int COPY_STYLE_ACTION = 1021;

  /**
   * Id of the unextrude action
   */
  public static final int UNEXTRUDE_ACTION = 1022;

  /**
   * Id of the change line size action
   */
  public static final int CHANGE_LINE_SIZE_ACTION = 1023;

  /**
   * Id of the change line style action
   */
  public static final int CHANGE_LINE_STYLE_ACTION = 1024;

  /**
   * Id of the change arrow style action
   */
  public static final int CHANGE_ARROW_STYLE_ACTION = 1025;

  /**
   * Id of the change point icon style action
   */
  public static final int CHANGE_POINT_STYLE_ACTION = 1026;

  /**
   * Id of the change fill color action
   */
  public static final int CHANGE_FILL_COLOR_ACTION = 1027;

  /**
   * Line size menu component
   *
   * @deprecated Separate line size action is no longer needed.
   */
  @Deprecated
  public static final int LINE_SIZE_COMPONENT = 11101;

  /**
   * Line style menu component
   *
   * @deprecated Separate line style action is no longer needed.
   */
  @Deprecated
  public static final int LINE_STYLE_COMPONENT = 11102;

  /**
   * Arrow Style menu component
   *
   * @deprecated Separate arrow style action is no longer needed.
   */
  @Deprecated
  public static final int ARROW_COMPONENT = 11103;

  /**
   * point style menu component
   *
   * @deprecated Separate point style action is no longer needed.
   */
  @Deprecated
  public static final int POINT_COMPONENT = 11104;

  /**
   * fill color menu component
   *
   * @deprecated Separate fill color action is no longer needed.
   */
  @Deprecated
  public static final int FILL_COLOR_COMPONENT = 11105;

  /**
   * Array with all panels.
   */
  private static final int[] panelIds = new int[]{
      MAIN_PANEL
  };

  /**
   * Array with all actions.
   */
  private static final int[] actionIds = new int[]{
      NEW_LAYER_ACTION,

      LOAD_ACTION,
      SAVE_ACTION,
      LINE_COLOR_ACTION,
      FONT_ACTION,

      INTERSECTION_ACTION,
      POLYGON_INTERSECTION_ACTION,
      POLYGON_UNION_ACTION,
      POLYGON_DIFFERENCE_ACTION,
      POLYGON_INVERTED_DIFFERENCE_ACTION,
      POLYGON_SYMMETRIC_DIFFERENCE_ACTION,
      POLYGON_CONVEX_HULL_ACTION,
      PERPENDICULAR_ACTION,
      BUFFER_ACTION,
      BUFFER_3D_ACTION,
      VARIABLE_BUFFER_3D_ACTION,

      PARALLEL_ACTION,
      POINT_ACTION,
      EXTRUDE_ACTION,
      UNEXTRUDE_ACTION,
      DOME_ACTION,
      SPHERE_ACTION,
      DELETE_ACTION,
      GROUP_ACTION,
      UNGROUP_ACTION,
      DUPLICATE_ACTION,
      TRANSLATE_ACTION,
      COPY_STYLE_ACTION,
      CHANGE_LINE_SIZE_ACTION,
      CHANGE_LINE_STYLE_ACTION,
      CHANGE_ARROW_STYLE_ACTION,
      CHANGE_POINT_STYLE_ACTION,
      CHANGE_FILL_COLOR_ACTION
  };

  /**
   * Array with all active settables.
   */
  private static final int[] activeSettableIds = new int[]{};

  /**
   * Array with all components.
   */
  private static final int[] componentIds = new int[]{
      LINE_SIZE_COMPONENT,
      LINE_STYLE_COMPONENT,
      ARROW_COMPONENT,
      POINT_COMPONENT,
      FILL_COLOR_COMPONENT
  };

  /**
   * Prefix put in front of every configuration key and every LuciadMapActionID this factory
   * builds; it is fixed at construction, so one factory reads one family of keys.
   */
  private final String propertyPrefix;
  /**
   * Set from createToolBarID in each setup call and null before the first one, so getToolBarID and
   * every key built from it depend on setup having run.
   */
  private String toolBarId;
  /**
   * Empty tool bar made in setup and filled in createToolBarPanel; cleanup resets it to null.
   */
  private TLcyToolBar toolBar;

  protected ALcyDrawingToolBarFactory(String aPropertyPrefix, ILcyLucyEnv aLucyEnv) {
    // The static ID arrays go to the base constructor in the order actions, active settables,
    // components, panels, and they declare every ID the create methods below must handle.
    super(aLucyEnv, actionIds, activeSettableIds, componentIds, panelIds);
    propertyPrefix = aPropertyPrefix;
  }

  protected ILcyGenericMapComponent<S, T> getMapComponent(ALcyProperties aProperties) {
    // Returns null when the key is absent, which setup rejects. The cast checks only the raw
    // interface type; the S and T arguments are not verified.
    return (ILcyGenericMapComponent<S, T>) aProperties.get(getMapComponentPropertiesKey(), null);
  }

  /**
   * Key under which callers must store the map component in the properties given to createGUI.
   */
  protected abstract String getMapComponentPropertiesKey();

  protected ALcyFormatBar getFormatBar(ALcyProperties aProperties) {
    // The format bar is read the same way and is passed to most actions and to every style menu; a
    // missing entry yields null, which setup rejects.
    return (ALcyFormatBar) aProperties.get(getFormatBarPropertiesKey(), null);
  }

  protected abstract String getFormatBarPropertiesKey();

  /**
   * Returns the ID fixed by the latest setup; it selects the mediated action bar, the tool-bar
   * sub-properties and the per-menu keys.
   */
  protected String getToolBarID() {
    return toolBarId;
  }

  /**
   * Hook for subclasses to give the tool bar another ID, called once per setup. With this default,
   * tool-bar properties are read under getPropertyPrefix() + "drawingToolBar.".
   */
  protected String createToolBarID() {
    return DRAWING_TOOL_BAR_ID;
  }

  @Override
  public Component createGUI(ALcyProperties aProperties) {
    // Fails fast when the drawing add-on is not registered in the environment, before any builder
    // calls getDrawingAddOn and dereferences it.
    TLinCheck.checkAddOnNotNull(getDrawingAddOn(), "The ALcyDrawingToolBarFactory can only be used when the TLcyDrawingAddOn is loaded.");
    return super.createGUI(aProperties);
  }

  @Override
  protected void setup(ALcyProperties aProperties) {
    // Both lookups are checked before anything is built, because createAction, createComponent,
    // the action bar mediation and the accelerator listener dereference them without further null
    // checks.
    TLinCheck.checkNotNull(getMapComponent(aProperties), "The map component for which the tool bar is created must be present in the given ALcyProperties, key is determined by the getMapComponentPropertiesKey method.");
    TLinCheck.checkNotNull(getFormatBar(aProperties), "The ALcyFormatBar for which the tool bar is created must be present in the given ALcyProperties, key is determined by the getFormatBarPropertiesKey method.");

    // The ID is fixed before the tool bar is created and before super.setup, so every key and the
    // mediation built afterwards use the same ID.
    toolBarId = createToolBarID();
    // Created ahead of super.setup so the tool bar already exists for any panel creation reached
    // from there or later; createToolBarPanel returns null while it is missing.
    toolBar = createEmptyToolBar(aProperties);

    super.setup(aProperties);
  }

  @Override
  protected void cleanup(ALcyProperties aProperties) {
    // Releases the reference so the factory holds no tool bar between GUI builds; getToolBar
    // returns null from here on.
    toolBar = null;
    super.cleanup(aProperties);
  }

  @Override
  protected Component createGUIContent(ALcyProperties aProperties) {
    // The GUI content is the main panel, that is the tool bar component filled by createPanel.
    return getPanel(MAIN_PANEL);
  }

  @Override
  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    // The main view is fetched once for all view-bound builders; this relies on setup having
    // rejected a missing map component.
    S view = getMapComponent(aProperties).getMainView();
    // Load and save use only the properties; line color and font fetch the main view themselves;
    // the remaining IDs get the view fetched above.
    switch (aActionID) {
      case LOAD_ACTION:
        return createLoadAction(aProperties);
      case SAVE_ACTION:
        return createSaveAction(aProperties);
      case LINE_COLOR_ACTION:
        return createLineColorAction(aProperties);
      case FONT_ACTION:
        return createFontAction(aProperties);

      case INTERSECTION_ACTION:
        return createIntersectionAction(view, aProperties);
      case POLYGON_INTERSECTION_ACTION:
        return createPolygonIntersectionAction(view, aProperties);
      case POLYGON_UNION_ACTION:
        return createPolygonUnionAction(view, aProperties);
      case POLYGON_DIFFERENCE_ACTION:
        return createPolygonDifferenceAction(view, aProperties);
      case POLYGON_INVERTED_DIFFERENCE_ACTION:
        return createPolygonInvertedDifferenceAction(view, aProperties);
      case POLYGON_SYMMETRIC_DIFFERENCE_ACTION:
        return createPolygonSymmetricDifferenceAction(view, aProperties);
      case POLYGON_CONVEX_HULL_ACTION:
        return createPolygonConvexHullAction(view, aProperties);
      case PERPENDICULAR_ACTION:
        return createRightAngleAction(view);
      case BUFFER_ACTION:
        return createBufferAction(view, aProperties);
      case BUFFER_3D_ACTION:
        return createBuffer3DAction(view, aProperties);
      case VARIABLE_BUFFER_3D_ACTION:
        return createVariableBuffer3DAction(view, aProperties);

      case PARALLEL_ACTION:
        return createParallelAction(view, aProperties);
      case POINT_ACTION:
        return createExtractPointAction(view, aProperties);
      case EXTRUDE_ACTION:
        // EXTRUDE, DOME, SPHERE, COPY_STYLE and NEW_LAYER produce null here, so no action is built
        // for them unless a subclass overrides createAction.
        return null;
      case UNEXTRUDE_ACTION:
        return createUnextrudeAction(view);
      case DOME_ACTION:
      case SPHERE_ACTION:
        return null;
      case DELETE_ACTION:
        return createDeleteAction(view);
      case GROUP_ACTION:
        return createGroupAction(view);
      case UNGROUP_ACTION:
        return createUngroupAction(view);
      case DUPLICATE_ACTION:
        return createDuplicateAction(view);
      case TRANSLATE_ACTION:
        return createTranslateAction(view);
      case COPY_STYLE_ACTION:
        return null;

      case NEW_LAYER_ACTION:
        return null;

      case CHANGE_LINE_SIZE_ACTION:
        return createLineSizeAction(aProperties, view);

      case CHANGE_LINE_STYLE_ACTION:
        return createDashAction(aProperties, view);

      case CHANGE_ARROW_STYLE_ACTION:
        return createArrowsAction(aProperties, view);

      case CHANGE_POINT_STYLE_ACTION:
        return createPointIconAction(aProperties, view);

      case CHANGE_FILL_COLOR_ACTION:
        return createFillColorAction(aProperties, view);

      // Any ID outside this switch, including the deprecated component IDs, is rejected.
      default:
        throw new IllegalArgumentException("Action ID[" + aActionID + "] unknown");
    }
  }

  /**
   * Each style action wraps a menu built with the tool bar ID and orientation in a
   * DrawingToolBarAction together with the view, format bar, add-on and environment; the four
   * builders below follow the same pattern with another menu and label.
   */
  private ILcdAction createFillColorAction(ALcyProperties aProperties, S aView) {
    ILcdAction action = new DrawingToolBarAction<S, T>(TLcyLang.getString("Select the fill color"),
                                                    new FillColorMenu<S, T>(getToolBarID(), isVerticalOrientation(aProperties)),
                                                    aProperties, aView, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    // The action ID is the prefix plus a fixed suffix; with prefix "P." this one is
    // "P.changeFillColorAction".
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "changeFillColorAction");
    return action;
  }

  private ILcdAction createPointIconAction(ALcyProperties aProperties, S aView) {
    ILcdAction action = new DrawingToolBarAction<S, T>(TLcyLang.getString("Choose point icon"),
                                                    new PointIconMenuAction<S, T>(getToolBarID(), isVerticalOrientation(aProperties)),
                                                    aProperties, aView, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "changeIconStyleAction");
    return action;
  }

  private ILcdAction createArrowsAction(ALcyProperties aProperties, S aView) {
    ILcdAction action = new DrawingToolBarAction<S, T>(TLcyLang.getString("Choose arrows"),
                                                    new ArrowStyleMenu<S, T>(getToolBarID(), isVerticalOrientation(aProperties)),
                                                    aProperties, aView, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "changeArrowStyleAction");
    return action;
  }

  private ILcdAction createDashAction(ALcyProperties aProperties, S aView) {
    ILcdAction action = new DrawingToolBarAction<S, T>(TLcyLang.getString("Choose dash"),
                                                    new LineStyleMenu<S, T>(getToolBarID(), isVerticalOrientation(aProperties)),
                                                    aProperties, aView, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "changeLineStyleAction");
    return action;
  }

  private ILcdAction createLineSizeAction(ALcyProperties aProperties, S aView) {
    ILcdAction action = new DrawingToolBarAction<S, T>(TLcyLang.getString("Choose line size"),
                                                    new LineSizeMenu<S, T>(getToolBarID(), isVerticalOrientation(aProperties)),
                                                    aProperties, aView, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "changeLineSizeAction");
    return action;
  }

  /**
   * Builds an open-files action for the map whose decoder and file type lists come from the
   * drawing format.
   */
  private ILcdAction createLoadAction(ALcyProperties aProperties) {
    TLcyDrawingFormat drawingFormat = getDrawingFormat();

    ConnectionAction openFilesOnMapAction = new ConnectionAction(getLucyEnv(), getMapComponent(aProperties));
    openFilesOnMapAction.putValue("LuciadMapActionID", getPropertyPrefix() + "loadAction");

    // Copies into modifiable lists because Arrays.asList is fixed-size and composite entries are
    // inserted at index 0 below. Decoders and descriptors are paired by index, so the descriptor
    // array must be at least as long as the decoder array.
    List<ILcdModelDecoder> decoders = new ArrayList<ILcdModelDecoder>(Arrays.asList(drawingFormat.getModelDecoders()));
    List<ALcyFileTypeDescriptor> ftd = new ArrayList<ALcyFileTypeDescriptor>(Arrays.asList(drawingFormat.getModelDecoderFileTypeDescriptors()));

    // If there are more decoders, add a composite decoder
    if (decoders.size() > 1) {
      TLcyCompositeModelDecoder compositeDecoder = new TLcyCompositeModelDecoder();
      TLcyCompositeFileTypeDescriptor compositeFtd = new TLcyCompositeFileTypeDescriptor(TLcyLang.getString("All Known Files"));
      // Example: decoders [A, B] with descriptors [a, b] give a composite decoder holding A with a
      // and B with b, and a composite descriptor listing a and b.
      for (int i = 0; i < decoders.size(); i++) {
        compositeDecoder.addModelDecoder(decoders.get(i), ftd.get(i));
        compositeFtd.addFileTypeDescriptor(ftd.get(i));
      }
      // The lists then read [composite, A, B] and ["All Known Files", a, b], so index 0 is the
      // catch-all entry and both lists stay aligned.
      decoders.add(0, compositeDecoder);
      ftd.add(0, compositeFtd);
    }

    openFilesOnMapAction.setModelDecoders(decoders.toArray(new ILcdModelDecoder[decoders.size()]));
    // ftd.get(0) becomes the preselected type: the composite one with two or more decoders,
    // otherwise the single descriptor; with no descriptors it throws IndexOutOfBoundsException.
    openFilesOnMapAction.setFileTypeDescriptors(ftd.toArray(new ALcyFileTypeDescriptor[ftd.size()]), ftd.get(0));

    return openFilesOnMapAction;
  }

  private ILcdAction createSaveAction(ALcyProperties aProperties) {
    // Built from the add-on, map component and format bar; unlike the editing actions, no undo
    // listener is registered on it here.
    ModelFormatAction<S, T> saveModelsOfDrawingLayerAction =
        new ModelFormatAction<S, T>(getDrawingAddOn(), getMapComponent(aProperties), getFormatBar(aProperties));
    saveModelsOfDrawingLayerAction.putValue("LuciadMapActionID", getPropertyPrefix() + "saveAction");
    return saveModelsOfDrawingLayerAction;
  }

  private ILcdAction createLineColorAction(ALcyProperties aProperties) {
    ALcyFormatBar drawingSettings = getFormatBar(aProperties);
    LineColorAction<S, T> action = new LineColorAction<S, T>(getMapComponent(aProperties).getMainView(), getDrawingAddOn(),
                                                             aProperties, drawingSettings);
    // Registering the environment's undo manager makes the change undoable; every editing and
    // geometry action below registers it the same way.
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "lineColorAction");
    return action;
  }

  private ILcdAction createFontAction(ALcyProperties aProperties) {
    FontAction<S, T> action = new FontAction<S, T>(getMapComponent(aProperties).getMainView(), getDrawingAddOn(), aProperties,
                                                   getFormatBar(aProperties));
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "fontAction");
    return action;
  }

  private ILcdAction createIntersectionAction(S aView, ALcyProperties aProperties) {
    IntersectionAction<S> aIntersectionAction = new IntersectionAction<S>(getDrawingAddOn(), getFormatBar(aProperties));
    // The view is set after construction here, whereas the constructive-geometry actions receive
    // it in their constructor.
    aIntersectionAction.setView(aView);
    aIntersectionAction.addUndoableListener(getLucyEnv().getUndoManager());
    aIntersectionAction.putValue("LuciadMapActionID", getPropertyPrefix() + "intersectionAction");
    return aIntersectionAction;
  }

  private ILcdAction createPolygonIntersectionAction(S aView, ALcyProperties aProperties) {
    // The six polygon operations share one class and differ only in OperationType and the ID
    // suffix.
    ConstructiveGeometryAction<S> intersection_action = new ConstructiveGeometryAction<S>(getDrawingAddOn(),
                                                                                          getFormatBar(aProperties),
                                                                                          aView,
                                                                                          ConstructiveGeometryAction.OperationType.INTERSECTION);
    intersection_action.addUndoableListener(getLucyEnv().getUndoManager());
    intersection_action.putValue("LuciadMapActionID", getPropertyPrefix() + "polygonIntersectionAction");
    return intersection_action;
  }

  private ILcdAction createPolygonUnionAction(S aView, ALcyProperties aProperties) {
    ConstructiveGeometryAction<S> union_action = new ConstructiveGeometryAction<S>(getDrawingAddOn(),
                                                                                   getFormatBar(aProperties),
                                                                                   aView, ConstructiveGeometryAction.OperationType.UNION);
    union_action.addUndoableListener(getLucyEnv().getUndoManager());
    union_action.putValue("LuciadMapActionID", getPropertyPrefix() + "polygonUnionAction");
    return union_action;
  }

  private ILcdAction createPolygonDifferenceAction(S aView, ALcyProperties aProperties) {
    ConstructiveGeometryAction<S> action = new ConstructiveGeometryAction<S>(getDrawingAddOn(),
                                                                             getFormatBar(aProperties),
                                                                             aView, ConstructiveGeometryAction.OperationType.DIFFERENCE);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "polygonDifferenceAction");
    return action;
  }

  private ILcdAction createPolygonInvertedDifferenceAction(S aView, ALcyProperties aProperties) {
    ConstructiveGeometryAction<S> action = new ConstructiveGeometryAction<S>(getDrawingAddOn(),
                                                                             getFormatBar(aProperties),
                                                                             aView, ConstructiveGeometryAction.OperationType.INVERTED_DIFFERENCE);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "polygonInvertedDifferenceAction");
    return action;
  }

  private ILcdAction createPolygonSymmetricDifferenceAction(S aView, ALcyProperties aProperties) {
    ConstructiveGeometryAction<S> action = new ConstructiveGeometryAction<S>(getDrawingAddOn(),
                                                                             getFormatBar(aProperties),
                                                                             aView, ConstructiveGeometryAction.OperationType.SYMMETRIC_DIFFERENCE);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "polygonSymmetricDifferenceAction");
    return action;
  }

  private ILcdAction createPolygonConvexHullAction(S aView, ALcyProperties aProperties) {
    ConstructiveGeometryAction<S> action = new ConstructiveGeometryAction<S>(getDrawingAddOn(),
                                                                             getFormatBar(aProperties),
                                                                             aView, ConstructiveGeometryAction.OperationType.CONVEX_HULL);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "polygonConvexHullAction");
    return action;
  }

  private ILcdAction createRightAngleAction(S aView) {
    LineRotateAction<S> right_angle_action = new LineRotateAction<S>(getDrawingAddOn());
    // An angle of PI / 2 radians, 90 degrees, is what makes this the perpendicular action.
    right_angle_action.setAngle(Math.PI / 2);
    right_angle_action.setView(aView);
    right_angle_action.addUndoableListener(getLucyEnv().getUndoManager());
    right_angle_action.putValue("LuciadMapActionID", getPropertyPrefix() + "rightAngleAction");
    return right_angle_action;
  }

  private ILcdAction createBufferAction(S aView, ALcyProperties aProperties) {
    // Looks up the NEW_LAYER_ACTION entry; instanceof is false for null or any other type, so the
    // buffer action then receives null rather than a layer-creation action. The 3D, variable 3D,
    // parallel and extract-point builders repeat this.
    ILcdAction newLayerAction = getAction(NEW_LAYER_ACTION);
    BufferAction<S> bufferAction =
        new BufferAction<S>(getDrawingAddOn(), getFormatBar(aProperties), aProperties, newLayerAction instanceof ALcyCreateLayersAction ? (ALcyCreateLayersAction) newLayerAction : null);
    bufferAction.setView(aView);
    bufferAction.addUndoableListener(getLucyEnv().getUndoManager());
    bufferAction.putValue("LuciadMapActionID", getPropertyPrefix() + "bufferAction");
    return bufferAction;
  }

  private ILcdAction createBuffer3DAction(S aView, ALcyProperties aProperties) {
    ILcdAction newLayerAction = getAction(NEW_LAYER_ACTION);
    // Unlike the plain buffer, this action receives the Lucy environment instead of the
    // properties.
    PolylineBuffer3DAction<S> llhbufferAction = new PolylineBuffer3DAction<S>(getDrawingAddOn(),
                                                                              getFormatBar(aProperties),
                                                                              getLucyEnv(),
                                                                              newLayerAction instanceof ALcyCreateLayersAction ? (ALcyCreateLayersAction) newLayerAction : null);
    llhbufferAction.setView(aView);
    llhbufferAction.addUndoableListener(getLucyEnv().getUndoManager());
    llhbufferAction.putValue("LuciadMapActionID", getPropertyPrefix() + "buffer3DAction");
    return llhbufferAction;
  }

  private ILcdAction createVariableBuffer3DAction(S aView, ALcyProperties aProperties) {
    ILcdAction newLayerAction = getAction(NEW_LAYER_ACTION);
    VariableBuffer3DAction<S> vwBufferAction = new VariableBuffer3DAction<S>(getDrawingAddOn(),
                                                                             getFormatBar(aProperties),
                                                                             newLayerAction instanceof ALcyCreateLayersAction ? (ALcyCreateLayersAction) newLayerAction : null);
    vwBufferAction.setView(aView);
    vwBufferAction.addUndoableListener(getLucyEnv().getUndoManager());
    vwBufferAction.putValue("LuciadMapActionID", getPropertyPrefix() + "variableBuffer3DAction");
    return vwBufferAction;
  }

  private ILcdAction createParallelAction(S aView, ALcyProperties aProperties) {
    ILcdAction newLayerAction = getAction(NEW_LAYER_ACTION);
    ParallelAction<S> create_parallel_action = new ParallelAction<S>(getDrawingAddOn(),
                                                                     getFormatBar(aProperties),
                                                                     newLayerAction instanceof ALcyCreateLayersAction ? (ALcyCreateLayersAction) newLayerAction : null);
    create_parallel_action.setView(aView);
    create_parallel_action.addUndoableListener(getLucyEnv().getUndoManager());
    // Picks the ID by whether an offset-line item key exists for this tool bar. Example: with
    // prefix "P." and the default ID the key is "P.extractOffsetLineAction.drawingToolBar.item";
    // if it is absent the action is identified as "P.extractParallelAction".
    if (aProperties.containsKey(getPropertyPrefix() + "extractOffsetLineAction" + "." + getToolBarID() + ".item")) {
      create_parallel_action.putValue("LuciadMapActionID", getPropertyPrefix() + "extractOffsetLineAction");
    } else {
      create_parallel_action.putValue("LuciadMapActionID", getPropertyPrefix() + "extractParallelAction");
    }
    return create_parallel_action;
  }

  private ILcdAction createExtractPointAction(S aView, ALcyProperties aProperties) {
    ILcdAction newLayerAction = getAction(NEW_LAYER_ACTION);
    ExtractPointAction<S> extract_point_action = new ExtractPointAction<S>(getDrawingAddOn(),
                                                                           getFormatBar(aProperties),
                                                                           newLayerAction instanceof ALcyCreateLayersAction ? (ALcyCreateLayersAction) newLayerAction : null);
    extract_point_action.setView(aView);
    extract_point_action.addUndoableListener(getLucyEnv().getUndoManager());
    extract_point_action.putValue("LuciadMapActionID", getPropertyPrefix() + "extractPointAction");
    return extract_point_action;
  }

  private ILcdAction createUnextrudeAction(S aView) {
    // Unextrude, delete, group, ungroup, duplicate and translate need only the view and the
    // add-on, plus the undo manager.
    UnextrudeAction<S, T> result = new UnextrudeAction<S, T>(aView, getDrawingAddOn());
    result.addUndoableListener(getLucyEnv().getUndoManager());
    result.putValue("LuciadMapActionID", getPropertyPrefix() + "unextrudeAction");
    return result;
  }

  private ILcdAction createDeleteAction(S aView) {
    DeleteAction<S, T> delete_action = new DeleteAction<S, T>(getDrawingAddOn(), aView);
    delete_action.addUndoableListener(getLucyEnv().getUndoManager());
    delete_action.putValue("LuciadMapActionID", getPropertyPrefix() + "deleteAction");
    return delete_action;
  }

  private ILcdAction createGroupAction(S aView) {
    GroupAction<S, T> group_action = new GroupAction<S, T>(aView, getDrawingAddOn());
    group_action.addUndoableListener(getLucyEnv().getUndoManager());
    group_action.putValue("LuciadMapActionID", getPropertyPrefix() + "groupAction");
    return group_action;
  }

  private ILcdAction createUngroupAction(S aView) {
    UngroupAction<S, T> ungroup_action = new UngroupAction<S, T>(aView, getDrawingAddOn());
    ungroup_action.addUndoableListener(getLucyEnv().getUndoManager());
    ungroup_action.putValue("LuciadMapActionID", getPropertyPrefix() + "ungroupAction");
    return ungroup_action;
  }

  private ILcdAction createDuplicateAction(S aView) {
    DuplicateAction<S, T> duplicate_action = new DuplicateAction<S, T>(getDrawingAddOn(), aView);
    duplicate_action.addUndoableListener(getLucyEnv().getUndoManager());
    duplicate_action.putValue("LuciadMapActionID", getPropertyPrefix() + "duplicateAction");
    return duplicate_action;
  }

  private ILcdAction createTranslateAction(S aView) {
    TranslateAction<S, T> translate_action = new TranslateAction<S, T>(getDrawingAddOn(), aView);
    translate_action.addUndoableListener(getLucyEnv().getUndoManager());
    translate_action.putValue("LuciadMapActionID", getPropertyPrefix() + "translateAction");
    return translate_action;
  }

  @Override
  protected Object getActionContext(int aActionID, ALcyProperties aProperties) {
    // The map component is the context for every action ID.
    return getMapComponent(aProperties);
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    // activeSettableIds is empty, so every ID reaching here is unknown and throws.
    throw new IllegalArgumentException("Active settable ID[" + aActiveSettableID + "] unknown");
  }

  @Override
  protected Object getActiveSettableContext(int aActiveSettableID, ALcyProperties aProperties) {
    return getMapComponent(aProperties);
  }

  @Override
  protected Component createComponent(int aComponentID, ALcyProperties aProperties) {
    // Each standalone style component builds its menu with the same tool bar ID and orientation as
    // the matching action in createAction, then asks it for a component bound to the view, add-on
    // and format bar.
    S view = getMapComponent(aProperties).getMainView();
    switch (aComponentID) {
      case LINE_SIZE_COMPONENT:
        return new LineSizeMenu<S, T>(getToolBarID(), isVerticalOrientation(aProperties)).createComponent(aProperties, getDrawingAddOn(),
                                                                                                       getFormatBar(aProperties), view);

      case LINE_STYLE_COMPONENT:
        return new LineStyleMenu<S, T>(getToolBarID(), isVerticalOrientation(aProperties)).createComponent(aProperties, getDrawingAddOn(),
                                                                                                        getFormatBar(aProperties), view);

      case ARROW_COMPONENT:
        return new ArrowStyleMenu<S, T>(getToolBarID(), isVerticalOrientation(aProperties)).createComponent(aProperties, getDrawingAddOn(),
                                                                                                         getFormatBar(aProperties), view);

      case POINT_COMPONENT:
        return new PointIconMenuAction<S, T>(getToolBarID(), isVerticalOrientation(aProperties)).createComponent(aProperties, getDrawingAddOn(),
                                                                                                              getFormatBar(aProperties), view);

      case FILL_COLOR_COMPONENT:
        return new FillColorMenu<S, T>(getToolBarID(), isVerticalOrientation(aProperties)).createComponent(aProperties, getDrawingAddOn(),
                                                                                                        getFormatBar(aProperties), view);
      default:
        // Only the five IDs in componentIds are handled; any other ID throws.
        throw new IllegalArgumentException("Component ID[" + aComponentID + "] unknown");
    }
  }

  /**
   * For panelID=0, this method returns the tool bar, set with the specified ALcyProperties.
   *
   * @param aPanelID     the panel ID
   * @param aProperties  the properties to be used for setting up this factory
   *
   * @return the tool bar
   */
  @Override
  protected Component createPanel(int aPanelID, ALcyProperties aProperties) {
    switch (aPanelID) {
      case MAIN_PANEL:
        return createToolBarPanel(aProperties);
      default:
        throw new IllegalArgumentException("Panel ID[" + aPanelID + "] unknown");
    }
  }

  private Component createToolBarPanel(ALcyProperties aProperties) {
    // Goes through getToolBar rather than the field, so a subclass override decides which tool bar
    // is filled; a null tool bar yields a null panel.
    TLcyToolBar toolBar = getToolBar();
    if (toolBar == null) {
      return null;
    }

    // Applies the tool-bar sub-properties before the mediation, the accelerator hook and the menu
    // components are added.
    setToolBarProperties(aProperties, toolBar);
    // Links this tool bar with the action bar known under the same ID for the map component.
    mediateActionBars(aProperties, toolBar);
    addAcceleratorKeyMediation(aProperties, toolBar);
    // Inserts the style menu components, each only if its insert key allows it.
    insertMenus(aProperties, toolBar);

    // The Swing component is returned, not the TLcyToolBar wrapper, since panels are Components.
    return toolBar.getComponent();
  }

  private void setToolBarProperties(ALcyProperties aProperties, TLcyToolBar aToolBar) {
    // Example: prefix "P." and ID "drawingToolBar" hand the subset "P.drawingToolBar." to the tool
    // bar.
    aToolBar.setProperties(aProperties.subset(getPropertyPrefix() + getToolBarID() + "."));
  }

  private void mediateActionBars(ALcyProperties aProperties, TLcyToolBar aToolBar) {
    TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    ILcyGenericMapComponent<S, T> mapComponent = getMapComponent(aProperties);

    // The source is the map component's action bar with this ID and the target is the tool bar;
    // the mediation is set up in both directions through the environment's action bar manager.
    TLcyActionBarMediatorBuilder.newInstance(actionBarManager)
        .sourceActionBar(getToolBarID(), mapComponent)
        .targetActionBar(aToolBar)
        .bidirectional()
        .mediate();
  }

  private void addAcceleratorKeyMediation(final ALcyProperties aProperties, final TLcyToolBar aToolBar) {
    aToolBar.getComponent().addHierarchyListener(new HierarchyListener() {
      // Handle of the current key mediation, kept per listener, so each tool bar holds at most one
      // at a time.
      private ILcdDisposable acceleratorKeysMediation;

      @Override
      public void hierarchyChanged(HierarchyEvent e) {
        // Every hierarchy-changed event first disposes the previous mediation, so re-parenting the
        // tool bar never stacks several mediations.
        if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED) {
          if (acceleratorKeysMediation != null) {
            // Clean up first.
            acceleratorKeysMediation.dispose();
            acceleratorKeysMediation = null;
          }
          // The map component is looked up again on each event from the captured properties.
          ILcyGenericMapComponent<S, T> mapComponent = getMapComponent(aProperties);
          // A new mediation starts only while the tool bar is on screen and the map's component is
          // a JComponent, because mediateAcceleratorKeys takes a JComponent; after hiding or
          // removal none remains.
          if (aToolBar.getComponent().isShowing() && mapComponent.getComponent() instanceof JComponent) {
            acceleratorKeysMediation = TLcyActionBarUtil.mediateAcceleratorKeys(aToolBar, (JComponent) mapComponent.getComponent());
          }
        }
      }
    });
  }

  /**
   * Inserts in a fixed order, fill color, line size, line style, arrow style, point style, each
   * read under its own key name.
   */
  private void insertMenus(ALcyProperties aProperties, TLcyToolBar aToolBar) {
    insertComponentMenu(FILL_COLOR_COMPONENT, "fillColorMenu", aProperties, aToolBar);
    insertComponentMenu(LINE_SIZE_COMPONENT, "lineSizeMenu", aProperties, aToolBar);
    insertComponentMenu(LINE_STYLE_COMPONENT, "lineStyleMenu", aProperties, aToolBar);
    insertComponentMenu(ARROW_COMPONENT, "arrowStyleMenu", aProperties, aToolBar);
    insertComponentMenu(POINT_COMPONENT, "pointStyleMenu", aProperties, aToolBar);
  }

  /**
   * Creates the empty <code>TLcyToolBar</code> instance.
   *
   * @return the empty tool bar instance
   */
  protected TLcyToolBar createEmptyToolBar() {
    // Default empty tool bar tied to the environment's help manager; subclasses may override it,
    // and a null result is tolerated by the overload below and by createToolBarPanel.
    return new TLcyToolBar(getLucyEnv().getHelpManager());
  }

  /**
   * Creates the empty <code>TLcyToolBar</code> instance, using the specified properties.
   *
   * @param aProperties the properties for the tool bar
   *
   * @return the empty tool bar instance
   */
  protected TLcyToolBar createEmptyToolBar(ALcyProperties aProperties) {
    // Orientation is set here, so the tool bar is vertical or horizontal before any item is added.
    TLcyToolBar toolBar = createEmptyToolBar();
    if (toolBar != null) {
      if (isVerticalOrientation(aProperties)) {
        toolBar.getComponent().setOrientation(JToolBar.VERTICAL);
      } else {
        toolBar.getComponent().setOrientation(JToolBar.HORIZONTAL);
      }
    }
    return toolBar;
  }

  private boolean isVerticalOrientation(ALcyProperties aProperties) {
    // The key is the prefix plus "toolBar.orientation", without the tool bar ID, so all tool bars
    // sharing a prefix share one orientation. A missing key means "horizontal"; "Vertical" or
    // "VERTICAL" count as vertical, any other value as horizontal.
    String orientation = aProperties.getString(getPropertyPrefix() + "toolBar.orientation", "horizontal");
    return "vertical".equalsIgnoreCase(orientation);
  }

  /**
   * Returns this factory's 'main' tool bar.
   *
   * @return this factory's 'main' tool bar
   */
  protected TLcyToolBar getToolBar() {
    // Returns the tool bar made by the latest setup, or null before setup, after cleanup or when
    // createEmptyToolBar returned null.
    return toolBar;
  }

  /**
   * Final, so subclasses cannot redirect the prefix used for keys and action IDs.
   */
  protected final String getPropertyPrefix() {
    return propertyPrefix;
  }

  private void insertComponentMenu(int aID, String aComponentName, ALcyProperties aProperties, ALcyActionBar aActionBar) {
    // Example: for "fillColorMenu" with prefix "P." and the default ID the keys are
    // "P.fillColorMenu.drawingToolBar.insert" and "P.fillColorMenu.drawingToolBar.groups".
    String full_prefix = getPropertyPrefix() + aComponentName + "." + getToolBarID() + ".";
    if (isComponentInserted(full_prefix, aProperties)) {
      // Without a groups key the component goes into "DefaultGroup".
      String group = aProperties.getString(full_prefix + "groups", "DefaultGroup");
      // getComponent is the base factory's lookup for this component ID; a null result is skipped
      // rather than inserted.
      Component component = getComponent(aID);
      if (component != null) {
        aActionBar.insertComponent(component, new TLcyGroupDescriptor(group));
      }
    }
  }

  private boolean isComponentInserted(String aPrefix, ALcyProperties aConfig) {
    // Insertion is on by default; only an explicit false suppresses a menu.
    return aConfig.getBoolean(aPrefix + "insert", true);
  }

  private TLcyDrawingAddOn getDrawingAddOn() {
    // Looks the add-on up in the environment on every call; createGUI checks that it is present,
    // and getDrawingFormat and every builder rely on that.
    return getLucyEnv().retrieveAddOnByClass(TLcyDrawingAddOn.class);
  }

  private TLcyDrawingFormat getDrawingFormat() {
    return getDrawingAddOn().getDrawingFormat();
  }

}
