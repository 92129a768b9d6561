/*
 * Builds a drawing tool bar for one map component. It maps each numeric ID to an editing action, a
 * style menu component or the single tool bar panel, and builds each one when the base GUI factory
 * asks for it. createGUI first checks that the drawing add-on is loaded. setup then reads the map
 * component and format bar from the properties under keys supplied by the subclass, fixes the tool
 * bar name and builds the empty, oriented tool bar before handing over to the base setup. The
 * panel step configures that shared tool bar from prefixed properties, mirrors the items of the
 * named action bar into it and inserts the enabled style menus, and cleanup drops the tool bar
 * again.
 */
package com.luciad.lucy.addons.drawing.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.actions.ArrowStyleMenu;
import com.luciad.internal.lucy.addons.drawing.actions.BufferAction;
import com.luciad.internal.lucy.addons.drawing.actions.BufferOperation;
import com.luciad.internal.lucy.addons.drawing.actions.ConvertToDrawingAction;
import com.luciad.internal.lucy.addons.drawing.actions.DeleteShapesAction;
import com.luciad.internal.lucy.addons.drawing.actions.DrawingFormatAction;
import com.luciad.internal.lucy.addons.drawing.actions.DuplicateAction;
import com.luciad.internal.lucy.addons.drawing.actions.ExtractPointAction;
import com.luciad.internal.lucy.addons.drawing.actions.FillColorMenu;
import com.luciad.internal.lucy.addons.drawing.actions.FontChooserAction;
import com.luciad.internal.lucy.addons.drawing.gui.actions.GroupAction;
import com.luciad.internal.lucy.addons.drawing.actions.IntersectionAction;
import com.luciad.internal.lucy.addons.drawing.actions.LineColorAction;
import com.luciad.internal.lucy.addons.drawing.actions.LineSizeMenu;
import com.luciad.internal.lucy.addons.drawing.actions.LineStyleMenuFactory;
import com.luciad.internal.lucy.addons.drawing.actions.ParallelCurveAction;
import com.luciad.internal.lucy.addons.drawing.actions.PointStyleMenu;
import com.luciad.internal.lucy.addons.drawing.gui.actions.PolygonOperation;
import com.luciad.internal.lucy.addons.drawing.actions.RotateLineAction;
import com.luciad.internal.lucy.addons.drawing.actions.TranslateAction;
import com.luciad.internal.lucy.addons.drawing.actions.UnextrudeAction;
import com.luciad.internal.lucy.addons.drawing.actions.UngroupAction;
import com.luciad.internal.lucy.addons.drawing.actions.VariableBufferTool;
import com.luciad.internal.lucy.map.action.OpenLayerAction;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ActionBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ActionBarMediatorBuilder;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.lucy.model.CompositeFileFormat;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import javax.swing.SwingConstants;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>A convenience factory used to create a tool bar that contains actions and menu's to edit drawing shapes.
 * The action properties are prefixed with the prefix given to the constructor.</p>
 */
public abstract class ALcyDrawingToolBarFactory<ViewType extends ILcdView & ILcdTreeLayered, LayerType extends ILcdLayer> extends ALcyGUIFactory {

  /**
   * The default name of the tool bar.
   */
  public static final String DEFAULT_TOOL_BAR_NAME = "drawingToolBar";

  /**
   * PANEL_IDS holds only this ID; createPanel turns it into the tool bar panel, and
   * getToolBarPanel fetches it back through getPanel.
   */
  public static final int PANEL_ID = 0;

  /**
   * Action IDs fall in two ranges, 100 to 114 and 1010 to 1027; each must be listed in ACTION_IDS
   * and handled in createAction, which throws IllegalArgumentException for any other value.
   */
  public static final int LOAD_ACTION_ID = 100;
  public static final int SAVE_ACTION_ID = 101;
  public static final int LINE_COLOR_ACTION_ID = 102;
  public static final int FONT_ACTION_ID = 103;
  public static final int INTERSECTION_ACTION_ID = 104;
  public static final int POLYGON_INTERSECTION_ACTION_ID = 105;
  public static final int POLYGON_UNION_ACTION_ID = 106;
  public static final int RIGHT_ANGLE_ACTION_ID = 107;
  public static final int BUFFER_ACTION_ID = 108;
  public static final int BUFFER_3D_ACTION_ID = 109;
  public static final int POLYGON_DIFFERENCE_ACTION_ID = 110;
  public static final int POLYGON_INVERTED_DIFFERENCE_ACTION_ID = 111;
  public static final int POLYGON_SYMMETRIC_DIFFERENCE_ACTION_ID = 112;
  public static final int POLYGON_CONVEX_HULL_ACTION_ID = 113;
  public static final int VARIABLE_BUFFER_3D_ACTION_ID = 114;
  public static final int EXTRACT_PARALLEL_ACTION_ID = 1010;
  public static final int EXTRACT_POINT_ACTION_ID = 1011;
  /**
   * The reserved IDs 1012, 1013, 1014 and 1021 are still listed in ACTION_IDS, but createAction
   * returns null for each of them.
   */
  public static final int RESERVED_ACTION_ID_1012 = 1012;
  public static final int RESERVED_ACTION_ID_1013 = 1013;
  public static final int RESERVED_ACTION_ID_1014 = 1014;
  public static final int DELETE_ACTION_ID = 1015;
  public static final int GROUP_ACTION_ID = 1016;
  public static final int UNGROUP_ACTION_ID = 1017;
  public static final int DUPLICATE_ACTION_ID = 1018;
  /**
   * createAction returns null for this ID; the buffer and extract builders still look it up and
   * pass a null create-layer action when the result is not an AbstractCreateLayerAction.
   */
  public static final int MAP_ACTION_ID = 1019;
  public static final int TRANSLATE_ACTION_ID = 1020;
  public static final int RESERVED_ACTION_ID_1021 = 1021;
  public static final int UNEXTRUDE_ACTION_ID = 1022;
  /**
   * These five menu IDs yield actions that open a style menu in a dialog, while the component IDs
   * 11101 to 11105 below build the same menus as components inserted straight into the tool bar.
   */
  public static final int LINE_SIZE_MENU_ACTION_ID = 1023;
  public static final int DASH_MENU_ACTION_ID = 1024;
  public static final int ARROW_STYLE_MENU_ACTION_ID = 1025;
  public static final int POINT_ICON_MENU_ACTION_ID = 1026;
  public static final int FILL_COLOR_MENU_ACTION_ID = 1027;

