/*
 * Calls LayoutScripts.preload() when run and holds no state.
 */
package app.reader;

final class InitTask implements Runnable {
    InitTask() {
    }

    @Override
    public void run() {
        LayoutScripts.preload();
    }
}
