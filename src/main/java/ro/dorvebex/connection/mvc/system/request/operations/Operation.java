package ro.dorvebex.connection.mvc.system.request.operations;

import android.content.Context;
import android.os.Bundle;

/**
 * This interface abstracts the way request-bound operations are handled.
 */
public interface Operation {

    /**
     * Handles the inner logic of a specific {@link ro.dorvebex.connection.mvc.system.request.operations.Operation}.
     *
     * @param context Context the operation runs in.
     * @param inputData Input params coming from the request method.
     */
    public void handleOperation(Context context, Bundle inputData);
}
