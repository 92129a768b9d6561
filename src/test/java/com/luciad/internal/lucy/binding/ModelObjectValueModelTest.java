/*
 * Checks that a model object value model stops reporting changes from a model once its channel has
 * moved on to a context of another model. The first context ties the value model to oldModel, the
 * second replaces it. A change then fired in oldModel must reach no listener.
 */
package com.luciad.internal.lucy.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jgoodies.binding.value.ValueHolder;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ModelObjectValueModelTest {

  @Test
  void aModelLeftBehindNoLongerFiresValueChanges() {
    ValueHolder channel = new ValueHolder();
    // getValue returns a new object each call, so any recomputation yields a value unequal to the
    // previous one and would count as a change. setValue does nothing.
    ModelObjectValueModel valueModel = new ModelObjectValueModel( channel ) {
      @Override
      protected Object getValue( Object bean ) {
        return new Object();
      }

      @Override
      protected void setValue( Object bean, Object value ) {
      }
    };
    TLcdVectorModel oldModel = new TLcdVectorModel();
    Object element = new Object();
    oldModel.addElement( element, ILcdModel.NO_EVENT );
    // Each channel value is a domain object context pairing an element with its model; this one
    // points at oldModel.
    channel.setValue( new TLcyDomainObjectContext( element, oldModel ) );
    // Switching to an unrelated element and model is what should release oldModel.
    channel.setValue( new TLcyDomainObjectContext( new Object(), new TLcdVectorModel() ) );
    AtomicInteger changes = new AtomicInteger();
    // The listener is added only after both switches, so changes caused by setting up the channel
    // are not counted.
    valueModel.addValueChangeListener( evt -> changes.incrementAndGet() );

    // The element change is fired under oldModel's write lock, and the try block releases it
    // again.
    try ( TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock( oldModel ) ) {
      oldModel.elementChanged( element, ILcdModel.FIRE_NOW );
    }

    assertEquals( 0, changes.get() );
  }
}
