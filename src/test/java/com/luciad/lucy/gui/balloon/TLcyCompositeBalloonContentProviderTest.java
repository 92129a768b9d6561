/*
 * Checks that the composite balloon content provider skips a provider that declines the descriptor
 * and takes its content from a later provider that accepts it. Stub providers with fixed answers
 * come from provider(...).
 */
package com.luciad.lucy.gui.balloon;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import javax.swing.JComponent;
import javax.swing.JLabel;
import org.junit.jupiter.api.Test;

class TLcyCompositeBalloonContentProviderTest {

  @Test
  void contentComesFromProviderThatCanGetIt() {
    JLabel content = new JLabel("content");
    TLcyCompositeBalloonContentProvider composite = new TLcyCompositeBalloonContentProvider();
    composite.addBalloonContentProvider(provider(false, new JLabel("other")));
    // The declining provider goes in first, so a composite that simply asked its first provider
    // would return the "other" label and fail assertSame.
    composite.addBalloonContentProvider(provider(true, content));

    // The descriptor is an empty anonymous subclass because the type is abstract; the stub
    // providers never read its object or type.
    assertSame(content, composite.getContent(new ALcdBalloonDescriptor("object", "type") {
    }));
  }

  /**
   * Whatever descriptor it gets, the stub answers canGetContent with aCanGetContent and returns
   * aContent from getContent.
   */
  private static ILcdBalloonContentProvider provider(boolean aCanGetContent, JComponent aContent) {
    return new ILcdBalloonContentProvider() {
      @Override
      public boolean canGetContent(ALcdBalloonDescriptor aTarget) {
        return aCanGetContent;
      }

      @Override
      public JComponent getContent(ALcdBalloonDescriptor aTarget) {
        return aContent;
      }
    };
  }
}
