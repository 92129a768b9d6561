/*
 * Static helpers for Lucy map layers: string encryption with a fixed Blowfish key, a label path
 * for a layer inside a layer tree, custom cursors built from icons, and reading, writing and
 * observing a layer's TLcdModelQueryConfiguration. The model-query helpers dispatch on the layer
 * type. For an asynchronous GXY layer wrapper they go through the map manager's asynchronous paint
 * facade and call themselves again with the layer handed to the runnable. That call then takes the
 * TLcdGXYLayer or TLspLayer branch. observeModelQueryConfiguration reads the current value through
 * getModelQueryConfiguration3, hands it to a consumer, and then forwards later changes to that
 * consumer.
 */
package com.luciad.internal.lucy.util;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class containing some default methods.
 */
public final class LayerModelQueries {

  // Placeholder key material
  private static final byte[] blowfishKey = {
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00,
      (byte) 0x00
  };

  /**
   * Prevent instantiation
   */
  private LayerModelQueries() {
  }

  /**
   * Encrypts the UTF-8 bytes of the string with the shared key; decodeString turns the result back
   * into the same string. A new Cipher is created on every call, so no cipher state is shared
   * between calls. Any checked crypto or encoding failure is rethrown as a RuntimeException whose
   * message contains the input text.
   */
  public static byte[] encodeString(String aStringToEncode) {
    SecretKey key = new SecretKeySpec(blowfishKey, "Blowfish");

    try {
      Cipher cipher = Cipher.getInstance("Blowfish");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      // A null string fails here with a NullPointerException, which the catch clause does not
      // cover.
      return cipher.doFinal(aStringToEncode.getBytes("UTF8"));
    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | UnsupportedEncodingException | BadPaddingException e) {
      throw new RuntimeException("Could not encode [" + aStringToEncode + "]", e);
    }
  }


