/*
 * Shows a list of local image paths or http(s) URLs full screen in a swipeable pager, with either
 * a row of dots or an "n/total" counter marking the current page. Callers pass the list, the start
 * index and, for the for-result variants, an "op" flag as intent extras; onCreateView reads them
 * and wires the buttons, and onInitView then builds the adapters. Deleting removes the entry from
 * imageList, records its index in delPositionList and rebuilds the pager through
 * notifyImageChange; exit hands those indexes back under RESULT_DEL_POSITION. Saving runs an
 * AsyncTask with this activity as handler: a URL is downloaded into the app picture directory, a
 * local file is used as it is, and the result is inserted into the system gallery while progress
 * text shows in saveTxtView.
 */
package com.quanovex.devframework.rn.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quanovex.devframework.common.adapter.RecyclerListViewAdapter;
import com.quanovex.devframework.common.adapter.RecyclerViewHolder;
import com.quanovex.devframework.common.encrypt.MD5;
import com.quanovex.devframework.common.utils.AsyncTask;
import com.quanovex.devframework.common.utils.ConvertUtils;
import com.quanovex.devframework.common.utils.StorageUtils;
import com.quanovex.devframework.common.utils.io.FileUtils;
import com.quanovex.devframework.common.utils.io.IOUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.common.view.AppCompatActivity;
import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.rn.core.R;
import com.quanovex.devframework.rn.core.ui.utils.ToastUtils;
import com.quanovex.devframework.rn.core.ui.widget.glide.CommonScaleImageViewTarget;
import com.quanovex.devframework.rn.core.ui.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * @description: 图片浏览 RESULT_DEL_POSITION 接收 List<Integer> 类型返回根据是否删除
 */
public class ImageGalleryActivity extends AppCompatActivity implements AsyncTask.AsyncTaskHandler<String, Object, Object, Object> {

    /**
     * Result extra key for the deleted indexes. Each index is relative to the list as it stood at
     * that deletion, so deleting index 0 twice from three images records [0, 0] for the first two.
     */
    public static final String RESULT_DEL_POSITION = "RESULT_DEL_POSITION";

    /**
     * The one list read by the pager, the dot adapter and the save task; deletions call remove on
     * it, so the list sent in the extra must support removal.
     */
    List<String> imageList;
    ViewPager galleryViewPage;
    RecyclerView circleIndicator;
    TextView numberIndicator;
    ImageGallery adapter;
    View delBtn;
    View backBtn;
    View opPanel;
    /**
     * True only when the activity was opened through startActivityForResult; it makes the delete
     * button visible.
     */
    boolean opBtn;
    /**
     * Index of the page on screen, kept current by onPageSelected and both delete handlers;
     * savePhoto and the dot adapter read it.
     */
    int position;
    /**
     * Chosen once in onInitView; notifyImageChange uses it to decide whether to update the text
     * counter or the dot row.
     */
    boolean numShow;
    View saveBtn;
    TextView saveTxtView;

    List<Integer> delPositionList = new ArrayList<>();


    /**
     * The extra is put only when at least one image was deleted; with no deletions exit sets no
     * result data at all.
     */
    public static List<Integer> getResultDelPosition(Intent data) {
        return (List<Integer>) data.getSerializableExtra(RESULT_DEL_POSITION);
    }

    /**
     * 打开图片浏览Activity
     * @param context
     * @param imageList
     */
    public static void startActivity(Context context, List<String> imageList, int position) {
        // Without the op extra the delete button stays hidden, and the deleted indexes have no
        // caller to reach.
        Intent i = new Intent(context, ImageGalleryActivity.class);
        i.putExtra("position", position);
        i.putExtra("images", (Serializable) imageList);
        context.startActivity(i);
    }

    /**
     * 打开图片浏览Activity
     * @param context
     * @param imageList
     */
    public static void startActivity(Context context, List<String> imageList) {
        // Opens at the first image, because onCreateView defaults a missing position to 0.
        Intent i = new Intent(context, ImageGalleryActivity.class);
        i.putExtra("images", (Serializable) imageList);
        context.startActivity(i);
    }

