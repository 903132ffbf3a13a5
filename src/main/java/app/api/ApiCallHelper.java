/*
 * Adds two per-connection queries to ApiCall for subclasses to answer: the features a call
 * requires and whether the given connection meets them.
 */
package app.api;

import common.RequiredFeature;

public abstract class ApiCallHelper extends ApiCall {
    public ApiCallHelper(int requestCode) {
        super(requestCode);
    }

    public abstract RequiredFeature[] getRequiredFeatures(ApiManager.ChannelDeleter<?> channelDeleter);

    public abstract boolean meetsRequirements(ApiManager.ChannelDeleter<?> channelDeleter);
}
