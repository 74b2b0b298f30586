/*
 * Image picker screen. It first calls requestPermissions for storage read access, and only a full
 * grant starts a CursorLoader. The loader queries MediaStore images newest-first and feeds the
 * cursor to a grid. The first finished load also builds the album list, led by an all-images
 * entry. Tapping cells adds or removes file paths in selectedList, up to maxSelectedSize, and
 * refreshBtnStatus keeps the toolbar confirm button and the preview button in step. Choosing an
 * album sets bucketId and restarts the loader with a BUCKET_ID filter. Confirming returns
 * selectedList as a Serializable extra under RESULT_DATA_IMAGE_LIST.
 */
package com.quanovex.devframework.rn.core.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quanovex.devframework.common.adapter.RecyclerCursorViewAdapter;
import com.quanovex.devframework.common.adapter.RecyclerListViewAdapter;
import com.quanovex.devframework.common.adapter.RecyclerViewHolder;
import com.quanovex.devframework.common.permission.IPermissionCallBack;
import com.quanovex.devframework.common.utils.ConvertUtils;
import com.quanovex.devframework.common.view.AppCompatActivity;
import com.quanovex.devframework.rn.core.R;
import com.quanovex.devframework.rn.core.ui.utils.ToastUtils;
import com.quanovex.devframework.rn.core.ui.widget.glide.CommonScaleImageViewTarget;
import com.quanovex.devframework.rn.core.ui.widget.photoview.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoAlbumActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        EasyPermissions.PermissionCallbacks {

    /**
     * Extra key written by okBtnClick and read back by getResultImageList, so caller and picker
     * agree on it.
     */
    public static final String RESULT_DATA_IMAGE_LIST = "RESULT_DATA_IMAGE_LIST";

    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Grid column count, used both for the GridLayoutManager and for working out each cell's image
     * height.
     */
    int numColumns = 3;

    /**
     * Cap on how many paths selectedList may hold through grid taps; filled from the launching
     * intent in onCreateView.
     */
    int maxSelectedSize;

    Toolbar toolbar;

    RecyclerView recyclerView;

    int screenWidth;
    int screenHeight;

    /**
     * Pixel height given to every grid cell image in Holder.initView, worked out once in
     * onCreateView.
     */
    int imageHeight;

    Button bucketBtn;

    /**
     * Current album filter; null or empty means no filter, and the bucket adapter normalizes null
     * to an empty string while binding or clicking.
     */
    String bucketId;

    ImageCursorAdapter imageAdapter;

    /**
     * Built only on the first onLoadFinished, which always runs unfiltered because bucketId can
     * only change after this adapter exists, so album counts always describe the full image set.
     */
    ImageBucketAdapter bucketAdapter;

    PopupWindow bucketWindow;
    /**
     * Adapter position of the last chosen album, used to scroll the album popup back to it when
     * reopened.
     */
    int bucketPosition;

    Button preViewBtn;

    Button okBtn;

    /**
     * okMenu and okBtn are only set in onCreateOptionsMenu; refreshBtnStatus dereferences both.
     */
    MenuItem okMenu;

    /**
     * Ordered file paths of chosen images; the path string is the identity used for contains and
     * remove checks everywhere.
     */
    List<String> selectedList = new ArrayList<>();

    /**
     * Reads back the list stored by okBtnClick; the cast is unchecked, relying on that extra
     * holding a List of String.
     */
    public static List<String> getResultImageList(Intent data) {
        return (List<String>) data.getSerializableExtra(RESULT_DATA_IMAGE_LIST);
    }

    /**
     * Launches the picker for a result, passing the selection cap under the key onCreateView
     * reads.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int maxSelectedSize) {
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("maxSelectedSize", maxSelectedSize);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.rui_activity_photo_album;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // A missing extra gives 9, and zero or negative values such as 0 or -3 are also replaced
        // with 9, so the cap is always at least 1.
        maxSelectedSize = getIntent().getIntExtra("maxSelectedSize", 9);
        if (maxSelectedSize <= 0) {
            maxSelectedSize = 9;
        }
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        bucketBtn = findViewById(R.id.bucket);
        preViewBtn = findViewById(R.id.preview);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Each column's share of the screen width minus a 10 dp margin; for a 1080 px wide screen,
        // 3 columns and a margin of 30 px this gives 360 - 30 = 330 px.
        imageHeight = screenWidth / numColumns - ConvertUtils.dip2px(this, 10);
        GridLayoutManager layoutManager = new GridLayoutManager(this, numColumns);
        recyclerView.setLayoutManager(layoutManager);

        // Listeners call private handlers, which keeps the view lookup here and the behaviour in
        // separate methods.
        bucketBtn.setOnClickListener(v -> bucketBtnClick(v));
        preViewBtn.setOnClickListener(v -> preViewBtnClick(v));
    }

    @Override
    public void onInitView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("选择图片");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.rui_ic_arrow_back_white_24dp);

        imageAdapter = new ImageCursorAdapter(this);
        recyclerView.setAdapter(imageAdapter);


        // The loader starts only when every requested permission is granted; partial or full
        // denial shows an explanatory dialog instead, and the grid stays empty.
        requestPermissions("请开启\"读写手机存储\"权限", 101, perms, new IPermissionCallBack<Object>() {
            @Override
            public void onAllPermissionsGranted(int requestCode, Object data, List<String> perms) {
                // Loader id 0 is the one later restarted by album selection; initLoader reuses an
                // existing loader with that id rather than creating another.
                LoaderManager.getInstance(PhotoAlbumActivity.this).initLoader(0, null, PhotoAlbumActivity.this);
            }

            @Override
            public void onPermissionsFinished(int requestCode, Object data, List<String> granted, List<String> denied) {
                onPermissionsDenied();
            }

            @Override
            public void onAllPermissionsDenied(int requestCode, Object data, List<String> perms) {
                onPermissionsDenied();
            }

            private void onPermissionsDenied() {
                new AlertDialog.Builder(PhotoAlbumActivity.this)
                        .setTitle("权限申请提示")
                        .setMessage("请开启\"读写手机存储\"权限")
                        .setNegativeButton("确定", null)
                        .create()
                        .show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rui_menu_photo_album, menu);
        // The menu item's action view is expected to be a Button; refreshBtnStatus at the end
        // hides the item until something is selected.
        this.okMenu = menu.findItem(R.id.okMenu);
        this.okBtn = (Button) this.okMenu.getActionView();
        this.okBtn.setText("确定");
        this.okBtn.setOnClickListener(v -> okBtnClick());
        this.okBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        refreshBtnStatus();
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] IMAGE_COLUMNS;
        String selection;
        String[] selectionArgs;
        IMAGE_COLUMNS = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
        };
        // A non-empty bucketId narrows the query to one album through a bound argument; otherwise
        // all images are queried.
        if (!TextUtils.isEmpty(bucketId)) {
            selection = MediaStore.Images.Media.BUCKET_ID + "=?";
            selectionArgs = new String[]{bucketId};
        } else {
            selection = null;
            selectionArgs = null;
        }

        // Rows come sorted by DATE_ADDED descending, so the first row of any album is its newest
        // image, which the album builder relies on for cover pictures.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Album list is assembled from the cursor in a single pass, once per activity instance.
        if (bucketAdapter == null) {
            Map<String, ImageBucket> bucketMap = new HashMap<>();
            List<ImageBucket> bucketList = new ArrayList<>();
            int addedAllImage = 0;
            // Walks every row: a known BUCKET_ID only bumps its count, and an unseen one creates a
            // new album entry.
            while (cursor.moveToNext()) {
                String bucketUid = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                if (bucketMap.containsKey(bucketUid)) {
                    ImageBucket imageBucket = bucketMap.get(bucketUid);
                    if (imageBucket != null) {
                        imageBucket.count++;
                    }
                } else {
                    String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String imageFile = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    // the first entry is a pseudo bucket holding all images
                    if (addedAllImage == 0) {
                        ImageBucket imageBucket = new ImageBucket();
                        imageBucket.bucketId = "";
                        imageBucket.bucketName = "所有照片";
                        imageBucket.imageFile = imageFile;
                        // The all-images entry is added just before the first real album, so it
                        // sits at position 0, takes the total row count and uses the newest image
                        // as cover. Example: rows A(album1), B(album2), C(album1) give [all:3
                        // cover A, album1:2 cover A, album2:1 cover B].
                        imageBucket.count = cursor.getCount();
                        bucketList.add(imageBucket);
                        addedAllImage++;
                    }

                    ImageBucket imageBucket = new ImageBucket();
                    imageBucket.bucketId = bucketUid;
                    imageBucket.bucketName = bucketName;
                    imageBucket.imageFile = imageFile;
                    // A new album starts at 1 for its current row, and its cover is this row's
                    // image, the newest in that album.
                    imageBucket.count = 1;
                    bucketList.add(imageBucket);
                    bucketMap.put(bucketUid, imageBucket);
                }
            }
            bucketAdapter = new ImageBucketAdapter(this);
            bucketAdapter.setData(bucketList);
        }

        // Every load, including restarts after an album change, replaces the grid's cursor, and
        // scrolling to 0 shows the newest image of the new result.
        imageAdapter.setData(cursor);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is discarding its cursor, so the grid drops its reference to it.
        imageAdapter.setData(null);
    }

    /**
     * Empty selection hides the toolbar confirm item and the preview button; otherwise both show a
     * count/cap label.
     */
    private void refreshBtnStatus() {
        if (this.selectedList == null || this.selectedList.isEmpty()) {
            this.okMenu.setVisible(false);
            this.okBtn.setText("确定");
            this.preViewBtn.setVisibility(View.GONE);
            this.preViewBtn.setText("预览");
        } else {
            this.okMenu.setVisible(true);
            // With 2 of 9 selected the label reads 确定(2/9).
            this.okBtn.setText(String.format("确定(%s/%s)", this.selectedList.size(), this.maxSelectedSize));
            this.preViewBtn.setVisibility(View.VISIBLE);
            this.preViewBtn.setText(String.format("预览(%s/%s)", this.selectedList.size(), this.maxSelectedSize));
        }
    }

    private void okBtnClick() {
        Intent intent = new Intent();
        // selectedList is created as an ArrayList, which is Serializable, so the cast holds for
        // the extra.
        intent.putExtra(RESULT_DATA_IMAGE_LIST, (Serializable) this.selectedList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void bucketBtnClick(View v) {
        // With at least one image the list holds two or more entries (the all-images entry plus an
        // album), so this only blocks opening when albums are not built yet or there are no
        // images.
        if (this.bucketAdapter == null || this.bucketAdapter.getRealItemCount() <= 1) {
            ToastUtils.showShort(this, "无更多相册");
            return;
        }
        // A new popup is built on each click and kept in bucketWindow so an album click can
        // dismiss it.
        this.bucketWindow = new PopupWindow(this);
        this.bucketWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.bucketWindow.setHeight(screenHeight / 2);
        this.bucketWindow.setOutsideTouchable(true);
        this.bucketWindow.setFocusable(true);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(bucketAdapter);
        // Reopens scrolled to the album chosen last time.
        recyclerView.scrollToPosition(this.bucketPosition);
        this.bucketWindow.setContentView(recyclerView);
        this.bucketWindow.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void preViewBtnClick(View v) {
        // Full-screen preview popup over a translucent dark background, paging through the
        // selected images.
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.rui_popwindow_image_preview, null);
        View backBtn = popupView.findViewById(R.id.back);
        Button okBtn = popupView.findViewById(R.id.okBtn);
        TextView curText = popupView.findViewById(R.id.curText);
        CheckBox checkBox = popupView.findViewById(R.id.status);
        checkBox.setChecked(true);

        ViewPager viewPager = popupView.findViewById(R.id.pager);
        // The pager gets a copy, so unchecking an image in preview removes it from selectedList
        // but keeps its page, allowing it to be re-checked.
        final ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, new ArrayList<>(this.selectedList));

        viewPager.setAdapter(imagePreviewAdapter);
        // The pager starts on the first page, shown as 1 of the copy's size.
        curText.setText(String.format("%s/%s", 1, imagePreviewAdapter.getCount()));
        okBtn.setText(String.format("完成(%s/%s)", this.selectedList.size(), this.maxSelectedSize));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based page number and sets the checkbox from whether this page's image
                // is still in the live selectedList.
                curText.setText(String.format("%s/%s", (position + 1), imagePreviewAdapter.getCount()));
                String image = imagePreviewAdapter.getImage(position);
                if (selectedList.contains(image)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The checkbox toggles before this listener runs, so its new state decides whether the
        // current page's image is added or removed. The popup's confirm button, the activity
        // buttons and the grid are then refreshed to match.
        checkBox.setOnClickListener(v1 -> {
            int index = viewPager.getCurrentItem();
            String image = imagePreviewAdapter.getImage(index);
            if (checkBox.isChecked()) {
                selectedList.add(image);
            } else {
                selectedList.remove(image);
            }

            if (this.selectedList.isEmpty()) {
                okBtn.setText("完成");
                okBtn.setVisibility(View.GONE);
            } else {
                okBtn.setText(String.format("完成(%s/%s)", this.selectedList.size(), this.maxSelectedSize));
                okBtn.setVisibility(View.VISIBLE);
            }
            refreshBtnStatus();
            // Rebinding the grid makes cell masks and checkboxes reflect changes made in preview.
            imageAdapter.notifyDataSetChanged();
        });

        backBtn.setOnClickListener(v1 -> {
            popupWindow.dismiss();
        });
        // Closes the preview and returns the current selection as the activity result.
        okBtn.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            okBtnClick();
        });
        popupWindow.setContentView(popupView);
        popupWindow.showAtLocation(v.getRootView(), Gravity.TOP, 0, 0);
    }

    /**
     * Grid adapter that binds each cursor row's DATA path to a cell and reflects whether that path
     * is selected.
     */
    class ImageCursorAdapter extends RecyclerCursorViewAdapter<ImageCursorAdapter.Holder> {

        public ImageCursorAdapter(Context context) {
            super(context);
        }

        @Override
        public Holder onCreateHolder(Context context, ViewGroup parent, int viewType) {
            return new Holder(context, parent);
        }

        @Override
        public void onBindItemView(Holder holder, Cursor cursor, int position) {
            // The DATA path is both the source for Glide and the key stored in selectedList.
            String imageFile = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String url = String.format("file://%s", imageFile);
            Glide.with(PhotoAlbumActivity.this).load(url).centerCrop()
                    .placeholder(R.drawable.rui_ic_photo_library_white_48dp).into(new CommonScaleImageViewTarget(holder.image));

            // Cells are recycled, so both states must be set explicitly on every bind.
            if (selectedList.contains(imageFile)) {
                holder.imageMask.setVisibility(View.VISIBLE);
                holder.status.setChecked(true);
            } else {
                holder.imageMask.setVisibility(View.GONE);
                holder.status.setChecked(false);
            }

            holder.file = imageFile;
            // Tags the checkbox with its holder so statusClick can reach the bound path and mask.
            holder.status.setTag(holder);
        }

        /**
         * One holder handles two entry points: a tap on the whole cell and a tap on its checkbox,
         * both funnelled into selectedImage.
         */
        class Holder extends RecyclerViewHolder<Cursor> implements RecyclerViewHolder.OnItemClickListener<Cursor> {

            /**
             * Path of the currently bound row, refreshed on each bind because holders are reused.
             */
            private String file;

            ImageView image;

            View imageMask;

            CheckBox status;

            public Holder(Context context, ViewGroup parent) {
                super(context, parent, R.layout.rui_recyclerview_photo_album);
            }

            @Override
            public void initView(View view) {
                this.image = view.findViewById(R.id.image);
                this.imageMask = view.findViewById(R.id.imageMask);
                this.status = view.findViewById(R.id.status);

                ViewGroup.LayoutParams layoutParams = this.image.getLayoutParams();
                // Only the height is forced; the width is left to the row layout.
                layoutParams.height = imageHeight;
                this.image.setLayoutParams(layoutParams);

                setOnItemClickListener(this);
                this.status.setOnClickListener(this::statusClick);
            }

            /**
             * A cell tap does not touch the checkbox, so the wanted state is the inverse of its
             * current state.
             */
            @Override
            public void onItemClick(RecyclerViewHolder<Cursor> holder) {
                Holder imageHolder = (Holder) holder;
                boolean checked = imageHolder.status.isChecked();
                checked = !checked;
                selectedImage(imageHolder, checked);
            }

            /**
             * A checkbox tap has already flipped the box, so its current state is the wanted state
             * and is passed through unchanged.
             */
            public void statusClick(View v) {
                Holder tag = (Holder) v.getTag();
                boolean checked = tag.status.isChecked();
                selectedImage(tag, checked);
            }

            /**
             * Adding is refused once the list has reached the cap: with a cap of 9 and 9 selected,
             * the box is unchecked again and a toast names the limit. Removing always succeeds.
             */
            private void selectedImage(Holder holder, boolean checked) {
                if (checked) {
                    if (selectedList.size() >= maxSelectedSize) {
                        holder.status.setChecked(false);
                        ToastUtils.showShort(context, String.format("最多选择%s张", maxSelectedSize));
                        return;
                    }
                    selectedList.add(holder.file);
                    holder.imageMask.setVisibility(View.VISIBLE);
                    holder.status.setChecked(true);
                } else {
                    holder.imageMask.setVisibility(View.GONE);
                    holder.status.setChecked(false);
                    selectedList.remove(holder.file);
                }
                refreshBtnStatus();
            }
        }

    }

    /**
     * Album list adapter for the popup; marks the album matching the current filter and switches
     * the filter on tap.
     */
    class ImageBucketAdapter extends RecyclerListViewAdapter<ImageBucket, ImageBucketAdapter.Holder> {

        public ImageBucketAdapter(Context context) {
            super(context);
        }

        @Override
        public Holder onCreateHolder(Context context, ViewGroup parent, int viewType) {
            return new Holder(context, parent);
        }

        @Override
        public void onBindItemView(Holder holder, ImageBucket imageBucket, int position) {
            holder.bucket.setText(imageBucket.bucketName);
            holder.count.setText(String.format("%s 张", imageBucket.count));

            String url = String.format("file://%s", imageBucket.imageFile);
            Glide.with(PhotoAlbumActivity.this).load(url).into(holder.image);

            // The all-images entry has an empty id, and the activity's null bucketId is normalized
            // to an empty string, so that entry is marked while no filter is set.
            String bucketUid = imageBucket.bucketId;
            if (TextUtils.isEmpty(bucketUid)) {
                bucketUid = "";
            }
            // Writes back to the activity field, so after any bind bucketId is never null.
            if (TextUtils.isEmpty(PhotoAlbumActivity.this.bucketId)) {
                PhotoAlbumActivity.this.bucketId = "";
            }
            if (bucketUid.equals(PhotoAlbumActivity.this.bucketId)) {
                holder.status.setVisibility(View.VISIBLE);
            } else {
                holder.status.setVisibility(View.GONE);
            }
        }

        class Holder extends RecyclerViewHolder<ImageBucket> implements RecyclerViewHolder.OnItemClickListener<ImageBucket> {

            ImageView image;

            TextView bucket;

            TextView count;

            ImageView status;

            public Holder(Context context, ViewGroup parent) {
                super(context, parent, R.layout.rui_recyclerview_image_bucket);
            }

            @Override
            public void initView(View view) {
                this.image = view.findViewById(R.id.image);
                this.bucket = view.findViewById(R.id.bucket);
                this.count = view.findViewById(R.id.count);
                this.status = view.findViewById(R.id.status);

                setOnItemClickListener(this);
            }

            /**
             * Tapping the album already in use does nothing. Otherwise the new id, name and
             * position are stored, the query is restarted, and the popup is closed.
             */
            @Override
            public void onItemClick(RecyclerViewHolder<ImageBucket> holder) {
                Holder imageBucketHolder = (Holder) holder;
                ImageBucket imageBucket = imageBucketHolder.getItemData();

                String bucketUid = imageBucket.bucketId;
                if (TextUtils.isEmpty(bucketUid)) {
                    bucketUid = "";
                }
                if (TextUtils.isEmpty(PhotoAlbumActivity.this.bucketId)) {
                    PhotoAlbumActivity.this.bucketId = "";
                }

                if (bucketUid.equals(PhotoAlbumActivity.this.bucketId)) {
                    return;
                }

                bucketPosition = holder.getItemPosition();
                PhotoAlbumActivity.this.bucketId = bucketUid;
                PhotoAlbumActivity.this.bucketBtn.setText(imageBucket.bucketName);
                // restartLoader discards the old loader and calls onCreateLoader again, which now
                // reads the new bucketId; an empty id means an unfiltered query.
                LoaderManager.getInstance(PhotoAlbumActivity.this).restartLoader(0, null, PhotoAlbumActivity.this);
                if (bucketWindow != null) {
                    bucketWindow.dismiss();
                    bucketWindow = null;
                }
            }
        }
    }

    /**
     * Pager over a fixed list of file paths, one zoomable PhotoView per page.
     */
    class ImagePreviewAdapter extends PagerAdapter {

        private Context context;

        private List<String> imageList;

        public ImagePreviewAdapter(Context context, List<String> imageList) {
            this.context = context;
            this.imageList = imageList;
        }

        public String getImage(int position) {
            return this.imageList.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return this.imageList == null ? 0 : this.imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new PhotoView added to the container and loaded through Glide with
            // fit-center scaling.
            String file = this.imageList.get(position);
            String url = String.format("file://%s", file);

            PhotoView photoView = new PhotoView(this.context);
            try {
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(PhotoAlbumActivity.this).load(url).fitCenter()
                    .placeholder(R.drawable.rui_ic_photo_library_white_48dp).into(new CommonScaleImageViewTarget(photoView));
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // suffices.
            return view == object;
        }
    }

    /**
     * Album entry built in onLoadFinished; an empty bucketId marks the all-images entry.
     */
    class ImageBucket {

        private String bucketId;

        private String bucketName;

        /**
         * Path of the album's cover, the first (newest) image seen for that album.
         */
        private String imageFile;

        /**
         * Number of images counted for the album, or the total row count for the all-images entry.
         */
        private int count;

    }

}
