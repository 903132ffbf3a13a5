/*
 * Call with request code 4 that completes a Boolean TaskSource by working on the connection's
 * listener map under its ListenerKey. When no registration is stored there, doExecute resolves the
 * task to false.
 */
package app.api;

import android.os.RemoteException;

import common.RequiredFeature;
import tasks.TaskSource;

public final class BooleanApiCall extends ApiCallAdapter<Boolean> {
    private final ListenerKey<?> listenerKey;

    public BooleanApiCall(ListenerKey<?> listenerKey, TaskSource<Boolean> taskSource) {
        super(4, taskSource);
        this.listenerKey = listenerKey;
    }

    /**
     * Nothing is recorded in the registry; the outcome reaches callers only through taskSource.
     */
    @Override
    public final void complete(PendingResultRegistry registry, boolean success) {
    }

    @Override
    public final RequiredFeature[] getRequiredFeatures(ApiManager.ChannelDeleter<?> channelDeleter) {
        // get leaves the map unchanged; with no registration, no features are reported.
        ListenerRegistration registration = (ListenerRegistration) channelDeleter.getListeners().get(this.listenerKey);
        if (registration != null) {
            throw null;
        }
        return null;
    }

    @Override
    public final boolean meetsRequirements(ApiManager.ChannelDeleter<?> channelDeleter) {
        ListenerRegistration registration = (ListenerRegistration) channelDeleter.getListeners().get(this.listenerKey);
        if (registration != null) {
            throw null;
        }
        return false;
    }

    @Override
    protected final void doExecute(ApiManager.ChannelDeleter<?> connection) throws RemoteException {
        // remove, unlike the lookups above, detaches the registration from the map while fetching
        // it.
        ListenerRegistration registration = (ListenerRegistration) connection.getListeners().remove(this.listenerKey);
        if (registration != null) {
            connection.getClient();
            throw null;
        }
        this.taskSource.trySetResult(Boolean.valueOf(false));
    }
}
