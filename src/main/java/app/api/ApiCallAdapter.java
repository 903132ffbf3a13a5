/*
 * Bridges ApiCall to a TaskSource: execute runs the subclass's doExecute and routes each failure
 * into the task. A RemoteException arrives as a StatusException built by toStatus, and a
 * RuntimeException arrives as itself.
 */
package app.api;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import client.StatusException;
import tasks.TaskSource;

abstract class ApiCallAdapter<T> extends ApiCallHelper {
    protected final TaskSource<T> taskSource;

    public ApiCallAdapter(int requestCode, TaskSource<T> taskSource) {
        super(requestCode);
        this.taskSource = taskSource;
    }

    @Override
    public void onFailure(Status status) {
        this.taskSource.trySetException(new StatusException(status));
    }

    @Override
    public final void execute(ApiManager.ChannelDeleter<?> channelDeleter) throws DeadObjectException {
        try {
            doExecute(channelDeleter);
        } catch (DeadObjectException status) {
            onFailure(toStatus(status));
            throw status;
        } catch (RemoteException status2) {
            onFailure(toStatus(status2));
        } catch (RuntimeException runtimeException) {
            onRuntimeError(runtimeException);
        }
    }

    @Override
    public void onRuntimeError(RuntimeException re) {
        this.taskSource.trySetException(re);
    }

    protected abstract void doExecute(ApiManager.ChannelDeleter<?> channelDeleter) throws RemoteException;
}
