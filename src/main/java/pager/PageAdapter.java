/*
 * A RecyclerView adapter that shows each path in pages as a full-size, black-backed ImageView
 * loaded by Glide. A page loads from the file directly or, when encrypted, from the whole file
 * read into memory and decrypted during binding. Each holder records the x position of the last
 * touch-down or touch-up. Its click handler then splits the view into thirds and reports previous,
 * next or center to the optional PageEventListener. The list is kept by reference, so a caller
 * that changes it must also notify the adapter.
 */
package pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import kr.dravitro.webviewlibrary.comm.AesCipherUtil;
import kr.dravitro.webviewlibrary.comm.DravitroLog;

/**
 * One full-size ImageView per page file. Encrypted volumes keep their pages encrypted on disk:
 * the bytes are decrypted here and handed to Glide, which does not cache byte-array loads.
 * A tap in the left or right third of a page navigates (2 = previous, 3 = next); a tap in the
 * middle reports onCenterTapped.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {
    /**
     * Direction codes passed to onNavigate: a tap in the left third sends NAVIGATE_PREV and one in
     * the right third sends NAVIGATE_NEXT.
     */
    public static final int NAVIGATE_PREV = 2;
    public static final int NAVIGATE_NEXT = 3;

    public interface PageEventListener {
        public void onCenterTapped();
        public void onNavigate(int direction);
    }

    private final Activity activity;
    private final ArrayList<String> pages;
    private final boolean encrypted;
    /**
     * Optional. While it is null, onTap returns at once and every tap is ignored.
     */
    private PageEventListener listener = null;

    public PageAdapter(Activity activity, ArrayList<String> pages, boolean encrypted) {
        this.activity = activity;
        this.pages = pages;
        this.encrypted = encrypted;
    }

    public void setPageEventListener(PageEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero pages rather than failing.
        return pages == null ? 0 : pages.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is built in code rather than inflated. MATCH_PARENT on both axes makes each
        // page fill the whole RecyclerView, so one page shows at a time.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(false);
        imageView.setBackgroundColor(Color.BLACK);
        return new PageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        String path = pages.get(position);
        if (encrypted) {
            // For encrypted volumes the file is read and decrypted synchronously here, inside
            // onBindViewHolder on the UI thread, before Glide receives the bytes.
            Glide.with(activity).load(readDecrypted(path)).into(holder.imageView);
        } else {
            Glide.with(activity).load(new File(path)).into(holder.imageView);
        }
    }

    private static byte[] readDecrypted(String path) {
        File file = new File(path);
        // The buffer is sized once from the file length, and the loop below fills it.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            // A single read may return fewer bytes than asked for, so the loop repeats until the
            // buffer is full or the stream ends. If the stream ends early, the remaining bytes
            // stay zero.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1)
                offset += read;
        } catch (IOException e) {
            DravitroLog.e("page read failed : " + path);
            // When the read fails, an empty array is logged and returned without going through
            // decryption.
            return new byte[0];
        }
        return AesCipherUtil.getInstance().defaultDecryptMedia(data);
    }

    /**
     * Takes the x recorded by the holder. For a width of 900, x below 300 goes to previous, x
     * above 600 goes to next, and 300 to 600 inclusive counts as a center tap.
     */
    private void onTap(View view, float x) {
        if (listener == null) return;
        int width = view.getWidth();
        if (x < width / 3f) {
            listener.onNavigate(NAVIGATE_PREV);
        } else if (x > width * 2f / 3f) {
            listener.onNavigate(NAVIGATE_NEXT);
        } else {
            listener.onCenterTapped();
        }
    }

    class PageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        private float lastTouchX = 0f;

        @SuppressLint("ClickableViewAccessibility")
        PageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            // The touch listener only records where the finger was; the click (which the
            // RecyclerView suppresses while scrolling) decides what the tap means.
            imageView.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                        || event.getActionMasked() == MotionEvent.ACTION_UP) {
                    lastTouchX = event.getX();
                }
                return false;
            });
            imageView.setOnClickListener(v -> onTap(v, lastTouchX));
        }
    }
}
