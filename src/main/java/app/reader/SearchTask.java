/*
 * Runnable that carries a message string and, when run, writes it through the client's reader log.
 */
package app.reader;

class SearchTask implements Runnable {
    final ReaderWebViewClient client;

    final String message;

    SearchTask(ReaderWebViewClient client, String message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        this.client.reader.log(message);
    }

}
