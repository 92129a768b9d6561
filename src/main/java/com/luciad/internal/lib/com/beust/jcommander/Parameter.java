/*
 * Annotation describing a command-line option by its names, description and required or help
 * flags.
 */
package com.luciad.internal.lib.com.beust.jcommander;

public @interface Parameter {
  public String[] names() default {};

  public String description() default "";

  public boolean required() default false;

  public boolean help() default false;
}
