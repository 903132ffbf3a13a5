/*
 * Runs one upload on its own thread: run checks the DTO, builds the file part, picks a Retrofit
 * instance from the upload URL's scheme and enqueues the multipart call, then the thread ends.
 * Failures found before enqueueing reach onError through notifyError on the main handler. Replies
 * come back through Retrofit's callbacks, which DravitroUserSchema sends to the main looper, so
 * each callback method runs on the main thread. A content Uri is not read here; its stream is
 * opened only when OkHttp writes the body.
 */
package kr.dravitro.webviewlibrary.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.dto_class.UploadFileInfoDTO;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.FileUploadRepo;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import upload.FileUploadCallback;

/**
 * Sends the file picked or taken for a web page's upload request (UploadFileInfoDTO, filled by
 * AppActionBridge.uploadFile) to its upload_server_url as one multipart POST:
 *  - the text parts of "argument_list": response_type, device_sn, upload_group, upload_type,
 *    representative_arguments, uploadfile__bbs_file_type, uploadfile__content_type,
 *    uploadfile__display_name, uploadfile__sub_folder, uploadfile__bbs_file_field_name,
 *    uploadfile__bbs_file_type_uid, uploadfile__parent_uid
 *  - the file part named by file_tag_name. The file is m_uriUploadFileUriAtDevice: a content Uri
 *    (read through the ContentResolver), a file Uri or a bare path.
 * The callback runs on the main thread: "success" → onSuccess(success message), another result →
 * onFail(failure message), no usable reply or no file → onError.
 */
public class RetrofitThread_FileUpload extends Thread
{
    /**
     * The application context is kept when one exists, because the pending call can outlive the
     * screen that started the upload.
     */
    private final Context m_context;
    private final UploadFileInfoDTO m_objUploadDTO;
    private final FileUploadCallback m_objCallback;
    /**
     * Used only by notifyError, for failures found on this worker thread.
     */
    private final Handler m_objMainHandler = new Handler(Looper.getMainLooper());

    public RetrofitThread_FileUpload(Context context, UploadFileInfoDTO uploadFileInfoDTO, FileUploadCallback callback)
    {
        this.m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.m_objUploadDTO = uploadFileInfoDTO;
        this.m_objCallback = callback;
    }

    @Override
    public void run()
    {
        // A null DTO or empty URL ends the upload before any file or network work.
        if( m_objUploadDTO == null || TextUtils.isEmpty(m_objUploadDTO.m_strUploadServerURL) ) {
            notifyError("upload server url is empty");
            return;
        }

        MultipartBody.Part objFilePart;
        try {
            // Only a missing Uri or a missing plain file fails here; a content Uri that cannot be
            // opened fails later, while the body is written, and arrives through onFailure.
            objFilePart = makeFilePart();
        } catch (IOException e) {
            if( DeviceInfo.DEBUGGING )
                e.printStackTrace();
            notifyError(e.getMessage());
            return;
        }

        String strURL = m_objUploadDTO.m_strUploadServerURL;
        FileUploadRepo.fileUploadInterface objService = DravitroUserSchema.getRetrofitInstance(m_context, DravitroUserSchema.getNetProtocolType(strURL))
                .create(FileUploadRepo.fileUploadInterface.class);

        objService.fileUploadMessage(strURL, makeArgumentParts(), objFilePart).enqueue(new Callback<FileUploadRepo>() {
            @Override
            public void onResponse(Call<FileUploadRepo> call, Response<FileUploadRepo> response) {
                // Retrofit gives a null body for a non-2xx status, so onError gets the status
                // line, e.g. "http 500 Internal Server Error".
                FileUploadRepo objResult = response.body();
                if( objResult == null ) {
                    m_objCallback.onError("http " + response.code() + " " + response.message());
                    return;
                }

                // getActionResult returns "" when the reply has no result, so such a reply goes to
                // onFail.
                if( objResult.getActionResult().equals("success") )
                    m_objCallback.onSuccess(objResult.getSuccessMessage());
                else
                    m_objCallback.onFail(objResult.getFailureMessage());
            }

            @Override
            public void onFailure(Call<FileUploadRepo> call, Throwable t) {
                DravitroLog.e("RetrofitThread_FileUpload::onFailure " + t.getMessage());
                // A Throwable may carry no message; "" keeps the callback argument non-null.
                m_objCallback.onError(t.getMessage() == null ? "" : t.getMessage());
            }
        });
    }

    private void notifyError(final String strMessage)
    {
        // Posting keeps onError on the main thread, as the Retrofit callbacks are.
        m_objMainHandler.post(new Runnable() {
            @Override
            public void run() {
                m_objCallback.onError(strMessage == null ? "" : strMessage);
            }
        });
    }

