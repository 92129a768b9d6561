/*
 * Maps a model decoder to its fully qualified runtime class name and back, so the name written by
 * getDecoderName is exactly the one createDecoder later loads and instantiates.
 */
package com.luciad.earth.metadata.format;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ServiceRegistries;
import com.luciad.util.ServiceRegistry;

import java.lang.reflect.InvocationTargetException;

class ClassNameDecoderResolver implements DecoderNameResolver {
  @Override
  public String getDecoderName(ILcdModelDecoder aModelDecoder) {
    return aModelDecoder.getClass().getName();
  }

  @Override
  public ILcdModelDecoder createDecoder(String aResolvedDecoderName) {
    try {
      // The class is loaded without running its static initializers, and the type check below
      // rejects classes that are not ILcdModelDecoder before any instance is made.
      Class<?> decoderClass = Class.forName(aResolvedDecoderName, false, ClassNameDecoderResolver.class.getClassLoader());
      if (!ILcdModelDecoder.class.isAssignableFrom(decoderClass)) {
        throw new IllegalArgumentException("Class [" + aResolvedDecoderName + "] is not an ILcdModelDecoder");
      }
      ILcdModelDecoder modelDecoder;
      // Prefer a constructor that takes the default service registry
      try {
        modelDecoder = (ILcdModelDecoder) decoderClass.
            getConstructor(ServiceRegistry.class).
            newInstance(ServiceRegistries.getDefault());
      } catch (NoSuchMethodException e1) {
        modelDecoder = (ILcdModelDecoder) decoderClass.newInstance();
      }
      return modelDecoder;
    } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | InvocationTargetException e1) {
      // Every reflective failure is rethrown as IllegalArgumentException with the original cause,
      // which is the type the asset codecs catch when tolerant decoder resolution is on.
      IllegalArgumentException illegalArgumentException = new IllegalArgumentException(e1.toString());
      illegalArgumentException.initCause(e1);
      throw illegalArgumentException;
    }
  }
}
