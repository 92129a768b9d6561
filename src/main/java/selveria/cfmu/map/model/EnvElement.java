/*
 * Holds an element's unique id, business id, sub-type and a map of named boolean flags. All are
 * set once in the constructor and read back through getters, and toString labels the element
 * EnvRetrievedElement.
 */
package selveria.cfmu.map.model;

import selveria.cfmu.chmi.model.IEnvElement;
import selveria.cfmu.chmi.model.IUniqueIdentifier;

import java.util.HashMap;

public class EnvElement implements IEnvElement {

    private IUniqueIdentifier uid;
    private Enum subType;
    private String bid;
    /**
     * The map passed to the constructor is stored and returned as the same instance. Changes made
     * through it by any holder show up in getExtra.
     */
    private HashMap<String,Boolean> extra;

    public EnvElement(IUniqueIdentifier uid, String bid, Enum subType, HashMap<String,Boolean> extra) {
        this.uid = uid;
        this.bid = bid;
        this.subType = subType;
        this.extra = extra;
    }

    /**
     * get unique id
     *
     * @return unique id
     */
    public IUniqueIdentifier getUid() {
        return this.uid;
    }

    /**
     * get business id
     *
     * @return business id
     */
    public String getBid() {
        return this.bid;
    }

    /**
     * get sub-type
     *
     * @return sub-type
     */
    public Enum getSubType() {
        return this.subType;
    }

    /**
     * get full extra information
     *
     * @return extra information
     */
    public HashMap<String,Boolean> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "EnvRetrievedElement, uid:" + this.getUid() + ", bid:" + this.getBid() + ", type:" + this.getSubType();
    }
}