  /**
   * createComponent builds each of these component IDs and addMenuComponents inserts them when the
   * panel is made, which is why createToolBarPanel suppresses deprecation warnings.
   */
  @Deprecated
  public static final int LINE_SIZE_COMPONENT_ID = 11101;
  @Deprecated
  public static final int DASH_COMPONENT_ID = 11102;
  @Deprecated
  public static final int ARROW_STYLE_COMPONENT_ID = 11103;
  @Deprecated
  public static final int POINT_ICON_COMPONENT_ID = 11104;
  @Deprecated
  public static final int FILL_COLOR_COMPONENT_ID = 11105;

  /**
   * The four ID arrays are handed to the base factory in the constructor and list every ID the
   * create methods below handle.
   */
  private static final int[] PANEL_IDS = new int[]{
      PANEL_ID
  };

  /**
   * The order here does not follow numeric order; the list holds every action ID, reserved ones
   * included, and createAction has a case for each value.
   */
  private static final int[] ACTION_IDS = new int[]{
      MAP_ACTION_ID,
      LOAD_ACTION_ID,
      SAVE_ACTION_ID,
      LINE_COLOR_ACTION_ID,
      FONT_ACTION_ID,
      INTERSECTION_ACTION_ID,
      POLYGON_INTERSECTION_ACTION_ID,
      POLYGON_UNION_ACTION_ID,
      POLYGON_DIFFERENCE_ACTION_ID,
      POLYGON_INVERTED_DIFFERENCE_ACTION_ID,
      POLYGON_SYMMETRIC_DIFFERENCE_ACTION_ID,
      POLYGON_CONVEX_HULL_ACTION_ID,
      RIGHT_ANGLE_ACTION_ID,
      BUFFER_ACTION_ID,
      BUFFER_3D_ACTION_ID,
      VARIABLE_BUFFER_3D_ACTION_ID,
      EXTRACT_PARALLEL_ACTION_ID,
      EXTRACT_POINT_ACTION_ID,
      RESERVED_ACTION_ID_1012,
      UNEXTRUDE_ACTION_ID,
      RESERVED_ACTION_ID_1013,
      RESERVED_ACTION_ID_1014,
      DELETE_ACTION_ID,
      GROUP_ACTION_ID,
      UNGROUP_ACTION_ID,
      DUPLICATE_ACTION_ID,
      TRANSLATE_ACTION_ID,
      RESERVED_ACTION_ID_1021,
      LINE_SIZE_MENU_ACTION_ID,
      DASH_MENU_ACTION_ID,
      ARROW_STYLE_MENU_ACTION_ID,
      POINT_ICON_MENU_ACTION_ID,
      FILL_COLOR_MENU_ACTION_ID
  };

  /**
   * Empty, so the base factory gets no active settables; createActiveSettable throws for any ID it
   * receives.
   */
  private static final int[] ACTIVE_SETTABLE_IDS = new int[]{
  };

  /**
   * These are the same five components that addMenuComponents inserts into the tool bar.
   */
  private static final int[] COMPONENT_IDS = new int[]{
      LINE_SIZE_COMPONENT_ID,
      DASH_COMPONENT_ID,
      ARROW_STYLE_COMPONENT_ID,
      POINT_ICON_COMPONENT_ID,
      FILL_COLOR_COMPONENT_ID
  };

  /**
   * Prepended verbatim to every property key and action ID string, so any separator must be part
   * of it; for prefix "p." the save action's ID becomes "p.saveAction".
   */
  private final String prefix;
  /**
   * Set in setup from getDefaultToolBarName and kept after cleanup; it is part of the menu and
   * tool bar property keys and names the source action bar that is mirrored.
   */
  private String toolBarName;
  /**
   * Built in setup by createToolBar and set back to null in cleanup; createToolBarPanel returns
   * null while it is null.
   */
  private ToolBarHost toolBar;

