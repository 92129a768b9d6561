/*
 * Base of the scalar types. Each one keeps the Java class whose name it reports, and turns text
 * into a value through parse. parse handles null itself and hands all other input to the
 * subclass's parseValue.
 */
package com.luciad.internal.format.model;

public abstract class BasicType extends FormatListener implements ConcreteType, AttributeType {

  /**
   * Shared singletons; note that DOUBLE and REAL both report java.lang.Double, and BOOLEAN and
   * NULLABLE_BOOLEAN both report java.lang.Boolean.
   */
  public static final BasicType OBJECT = new BinaryType(Object.class);

  public static final BasicType BOOLEAN = new BooleanType(Boolean.class);
  public static final BasicType INTEGER = new IntegerType(Integer.class);

  public static final BasicType NULLABLE_BOOLEAN = new NullableBooleanType(Boolean.class);

  public static final BasicType DOUBLE = new DoubleType(Double.class);
  public static final BasicType REAL = new RealType(Double.class);

  public static final BasicType STRING = new StringType(String.class);
  private Class<?> javaClass;

  BasicType(Class<?> aClass) {
    javaClass = aClass;
  }

  @Override
  public String getJavaTypeName() {
    return javaClass.getName();
  }

  @Override
  public boolean isBasic() {
    return true;
  }

  public Object parse(String aValue) {
    // A null input returns null before parseValue runs, so subclasses never receive null.
    if (aValue == null) {
      return null;
    } else {
      return parseValue(aValue);
    }
  }

  abstract Object parseValue(String aValue);
}