    /**
     * 打开图片浏览Activity
     * @param act
     * @param requestCode
     * @param imageList
     */
    public static void startActivityForResult(Activity act, int requestCode, List<String> imageList, int position) {
        // Sets op so the delete button shows and any deletions come back through onActivityResult.
        Intent i = new Intent(act, ImageGalleryActivity.class);
        i.putExtra("position", position);
        i.putExtra("images", (Serializable) imageList);
        i.putExtra("op", true);
        act.startActivityForResult(i, requestCode);
    }

    /**
     * 打开图片浏览Activity
     * @param act
     * @param requestCode
     * @param imageList
     */
    public static void startActivityForResult(Activity act, int requestCode, List<String> imageList) {
        Intent i = new Intent(act, ImageGalleryActivity.class);
        i.putExtra("images", (Serializable) imageList);
        i.putExtra("op", true);
        act.startActivityForResult(i, requestCode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.rui_activity_image_gallery;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        imageList = (List<String>) getIntent().getSerializableExtra("images");
        position = getIntent().getIntExtra("position", 0);
        opBtn = getIntent().getBooleanExtra("op", false);
        // With no images, only a toast is shown, no views are looked up and the activity finishes.
        if (imageList == null || imageList.isEmpty()) {
            ToastUtils.showShort(this, "参数错误");
            finish();
            return;
        }

        galleryViewPage = findViewById(R.id.gallery);
        circleIndicator = findViewById(R.id.circleIndicator);
        numberIndicator = findViewById(R.id.numberIndicator);
        delBtn = findViewById(R.id.del);
        backBtn = findViewById(R.id.back);
        opPanel = findViewById(R.id.op);
        saveBtn = findViewById(R.id.save);

        saveTxtView = findViewById(R.id.saveTxt);

        // Each swipe stores the new page in position before refreshing, so the counter and the
        // filled dot follow the page.
        galleryViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ImageGalleryActivity.this.position = position;
                notifyImageChange(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backBtn.setOnClickListener(v -> exit());
        //设置删除按钮
        delBtn.setOnClickListener(v -> {
            // The index is recorded before removal. Deleting the last page steps position back
            // one: with 3 images, deleting index 2 leaves 2 and shows index 1. When the list
            // becomes empty, notifyImageChange exits.
            delPositionList.add(position);
            imageList.remove(position);
            if (position == imageList.size()) {
                position--;
            }
            notifyImageChange(true);
        });

        saveBtn.setOnClickListener(v -> savePhoto());

    }

    /**
     * True while a save task runs; onPostExecute or onCancelled clears it, and a second tap in the
     * meantime only shows a toast.
     */
    boolean saveBegin;

    /**
     * 保存图片
     */
    private void savePhoto() {
        if (saveBtn == null) {
            return;
        }

        String imageFile;
        boolean isUrl = false;
        // Checking and setting saveBegin under one lock lets only one save start at a time; the
        // task itself is started after the lock is released.
        synchronized (saveBtn) {
            if (saveBegin) {
                ToastUtils.showShort(this, "正在下载图片中，请稍候");
                return;
            }
            if (imageList == null || imageList.isEmpty()) {
                ToastUtils.showShort(this, "图片不存在");
                return;
            }

            imageFile = imageList.get(position);

            if (StringUtils.isBlank(imageFile)) {
                ToastUtils.showShort(this, "图片不存在");
                return;
            }

            String path = imageFile.toLowerCase();
            if (path.startsWith("http://") || path.startsWith("https://")) {
                isUrl = true;
            } else {
                if (!new File(imageFile).exists()) {
                    ToastUtils.showShort(this, "图片不存在");
                    return;
                }
            }

            saveBegin = true;
        }
        (isUrl ? new AsyncTask<>(ASYNC_TASK_DOWN_LOAD_FILE, this) : new AsyncTask<>(ASYNC_TASK_MOVE_FILE, this)).run(imageFile);
    }

    @Override
    public void onInitView() {
        // onCreateView calls finish without looking up any views when the list is empty, so this
        // returns before touching the null views.
        if (isFinishing()) return;
        if (opBtn) {
            delBtn.setVisibility(View.VISIBLE);
        } else {
            delBtn.setVisibility(View.GONE);
        }
        adapter = new ImageGallery(this);
        galleryViewPage.setAdapter(adapter);
        // More than 10 images switch to the text counter: 11 images start at "1/11", while 10 or
        // fewer get one dot each.
        if (imageList.size() > 10) {
            circleIndicator.setVisibility(View.GONE);
            numberIndicator.setVisibility(View.VISIBLE);
            numShow = true;
        } else {
            circleIndicator.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            circleIndicator.setLayoutManager(manager);
            CircleAdapter adapter = new CircleAdapter(this);
            adapter.setData(imageList);
            circleIndicator.setAdapter(adapter);
            numberIndicator.setVisibility(View.GONE);
            numShow = false;
        }
        // Moves to the start index from the intent before refreshing, so the indicator matches the
        // first page shown.
        galleryViewPage.setCurrentItem(position);
        notifyImageChange(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rui_menu_image_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delMenu) {
            // This uses the pager's current item rather than the position field, then refreshes as
            // the delete button does.
            int p = galleryViewPage.getCurrentItem();
            imageList.remove(p);
            delPositionList.add(p);
            // The same step back as the delete button: removing p 3 of 4 images leaves 3, so
            // position becomes 2.
            position = p == imageList.size() ? p - 1 : p;
            notifyImageChange(true);
        } else if (id == android.R.id.home) {
            exit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key goes through exit, so deleted indexes are returned just as with the
            // back button.
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // With no deletions no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if (!delPositionList.isEmpty()) {
            Intent data = new Intent();
            data.putExtra(RESULT_DEL_POSITION, (Serializable) delPositionList);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * With changeAdapter true, after a delete, it exits on an empty list and otherwise rebuilds
     * the pager at position. In every case it then updates the indicator: the counter shows
     * position + 1 over the size, for example "2/5", or the dot adapter rebinds so the filled dot
     * moves.
     */
    public void notifyImageChange(boolean changeAdapter) {
        if (changeAdapter) {
            if (imageList == null || imageList.isEmpty()) {
                exit();
                return;
            }
            // PagerAdapter's default getItemPosition keeps existing pages on notifyDataSetChanged,
            // and ImageGallery does not override it, so setting a fresh adapter makes every page
            // rebuild from the shortened list.
            adapter = new ImageGallery(this);
            galleryViewPage.setAdapter(adapter);
            galleryViewPage.setCurrentItem(position);
            if (!numShow) {
                circleIndicator.getAdapter().notifyDataSetChanged();
            }
        }
        if (numShow) {
            numberIndicator.setText(String.format("%s/%s", position + 1, imageList.size()));
        } else {
            circleIndicator.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Task names passed to AsyncTask and back into doInBackground to choose between downloading a
     * URL and using a local file.
     */
    public static final String ASYNC_TASK_DOWN_LOAD_FILE = "ASYNC_TASK_DOWN_LOAD_FILE";
    public static final String ASYNC_TASK_MOVE_FILE = "ASYNC_TASK_MOVE_FILE";

    @Override
    public Object doInBackground(String taskName, AsyncTask<String, Object, Object, Object> task, Object... params) {
        String imgSrc = (String) params[0];
        File f;
        // Any task name other than the move task is handled as a download.
        if (taskName.equalsIgnoreCase(ASYNC_TASK_MOVE_FILE)) {
            f = new File(imgSrc);
        } else {
            // The name is the MD5 hex of the URL plus ".jpg", so the same URL always maps to the
            // same file whatever its real format, and a file already there is saved again without
            // downloading.
            String fName = String.format("%s.jpg", MD5.md5Hex(imgSrc));
            f = new File(StorageUtils.wrapperDate(StorageUtils.getAppStoragePictureDir(this)), fName);

            if (!f.exists()) {
                task.notifyPublishProgress("下载中...");
                HttpClient.Request<Object> request = HttpClient.getInstance().new Request<>();
                HttpResult httpResult = request.setReturnResponse(true).get().setUrl(imgSrc).request();
                // A failed HTTP result returns before any file is created.
                if (!httpResult.isSuccessful()) {
                    return null;
                }
                ResponseBody responseBody = null;
                FileOutputStream fos = null;
                try {
                    responseBody = httpResult.getResponseBody();
                    fos = new FileOutputStream(f);
                    byte[] buff = new byte[1024];
                    long total = responseBody.contentLength();
                    int len = 0;
                    int sum = 0;
                    task.notifyPublishProgress("下载中: 0 %");
                    while ((len = responseBody.source().read(buff)) != -1) {
                        fos.write(buff, 0, len);
                        sum += len;
                        // Percent of contentLength. For example, 512 of 2048 bytes gives 25. Without
                        // a length (-1) only "下载中..." stays shown.
                        int progress = (int) (sum * 1.0 / total * 100);
                        // 下载中
                        if (total > 0) task.notifyPublishProgress("下载中: " + progress + " %");
                    }
                } catch (Exception e) {
                    // On a read or write error the partial file is deleted, so a later save does
                    // not find a truncated file and skip the download.
                    e.printStackTrace();
                    IOUtils.closeQuietly(fos);
                    if (responseBody != null) {
                        responseBody.close();
                    }
                    FileUtils.deleteQuietly(f);
                    return null;
                } finally {
                    IOUtils.closeQuietly(fos);
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }
                task.notifyPublishProgress("下载完成");
            }
        }
        // Both branches arrive here with f naming a local file: either the given path or the
        // downloaded copy.
        task.notifyPublishProgress("保存中...");
        try {
            // Copies the file into the system image gallery. Any failure there, thrown or a null
            // answer, is reported as a null result.
            if (MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), f.getName(), "") == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        task.notifyPublishProgress("保存成功");
        // The File goes to onPostExecute, which also checks that it still exists.
        return f;
    }

    @Override
    public void onProgressUpdate(String taskName, Object... values) {
        // Each progress value is one status string, such as the download percentage, and it
        // replaces the previous text in saveTxtView.
        String s = (String) values[0];
        saveTxtView.setVisibility(View.VISIBLE);
        saveTxtView.setText(s);
    }

    @Override
    public void onPostExecute(String taskName, Object result) {
        // saveBegin is cleared first, so another save can start even after a failure; a null or
        // missing file shows the failure toast.
        saveBegin = false;
        saveTxtView.setVisibility(View.GONE);
        File f = (File) result;
        if (f == null || !f.exists()) {
            ToastUtils.showShort(this, "保存或下载图片失败");
            return;
        }
        ToastUtils.showShort(this, "图片存入相册成功");
    }

    @Override
    public void onCancelled(String taskName, Object result) {
        // A cancelled task clears the busy flag and hides the status text without any toast.
        saveBegin = false;
        saveTxtView.setVisibility(View.GONE);
    }

    /**
     * Reads imageList directly, so its count follows deletions; notifyImageChange installs a new
     * instance after each delete.
     */
    class ImageGallery extends PagerAdapter {

        private Context context;

        public ImageGallery(Context context) {
            this.context = context;
        }

        public int getCount() {
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String image = imageList.get(position);
            String tmp = image.toLowerCase();
            if (!(tmp.startsWith("http://") || tmp.startsWith("https://"))) {
                image = "file://" + image;
            }

            PhotoView photoView = new PhotoView(context);
            try {
                // A failed addView is only logged; the view is still loaded and returned.
                container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Glide.with(ImageGalleryActivity.this)
                .load(image)
                .fitCenter()
                    .placeholder(R.drawable.rui_ic_loop_white_24dp)
                    .error(R.drawable.rui_ic_broken_image_white_24dp)
                .into(new CommonScaleImageViewTarget(photoView));

            // Returning the view itself matches the identity check in isViewFromObject and the
            // removeView in destroyItem.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * One dot per image: the dot at the activity's position is filled and every other one hollow,
     * which is why notifyImageChange rebinds it on each page change.
     */
    class CircleAdapter extends RecyclerListViewAdapter<String, CircleAdapter.Holder>{

        public CircleAdapter(Context context) {
            super(context);
        }

        @Override
        public Holder onCreateHolder(Context context, ViewGroup parent, int viewType) {
            return new Holder(context, parent);
        }

        @Override
        public void onBindItemView(Holder holder, String itemBean, int position) {
            if (ImageGalleryActivity.this.position == position) {
                holder.itemView.setBackgroundResource(R.drawable.rui_circle_solid_white);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.rui_circle_hollow_white);
            }
        }

        class Holder extends RecyclerViewHolder<String> {

            public Holder(Context context, ViewGroup parent) {
                // Each item is a bare View whose look comes only from the background set in
                // onBindItemView.
                super(context, new View(context));
            }

            @Override
            public void initView(View itemView) {
                // Dots are 8dp square with a 1dp margin on each side, so each one takes 10dp of
                // the row.
                int width = ConvertUtils.dip2px(context, 8);
                int margin = ConvertUtils.dip2px(context, 1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(margin, 0, margin, 0);
                itemView.setLayoutParams(params);
            }
        }
    }

}
