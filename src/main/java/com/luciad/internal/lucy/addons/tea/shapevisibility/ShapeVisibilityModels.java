/*
 * Creates and recognizes the three models of the shape visibility feature: an observers model, an
 * observation results model and an observation tree node. Each carries its own type name in the
 * model descriptor and uses a geodetic reference. The is-methods identify a model only by that
 * type name, plus the tree node type for the node. So any model whose descriptor carries one of
 * these names is accepted, whatever created it.
 */
package com.luciad.internal.lucy.addons.tea.shapevisibility;

import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;

public final class ShapeVisibilityModels {

  private ShapeVisibilityModels() {
  }

  /**
   * These strings are the only link between the create-methods and the is-methods, so both must
   * use the same constant.
   */
  public static final String OBSERVERS_TYPE = "ShapeVisibility-Observers";
  public static final String OBSERVATION_RESULTS_TYPE = "ShapeVisibility-ObservationResults";
  public static final String NODE_TYPE = "ShapeVisibility-Node";

  /**
   * The observers and results models are 2D bounds-indexed vector models; the node is a model tree
   * node.
   */
  public static ILcdModel createObserversModel() {
    var observersDescriptor = new TLcdModelDescriptor(null, OBSERVERS_TYPE, Language.getString("Observers"));
    return new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), observersDescriptor);
  }

  public static ILcdModel createObservationResultsModel() {
    var nOdeModelDescriptor = new TLcdModelDescriptor(null, OBSERVATION_RESULTS_TYPE, Language.getString("Observation results"));
    return new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), nOdeModelDescriptor);
  }

  public static ILcdModelTreeNode createObservationNode() {
    var nOdeModelDescriptor = new TLcdModelDescriptor(null, NODE_TYPE, Language.getString("Observation"));
    return new TLcdModelTreeNode(new TLcdGeodeticReference(), nOdeModelDescriptor);
  }

  public static boolean isObserversModel(ILcdModel model) {
    // A null model or a null descriptor yields false rather than an exception, and the same holds
    // for the other checks.
    return model != null && model.getModelDescriptor() != null && OBSERVERS_TYPE.equals(model.getModelDescriptor().getTypeName());
  }

  public static boolean isObservationResultsModel(ILcdModel model) {
    return model != null && model.getModelDescriptor() != null && OBSERVATION_RESULTS_TYPE.equals(model.getModelDescriptor().getTypeName());
  }

  /**
   * Also requires a model tree node, the type createObservationNode returns.
   */
  public static boolean isObservationNode(ILcdModel model) {
    return model instanceof ILcdModelTreeNode && model.getModelDescriptor() != null && NODE_TYPE.equals(model.getModelDescriptor().getTypeName());
  }

  /**
   * Whether any of the types of model used by the Shape Visibility addon.
   *
   * @param model the model
   * @return whether the type is recognized.
   */
  public static boolean isShapeVisibilityModel(ILcdModel model) {
    // True when any one of the three checks matches; null yields false, since each check guards
    // against it.
    return isObserversModel(model) || isObservationResultsModel(model) || isObservationNode(model);
  }
}
