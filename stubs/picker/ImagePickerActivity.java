// A small working replacement of a Matisse-like image picker, for this project's local runs/tests.
// It lists the device's images (MediaStore) and those in the app's external Pictures folder in a
// grid built in code, lets the user tap up to EXTRA_MAX_COUNT of them (default 9), and returns
// their paths under "extra_result_selection_path" and their Uris under "extra_result_selection".
package picker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class ImagePickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final int COLUMNS = 3;

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Uri> uris = new ArrayList<>();
    private final ArrayList<Integer> selected = new ArrayList<>();
    private int maxCount;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setGravity(Gravity.CENTER);
        done = new Button(this);
        done.setOnClickListener(v -> finishWithSelection());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);

        final int cell = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout frame = (FrameLayout) convertView;
                if (frame == null) {
                    frame = new FrameLayout(ImagePickerActivity.this);
                    frame.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                    ImageView image = new ImageView(ImagePickerActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    frame.addView(image, new FrameLayout.LayoutParams(cell, cell));
                    TextView badge = new TextView(ImagePickerActivity.this);
                    badge.setTextColor(Color.WHITE);
                    badge.setBackgroundColor(0xFF3A8DFF);
                    badge.setPadding(12, 4, 12, 4);
                    frame.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                ImageView image = (ImageView) frame.getChildAt(0);
                TextView badge = (TextView) frame.getChildAt(1);
                Glide.with(ImagePickerActivity.this).load(uris.get(position)).into(image);
                int order = selected.indexOf(position);
                image.setAlpha(order < 0 ? 1f : 0.6f);
                badge.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
                badge.setText(String.valueOf(order + 1));
                return frame;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
    }

    private void toggle(int position) {
        if (selected.contains(position)) {
            selected.remove(Integer.valueOf(position));
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(position);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + maxCount + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private void finishWithSelection() {
        ArrayList<String> resultPaths = new ArrayList<>();
        ArrayList<Uri> resultUris = new ArrayList<>();
        for (int position : selected) {
            resultPaths.add(paths.get(position));
            resultUris.add(uris.get(position));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, resultPaths);
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, resultUris);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The app's own pictures first (newest first), then the MediaStore's images, newest first. */
    private void loadImages() {
        HashSet<String> seen = new HashSet<>();
        // Image files in the app's own external Pictures folder are listed even if the MediaStore
        // has not indexed them, whereas Matisse lists only what its MediaStore query returns.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles(f -> f.isFile()
                && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)"));
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (seen.add(file.getAbsolutePath())) {
                    paths.add(file.getAbsolutePath());
                    uris.add(Uri.fromFile(file));
                }
            }
        }
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null && seen.add(path)) {
                    paths.add(path);
                    uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            cursor.getLong(0)));
                }
            }
        } catch (SecurityException e) {
            // Without storage access only the app's own pictures are listed.
        }
    }
}