  /**
   * Reverses encodeString using the same key. Failures such as bad padding or a wrong block size
   * are rethrown as a RuntimeException without the input bytes.
   */
  public static String decodeString(byte aBytes[]) {
    SecretKey key = new SecretKeySpec(blowfishKey, "Blowfish");

    try {
      Cipher cipher = Cipher.getInstance("Blowfish");
      cipher.init(Cipher.DECRYPT_MODE, key);
      byte[] decryptedText = cipher.doFinal(aBytes);
      return new String(decryptedText, "UTF8");
    } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException | UnsupportedEncodingException e) {
      throw new RuntimeException("Could not decode", e);
    }
  }

  /**
   * Joins the labels that getLayerLabels returns with " -> ". For example, a path [root, Group,
   * Roads] gives "Group -> Roads". Without a root node, the layer's own label is returned.
   */
  public static String getLayerPathLabel(ILcdLayerTreeNode aRootNode,
                                         ILcdLayer aLayer) {
    if (aRootNode == null) {
      return aLayer.getLabel();
    }
    final List<String> layer_labels = getLayerLabels(
        aRootNode,
        aLayer);
    // Null means getPath found no path. Empty means the path held only its first element, for
    // example when the layer is the root itself. In both cases the plain layer label is used.
    if (layer_labels == null || layer_labels.isEmpty()) {
      return aLayer.getLabel();
    }

    // The capacity of 20 characters per label is only a sizing hint; the buffer grows as needed.
    StringBuffer result = new StringBuffer(layer_labels.size() * 20);
    for (String layer_label : layer_labels) {
      result.append(layer_label).append(" -> ");
    }
    // Strips the separator appended after the last label, so "Group -> Roads -> " becomes "Group
    // -> Roads". The list is non-empty here, so the last separator always exists.
    result.replace(result.lastIndexOf(" -> "),
                   result.lastIndexOf(" -> ") + " -> ".length(),
                   "");
    return result.toString();
  }

  /**
   * Returns null when getPath returns null, otherwise the labels of the path after its first
   * element, in path order.
   */
  private static List<String> getLayerLabels(ILcdLayerTreeNode aRootNode, ILcdLayer aLayerSFCT) {
    final List<String> list = new LinkedList<String>();
    //List of parents

    final List<ILcdLayer> layerList = TLcdLayerTreeNodeUtil.getPath(aRootNode, aLayerSFCT);
    if (null == layerList) {
      return null;
    }
    // Remove the root
    layerList.remove(0);
    // The remove(0) above changes the list that getPath returned, so that list has to be mutable
    // and have the root first.
    for (ILcdLayer temp : layerList) {
      list.add(temp.getLabel());
    }
    return list;
  }


  /**
   * The image takes the toolkit's best cursor size for the icon's dimensions, and the icon is
   * painted at the top-left corner. A larger cursor therefore leaves transparent ARGB pixels to
   * the right and below, and a smaller one clips the icon.
   */
  public static Cursor createCursor(ILcdIcon aCursor, Point aHotPoint, String aCursorName) {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    //Get the best supported cursor size
    Dimension cursorSize = toolkit.getBestCursorSize(aCursor.getIconWidth(), aCursor.getIconHeight());
    //create a image that fits the cursor
    BufferedImage image = new BufferedImage(cursorSize.width, cursorSize.height, BufferedImage.TYPE_INT_ARGB);
    Graphics graphics = image.getGraphics();
    //paint the ILcdIcon on our image
    aCursor.paintIcon(null, graphics, 0, 0);
    // Releases the graphics context before the image is given to the toolkit.
    graphics.dispose();
    //create the cursor
    return toolkit.createCustomCursor(image, aHotPoint, aCursorName);
  }

  /**
   * For an asynchronous wrapper, this blocks until the facade has run the lookup and then returns
   * what the recursive call stored. Any layer that is not a wrapper, TLcdGXYLayer or TLspLayer
   * yields null.
   */
  public static TLcdModelQueryConfiguration getModelQueryConfiguration3(ILcdLayer aLayer, final ILcyLucyEnv aLucyEnv) {
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      // A one-element array lets the anonymous runnable pass its result out, because captured
      // locals must be effectively final.
      final TLcdModelQueryConfiguration[] result = new TLcdModelQueryConfiguration[]{null};
      try {
        aLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer((ILcdGXYLayer) aLayer, new ILcdGXYAsynchronousLayerRunnable() {
          @Override
          public void run(ILcdGXYLayer aSafeGXYLayer) {
            result[0] = getModelQueryConfiguration3(aSafeGXYLayer, aLucyEnv);
          }
        });
      } catch (InterruptedException aE) {
        // An interrupted wait surfaces as an unchecked RuntimeException that wraps the
        // InterruptedException.
        throw new RuntimeException(aE);
      }
      return result[0];
    } else if (aLayer instanceof TLcdGXYLayer) {
      return ((TLcdGXYLayer) aLayer).getModelQueryConfiguration();
    } else if (aLayer instanceof TLspLayer) {
      return ((TLspLayer) aLayer).getModelQueryConfiguration();
    } else {
      return null;
    }
  }

  /**
   * Unlike the getter, the asynchronous branch uses invokeLater. The change is queued and this
   * method returns without waiting for it.
   */
  public static void setModelQueryConfiguration3(final TLcdModelQueryConfiguration aModelQueryConfiguration, final ILcdLayer aLayerSFCT, final ILcyLucyEnv aLucyEnv) {
    if (aLayerSFCT instanceof ILcdGXYAsynchronousLayerWrapper) {
      aLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeLaterOnGXYLayer((ILcdGXYLayer) aLayerSFCT, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          setModelQueryConfiguration3(aModelQueryConfiguration, aSafeGXYLayer, aLucyEnv);
        }
      });
    } else if (aLayerSFCT instanceof TLcdGXYLayer) {
      ((TLcdGXYLayer) aLayerSFCT).setModelQueryConfiguration(aModelQueryConfiguration);
    } else if (aLayerSFCT instanceof TLspLayer) {
      ((TLspLayer) aLayerSFCT).setModelQueryConfiguration(aModelQueryConfiguration);
    } else {
      // Unsupported layer types throw here, whereas getModelQueryConfiguration3 returns null for
      // them.
      throw new IllegalArgumentException("Cannot install a TLcdModelQueryConfiguration on layer [" + aLayerSFCT + "]");
    }
  }

  /**
   * A convenience method that allows to observe the TLcdModelQueryConfiguration on the given layer and run the given
   * aConsumer when the value changes. Provided the value is not null.
   *
   * @param aLayer   Layer
   * @param aLucyEnv lucy env
   * @param aConsumer Consumer to call when the value changes
   */
  public static void observeModelQueryConfiguration(ILcdLayer aLayer, final ILcyLucyEnv aLucyEnv, final Consumer<TLcdModelQueryConfiguration> aConsumer) {
    // For a wrapper, this waits on the facade and repeats the whole setup for the layer the facade
    // supplies. The first push and the listener registration therefore happen inside that call.
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      try {
        aLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(
            (ILcdGXYLayer) aLayer,
            new ILcdGXYAsynchronousLayerRunnable() {
              @Override
              public void run(ILcdGXYLayer aSafeGXYLayer) {
                observeModelQueryConfiguration(aSafeGXYLayer, aLucyEnv, aConsumer);
              }
            }
        );
      } catch (InterruptedException aE) {
        throw new RuntimeException(aE);
      }
    } else {
      // The consumer receives the current value first, and only when it is non-null. The listener
      // then reports later changes.
      TLcdModelQueryConfiguration modelQueryConfiguration = getModelQueryConfiguration3(aLayer, aLucyEnv);
      if (modelQueryConfiguration != null) {
        aConsumer.accept(modelQueryConfiguration);
      }
      // The consumer is passed to the ALcdWeakPropertyChangeListener base, which hands it back to
      // propertyChangeImpl on each event. Every call adds another listener, so observing the same
      // layer twice delivers each change twice.
      aLayer.addPropertyChangeListener(new ModelQueryConfigurationListener(aConsumer));
    }
  }

  /**
   * Forwards "modelQueryConfiguration" property changes to the consumer it was created with.
   */
  private static class ModelQueryConfigurationListener extends ALcdWeakPropertyChangeListener<Consumer<TLcdModelQueryConfiguration>> {
    private ModelQueryConfigurationListener(Consumer<TLcdModelQueryConfiguration> aModelQueryConfigurationConsumer) {
      super(aModelQueryConfigurationConsumer);
    }

    protected void onModelQueryConfigurationChange(Consumer<TLcdModelQueryConfiguration> aModelQueryConfigurationConsumer, PropertyChangeEvent aPropertyChangeEvent) {
      // Other properties are ignored. A null new value is passed through to the consumer, unlike
      // the first push in observeModelQueryConfiguration.
      if ("modelQueryConfiguration".equals(aPropertyChangeEvent.getPropertyName())) {
        aModelQueryConfigurationConsumer.accept((TLcdModelQueryConfiguration) aPropertyChangeEvent.getNewValue());
      }
    }

    @Override
    protected void propertyChangeImpl(Consumer<TLcdModelQueryConfiguration> aConsumer, PropertyChangeEvent aPropertyChangeEvent) {
      onModelQueryConfigurationChange(aConsumer, aPropertyChangeEvent);
    }
  }
}