  /**
   * The prefix is not checked; a null prefix would be concatenated as the text "null" into every
   * key.
   */
  protected ALcyDrawingToolBarFactory(String prefix, ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ACTION_IDS, ACTIVE_SETTABLE_IDS, COMPONENT_IDS, PANEL_IDS);
    this.prefix = prefix;
  }

  /**
   * Reads the value stored under the subclass key with an unchecked cast and returns null when the
   * key is absent, which setup rejects; createAction and createComponent call getMainView on the
   * result directly.
   */
  protected ILcyGenericMapComponent<ViewType, LayerType> getMapComponent(ALcyProperties aProperties) {
    return (ILcyGenericMapComponent<ViewType, LayerType>) aProperties.get(getMapComponentPropertiesKey(), null);
  }

  protected abstract String getMapComponentPropertiesKey();

  /**
   * Casts the stored value to LayerProperty, so a value of another type fails here with a
   * ClassCastException; the result is null when the key is absent.
   */
  protected LayerProperty getFormatBar(ALcyProperties aProperties) {
    return (LayerProperty) aProperties.get(getFormatBarPropertiesKey(), null);
  }

  protected abstract String getFormatBarPropertiesKey();

  /**
   * Returns the name of the tool bar, as determined by {@link #getDefaultToolBarName()}
   * when this factory is set up.
   *
   * @return the name of this tool bar
   */
  protected String getToolBarName() {
    // Null until setup has run, so menu objects and property keys built earlier would contain
    // "null".
    return toolBarName;
  }

  /**
   * Subclasses can override this to give the tool bar another name, which changes every key built
   * from getToolBarName, such as each menu's insert key.
   */
  protected String getDefaultToolBarName() {
    return DEFAULT_TOOL_BAR_NAME;
  }

  public Component createToolBarGUI(ALcyProperties aProperties) {
    // The add-on check runs before any setup; createGUI below routes here, and this method calls
    // the superclass version, so there is no recursion.
    Preconditions.checkPresent(getDrawingAddOn(), "The " + ALcyDrawingToolBarFactory.class.getSimpleName(
        ) + " can only be used when the " + TLcyDrawingAddOn.class.getSimpleName() + " is loaded.");
    return (Component) super.createGUI(aProperties);
  }

  @Override
  protected void setup(ALcyProperties aProperties) {
    // Both checks run before anything is built, so a missing map component or format bar fails
    // here rather than in the first create callback that dereferences it.
    Preconditions.checkNotNull(getMapComponent(aProperties), "The map component for which the tool bar is created must be present in the given ALcyProperties, key is determined by the getMapComponentPropertiesKey method.");
    Preconditions.checkNotNull(getFormatBar(aProperties), "The ALcyFormatBar for which the tool bar is created must be present in the given ALcyProperties, key is determined by the getFormatBarPropertiesKey method.");

    // The name and the tool bar are assigned before the base setup because the create callbacks
    // read them through getToolBarName and getToolBar.
    toolBarName = getDefaultToolBarName();
    toolBar = createToolBar(aProperties);

    super.setup(aProperties);
  }

  @Override
  protected void cleanup(ALcyProperties aProperties) {
    // Only the tool bar reference is dropped; the name stays, and a later setup builds a fresh
    // tool bar.
    toolBar = null;
    super.cleanup(aProperties);
  }

  protected Component getToolBarPanel(ALcyProperties aProperties) {
    // Ignores the properties; the panel comes from the base factory's store under PANEL_ID.
    return getPanel(PANEL_ID);
  }

  @Override
  protected ILcdAction createAction(int anID, ALcyProperties aProperties) {
    // The view is fetched once and cast unchecked to ViewType for each action; the class bounds
    // require the map component's view to be a ILcdTreeLayered as well.
    ILcdView view = getMapComponent(aProperties).getMainView();
    // Dispatches each ID to its builder, and each builder that creates an action tags it with the
    // prefix plus a fixed name under the map action ID key. The main view is read before the
    // switch, so even the IDs that return null need a map component.
    switch (anID) {
    case LOAD_ACTION_ID: {
      return createLoadAction(aProperties);
    }
    case SAVE_ACTION_ID: {
      return createSaveAction(aProperties);
    }
    case LINE_COLOR_ACTION_ID: {
      return createLineColorAction(aProperties);
    }
    case FILL_COLOR_MENU_ACTION_ID: {
      return createFillColorAction(aProperties, (ViewType) view);
    }
    case FONT_ACTION_ID: {
      return createFontAction(aProperties);
    }
    case INTERSECTION_ACTION_ID: {
      return createIntersectionAction((ViewType) view, aProperties);
    }
    case POLYGON_INTERSECTION_ACTION_ID: {
      return createPolygonIntersectionAction((ViewType) view, aProperties);
    }
    case POLYGON_UNION_ACTION_ID: {
      return createPolygonUnionAction((ViewType) view, aProperties);
    }
    case POLYGON_DIFFERENCE_ACTION_ID: {
      return createPolygonDifferenceAction((ViewType) view, aProperties);
    }
    case POLYGON_INVERTED_DIFFERENCE_ACTION_ID: {
      return createPolygonInvertedDifferenceAction((ViewType) view, aProperties);
    }
    case POLYGON_SYMMETRIC_DIFFERENCE_ACTION_ID: {
      return createPolygonSymmetricDifferenceAction((ViewType) view, aProperties);
    }
    case POLYGON_CONVEX_HULL_ACTION_ID: {
      return createPolygonConvexHullAction((ViewType) view, aProperties);
    }
    case RIGHT_ANGLE_ACTION_ID: {
      return createRightAngleAction((ViewType) view);
    }
    case BUFFER_ACTION_ID: {
      return createBufferAction((ViewType) view, aProperties);
    }
    case BUFFER_3D_ACTION_ID: {
      return createBuffer3DAction((ViewType) view, aProperties);
    }
    case VARIABLE_BUFFER_3D_ACTION_ID: {
      return createVariableBuffer3DAction((ViewType) view, aProperties);
    }
    case EXTRACT_PARALLEL_ACTION_ID: {
      return createExtractParallelAction((ViewType) view, aProperties);
    }
    case EXTRACT_POINT_ACTION_ID: {
      return createExtractPointAction((ViewType) view, aProperties);
    }
    case UNEXTRUDE_ACTION_ID: {
      return createUnextrudeAction((ViewType) view);
    }
    case DELETE_ACTION_ID: {
      return createDeleteAction((ViewType) view);
    }
    case GROUP_ACTION_ID: {
      return createGroupAction((ViewType) view);
    }
    case UNGROUP_ACTION_ID: {
      return createUngroupAction((ViewType) view);
    }
    case DUPLICATE_ACTION_ID: {
      return createDuplicateAction((ViewType) view);
    }
    // No action is built for this ID; the buffer and extract builders test what the base factory
    // returns for it.
    case MAP_ACTION_ID: {
      return null;
    }
    case TRANSLATE_ACTION_ID: {
      return createTranslateAction((ViewType) view);
    }
    case LINE_SIZE_MENU_ACTION_ID: {
      return createLineSizeAction(aProperties, (ViewType) view);
    }
    case DASH_MENU_ACTION_ID: {
      return createDashAction(aProperties, (ViewType) view);
    }
    case ARROW_STYLE_MENU_ACTION_ID: {
      return createArrowStyleAction(aProperties, (ViewType) view);
    }
    case POINT_ICON_MENU_ACTION_ID: {
      return createPointIconAction(aProperties, (ViewType) view);
    }
    case RESERVED_ACTION_ID_1012: {
      return null;
    }
    case RESERVED_ACTION_ID_1013:
    case RESERVED_ACTION_ID_1014:
    case RESERVED_ACTION_ID_1021: {
      //reserved
      return null;
    }
    // Any ID not listed in ACTION_IDS ends up here.
    default: {
      throw new IllegalArgumentException("Action ID[" + anID + "] unknown");
    }

    }
  }

  /**
   * Each of the five menu-action builders creates its menu with the current tool bar name and
   * orientation. It then wraps the menu in a DialogOpenAction with a localized title, the view,
   * the format bar, the add-on and the environment.
   */
  private ILcdAction createFillColorAction(ALcyProperties aProperties, ViewType view) {

    FillColorMenu<ViewType> menu = new FillColorMenu<>(getToolBarName(), isVerticalOrientation(aProperties));
    ILcdAction action = new DialogOpenAction<>(Language.getString("Select the fill color"), menu, aProperties, view, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    action.putValue("LuciadMapActionID", getPrefix() + "changeFillColorAction");

    return action;
  }

  /**
   * Same pattern as the fill color builder, with changeIconStyleAction as the ID suffix; none of
   * the menu-dialog actions register an undo listener here.
   */
  private ILcdAction createPointIconAction(ALcyProperties aProperties, ViewType view) {

    PointStyleMenu<ViewType> menu = new PointStyleMenu<>(getToolBarName(), isVerticalOrientation(aProperties));
    ILcdAction action = new DialogOpenAction<>(Language.getString("Choose point icon"), menu, aProperties, view, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    action.putValue("LuciadMapActionID", getPrefix() + "changeIconStyleAction");
    return action;
  }

  private ILcdAction createArrowStyleAction(ALcyProperties aProperties, ViewType view) {
    ArrowStyleMenu<ViewType> menu = new ArrowStyleMenu<>(getToolBarName(), isVerticalOrientation(aProperties));
    ILcdAction action = new DialogOpenAction<>(Language.getString("Choose arrows"), menu, aProperties, view, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    action.putValue("LuciadMapActionID", getPrefix() + "changeArrowStyleAction");

    return action;
  }

  private ILcdAction createDashAction(ALcyProperties aProperties, ViewType view) {
    LineStyleMenuFactory<ViewType> menu = new LineStyleMenuFactory<>(getToolBarName(), isVerticalOrientation(aProperties));
    ILcdAction action = new DialogOpenAction<>(Language.getString("Choose dash"), menu, aProperties, view, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    action.putValue("LuciadMapActionID", getPrefix() + "changeLineStyleAction");

    return action;
  }

  private ILcdAction createLineSizeAction(ALcyProperties aProperties, ViewType view) {
    LineSizeMenu<ViewType> menu = new LineSizeMenu<>(getToolBarName(), isVerticalOrientation(aProperties));
    ILcdAction action = new DialogOpenAction<>(Language.getString("Choose line size"), menu, aProperties, view, getFormatBar(aProperties), getDrawingAddOn(), getLucyEnv());
    action.putValue("LuciadMapActionID", getPrefix() + "changeLineSizeAction");

    return action;
  }

  /**
   * Builds an open-layer action for the map component that offers only the drawing format's
   * decoders.
   */
  private ILcdAction createLoadAction(ALcyProperties aProperties) {
    DrawingFormat drawingFormat = getDrawingFormat();
    OpenLayerAction openLayerAction = new OpenLayerAction(getLucyEnv(), getMapComponent(aProperties));

    openLayerAction.putValue("LuciadMapActionID", getPrefix() + "loadAction");

    // we need to add one extra TLcyCompositeModelDecoder for multi-type selection.
    List<ILcdModelDecoder> decoders = new ArrayList<>(Arrays.asList(drawingFormat.getModelDecoders()));
    // Decoders and descriptors are paired by index, so the format must return arrays of equal
    // length; a shorter descriptor array makes get(i) throw.
    List<SourceDescriptor> descriptors = new ArrayList<>(Arrays.asList(drawingFormat.getModelDecoderFileTypeDescriptors()));

    // With two or more decoders a composite entry is put in front: decoders A and B with
    // descriptors dA and dB become [composite, A, B] and [All Known Files, dA, dB]. With a single
    // decoder the lists stay as they are.
    if (decoders.size() > 1) {
      TLcyCompositeModelDecoder compositeDecoder = new TLcyCompositeModelDecoder();
      CompositeFileFormat compositeFileFormat = new CompositeFileFormat(Language.getString("All Known Files"));
      for (int i = 0; i < decoders.size(); i++) {
        compositeDecoder.addDecoder(decoders.get(i), descriptors.get(i));
        compositeFileFormat.addChild(descriptors.get(i));
      }
      decoders.add(0, compositeDecoder);
      descriptors.add(0, compositeFileFormat);
    }

    openLayerAction.setDecoders(decoders.toArray(new ILcdModelDecoder[decoders.size()]));
    // Index 0 is preselected, which is the composite entry when one was added and otherwise the
    // only descriptor; an empty descriptor list makes get(0) throw IndexOutOfBoundsException.
    openLayerAction.setSelectedDecoders(
        descriptors.toArray(new SourceDescriptor[descriptors.size()]),
        descriptors.get(0)
    );
    return openLayerAction;
  }

  private ILcdAction createSaveAction(ALcyProperties aProperties) {
    // The save action is given the map component itself rather than its view.
    DrawingFormatAction action = new DrawingFormatAction<>(getDrawingAddOn(), getMapComponent(aProperties), getFormatBar(aProperties));
    action.putValue("LuciadMapActionID", getPrefix() + "saveAction");
    return action;
  }

  /**
   * The line color and font actions take the map component's main view directly, typed as
   * ILcdView, not the cast ViewType.
   */
  private ILcdAction createLineColorAction(ALcyProperties aProperties) {
    LayerProperty layerProperty = getFormatBar(aProperties);
    LineColorAction action = new LineColorAction<>(getMapComponent(aProperties).getMainView(), getDrawingAddOn(), aProperties, layerProperty);
    // Registering the environment's undo manager lets the edits this action reports be undone; the
    // editing builders below do the same.
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "lineColorAction");
    return action;
  }

  private ILcdAction createFontAction(ALcyProperties aProperties) {
    FontChooserAction action = new FontChooserAction<>(getMapComponent(aProperties).getMainView(), getDrawingAddOn(), aProperties, getFormatBar(aProperties));
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "fontAction");
    return action;
  }

  private ILcdAction createIntersectionAction(ViewType view, ALcyProperties aProperties) {

    // IntersectionAction receives the view through setView after construction, as do the rotate,
    // buffer and extract actions.
    IntersectionAction action = new IntersectionAction<>(getDrawingAddOn(), getFormatBar(aProperties));
    action.setView(view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "intersectionAction");
    return action;
  }

  /**
   * The six polygon builders differ only in the PolygonOperation and the ID suffix; each
   * ConvertToDrawingAction receives the view at construction.
   */
  private ILcdAction createPolygonIntersectionAction(ViewType view, ALcyProperties aProperties) {
    ConvertToDrawingAction action = new ConvertToDrawingAction<>(getDrawingAddOn(), getFormatBar(aProperties), view, PolygonOperation.INTERSECTION);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "polygonIntersectionAction");
    return action;
  }

  private ILcdAction createPolygonUnionAction(ViewType view, ALcyProperties aProperties) {
    ConvertToDrawingAction action = new ConvertToDrawingAction<>(getDrawingAddOn(), getFormatBar(aProperties), view, PolygonOperation.UNION);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "polygonUnionAction");
    return action;
  }

  private ILcdAction createPolygonDifferenceAction(ViewType view, ALcyProperties aProperties) {
    ConvertToDrawingAction action = new ConvertToDrawingAction<>(getDrawingAddOn(), getFormatBar(aProperties), view, PolygonOperation.DIFFERENCE);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "polygonDifferenceAction");
    return action;
  }

  private ILcdAction createPolygonInvertedDifferenceAction(ViewType view, ALcyProperties aProperties) {
    ConvertToDrawingAction action = new ConvertToDrawingAction<>(getDrawingAddOn(), getFormatBar(aProperties), view, PolygonOperation.INVERTED_DIFFERENCE);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "polygonInvertedDifferenceAction");
    return action;
  }

  private ILcdAction createPolygonSymmetricDifferenceAction(ViewType view, ALcyProperties aProperties) {
    ConvertToDrawingAction action = new ConvertToDrawingAction<>(getDrawingAddOn(), getFormatBar(aProperties), view, PolygonOperation.SYMMETRIC_DIFFERENCE);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "polygonSymmetricDifferenceAction");
    return action;
  }

  private ILcdAction createPolygonConvexHullAction(ViewType view, ALcyProperties aProperties) {
    ConvertToDrawingAction action = new ConvertToDrawingAction<>(getDrawingAddOn(), getFormatBar(aProperties), view, PolygonOperation.CONVEX_HULL);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "polygonConvexHullAction");
    return action;
  }

  private ILcdAction createRightAngleAction(ViewType view) {
    RotateLineAction action = new RotateLineAction<>(getDrawingAddOn());
    // The angle is PI/2 radians, which is 90 degrees.
    action.setAngle(Math.PI / 2);
    action.setView(view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "rightAngleAction");
    return action;
  }

  private ILcdAction createBufferAction(ViewType view, ALcyProperties aProperties) {
    // The instanceof test yields null both when no action comes back for MAP_ACTION_ID and when it
    // has another type, so BufferAction receives null in both cases.
    ILcdAction createDrawingAction = getAction(MAP_ACTION_ID);
    AbstractCreateLayerAction createLayerAction = createDrawingAction instanceof AbstractCreateLayerAction ?
        (AbstractCreateLayerAction) createDrawingAction : null;
    BufferAction action = new BufferAction<>(getDrawingAddOn(), getFormatBar(aProperties), aProperties, createLayerAction);
    action.setView(view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "bufferAction");
    return action;
  }

  private ILcdAction createBuffer3DAction(ViewType view, ALcyProperties aProperties) {
    ILcdAction bufferAction = getAction(MAP_ACTION_ID);
    AbstractCreateLayerAction createLayerAction = bufferAction instanceof AbstractCreateLayerAction ?
        (AbstractCreateLayerAction) bufferAction : null;

    // Unlike the 2D buffer, this operation is given the environment instead of the properties.
    BufferOperation action = new BufferOperation<>(getDrawingAddOn(), getFormatBar(aProperties), getLucyEnv(), createLayerAction);
    action.setView(view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "buffer3DAction");
    return action;
  }

  private ILcdAction createVariableBuffer3DAction(ViewType view, ALcyProperties aProperties) {
    ILcdAction bufferAction = getAction(MAP_ACTION_ID);
    AbstractCreateLayerAction createLayerAction = bufferAction instanceof AbstractCreateLayerAction ?
        (AbstractCreateLayerAction) bufferAction : null;

    VariableBufferTool action = new VariableBufferTool<>(getDrawingAddOn(), getFormatBar(aProperties), createLayerAction);
    action.setView(view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "variableBuffer3DAction");
    return action;
  }

  private ILcdAction createExtractParallelAction(ViewType view, ALcyProperties aProperties) {
    ILcdAction bufferAction = getAction(MAP_ACTION_ID);
    AbstractCreateLayerAction createLayerAction = bufferAction instanceof AbstractCreateLayerAction ?
        (AbstractCreateLayerAction) bufferAction : null;

    ParallelCurveAction action = new ParallelCurveAction<>(getDrawingAddOn(), getFormatBar(aProperties), createLayerAction);
    action.setView(view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    // Picks the ID suffix from the properties: if the key prefix + "extractOffsetLineAction." +
    // tool bar name + ".item" exists, the offset-line ID is used, otherwise extractParallelAction.
    // For prefix "p." and the default name that key is
    // "p.extractOffsetLineAction.drawingToolBar.item".
    if (aProperties.containsKey(getPrefix() + "extractOffsetLineAction" + "." + getToolBarName() + ".item")) {
      action.putValue("LuciadMapActionID", getPrefix() + "extractOffsetLineAction");
    } else {
      action.putValue("LuciadMapActionID", getPrefix() + "extractParallelAction");
    }
    return action;
  }

  private ILcdAction createExtractPointAction(ViewType view, ALcyProperties aProperties) {
    ILcdAction bufferAction = getAction(MAP_ACTION_ID);
    AbstractCreateLayerAction createLayerAction = bufferAction instanceof AbstractCreateLayerAction ?
        (AbstractCreateLayerAction) bufferAction : null;

    ExtractPointAction action = new ExtractPointAction<>(getDrawingAddOn(), getFormatBar(aProperties), createLayerAction);
    action.setView(view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "extractPointAction");
    return action;
  }

  private ILcdAction createUnextrudeAction(ViewType view) {
    // Like the delete, group, ungroup, duplicate and translate actions, this one takes the view at
    // construction and is not given the format bar.
    UnextrudeAction action = new UnextrudeAction<>(view, getDrawingAddOn());
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "unextrudeAction");
    return action;
  }

  private ILcdAction createDeleteAction(ViewType view) {

    DeleteShapesAction action = new DeleteShapesAction<>(getDrawingAddOn(), view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "deleteAction");
    return action;
  }

  private ILcdAction createGroupAction(ViewType view) {

    GroupAction action = new GroupAction<>(view, getDrawingAddOn());
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "groupAction");
    return action;
  }

  private ILcdAction createUngroupAction(ViewType view) {

    UngroupAction action = new UngroupAction<>(view, getDrawingAddOn());
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "ungroupAction");
    return action;
  }

  private ILcdAction createDuplicateAction(ViewType view) {

    DuplicateAction action = new DuplicateAction<>(getDrawingAddOn(), view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "duplicateAction");
    return action;
  }

  private ILcdAction createTranslateAction(ViewType view) {
    TranslateAction action = new TranslateAction<>(getDrawingAddOn(), view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "translateAction");
    return action;
  }

  @Override
  protected Object getActionContext(int anID, ALcyProperties aProperties) {
    // Both the action context and the active settable context are the map component read from the
    // properties.
    return getMapComponent(aProperties);
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int anID, ALcyProperties aProperties) {
    // ACTIVE_SETTABLE_IDS is empty, so every ID that reaches here is rejected.
    throw new IllegalArgumentException("Active settable ID[" + anID + "] unknown");
  }

  @Override
  protected Object getActiveSettableContext(int anID, ALcyProperties aProperties) {
    return getMapComponent(aProperties);
  }

  @Override
  protected Component createComponent(int anID, ALcyProperties aProperties) {
    // A new menu instance is made for each component, using the tool bar name and orientation in
    // effect at the call.
    ILcdView view = getMapComponent(aProperties).getMainView();
    switch (anID) {
    case LINE_SIZE_COMPONENT_ID: {
      return new LineSizeMenu<>(getToolBarName(), isVerticalOrientation(aProperties)).createComponent(
          aProperties,
          getDrawingAddOn(),
          getFormatBar(aProperties),
          view
      );
    }
    case DASH_COMPONENT_ID: {
      return new LineStyleMenuFactory<>(getToolBarName(), isVerticalOrientation(aProperties)).createComponent(
          aProperties,
          getDrawingAddOn(),
          getFormatBar(aProperties),
          view
      );
    }
    case ARROW_STYLE_COMPONENT_ID: {
      return new ArrowStyleMenu<>(getToolBarName(), isVerticalOrientation(aProperties))
          .createComponent(aProperties, getDrawingAddOn(), getFormatBar(aProperties), view);
    }
    case POINT_ICON_COMPONENT_ID: {
      return new PointStyleMenu<>(
          getToolBarName(),
          isVerticalOrientation(aProperties)).createComponent(
          aProperties,
          getDrawingAddOn(),
          getFormatBar(aProperties),
          view
      );
    }
    case FILL_COLOR_COMPONENT_ID: {
      return new FillColorMenu<>(getToolBarName(), isVerticalOrientation(aProperties)).createComponent(
          aProperties,
          getDrawingAddOn(),
          getFormatBar(aProperties),
          view
      );
    }
    default: {
      // Only the five COMPONENT_IDS are handled.
      throw new IllegalArgumentException("Component ID[" + anID + "] unknown");
    }
    }
  }

  @Override
  protected Component createPanel(int anID, ALcyProperties aProperties) {
    switch (anID) {
    case PANEL_ID: {
      // PANEL_ID is the only panel.
      return createToolBarPanel(aProperties);
    }
    default: {
      throw new IllegalArgumentException("Panel ID[" + anID + "] unknown");
    }
    }
  }

  /**
   * Creates a tool bar for a set of drawing actions. The generated gui consists of the default menu's.
   *
   * @param aProperties the properties which can configure this tool bar.
   */
  @SuppressWarnings("deprecation")
  private Component createToolBarPanel(ALcyProperties aProperties) {
    // Null when createEmptyToolBar was overridden to return no tool bar, or after cleanup; the
    // configuration steps are then skipped and no panel is made.
    ToolBarHost toolBar = getToolBar();
    if (toolBar == null) {
      return null;
    }

    // Properties are applied first, then the named action bar is mirrored, the visibility listener
    // is added, and the style menu components come last.
    applyProperties(aProperties, toolBar);
    configureToolBar(aProperties, toolBar);
    addVisibilityListener(aProperties, toolBar);
    addMenuComponents(aProperties, toolBar);
    return toolBar.getComponent();
  }

  private void applyProperties(ALcyProperties aProperties, ToolBarHost toolBar) {
    // Hands the tool bar only the keys under prefix + name + "."; for prefix "p." that is
    // "p.drawingToolBar.".
    toolBar.setProperties(aProperties.subset(getPrefix() + getToolBarName() + "."));
  }

  @SuppressWarnings("unchecked")
  private void configureToolBar(ALcyProperties aProperties, ToolBarHost toolBar) {
    // Mediates between the action bar registered under the tool bar name for this map component
    // and the tool bar, with target item syncing enabled.
    TLcyActionBarManager manager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    ILcyGenericMapComponent mapComponent = getMapComponent(aProperties);
    ActionBarMediatorBuilder.newInstance(manager).sourceActionBarByName(
        getToolBarName(), mapComponent)
                            .targetActionBar(toolBar)
                            .enableSyncTargetItems()
                            .mediate();
  }

  private void addVisibilityListener(ALcyProperties aProperties, ToolBarHost toolBar) {
    // The listener holds this factory, the properties and the tool bar, and receives the hierarchy
    // events of the tool bar component.
    toolBar.getComponent().addHierarchyListener(new ToolBarVisibilityListener(this, aProperties, toolBar));
  }

  private void addMenuComponents(ALcyProperties aProperties, ToolBarHost toolBar) {
    // Components are inserted in the order of these calls: fill color, line size, line style,
    // arrow style, point style.
    addMenuComponent(FILL_COLOR_COMPONENT_ID, "fillColorMenu", aProperties, toolBar);
    addMenuComponent(LINE_SIZE_COMPONENT_ID, "lineSizeMenu", aProperties, toolBar);
    addMenuComponent(DASH_COMPONENT_ID, "lineStyleMenu", aProperties, toolBar);
    addMenuComponent(ARROW_STYLE_COMPONENT_ID, "arrowStyleMenu", aProperties, toolBar);
    addMenuComponent(POINT_ICON_COMPONENT_ID, "pointStyleMenu", aProperties, toolBar);
  }

  /**
   * Creates a new tool bar for putting new actions in.
   * This implementation returns a new empty tool bar.
   *
   * @return a new empty tool bar.
   */
  protected ToolBarHost createEmptyToolBar() {
    // Subclasses may return another ToolBarHost; returning null makes createToolBar skip the
    // orientation and createToolBarPanel return null.
    return new ToolBarHost(getLucyEnv().getHelpManager());
  }

  /**
   * Creates and returns a newly (see {@link #createEmptyToolBar() created} tool bar with:
   * <ul>
   * <li> if the orientation property is "vertical", a vertical orientation
   * <li> otherwise a horizontal orientation
   * </ul>
   *
   * @param aProperties the properties which determine the orientation
   *
   * @return a newly created tool bar
   */
  protected ToolBarHost createToolBar(ALcyProperties aProperties) {
    ToolBarHost toolBar = createEmptyToolBar();

    // The null check covers overrides of createEmptyToolBar that return null.
    if (toolBar != null) {
      // Convert the orientation property to the constants of the JToolBar.
      if (isVerticalOrientation(aProperties)) {
        toolBar.getComponent().setOrientation(SwingConstants.VERTICAL);
      } else {
        toolBar.getComponent().setOrientation(SwingConstants.HORIZONTAL);
      }
    }

    return toolBar;
  }

  private boolean isVerticalOrientation(ALcyProperties aProperties) {
    // Reads prefix + "toolBar.orientation", defaulting to "horizontal"; only "vertical" in any
    // letter case gives true, so "Vertical" is vertical and "up" is horizontal. This key does not
    // contain the tool bar name.
    return "vertical".equalsIgnoreCase(aProperties.getString(getPrefix() + "toolBar.orientation", "horizontal"));
  }

  /**
   * Returns the tool bar that was created using the method {@link #createToolBar(ALcyProperties)}
   *
   * @return the tool bar that was created
   */
  protected ToolBarHost getToolBar() {
    return toolBar;
  }

  /**
   * Final, so subclasses cannot change the prefix used for keys and action IDs.
   */
  protected final String getPrefix() {
    return prefix;
  }

  /**
   * Method to add some standard menu components to the tool bar.
   *
   * @param anID        a component id
   * @param aMenuName   the name of the menu
   * @param aProperties the properties.
   * @param aActionBar  the ActionBar to which to add the menu.
   */
  private void addMenuComponent(int anID, String aMenuName, ALcyProperties aProperties, ActionBar aActionBar) {
    // For prefix "p.", menu "fillColorMenu" and tool bar name "drawingToolBar" the keys read below
    // are "p.fillColorMenu.drawingToolBar.insert" and "p.fillColorMenu.drawingToolBar.groups".
    String menuPrefix = this.getPrefix() + aMenuName + "." + getToolBarName() + ".";

    // Insertion is on unless the insert key is false; groups default to "DefaultGroup", and
    // nothing is inserted when getComponent returns null.
    if (isInsertEnabled(menuPrefix, aProperties)) {
      String groups = aProperties.getString(menuPrefix + "groups", "DefaultGroup");
      Component component = getComponent(anID);
      if (component != null) {
        aActionBar.insertComponent(component, new TLcyGroupDescriptor(groups));
      }
    }
  }

  /**
   * Returns whether a component should be inserted within a toolbar, by checking the properties.
   *
   * @return Whether a component should be inserted within a toolbar.
   */
  private boolean isInsertEnabled(String aMenuPrefix, ALcyProperties aProperties) {
    // A missing key counts as true.
    return aProperties.getBoolean(aMenuPrefix + "insert", true);
  }

  private TLcyDrawingAddOn getDrawingAddOn() {
    // Looked up in the environment on every call rather than cached; createToolBarGUI checks that
    // it is present before setup.
    return getLucyEnv().retrieveAddOnByClass(TLcyDrawingAddOn.class);
  }

  private DrawingFormat getDrawingFormat() {
    // Read from the add-on each time the load action is built.
    return getDrawingAddOn().getDrawingFormat();
  }

  @Override
  protected Object createGUIContent(ALcyProperties aProperties) {
    // The base factory's GUI content is the tool bar panel.
    return getToolBarPanel(aProperties);
  }

  @Override
  public Object createGUI(ALcyProperties aProperties) {
    // Every createGUI call goes through the add-on presence check in createToolBarGUI.
    return createToolBarGUI(aProperties);
  }
}
