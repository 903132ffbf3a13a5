/*
 * Mutable holder with public fields that groups a call, an int mode and an ApiInstance, with no
 * logic of its own.
 */
package app.api;

import client.ApiInstance;

public final class ApiHolder {
    public ApiCall client;
    public int mode;
    public ApiInstance<?> listenerKey;
}
