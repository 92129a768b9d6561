package com.luciad.view.swing;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdLayer;

import java.lang.ref.WeakReference;

/**
 * A descriptor for a model element that informs the view that
 * a change that should render a new balloon has occurred. The
 * descriptor listens to changes on a specific model element for this.
 */
public class TLcdModelElementBalloonDescriptor extends ALcdBalloonDescriptor {

  private ILcdModel model;
  private ILcdLayer layer;

  /**
   * Create a new descriptor for the given object and model.
   */
  public TLcdModelElementBalloonDescriptor(Object aObject, ILcdModel aModel, ILcdLayer aLayer) {
    // The model and its model descriptor must be non-null, because the balloon's type name comes
    // from that descriptor.
    super(aObject, aModel.getModelDescriptor().getTypeName());
    this.model = aModel;
    this.layer = aLayer;
    // The model keeps this listener, but the listener holds the descriptor and the model only
    // weakly, so registering does not keep the descriptor alive. The listener detaches on the
    // first model event after the descriptor is collected.
    aModel.addModelListener(new DescriptorModelListener(this, model));
  }

  /**
   * Returns the model that contains the object for which this descriptor was created.
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Returns the layer that contains the object for which this descriptor was created.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Listener that listens to changes on the model and fires a change event if a suitable
   * change on it occurred for this descriptor.
   */
  private static class DescriptorModelListener implements ILcdModelListener {
    private WeakReference<TLcdModelElementBalloonDescriptor> descriptorRef;
    private WeakReference<ILcdModel> modelRef;

    private DescriptorModelListener(TLcdModelElementBalloonDescriptor aDescriptor, ILcdModel aModel) {
      this.descriptorRef = new WeakReference<TLcdModelElementBalloonDescriptor>(aDescriptor);
      this.modelRef = new WeakReference<ILcdModel>(aModel);
    }

    // Implementation of ILcdModelListener

    public void modelChanged(TLcdModelChangedEvent aEvent) {
      TLcdModelElementBalloonDescriptor descriptor = descriptorRef.get();
      if (descriptor == null) {
        ILcdModel model = modelRef.get();
        if (model != null) {
          model.removeModelListener(this);
        }
      } else {
        // Only change codes 1, 2 and 3 for this descriptor's object fire an event; any other code
        // is ignored.
        int change = aEvent.retrieveChange(descriptor.getObject());
        if (change == 2 ||
            change == 1 ||
            change == 3) {
          descriptor.fireChangeEvent(new TLcdChangeEvent(descriptor));
        }
      }
    }
  }
}
