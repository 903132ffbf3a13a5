/*
 * Runnable wrapper that, when run, hands its stored bridge and StringBuffer to the static
 * DatabaseBridge.runLoadBuffer, so that call can be scheduled elsewhere.
 */
package app.jsbridge;

/**
 * StringBuffer 를 DatabaseBridge 로 넘겨 처리하는 태스크
 */
public final class BufferWriteTask implements Runnable {
    public final DatabaseBridge task;
    public final StringBuffer buffer;

    public BufferWriteTask(DatabaseBridge task, StringBuffer buffer) {
        this.task = task;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        DatabaseBridge.runLoadBuffer(task, buffer);
    }
}
