/*
 * Represents a model reference known only by its SRS name. It reads no properties, refuses to
 * create points, and compares, hashes and prints by that name alone.
 */
package com.luciad.internal.util.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

import java.util.Properties;

public class TLinUnknownRef implements ILcdModelReference {
    private final String srsName;

    public TLinUnknownRef(String aSrsName) {
        srsName = aSrsName;
    }

    @Override
    public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
        // Nothing is read here, because the only state is the name given to the constructor.
        return;
    }

    @Override
    public ILcdPoint makeModelPoint() {
        // Always throws, so no model point can be built for this reference.
        throw new IllegalArgumentException("Can't create a point -- this model reference is unknown");
    }

    @Override
    public TLinUnknownRef clone() {
        return new TLinUnknownRef(srsName);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null name hashes to 0, which matches equals treating two null names as equal.
        result = prime * result + (srsName == null ? 0 : srsName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so a subclass never equals an instance with the same name.
        if (getClass() != obj.getClass())
            return false;
        TLinUnknownRef other = (TLinUnknownRef) obj;
        if (srsName == null) {
            if (other.srsName != null)
                return false;
        } else if (!srsName.equals(other.srsName))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return srsName;
    }

}
