package com.luciad.util.service;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotation that all SPI implementations need to declare to allow the {@link TLcdServiceLoader} to instantiate them in the correct order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target({ElementType.TYPE})
public @interface LcdService {

  /**
   * The service interface that the annotated class implements, that is the type under which it is
   * registered for the {@link TLcdServiceLoader}; <code>Object.class</code> when not given.
   *
   * @return Service type.
   */
  Class<?> service() default Object.class;

  /**
   * The priority of the currently annotated service.<p>
   * Lower values for this priority will get instantiated earlier (and will appear earlier in the iteration).
   * The natural ordering of String class names will be applied in case of equal priority.</p>
   *
   * @return Service priority.
   */
  int priority() default 10000;
}
