// Stand-in (API service client): one configured instance of an API, held by app.api.ApiHolder.
package client;

public class ApiInstance<O> {
}
