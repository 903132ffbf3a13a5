/*
 * Map key for an API plus its options: the constructor computes the hash once from both values,
 * and equals compares them through Equality.equal.
 */
package app.api;

import client.ApiDescriptor;
import support.Equality;

public final class ApiKey<O extends ApiDescriptor.Options> {
    private boolean connected;
    private ApiDescriptor<O> api;
    private int hash;
    private O options;

    public ApiKey(ApiDescriptor<O> api, O options) {
        this.api = api;
        this.options = options;
        this.hash = java.util.Arrays.hashCode(new Object[] { api, options });
    }

    public final String getApiName() {
        return this.api.getName();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiKey)) {
            return false;
        }
        ApiKey apiKey = (ApiKey) obj;
        // Besides equal api and options, both keys must have connected false; the identity check
        // above still makes a key equal to itself.
        return !this.connected && !apiKey.connected && Equality.equal(this.api, apiKey.api) && Equality.equal(this.options, apiKey.options);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
