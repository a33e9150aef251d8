/*
 * Lets the user pick images from the gallery's JPEG and PNG entries and returns their file paths
 * to the calling activity. onCreate reads the mode and limit from the intent, loads all paths once
 * through queryImages, and hands them to MediaGridAdapter, which draws each cell from imagePaths
 * and marks it when chosePaths holds it. Taps on the grid edit chosePaths, then either return at
 * once in single mode or refresh the counter and grid in multiple mode. returnResult is the only
 * place a result is set; leaving through the return area finishes without setting one.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.photopreview;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择图片。
 * "chose_mode"：0 单选，点选即返回；1 多选，最多 "max_chose_count" 张，点"完成"返回。
 * 选中的图片路径以 ArrayList<String> 放在结果的 "data" 中，结果码为 RESULT_OK。
 */
public class MediaChoseActivity extends BaseActivity implements View.OnClickListener {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTIPLE = 1;
    private static final int DEFAULT_MAX_COUNT = 9;

    private Context mContext;
    /**
     * Read once in onCreate; any value other than MODE_MULTIPLE behaves as single choice, since
     * only MODE_MULTIPLE is ever tested.
     */
    private int choseMode;
    /**
     * Upper bound on chosePaths in multiple mode; with 0 or less, every tap on a new image is
     * refused with the toast.
     */
    private int maxChoseCount;
    private TextView confirmText;
    private MediaGridAdapter adapter;
    /**
     * Gallery paths in grid order; onCreate replaces this list with the query result, and a grid
     * position indexes straight into it.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Paths chosen so far, in tap order; the list is put into the result as it stands, so the
     * caller gets them in the order they were picked.
     */
    private ArrayList<String> chosePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_chose);
        mContext = this;
        choseMode = getIntent().getIntExtra("chose_mode", MODE_SINGLE);
        maxChoseCount = getIntent().getIntExtra("max_chose_count", DEFAULT_MAX_COUNT);

        ((TextView) findViewById(R.id.title_name)).setText("选择图片");
        findViewById(R.id.return_layout).setOnClickListener(this);
        confirmText = (TextView) findViewById(R.id.confirm_text);
        confirmText.setOnClickListener(this);
        // 单选时点选图片即返回，不需要完成按钮
        confirmText.setVisibility(choseMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        // Must come after the assignments of maxChoseCount and confirmText above, because it reads
        // both; with the default limit it shows "完成(0/9)".
        updateConfirmText();

        GridView mediaGrid = (GridView) findViewById(R.id.media_grid);
        // The query runs on the UI thread before the adapter is created; an empty gallery gives an
        // empty grid.
        imagePaths = queryImages();
        adapter = new MediaGridAdapter();
        mediaGrid.setAdapter(adapter);
        mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imagePaths.get(position);
                if (choseMode == MODE_MULTIPLE) {
                    // Tapping a chosen image removes it even at the limit: with 9 of 9 chosen,
                    // tapping a chosen one drops the counter to 8/9, while tapping a new one only
                    // shows the toast and leaves the counter and grid unchanged.
                    if (chosePaths.contains(path)) {
                        chosePaths.remove(path);
                    } else if (chosePaths.size() < maxChoseCount) {
                        chosePaths.add(path);
                    } else {
                        ToastUtil.show(mContext, "最多只能选择" + maxChoseCount + "张图片");
                        return;
                    }
                    updateConfirmText();
                    // Redraws the visible cells so their check marks follow chosePaths; cells
                    // whose path is unchanged keep their image, because getView skips reloading
                    // them.
                    adapter.notifyDataSetChanged();
                } else {
                    // Clearing first means the single-mode result always holds exactly one path.
                    chosePaths.clear();
                    chosePaths.add(path);
                    returnResult();
                }
            }
        });
    }

    /**
     * 查询相册中的 jpeg/png 图片，最近修改的在前
     */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        // Selects only the DATA column, with two MIME_TYPE placeholders bound to jpeg and png,
        // newest modification first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor yields an empty list instead of an error.
        if (cursor != null) {
            try {
                // Throws if the column is missing, but the finally block still closes the cursor.
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(dataIndex));
                }
            } finally {
                cursor.close();
            }
        }
        return paths;
    }

    private void updateConfirmText() {
        confirmText.setText("完成(" + chosePaths.size() + "/" + maxChoseCount + ")");
    }

    private void returnResult() {
        Intent intent = new Intent();
        // In multiple mode this can be an empty list when 完成 is pressed with nothing chosen; the
        // result code is still RESULT_OK.
        intent.putStringArrayListExtra("data", chosePaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.confirm_text:
                returnResult();
                break;
        }
    }

    private class MediaGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the cell and caches its child lookups only for new cells; recycled cells
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_chose, parent, false);
                holder = new ViewHolder();
                holder.mediaImage = (ImageView) convertView.findViewById(R.id.media_image);
                holder.mediaCheck = (TextView) convertView.findViewById(R.id.media_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = imagePaths.get(position);
            // 复用的格子先清掉旧图，tag 记下当前路径，旧的解码结果回来时不会显示
            if (!path.equals(holder.mediaImage.getTag())) {
                holder.mediaImage.setImageDrawable(null);
                holder.mediaImage.setTag(path);
                new BitmapWorkerTask(holder.mediaImage).execute(path);
            }
            // Set on every call, because a recycled cell may still carry the check state of the
            // path it showed before.
            holder.mediaCheck.setVisibility(chosePaths.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView mediaImage;
        TextView mediaCheck;
    }
}