    /**
     * The text parts, in the order the web page lists them.
     */
    private Map<String, RequestBody> makeArgumentParts()
    {
        // LinkedHashMap keeps insertion order, so the parts go out in this order; a HashMap would
        // reorder them.
        Map<String, RequestBody> mapParts = new LinkedHashMap<>();
        mapParts.put("response_type", textPart(m_objUploadDTO.m_strArgResponseType));
        mapParts.put("device_sn", textPart(m_objUploadDTO.m_strArgDeviceSn));
        mapParts.put("upload_group", textPart(m_objUploadDTO.m_strArgUploadGroup));
        mapParts.put("upload_type", textPart(m_objUploadDTO.m_strArgUploadType));
        mapParts.put("representative_arguments", textPart(m_objUploadDTO.m_strArgRepresentativeArgs));
        mapParts.put("uploadfile__bbs_file_type", textPart(m_objUploadDTO.m_strArgBbsFileType));
        mapParts.put("uploadfile__content_type", textPart(m_objUploadDTO.m_strArgContentType));
        mapParts.put("uploadfile__display_name", textPart(m_objUploadDTO.m_strArgDispName));
        mapParts.put("uploadfile__sub_folder", textPart(m_objUploadDTO.m_strArgSubFolder));
        mapParts.put("uploadfile__bbs_file_field_name", textPart(m_objUploadDTO.m_strArgBbsFieldName));
        mapParts.put("uploadfile__bbs_file_type_uid", textPart(m_objUploadDTO.m_strArgBbsTypeUid));
        mapParts.put("uploadfile__parent_uid", textPart(m_objUploadDTO.m_strArgMultipleParentUid));
        return mapParts;
    }

    private static RequestBody textPart(String strValue)
    {
        // A null field is sent as an empty text part, so every key is present in the request.
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), strValue == null ? "" : strValue);
    }

    /**
     * The file part under the page's file_tag_name.
     */
    private MultipartBody.Part makeFilePart() throws IOException
    {
        Uri uriFile = m_objUploadDTO.m_uriUploadFileUriAtDevice;
        // This message reaches onError through run's catch.
        if( uriFile == null || TextUtils.isEmpty(uriFile.toString()) )
            throw new FileNotFoundException("no file to upload");

        // A null tag name becomes an empty form field name.
        String strTagName = m_objUploadDTO.m_strFileTagName == null ? "" : m_objUploadDTO.m_strFileTagName;

        if( ContentResolver.SCHEME_CONTENT.equals(uriFile.getScheme()) ) {
            final ContentResolver resolver = m_context.getContentResolver();
            final Uri uriContent = uriFile;
            // Name comes from the provider's DISPLAY_NAME; the MIME type comes from the provider,
            // falling back to the name's extension.
            String strFileName = queryDisplayName(resolver, uriContent);
            String strMimeType = resolver.getType(uriContent);
            if( TextUtils.isEmpty(strMimeType) )
                strMimeType = guessMimeType(strFileName);
            final MediaType objMediaType = MediaType.parse(strMimeType);

            // The stream is opened inside writeTo, so nothing is read until OkHttp sends the
            // request, and each write reopens it.
            RequestBody objBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return objMediaType;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    InputStream input = resolver.openInputStream(uriContent);
                    if( input == null )
                        throw new FileNotFoundException(uriContent.toString());
                    Source source = Okio.source(input);
                    try {
                        sink.writeAll(source);
                    } finally {
                        // Closing the Okio source also closes the underlying InputStream.
                        source.close();
                    }
                }
            };
            return MultipartBody.Part.createFormData(strTagName, strFileName, objBody);
        }

        // A file Uri gives its path; any other scheme, or a bare path such as "/sdcard/a.jpg", is
        // used as the whole string.
        String strPath = ContentResolver.SCHEME_FILE.equals(uriFile.getScheme()) ? uriFile.getPath() : uriFile.toString();
        File file = new File(strPath);
        // Directories and missing paths both fail here.
        if( !file.isFile() )
            throw new FileNotFoundException(strPath);

        // The MIME type comes only from the file name's extension.
        RequestBody objBody = RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file);
        return MultipartBody.Part.createFormData(strTagName, file.getName(), objBody);
    }

    private static String queryDisplayName(ContentResolver resolver, Uri uri)
    {
        String strName = null;
        Cursor cursor = null;
        try {
            // Only DISPLAY_NAME is asked for; any query failure leaves the name null and falls
            // through to the fallbacks.
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if( cursor != null && cursor.moveToFirst() )
                strName = cursor.getString(0);
        } catch (Exception e) {
            if( DeviceInfo.DEBUGGING )
                e.printStackTrace();
        } finally {
            if( cursor != null )
                cursor.close();
        }

        // Fallbacks in order: display name, last path segment, then "upload_" followed by the
        // current time in milliseconds.
        if( TextUtils.isEmpty(strName) )
            strName = uri.getLastPathSegment();
        if( TextUtils.isEmpty(strName) )
            strName = "upload_" + System.currentTimeMillis();

        return strName;
    }

    private static String guessMimeType(String strFileName)
    {
        String strMimeType = null;
        // The text after the last dot is lowercased, e.g. "photo.JPG" looks up "jpg"; a name with
        // no dot, an empty extension or an unknown one gives "application/octet-stream".
        int nDot = strFileName == null ? -1 : strFileName.lastIndexOf('.');
        if( nDot >= 0 )
            strMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strFileName.substring(nDot + 1).toLowerCase(Locale.ROOT));

        return TextUtils.isEmpty(strMimeType) ? "application/octet-stream" : strMimeType;
    }
}
