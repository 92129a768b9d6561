/*
 * Wraps a format so its mutable-file handling covers only model lists and model tree nodes
 * accepted by a user filter. The constructor gives the superclass a combined filter, stores the
 * user filter, and rejects a wrapped chain that already contains a TLcyMutableFileFormatWrapper.
 * attachListener registers the superclass's listener on the model. For tree nodes, it also
 * registers a relaying listener from createFilteredListener on the node's hierarchy. The relay
 * uses the stored user filter to decide which child events are passed on.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;

import java.io.Serializable;

/**
 * A mutable format wrapper for models that are model lists or model tree nodes.
 *
 * @see com.luciad.model.ILcdModelTreeNode
 */
public class ModelFormatWrapper extends TLcyMutableFileFormatWrapperInternal {

  /**
   * Crates a <code>ModelFormatWrapper</code> that accepts all model lists and model tree nodes.
   *
   * @param aFormat      the format to be wrapped
   * @param aAutoSave    a boolean indicating whether the format should autosave.
   */
  public ModelFormatWrapper(ALcyFormat aFormat, boolean aAutoSave) {
    // The intersection cast makes the lambda serializable, so a wrapper built with the default
    // filter can still be serialized.
    this(aFormat, aAutoSave, (ILcdFilter<ILcdModel> & Serializable) aModel -> true);
  }

  /**
   * Crates a <code>ModelFormatWrapper</code> that accepts the given {@link ILcdFilter modelFilter}.
   *
   * @param aFormat      the format to be wrapped
   * @param aAutoSave    a boolean indicating whether the format should autosave.
   * @param aModelFilter the filter that accepts specific models (of the given model source).
   */
  public ModelFormatWrapper(ALcyFormat aFormat, boolean aAutoSave, ILcdFilter<ILcdModel> aModelFilter) {
    // The filter uses the parameter, not the field: an argument to the superclass constructor
    // cannot refer to this instance's fields.
    super(aFormat, aAutoSave, false, new ILcdFilter<ILcdModel>() {
      // Accept model lists and model tree nodes that pass the model filter
      @Override
      public boolean accept(ILcdModel aObject) {
        // Both conditions must hold; the user filter is never consulted for models that are
        // neither a model list nor a tree node.
        return (aObject instanceof TLcdModelList || aObject instanceof ILcdModelTreeNode) && aModelFilter.accept(aObject);
      }
    });
    modelFilter = aModelFilter;
    // Constructing this wrapper fails when the wrapped format chain already contains a
    // TLcyMutableFileFormatWrapper.
    TLinCheck.checkTrue(TLinInternalFormatTool.findFormat(aFormat, TLcyMutableFileFormatWrapper.class) == null,
                        "The " + getClass().getSimpleName() + " format wrapper must not be used in combination with the " +
                        TLcyMutableFileFormatWrapper.class.getSimpleName() + " format wrapper.");
  }

  /**
   * The superclass passes in its own listener. The model gets that listener unchanged, while the
   * tree node's hierarchy gets a relaying listener built around it.
   */
  @Override
  protected void attachListener(ILcdModel aModel, ILcdModelListener aListener) {
    // add the listener on the model itself
    aModel.addModelListener(aListener);
    // we need to add the listener also on the composite models if the aModel is a ILcdModelTreeNode
    if (aModel instanceof ILcdModelTreeNode) {
      ILcdModelTreeNode model = (ILcdModelTreeNode) aModel;
      // Hierarchy events come from child models, so they are filtered and re-sent as if they came
      // from the tree node, letting the wrapper see a child change as a change of the node it
      // tracks.
      model.addHierarchyModelListener(createFilteredListener(aModel, aListener));
    }
  }

  /**
   * Creates a new filtered {@link ILcdModelListener}. The filter will accept only the events that correspond to the models accepted by the given {@link #modelFilter}.
   *
   * @param aNewModelSource the new model source
   * @param aListener       the listener to add on the model composite
   * @return the created listener
   */
  protected ILcdModelListener createFilteredListener(ILcdModel aNewModelSource, ILcdModelListener aListener) {
    return new ILcdModelListener() {
      @Override
      public void modelChanged(TLcdModelChangedEvent aEvent) {
        // The user filter is tested against the child model named in the event. For example, a
        // change in a child that the filter rejects never reaches aListener, even though it
        // happened inside the tracked node.
        if (modelFilter.accept(aEvent.getModel())) {
          // The event names the composite as its model, keeps the original code, and passes no
          // changed objects onward.
          aListener.modelChanged(new TLcdModelChangedEvent(aNewModelSource, aEvent.getCode(), null));
        }
      }
    };
  }

  /**
   * Holds the user filter only, without the list or tree node check, so child models of any type
   * can pass it.
   */
  private final ILcdFilter<ILcdModel> modelFilter;
}
