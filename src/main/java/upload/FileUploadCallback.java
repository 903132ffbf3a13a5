package upload;

/**
 * Result of one file upload (RetrofitThread_FileUpload). Called on the main thread.
 */
public interface FileUploadCallback
{
    /**
     * The request could not be made or no reply was read (file missing, network or HTTP error).
     */
    void onError(String errorMessage);

    /**
     * The server answered, but not with "success"; the message is the server's failure message.
     */
    void onFail(String errorMessage);

    /**
     * The server answered "success"; the message is the server's success message.
     */
    void onSuccess(String successMessage);
}
