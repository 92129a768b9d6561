package selveria.cfmu.common.iem.validation;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's common interface model's result of a remote call: only the members the map plug-in calls.
 */
public class MethodResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final T result;
    private final String errorMessage;

    private MethodResult(T aResult, String aErrorMessage) {
        result = aResult;
        errorMessage = aErrorMessage;
    }

    public static <T> MethodResult<T> success(T aResult) {
        return new MethodResult<>(aResult, null);
    }

    public static <T> MethodResult<T> failure(String aErrorMessage) {
        return new MethodResult<>(null, aErrorMessage);
    }

    public boolean isSuccessful() {
        return errorMessage == null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getResult() {
        return result;
    }
}
