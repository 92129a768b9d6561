/*
 * Style target provider that evaluates one stored expression string against each object and
 * reports the result as that object's style targets. Equality and hashing depend only on the
 * string, so two providers with the same expression act as the same map key.
 */
package com.luciad.internal.view.style;

import com.luciad.internal.lightspeed.view.styling.StyleTargetHelper;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;

public class PropertyValueStyleTargets extends ALspStyleTargetProvider {
  
  private String value;

  public PropertyValueStyleTargets(String aValue) {
    value = aValue;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aViewRef, List<Object> targets) {
    Object result = StyleTargetHelper.evaluateExpression(aObject, value);
    // A List result is flattened, so each element becomes its own target. Any other result, null
    // included, is added as a single target.
    if (result instanceof List) {
      targets.addAll((Collection) result);
    } else {
      targets.add(result);
    }
  }

  /**
   * Returns hash value. Based on value property
   *
   * @return hash code
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Example: a null value gives 31 * 1 + 0 = 31; otherwise the result is 31 + value.hashCode().
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  /**
   * Returns {@code true} if another is equal to this. Test only against value property.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires an exact class match, so a subclass instance never equals a
    // PropertyValueStyleTargets.
    if (getClass() != obj.getClass())
      return false;
    PropertyValueStyleTargets other = (PropertyValueStyleTargets) obj;
    if (value == null) {
      if (other.value != null)
        return false;
    } else if (!value.equals(other.value))
      return false;
    return true;
  }


}
